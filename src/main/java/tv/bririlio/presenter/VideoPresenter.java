/*
 * Plays the current channel of a ChannelList and keeps the video screen around it up to date.
 * create() builds the StreamPlayer on the given surface, setView() attaches the view, and start()
 * takes the ChannelList from the view and starts the info-panel and playlist timers; playChannel()
 * relies on all three. playChannel() opens a statistics socket with a 4-minute ping, fills the
 * info panel, starts playback and asks the server for the channel's status, which can stop
 * playback, replace the streams or show a banner. Playback goes either to the local StreamPlayer
 * or to Chromecast, chosen by the application-wide isPlayChromeCast flag, and player events come
 * back through VideoPlayerEventListener.
 */
package tv.bririlio.presenter;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.http.HttpApi;
import tv.bririlio.http.json.CheckChannelResponse;
import tv.bririlio.http.json.PlaylistJson;
import tv.bririlio.model.BemSocket;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.model.Stream;
import tv.bririlio.video_player.ChromeCastPlayer;
import tv.bririlio.video_player.StreamPlayer;
import tv.bririlio.video_player.VideoPlayerEventListener;
import tv.bririlio.view.VideoView;

public class VideoPresenter implements Presenter, VideoPlayerEventListener
{
    private ScheduledExecutorService timer_loadChannelList;
    private ScheduledExecutorService updateChannelInfoTimer;
    /**
     * A java.util.Timer, unlike the other schedules; it hides the info panel 10 s after
     * timer_startHideMenu().
     */
    private Timer timer_hideMenu;
    private VideoView videoView;
    private MobileTvSettings settings = new MobileTvSettings();
    private String TAG = "VideoPresenter";
    private ChromeCastPlayer chromeCastPlayer = new ChromeCastPlayer();
    /**
     * Only the latest status request is kept; a new one disposes the old, so a late answer for a
     * previous channel can't act on the player.
     */
    private Disposable checkChannelLoader;
    private Disposable playlistLoader;
    /**
     * Pending 3-second restart scheduled after a player error.
     */
    private Disposable restartDisp;
    /**
     * Built in create(); start(), stop() and the playback calls use it without a null check, so
     * create() must run first.
     */
    private StreamPlayer streamPlayer;
    private BemSocket bemSocket = new BemSocket();
    private ScheduledExecutorService ping;
    /**
     * Set from outside; while it is null, banners are neither hidden nor shown.
     */
    public BannerPresenter bannerPresenter = null;
    /**
     * Not set until start() reads it from the view.
     */
    private ChannelList channelList;


    private void checkChannelStatus(final Channel channel)
    {
        // The status check is about the stream that the quality setting picks; without such a
        // stream nothing is sent.
        Stream currentStream = channel.getDefaultStream(settings.getVideoQuality());
        if (currentStream == null)
        {
            return;
        }

        if (checkChannelLoader != null)
        {
            checkChannelLoader.dispose();
        }

        checkChannelLoader = HttpApi.Companion
                .getInstance()
                .checkChannel(channel.getId(), currentStream.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckChannelResponse>()
                {
                    @Override
                    public void accept(CheckChannelResponse checkChannelResponse) throws Exception
                    {
                        if (videoView == null)
                        {
                            return;
                        }

                        // The server message goes to the view on every response, before
                        // maintenance is checked.
                        videoView.showMessageFromServer(checkChannelResponse.getChannel().getMessage());

                        if (checkChannelResponse.getChannel().getMaintenance())
                        {
                            // During maintenance the player is stopped and no banner is shown.
                            streamPlayer.stopPlay();
                        } else
                        {
                            // When the server reports no stream, the current channel's streams are
                            // replaced from the response and the player restarts on them, without
                            // another status check that could answer the same again.
                            if (checkChannelResponse.getChannel().getNostream())
                            {
                                //обновление потоков
                                channelList.getCurrentChannel().updateStreams(checkChannelResponse.getChannel().getStreams());
                                //включение канала
                                startPlayer();
                            }


                            // Banners are shown only for local playback, not while casting.
                            if (bannerPresenter != null && !MobileTvApplication.instance.isPlayChromeCast)
                            {
                                bannerPresenter.showBanner(checkChannelResponse.getBanner(), false);
                            }
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Failures are only printed; playback carries on as it was.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Walks getAllChannels() to find the current id and steps delta places from it. There is no
     * wrap-around: with 5 channels and the current one at index 4, delta 1 gives 5, which is out
     * of range, so null. An id not in the list also gives null.
     */
    private Channel getNextOrPrevChannel(int delta)
    {
        int nextChannel_pos;

        ArrayList<Channel> list_channels = channelList.getAllChannels();
        int channel_id = channelList.getCurrentChannelId();

        for (int i = 0; i < list_channels.size(); i++)
        {
            if (list_channels.get(i).getId() == channel_id)
            {
                nextChannel_pos = i + delta;

                if (nextChannel_pos < 0 || nextChannel_pos >= list_channels.size())
                {
                    return null;
                }

                return list_channels.get(nextChannel_pos);
            }
        }

        return null;
    }

    private void startChannelStat(Channel channel)
    {
        // The previous channel's connection and ping are closed before the new one opens, so only
        // one channel is reported at a time.
        stopChannelStat();

        // Client description sent with the new connection: device model, SDK level, OS, app
        // version, language, interface type and user id.
        JsonObject clientGson = new JsonObject();
        clientGson.addProperty("board", Build.MODEL);
        clientGson.addProperty("sdk", Build.VERSION.SDK_INT);
        clientGson.addProperty("os", "android");
        clientGson.addProperty("app_version", settings.getAppVersion());
        clientGson.addProperty("lang", settings.getLang());
        clientGson.addProperty("interface", settings.getTypeInterface());
        clientGson.addProperty("user_id", settings.getUserId());
        bemSocket.startNewChannelConnection(channel.getId(), clientGson);
        startPing();
    }

    private void startPing()
    {
        stopPing();

        ping = Executors.newSingleThreadScheduledExecutor();

        // Pings right away, then every 4 minutes on its own thread until stopPing().
        ping.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                bemSocket.ping();
            }
        }, 0, 4, TimeUnit.MINUTES);
    }

    private void startTimerLoadChannelList()
    {
        stopTimerUpdatePlaylist();


        // Same rule as in PlaylistPresenter: 1 s when the playlist was never loaded or is older
        // than one interval, otherwise what is left of it. With a 300 s interval and a load 120 s
        // ago, the first reload comes after 180 s.
        long firstDelay = 1;

        if(channelList.getLastTimeUpdatePlaylist() > 0 && (System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist()) < channelList.getUpdateInterval()*1000)
        {
            firstDelay = channelList.getUpdateInterval() - (System.currentTimeMillis() - channelList.getLastTimeUpdatePlaylist())/1000L;
        }


        timer_loadChannelList = Executors.newSingleThreadScheduledExecutor();
        timer_loadChannelList.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                loadChannelList();
            }
        }, firstDelay, channelList.getUpdateInterval(), TimeUnit.SECONDS);
    }

    private void startTimerUpdateChannelInfo()
    {
        stopTimeUpdateChannelInfo();

        updateChannelInfoTimer = Executors.newSingleThreadScheduledExecutor();
        // Runs at once, then every 30 s on the executor thread. Progress is computed there and the
        // panel text is set on the UI thread.
        updateChannelInfoTimer.scheduleAtFixedRate(new Runnable()
        {
            @Override
            public void run()
            {
                final Channel channel = channelList.getCurrentChannel();
                if (channel == null || videoView == null)
                {
                    return;
                }

                channel.updateProgress(channelList.getTimeShift());
                // The UI runnable reads the current channel again, because the user may switch
                // channels between the two steps.
                videoView.getActivityContext().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (videoView == null)
                        {
                            return;
                        }
                        Channel currentChannel = channelList.getCurrentChannel();
                        videoView.setPanelInfoText(currentChannel.getName(),currentChannel.getNumber()+"", currentChannel.getCurrentTvProgText(), currentChannel.getTvProgFullTextByIndex(1), currentChannel.getTvProgFullTextByIndex(2));
                    }
                });

            }
        }, 0, 30, TimeUnit.SECONDS);
    }

    private void stopChannelStat()
    {
        stopPing();
        bemSocket.stopConnection();
    }

    private void stopPing()
    {
        if (ping != null)
        {
            ping.shutdownNow();
            // Cleared so that a second stopPing() does nothing and startPing() builds a fresh
            // executor.
            ping = null;
        }
    }

    private void stopTimeUpdateChannelInfo()
    {
        if (updateChannelInfoTimer != null)
        {
            updateChannelInfoTimer.shutdownNow();
            updateChannelInfoTimer = null;
        }
    }

    private void stopTimerUpdatePlaylist()
    {
        if (timer_loadChannelList != null)
        {
            timer_loadChannelList.shutdownNow();
        }
    }


    /**
     * Must run before start(), stop() or any playback call, since they all use streamPlayer.
     */
    public void create(Context context, SurfaceView videoContainer)
    {
        streamPlayer = new StreamPlayer(context);
        streamPlayer.setVideoView(videoContainer);
    }

    @Override
    public void destroy()
    {
        // Releases the player only; the timers and the socket are ended in stop(), not here.
        if (streamPlayer != null)
        {
            streamPlayer.destroy();
        }
    }

    /**
     * Quiet reload used by the timer. It shows no loader or dialog, only prints errors, and a
     * successful parse updates the shared ChannelList in place without restarting playback.
     * videoView must be set, because its context supplies the content resolver.
     */
    public void loadChannelList()
    {
        String androidId = Settings.Secure.getString(videoView.getActivityContext().getContentResolver(), Settings.Secure.ANDROID_ID);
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
                        // The response is dropped if the view is no longer added by the time it
                        // arrives.
                        if (!videoView.isAdded())
                        {
                            return;
                        }

                        // A newer app version on the server brings up the update prompt instead of
                        // a parse.
                        if (playlistJson.getVersion_code() > settings.getAppVersion())
                        {
                            videoView.updateApk();
                            return;
                        }

                        channelList.parseJson(playlistJson);

                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();

                    }
                });
    }

    @Override
    public void onVideoDone()
    {

    }

    public void playChannel(boolean showLoader)
    {
        // Nothing happens without a current channel.
        final Channel channel = channelList.getCurrentChannel();
        if (channel == null)
        {
            return;
        }

        if (bannerPresenter != null)
        {
            // The previous channel's banners are hidden and the new id is passed on before the
            // status check below can show new ones.
            bannerPresenter.hideAllBanners();
            bannerPresenter.setCurrentChannelId(channel.getId());
            Log.e("BannerPresenter", "setCurrentChannelId "+channel.getId());
        }

        //новое соединение с сокетом
        startChannelStat(channel);

        videoView.setPanelInfoText(channel.getName(),channel.getNumber()+"", channel.getCurrentTvProgText(), channel.getTvProgFullTextByIndex(1), channel.getTvProgFullTextByIndex(2));
        // startPlayer() runs before checkChannelStatus(), so the check can stop playback for
        // maintenance, or restart it on new streams, after it has begun.
        startPlayer();
        checkChannelStatus(channel);
    }

    public void playChannelDown()
    {
        // +1 is the next entry in getAllChannels() order; at the end of the list nothing happens.
        Channel channel = getNextOrPrevChannel(1);
        if (channel != null)
        {
            channelList.setCurrentChannelId(channel.getId());
            toChannel();
        }
    }

    public void playChannelUp()
    {
        // -1 is the previous entry; at the start of the list nothing happens.
        Channel channel = getNextOrPrevChannel(-1);
        if (channel != null)
        {
            channelList.setCurrentChannelId(channel.getId());
            toChannel();
        }
    }

    /**
     * Switches from the local player to Chromecast. It does nothing if casting is already on or
     * there is no current channel or stream. The flag lives on MobileTvApplication.instance and is
     * shared through it.
     */
    public void playCurrentChannelByChromeCast()
    {
        if (!MobileTvApplication.instance.isPlayChromeCast)
        {
            Channel channel = channelList.getCurrentChannel();
            if (channel == null)
            {
                return;
            }
            Stream currentStream = channel.getDefaultStream(settings.getVideoQuality());
            if (currentStream == null)
            {
                return;
            }
            MobileTvApplication.instance.isPlayChromeCast = true;
            chromeCastPlayer.play(channel, currentStream.getUrl());
            // The local player is stopped once the cast has been started, and the loader is hidden
            // since nothing loads locally.
            streamPlayer.stopPlay();
            videoView.showChromeCastView(true);
            videoView.hideLoader();
        }
    }

    public void playCurrentChannelByPlayer()
    {
        // Acts only while casting. The flag is cleared first, so startPlayer() and
        // checkChannelStatus() treat playback as local from then on.
        if (MobileTvApplication.instance.isPlayChromeCast)
        {
            Channel channel = channelList.getCurrentChannel();
            if (channel == null)
            {
                return;
            }
            MobileTvApplication.instance.isPlayChromeCast = false;
            Stream currentStream = channel.getDefaultStream(settings.getVideoQuality());
            streamPlayer.playUrl(currentStream);
            chromeCastPlayer.stop();
            videoView.showChromeCastView(false);
        }
    }


    @Override
    public void setView(Object view)
    {
        // Unchecked cast: the object passed in must be a VideoView.
        videoView = (VideoView) view;
    }

    @Override
    public void showLoader(boolean showLoader)
    {
        // Player callback that shows or hides the loader as the player asks.
        if (showLoader)
        {
            videoView.showLoader();
        } else
        {
            videoView.hideLoader();
        }
    }

    @Override
    public void showPlayerError(String error)
    {
        // The error text is not used. Playback restarts after 3 s on the main thread through
        // startPlayer(), which reads the current channel again at that moment.
        restartDisp = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>()
                {
                    @Override
                    public void accept(Long aLong) throws Exception
                    {
                        startPlayer();
                    }
                });
    }

    @Override
    public void sourceLost()
    {
        // Passes the player's lost-source event straight to the view.
        videoView.showSourceLost();
    }

    @Override
    public void start()
    {

        // The shared cast flag can outlive the cast session, so it is cleared when no session is
        // active, and the view then shows local or cast mode from the result.
        if (MobileTvApplication.instance.isPlayChromeCast)
        {
            if (!chromeCastPlayer.isSessionActive())
            {
                MobileTvApplication.instance.isPlayChromeCast = false;
            }
        }

        videoView.showChromeCastView(MobileTvApplication.instance.isPlayChromeCast);

        // channelList is assigned before the timers start, since both of them read it.
        channelList = videoView.getChannelList();
        videoView.showInfoPanel();
        startTimerUpdateChannelInfo();
        // The player gets this presenter as its event listener.
        streamPlayer.onStart(this);
        startTimerLoadChannelList();
    }

    public void startPlayer()
    {
        // Also the target of the error restart and of the stream replacement, so it reads the
        // current channel each time.
        Channel channel = channelList.getCurrentChannel();
        if (channel == null)
        {
            return;
        }

        videoView.showLoader();

        Stream currentStream = channel.getDefaultStream(settings.getVideoQuality());
        // When casting, the stream's P2P URL goes to Chromecast and the loader is hidden at once;
        // otherwise the local player is stopped and restarted on the stream.
        if (MobileTvApplication.instance.isPlayChromeCast)
        {
            if (currentStream != null)
            {
                chromeCastPlayer.play(channel, currentStream.getP2pUrl());
            }
            videoView.hideLoader();
        } else
        {
            streamPlayer.stopPlay();
            streamPlayer.playUrl(currentStream);
        }
    }

    @Override
    public void stop()
    {
        // Everything started in start() and playChannel is stopped here: the retry, the timers,
        // the player, the socket, and the playlist and status requests.
        if (restartDisp != null)
        {
            restartDisp.dispose();
        }
        stopTimeUpdateChannelInfo();
        stopHideMenuPanelTimer();
        stopTimerUpdatePlaylist();
        streamPlayer.onStop();
        stopChannelStat();

        if (playlistLoader != null)
        {
            playlistLoader.dispose();
        }
        if (checkChannelLoader != null)
        {
            checkChannelLoader.dispose();
        }
    }

    public void stopHideMenuPanelTimer()
    {
        // cancel() ends the Timer thread and purge() drops the cancelled task; the field is nulled
        // so that a later stop finds nothing to do.
        if (timer_hideMenu != null)
        {
            timer_hideMenu.cancel();
            timer_hideMenu.purge();
            timer_hideMenu = null;
        }
    }

    public void stopMobilePlayer()
    {
        streamPlayer.stopPlay();
    }

    public void timer_startHideMenu()
    {
        // Each call restarts the 10 s countdown, so the panel hides 10 s after the last call.
        stopHideMenuPanelTimer();

        int delay_time = 10 * 1000; // 10 секунд
        timer_hideMenu = new Timer();
        timer_hideMenu.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer thread, so the panel is hidden through the activity's UI
                // thread. The view is checked again there, as it may have been cleared in between.
                if (videoView == null || !videoView.isAdded())
                {
                    return;
                }

                videoView.getActivityContext().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Этот код выполнится в UI-потоке
                        if (videoView != null)
                        {
                            videoView.hideInfoPanel();
                        }
                    }
                });
            }
        }, delay_time);
    }

    public void toChannel()
    {
        Log.e("soket ","start 3");
        // Starts the selected channel and shows the info panel; playChannelUp and playChannelDown
        // call it after changing the current id.
        playChannel(false);
        videoView.showInfoPanel();
    }

    @Override
    public void videoPlayerChangeVideoSize(int width, int height)
    {
        // Forwards the video size reported by the player to the view.
        videoView.videoChangeSize(width, height);
    }
}
