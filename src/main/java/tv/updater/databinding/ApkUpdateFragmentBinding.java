/*
 * Abstract binding for apk_update_fragment that holds the seven views named by id and the vm
 * variable. setVm is implemented by ApkUpdateFragmentBindingImpl, which stores mVm and observes
 * the model's LiveData. getVm reads the stored model back. The only factories are inflate
 * overloads that take a parent. Both reach inflateInternal with the layout id, and the shorter one
 * passes DataBindingUtil's default component.
 */
package tv.updater.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tv.updater.R;
import tv.updater.ui.apkupdate.ApkUpdateViewModel;

/**
 * Typed view holder for apk_update_fragment, bound to the vm variable: texts, progress and the
 * four buttons follow the view model's LiveData.
 */
public abstract class ApkUpdateFragmentBinding extends ViewDataBinding {
  public final Button updateContinue;

  public final Button updateExit;

  public final ProgressBar updateProgress;

  public final Button updateRestart;

  public final Button updateSettings;

  public final TextView updateStatus;

  public final TextView updateTitle;

  protected ApkUpdateViewModel mVm;

  /**
   * The view parameters are in alphabetical id order, not layout order.
   * ApkUpdateFragmentBindingImpl therefore passes bindings 4, 7, 3, 5, 6, 2 and 1 in that
   * sequence.
   */
  protected ApkUpdateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button updateContinue, Button updateExit, ProgressBar updateProgress, Button updateRestart,
      Button updateSettings, TextView updateStatus, TextView updateTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.updateContinue = updateContinue;
    this.updateExit = updateExit;
    this.updateProgress = updateProgress;
    this.updateRestart = updateRestart;
    this.updateSettings = updateSettings;
    this.updateStatus = updateStatus;
    this.updateTitle = updateTitle;
  }

  public abstract void setVm(@Nullable ApkUpdateViewModel vm);

  @Nullable
  public ApkUpdateViewModel getVm() {
    // Returns null until setVm has been called, or after setVm(null).
    return mVm;
  }

  public static ApkUpdateFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ApkUpdateFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The cast holds because tv.updater's mapper builds an ApkUpdateFragmentBindingImpl for this
    // layout id whenever the root carries the expected tag.
    return (ApkUpdateFragmentBinding)inflateInternal(inflater, R.layout.apk_update_fragment, root, attachToRoot, component);
  }
}
