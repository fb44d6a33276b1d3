/*
 * Maps tv.updater's single binding layout between layout id, view tag and binding class.
 * getDataBinder returns null for any other layout id and throws when the view has no tag or an
 * unexpected one. A matching tag yields a new ApkUpdateFragmentBindingImpl. getLayoutId maps the
 * tag back, and the view-array form returns null for every layout. collectDependencies adds the
 * base adapters mapper so that a merged mapper consults it as well.
 */
package tv.updater;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import tv.updater.databinding.ApkUpdateFragmentBindingImpl;

/**
 * Mapper for tv.updater's one binding layout, apk_update_fragment.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This is the tag data binding writes on the layout's root, and both getDataBinder and
   * getLayoutId compare against it.
   */
  private static final String TAG_APKUPDATEFRAGMENT = "layout/apk_update_fragment_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (layoutId != R.layout.apk_update_fragment) {
      return null;
    }
    final Object tag = view.getTag();
    // An untagged view cannot be matched to a layout variant, so this is an error rather than a
    // null result.
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (TAG_APKUPDATEFRAGMENT.equals(tag)) {
      return new ApkUpdateFragmentBindingImpl(bindingComponent, view);
    }
    throw new IllegalArgumentException("The tag for apk_update_fragment is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means the tag is not one this mapper knows.
    return TAG_APKUPDATEFRAGMENT.equals(tag) ? R.layout.apk_update_fragment : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id missing from sKeys, for example 1.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The variables the updater's layout uses, with the ids of tv.bririlio.BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(2, "vm");
    }
  }
}
