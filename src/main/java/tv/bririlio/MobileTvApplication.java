/*
 * Application object that publishes itself through a static field, sets up crash reporting before
 * onCreate, and owns app-wide state. That state is the ParomThread, the current channel list and a
 * count of open activities. Other classes, such as MobileTvSettings, reach it through the static
 * instance, so they work only after onCreate has run.
 */
package tv.bririlio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hosopy.actioncable.Consumer;

import java.util.List;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.HttpSenderConfigurationBuilder;
import org.acra.data.StringFormat;

import tv.bririlio.http.HttpApi;
import tv.bririlio.model.ChannelList;
import tv.bririlio.video_player.ParomThread;

public class MobileTvApplication extends Application {

    /**
     * Set in onCreate and null before then; MobileTvSettings dereferences it in its constructor.
     */
    public static MobileTvApplication instance;
    @Nullable
    private ChannelList channelList = null;

    public ParomThread paromThread;

    Consumer consumer;

    /**
     * Raised by openActivity and lowered by closeActivity; callers must pair the two calls so that
     * it reaches 0 only when the last activity closes.
     */
    int activityCount = 0;

    public boolean isPlayChromeCast = false;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);

        try {
            // attachBaseContext runs before onCreate, so crashes during startup are already
            // reported. Any exception is swallowed, and the app then starts without crash
            // reporting.
            CoreConfigurationBuilder builder = new CoreConfigurationBuilder(this);
            builder.withBuildConfigClass(BuildConfig.class)
                    .withReportFormat(StringFormat.JSON)
                    .withLogcatArguments("-t", "1000", "-v", "time");

            // Reports are sent as JSON, with the last 1000 logcat lines, to the server URL
            // followed by "/crash?c=3".
            builder.getPluginConfigurationBuilder(HttpSenderConfigurationBuilder.class)
                .withUri(HttpApi.Companion.getServerUrl()+"/crash?c=3")
                .withEnabled(true);

            ACRA.init(this, builder);
        }catch (Exception ignored) {}
    }



    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        paromThread = new ParomThread(this.getApplicationContext());
    }


    public ChannelList getChannelList() {
        return channelList;
    }

    public void setChannelList(@Nullable ChannelList channelList) {
        this.channelList = channelList;
    }


    public void openActivity() {
        activityCount += 1;

    }

    public void closeActivity() {
        activityCount -= 1;

        // Only an exact 0 triggers destroy; unbalanced calls that drive the count negative skip
        // it.
        if (activityCount == 0){
            destroy();
        }

    }

    public void destroy() {
        Log.e("app", "destroy");

    }


    public static boolean isApplicationSentToBackground(final Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for just the top task; the result is true only when a task exists and its top
        // activity belongs to another package, and false when the list is empty.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        return !tasks.isEmpty()
                && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

}
