/*
 * Lets the user mark channels as favorites. A list shows every channel of the given ChannelList,
 * each with a switch. Toggling a switch, directly or by clicking its row, sets that Channel's
 * favorite flag, saves all favorite ids as one string and calls the listener. Visibility is
 * tracked in a local flag that replaces the base isShowing answer.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.databinding.DialogManageLockedChannelBinding;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.view.adapter.ChannelFavoriteAdapter;

public class ManageFavoriteListDialog extends Dialog {
    private ChannelList list;
    /**
     * Set only by show, hide and dismiss in this class, and returned by isShowing.
     */
    private boolean showing = false;
    private MobileTvSettings settings = new MobileTvSettings();
    DialogManageLockedChannelBinding binding;
    private ChannelFavoriteAdapter channelFavoriteAdapter;
    private ManageFavoriteListListener listener;

    public ManageFavoriteListDialog(Context context, ChannelList list, ManageFavoriteListListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.list = list;
        this.listener = listener;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_manage_locked_channel, null, false);
        setContentView(binding.getRoot());
        binding.configCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        channelFavoriteAdapter = new ChannelFavoriteAdapter();
        // The check callback's pos indexes the same getAllChannels() list that is given to the
        // adapter here.
        channelFavoriteAdapter.setChannelList(this.list.getAllChannels());
        channelFavoriteAdapter.setCheckListener(new ChannelFavoriteAdapter.Listener() {
            @Override
            public void itemChecked(int pos, boolean checked) {
                ManageFavoriteListDialog.this.list.getAllChannels().get(pos).setFavorite(checked);
                // Each toggle rebuilds and saves the whole favorites string and then notifies the
                // listener.
                saveData();
            }
        });
        binding.list.setAdapter(channelFavoriteAdapter);
        binding.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row's Switch from the view tag stored under R.id.channel_switch and
                // flips its checked state.
                Switch channelSwitch = (Switch) view.getTag(R.id.channel_switch);
                channelSwitch.setChecked(!channelSwitch.isChecked());
            }
        });
        channelFavoriteAdapter.notifyDataSetChanged();
    }

    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private void saveData(){
        // Reads the channels back through the adapter. For favorites with ids 5 and 9 the string
        // becomes "[5,9]"; with no favorites it is "[]".
        int len = this.binding.list.getAdapter().getCount();
        String line = "[";
        for (int i=0; i<len; i++){
            if(((Channel)this.binding.list.getAdapter().getItem(i)).isFavorite()){
                // A length above 1 means an id already follows "[", so a comma goes before every
                // id but the first.
                if(line.length()>1) line += ",";
                line += ((Channel)this.binding.list.getAdapter().getItem(i)).getId();
            }
        }
        line += "]";
        settings.setFavoriteChannels(line);
        // Called after the save, so the listener can read the new string from the settings.
        listener.favoriteListWasChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void hide() {
        super.hide();
        showing = false;
    }

    @Override
    public boolean isShowing() {
        // Reports the local flag, not the window's own state.
        return showing;
    }

    @Override
    public void show() {
        super.show();
        showing = true;
        doKeepDialog(this);
        // Focus goes to the list so key navigation starts on its rows.
        binding.list.requestFocus();
    }

    public interface ManageFavoriteListListener{
        void favoriteListWasChanged();
    }
}
