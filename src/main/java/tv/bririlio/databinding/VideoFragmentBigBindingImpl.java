/*
 * Concrete binding for the large video layout that also drives the included banner binding.
 * mapBindings fills 19 slots: 0 for the FrameLayout root, 1 for the banner_view include, and 2 to
 * 18 for the id entries. The private constructor passes these to the parent in field order.
 * Invalidation, pending checks, lifecycle owner and rebinds are each forwarded to bannerView, so
 * the banner updates together with this binding. mDirtyFlags uses bit 0x1 for a change reported by
 * the banner and bit 0x2 for a full invalidation.
 */
package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

public class VideoFragmentBigBindingImpl extends VideoFragmentBigBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 19 matches the slot count. The entry says the view in slot 0 contains a
        // banner_view include, bound into slot 1 from R.layout.banner_view.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(0
            , new String[] {"banner_view"}
            , new int[] {1}
            , new int[] {R.layout.banner_view});
        sViewsWithIds = new android.util.SparseIntArray();
        // Id slots start at 2 because 0 is the root and 1 is the include.
        sViewsWithIds.put(R.id.video_back_button, 2);
        sViewsWithIds.put(R.id.surfaceView, 3);
        sViewsWithIds.put(R.id.video_top_menu, 4);
        sViewsWithIds.put(R.id.video_name_of_channel, 5);
        sViewsWithIds.put(R.id.time, 6);
        sViewsWithIds.put(R.id.number, 7);
        sViewsWithIds.put(R.id.currentVideoSize, 8);
        sViewsWithIds.put(R.id.server_massage, 9);
        sViewsWithIds.put(R.id.video_bottom_menu, 10);
        sViewsWithIds.put(R.id.video_current_tv_prog, 11);
        sViewsWithIds.put(R.id.video_next_tv_prog, 12);
        sViewsWithIds.put(R.id.video_last_tv_prog, 13);
        sViewsWithIds.put(R.id.video_progres_bar, 14);
        sViewsWithIds.put(R.id.video_size_menu, 15);
        sViewsWithIds.put(R.id.normalVideoCheckBox, 16);
        sViewsWithIds.put(R.id.fullVideoCheckBox, 17);
        sViewsWithIds.put(R.id.cropVideoCheckBox, 18);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public VideoFragmentBigBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 = root + include + 17 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private VideoFragmentBigBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for bannerView. Arguments follow the
        // parent's parameter order, so bindings[18] follows the banner and bindings[4] comes last.
        super(bindingComponent, root, 1
            , (tv.bririlio.databinding.BannerViewBinding) bindings[1]
            , (android.widget.CheckBox) bindings[18]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.CheckBox) bindings[17]
            , (android.widget.CheckBox) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.view.SurfaceView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ProgressBar) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[4]
            );
        // Makes this binding the banner's container, so the banner's rebind requests are routed
        // through this one.
        setContainedBinding(this.bannerView);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation. The banner is invalidated in the same step so
                // both sides rebind.
                mDirtyFlags = 0x2L;
        }
        bannerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the banner counts as pending here, so a caller checking only this
        // binding still sees it.
        if (bannerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner on lets the banner tie its own observers to the same lifecycle.
        this.bannerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the banner, is the only observed local field. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBannerView((tv.bririlio.databinding.BannerViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBannerView(tv.bririlio.databinding.BannerViewBinding BannerView, int fieldId) {
        // fieldId 0 is data binding's all-properties id. Only for that id is bit 0x1 set and true
        // returned, so a rebind follows. Any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared inside the lock. No view is set here, so the only remaining work
            // is running the banner's pending bindings.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bannerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
