/*
 * Resolves Android data-binding classes for four login layouts. getDataBinder turns a layout
 * resource id into a local index from 1 to 4. It then checks that the root view carries the exact
 * tag string for that layout before building the binding. getLayoutId does the reverse, from tag
 * to layout id. collectDependencies lists four mappers from other libraries and modules for
 * layouts this one does not handle, and InnerBrLookup maps BR variable ids back to their names.
 */
package com.lanvifen.login.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;

import login.databinding.ActivityBindAccountBindingImpl;
import login.databinding.ActivityScanBindingImpl;
import login.databinding.LoginFormBindingImpl;
import login.databinding.OneKeyLoginBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local indexes start at 1 because SparseIntArray.get returns 0 for an absent key, which
   * getDataBinder treats as a layout this mapper does not handle.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity_bind_account, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity_scan, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_fragment_login_fast, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_fragment_login_real, 4);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.lanvifen.binding.DataBinderMapperImpl());
    result.add(new com.lanvifen.business.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Any layout id outside the four gives 0 here and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A root view with no tag throws RuntimeException; a tag that differs from the expected
      // string throws IllegalArgumentException in the case below.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/login_activity_bind_account_0".equals(tag)) {
            return new ActivityBindAccountBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_activity_bind_account is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/login_activity_scan_0".equals(tag)) {
            return new ActivityScanBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_activity_scan is invalid. Received: " + tag);
        }
        case  3: {
          // The fast-login layout is bound by LoginFormBindingImpl and, in case 4, the real-login
          // layout by OneKeyLoginBindingImpl, so the binding class names and layout names do not
          // line up.
          if ("layout/login_fragment_login_fast_0".equals(tag)) {
            return new LoginFormBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment_login_fast is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/login_fragment_login_real_0".equals(tag)) {
            return new OneKeyLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment_login_real is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For the four known layouts only the first view's tag is checked; when that tag is present,
    // this overload still ends by returning null.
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
    // A null tag gives 0 without a map lookup, and unknown tags also give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any BR id that is not listed in InnerBrLookup.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    /**
     * The capacity of 37 matches the 37 entries below; the keys are ids from app.tutor.audition.BR
     * and the values are the variable names.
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

  public static class InnerLayoutIdLookup {
    /**
     * The inverse of INTERNAL_LAYOUT_ID_LOOKUP's key set: each tag string checked in getDataBinder
     * maps back to its layout resource id.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/login_activity_bind_account_0", R.layout.login_activity_bind_account);
      sKeys.put("layout/login_activity_scan_0", R.layout.login_activity_scan);
      sKeys.put("layout/login_fragment_login_fast_0", R.layout.login_fragment_login_fast);
      sKeys.put("layout/login_fragment_login_real_0", R.layout.login_fragment_login_real);
    }
  }
}
