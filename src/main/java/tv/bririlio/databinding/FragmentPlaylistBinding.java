/*
 * Exposes the RecyclerView of the playlist fragment layout as gridView and offers static factories
 * that inflate R.layout.fragment_playlist or bind an already inflated view. The overloads without
 * a component fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
 * Those call ViewDataBinding's bind or inflateInternal and cast the result.
 */
package tv.bririlio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tv.bririlio.R;

public abstract class FragmentPlaylistBinding extends ViewDataBinding {
  public final RecyclerView gridView;

  /**
   * The view is stored as given. _localFieldCount sizes the parent's table of observed fields.
   */
  protected FragmentPlaylistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }

  public static FragmentPlaylistBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaylistBinding bind(View view, Object component) {
    return (FragmentPlaylistBinding)bind(component, view, R.layout.fragment_playlist);
  }

  public static FragmentPlaylistBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPlaylistBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot decides whether the inflated layout is added to root or root only lends it
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaylistBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return (FragmentPlaylistBinding)inflateInternal(inflater, R.layout.fragment_playlist, root, attachToRoot, component);
  }

  @Deprecated
  public static FragmentPlaylistBinding inflate(LayoutInflater inflater, Object component) {
    // A null parent with attach false returns the layout's top view detached, without parent
    // layout parameters.
    return (FragmentPlaylistBinding)inflateInternal(inflater, R.layout.fragment_playlist, null, false, component);
  }
}
