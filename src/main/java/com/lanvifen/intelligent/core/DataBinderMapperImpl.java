package com.lanvifen.intelligent.core;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This module declares no binding layouts. The tag table and view-id map are both empty, so every
 * lookup here misses and binding is left to the mappers from collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  public static final SparseIntArray viewsRequiringTag = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 5 matches the five dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.lanvifen.binding.DataBinderMapperImpl());
    result.add(new com.lanvifen.business.DataBinderMapperImpl());
    result.add(new com.lanvifen.login.core.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // The tag check runs before the null return, so a layout listed as needing a tag fails loudly.
    // With the empty table it never trips.
    if(viewsRequiringTag.get(layoutId) > 0) {
      if(view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // A null or empty array gives null before views[0] is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    if(viewsRequiringTag.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means no layout is known for this tag. A null tag gets the same answer.
    if (tag == null) {
      return 0;
    }
    final Integer tmpVal = ViewIdMap.viewIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  public static class ViewIdMap {
    public static final HashMap<String, Integer> viewIds = new HashMap<String, Integer>(0);
  }
}
