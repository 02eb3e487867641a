/*
 * Data binding mapper for this module. It lists the library and feature mappers that the binding
 * runtime should also consult, and it maps BR ids back to their names. No layouts are registered
 * here, since both the tag table and the layout lookup are empty. As a result, both getDataBinder
 * overloads return null, and any binding must come from the dependency mappers.
 */
package com.lanvifen.students;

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
     * Created with capacity 0, and nothing in this class adds entries. While it is empty, get
     * returns 0 for any layout id.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 10 matches the ten mappers added below.
        ArrayList<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(10);
        mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        mappers.add(new com.chad.library.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.binding.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.business.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.college.core.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.intelligent.core.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.login.core.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.study.core.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.tutor.core.DataBinderMapperImpl());
        mappers.add(new com.lanvifen.user.core.DataBinderMapperImpl());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unknown key, which takes the else branch and returns
        // null. A positive id only adds a tag check that throws on a missing tag, and the method
        // still returns null.
        int dataBindingId = tagRequiredIds.get(layoutId);
        if (dataBindingId>0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for a null or empty array before views[0] is read, which would otherwise
        // throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int dataBindingId = tagRequiredIds.get(layoutId);
        if (dataBindingId>0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        } else {
            return null;
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing tag yields null from the map, which maps to 0 here instead of failing on
        // unboxing.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that was never put.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    public static class InnerBrLookup {
        /**
         * The capacity of 37 equals the 37 entries put in the static block.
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
         * Empty, so getLayoutId returns 0 for every tag while nothing is added.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
