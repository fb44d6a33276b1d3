/*
 * Abstract binding for banner_view that exposes its one ImageView to callers. Every bind and
 * inflate factory ends in ViewDataBinding's bind or inflateInternal with the banner_view layout id
 * and casts the result to this type. The overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

/**
 * Typed view holder for banner_view. imageBanner shows the image-bottom banner.
 */
public abstract class BannerViewBinding extends ViewDataBinding {
  public final ImageView imageBanner;

  /**
   * The local field count goes straight to ViewDataBinding. BannerViewBindingImpl passes 0 because
   * it observes nothing.
   */
  protected BannerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBanner = imageBanner;
  }

  public static BannerViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Returns the binding found for the view under banner_view's layout id, cast to this type.
   */
  @Deprecated
  public static BannerViewBinding bind(View view, Object component) {
    // The layout id ties the view to banner_view.
    return (BannerViewBinding)bind(component, view, R.layout.banner_view);
  }

  public static BannerViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false, root is used only for the inflated view's layout params, and the
   * caller adds the view itself.
   */
  public static BannerViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BannerViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (BannerViewBinding)inflateInternal(inflater, R.layout.banner_view, root, attachToRoot, component);
  }

  @Deprecated
  public static BannerViewBinding inflate(LayoutInflater inflater, Object component) {
    // A null root with attachToRoot false leaves the view unattached, with no parent to supply its
    // layout params.
    return (BannerViewBinding)inflateInternal(inflater, R.layout.banner_view, null, false, component);
  }
}
