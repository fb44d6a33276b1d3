/*
 * Drives PlaylistActivity under Robolectric against the local TvService from AppHost. The tests
 * cover the channel grid, the error dialog when the playlist request fails, and group and
 * favourite choices that survive a simulated restart. They also cover the settings dialogs and
 * opening a channel by click or typed number. Each test starts the activity and waits with
 * AppHost.runUntil for the asynchronous load before asserting. tearDown turns the service's
 * playlist failure off again so later tests get a working playlist.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tv.bririlio.databinding.ChannelViewTvBinding;
import tv.bririlio.dialog.ConfigureDialog;
import tv.bririlio.dialog.ManageFavoriteListDialog;
import tv.bririlio.dialog.RestartDialog;
import tv.bririlio.dialog.VideoQualityDialog;
import tv.bririlio.model.Channel;
import tv.bririlio.view.activity.VideoActivity;
import tv.bririlio.view.activity.PlaylistActivity;
import tvservice.TvService;

@RunWith(HostRunner.class)
public class PlaylistScreenTest {
    private TvService service;

    @Before
    public void setUp() {
        service = AppHost.service();
        // With checkActivities on, starting an intent that no activity resolves throws, so a wrong
        // target shows up as an error.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        // Reset here rather than in the failing tests, so it still runs when an assertion fails
        // midway.
        service.setPlaylistFailing(false);
    }

    private PlaylistActivity start() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully on
        // screen when returned.
        return Robolectric.buildActivity(PlaylistActivity.class).setup().get();
    }

    @Test
    public void startSetsUpCrashReportingThenOpensThePlaylist() {
        // Resolving the launcher intent from the manifest shows that the playlist screen is the
        // entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.bririlio");
        assertEquals(PlaylistActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<PlaylistActivity> first = Robolectric.buildActivity(PlaylistActivity.class, launch).setup();
        PlaylistActivity activity = first.get();

        // Creating the activity must have initialised crash reporting and started paromThread.
        assertTrue(ACRA.INSTANCE.isInitialised());
        assertTrue(MobileTvApplication.instance.paromThread != null);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity).contains("grid_view")));
        // The service's playlist has five channels.
        assertTrue(AppHost.runUntil(() -> gridSize(activity) == 5));

        // Back leaves the process and its channel list; the next launch shows the grid at once.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        // The first instance is driven through to destroy before the second is built, as it would
        // be on leaving.
        first.pause().stop().destroy();
        PlaylistActivity again = Robolectric.buildActivity(PlaylistActivity.class, launch).setup().get();
        // No wait here: the grid must hold all five channels as soon as the new instance is set
        // up.
        assertEquals(5, gridSize(again));
    }

    @Test
    public void gridShowsEachChannelWithItsProgrammeAndScreenshot() {
        PlaylistActivity activity = start();

        // Waiting also for channel 5's icon request makes sure every tile has been bound before
        // the screen is read.
        assertTrue(AppHost.runUntil(() -> MobileTvApplication.instance.getChannelList().getChannelsCount() == 5
                && service.requests().stream().anyMatch(r -> r.startsWith("GET /icon/5.png"))));
        String screen = AppHost.screen(activity);
        for (Channel channel : MobileTvApplication.instance.getChannelList().getAllChannels()) {
            assertFalse(channel.getCurrentTvProgText().isEmpty());
            // Each tile shows the channel name directly followed by a text view with its
            // programme; the whole screen dump is the failure message.
            assertTrue(screen, screen.contains(channel.getName() + "\nAppCompatTextView: " + channel.getCurrentTvProgText()));
        }
    }

    @Test
    public void tvInterfaceShowsTheTvGrid() {
        // The interface type is stored before start, so the activity reads it while it is created.
        new MobileTvSettings().setInterfaceType("tv");
        PlaylistActivity activity = startLoaded();
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        // The first tile's binding class shows which tile layout the adapter inflated.
        assertTrue(DataBindingUtil.getBinding(grid.getChildAt(0)) instanceof ChannelViewTvBinding);
    }

    @Test
    public void failedLoadShowsTheErrorDialogAndRetryLoadsAgain() {
        // While failing, the service answers the playlist request with HTTP 503, and the dialog
        // text carries that status.
        service.setPlaylistFailing(true);
        PlaylistActivity activity = start();

        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("alertTitle: Ошибка") && screen.contains("Error load playlist HTTP 503"));
        assertEquals("Выход", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Failure is switched off before retry, so the second request succeeds and a channel name
        // from the list appears.
        service.setPlaylistFailing(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity).contains("Музыка")));
    }

    @Test
    public void exitOnTheErrorDialogClosesTheApp() {
        service.setPlaylistFailing(true);
        PlaylistActivity activity = start();

        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Exit may finish the activity through posted work, hence the wait rather than a direct
        // check.
        assertTrue(AppHost.runUntil(activity::isFinishing));
    }

    private PlaylistActivity startLoaded() {
        PlaylistActivity activity = start();
        // Both the model and the grid adapter must be filled, since the list can load before the
        // grid is bound.
        assertTrue(AppHost.runUntil(() -> MobileTvApplication.instance.getChannelList().getChannelsCount() > 0
                && gridSize(activity) > 0));
        return activity;
    }

    /** The next start: a new process has no channel list yet. */
    private PlaylistActivity restart() {
        // Clearing the list forces the next start to parse a fresh playlist, so what is checked
        // afterwards comes from saved settings, not channels kept in memory.
        MobileTvApplication.instance.setChannelList(null);
        return startLoaded();
    }

    private static int gridSize(PlaylistActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.grid_view)).getAdapter().getItemCount();
    }

    private static void chooseGroup(PlaylistActivity activity, int position) {
        RecyclerView groups = activity.findViewById(R.id.listView);
        // Scrolling first makes sure the row at that position is laid out;
        // findViewHolderForAdapterPosition returns null for rows without a view.
        groups.scrollToPosition(position);
        AppHost.run(50);
        groups.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Running briefly after the click lets the grid's adapter refresh before it is counted.
        AppHost.run(50);
    }

    @Test
    public void chosenGroupFiltersTheGridAndOpensOnTheNextStart() {
        PlaylistActivity activity = startLoaded();
        assertEquals(5, gridSize(activity));

        // The drawer lists All, the service's three groups and Favourites; "Кино" is the third.
        chooseGroup(activity, 2);
        // The Кино group holds two of the five channels.
        assertEquals(2, gridSize(activity));
        String screen = AppHost.screen(activity);
        assertTrue(screen.contains("Кино Плюс") && screen.contains("Мультландия") && !screen.contains("Музыка"));

        PlaylistActivity next = restart();
        // The chosen group is restored on the next start, so the grid opens filtered.
        assertEquals(2, gridSize(next));
    }

    @Test
    public void favouritesAreSavedShownAsAGroupAndRestoredOnTheNextStart() {
        PlaylistActivity activity = startLoaded();
        activity.findViewById(R.id.manage_preference_list).performClick();
        ManageFavoriteListDialog dialog = (ManageFavoriteListDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list);
        // getView builds a detached row, which is enough for performItemClick; rows 0 and 2 mark
        // channels 1 and 3.
        for (int position : new int[]{0, 2}) {
            View row = list.getAdapter().getView(position, null, list);
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        // Settings keep the favourite ids as a JSON array.
        assertEquals("[1,3]", new MobileTvSettings().getFavoriteChannels());

        // Position 4 is Favourites, after All and the three groups.
        chooseGroup(activity, 4);
        assertEquals(2, gridSize(activity));

        restart();
        for (Channel channel : MobileTvApplication.instance.getChannelList().getAllChannels()) {
            // Only ids 1 and 3 come back as favourites after the restart; the channel name labels
            // any failure.
            assertEquals(channel.getName(), channel.getId() == 1 || channel.getId() == 3, channel.isFavorite());
        }
    }

    @Test
    public void drawerOpensTheSettingsDialogsAndTheirChoicesAreStored() {
        PlaylistActivity activity = startLoaded();
        MobileTvSettings settings = new MobileTvSettings();

        activity.findViewById(R.id.video_config).performClick();
        ConfigureDialog configure = (ConfigureDialog) ShadowDialog.getLatestDialog();
        configure.findViewById(R.id.settings_crop_video).performClick();
        // The crop choice is stored as video type 2.
        assertEquals(2, settings.getVideoType());
        configure.findViewById(R.id.settings_interface_tv).performClick();
        assertEquals("tv", settings.getTypeInterface());
        // Changing the interface type asks for a restart, so a RestartDialog becomes the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RestartDialog);

        activity.findViewById(R.id.video_quality).performClick();
        VideoQualityDialog quality = (VideoQualityDialog) ShadowDialog.getLatestDialog();
        quality.findViewById(R.id.quality_500).performClick();
        assertEquals(500, settings.getVideoQuality());
    }

    @Test
    public void clickOrTypedNumberOpensTheChannelAndAnUnknownNumberDoesNothing() {
        PlaylistActivity activity = startLoaded();
        RecyclerView grid = activity.findViewById(R.id.grid_view);
        // Position 1 is the second tile, channel id 2, which becomes the current channel.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, MobileTvApplication.instance.getChannelList().getCurrentChannelId());

        // Typing 1 then 0 selects channel number 10, which has id 5 in the service's playlist.
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Typed digits act only after a delay, hence the wait for the started activity.
        assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(5, MobileTvApplication.instance.getChannelList().getCurrentChannelId());
        // Consumes that intent, so the final null check sees only what typing 7 might start.
        shadowOf(activity).getNextStartedActivity();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        // 2500 ms lets any digit delay pass; number 7 names no channel, so nothing may start.
        AppHost.run(2500);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
