/*
 * Maps this module's four data-binding layouts to their generated binding classes and lists other
 * mappers in collectDependencies. A layout resource id is first turned into a local index by
 * layoutIds, then the view's tag must match that layout's expected tag string before a binding is
 * built. InnerLayoutIdLookup gives the reverse path from tag string to layout id, and
 * InnerBrLookup turns binding variable ids back into their names. All three tables are static and
 * are filled once when their class is loaded.
 */
package com.lanvifen.study.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.common.study.view.binding.StudyDialogOrdinaryOneBinding;
import app.common.study.view.binding.StudyLayoutDialogFiveBinding;
import app.common.study.view.binding.StudyOralLayoutDialogErrorBinding;
import app.common.study.view.binding.StudyOralViewHwPauseBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are the local indexes 1 to 4 used by the switch in
     * getDataBinder; SparseIntArray.get yields 0 for an absent key, which is why 0 means a layout
     * outside this module.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(4);

    static {
        layoutIds.put(R.layout.study_dialog_ordinary_one, 1);
        layoutIds.put(R.layout.study_layout_dialog_five, 2);
        layoutIds.put(R.layout.study_oral_layout_dialog_error, 3);
        layoutIds.put(R.layout.study_oral_view_hw_pause, 4);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Lists the five mappers this module's bindings depend on, in a fixed order.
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
        // Example: R.layout.study_layout_dialog_five gives 2, so case 2 builds a
        // StudyLayoutDialogFiveBinding only if the tag equals "layout/study_layout_dialog_five_0";
        // an unlisted layout id gives 0 and the method returns null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose root view has no tag cannot be checked against its expected
            // tag, so this is raised as an error instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1: {
                    if ("layout/study_dialog_ordinary_one_0".equals(tag)) {
                        return new StudyDialogOrdinaryOneBinding(bindingComponent, view);
                    }
                    // A tag from another layout or variant is rejected, with the received value
                    // put in the message.
                    throw new IllegalArgumentException("The tag for study_dialog_ordinary_one is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/study_layout_dialog_five_0".equals(tag)) {
                        return new StudyLayoutDialogFiveBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for study_layout_dialog_five is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/study_oral_layout_dialog_error_0".equals(tag)) {
                        return new StudyOralLayoutDialogErrorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for study_oral_layout_dialog_error is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/study_oral_view_hw_pause_0".equals(tag)) {
                        return new StudyOralViewHwPauseBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for study_oral_view_hw_pause is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids that are not in layoutIds.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array gives null before any view is read.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first view's tag is checked, and for a known layout it must be set; this
            // method builds no binding in either case.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Null and unknown tags both give 0, while for example
        // "layout/study_dialog_ordinary_one_0" gives R.layout.study_dialog_ordinary_one.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id not in InnerBrLookup, so unknown variable ids
        // come back as null.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    public static class InnerBrLookup {
        /**
         * Maps each BR variable id to its own field name; the 37 entries match the initial
         * capacity.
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
         * Reverse of layoutIds' keys: each tag string maps to the layout resource id whose binding
         * getDataBinder accepts for that tag.
         */
        public static final HashMap<String, Integer> sKeys = new HashMap<>(4);

        static {
            sKeys.put("layout/study_dialog_ordinary_one_0", R.layout.study_dialog_ordinary_one);
            sKeys.put("layout/study_layout_dialog_five_0", R.layout.study_layout_dialog_five);
            sKeys.put("layout/study_oral_layout_dialog_error_0", R.layout.study_oral_layout_dialog_error);
            sKeys.put("layout/study_oral_view_hw_pause_0", R.layout.study_oral_view_hw_pause);
        }
    }
}
