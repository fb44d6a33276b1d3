/*
 * Holds typed references to the views of the main video layout and offers static factories that
 * inflate R.layout.video_fragment or bind an already inflated view. Compared with the large
 * layout's binding, it adds a media route button with its FrameLayout, a picture-in-picture
 * ImageButton, an image view and back-button text. Its back button is a RelativeLayout, and it has
 * no time or number fields. bannerView is a binding for an included layout, not a view. Factories
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads,
 * which delegate to ViewDataBinding's bind or inflateInternal and cast.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

import tv.bririlio.R;

public abstract class VideoFragmentBinding extends ViewDataBinding {
  /**
   * Nested binding for the included banner. Its views are reached through its own fields.
   */
  public final BannerViewBinding bannerView;

  public final FrameLayout chromeCastView;

  public final CheckBox cropVideoCheckBox;

  public final ImageView currentVideoSize;

  public final CheckBox fullVideoCheckBox;

  public final ImageView imageView;

  /**
   * A MediaRouteButton from androidx.mediarouter, which opens the route chooser when tapped.
   */
  public final MediaRouteButton mediaRouteButton;

  public final CheckBox normalVideoCheckBox;

  public final ImageButton pictureInPicture;

  public final TextView serverMassage;

  public final SurfaceView surfaceView;

  /**
   * Here the back button is a RelativeLayout, paired with videoBackButtonText, instead of the
   * plain View in the large layout.
   */
  public final RelativeLayout videoBackButton;

  public final TextView videoBackButtonText;

  public final RelativeLayout videoBottomMenu;

  public final TextView videoCurrentTvProg;

  public final TextView videoLastTvProg;

  public final TextView videoNameOfChannel;

  public final TextView videoNextTvProg;

  public final ProgressBar videoProgresBar;

  public final LinearLayout videoSizeMenu;

  public final RelativeLayout videoTopMenu;

  /**
   * Each argument is stored unchanged in the field of the same name, following the alphabetical
   * order the parameters list. _localFieldCount sets how many observed fields ViewDataBinding
   * tracks.
   */
  protected VideoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerViewBinding bannerView, FrameLayout chromeCastView, CheckBox cropVideoCheckBox,
      ImageView currentVideoSize, CheckBox fullVideoCheckBox, ImageView imageView,
      MediaRouteButton mediaRouteButton, CheckBox normalVideoCheckBox, ImageButton pictureInPicture,
      TextView serverMassage, SurfaceView surfaceView, RelativeLayout videoBackButton,
      TextView videoBackButtonText, RelativeLayout videoBottomMenu, TextView videoCurrentTvProg,
      TextView videoLastTvProg, TextView videoNameOfChannel, TextView videoNextTvProg,
      ProgressBar videoProgresBar, LinearLayout videoSizeMenu, RelativeLayout videoTopMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.chromeCastView = chromeCastView;
    this.cropVideoCheckBox = cropVideoCheckBox;
    this.currentVideoSize = currentVideoSize;
    this.fullVideoCheckBox = fullVideoCheckBox;
    this.imageView = imageView;
    this.mediaRouteButton = mediaRouteButton;
    this.normalVideoCheckBox = normalVideoCheckBox;
    this.pictureInPicture = pictureInPicture;
    this.serverMassage = serverMassage;
    this.surfaceView = surfaceView;
    this.videoBackButton = videoBackButton;
    this.videoBackButtonText = videoBackButtonText;
    this.videoBottomMenu = videoBottomMenu;
    this.videoCurrentTvProg = videoCurrentTvProg;
    this.videoLastTvProg = videoLastTvProg;
    this.videoNameOfChannel = videoNameOfChannel;
    this.videoNextTvProg = videoNextTvProg;
    this.videoProgresBar = videoProgresBar;
    this.videoSizeMenu = videoSizeMenu;
    this.videoTopMenu = videoTopMenu;
  }

  public static VideoFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoFragmentBinding bind(View view, Object component) {
    // Delegates to ViewDataBinding's bind with the video_fragment layout id and casts the binding
    // it returns.
    return (VideoFragmentBinding)bind(component, view, R.layout.video_fragment);
  }

  public static VideoFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static VideoFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the tree to root. False only takes layout parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (VideoFragmentBinding)inflateInternal(inflater, R.layout.video_fragment, root, attachToRoot, component);
  }

  @Deprecated
  public static VideoFragmentBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent means the layout's top view comes back detached, with no parent layout
    // parameters.
    return (VideoFragmentBinding)inflateInternal(inflater, R.layout.video_fragment, null, false, component);
  }
}
