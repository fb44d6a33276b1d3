/*
 * Holds typed references to the views of the large video layout. These are a SurfaceView, top and
 * bottom menus with channel, time, number and programme text, a progress bar, and a size menu with
 * three check boxes. It also holds bannerView, which is a binding for an included layout rather
 * than a view. Static factories inflate R.layout.video_fragment_big or bind an existing view.
 * Those without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which call ViewDataBinding's bind or inflateInternal and cast the result.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

public abstract class VideoFragmentBigBinding extends ViewDataBinding {
  /**
   * A nested binding whose own views are reached through its fields. Its root sits inside this
   * layout.
   */
  public final BannerViewBinding bannerView;

  public final CheckBox cropVideoCheckBox;

  public final ImageView currentVideoSize;

  public final CheckBox fullVideoCheckBox;

  public final CheckBox normalVideoCheckBox;

  public final TextView number;

  public final TextView serverMassage;

  public final SurfaceView surfaceView;

  public final TextView time;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  public final View videoBackButton;

  public final RelativeLayout videoBottomMenu;

  public final TextView videoCurrentTvProg;

  public final TextView videoLastTvProg;

  public final TextView videoNameOfChannel;

  public final TextView videoNextTvProg;

  public final ProgressBar videoProgresBar;

  public final LinearLayout videoSizeMenu;

  public final RelativeLayout videoTopMenu;

  /**
   * Each argument is stored unchanged in the field of the same name. _localFieldCount tells
   * ViewDataBinding how many observed fields to track; VideoFragmentBigBindingImpl passes 1 for
   * the included banner.
   */
  protected VideoFragmentBigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BannerViewBinding bannerView, CheckBox cropVideoCheckBox, ImageView currentVideoSize,
      CheckBox fullVideoCheckBox, CheckBox normalVideoCheckBox, TextView number, TextView serverMassage,
      SurfaceView surfaceView, TextView time, View videoBackButton, RelativeLayout videoBottomMenu,
      TextView videoCurrentTvProg, TextView videoLastTvProg, TextView videoNameOfChannel,
      TextView videoNextTvProg, ProgressBar videoProgresBar, LinearLayout videoSizeMenu,
      RelativeLayout videoTopMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerView = bannerView;
    this.cropVideoCheckBox = cropVideoCheckBox;
    this.currentVideoSize = currentVideoSize;
    this.fullVideoCheckBox = fullVideoCheckBox;
    this.normalVideoCheckBox = normalVideoCheckBox;
    this.number = number;
    this.serverMassage = serverMassage;
    this.surfaceView = surfaceView;
    this.time = time;
    this.videoBackButton = videoBackButton;
    this.videoBottomMenu = videoBottomMenu;
    this.videoCurrentTvProg = videoCurrentTvProg;
    this.videoLastTvProg = videoLastTvProg;
    this.videoNameOfChannel = videoNameOfChannel;
    this.videoNextTvProg = videoNextTvProg;
    this.videoProgresBar = videoProgresBar;
    this.videoSizeMenu = videoSizeMenu;
    this.videoTopMenu = videoTopMenu;
  }

  public static VideoFragmentBigBinding bind(View view) {
    // Supplies the default component and delegates to the deprecated overload, which casts the
    // binding found for video_fragment_big.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoFragmentBigBinding bind(View view, Object component) {
    return (VideoFragmentBigBinding)bind(component, view, R.layout.video_fragment_big);
  }

  public static VideoFragmentBigBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static VideoFragmentBigBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true the tree is added to root. With false, root is used only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoFragmentBigBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (VideoFragmentBigBinding)inflateInternal(inflater, R.layout.video_fragment_big, root, attachToRoot, component);
  }

  @Deprecated
  public static VideoFragmentBigBinding inflate(LayoutInflater inflater, Object component) {
    // With a null parent, the layout's top view gets no parent layout parameters and is returned
    // detached.
    return (VideoFragmentBigBinding)inflateInternal(inflater, R.layout.video_fragment_big, null, false, component);
  }
}
