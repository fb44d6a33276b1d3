package tv.bririlio.view.fragment;

import tv.bririlio.model.ChannelList;

/**
 * The grid as the playlist screen drives it.
 */
public interface PlaylistBaseFragment {
    void updateData(ChannelList list);

    void adapterNotifyDataSetChanged();

    void updateChannelThumbs();
}
