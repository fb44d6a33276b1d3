/*
 * Lets the user choose a video quality of 500 or 1000. Two radio buttons are kept mutually
 * exclusive by their checked-change listeners, and the selected value is written to
 * MobileTvSettings at once. A stored value other than 500 shows as 1000.
 */
package tv.bririlio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;

public class VideoQualityDialog extends Dialog {
    MobileTvSettings settings = new MobileTvSettings();
    RadioButton quality500;
    RadioButton quality1000;

    public VideoQualityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_video_quality);

        quality500 = findViewById(R.id.quality_500);
        quality1000 = findViewById(R.id.quality_1000);

        if(settings.getVideoQuality()!=500){//год его знаем мало ли чо
            quality500.setChecked(false);
            quality1000.setChecked(true);
        }else{
            quality500.setChecked(true);
            quality1000.setChecked(false);
        }

        // The listeners are attached after the initial checks, so showing the saved value doesn't
        // write it back.
        quality500.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking 500 unchecks 1000, which calls 1000's listener with false. Because 500
                // is now checked, that listener leaves it alone, and then 500 is saved.
                if(b){
                    quality1000.setChecked(false);
                    settings.setVideoQuality(500);
                }else{
                    // If 500 ends up unchecked while 1000 isn't checked either, 500 is checked
                    // again, so one option always stays selected.
                    if(!quality1000.isChecked()) quality500.setChecked(true);
                }
            }
        });

        quality1000.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    quality500.setChecked(false);
                    settings.setVideoQuality(1000);
                }else{
                    if(!quality500.isChecked()) quality1000.setChecked(true);
                }
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the resize applies to the window that is showing.
        doKeepDialog(this);
    }
}
