/*
 * Keeps the playlist screen in step with a shared ChannelList. start() schedules periodic playlist
 * downloads and a 30-second refresh of programme progress, and stop() shuts both timers down and
 * dismisses any error dialog. Each download goes through HttpApi on an io thread and is handled on
 * the main thread. The response either asks the view to update the app, or is parsed into the
 * ChannelList, has the saved favourites reapplied and is pushed to the view. Clicks on groups and
 * channels write the selection into the same ChannelList and, for channels, move the view to the
 * video page.
 */
package tv.bririlio.presenter;

import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.http.HttpApi;
import tv.bririlio.http.json.PlaylistJson;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.model.Group;
import tv.bririlio.view.PlaylistView;

public class PlaylistPresenter implements Presenter
{
    final static private String TAG = "PlaylistPresenter";
    /**
     * Set by setView and null until then; the code below checks it for null before using it.
     */
    private PlaylistView playlistView;
    /**
     * Shared model passed in by the constructor; this presenter changes it in place (current group
     * and channel, parsed playlist, favourites) rather than keeping its own copy.
     */
    private ChannelList channelList;
    /**
     * Source of the app version and language sent with requests, the saved favourites, and where
     * the last chosen group is stored.
     */
    private MobileTvSettings settings = new MobileTvSettings();
    private ScheduledExecutorService timer_loadChannelList;
    private ScheduledExecutorService timer_updateProgress;
    /**
     * Last error dialog shown, kept so that a later failure or stop() can dismiss it.
     */
    private AlertDialog dialogErrorLoadPlaylist;
    /**
     * Subscription of the latest playlist request; destroy() disposes it.
     */
    private Disposable playlistLoader;

    public PlaylistPresenter(ChannelList channelList)
    {
        this.channelList = channelList;
    }

    private void startTimerLoadChannelList()
    {
        // Shuts down any earlier executor, so repeated start() calls don't leave two reload
        // schedules running.
        stopTimerUpdatePlaylist();

        // Delay before the first reload, in seconds. It stays at 1 when no playlist was loaded yet
        // or the last load is older than one interval; otherwise it is what is left of the
        // interval, e.g. interval 600 s and last load 200 000 ms ago gives 600 - 200 = 400 s.
        long firstDelay = 1L;

        if(channelList.getLastTimeUpdatePlaylist() > 0 && (System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist()) < channelList.getUpdateInterval()*1000)
        {
            firstDelay = channelList.getUpdateInterval() - (System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist())/1000L;
        }


        // A fresh executor is built each time, because shutdownNow() leaves the old one unable to
        // take new tasks.
        timer_loadChannelList = Executors.newSingleThreadScheduledExecutor();
        /// выставляем таймер на перезагрузку каналов с интервалом обновления плейлиста
        timer_loadChannelList.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                loadChannelList();
            }
        }, firstDelay, channelList.getUpdateInterval(), TimeUnit.SECONDS);
    }

    private void startTimerUpdateProgress()
    {
        stopTimerUpdateProgress();

        timer_updateProgress = Executors.newSingleThreadScheduledExecutor();
        // Progress is recomputed and shown once right away, then every 30 s by the task below,
        // which runs on the executor's own thread.
        channelList.updateTvProgramProgress();
        if (playlistView != null)
        {
            playlistView.reloadPlaylistData();
        }

        timer_updateProgress.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                channelList.updateTvProgramProgress();
                if (playlistView != null)
                {
                    playlistView.reloadPlaylistData();
                }
            }
        }, 30, 30, TimeUnit.SECONDS);
    }

    private void stopTimerUpdatePlaylist()
    {
        if (timer_loadChannelList != null)
        {
            timer_loadChannelList.shutdownNow();
        }
    }

    private void stopTimerUpdateProgress()
    {
        if (timer_updateProgress != null)
        {
            timer_updateProgress.shutdownNow();
        }
    }

    public void changeGroup(int pos)
    {
        // pos is an index into getGroupList(); the group's id, not the index, is put into the
        // model and saved through settings as the last group.
        int group_id = channelList.getGroupList().get(pos).getId();
        channelList.setCurrentGroupId(group_id);
        settings.setLastGroup(group_id);
    }

    public void clickChannel(Channel channel)
    {
        // A null channel is ignored, so the lookups by number and by position can pass their
        // result straight through.
        if(channel == null)
        {
            return;
        }
        clickChannelById(channel.getId());
    }

    public void clickChannelById(int channelId)
    {
        // The selection is stored first, so the model already holds it when the view moves to the
        // video page.
        channelList.setCurrentChannelId(channelId);
        if(playlistView != null)
        {
            playlistView.toVideoPage();
        }
    }

    public void clickChannelByNumber(int number)
    {
        clickChannel(channelList.getChannelByNumber(number));
    }

    public void clickChannelByPos(int pos)
    {
        clickChannel(channelList.getChannelByPosition(pos));
    }

    @Override
    public void destroy()
    {
        // Only the request is disposed here; the timers and the dialog are handled by stop().
        if(playlistLoader != null)
            playlistLoader.dispose();

    }

    public ChannelList getChannelList()
    {
        return channelList;
    }

    public ArrayList<Group> getGroupList()
    {
        return channelList.getGroupList();
    }

    /**
     * Called by the reload timer on its executor thread and by the retry button; the request runs
     * on an io thread and both callbacks run on the main thread.
     */
    public void loadChannelList()
    {
        if (playlistView != null)
        {
            playlistView.showLoader();
        }

        String androidId = Settings.Secure.getString(MobileTvApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        playlistLoader = HttpApi.Companion
                .getInstance()
                .loadPlaylist(settings.getAppVersion(), "3", androidId, Build.MODEL, settings.getLang())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PlaylistJson>()
                {
                    @Override
                    public void accept(PlaylistJson playlistJson) throws Exception
                    {
                        // The view may no longer be added by the time the response arrives; the
                        // response is then dropped.
                        if (playlistView == null ||  !playlistView.isAdded())
                        {
                            return;
                        }
                        playlistView.hideLoader();

                        // A server version code above the installed one stops here: the view is
                        // asked to update the app and the playlist is not parsed.
                        if (playlistJson.getVersion_code() > settings.getAppVersion())
                        {
                            playlistView.updateApk();
                            return;
                        }

                        channelList.parseJson(playlistJson);
                        // Favourites are reapplied after parsing, so the flags land on the
                        // channels that were just parsed.
                        restoreFavorites();
                        if (playlistView.isAdded()) {
                            playlistView.updateViewsFromModel();
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                        if (playlistView == null ||  !playlistView.isAdded())
                        {
                            return;
                        }
                        playlistView.hideLoader();

                        String error_msg = throwable.getMessage();
                        // The exception class is compared by name: a cancelled load and an unknown
                        // host get localized texts, and any other error shows its own message.
                        if (throwable.getClass().getName().equals("java.util.concurrent.CancellationException"))
                        {
                            error_msg = playlistView.getActivityContext().getString(R.string.server_api_error_message_cancel_load);
                        } else if (throwable.getClass().getName().equals("java.net.UnknownHostException"))
                        {
                            error_msg = playlistView.getActivityContext().getString(R.string.dialog_message_no_internet);
                        }

                        /// ошибка загрузки списка каналов
                        channelList.resetLastTimeUpdate();

                        // The dialog cannot be cancelled, so the user must either exit or retry.
                        // Retrying calls loadChannelList again, which shows the loader and sends a
                        // new request. The dialog is kept in a field so that stop() can dismiss
                        // it, and an earlier one is dismissed so that repeated failures show one.
                        if (dialogErrorLoadPlaylist != null)
                        {
                            dialogErrorLoadPlaylist.dismiss();
                        }
                        dialogErrorLoadPlaylist = new AlertDialog.Builder(playlistView.getActivityContext())
                                .setTitle(R.string.dialog_error_header)
                                .setCancelable(false)
                                .setMessage("Error load playlist " + error_msg)
                                .setNegativeButton(R.string.dialog_exit_button, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        playlistView.exitApp();
                                    }
                                }).setPositiveButton(R.string.dialog_button_restart, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                loadChannelList();
                            }
                        }).show();
                    }
                });
    }


    /**
     * Marks the channels saved in favorite_channels, e.g. "[3,7]", as favourites and clears the
     * rest.
     */
    private void restoreFavorites()
    {
        // The saved list is parsed as a JSON array on each call. Gson's JsonPrimitive equality
        // compares numbers by value, so a channel id of 7 matches the 7 in "[3,7]".
        JsonArray favoriteIds = JsonParser.parseString(settings.getFavoriteChannels()).getAsJsonArray();
        for (Channel channel : channelList.getAllChannels())
        {
            channel.setFavorite(favoriteIds.contains(new JsonPrimitive(channel.getId())));
        }
    }

    @Override
    public void setView(Object view)
    {

        // Unchecked cast: the object passed in must be a PlaylistView.
        playlistView = (PlaylistView) view;
    }

    @Override
    public void start()
    {
        // Playlist reloads and progress refreshes start together, and stop() ends both.
        startTimerLoadChannelList();
        startTimerUpdateProgress();
    }

    @Override
    public void stop()
    {
        // Shutting the executors down cancels pending runs; a request already sent still completes
        // unless destroy() disposes it.
        stopTimerUpdatePlaylist();
        stopTimerUpdateProgress();
        if(dialogErrorLoadPlaylist != null)
        {
            dialogErrorLoadPlaylist.dismiss();
        }
    }

}
