/*
 * Shows a settings window with two groups of radio buttons: video scaling (saved as 0, 1 or 2) and
 * interface type (saved as "mobile" or "tv"), both through MobileTvSettings. Each button's click
 * listener unchecks the other buttons of its group by hand and writes the setting at once, so
 * there is no apply step. The constructor shows the saved values when the dialog is built, and
 * picking an interface opens a RestartDialog. show resizes the window to wrap its content after it
 * appears.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;

public class ConfigureDialog extends Dialog {
    private String LOG_TAG = "ConfigureDialog";
    /**
     * Each setter call saves immediately; the dialog keeps no copy of the choices.
     */
    MobileTvSettings settings = new MobileTvSettings();
    RadioButton normalVideo;
    RadioButton fitVideo;
    RadioButton cropVideo;
    RadioButton mobileInterface;
    RadioButton tvInterface;

    public ConfigureDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings_dialog_view);
        normalVideo = findViewById(R.id.settings_normal_video);
        normalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking the other two leaves one scaling mode checked, and mode 0 is saved at
                // once.
                fitVideo.setChecked(false);
                cropVideo.setChecked(false);
                settings.setVideoType(0);
            }
        });
        // fitVideo is assigned after normalVideo's listener is attached; that listener reads the
        // field only when clicked, by which time all three buttons are found.
        fitVideo = findViewById(R.id.settings_fit_video);
        fitVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalVideo.setChecked(false);
                cropVideo.setChecked(false);
                settings.setVideoType(1);
            }
        });
        cropVideo = findViewById(R.id.settings_crop_video);
        cropVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitVideo.setChecked(false);
                normalVideo.setChecked(false);
                settings.setVideoType(2);
            }
        });
        // hide keeps the dialog instance, so it can be shown again with its current checks.
        findViewById(R.id.config_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // A saved value outside 0–2 checks the normal button but leaves the stored value
        // unchanged.
        switch (settings.getVideoType()){
            case 0: normalVideo.setChecked(true); break;
            case 1: fitVideo.setChecked(true); break;
            case 2: cropVideo.setChecked(true); break;
            default: normalVideo.setChecked(true); break;
        }
        initPlayerButtons();
    }

    /**
     * Copies the window's current attributes and sets only width and height to WRAP_CONTENT, so
     * the window takes its content's size instead of the size it was given. It needs the window
     * that super.show() has set up.
     */
    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private void initPlayerButtons(){
        mobileInterface = findViewById(R.id.settings_interface_mobile);
        tvInterface = findViewById(R.id.settings_interface_tv);
        // select default
        if(settings.getTypeInterface().equals("tv")){
            mobileInterface.setChecked(false);
            tvInterface.setChecked(true);
        }else{
            mobileInterface.setChecked(true);
            tvInterface.setChecked(false);
        }
        mobileInterface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileInterface.setChecked(true);
                tvInterface.setChecked(false);
                settings.setInterfaceType("mobile");
                // The choice is saved before the prompt opens, so closing the prompt without
                // restarting keeps it. Every click opens a new RestartDialog, even on the option
                // already selected.
                showRestartDialog();
            }
        });
        tvInterface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileInterface.setChecked(false);
                tvInterface.setChecked(true);
                settings.setInterfaceType("tv");
                showRestartDialog();
            }
        });
    }

    private void showRestartDialog() {
        RestartDialog dialog = new RestartDialog(getContext());
        dialog.show();
    }


    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the resize applies to the window that is showing.
        doKeepDialog(this);
    }

}
