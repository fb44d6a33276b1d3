/*
 * Plays a live TV channel full screen on a SurfaceView, draws the channel info panels, the
 * picture-size menu, the banner and the error dialogs, and acts as the view for both
 * VideoPresenter and BannerPresenter. onCreateView inflates either the "tv" layout or the phone
 * layout, and initViews copies that binding's widgets into shared fields so the rest of the class
 * never checks which layout is live. Playback starts either from onStart, when the surface already
 * exists, or from surfaceCreated. It switches between the local player and a Cast device through
 * the session listener registered in onResume. Picture sizing always goes through
 * calculateVideoView, which turns screen size, video size and scale type into margins on the
 * surface view. The banner presenter lives only between onStart and onStop.
 */
package tv.bririlio.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.bririlio.MobileTvApplication;
import tv.bririlio.MobileTvSettings;
import tv.bririlio.R;
import tv.bririlio.Updater;
import tv.bririlio.common.GlideApp;
import tv.bririlio.databinding.BannerViewBinding;
import tv.bririlio.databinding.VideoFragmentBigBinding;
import tv.bririlio.databinding.VideoFragmentBinding;
import tv.bririlio.dialog.SourceLostDialog;
import tv.bririlio.model.ChannelList;
import tv.bririlio.presenter.BannerPresenter;
import tv.bririlio.presenter.VideoPresenter;
import tv.bririlio.view.BannerView;
import tv.bririlio.view.VideoView;

/**
 * Presenter callbacks such as showLoader, showInfoPanel, showSourceLost and videoChangeSize may
 * come from non-UI threads, so those methods post their work to the activity's UI thread and most
 * of them check isAdded first.
 */
public class VideoFragment extends Fragment implements VideoView, SurfaceHolder.Callback, BannerView {
    private final static String TAG = "VideoFragment";

    /**
     * Widget references assigned by initViews from whichever binding was inflated; they stay null
     * until onCreateView has run.
     */
    RelativeLayout topMenu;
    RelativeLayout bottomMenu;
    ProgressBar loader;
    TextView serverMessage;
    ImageView menuButtonImage;

    View backButton;
    SurfaceView videoSurfaceView;
    BannerViewBinding bannerView;

    TextView currentTv;
    TextView secondTv;
    TextView thirdTv;
    TextView channelName;
    TextView date;
    TextView channelNumber;


    /**
     * Cast session manager fetched in onResume; it stays null if Cast setup threw, and onPause
     * then skips the removal.
     */
    private SessionManager mSessionManager;
    /**
     * Tracks whether the top and bottom info panels are shown; toggleInfoPanel decides between
     * hide and show from this flag alone, not from the views' visibility.
     */
    boolean isChannelInfoVisible = true;
    private Animation showBottomInfoPanel, hideBottomInfoPanel, hideTopInfoPanel, showTopInfoPanel;
    /**
     * Real display size in pixels, refreshed by getScreenSize in onCreate and on every
     * configuration change; it stays 0 if the lookup fails.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Last video frame size reported by the player, kept so rotation and scale changes can be
     * recalculated; it is 0 until the first size report.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Picture mode: 0 normal (fit), 1 full (stretch), 2 crop (fill); it is -1 while in
     * picture-in-picture. It starts from the saved setting in onCreate.
     */
    private int scaleType = 0;
    /**
     * Mode to restore when picture-in-picture ends.
     */
    private int scaleTypeOld = 0;
    /**
     * True only for the "tv" layout, which is the only one with the date and channelNumber views.
     */
    private boolean isTv = false;
    private MobileTvSettings settings = new MobileTvSettings();
    private SourceLostDialog sourceLostDialog;
    private AlertDialog internetErrorDialog;
    /**
     * Static, so the three-auto-restarts-per-hour limit is shared by every instance of this
     * fragment and survives the fragment being recreated.
     */
    private static long lastSourceLostTime = 0;
    private static int sourceLostCount = 0;

    View videoSizePanel;
    CheckBox normalVideoCheckBox;
    CheckBox cropVideoCheckBox;
    CheckBox fullVideoCheckBox;

    /**
     * After onCreateView exactly one of these two bindings is non-null; other code tests them to
     * learn which layout is in use.
     */
    VideoFragmentBigBinding videoBindingBig = null;
    VideoFragmentBinding videoBindingSmall = null;

    /**
     * Created with the fragment; it is given this view in onViewCreated and cleared in
     * onDestroyView.
     */
    private VideoPresenter videoPresenter = new VideoPresenter();
    /**
     * Background timer that hides the size menu after 10 seconds; it is null when no hide is
     * pending.
     */
    private Timer timer_hideVideoSizePanel;
    /**
     * Non-null only between onStart and onStop (or onDestroy).
     */
    private BannerPresenter bannerPresenter = null;
    /**
     * A single listener instance, so the same object that onResume adds is the one onPause
     * removes.
     */
    private final SessionManagerListener mSessionManagerListener = new SessionManagerListenerImpl();

    /**
     * Loads the four slide animations once in onCreate, before any view exists; the listeners read
     * topMenu and bottomMenu only when an animation runs, by which time initViews has filled them.
     */
    private void configureAnimation(final Activity activityContext) {
        hideBottomInfoPanel = AnimationUtils.loadAnimation(activityContext, R.anim.video_bottom);
        // Hide animations set GONE only when they end, so the panel stays visible while it slides
        // out; without this it would vanish at once.
        hideBottomInfoPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomMenu.setVisibility(RelativeLayout.GONE);
            }
        });

        hideTopInfoPanel = AnimationUtils.loadAnimation(activityContext, R.anim.video_top_panel);
        hideTopInfoPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topMenu.setVisibility(RelativeLayout.GONE);

            }
        });

        // Show animations set VISIBLE as they start, so the panel is drawn during the slide-in
        // instead of only after it.
        showTopInfoPanel = AnimationUtils.loadAnimation(activityContext, R.anim.video_top_panel_show);
        showTopInfoPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                topMenu.setVisibility(RelativeLayout.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        showBottomInfoPanel = AnimationUtils.loadAnimation(activityContext, R.anim.video_bottom_panel_show);
        showBottomInfoPanel.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                bottomMenu.setVisibility(RelativeLayout.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Fills screenWidth and screenHeight with the full physical display size, including system
     * bars, so the video can cover the whole screen.
     */
    private void getScreenSize() {
        int width, height;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        try {
            // getRealMetrics exists from API 17; older devices fall back to the display's raw size
            // methods looked up by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            } else {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                try {
                    width = (Integer) mGetRawW.invoke(display);
                    height = (Integer) mGetRawH.invoke(display);
                    screenWidth = width;
                    screenHeight = height;

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the widgets of the inflated binding into the shared fields and wires the same
     * handlers to both layouts, so the rest of the class uses the fields without caring which
     * layout is active.
     */
    void initViews() {

        // The two branches are identical apart from the binding type, because the two generated
        // binding classes have no common type holding these widgets.
        if (videoBindingBig != null) {
            bannerView = videoBindingBig.bannerView;
            loader = videoBindingBig.videoProgresBar;
            topMenu = videoBindingBig.videoTopMenu;
            bottomMenu = videoBindingBig.videoBottomMenu;
            serverMessage = videoBindingBig.serverMassage;
            backButton = videoBindingBig.videoBackButton;
            videoSurfaceView = videoBindingBig.surfaceView;
            currentTv = videoBindingBig.videoCurrentTvProg;
            channelName = videoBindingBig.videoNameOfChannel;
            secondTv = videoBindingBig.videoNextTvProg;
            thirdTv = videoBindingBig.videoLastTvProg;
            videoSizePanel = videoBindingBig.videoSizeMenu;
            menuButtonImage = videoBindingBig.currentVideoSize;
            normalVideoCheckBox = videoBindingBig.normalVideoCheckBox;
            cropVideoCheckBox = videoBindingBig.cropVideoCheckBox;
            fullVideoCheckBox = videoBindingBig.fullVideoCheckBox;

            // The three size checkboxes act as radio buttons: checking one unchecks the other two
            // through these listeners, and setX(..., false) re-checks a box if it would leave none
            // selected.
            videoBindingBig.normalVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setNormalVideo(buttonView, isChecked);
                }
            });

            videoBindingBig.fullVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setFullVideo(buttonView, isChecked);
                }
            });

            videoBindingBig.cropVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCropVideo(buttonView, isChecked);
                }
            });

            videoBindingBig.cropVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusCropItem(view, hasFocus);
                }
            });

            videoBindingBig.normalVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusNormalItem(view, hasFocus);
                }
            });

            videoBindingBig.fullVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusFullItem(v, hasFocus);
                }
            });

            // Tapping anywhere on the video toggles the info panels and also closes the size menu
            // and cancels its pending hide.
            videoBindingBig.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleInfoPanel();
                    videoSizePanel.setVisibility(View.INVISIBLE);
                    stopTimerHideVideoSizePanel();
                }
            });
        }

        // Same wiring for the phone layout.
        if (videoBindingSmall != null) {
            bannerView = videoBindingSmall.bannerView;
            loader = videoBindingSmall.videoProgresBar;
            topMenu = videoBindingSmall.videoTopMenu;
            bottomMenu = videoBindingSmall.videoBottomMenu;
            serverMessage = videoBindingSmall.serverMassage;
            backButton = videoBindingSmall.videoBackButton;
            videoSurfaceView = videoBindingSmall.surfaceView;
            currentTv = videoBindingSmall.videoCurrentTvProg;
            channelName = videoBindingSmall.videoNameOfChannel;
            secondTv = videoBindingSmall.videoNextTvProg;
            thirdTv = videoBindingSmall.videoLastTvProg;
            videoSizePanel = videoBindingSmall.videoSizeMenu;
            menuButtonImage = videoBindingSmall.currentVideoSize;
            normalVideoCheckBox = videoBindingSmall.normalVideoCheckBox;
            cropVideoCheckBox = videoBindingSmall.cropVideoCheckBox;
            fullVideoCheckBox = videoBindingSmall.fullVideoCheckBox;

            videoBindingSmall.normalVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setNormalVideo(buttonView, isChecked);
                }
            });

            videoBindingSmall.fullVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setFullVideo(buttonView, isChecked);
                }
            });

            videoBindingSmall.cropVideoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCropVideo(buttonView, isChecked);
                }
            });

            videoBindingSmall.cropVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusCropItem(view, hasFocus);
                }
            });

            videoBindingSmall.normalVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    focusNormalItem(view, hasFocus);
                }
            });

            videoBindingSmall.fullVideoCheckBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    focusFullItem(v, hasFocus);
                }
            });

            videoBindingSmall.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleInfoPanel();
                    videoSizePanel.setVisibility(View.INVISIBLE);
                    stopTimerHideVideoSizePanel();
                }
            });
        }
    }

    /**
     * Runs before onCreateView, so the screen size and stored scale type are ready when
     * onViewCreated first lays out the surface.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getScreenSize();
        configureAnimation(getActivity());
        // Restores the user's last chosen picture mode (0, 1 or 2) from the stored settings.
        scaleType = settings.getVideoType();
    }

    /**
     * Chooses the layout from the interface setting, fills the widget fields, and hooks up the
     * back and size-menu buttons, which exist in both layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The "tv" interface uses the big layout with time and channel number views. date and
        // channelNumber stay null in the phone layout, hence the isTv checks elsewhere.
        if (settings.getTypeInterface().equals("tv")) {
            isTv = true;
            videoBindingBig = DataBindingUtil.inflate(inflater, R.layout.video_fragment_big, container, false);
            date = videoBindingBig.time;
            channelNumber = videoBindingBig.number;

        } else {

            videoBindingSmall = DataBindingUtil.inflate(inflater, R.layout.video_fragment, container, false);
            // Picture-in-picture needs API 26, so the button is hidden on older systems.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                videoBindingSmall.pictureInPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideInfoPanel();
                        // After entering picture-in-picture, the home screen is launched so the
                        // activity moves behind it and keeps playing in the small window.
                        getActivity().enterPictureInPictureMode();
                        Intent setIntent = new Intent(Intent.ACTION_MAIN);
                        setIntent.addCategory(Intent.CATEGORY_HOME);
                        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(setIntent);
                    }
                });
            } else {
                videoBindingSmall.pictureInPicture.setVisibility(View.GONE);
            }

            // Cast setup problems are only printed, so the phone layout still works with local
            // playback when the Cast framework cannot start.
            try {
                CastButtonFactory.setUpMediaRouteButton(MobileTvApplication.instance,
                        videoBindingSmall.mediaRouteButton);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must run before the listeners below, since backButton and menuButtonImage are only
        // assigned inside initViews.
        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        menuButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideoSizePanel();
            }
        });

        // Returns the root of whichever binding was inflated.
        if (videoBindingBig != null) {
            return videoBindingBig.getRoot();
        }
        return videoBindingSmall.getRoot();
    }

    /**
     * Shows a blocking, non-cancelable dialog for lost connectivity; Exit sends the task to the
     * background and Restart retunes the current channel through the presenter.
     */
    private void showErrorInternet() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The dialog is kept in a field so onStop can dismiss it.
                internetErrorDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.dialog_error_header)
                        .setCancelable(false)
                        .setMessage(R.string.dialog_message_no_internet)
                        .setNegativeButton(R.string.dialog_exit_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitApp();
                            }
                        })
                        .setPositiveButton(R.string.dialog_button_restart, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                videoPresenter.toChannel();
                            }
                        })
                        .show();
            }
        });
    }

    // start timer, hide video size panel
    private void startTimerHideVideoSizePanel() {
        // Cancelling any earlier timer first means the 10-second countdown always starts again
        // from the latest interaction (a check change, a focus change, or opening the menu).
        stopTimerHideVideoSizePanel();

        // java.util.Timer runs its task on a background thread, so the view change is posted to
        // the UI thread, and isAdded is checked on both threads because the fragment can detach in
        // between.
        timer_hideVideoSizePanel = new Timer();
        timer_hideVideoSizePanel.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        videoSizePanel.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, 1000 * 10);
    }

    /**
     * Selects normal (fit) mode when checked. For example, if the user checks normal while crop is
     * checked, crop.setChecked(false) calls setCropVideo(false), which sees normal already checked
     * and does nothing, so exactly one box stays selected.
     */
    void setNormalVideo(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // setChecked fires the other boxes' listeners only when their state actually changes,
            // so unchecking an already unchecked box causes no callback.
            fullVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(false);
            normalVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.normal_100x80);
            changeVideoScale(0);
        } else {
            // Unchecking the only selected box is undone here. The re-check calls this method
            // again with true, which reapplies the same mode.
            if (!fullVideoCheckBox.isChecked() && !cropVideoCheckBox.isChecked()) {
                normalVideoCheckBox.setChecked(true);
            }
        }
        // Any change in the menu restarts its auto-hide countdown.
        startTimerHideVideoSizePanel();
    }

    /**
     * Same radio-style logic for full (stretch) mode, which is scale type 1.
     */
    void setFullVideo(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            normalVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(false);
            fullVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.full_100x80);
            changeVideoScale(1);
        } else {
            if (!normalVideoCheckBox.isChecked() && !cropVideoCheckBox.isChecked()) {
                fullVideoCheckBox.setChecked(true);
            }
        }
        startTimerHideVideoSizePanel();
    }

    /**
     * Same radio-style logic for crop (fill) mode, which is scale type 2.
     */
    void setCropVideo(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            normalVideoCheckBox.setChecked(false);
            fullVideoCheckBox.setChecked(false);
            cropVideoCheckBox.setChecked(true);
            menuButtonImage.setImageResource(R.drawable.crop_100x80);
            changeVideoScale(2);
        } else {
            if (!fullVideoCheckBox.isChecked() && !normalVideoCheckBox.isChecked()) {
                cropVideoCheckBox.setChecked(true);
            }
        }
        startTimerHideVideoSizePanel();
    }

    /**
     * Applies the saved scale type and attaches the presenter after the view was created
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The call to setX(null, true) checks the matching box, so the menu icon and surface
        // margins match the saved mode; an unknown stored value leaves all boxes unchecked and the
        // surface unchanged.
        super.onViewCreated(view, savedInstanceState);
        switch (scaleType) {
            case 0:
                setNormalVideo(null, true);
                break;
            case 1:
                setFullVideo(null, true);
                break;
            case 2:
                setCropVideo(null, true);
                break;
        }
        // The view is attached before create, so the presenter can call back into this fragment
        // while it sets up the player on the surface.
        videoPresenter.setView(this);
        videoPresenter.create(getActivityContext(), getVideoView());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a rotation the real display size changes, so the screen size is measured again and
        // the layout is recalculated with the last known video size and mode.
        super.onConfigurationChanged(newConfig);

        getScreenSize();
        calculateVideoView(screenWidth, screenHeight, videoWidth, videoHeight, scaleType);
    }


    /**
     * Sets the surface view margins so the video fits the display for the given scale type.
     * Full mode (1) falls back to normal mode (0) when the display is portrait.
     *
     * @param displayWidth  - device display width (pixels)
     * @param displayHeight - device display height (pixels)
     * @param mWidth        - video width (pixels)
     * @param mHeight       - video height (pixels)
     * @param scaleType     - scale type: 0 normal, 1 full, 2 crop
     */
    public void calculateVideoView(float displayWidth, float displayHeight, float mWidth, float mHeight, int scaleType) {
        // The video size and requested mode are stored before the portrait fallback. A stored full
        // mode (1) is therefore kept and is applied again once the display is back in landscape.
        videoHeight = (int) mHeight;
        videoWidth = (int) mWidth;
        this.scaleType = scaleType;
        float scaleW = 1f;
        float scaleH = 1f;
        float left = 0;
        float top = 0;
        // A scale factor per axis. Example with a 1920x1080 display and a 640x480 video: scaleWS =
        // 3, scaleHS = 2.25. With a video size of 0, both are infinite, the products below become
        // NaN, and the int casts turn them into 0 margins.
        float scaleWS = displayWidth / mWidth;
        float scaleHS = displayHeight / mHeight;

        // Only the local copy is changed, so portrait full mode is drawn as fit mode without
        // altering the stored choice.
        if (displayHeight > displayWidth && scaleType == 1)
            scaleType = 0;

        switch (scaleType) {
            case 0:
                // Fit takes the smaller factor so the whole picture is visible. In the example,
                // 2.25 gives a 1440x1080 picture with left = (1920 - 1440) / 2 = 240 and top = 0,
                // which leaves side bars.
                if (scaleWS < scaleHS) {
                    scaleW = scaleWS;
                    scaleH = scaleWS;
                } else {
                    scaleW = scaleHS;
                    scaleH = scaleHS;
                }

                left = (displayWidth - (mWidth * scaleW)) / 2;

                top = (displayHeight - (mHeight * scaleH)) / 2;
                break;

            case 1:
                break;

            case 2:
                // Crop takes the larger factor so the screen is filled. In the example, 3 gives
                // 1920x1440 with top = (1080 - 1440) / 2 = -180, and the negative margins push the
                // surface past the top and bottom edges.
                if (scaleWS > scaleHS) {
                    scaleW = scaleWS;
                    scaleH = scaleWS;
                } else {
                    scaleW = scaleHS;
                    scaleH = scaleHS;
                }

                left = (displayWidth - (mWidth * scaleW)) / 2;

                top = (displayHeight - (mHeight * scaleH)) / 2;
                break;

            default:
        }

        // The picture is sized only through equal left/right and top/bottom margins. Full mode and
        // any other value, such as -1 in picture-in-picture, keep zero margins, so the surface
        // fills its parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
        layoutParams.setMargins((int) left, (int) top, (int) left, (int) top);
        videoSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Reapplies the layout with a new mode while keeping the stored screen and video sizes.
     */
    public void changeVideoScale(int scaleType) {
        calculateVideoView(screenWidth, screenHeight, videoWidth, videoHeight, scaleType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the surface callback so surface events no longer reach this fragment after its
        // views are gone, and clears the presenter's view reference.
        videoSurfaceView.getHolder().removeCallback(this);
        videoPresenter.setView(null);
    }

    @Override
    public void goToPlaylist() {
        // Returning to the playlist is done as a back press on the hosting activity.
        getActivity().onBackPressed();
    }

    @Override
    public void exitApp() {
        // "Exit" moves the whole task to the background instead of finishing the activity.
        getActivity().moveTaskToBack(true);
    }

    void focusFullItem(View v, boolean hasFocus) {
        if (hasFocus) {
            // A focused menu item gets a semi-transparent highlight and loses it when focus
            // leaves. Moving focus with a remote also restarts the hide countdown.
            v.setBackgroundColor(Color.parseColor("#44f39200"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        startTimerHideVideoSizePanel();
    }

    void focusNormalItem(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundColor(Color.parseColor("#44f39200"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        startTimerHideVideoSizePanel();
    }

    void focusCropItem(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setBackgroundColor(Color.parseColor("#44f39200"));
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        startTimerHideVideoSizePanel();
    }

    /**
     * The presenter uses the hosting activity as its context; this returns null once the fragment
     * is detached.
     */
    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public ChannelList getChannelList() {
        // The channel list is held by the application object, so it is shared with other screens.
        MobileTvApplication app = (MobileTvApplication) getActivity().getApplication();
        return app.getChannelList();
    }

    @Override
    public SurfaceView getVideoView() {
        return videoSurfaceView;
    }

    @Override
    public void hideInfoPanel() {
        // Plays the slide-out animations, whose end listeners set the panels to GONE. This runs
        // directly rather than through runOnUiThread, so callers must already be on the UI thread.
        bottomMenu.startAnimation(hideBottomInfoPanel);
        topMenu.startAnimation(hideTopInfoPanel);
        isChannelInfoVisible = false;
        // Stops the presenter's auto-hide timer, since the panels are already hidden.
        videoPresenter.stopHideMenuPanelTimer();
    }

    @Override
    public void hideLoader() {
        // Checked before posting, because getActivity would be null after detach.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(RelativeLayout.INVISIBLE);
            }
        });

    }

    /**
     * A network that is still connecting also counts as online. No active network means offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public boolean isShowInfoPanel() {
        return isChannelInfoVisible;
    }

    /**
     * Uses the view's actual visibility, which the size-menu timer and the toggle both change.
     */
    public boolean isVideoSizePanelVisible() {
        return videoSizePanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, and the banner presenter too if onStop did not already release
        // it.
        videoPresenter.destroy();

        if (bannerPresenter != null) {
            bannerPresenter.destroy();
            bannerPresenter = null;
        }
    }

    @Override
    public void setPanelInfoText(String name, String number, String progTv, String progTvNext, String progTvLast) {
        // The three programme lines are shown as given. In the tv layout the number and the
        // current time go into their own views, and in the phone layout they are joined into the
        // name line.
        currentTv.setText(progTv);
        secondTv.setText(progTvNext);
        thirdTv.setText(progTvLast);

        // The clock text uses the device locale: abbreviated weekday, day, abbreviated month and
        // 24-hour time. It is refreshed only when this method or showInfoPanel runs.
        if (isTv) {
            String pattern = "EEE d MMM HH:mm";
            SimpleDateFormat format = new SimpleDateFormat(pattern, getResources().getConfiguration().locale);
            date.setText(format.format(new Date()));
            channelNumber.setText(number);
            channelName.setText(name);
        } else {
            // Example: number "5" and name "News" are shown as "5. News".
            channelName.setText(number + ". " + name);
        }
    }

    @Override
    public void showChromeCastView(boolean isShow) {
        // The Cast overlay exists only in the phone layout, so the tv layout ignores this call.
        if (videoBindingSmall == null) {
            return;
        }
        if (isShow) {
            videoBindingSmall.chromeCastView.setVisibility(View.VISIBLE);
        } else {
            videoBindingSmall.chromeCastView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showInfoPanel() {
        // Posted to the UI thread because the presenter may call it from another thread. The
        // presenter's auto-hide timer is restarted every time the panels are shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (isTv) {
                    String pattern = "EEE d MMM HH:mm";
                    SimpleDateFormat format = new SimpleDateFormat(pattern, getResources().getConfiguration().locale);
                    date.setText(format.format(new Date()));
                }
                videoPresenter.timer_startHideMenu();
                topMenu.startAnimation(showTopInfoPanel);
                bottomMenu.startAnimation(showBottomInfoPanel);
                isChannelInfoVisible = true;
            }
        });
    }

    /**
     * Mirror of hideLoader: posted to the UI thread, and skipped if the fragment is no longer
     * attached.
     */
    @Override
    public void showLoader() {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(RelativeLayout.VISIBLE);
            }
        });
    }

    @Override
    public void showMessageFromServer(String m) {
        // A null or empty message hides the label; any other text shows it.
        if (m != null && !m.isEmpty()) {
            serverMessage.setVisibility(RelativeLayout.VISIBLE);
        } else {
            serverMessage.setVisibility(RelativeLayout.GONE);
        }
        serverMessage.setText(m);
    }

    @Override
    public void showSourceLost() {
        // On a playback failure, checks connectivity first: with a network it offers the
        // source-lost dialog, and without one it shows the internet error dialog instead.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (isOnline()) {
                    // An older dialog that is still showing is closed, so repeated failures never
                    // stack dialogs.
                    if (sourceLostDialog != null) {
                        if (sourceLostDialog.isShowing()) {
                            sourceLostDialog.dismiss();
                        }
                    }
                    sourceLostDialog = new SourceLostDialog(getActivity());
                    sourceLostDialog.setListener(new SourceLostDialog.SourceLostEventListener() {
                        @Override
                        public void lowRestartButton() {

                        }

                        @Override
                        public void playlistButton() {
                            goToPlaylist();
                        }

                        @Override
                        public void restartButton() {
                            videoPresenter.toChannel();
                        }
                    });

                    // Each dialog gets its own listener: Playlist goes back and Restart retunes
                    // through the presenter.
                    sourceLostDialog.setLowRestart(false);
                    // auto restart at most 3 times per hour
                    if (System.currentTimeMillis() - lastSourceLostTime > 1000 * 60 * 60) {
                        // The counter resets only after more than an hour has passed since the
                        // most recent loss, because lastSourceLostTime is updated on every loss
                        // and not only on the first.
                        sourceLostCount = 0;
                    }
                    // Example: losses one to three within the hour are auto-restarted (count
                    // becomes 1, 2, 3); the fourth finds count 3 and shows the dialog without
                    // auto-restart.
                    if (sourceLostCount < 3) {
                        sourceLostCount++;
                        sourceLostDialog.setAutoRestart(true);
                    } else {
                        sourceLostDialog.setAutoRestart(false);
                    }

                    lastSourceLostTime = System.currentTimeMillis();

                    sourceLostDialog.show();
                } else {
                    // showErrorInternet posts its own UI-thread work and checks isAdded again.
                    showErrorInternet();
                }

            }
        });
    }

    /**
     * Needs an attached fragment, since the context comes from getActivity.
     */
    @Override
    public void toast(String message) {
        Toast.makeText(getActivityContext(), message, Toast.LENGTH_SHORT).show();
    }

    // toggle info panel
    public void toggleInfoPanel() {
        // Decides from the flag rather than the panels' visibility, so the choice holds even while
        // an animation is still running.
        if (isChannelInfoVisible) {
            hideInfoPanel();
        } else {
            showInfoPanel();
        }
    }

    public void toggleVideoSizePanel() {
        // Opening the menu moves focus into it so a remote can pick an item, and starts the
        // 10-second auto-hide. Closing it cancels that hide.
        if (isVideoSizePanelVisible()) {
            videoSizePanel.setVisibility(View.INVISIBLE);
            stopTimerHideVideoSizePanel();
        } else {
            videoSizePanel.setVisibility(View.VISIBLE);
            videoSizePanel.requestFocus();
            startTimerHideVideoSizePanel();
        }
    }

    /**
     * Delegates the app update flow to Updater using the hosting activity.
     */
    @Override
    public void updateApk() {
        Updater.Companion.startUpdateApk(getActivity());
    }

    /**
     * Change video size
     */
    @Override
    public void videoChangeSize(int width, int height) {
        // The player reports new frame sizes off the UI thread, so the layout update is posted. It
        // keeps the current mode and stores the new size in calculateVideoView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                calculateVideoView(screenWidth, screenHeight, width, height, scaleType);
            }
        });
    }

    /**
     * The player's size callback uses the same path as videoChangeSize.
     */
    @Override
    public void videoPlayerChangeVideoSize(int width, int height) {
        videoChangeSize(width, height);
    }

    /**
     * Cast interface
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {
        /**
         * Cast session changes move playback: a started or resumed session plays the current
         * channel on the Cast device, and a suspended or ended one returns it to the local player.
         * Other events are only logged.
         */
        @Override
        public void onSessionStarting(Session session) {
            Log.e("cast", "onSessionStarting");
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            videoPresenter.playCurrentChannelByChromeCast();
            Log.e("cast", "onSessionStarted");
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            Log.e("cast", "onSessionStartFailed");
        }

        @Override
        public void onSessionEnding(Session session) {
            Log.e("cast", "onSessionEnding");
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            videoPresenter.playCurrentChannelByChromeCast();
            Log.e("cast", "onSessionResumed");
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            Log.e("cast", "onSessionResumeFailed");
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Log.e("cast", "onSessionSuspended");
            videoPresenter.playCurrentChannelByPlayer();
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            videoPresenter.playCurrentChannelByPlayer();
            Log.e("cast", "onSessionEnded");
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            Log.e("cast", "onSessionResuming");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed while the fragment is paused, so Cast events arriving in the
        // background do not restart playback.
        if (mSessionManager != null) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cast setup failures are only printed. mSessionManager then stays as before (null on the
        // first resume), and playback stays local.
        try {
            mSessionManager = CastContext.getSharedInstance(MobileTvApplication.instance).getSessionManager();
            mSessionManager.addSessionManagerListener(mSessionManagerListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Entering picture-in-picture saves the mode and applies -1, which gives zero margins so
        // the picture fills the small window. Leaving restores the saved mode.
        if (isInPictureInPictureMode) {
            scaleTypeOld = scaleType;
            // changeVideoScale(-1) also stores -1 as scaleType, which is why the earlier value is
            // copied to scaleTypeOld first.
            changeVideoScale(-1);
        } else {
            changeVideoScale(scaleTypeOld);
        }
        Log.e("onPictureIn", "isInPictureInPictureMode " + isInPictureInPictureMode);
    }

    /**
     * Exposes the presenter so the hosting activity can forward input to it.
     */
    public VideoPresenter getPresenter() {
        return videoPresenter;
    }

    /**
     * Video surface view
     */
    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new surface, for example after onStart makes the view visible again, starts playback
        // of the current channel.
        videoPresenter.playChannel(false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The surface view was set to GONE in onStop; making it visible again lets a new surface
        // be created.
        videoSurfaceView.setVisibility(View.VISIBLE);
        videoPresenter.start();
        // If the surface already exists, surfaceCreated will not fire for it, so playback is
        // started here directly. Otherwise the callback added below starts it once the surface
        // appears.
        if (videoSurfaceView.getHolder().getSurface().isValid()) {
            videoPresenter.playChannel(false);
        }
        videoSurfaceView.getHolder().addCallback(this);

        //banner presenter
        bannerPresenter = new BannerPresenter(getActivity());
        // A new banner presenter is built on every start. Its events let a banner pause the main
        // player and restart it afterwards.
        bannerPresenter.setBannerView(this);
        bannerPresenter.setEventListener(new BannerPresenter.Events() {
            @Override
            public void restartMainPlayer() {
                videoPresenter.startPlayer();
            }

            @Override
            public void stopMainPlayer() {
                videoPresenter.stopMobilePlayer();
            }
        });
        // Handing the banner presenter to the video presenter lets the two coordinate; onStop
        // clears this reference again.
        videoPresenter.bannerPresenter = bannerPresenter;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is stopped first. Hiding the surface view then lets the system release the
        // surface.
        videoPresenter.stop();

        videoSurfaceView.setVisibility(View.GONE);
        // Dialogs are closed so they are not left attached to an activity that is no longer
        // visible.
        if (null != internetErrorDialog) {
            internetErrorDialog.dismiss();
        }

        if (sourceLostDialog != null) {
            sourceLostDialog.dismiss();
        }

        // Removing the callback keeps later surface events from reaching the fragment until
        // onStart adds it back.
        videoSurfaceView.getHolder().removeCallback(this);

        //banner view
        if (bannerPresenter != null) {
            // The banner presenter is detached and released here; onStart creates a new one.
            bannerPresenter.setBannerView(null);
            bannerPresenter.destroy();
            bannerPresenter = null;
        }
        // Keeps the video presenter from using the released banner presenter.
        videoPresenter.bannerPresenter = null;
    }

    /**
     * Safe to call when no timer is pending. Cancelling and nulling the timer means a later start
     * always creates a fresh one.
     */
    public void stopTimerHideVideoSizePanel() {
        if (timer_hideVideoSizePanel != null) {
            timer_hideVideoSizePanel.cancel();
            timer_hideVideoSizePanel.purge();
            timer_hideVideoSizePanel = null;
        }
    }

    @Override
    public void showImage(String url) {
        Log.e("BannerPresenter", "view showImage " + url);
        // An empty url leaves the banner as it is. Otherwise the image is shown and loaded
        // asynchronously with Glide.
        if (!url.isEmpty()) {
            bannerView.imageBanner.setVisibility(View.VISIBLE);
            GlideApp.with(bannerView.imageBanner).load(url).into(bannerView.imageBanner);
        }
    }

    /**
     * Hides the banner image view; hideImage does not clear the image loaded into it.
     */
    @Override
    public void hideImage() {
        Log.e("BannerPresenter", "view hode ");
        bannerView.imageBanner.setVisibility(View.GONE);
    }
}
