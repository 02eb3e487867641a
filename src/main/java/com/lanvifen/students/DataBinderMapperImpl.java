package com.lanvifen.students;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Created empty. While it has no entry, get() returns 0 for every layout, and both
     * getDataBinder methods return null.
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
        int dataBindingId = tagRequiredIds.get(layoutId);
        // Even when a layout has a positive entry, the method returns null once the tag check
        // passes. Only a view with no tag throws.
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
        // A null or empty array returns null before the table is read, so views[0] is never read
        // from an empty array.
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
        // An unknown tag maps to 0 instead of throwing. With sKeys empty as created, that covers
        // every tag.
        return tmpVal == null ? 0 : tmpVal;
    }

    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
    }
}
