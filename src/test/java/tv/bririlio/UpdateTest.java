/*
 * Covers self-update against the local service. A playlist advertising a newer version code leads
 * to an offer dialog, then ApkUpdateActivity downloads the package into the external cache and
 * sends an install intent. The tests also cover the error screen for a failed download and the two
 * ways a denied write permission is handled. Tests change the service's advertised version code,
 * and tearDown sets it back to the build's own so other tests see no update.
 */
package tv.bririlio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tv.bririlio.view.activity.PlaylistActivity;
import tv.updater.ApkUpdateActivity;
import tv.updater.ui.apkupdate.ApkUpdateFragment;
import tvservice.TvService;

@RunWith(HostRunner.class)
public class UpdateTest {
    private TvService service;
    private Application app;

    @Before
    public void setUp() {
        service = AppHost.service();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the build's own version code, so later tests are offered no update.
        service.setVersionCode(BuildConfig.VERSION_CODE);
    }

    private ApkUpdateActivity update(String url) {
        // Opens the download screen directly with the given URL, skipping the playlist.
        Intent intent = new Intent(app, ApkUpdateActivity.class).putExtra(ApkUpdateFragment.ARG_DOWNLOAD_URL, url);
        return Robolectric.buildActivity(ApkUpdateActivity.class, intent).setup().get();
    }

    private static boolean shows(ApkUpdateActivity activity, String text) {
        return AppHost.runUntil(() -> AppHost.screen(activity).contains(text));
    }

    @Test
    public void newerPlaylistLeadsToTheDownloadAndTheInstallRequest() {
        // One above the running build's code makes the service's version newer.
        service.setVersionCode(BuildConfig.VERSION_CODE + 1);
        shadowOf(app).checkActivities(true);
        // Granting storage write up front lets the download start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlaylistActivity playlist = Robolectric.buildActivity(PlaylistActivity.class).setup().get();

        // No separate updater app is installed, so the app asks itself.
        assertTrue(AppHost.runUntil(() -> AppHost.screen(playlist).contains("Доступно новое обновление")));
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        Intent intent = shadowOf(playlist).getNextStartedActivity();
        assertEquals(ApkUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(serverUrl() + "/download/bririlio.apk", intent.getStringExtra(ApkUpdateFragment.ARG_DOWNLOAD_URL));

        // The system's package installer takes the install request.
        shadowOf(app).checkActivities(false);
        // With checks off, the install intent is recorded even though nothing in the test
        // environment resolves it.
        ApkUpdateActivity activity = Robolectric.buildActivity(ApkUpdateActivity.class, intent).setup().get();
        assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertTrue(service.requests().contains("GET /download/bririlio.apk"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File saved = new File(activity.getExternalCacheDir(), "tv.bririlio.apk");
        // 256 * 1024 is 262144 bytes; a larger file shows the download was saved to disk.
        assertTrue(saved.length() > 256 * 1024);
        assertTrue(AppHost.screen(activity), AppHost.screen(activity).contains("Загрузка обновления"));
    }

    private static String serverUrl() {
        return tv.bririlio.http.HttpApi.Companion.getServerUrl().replaceAll("/$", "");
    }

    @Test
    public void failedDownloadShowsTheErrorWithRestartAndExit() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApkUpdateActivity activity = update(serverUrl() + "/download/missing.apk");

        // The service has no such file and answers 404, which the status line shows.
        assertTrue(shows(activity, "update_status: HTTP 404"));
        String screen = AppHost.screen(activity);
        // On error only restart and exit are offered; the continue button and progress bar are
        // absent.
        assertTrue(screen, screen.contains("update_title: Error update") && screen.contains("update_restart")
                && screen.contains("update_exit") && !screen.contains("update_continue") && !screen.contains("update_progress"));
        activity.findViewById(R.id.update_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedWritePermissionExplainsWithContinueOrPointsToTheSettings() {
        // No permission is granted here, so the screen requests it with the fragment's request
        // code.
        ApkUpdateActivity activity = update(serverUrl() + "/download/bririlio.apk");
        assertEquals(ApkUpdateFragment.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // With a rationale to show, a denial brings up the explanation and a continue button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], true);
        activity.onRequestPermissionsResult(ApkUpdateFragment.PERMISSION_REQUEST_CODE, permission, denied);
        assertTrue(shows(activity, "update_continue"));
        assertTrue(AppHost.screen(activity).contains("Разрешите запись в память"));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], false);
        // With no rationale to show, a denial offers the app's system settings instead.
        activity.onRequestPermissionsResult(ApkUpdateFragment.PERMISSION_REQUEST_CODE, permission, denied);
        assertTrue(shows(activity, "update_settings"));
        activity.findViewById(R.id.update_settings).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
