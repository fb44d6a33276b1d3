package tv.bririlio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the service stand-in comes up on 127.0.0.1 unless -Dtvservice=off,
 * the launcher activity starts as Android starts it, the app runs for -Dapp.seconds (default 6),
 * then the screen is printed.
 */
@RunWith(HostRunner.class)
public class AppStart {
    @Test
    public void start() throws ClassNotFoundException {
        if (!"off".equals(System.getProperty("tvservice"))) {
            AppHost.service();
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        // The launcher starts the activity the manifest names for MAIN/LAUNCHER.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        AppHost.run(1000L * Integer.getInteger("app.seconds", 6));
        System.out.println("=== screen of " + activity.getClass().getSimpleName() + " ===");
        System.out.print(AppHost.screen(activity));
    }
}
