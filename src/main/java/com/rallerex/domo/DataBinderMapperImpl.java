/*
 * Supplies the data-binding lookup for this module, but its own tables are empty, so all real work
 * falls to the two library mappers returned by collectDependencies. Because tagRequiredLayouts and
 * nameToId hold no entries, the tag checks never throw, both getDataBinder overloads always return
 * null and getLayoutId always returns 0.
 */
package com.rallerex.domo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredLayouts;

  @Override
  public List<DataBinderMapper> collectDependencies() {
		// The capacity of 2 matches the two dependency mappers added below.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		result.add(new gun0912.tedimagepicker.DataBinderMapperImpl());
  return result;
}

  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // check view tag
    if (tagRequiredLayouts.get(layoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    // check view tag
    if (tagRequiredLayouts.get(layoutId) > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A name that is not found maps to 0, the same as a null tag; the null check is needed because
    // unboxing null would throw.
    Integer tmpVal = LayoutIdLookup.nameToId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // No BR ids of its own, the same as the empty tables above.
    return null;
  }
  private static class LayoutIdLookup {
    static final HashMap<String, Integer> nameToId;
    static {
      nameToId = new HashMap<String, Integer>(0);
    }
  }
}
