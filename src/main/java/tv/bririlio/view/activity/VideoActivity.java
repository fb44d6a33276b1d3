/*
 * Hosts VideoFragment and maps remote keys onto it. Channel keys and D-pad up and down switch
 * channel, OK toggles the info panel, and Menu toggles the video size panel. Released digit keys
 * feed FastChangeChannelByNumber, whose chosen number is looked up in the application's
 * ChannelList. Every dispatched key or touch restarts the sleep timer, which runs from onResume to
 * onPause. When it fires, a SleepDialog either restarts the timer on cancel or has the fragment
 * exit. The application's openActivity and closeActivity calls bracket onCreate and onDestroy.
 */
package tv.bririlio.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.R;
import tv.bririlio.SleepTimer;
import tv.bririlio.dialog.FastChangeChannelByNumber;
import tv.bririlio.dialog.SleepDialog;
import tv.bririlio.model.Channel;
import tv.bririlio.model.ChannelList;
import tv.bririlio.view.fragment.VideoFragment;

/**
 * The video screen: hosts VideoFragment and turns the remote's keys into its actions. The sleep
 * timer runs while the screen shows and restarts on every key or touch.
 */
public class VideoActivity extends AppCompatActivity implements SleepTimer.Events {
    /**
     * Seconds the sleep dialog counts down before the screen is left.
     */
    private static final long SLEEP_COUNTDOWN_SEC = 30;

    private VideoFragment videoFragment;
    private FastChangeChannelByNumber fastChangeChannel;
    private final SleepTimer sleepTimer = new SleepTimer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((MobileTvApplication) getApplication()).openActivity();

        // A fragment kept by the fragment manager under the "video" tag is reused, so recreation
        // does not stack a second one in the container.
        videoFragment = (VideoFragment) getFragmentManager().findFragmentByTag("video");
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
            // replace removes anything already in video_container before adding the new fragment
            // under the tag looked up above.
            getFragmentManager().beginTransaction().replace(R.id.video_container, videoFragment, "video").commit();
        }

        fastChangeChannel = new FastChangeChannelByNumber(this);
        fastChangeChannel.setListener(new FastChangeChannelByNumber.EventListener() {
            @Override
            public void userChoice(int number) {
                openChannelByNumber(number);
            }
        });
        // The listener is set here, before onResume first starts the timer.
        sleepTimer.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sleepTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer stops while the screen is hidden, so timeToSleep cannot fire in the
        // background.
        sleepTimer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The number-entry dialog is closed together with the activity that owns it.
        fastChangeChannel.dismiss();
        ((MobileTvApplication) getApplication()).closeActivity();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The restart runs before dispatch, so every key counts as activity even when a view
        // consumes it.
        sleepTimer.restart();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        sleepTimer.restart();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the size panel is open the arrows and OK move through its options.
        boolean arrowsFree = !videoFragment.isVideoSizePanelVisible();
        switch (keyCode) {
            // When arrowsFree is true, DPAD_UP falls through to the CHANNEL_UP branch. When the
            // size panel is open, break hands the key to super.onKeyDown instead.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!arrowsFree) break;
            case KeyEvent.KEYCODE_CHANNEL_UP:
                videoFragment.getPresenter().playChannelUp();
                return true;
            // DPAD_DOWN follows the same fall-through rule into CHANNEL_DOWN.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!arrowsFree) break;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                videoFragment.getPresenter().playChannelDown();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (!arrowsFree) break;
                videoFragment.toggleInfoPanel();
                return true;
            // Menu is handled whatever the panel state, so it both opens and closes the size
            // panel.
            case KeyEvent.KEYCODE_MENU:
                videoFragment.toggleVideoSizePanel();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Digits act on key up. Because KEYCODE_0 to KEYCODE_9 are consecutive, subtracting
        // KEYCODE_0 gives the digit, so KEYCODE_7 yields 7.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            fastChangeChannel.addNum(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * An unknown number leaves the current channel playing.
     */
    private void openChannelByNumber(int number) {
        ChannelList list = ((MobileTvApplication) getApplication()).getChannelList();
        Channel channel = list.getChannelByNumber(number);
        if (channel != null) {
            // The chosen channel becomes current in the shared list before toChannel, which
            // receives no channel argument.
            list.setCurrentChannelId(channel.getId());
            videoFragment.getPresenter().toChannel();
        }
    }

    @Override
    public void timeToSleep() {
        // Each firing builds a new dialog that counts down SLEEP_COUNTDOWN_SEC, which is 30
        // seconds.
        new SleepDialog(SLEEP_COUNTDOWN_SEC, this).setListener(new SleepDialog.Events() {
            @Override
            public void onCancel() {
                // Cancelling starts a full new timer period instead of dismissing the sleep for
                // good.
                sleepTimer.restart();
            }

            @Override
            public void onSleep() {
                videoFragment.exitApp();
            }
        }).show();
    }
}
