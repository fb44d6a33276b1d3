/*
 * Collects a channel number typed one digit at a time, from number keys or addNum, and shows it
 * padded to three places. The dialog shows itself on the first digit. After 2 s with no new digit,
 * the listener receives the number and the count starts again from 0. dismiss cancels a pending
 * report.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import tv.bririlio.R;

public class FastChangeChannelByNumber extends Dialog {
    TextView text;
    /**
     * Built from decimal digits. It stays within 0–999, because addNum refuses more digits once
     * the value is above 99.
     */
    private int number;
    Timer timer;
    EventListener listener;

    public FastChangeChannelByNumber(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_fast_change_channel);
        text = findViewById(R.id.textView);
    }

    /**
     * Each digit restarts a 2000 ms countdown, so the choice is reported 2 s after the last digit.
     * The TimerTask hands the report and the reset to the UI thread, where digits are added.
     */
    private void timerStart(){
        timerStop();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener !=null) listener.userChoice(number);
                        number = 0;
                    }
                });
            }
        },2000);
    }

    private void timerStop(){
        // Cancelling drops the pending report only; number is not reset here.
        if(timer != null) timer.cancel();
    }

    public void addNum(int key){
        // Example: after 1, 2, 3 the number is 123, which is above 99, so a fourth digit is
        // dropped. At 99 one more digit still fits, giving at most 999.
        if(number>99) return;
        if(getWindow().getDecorView() == null) return;
        number *= 10;
        number += key;
        // %03d pads with zeros: typing 7 shows "007" and then 71 shows "071".
        text.setText(String.format("%03d", number));
        // Shows the dialog for the first digit, or again after it was hidden.
        if(!isShowing() || getWindow().getDecorView().getVisibility() != View.VISIBLE) show();
        timerStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        timerStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys other than 0–9 get the default handling. Digit keys are consumed on both down and
        // up but counted only on ACTION_UP, so one press adds one digit.
        if (event.getKeyCode() < KeyEvent.KEYCODE_0 || event.getKeyCode() > KeyEvent.KEYCODE_9) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP) addNum(event.getKeyCode() - KeyEvent.KEYCODE_0);
        return true;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public interface EventListener{
        public void userChoice(int number);
    }
}
