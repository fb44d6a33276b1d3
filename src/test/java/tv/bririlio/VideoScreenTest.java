/*
 * Exercises VideoActivity under Robolectric against the local TvService. It covers playback
 * requests per channel, remote keys and typed numbers, the size panel, channel status messages,
 * source-loss dialogs with their auto-restart limit, banners, casting, viewing stats and the sleep
 * timer. Each test reaches the screen through open(), which loads the playlist, clicks a tile and
 * builds the activity from the intent the playlist started. Most assertions watch the service's
 * request log or a text dump of the screen, waiting with AppHost.runUntil; tearDown resets any
 * RxJava scheduler a test swapped.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.bririlio.dialog.SleepDialog;
import tv.bririlio.dialog.SourceLostDialog;
import tv.bririlio.model.ChannelList;
import tv.bririlio.video_player.CastOptionsProvider;
import tv.bririlio.video_player.P2pPlayer;
import tv.bririlio.view.activity.PlaylistActivity;
import tv.bririlio.view.activity.VideoActivity;
import tv.bririlio.view.fragment.VideoFragment;
import tv.elvelio.VideoDataThread;
import tvservice.TvService;

@RunWith(HostRunner.class)
public class VideoScreenTest {
    private TvService service;
    /**
     * Kept so tests can pause, stop and start the same activity again.
     */
    private ActivityController<VideoActivity> videoController;
    private VideoActivity video;
    private VideoFragment fragment;

    @Before
    public void setUp() {
        service = AppHost.service();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        // RxJavaPlugins is global, so a TestScheduler left installed would stall later tests.
        RxJavaPlugins.reset();
    }

    /** Starts the app, clicks the channel's tile and opens the video screen it asks for. */
    private void open(int channelId) {
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        assertTrue(AppHost.runUntil(() -> MobileTvApplication.instance.getChannelList().getChannelsCount() > 0));
        playlist.clickChannelItem(channelId);
        Intent intent = shadowOf(playlist).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps the extras the playlist passed.
        videoController = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        video = videoController.get();
        // The fragment is looked up by its tag in the platform fragment manager.
        fragment = (VideoFragment) video.getFragmentManager().findFragmentByTag("video");
    }

    private int requestCount(String prefix) {
        // Counts logged requests that start with the prefix, e.g. every status check of a channel
        // whatever its query.
        return (int) service.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    private boolean logged(String prefix) {
        return AppHost.runUntil(() -> requestCount(prefix) > 0);
    }

    private boolean shows(String text) {
        return AppHost.runUntil(() -> AppHost.screen(video).contains(text));
    }

    private void key(int keyCode) {
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void videoScreenPlaysTheChannelAndTheRemoteSwitchesIt() {
        open(1);

        // Channel 1 plays stream 12 through the service's HLS path.
        assertTrue(logged("GET /hls/1/12/index.m3u8"));
        assertTrue(shows("video_name_of_channel: 1. Первый городской"));
        String programme = MobileTvApplication.instance.getChannelList().getCurrentChannel().getCurrentTvProgText();
        assertTrue(shows("video_current_tv_prog: " + programme));

        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(logged("GET /hls/2/22/index.m3u8"));
        assertTrue(shows("video_name_of_channel: 2. Кино Плюс"));
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        assertTrue(shows("video_name_of_channel: 1. Первый городской"));
        // The first channel has no channel above it.
        key(KeyEvent.KEYCODE_CHANNEL_UP);
        // It stays on channel 1.
        assertEquals(1, MobileTvApplication.instance.getChannelList().getCurrentChannelId());

        // The centre key hides the info panel.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(fragment.isShowInfoPanel());

        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    @Test
    public void tvInterfaceShowsNumberNameAndTimeApart() {
        new MobileTvSettings().setInterfaceType("tv");
        open(1);
        // The trailing newline makes sure the number text is exactly 1.
        assertTrue(shows("number: 1\n"));
        assertTrue(shows("video_name_of_channel: Первый городской"));
        // The pattern expects a time line of four fields, the last in hours:minutes form.
        assertTrue(AppHost.screen(video).matches("(?s).*time: \\S+ \\d+ \\S+ \\d+:\\d\\d\n.*"));
    }

    @Test
    public void typedNumberOpensThatChannelOnTheVideoScreen() {
        open(1);
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_0);
        assertTrue(shows("video_name_of_channel: 10. Музыка"));
        // Number 10 is channel id 5, whose stream 52 is requested.
        assertTrue(logged("GET /hls/5/52/index.m3u8"));
    }

    @Test
    public void sizePanelOpensFromTheMenuKeyAndResizesTheSurface() {
        open(1);
        // Gives the fragment a 640x480 video size to lay the surface out against.
        fragment.videoChangeSize(640, 480);
        // The panel shows for its first 10 s; start from it hidden.
        if (fragment.isVideoSizePanelVisible()) {
            key(KeyEvent.KEYCODE_MENU);
        }
        assertFalse(fragment.isVideoSizePanelVisible());
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(fragment.isVideoSizePanelVisible());

        View surface = fragment.getVideoView();
        // Normal fits the 640x480 frame into the 320x470 screen: 320x240, centred.
        video.findViewById(R.id.normalVideoCheckBox).performClick();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        assertEquals(0, params.leftMargin);
        // (470 - 240) / 2 = 115 centres the 240-high picture vertically.
        assertEquals(115, params.topMargin);
        // Crop fills the height, 627x470, and cuts the sides.
        video.findViewById(R.id.cropVideoCheckBox).performClick();
        params = (RelativeLayout.LayoutParams) surface.getLayoutParams();
        // 640 * 470 / 480 is about 626.7, so width 627; (320 - 627) / 2 truncates to -153.
        assertEquals(-153, params.leftMargin);
        assertEquals(0, params.topMargin);

        video.findViewById(R.id.currentVideoSize).performClick();
        // Choosing the current size closes the panel.
        assertFalse(fragment.isVideoSizePanelVisible());
    }

    @Test
    public void channelStatusShowsTheMessageStopsOnMaintenanceAndRefreshesMissingStreams() {
        open(2);
        // Channel 2's status carries a message that is shown on screen.
        assertTrue(shows("server_massage: Сегодня ночью профилактика с 3:00 до 5:00"));

        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(shows("server_massage: Канал на профилактике"));
        // The status check names the stream the screen would play, 31.
        assertTrue(logged("GET /api/channel/3?stream_id=31"));

        // Status checks of channel 4 so far, to count only the new ones.
        int checks = requestCount("GET /api/channel/4?");
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(logged("GET /api/channel/4?stream_id=42"));
        assertTrue(logged("GET /hls/4/44/index.m3u8"));
        // The refreshed stream plays without another status request, which could repeat forever.
        AppHost.run(500);
        // Exactly one new status check: the one that gave stream 44.
        assertEquals(checks + 1, requestCount("GET /api/channel/4?"));
    }

    @Test
    public void aStatusAnswerAfterTheScreenStopsStartsNothingAndTheNextStartChecksAgain() {
        open(3);
        assertTrue(shows("server_massage: Канал на профилактике"));
        // io work is held in a TestScheduler, so the status answer arrives only when triggered,
        // after the screen has stopped.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        int plays = requestCount("GET /hls/4/44/index.m3u8");
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        videoController.pause().stop();
        // Releasing the held work after stop must not start stream 44.
        io.triggerActions();
        AppHost.run(500);
        assertEquals(plays, requestCount("GET /hls/4/44/index.m3u8"));

        // With the real scheduler back, starting again checks the status afresh and plays.
        RxJavaPlugins.reset();
        videoController.start();
        assertTrue(AppHost.runUntil(() -> requestCount("GET /hls/4/44/index.m3u8") > plays));
    }

    @Test
    public void lostSourceShowsItsDialogAndAutoRestartsAtMostThreeTimesAnHour() throws Exception {
        open(1);
        // The count is static and carries over between tests; setting it to 0 gives this test the
        // full three auto restarts.
        Field count = VideoFragment.class.getDeclaredField("sourceLostCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        Field auto = SourceLostDialog.class.getDeclaredField("autoRestart");
        auto.setAccessible(true);

        fragment.getPresenter().sourceLost();
        AppHost.run(50);
        SourceLostDialog first = (SourceLostDialog) ShadowDialog.getLatestDialog();
        assertTrue(auto.getBoolean(first));
        int status = requestCount("GET /api/channel/1?");
        // Left alone, it counts down from 10 and restarts the channel, with the app still running.
        AppHost.run(9000);
        assertTrue(AppHost.runUntil(() -> requestCount("GET /api/channel/1?") > status));
        assertFalse(first.isShowing());
        assertFalse(video.isFinishing());

        // Losses 2 and 3 still restart on their own; the fourth within the hour does not.
        for (int lost = 2; lost <= 4; lost++) {
            fragment.getPresenter().sourceLost();
            AppHost.run(50);
            SourceLostDialog dialog = (SourceLostDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(lost <= 3, auto.getBoolean(dialog));
        }
        ((SourceLostDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sourcelost_playlist_button).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void lostSourceWhileOfflineShowsTheNoInternetDialog() {
        open(1);
        ConnectivityManager connectivity = (ConnectivityManager) video.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        fragment.getPresenter().sourceLost();
        AppHost.run(50);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(AppHost.screen(video).contains("Нет подключения к интернету"));
    }

    @Test
    public void imageBannerShowsThenHidesAndVideoBannerPlaysBeforeTheChannel() {
        open(1);
        assertTrue(logged("GET /banners/image.png"));
        assertTrue(shows("imageBanner: [image]"));
        // The image banner goes away on its own after its duration.
        assertTrue(AppHost.runUntil(() -> !AppHost.screen(video).contains("imageBanner")));

        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(logged("GET /banners/video.ts"));
        int before = requestCount("GET /hls/2/22/index.m3u8");
        // The channel's own stream is requested after the video banner.
        assertTrue(AppHost.runUntil(() -> requestCount("GET /hls/2/22/index.m3u8") > before));

        // Leaving and coming back keeps one banner player: the earlier start's one is released.
        long players = playerThreads();
        videoController.pause().stop().start().resume();
        // Playback threads after the restart cycle may not outnumber those before it.
        assertTrue(AppHost.runUntil(() -> playerThreads() <= players));
    }

    /**
     * Counts ExoPlayer playback threads by their thread name.
     */
    private static long playerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ExoPlayer:Playback")).count();
    }

    @Test
    public void castingSkipsAChannelWithNoStreams() throws Exception {
        open(1);
        ChannelList channels = MobileTvApplication.instance.getChannelList();
        // Channel 1 has no streams when the cast session starts.
        channels.getChannelByNumber(1).updateStreams(new ArrayList<>());
        Field listener = VideoFragment.class.getDeclaredField("mSessionManagerListener");
        listener.setAccessible(true);
        ((SessionManagerListener) listener.get(fragment)).onSessionStarted(null, "session");
        // With nothing to cast, casting is not marked as playing.
        assertFalse(MobileTvApplication.instance.isPlayChromeCast);

        // While casting, switching to a channel with no streams shows it and casts nothing.
        MobileTvApplication.instance.isPlayChromeCast = true;
        channels.getChannelByNumber(2).updateStreams(new ArrayList<>());
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertTrue(shows("video_name_of_channel: 2. Кино Плюс"));
    }

    @Test
    public void theNewestP2pPlayerKeepsTheEngineEventsWhenAnOlderOneIsReleased() {
        open(1);
        // Two players exist; the listener is set only on the newer one.
        P2pPlayer older = new P2pPlayer(video);
        P2pPlayer newer = new P2pPlayer(video);
        newer.setListener(fragment.getPresenter());
        older.destroy();
        // A source-loss status must still reach the newer player's listener after the older is
        // destroyed, and show the dialog.
        MobileTvApplication.instance.paromThread.changeStatus(VideoDataThread.SOURCE_LOST_STATE);
        AppHost.run(50);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SourceLostDialog);
    }

    @Test
    public void openChannelIsReportedToTheViewingStats() {
        open(4);
        // "ping 4" in the service's action log shows that the opened channel was reported.
        assertTrue(AppHost.runUntil(() -> service.actions().contains("ping 4")));
        JsonObject subscription = service.subscriptions().stream()
                .filter(s -> s.get("channel_id").getAsInt() == 4).findFirst().get();
        JsonObject stats = subscription.getAsJsonObject("stats");
        assertEquals(24, stats.get("app_version").getAsInt());
        assertEquals("android", stats.get("os").getAsString());
        assertEquals(new MobileTvSettings().getUserId(), stats.get("user_id").getAsString());
    }

    @Test
    public void castContextGetsItsOptionsFromTheProviderTheManifestNames() throws Exception {
        // Reads the options-provider class name from the manifest's meta-data.
        String provider = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("tv.bririlio", android.content.pm.PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        assertEquals(CastOptionsProvider.class.getName(), provider);
        assertEquals(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID,
                new CastOptionsProvider().getCastOptions(RuntimeEnvironment.getApplication()).getReceiverApplicationId());
    }

    @Test
    public void sleepDialogAppearsAfterTheTimerAndLeavesTheScreenAfterItsCountdown() {
        // Computation work runs on a TestScheduler, so timer minutes pass without real waiting.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        open(1);

        // One virtual minute brings up the sleep dialog.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppHost.run(50);
        SleepDialog dialog = (SleepDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // OK restarts the timer; the next minute brings the dialog back.
        dialog.findViewById(R.id.buttonRestart).performClick();
        assertFalse(dialog.isShowing());
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppHost.run(50);
        // A new dialog instance is showing, not the old one reopened.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        // 31 more seconds let the dialog's countdown run out, after which the task is moved to the
        // back.
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        AppHost.run(50);
        assertTrue(shadowOf(video).isTaskMovedToBack());
    }
}
