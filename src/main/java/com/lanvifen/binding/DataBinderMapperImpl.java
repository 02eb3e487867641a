/*
 * Data binding mapper for a module that binds no layouts of its own. Both lookup tables are
 * created empty, and both getDataBinder methods end by returning null. Real bindings are supplied
 * by the androidx base-adapters mapper, which collectDependencies returns.
 */
package com.lanvifen.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Name：DataBinderMapperImpl
 * @Desc：Binding类
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout id to a tag-check flag. SparseIntArray.get returns 0 for absent keys, so while
     * this table is empty no tag check runs.
     */
    public static final SparseIntArray tagRequirements = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Only a positive entry demands a view tag; a missing tag then throws RuntimeException
        // before the null return is reached.
        int localizedLayoutId = tagRequirements.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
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
        // An unknown tag and the empty idByName map both give 0, the same value returned for a
        // null tag.
        Integer tmpVal = LayoutKeys.idByName.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays return null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = tagRequirements.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module declares no binding variables of its own; BR._all is 0.
        return localId == 0 ? "_all" : null;
    }

    /**
     * Name-to-layout-id table read by getLayoutId; it is created empty, so lookups give 0 until
     * entries are added.
     */
    public static class LayoutKeys {
        public static final HashMap<String, Integer> idByName = new HashMap<>(0);
    }
}
