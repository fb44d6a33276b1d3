/*
 * Concrete binding for banner_view. The constructor maps the inflated hierarchy into a two-slot
 * array, with the FrameLayout root at 0 and the ImageView at 1, and hands the ImageView to the
 * parent class. It then clears the root's tag, registers itself on the root and requests a first
 * rebind. Its single dirty bit is set by invalidateAll and cleared by executeBindings, which has
 * nothing else to write. So hasPendingBindings is true only between a rebind request and the next
 * execution.
 */
package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

/**
 * Concrete binding for the banner view. It has no variables and no observed fields.
 */
public class BannerViewBindingImpl extends BannerViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // imageBanner takes slot 1 and slot 0 is the FrameLayout root, hence the array size of 2
        // below.
        sViewsWithIds = new android.util.SparseIntArray();
        // The key is the view's resource id, and mapBindings stores the view carrying that id at
        // index 1 of the bindings array.
        sViewsWithIds.put(R.id.imageBanner, 1);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public BannerViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private BannerViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields; bindings[1] is imageBanner's slot from sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's layout tag has served its purpose once the views are mapped, so it is cleared
        // before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first executeBindings, which only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and it replaces the all-ones starting value of
                // mDirtyFlags.
                mDirtyFlags = 0x1L;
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
        // Returns true for any id while storing nothing, since there is no field to store a
        // variable in.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field is ever registered, so no change needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock as hasPendingBindings makes that method report false
            // once this returns.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
