/*
 * Holds typed references to the four id-bearing views of the locked-channel dialog layout and
 * offers static factories that either inflate that layout or attach to a view already inflated
 * from it. Every factory ends in ViewDataBinding's bind or inflateInternal with
 * R.layout.dialog_manage_locked_channel and casts the result. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.bririlio.R;

public abstract class DialogManageLockedChannelBinding extends ViewDataBinding {
  public final ImageView configCloseButton;

  public final RelativeLayout header;

  public final ListView list;

  public final TextView textView3;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields by
   * it. Each view argument is stored unchanged in the public final field of the same name.
   */
  protected DialogManageLockedChannelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView configCloseButton, RelativeLayout header, ListView list, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.configCloseButton = configCloseButton;
    this.header = header;
    this.list = list;
    this.textView3 = textView3;
  }

  public static DialogManageLockedChannelBinding bind(View view) {
    // The one-argument form supplies the default component and delegates to the deprecated
    // overload below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogManageLockedChannelBinding bind(View view, Object component) {
    return (DialogManageLockedChannelBinding)bind(component, view, R.layout.dialog_manage_locked_channel);
  }

  public static DialogManageLockedChannelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated tree is added to root. With false, root only supplies
   * layout parameters for the layout's top view.
   */
  public static DialogManageLockedChannelBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogManageLockedChannelBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (DialogManageLockedChannelBinding)inflateInternal(inflater, R.layout.dialog_manage_locked_channel, root, attachToRoot, component);
  }

  @Deprecated
  public static DialogManageLockedChannelBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent means the layout's top view gets no parent-derived layout parameters and comes
    // back detached.
    return (DialogManageLockedChannelBinding)inflateInternal(inflater, R.layout.dialog_manage_locked_channel, null, false, component);
  }
}
