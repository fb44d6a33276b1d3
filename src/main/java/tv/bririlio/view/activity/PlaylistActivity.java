/*
 * Hosts the channel grid fragment and the groups drawer and forwards user actions to a
 * PlaylistPresenter built over the application's shared ChannelList. onCreate builds the
 * presenter, both fragments and the digit-entry dialog; onStart shows any list already loaded and
 * starts the presenter, onStop stops it and onDestroy destroys it. The presenter answers through
 * the PlaylistView methods, two of which post their work to the UI thread.
 */
package tv.bririlio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.Updater;
import tv.bririlio.dialog.ConfigureDialog;
import tv.bririlio.dialog.FastChangeChannelByNumber;
import tv.bririlio.dialog.ManageFavoriteListDialog;
import tv.bririlio.dialog.VideoQualityDialog;
import tv.bririlio.model.ChannelList;
import tv.bririlio.presenter.PlaylistPresenter;
import tv.bririlio.view.PlaylistView;
import tv.bririlio.view.fragment.NavigationDrawerFragment;
import tv.bririlio.view.fragment.PlaylistFragment;

/**
 * Launcher screen: the channel grid with the groups drawer, driven by PlaylistPresenter.
 */
public class PlaylistActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks, PlaylistView {

    private PlaylistPresenter presenter;
    private PlaylistFragment playlistFragment;
    private NavigationDrawerFragment drawerFragment;
    private FastChangeChannelByNumber fastChangeChannel;
    private View loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        MobileTvApplication app = (MobileTvApplication) getApplication();
        // Paired with closeActivity in onDestroy.
        app.openActivity();

        // One channel list lives in the application; a new one opens on the group chosen last.
        if (app.getChannelList() == null) {
            ChannelList list = new ChannelList(getString(R.string.group_all), getString(R.string.group_favorite));
            list.setCurrentGroupId(new MobileTvSettings().getLastGroup());
            app.setChannelList(list);
        }
        // The presenter works on the application's list, so loaded channels outlive this activity.
        presenter = new PlaylistPresenter(app.getChannelList());
        presenter.setView(this);
        loader = findViewById(R.id.playlist_loader);

        // Looking up by tag first reuses a fragment restored after recreation instead of adding a
        // second one; commitNow makes it ready before onStart calls updateData.
        playlistFragment = (PlaylistFragment) getSupportFragmentManager().findFragmentByTag("playlist");
        if (playlistFragment == null) {
            playlistFragment = new PlaylistFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.playlist_container, playlistFragment, "playlist").commitNow();
        }
        // The drawer lives in the framework fragment manager, not the support one, so it has to be
        // looked up there too.
        drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentByTag("drawer");
        if (drawerFragment == null) {
            drawerFragment = new NavigationDrawerFragment();
            getFragmentManager().beginTransaction().replace(R.id.navigation_drawer, drawerFragment, "drawer").commitNow();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setUp needs the drawer fragment already committed, which commitNow above ensures.
        drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        fastChangeChannel = new FastChangeChannelByNumber(this);
        // userChoice receives a number from the dialog and passes it to the presenter unchanged.
        fastChangeChannel.setListener(new FastChangeChannelByNumber.EventListener() {
            @Override
            public void userChoice(int number) {
                presenter.clickChannelByNumber(number);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's grid exists from here on; a list loaded before shows at once.
        if (presenter.getChannelList().getChannelsCount() > 0) {
            updateViewsFromModel();
        }
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // The digit dialog is closed together with the activity.
        fastChangeChannel.dismiss();
        ((MobileTvApplication) getApplication()).closeActivity();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Digit key codes are consecutive, so subtracting KEYCODE_0 gives the digit: KEYCODE_7
        // gives 7. Returning true consumes the key, and other keys go to the default handling.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            fastChangeChannel.addNum(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void clickChannelItem(int channelId) {
        presenter.clickChannelById(channelId);
    }

    //region NavigationDrawerCallbacks

    @Override
    public void onNavigationDrawerItemSelected(int index) {
        // The group changes first, so updateData shows the new group's channels.
        presenter.changeGroup(index);
        playlistFragment.updateData(presenter.getChannelList());
    }

    @Override
    public void showFavoriteDialog() {
        new ManageFavoriteListDialog(this, presenter.getChannelList(), new ManageFavoriteListDialog.ManageFavoriteListListener() {
            @Override
            public void favoriteListWasChanged() {
                // The dialog is given the shared list, and on a change the grid is redrawn from
                // it.
                playlistFragment.updateData(presenter.getChannelList());
            }
        }).show();
    }

    @Override
    public void showVideoConfig() {
        new ConfigureDialog(this).show();
    }

    @Override
    public void showVideoQuality() {
        new VideoQualityDialog(this).show();
    }

    //endregion

    //region PlaylistView

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public boolean isAdded() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void showLoader() {
        // The reload timer calls this from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoader() {
        // Touches the view directly, so unlike showLoader it must be called on the UI thread.
        loader.setVisibility(View.GONE);
    }

    @Override
    public void updateViewsFromModel() {
        // Grid and drawer both read the presenter's list, so one call refreshes the channels and
        // the group names together.
        playlistFragment.updateData(presenter.getChannelList());
        drawerFragment.updateGroupList(presenter.getChannelList());
    }

    @Override
    public void reloadPlaylistData() {
        // Called every 30 s from the progress timer's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter is notified on every tick, whether or not the list is empty.
                playlistFragment.adapterNotifyDataSetChanged();
                // The grid holds channels once the first playlist has been shown.
                if (presenter.getChannelList().getChannelsCount() > 0) {
                    playlistFragment.updateChannelThumbs();
                }
            }
        });
    }

    @Override
    public void toVideoPage() {
        startActivity(new Intent(this, VideoActivity.class));
    }

    @Override
    public void updateApk() {
        // startUpdateApk is a Kotlin companion function, reached from Java through Companion.
        Updater.Companion.startUpdateApk(this);
    }

    @Override
    public void exitApp() {
        // Finishes only this activity; onDestroy then destroys the presenter and calls
        // closeActivity.
        finish();
    }

    //endregion
}
