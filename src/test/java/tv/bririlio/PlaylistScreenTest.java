package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.bririlio.model.Channel;
import tv.bririlio.view.activity.PlaylistActivity;
import tvservice.TvService;

@RunWith(HostRunner.class)
public class PlaylistScreenTest {
    private TvService service;

    @Before
    public void setUp() {
        service = AppHost.service();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @After
    public void tearDown() {
        service.setPlaylistFailing(false);
    }

    private PlaylistActivity start() {
        return Robolectric.buildActivity(PlaylistActivity.class).setup().get();
    }

    @Test
    public void startSetsUpCrashReportingThenOpensThePlaylist() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tv.bririlio");
        assertEquals(PlaylistActivity.class.getName(), launch.getComponent().getClassName());

        PlaylistActivity activity = start();

        assertTrue(ACRA.INSTANCE.isInitialised());
        assertTrue(MobileTvApplication.instance.paromThread != null);
        assertTrue(AppHost.runUntil(() -> AppHost.screen(activity).contains("grid_view")));
    }

    @Test
    public void gridShowsEachChannelWithItsProgrammeAndScreenshot() {
        PlaylistActivity activity = start();

        assertTrue(AppHost.runUntil(() -> MobileTvApplication.instance.getChannelList().getChannelsCount() == 5
                && service.requests().stream().anyMatch(r -> r.startsWith("GET /icon/5.png"))));
        String screen = AppHost.screen(activity);
        for (Channel channel : MobileTvApplication.instance.getChannelList().getAllChannels()) {
            assertFalse(channel.getCurrentTvProgText().isEmpty());
            assertTrue(screen, screen.contains(channel.getName() + "\nAppCompatTextView: " + channel.getCurrentTvProgText()));
        }
    }

    @Test
    public void failedLoadShowsTheErrorDialogAndRetryLoadsAgain() {
        service.setPlaylistFailing(true);
        PlaylistActivity activity = start();

        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("alertTitle: Ошибка") && screen.contains("Error load playlist HTTP 503"));
        assertEquals("Выход", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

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
        assertTrue(AppHost.runUntil(activity::isFinishing));
    }
}
