/*
 * Resolves data-binding objects for three of this app's layouts by turning a layout resource id
 * into a local case number, checking the root view's tag, and constructing the matching binding
 * class. It also answers the reverse lookups the binding framework asks for: from a view tag
 * string to a layout resource id, and from a numeric variable id to its name. The base adapters
 * mapper is listed as a dependency, so its mappings are available alongside these.
 */
package com.quadelix.kpopyoutube;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityMainBindingImpl;
import app.databinding.PlayerViewBindingImpl;
import app.databinding.VideoItemBindingImpl;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Keys are R.layout ids and values are local case numbers 1 to 3; SparseIntArray.get returns 0
   * for an absent key, so 0 marks a layout this mapper does not handle.
   */
  private static final android.util.SparseIntArray layoutIds = new android.util.SparseIntArray(3);

  static {
    layoutIds.put(com.quadelix.kpopyoutube.R.layout.activity_main, 1);
    layoutIds.put(com.quadelix.kpopyoutube.R.layout.activity_player, 2);
    layoutIds.put(com.quadelix.kpopyoutube.R.layout.layout_video_item, 3);
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    java.util.ArrayList<DataBinderMapper> result = new java.util.ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, R.layout.activity_player maps to 2, so the view's tag must equal
    // "layout/activity_player_0" to yield a PlayerViewBindingImpl; any other tag throws, and an
    // unmapped layout falls through to null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag is an error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_player_0".equals(tag)) {
            return new PlayerViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_player is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/layout_video_item_0".equals(tag)) {
            return new VideoItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_video_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup; only the first view's tag is checked,
    // and only for a known layout.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as a tag missing from the lookup table.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id with no entry returns null, since SparseArray.get defaults to null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * The variable names by the ids that the bindings pass to notifyPropertyChanged.
   */
  private static class InnerBrLookup {
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "hidden");
      sKeys.put(2, "searching");
      sKeys.put(3, "selected");
      sKeys.put(4, "requestManager");
      sKeys.put(5, "enabled");
      sKeys.put(6, "empty");
      sKeys.put(7, "position");
      sKeys.put(8, "loading");
      sKeys.put(9, "refreshing");
      sKeys.put(10, "video");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of the tags checked in getDataBinder: each "layout/<name>_0" string maps back to its
     * R.layout id.
     */
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_main_0", com.quadelix.kpopyoutube.R.layout.activity_main);
      sKeys.put("layout/activity_player_0", com.quadelix.kpopyoutube.R.layout.activity_player);
      sKeys.put("layout/layout_video_item_0", com.quadelix.kpopyoutube.R.layout.layout_video_item);
    }
  }
}
