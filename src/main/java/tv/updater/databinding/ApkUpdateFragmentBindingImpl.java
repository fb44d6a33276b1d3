package tv.updater.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import tv.bririlio.BR;
import tv.updater.DatabindingKt;
import tv.updater.ui.apkupdate.ApkUpdateViewModel;

/**
 * Binding for apk_update_fragment. The view model's eight LiveData are observed as local fields 0
 * to 7, in the order of the flag mapping below; bit 0x100 is vm, 0x200 a full rebind.
 */
public class ApkUpdateFragmentBindingImpl extends ApkUpdateFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ApkUpdateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ApkUpdateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the binding_N tags of the layout: 1 title, 2 status, 3 progress, 4
        // continue, 5 restart, 6 settings, 7 exit.
        super(bindingComponent, root, 8
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        for (int i = 1; i < 8; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((ApkUpdateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable ApkUpdateViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each LiveData change arrives with BR._all and marks the flag of its local field.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 8) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    /**
     * Registers the LiveData of one local field and returns its current value, or null without one.
     */
    private Object liveValue(int localFieldId, LiveData<?> liveData) {
        updateLiveDataRegistration(localFieldId, liveData);
        return liveData != null ? liveData.getValue() : null;
    }

    /**
     * True when the local field's own flag, vm or a full rebind is dirty.
     */
    private static boolean isDirty(long dirtyFlags, int localFieldId) {
        return (dirtyFlags & ((1L << localFieldId) | 0x300L)) != 0;
    }

    private static boolean safeUnbox(Object value) {
        return value != null && (Boolean) value;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ApkUpdateViewModel vm = mVm;
        if (isDirty(dirtyFlags, 0)) {
            TextViewBindingAdapter.setText(this.updateTitle, (String) liveValue(0, vm != null ? vm.getTitleText() : null));
        }
        if (isDirty(dirtyFlags, 1)) {
            TextViewBindingAdapter.setText(this.updateStatus, (String) liveValue(1, vm != null ? vm.getStatusText() : null));
        }
        if (isDirty(dirtyFlags, 2)) {
            Integer progress = (Integer) liveValue(2, vm != null ? vm.getProgress() : null);
            this.updateProgress.setProgress(progress != null ? progress : 0);
        }
        if (isDirty(dirtyFlags, 3)) {
            DatabindingKt.setVisible(this.updateProgress, safeUnbox(liveValue(3, vm != null ? vm.isShowProgress() : null)));
        }
        android.widget.Button[] buttons = {updateContinue, updateRestart, updateSettings, updateExit};
        for (int i = 0; i < buttons.length; i++) {
            if (isDirty(dirtyFlags, 4 + i)) {
                LiveData<Boolean> shown = vm == null ? null
                        : i == 0 ? vm.isShowContinueButton() : i == 1 ? vm.isShowRestartButton()
                        : i == 2 ? vm.isShowSettingButton() : vm.isShowExitButton();
                boolean isShown = safeUnbox(liveValue(4 + i, shown));
                DatabindingKt.setVisible(buttons[i], isShown);
                DatabindingKt.requestFocus(buttons[i], isShown);
            }
        }
        if ((dirtyFlags & 0x300L) != 0) {
            this.updateContinue.setOnClickListener(vm == null ? null : v -> vm.continueUpdate());
            this.updateRestart.setOnClickListener(vm == null ? null : v -> vm.restartUpdate());
            this.updateSettings.setOnClickListener(vm == null ? null : v -> vm.showSettings());
            this.updateExit.setOnClickListener(vm == null ? null : v -> vm.exitFromApp());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.titleText
        flag 1 (0x2L): vm.statusText
        flag 2 (0x4L): vm.progress
        flag 3 (0x8L): vm.isShowProgress
        flag 4 (0x10L): vm.isShowContinueButton
        flag 5 (0x20L): vm.isShowRestartButton
        flag 6 (0x40L): vm.isShowSettingButton
        flag 7 (0x80L): vm.isShowExitButton
        flag 8 (0x100L): vm
        flag 9 (0x200L): null
    flag mapping end*/
}
