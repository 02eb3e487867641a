package com.lanvifen.user.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This module's mapper has no binding layouts of its own. Every lookup here returns null, and real
 * layouts are resolved through the dependency mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  public static final SparseIntArray emptyTagLayoutIds;
  static {
      emptyTagLayoutIds = new SparseIntArray(0);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // These are the mappers of dependent modules, so the binding runtime can resolve their
    // layouts. The capacity of 5 matches the entries added.
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.lanvifen.binding.DataBinderMapperImpl());
    result.add(new com.lanvifen.business.DataBinderMapperImpl());
    result.add(new com.lanvifen.login.core.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // emptyTagLayoutIds is empty, so this branch never runs.
    if (emptyTagLayoutIds.get(layoutId) > 0) {
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Guards views[0] against null or empty arrays.
    if (views == null || views.length == 0) {
        return null;
    }
    if (emptyTagLayoutIds.get(layoutId) > 0) {
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0 (no layout). The map is empty, so every tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class LayoutIdMap {

      public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
