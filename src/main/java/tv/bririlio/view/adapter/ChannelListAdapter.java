/*
 * Feeds a RecyclerView with ChannelPreview items and forwards clicks and focus changes to one
 * AdapterListener. Each row is a data-bound layout, either the TV or the mobile variant, depending
 * on the interface type setting. Rows bind to the preview object itself and use the fragment's
 * view lifecycle owner, so LiveData changes made through updateChannels and updateChannelsThumbs
 * reach visible rows without rebinding. setChannelList replaces the list and refreshes every row.
 * setListener must be called before any row is clicked or focused, because the handlers call the
 * listener directly.
 */
package tv.bririlio.view.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.databinding.ChannelViewBinding;
import tv.bririlio.databinding.ChannelViewTvBinding;
import tv.bririlio.model.Channel;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {

    public interface AdapterListener {
        void onClick(Channel channel);
        void onFocus(Channel channel, View view, boolean b, int index);
    }

    /**
     * Holds exactly one of the two bindings, set by whichever constructor built it; bind picks the
     * TV binding when it is non-null.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {

        ChannelViewBinding mobileBinding;
        ChannelViewTvBinding tvBinding;

        ChannelViewHolder(ChannelViewBinding binding) {
            super(binding.getRoot());
            mobileBinding = binding;
        }

        ChannelViewHolder(ChannelViewTvBinding binding) {
            super(binding.getRoot());
            tvBinding = binding;
        }

        void bind(ChannelPreview ch){
            if(tvBinding != null) {
                tvBinding.setChannelPreview(ch);
            } else {
                mobileBinding.setChannelPreview(ch);
            }
        }
    }

    private boolean isFavorite = false;
    private MobileTvSettings settings = new MobileTvSettings();

    private ArrayList<ChannelPreview> channels = new ArrayList<>();
    private AdapterListener listener;
    Fragment parentFragment;

    public ChannelListAdapter(Fragment fragment) {
        parentFragment = fragment;
    }

    public ChannelPreview getItem(int index){ return channels.get(index); }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        final ChannelPreview ch = channels.get(position);
        holder.bind(ch);
        // Handlers are reattached on every bind and capture this row's preview, so a recycled view
        // reports its current channel.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ch.channel);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Passes the position captured at bind time, which stays the same until the row is
                // bound again.
                listener.onFocus(ch.channel, v, hasFocus, position);
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // viewType is not used; the setting is read each time a holder is created, and that
        // decides the layout.
        if(settings.getTypeInterface().equals("tv")){
            final ChannelViewTvBinding viewDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.channel_view_tv, parent, false);
            // Giving the binding a lifecycle owner lets it observe the preview's LiveData fields
            // while the fragment's view is alive.
            viewDataBinding.setLifecycleOwner(parentFragment.getViewLifecycleOwner());
            return new ChannelViewHolder(viewDataBinding);
        } else {
            final ChannelViewBinding viewDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.channel_view, parent, false);
            viewDataBinding.setLifecycleOwner(parentFragment.getViewLifecycleOwner());
            return new ChannelViewHolder(viewDataBinding);
        }
    }

    public void setChannelList(ArrayList<ChannelPreview> value){
        channels.clear();
        channels.addAll(value);
        notifyDataSetChanged();
    }

    public void setListener(AdapterListener listener){
        this.listener = listener;
    }

    /**
     * Each preview re-reads the programme text from its own Channel object.
     */
    public void updateChannels (List<Channel> ch){
        for(ChannelPreview c: channels){
            c.update();
        }
    }

    /**
     * Each preview decides for itself whether its screenshot is old enough to reload.
     */
    public void updateChannelsThumbs (List<Channel> ch){
        Log.e("pl", "updateChannelsThumbs "+channels.size());
        for (ChannelPreview c : channels){
            c.updateThumbs();
        }
    }
}
