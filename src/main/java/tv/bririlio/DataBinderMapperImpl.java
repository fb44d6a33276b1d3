/*
 * Resolves layout resource ids and root-view tags to the generated binding classes for seven
 * layouts, and converts binding variable ids back to names. A layout id is first translated to a
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag must then match the
 * expected layout tag before the binding is constructed. Two nested lookup tables provide the
 * reverse maps: tag to layout id, and variable id to name. Mappers from other modules are listed
 * in collectDependencies so that ids this class does not know can be resolved there.
 */
package tv.bririlio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.bririlio.databinding.BannerViewBindingImpl;
import tv.bririlio.databinding.ChannelViewBindingImpl;
import tv.bririlio.databinding.ChannelViewTvBindingImpl;
import tv.bririlio.databinding.DialogManageLockedChannelBindingImpl;
import tv.bririlio.databinding.FragmentPlaylistBindingImpl;
import tv.bririlio.databinding.VideoFragmentBigBindingImpl;
import tv.bririlio.databinding.VideoFragmentBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BANNERVIEW = 1;

  private static final int LAYOUT_CHANNELVIEW = 2;

  private static final int LAYOUT_CHANNELVIEWTV = 3;

  private static final int LAYOUT_DIALOGMANAGELOCKEDCHANNEL = 4;

  private static final int LAYOUT_FRAGMENTPLAYLIST = 5;

  private static final int LAYOUT_VIDEOFRAGMENT = 6;

  private static final int LAYOUT_VIDEOFRAGMENTBIG = 7;

  /**
   * Maps each R.layout id to a small local constant used by the switch in getDataBinder; layouts
   * not listed are absent.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.banner_view, LAYOUT_BANNERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_view, LAYOUT_CHANNELVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.channel_view_tv, LAYOUT_CHANNELVIEWTV);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_manage_locked_channel, LAYOUT_DIALOGMANAGELOCKEDCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playlist, LAYOUT_FRAGMENTPLAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_fragment, LAYOUT_VIDEOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.video_fragment_big, LAYOUT_VIDEOFRAGMENTBIG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returned mappers cover the base adapters library and the tv.updater module, whose layouts
    // this class has no case for.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new tv.updater.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so any layout outside the seven listed
    // yields 0; for example, R.layout.channel_view yields 2.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not handled here, which falls through to the null return at the
    // end.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view without a tag cannot be checked against the expected layout, so it is rejected
      // outright instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BANNERVIEW: {
          // The tag must equal the exact string, otherwise the case throws; a known layout with a
          // wrong tag is an error rather than a null result.
          if ("layout/banner_view_0".equals(tag)) {
            return new BannerViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for banner_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELVIEW: {
          if ("layout/channel_view_0".equals(tag)) {
            return new ChannelViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for channel_view is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELVIEWTV: {
          if ("layout/channel_view_tv_0".equals(tag)) {
            return new ChannelViewTvBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for channel_view_tv is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGMANAGELOCKEDCHANNEL: {
          if ("layout/dialog_manage_locked_channel_0".equals(tag)) {
            return new DialogManageLockedChannelBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_manage_locked_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYLIST: {
          if ("layout/fragment_playlist_0".equals(tag)) {
            return new FragmentPlaylistBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOFRAGMENT: {
          if ("layout/video_fragment_0".equals(tag)) {
            return new VideoFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOFRAGMENTBIG: {
          if ("layout/video_fragment_big_0".equals(tag)) {
            return new VideoFragmentBigBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_fragment_big is invalid. Received: " + tag);
        }
      }
    }
    // Null signals that this mapper has no binding for the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // An empty or null view array has no root whose tag could be read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; no layout here has a multi-root case, so the method
      // returns null even when the tag is present.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 is the "unknown" result, matching the missing-key value of the lookups above.
    if (tag == null) {
      return 0;
    }
    // Unboxing is guarded because HashMap.get returns null for tags not in the table, e.g. any tag
    // from another module.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids other than 0, 1 and 2, so unknown ids come back as
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Mirrors the constants in BR; both must change together when a binding variable is added.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "channelPreview");
      sKeys.put(2, "vm");
    }
  }

  /**
   * Reverse of the tag check in getDataBinder: the same seven tag strings, each mapped to its
   * R.layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/banner_view_0", R.layout.banner_view);
      sKeys.put("layout/channel_view_0", R.layout.channel_view);
      sKeys.put("layout/channel_view_tv_0", R.layout.channel_view_tv);
      sKeys.put("layout/dialog_manage_locked_channel_0", R.layout.dialog_manage_locked_channel);
      sKeys.put("layout/fragment_playlist_0", R.layout.fragment_playlist);
      sKeys.put("layout/video_fragment_0", R.layout.video_fragment);
      sKeys.put("layout/video_fragment_big_0", R.layout.video_fragment_big);
    }
  }
}
