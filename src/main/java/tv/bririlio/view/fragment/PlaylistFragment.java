/*
 * Shows the channels of the current group as a grid of previews and forwards channel taps to
 * PlaylistActivity. The host pushes data through the PlaylistBaseFragment methods. updateData
 * builds a fresh ChannelPreview for each channel, hands them to the adapter and focuses the
 * current channel. adapterNotifyDataSetChanged and updateChannelThumbs only ask the existing
 * previews to refresh their LiveData. The adapter is created once in onCreate; because the
 * instance is retained, it outlives recreated views, and onViewCreated attaches it to each new
 * grid.
 */
package tv.bririlio.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.bririlio.R;
import tv.bririlio.databinding.FragmentPlaylistBinding;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.view.PlaylistLayoutManager;
import tv.bririlio.view.activity.PlaylistActivity;
import tv.bririlio.view.adapter.ChannelListAdapter;
import tv.bririlio.view.adapter.ChannelPreview;

public class PlaylistFragment extends Fragment implements PlaylistBaseFragment {

    private ChannelList channelList;
    /**
     * Position of the grid cell that most recently gained focus, written by the focus callback.
     */
    private int focused = 0;

    private FragmentPlaylistBinding binding;

    public ChannelListAdapter channelListAdapter;

    /**
     * Adds the same margin on all four sides, so two neighbouring cells are separated by twice the
     * offset.
     */
    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        public ItemOffsetDecoration (int itemOffset) {
            mItemOffset = itemOffset;
        }
        public ItemOffsetDecoration (Context context, int itemOffsetId) {
            // Converts a dimension resource to whole pixels for the current screen density.
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);

        channelListAdapter = new ChannelListAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Three columns in portrait and five in any other orientation.
        int iCol = 3;
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT)
            iCol = 5;

        binding.gridView.setLayoutManager(new PlaylistLayoutManager(getActivity(), iCol));
        binding.gridView.addItemDecoration(new ItemOffsetDecoration(getActivity(), R.dimen.mobile_item_space));
        binding.gridView.setAdapter(channelListAdapter);

        channelListAdapter.setListener(new ChannelListAdapter.AdapterListener() {
            @Override
            public void onClick(Channel channel) {
                ((PlaylistActivity)getActivity()).clickChannelItem(channel.getId());
            }

            @Override
            public void onFocus(Channel ch, View v, boolean hasFocus, int pos) {
                // Shows the focus overlay on the cell gaining focus and hides it on the cell
                // losing focus.
                if (hasFocus) {
                    v.findViewById(R.id.focus_view).setVisibility(View.VISIBLE);
                    focused = pos;
                } else {
                    v.findViewById(R.id.focus_view).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Moves grid focus to the current channel, or to the first cell when there is no current
     * channel; does nothing without data or with an empty group.
     */
    private void focusDefaultChannel(){
        if(channelList == null)
            return;

        Channel cur = channelList.getCurrentChannel();
        ArrayList<Channel> chanList = channelList.getCurrentGroupOfChannels();

        if (chanList.size() == 0)
            return;

        int pos = 0;
        if (cur != null) {
            // indexOf returns -1 when the current channel is not in this group, and that value is
            // passed on to focusItem.
            pos = chanList.indexOf(cur);
        }

        // binding is set in onCreateView, so this needs the view to exist; the grid uses the
        // PlaylistLayoutManager set in onViewCreated.
        PlaylistLayoutManager l = (PlaylistLayoutManager)binding.gridView.getLayoutManager();
        l.focusItem(pos);
    }

    @Override
    public void adapterNotifyDataSetChanged() {
        if(channelList == null)
            return;

        channelListAdapter.updateChannels(channelList.getCurrentGroupOfChannels());
    }

    @Override
    public void updateChannelThumbs() {
        // Unlike adapterNotifyDataSetChanged, there is no null check here, so updateData must have
        // run first.
        channelListAdapter.updateChannelsThumbs(channelList.getCurrentGroupOfChannels());
    }

    @Override
    public void updateData(ChannelList list){
        channelList = list;

        // Builds new preview objects on every call, so rows bind to fresh LiveData and the earlier
        // previews are dropped.
        ArrayList<ChannelPreview> channelPreviewList = new ArrayList<>();
        for(Channel c: list.getCurrentGroupOfChannels()){
            channelPreviewList.add(new ChannelPreview(c));
        }
        channelListAdapter.setChannelList(channelPreviewList);
        channelListAdapter.notifyDataSetChanged();
        focusDefaultChannel();
    }
}
