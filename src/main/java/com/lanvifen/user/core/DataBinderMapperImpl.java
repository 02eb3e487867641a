/*
 * Supplies Android data binding with this module's layout and binding-variable lookups, while
 * declaring no layouts of its own. collectDependencies names the mappers of the libraries this
 * module relies on, so the framework can consult them as well. getLayoutId and getDataBinder find
 * nothing here. convertBrIdToString maps BR ids to variable names.
 */
package com.lanvifen.user.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Holds no entries, so get(layoutId) returns the default 0 and the tag checks in getDataBinder
   * are not reached for any layout id.
   */
  public static final SparseIntArray emptyTagLayoutIds;
  static {
      emptyTagLayoutIds = new SparseIntArray(0);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 5 matches the five mappers added below, and they are returned in the order
    // added.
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
    // A positive value would mark a layout whose root must carry a tag. A missing tag throws; a
    // present one still yields null.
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
    // Null or empty arrays return null before views[0] is read, so they never throw.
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
    // A null tag returns 0 without consulting the map; 0 also means the tag is unknown.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id not in the table, because SparseArray.get is called without a
    // default.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    /**
     * Maps each BR variable id to its name. The initial capacity of 37 equals the number of put
     * calls below.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(37);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.activityListener, "activityListener");
      sKeys.put(BR.callback, "callback");
      sKeys.put(BR.chapter, "chapter");
      sKeys.put(BR.chapterEntity, "chapterEntity");
      sKeys.put(BR.checked, "checked");
      sKeys.put(BR.detailItem, "detailItem");
      sKeys.put(BR.enabled, "enabled");
      sKeys.put(BR.entity, "entity");
      sKeys.put(BR.eventHandler, "eventHandler");
      sKeys.put(BR.footerItem, "footerItem");
      sKeys.put(BR.handler, "handler");
      sKeys.put(BR.highlighted, "highlighted");
      sKeys.put(BR.history, "history");
      sKeys.put(BR.item, "item");
      sKeys.put(BR.label, "label");
      sKeys.put(BR.listener, "listener");
      sKeys.put(BR.marked, "marked");
      sKeys.put(BR.model, "model");
      sKeys.put(BR.navigator, "navigator");
      sKeys.put(BR.pkHandler, "pkHandler");
      sKeys.put(BR.presenter, "presenter");
      sKeys.put(BR.result, "result");
      sKeys.put(BR.resultModel, "resultModel");
      sKeys.put(BR.scoreModel, "scoreModel");
      sKeys.put(BR.shareInfo, "shareInfo");
      sKeys.put(BR.shareOptions, "shareOptions");
      sKeys.put(BR.sharePlatform, "sharePlatform");
      sKeys.put(BR.syncReadHandler, "syncReadHandler");
      sKeys.put(BR.title, "title");
      sKeys.put(BR.topicModel, "topicModel");
      sKeys.put(BR.tutorHandler, "tutorHandler");
      sKeys.put(BR.unitData, "unitData");
      sKeys.put(BR.unitInfo, "unitInfo");
      sKeys.put(BR.variableId, "variableId");
      sKeys.put(BR.viewModel, "viewModel");
      sKeys.put(BR.xlData, "xlData");
    }
  }

  public static class LayoutIdMap {

      /**
       * Empty, so getLayoutId returns 0 for every non-null tag.
       */
      public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
