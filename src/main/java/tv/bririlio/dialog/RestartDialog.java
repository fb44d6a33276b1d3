/*
 * Asks the user whether to restart the app. All three constructors run init, which builds a
 * title-less full-screen window with a close button and a restart button. Restart sets an
 * AlarmManager alarm to open PlaylistActivity 100 ms later and then ends the process with
 * System.exit(0), so the app comes back on the playlist screen.
 */
package tv.bririlio.dialog;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.bririlio.R;
import tv.bririlio.view.activity.PlaylistActivity;

public class RestartDialog extends Dialog {

    public RestartDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public RestartDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected RestartDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_restrat);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.buttonRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // schedule the playlist screen to open shortly after the process exits
                Intent intent = new Intent(getContext(), PlaylistActivity.class);
                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request
                // code and target.
                PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(), 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                // RTC uses wall-clock time. The alarm is held by the system service, not by this
                // process, so the exit can follow at once.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis()+100, mPendingIntent);
                System.exit(0);
            }
        });
    }
}
