/*
 * Shown when the playback source is lost. It offers restart, an optional low restart and a return
 * to the playlist; each click closes the dialog and calls the matching listener method. If
 * autoRestart is set before show, a timer counts down from 10 once a second, updates the restart
 * button's label and at zero acts like a restart press. The timer ticks on its own thread and
 * hands label and action work to the UI thread through the Activity. dismiss and hide stop it, and
 * the dialog can't be cancelled.
 */
package tv.bririlio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

import tv.bririlio.R;

public class SourceLostDialog extends Dialog implements View.OnClickListener {
    String tag = "SourceLostDialo";
    Button restartButton;
    Button lowRestartButton;
    Button toPlaylistButton;
    SourceLostEventListener listener;
    boolean autoRestart = false;
    boolean lowRestart = false;
    Timer autoRestartTimer = null;
    /**
     * Seconds left in the countdown. show resets it to 10, and the timer thread lowers it.
     */
    private int timeAutoRestart = 10;
    String restartText = "Повтор";
    Activity activity;

    public interface SourceLostEventListener{
        void restartButton();
        void lowRestartButton();
        void playlistButton();
    }

    public SourceLostDialog(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws; the Activity is needed later for
        // runOnUiThread.
        activity = (Activity)context;
        restartText = context.getString(R.string.dialog_button_restart);
        setContentView(R.layout.dialog_source_lost);
        restartButton = findViewById(R.id.sourcelost_restart_button);
        lowRestartButton = findViewById(R.id.sourcelost_low_restart_button);
        toPlaylistButton = findViewById(R.id.sourcelost_playlist_button);
        restartButton.setOnClickListener(this);
        lowRestartButton.setOnClickListener(this);
        toPlaylistButton.setOnClickListener(this);
        restartButton.setText(restartText);
    }

    private void startAutoRestartTimer(){
        stopAutoRestartTimer();
        autoRestartTimer = new Timer();
        autoRestartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick that arrives after the dialog is closed does nothing.
                if(!isShowing()) return;
                // Example: the first tick, after 1 s, makes the label end in "(9)"; the tenth, at
                // 10 s, reaches 0.
                timeAutoRestart--;
                restartText = getContext().getString(R.string.dialog_button_restart) + " ("+timeAutoRestart+")";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        restartButton.setText(restartText);
                    }
                });
                // At zero the timer stop, the listener and dismiss run on the UI thread, like the
                // label and the clicks; a click that came first has already dismissed the dialog.
                if(timeAutoRestart==0){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!isShowing()) return;
                            stopAutoRestartTimer();
                            if(listener!=null) listener.restartButton();
                            dismiss();
                        }
                    });
                }
            }
        },1000,1000);
    }

    private void stopAutoRestartTimer(){
        // Returns early when no timer runs, so show, dismiss and hide can always call it.
        if(autoRestartTimer == null) return;
        autoRestartTimer.cancel();
        autoRestartTimer = null;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopAutoRestartTimer();
    }

    @Override
    public void hide() {
        super.hide();
        stopAutoRestartTimer();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the buttons do nothing, not even close the dialog.
        if(listener == null) return;
        // Dismissing first stops the timer before the listener acts, so an auto restart that is
        // already posted finds the dialog closed and skips.
        dismiss();
        switch (v.getId()){
            case R.id.sourcelost_restart_button:
                listener.restartButton();
                break;
            case R.id.sourcelost_low_restart_button:
                listener.lowRestartButton();
                break;
            case R.id.sourcelost_playlist_button:
                listener.playlistButton();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches can't close it; only the buttons or the countdown do.
        setCancelable(false);
    }

    public void setAutoRestart(boolean autoRestart) {
        this.autoRestart = autoRestart;
    }

    public void setListener(SourceLostEventListener listener) {
        this.listener = listener;
    }

    public void setLowRestart(boolean lowRestart) {
        this.lowRestart = lowRestart;
    }

    @Override
    public void show(){
        super.show();
        // Resetting to 10 gives each showing a full countdown. Both flags are read here, so
        // setAutoRestart and setLowRestart must be called before show.
        timeAutoRestart = 10;
        if(autoRestart) startAutoRestartTimer(); else stopAutoRestartTimer();
        // GONE also removes the button's space from the layout.
        if(lowRestart) lowRestartButton.setVisibility(View.VISIBLE); else lowRestartButton.setVisibility(View.GONE);
    }
}
