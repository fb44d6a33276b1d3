/*
 * Keeps one grid cell's name, programme text and screenshot in step with a ChannelPreview.
 * setChannelPreview, invalidateAll and onFieldChange set bits in mDirtyFlags, and executeBindings
 * later takes and clears those bits in one locked step and refreshes only the views whose masks
 * match. mDirtyFlags is the state all these methods share, and it is read and written only inside
 * synchronized(this).
 */
package tv.bririlio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import tv.bririlio.BR;
import tv.bririlio.R;
import tv.bririlio.common.GlideApp;
import tv.bririlio.view.adapter.ChannelPreview;

/**
 * Binding for channel_view. The preview's tvProg and screenIconUrl are observed as local fields 0 and
 * 1, so a new programme text or screenshot url reaches the row without rebinding the preview.
 */
public class ChannelViewBindingImpl extends ChannelViewBinding  {

    /**
     * No included layouts, so mapBindings is given null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 3 are the bound views, tagged binding_1 to binding_3; focus_view is slot 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.focus_view, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;

    public ChannelViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array from the view tree, and the private constructor then
        // casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChannelViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[4] is focus_view, handed up as focusView.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each bound view's tag is cleared once it has been mapped, and setRootTag below then tags
        // the root.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Leaves only flag 0x8 set, so the first executeBindings fills every view even before a
        // preview is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 alone matches masks 0xc, 0xd and 0xe, so every view
                // is refreshed anyway.
                mDirtyFlags = 0x8L;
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
        // Only BR.channelPreview is accepted; any other id returns false and changes nothing.
        if (BR.channelPreview == variableId) {
            setChannelPreview((ChannelPreview) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChannelPreview(@Nullable ChannelPreview ChannelPreview) {
        this.mChannelPreview = ChannelPreview;
        synchronized(this) {
            // Bit 0x4 is in all three masks, so a new or null preview refreshes name, programme
            // and screenshot and re-registers both LiveData observers.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.channelPreview);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A LiveData change arrives with field id BR._all and marks its own flag.
        if (fieldId != BR._all) {
            return false;
        }
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            case 1 :
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and then zeroing under the lock keeps any change flagged during the view
            // updates below for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChannelPreview channelPreview = mChannelPreview;
        String channelPreviewName = null;
        String channelPreviewTvProgGetValue = null;
        String channelPreviewScreenIconUrlGetValue = null;

        // Mask 0xd means tvProg, preview or full invalidate. Example: a change to tvProg alone
        // gives dirtyFlags 0x1, which passes here but fails 0xe and 0xc, so only the programme
        // text is redrawn.
        if ((dirtyFlags & 0xdL) != 0) {
                MutableLiveData<String> channelPreviewTvProg = channelPreview != null ? channelPreview.tvProg : null;
                // Ties local field 0 to the current preview's tvProg, so its later changes reach
                // onFieldChange as field 0.
                updateLiveDataRegistration(0, channelPreviewTvProg);
                if (channelPreviewTvProg != null) {
                    channelPreviewTvProgGetValue = channelPreviewTvProg.getValue();
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {
                MutableLiveData<String> channelPreviewScreenIconUrl = channelPreview != null ? channelPreview.screenIconUrl : null;
                // The same for local field 1 and screenIconUrl.
                updateLiveDataRegistration(1, channelPreviewScreenIconUrl);
                if (channelPreviewScreenIconUrl != null) {
                    channelPreviewScreenIconUrlGetValue = channelPreviewScreenIconUrl.getValue();
                }
        }
        // name is a plain field, not LiveData, so it is re-read only when the preview is set or on
        // a full invalidate.
        if ((dirtyFlags & 0xcL) != 0 && channelPreview != null) {
                channelPreviewName = channelPreview.name;
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, channelPreviewName);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The value is null when the preview or its tvProg is null, or when the LiveData holds
            // no value yet.
            TextViewBindingAdapter.setText(this.mboundView2, channelPreviewTvProgGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Glide is handed the current url, which is null when the preview, the LiveData or its
            // value is missing.
            GlideApp.with(this.mboundView3).load(channelPreviewScreenIconUrlGetValue).into(this.mboundView3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): channelPreview.tvProg
        flag 1 (0x2L): channelPreview.screenIconUrl
        flag 2 (0x4L): channelPreview
        flag 3 (0x8L): null
    flag mapping end*/
}
