/*
 * Backs a list of channel switches, one row per channel, each showing the channel's number, name
 * and favorite state, and reports toggles to a listener by row index. The caller fills it with
 * setChannelList and registers the listener with setCheckListener. getView reuses rows, caching
 * the switch as a view tag, and rebinds that switch on every call.
 */
package tv.bririlio.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import java.util.ArrayList;

import tv.bririlio.R;
import tv.bririlio.model.Channel;

public class ChannelFavoriteAdapter extends BaseAdapter {

    ArrayList<Channel> list = new ArrayList<>(2);

    public interface Listener {
        void itemChecked (int index, boolean value);
    }

    private Listener listener;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int index, View view, ViewGroup container) {
        if (view == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            view = layoutInflater.inflate(R.layout.dialog_favorite_item, container, false);
            // Caches the switch under its own id as a tag, so rebinding a recycled row skips
            // findViewById.
            view.setTag(R.id.channel_switch, view.findViewById(R.id.channel_switch));
        }

        final Channel channel = list.get(index);
        final Switch sw = (Switch) view.getTag(R.id.channel_switch);

        // Clears the old listener first, so the setChecked below does not report the recycled
        // row's previous state as a user toggle.
        sw.setOnCheckedChangeListener(null);
        sw.setText(channel.getNumber()+". "+channel.getName());
        sw.setChecked(channel.isFavorite());

        // Stores the current row index on the switch, and the callback reads it back, so a reused
        // view always reports its latest position.
        sw.setTag(index);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer index = (Integer) buttonView.getTag();
                if (listener != null) {
                    listener.itemChecked(index, isChecked);
                }
            }
        });
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Copies the given channels into the adapter's own list without notifying observers, so rows
     * refresh only when notifyDataSetChanged is called.
     */
    public void setChannelList (ArrayList<Channel> value) {
        list.clear();
        list.addAll(value);
    }

    public void setCheckListener (Listener listener) {
        this.listener = listener;
    }
}
