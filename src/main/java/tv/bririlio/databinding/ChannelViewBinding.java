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
 * Typed view holder for channel_view, one channel of the phone grid. focusView is the frame shown while the
 * item has focus; name, programme and screenshot are bound from the channelPreview variable.
 */
public abstract class ChannelViewBinding extends ViewDataBinding {
  public final View focusView;

  protected ChannelPreview mChannelPreview;

  /**
   * The subclass passes 2 local fields, the preview's tvProg and screenIconUrl LiveData.
   */
  protected ChannelViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View focusView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.focusView = focusView;
  }

  public abstract void setChannelPreview(@Nullable ChannelPreview channelPreview);

  @Nullable
  public ChannelPreview getChannelPreview() {
    return mChannelPreview;
  }

  public static ChannelViewBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelViewBinding bind(View view, Object component) {
    return (ChannelViewBinding)bind(component, view, R.layout.channel_view);
  }

  public static ChannelViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ChannelViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChannelViewBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (ChannelViewBinding)inflateInternal(inflater, R.layout.channel_view, root, attachToRoot, component);
  }

  @Deprecated
  public static ChannelViewBinding inflate(LayoutInflater inflater, Object component) {
    return (ChannelViewBinding)inflateInternal(inflater, R.layout.channel_view, null, false, component);
  }
}
