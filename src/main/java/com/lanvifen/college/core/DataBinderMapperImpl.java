/*
 * Maps layout ids and view tags to data-binding classes for this module, and maps binding variable
 * ids back to their names. getDataBinder turns a global layout id into a local index through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and only then builds SelectBookBinding.
 * Ids without an entry return null. getLayoutId and convertBrIdToString answer the reverse queries
 * from the two nested tables, and collectDependencies lists the mappers of the other modules.
 */
package com.lanvifen.college.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;

import app.college.databinding.SelectBookBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local index for the single mapped layout. It must be above zero, because SparseIntArray.get
     * returns 0 for a missing key and getDataBinder treats 0 as not found.
     */
    private static final int LAYOUT_COLLEGEACTIVITYSELECTBOOKNEW = 1;

    /**
     * Keys are R.layout ids and values are the local indexes used by the switch in getDataBinder.
     * It is sized for its one entry.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.college_activity_select_book_new, LAYOUT_COLLEGEACTIVITYSELECTBOOKNEW);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The initial capacity matches the five mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<>(5);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.chad.library.DataBinderMapperImpl());
        result.add(new com.lanvifen.binding.DataBinderMapperImpl());
        result.add(new com.lanvifen.business.DataBinderMapperImpl());
        result.add(new com.lanvifen.login.core.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Example: R.layout.college_activity_select_book_new maps to 1 and enters the switch. Any
        // other id gets the SparseIntArray default of 0 and falls through to return null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            if (tag == null) {
                // A mapped layout whose root has no tag cannot be matched to a binding class, so
                // this throws rather than returning null.
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_COLLEGEACTIVITYSELECTBOOKNEW: {
                    // Only this exact tag string is accepted. Any other tag on this layout throws
                    // below.
                    if ("layout/college_activity_select_book_new_0".equals(tag)) {
                        return new SelectBookBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for college_activity_select_book_new is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Null or empty arrays return null before views[0] is read, since indexing an empty array
        // would throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // For a mapped layout only the first view's tag is checked, and no binding is built for
        // view arrays, so every path here ends in null.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching the HashMap. 0 is also the answer for any unknown
        // tag.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/college_activity_select_book_new_0" yields
        // R.layout.college_activity_select_book_new. The Integer is unboxed only after the null
        // check, so a missing tag cannot cause a NullPointerException.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for a BR id that is not in the table, because SparseArray.get yields null
        // for missing keys.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    public static class InnerBrLookup {
        /**
         * The initial capacity of 37 matches the 37 BR ids registered below, each mapped back to
         * its variable name.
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
         * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag: the one known tag maps to the global
         * layout id.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<>(1);

        static {
            sKeys.put("layout/college_activity_select_book_new_0", R.layout.college_activity_select_book_new);
        }
    }

}
