/*
 * Binds the video screen's inflated layout. Static tables give slot 1 to an included banner layout
 * and slots 2–21 to views with ids, and the constructor fills all 22 slots through mapBindings,
 * passes them to the parent and registers the banner as a contained binding. All rebinding state
 * lives in mDirtyFlags, read and written under synchronized(this): bit 0 records a banner change
 * and bit 1 a full invalidation. A binding pass only clears the flags and runs the banner's own
 * pending bindings, and no variable is ever stored.
 */
package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.bririlio.BR;
import tv.bririlio.R;

public class VideoFragmentBindingImpl extends VideoFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for 22 slots: slot 0 is the root FrameLayout, slot 1 the included banner binding,
        // and slots 2–21 the views listed below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        // The banner include sits inside the view at slot 0, and its binding lands in slot 1,
        // built from the banner_view layout.
        sIncludes.setIncludes(0, 
            new String[] {"banner_view"},
            new int[] {1},
            new int[] {R.layout.banner_view});
        // Each entry maps a view id to its index in the array that mapBindings fills; these
        // indices must match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.surfaceView, 2);
        sViewsWithIds.put(R.id.chromeCastView, 3);
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.video_top_menu, 5);
        sViewsWithIds.put(R.id.video_back_button, 6);
        sViewsWithIds.put(R.id.video_back_button_text, 7);
        sViewsWithIds.put(R.id.video_name_of_channel, 8);
        sViewsWithIds.put(R.id.currentVideoSize, 9);
        sViewsWithIds.put(R.id.server_massage, 10);
        sViewsWithIds.put(R.id.picture_in_picture, 11);
        sViewsWithIds.put(R.id.media_route_button, 12);
        sViewsWithIds.put(R.id.video_bottom_menu, 13);
        sViewsWithIds.put(R.id.video_current_tv_prog, 14);
        sViewsWithIds.put(R.id.video_next_tv_prog, 15);
        sViewsWithIds.put(R.id.video_last_tv_prog, 16);
        sViewsWithIds.put(R.id.video_progres_bar, 17);
        sViewsWithIds.put(R.id.video_size_menu, 18);
        sViewsWithIds.put(R.id.normalVideoCheckBox, 19);
        sViewsWithIds.put(R.id.fullVideoCheckBox, 20);
        sViewsWithIds.put(R.id.cropVideoCheckBox, 21);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public VideoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and returns the 22-slot array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private VideoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: the banner binding, which onFieldChange
        // handles as id 0. The casts follow the parent constructor's parameter order, not the slot
        // order.
        super(bindingComponent, root, 1
            , (tv.bririlio.databinding.BannerViewBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.CheckBox) bindings[21]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.CheckBox) bindings[20]
            , (android.widget.ImageView) bindings[4]
            , (androidx.mediarouter.app.MediaRouteButton) bindings[12]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.view.SurfaceView) bindings[2]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[5]
            );
        // Registering the banner routes its change notices to onFieldChange with local id 0 and
        // ties its rebinding to this binding.
        setContainedBinding(this.bannerView);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a dirty flag set and requests a pass, so the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: it leaves only bit 1 (0x2) and drops a pending
                // bit 0, because the banner is invalidated separately below.
                mDirtyFlags = 0x2L;
        }
        bannerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending. Otherwise the answer depends only on the
            // included banner.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bannerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts every id and stores nothing.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included banner shares the same lifecycle owner.
        bannerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 (the banner) is the only observed field; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeBannerView((tv.bririlio.databinding.BannerViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBannerView(tv.bririlio.databinding.BannerViewBinding BannerView, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0; any specific field id from the banner
        // returns false and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the work, so a change that arrives
            // during the pass sets them again and schedules another pass.
            mDirtyFlags = 0;
        }
        // No view of this layout receives a value; the pass only executes the banner's pending
        // bindings.
        executeBindingsOn(bannerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bannerView
        flag 1 (0x2L): null
        flag mapping end*/
}
