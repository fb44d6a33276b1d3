/*
 * Shows channel groups in a RecyclerView list, highlights the group whose current flag is set, and
 * reports taps by position to an ItemEvents callback. The adapter owns its list. setGroupList
 * copies into that list without notifying, and getGroupList returns the same list, so a caller can
 * change the flags and then call notifyDataSetChanged.
 */
package tv.bririlio.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tv.bririlio.R;
import tv.bririlio.model.Group;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder>{

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;

        ViewHolder(View view){
            super(view);
            groupName = view.findViewById(R.id.group_name);
        }
    }

    public interface ItemEvents {
        void onClick (int position);
    }

    ItemEvents itemEvents;
    ArrayList<Group> groupList;

    public GroupListAdapter (ItemEvents event){
        itemEvents = event;
        groupList = new ArrayList<>(12);
    }

    public ArrayList<Group> getGroupList(){ return groupList; }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int index) {
        final Group g = groupList.get(index);
        holder.groupName.setText(g.getName());

        // The background is set in both branches, so a recycled row never keeps the highlight of
        // another group.
        if(g.isCurrent()){
            holder.itemView.setBackgroundResource(R.color.mobiletvtheme_color);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.channel_focu_view);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                itemEvents.onClick(index);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.item_drawer_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the position, not the group.
        return position;
    }

    public void setGroupList(ArrayList<Group> list){
        groupList.clear();
        groupList.addAll(list);
    }
}
