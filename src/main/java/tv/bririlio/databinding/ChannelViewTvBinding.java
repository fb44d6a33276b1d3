package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;
import tv.bririlio.view.adapter.ChannelPreview;

/**
 * Typed view holder for channel_view_tv, one channel of the TV grid. focusView is the frame shown while the
 * item has focus; name, programme and screenshot are bound from the channelPreview variable.
 */
public abstract class ChannelViewTvBinding extends ViewDataBinding {
  public final View focusView;

  protected ChannelPreview mChannelPreview;

  /**
   * The subclass passes 2 local fields, the preview's tvProg and screenIconUrl LiveData.
   */
  protected ChannelViewTvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View focusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.focusView = focusView;
  }

  public abstract void setChannelPreview(@Nullable ChannelPreview channelPreview);

  @Nullable
  public ChannelPreview getChannelPreview() {
    return mChannelPreview;
  }

  public static ChannelViewTvBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelViewTvBinding bind(View view, Object component) {
    return (ChannelViewTvBinding)bind(component, view, R.layout.channel_view_tv);
  }

  public static ChannelViewTvBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ChannelViewTvBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelViewTvBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (ChannelViewTvBinding)inflateInternal(inflater, R.layout.channel_view_tv, root, attachToRoot, component);
  }

  @Deprecated
  public static ChannelViewTvBinding inflate(LayoutInflater inflater, Object component) {
    return (ChannelViewTvBinding)inflateInternal(inflater, R.layout.channel_view_tv, null, false, component);
  }
}
