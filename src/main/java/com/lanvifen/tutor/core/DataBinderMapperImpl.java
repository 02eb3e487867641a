/*
 * Binds this module's data-binding layouts to their binding classes and answers the lookups the
 * data binding library makes through a DataBinderMapper. Three static tables are filled once, when
 * their class is loaded, and only read after that. layoutIds turns an R.layout id into a small
 * local number from 1 to 38, and getDataBinder switches on that number to build the matching
 * binding. Before building, it checks that the root view's tag equals an expected string.
 * LayoutTagLookup maps those same tag strings back to R.layout ids for getLayoutId, InnerBrLookup
 * maps BR variable ids to their names, and collectDependencies names the mappers of other
 * libraries so their layouts and variables are covered as well.
 */
package com.lanvifen.tutor.core;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.tutor.audition.BR;

import app.tutor.binding.TutorUnitListBinding;
import app.tutor.binding.TutorFragmentMainHwBinding;
import app.tutor.binding.TutorActivityAlbumListBinding;
import app.tutor.binding.TutorNewSelectBookBinding;
import app.tutor.binding.TutorRecyclerBinding;
import app.tutor.binding.SelectBookBinding;
import app.tutor.binding.DifficultyBinding;
import app.tutor.binding.TutorReadCommonStartBinding;
import app.tutor.binding.TutorSubmitFrameBinding;
import app.tutor.binding.TutorEmptyBinding;
import app.tutor.binding.TutorSubmitResultPkBindingImpl;
import app.tutor.binding.SyncRankingBindingImpl;
import app.tutor.binding.DubbingAlbumDetailBinding2;
import app.tutor.binding.ShareDialogBinding;
import app.tutor.binding.ChapterItemBinding;
import app.tutor.binding.TutorActivitySeldaDorBinding;
import app.tutor.binding.TutorDialogSubmitBinding;
import app.tutor.binding.TutorItemXlHeaderLayoutBinding;
import app.tutor.binding.SeldaDorOtherHistoryBindingImpl;
import app.tutor.binding.SeldaDorSelectTopicBindingImpl;
import app.tutor.binding.TutorArticleChapterBindingImpl;
import app.tutor.binding.DubbingPreviewBinding;
import app.tutor.binding.SmartRefreshRecyclerBinding;
import app.tutor.binding.PkLoseResultBinding;
import app.tutor.binding.SeldaDorSelectListBinding;
import app.tutor.binding.DubbingDifficultyBinding;
import app.tutor.binding.PkResultBinding2;
import app.tutor.binding.TutorActivitySeldaDorSelfHistoryBinding;
import app.tutor.binding.TutorFragmentSeldaDorAllListChildListBinding;
import app.tutor.binding.TutorLayoutSharePlatformBinding;
import app.tutor.binding.SeldaDorSubmitResultBindingImpl;
import app.tutor.binding.FragmentTutorMainBinding;
import app.tutor.binding.FragmentTutorXlEmptyBinding;
import app.tutor.binding.PkActivityBinding;
import app.tutor.binding.ReadScoreBindingImpl;
import app.tutor.binding.SeldaDorAllListBinding;
import app.tutor.binding.SyncReadChapterBindingImpl;
import app.tutor.binding.TutorLabelBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the layouts listed in layoutIds; instances hold no state of their own, since every
 * table is static and shared.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps R.layout ids to local numbers. SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not one of this module's layouts", which is why the local numbers start at 1. The capacity of
   * 38 matches the number of entries below.
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(38);

  static {
    // Each local number here must equal a case label in getDataBinder. For example,
    // tutor_activity_album_list maps to 1, case 1 checks the tag
    // "layout/tutor_activity_album_list_0", and a match returns TutorActivityAlbumListBinding.
    // Renumbering an entry without changing its case would build the wrong binding or fail the tag
    // check.
    layoutIds.put(R.layout.tutor_activity_album_list, 1);
    layoutIds.put(R.layout.tutor_activity_common_pk_new, 2);
    layoutIds.put(R.layout.tutor_activity_common_start_layout_new, 3);
    layoutIds.put(R.layout.tutor_activity_common_start_vip_goal_score_ll, 4);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing, 5);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_album_detail, 6);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_all_list, 7);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_other_history, 8);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_preview, 9);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_select_list, 10);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_self_history, 11);
    layoutIds.put(R.layout.tutor_activity_funny_dubbing_submit_result, 12);
    layoutIds.put(R.layout.tutor_activity_list_unit, 13);
    layoutIds.put(R.layout.tutor_activity_new_select_book, 14);
    layoutIds.put(R.layout.tutor_activity_select_book_new, 15);
    layoutIds.put(R.layout.tutor_activity_submit_result_normal_new, 16);
    layoutIds.put(R.layout.tutor_activity_submit_result_pk, 17);
    layoutIds.put(R.layout.tutor_activity_sync_read_text, 18);
    layoutIds.put(R.layout.tutor_dialog_share, 19);
    layoutIds.put(R.layout.tutor_dialog_submit, 20);
    layoutIds.put(R.layout.tutor_flow_dubbing_topic, 21);
    layoutIds.put(R.layout.tutor_fragment_funny_dubbing_all_list_child_album, 22);
    layoutIds.put(R.layout.tutor_fragment_funny_dubbing_all_list_child_album_head, 23);
    layoutIds.put(R.layout.tutor_fragment_funny_dubbing_all_list_child_list, 24);
    layoutIds.put(R.layout.tutor_fragment_main, 25);
    layoutIds.put(R.layout.tutor_fragment_main_hw, 26);
    layoutIds.put(R.layout.tutor_fragment_main_xl, 27);
    layoutIds.put(R.layout.tutor_funny_item_header_layout, 28);
    layoutIds.put(R.layout.tutor_item_funny_dubbing_list_empty, 29);
    layoutIds.put(R.layout.tutor_item_funny_dubbing_selected_new, 30);
    layoutIds.put(R.layout.tutor_item_sync_text_list, 31);
    layoutIds.put(R.layout.tutor_item_sync_word_list, 32);
    layoutIds.put(R.layout.tutor_item_xl_header_layout, 33);
    layoutIds.put(R.layout.tutor_item_xl_item_layout, 34);
    layoutIds.put(R.layout.tutor_layout_pk_lose_new, 35);
    layoutIds.put(R.layout.tutor_layout_pk_success_new, 36);
    layoutIds.put(R.layout.tutor_layout_share_platform, 37);
    // Highest local number. Adding a layout needs an entry here, a matching case in getDataBinder
    // and a tag entry in LayoutTagLookup, or lookups for it will disagree.
    layoutIds.put(R.layout.tutor_main_xl_rv_empty, 38);
  }

  /**
   * Returns the mappers of five other libraries so that layouts and BR ids this mapper does not
   * know can still be resolved through them. A new list and new mapper instances are built on each
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Initial capacity 5 equals the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.lanvifen.binding.DataBinderMapperImpl());
    result.add(new com.lanvifen.business.DataBinderMapperImpl());
    result.add(new com.lanvifen.login.core.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not in layoutIds.
   * It throws RuntimeException when the view has no tag, and IllegalArgumentException when the tag
   * does not match what the layout expects.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, which skips the whole block below and leads to the null
    // return.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this module, so views from
      // other layouts are never required to carry a tag.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be checked, so it fails right away
      // instead of building a binding on an unverified view.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every value in layoutIds, 1 through 38, has a case below. Each case either returns a new
      // binding or throws, so none of them falls through to the null return.
      switch(localizedLayoutId) {
        case  1: {
          // The constant is placed on the left of equals, so a tag that is not a String simply
          // fails the comparison and reaches the throw below instead of causing a cast error.
          if ("layout/tutor_activity_album_list_0".equals(tag)) {
            return new TutorActivityAlbumListBinding(component, view);
          }
          // Reached when the view carries a tag that belongs to another layout or version. The
          // message includes the received tag to show which view was passed.
          throw new IllegalArgumentException("The tag for tutor_activity_album_list is invalid. Received: " + tag);
        }
        // Binding class names do not always follow layout names. Here tutor_activity_common_pk_new
        // becomes PkActivityBinding, so this switch is where a layout's binding class is found.
        case  2: {
          if ("layout/tutor_activity_common_pk_new_0".equals(tag)) {
            return new PkActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_common_pk_new is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/tutor_activity_common_start_layout_new_0".equals(tag)) {
            return new TutorReadCommonStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_common_start_layout_new is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/tutor_activity_common_start_vip_goal_score_ll_0".equals(tag)) {
            // The expected tag and the returned class must change together. Swapping only the
            // class would attach a binding to a view tree it was not built for.
            return new ReadScoreBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_common_start_vip_goal_score_ll is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/tutor_activity_funny_dubbing_0".equals(tag)) {
            return new TutorActivitySeldaDorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/tutor_activity_funny_dubbing_album_detail_0".equals(tag)) {
            // The class for the album detail layout is DubbingAlbumDetailBinding2, and the pk
            // success layout in case 36 uses PkResultBinding2. Use these names as they stand.
            return new DubbingAlbumDetailBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_album_detail is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/tutor_activity_funny_dubbing_all_list_0".equals(tag)) {
            return new SeldaDorAllListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_all_list is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/tutor_activity_funny_dubbing_other_history_0".equals(tag)) {
            return new SeldaDorOtherHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_other_history is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/tutor_activity_funny_dubbing_preview_0".equals(tag)) {
            return new DubbingPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_preview is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/tutor_activity_funny_dubbing_select_list_0".equals(tag)) {
            return new SeldaDorSelectListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_select_list is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/tutor_activity_funny_dubbing_self_history_0".equals(tag)) {
            return new TutorActivitySeldaDorSelfHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_self_history is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/tutor_activity_funny_dubbing_submit_result_0".equals(tag)) {
            return new SeldaDorSubmitResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_funny_dubbing_submit_result is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/tutor_activity_list_unit_0".equals(tag)) {
            return new TutorUnitListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_list_unit is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/tutor_activity_new_select_book_0".equals(tag)) {
            return new TutorNewSelectBookBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_new_select_book is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/tutor_activity_select_book_new_0".equals(tag)) {
            return new SelectBookBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_select_book_new is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/tutor_activity_submit_result_normal_new_0".equals(tag)) {
            return new TutorSubmitFrameBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_submit_result_normal_new is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/tutor_activity_submit_result_pk_0".equals(tag)) {
            // Some cases return classes ending in Impl, such as this one, while others return the
            // plain binding type. Each case constructs its class directly with the component and
            // the view.
            return new TutorSubmitResultPkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_submit_result_pk is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/tutor_activity_sync_read_text_0".equals(tag)) {
            return new SyncReadChapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_activity_sync_read_text is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/tutor_dialog_share_0".equals(tag)) {
            return new ShareDialogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_dialog_share is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/tutor_dialog_submit_0".equals(tag)) {
            return new TutorDialogSubmitBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_dialog_submit is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/tutor_flow_dubbing_topic_0".equals(tag)) {
            return new SeldaDorSelectTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_flow_dubbing_topic is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/tutor_fragment_funny_dubbing_all_list_child_album_0".equals(tag)) {
            // The child album fragment layout is bound to SmartRefreshRecyclerBinding, a name that
            // does not match its layout.
            return new SmartRefreshRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_fragment_funny_dubbing_all_list_child_album is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/tutor_fragment_funny_dubbing_all_list_child_album_head_0".equals(tag)) {
            return new DubbingDifficultyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_fragment_funny_dubbing_all_list_child_album_head is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/tutor_fragment_funny_dubbing_all_list_child_list_0".equals(tag)) {
            return new TutorFragmentSeldaDorAllListChildListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_fragment_funny_dubbing_all_list_child_list is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/tutor_fragment_main_0".equals(tag)) {
            return new FragmentTutorMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_fragment_main is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/tutor_fragment_main_hw_0".equals(tag)) {
            return new TutorFragmentMainHwBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_fragment_main_hw is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/tutor_fragment_main_xl_0".equals(tag)) {
            // tutor_fragment_main_xl is bound to TutorRecyclerBinding rather than a class named
            // after the layout.
            return new TutorRecyclerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_fragment_main_xl is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/tutor_funny_item_header_layout_0".equals(tag)) {
            return new DifficultyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_funny_item_header_layout is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/tutor_item_funny_dubbing_list_empty_0".equals(tag)) {
            return new TutorEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_item_funny_dubbing_list_empty is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/tutor_item_funny_dubbing_selected_new_0".equals(tag)) {
            return new TutorLabelBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_item_funny_dubbing_selected_new is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/tutor_item_sync_text_list_0".equals(tag)) {
            return new SyncRankingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_item_sync_text_list is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/tutor_item_sync_word_list_0".equals(tag)) {
            return new ChapterItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_item_sync_word_list is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/tutor_item_xl_header_layout_0".equals(tag)) {
            return new TutorItemXlHeaderLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_item_xl_header_layout is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/tutor_item_xl_item_layout_0".equals(tag)) {
            // tutor_item_xl_item_layout is bound to TutorArticleChapterBindingImpl; only its tag
            // string ties it to the layout.
            return new TutorArticleChapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_item_xl_item_layout is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/tutor_layout_pk_lose_new_0".equals(tag)) {
            return new PkLoseResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_layout_pk_lose_new is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/tutor_layout_pk_success_new_0".equals(tag)) {
            return new PkResultBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_layout_pk_success_new is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/tutor_layout_share_platform_0".equals(tag)) {
            return new TutorLayoutSharePlatformBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_layout_share_platform is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/tutor_main_xl_rv_empty_0".equals(tag)) {
            // Last case, matching the highest local number, 38, in layoutIds.
            return new FragmentTutorXlEmptyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tutor_main_xl_rv_empty is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from layoutIds, so that another mapper can handle them.
    return null;
  }

  /**
   * Variant for layouts whose root is more than one view. For a known layout it only checks that
   * the first view has a tag, throwing RuntimeException if not, and then returns null in every
   * case.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component,
      View[] views, int layoutId) {
    // A null or empty array skips all checks and goes straight to the null return.
    if(views != null && views.length != 0) {
      if(layoutIds.get(layoutId) > 0) {
        // Only views[0] is inspected. Tags on the remaining views are not read.
        if(views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a view tag to its R.layout id, built on LayoutTagLookup. A null tag or a
   * tag not in the table yields 0. For example, "layout/tutor_dialog_share_0" yields
   * R.layout.tutor_dialog_share.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map lookup so that a null tag returns 0 like any unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagLookup.tagToLayoutIds.get(tag);
    // The null check keeps unboxing from throwing for tags the map does not contain, which return
    // 0 instead.
    return tmpVal == null ? 0 : tmpVal;
  }


  /**
   * Returns the name of a BR variable id from InnerBrLookup, or null when the id is not in the
   * table, since SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder for the BR id to name table, filled in its static initializer the first time
   * convertBrIdToString touches it.
   */
  public static class InnerBrLookup {
    /**
     * Capacity 37 equals the number of variables put below. Each key is a BR constant and each
     * value is that constant's field name.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(37);

    static {
      // BR._all is included like any other variable, so converting it returns "_all" rather than
      // null.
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
      // Last entry. A variable added to BR without an entry here converts to null in
      // convertBrIdToString.
      sKeys.put(BR.xlData, "xlData");
    }
  }

  /**
   * Holder for the tag to layout table used by getLayoutId, loaded on first access separately from
   * layoutIds and InnerBrLookup.
   */
  public static class LayoutTagLookup {

    /**
     * Holds one entry per layout in layoutIds, 38 in all. Each key is the exact tag string that
     * getDataBinder expects for that layout.
     */
    public static final HashMap<String, Integer> tagToLayoutIds = new HashMap<String, Integer>(38);

    static {
      // Keys must stay identical to the strings in the matching getDataBinder cases. If they
      // drift, getLayoutId and getDataBinder will disagree about which tag belongs to which
      // layout.
      tagToLayoutIds.put("layout/tutor_activity_album_list_0", R.layout.tutor_activity_album_list);
      tagToLayoutIds.put("layout/tutor_activity_common_pk_new_0", R.layout.tutor_activity_common_pk_new);
      tagToLayoutIds.put("layout/tutor_activity_common_start_layout_new_0", R.layout.tutor_activity_common_start_layout_new);
      tagToLayoutIds.put("layout/tutor_activity_common_start_vip_goal_score_ll_0", R.layout.tutor_activity_common_start_vip_goal_score_ll);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_0", R.layout.tutor_activity_funny_dubbing);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_album_detail_0", R.layout.tutor_activity_funny_dubbing_album_detail);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_all_list_0", R.layout.tutor_activity_funny_dubbing_all_list);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_other_history_0", R.layout.tutor_activity_funny_dubbing_other_history);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_preview_0", R.layout.tutor_activity_funny_dubbing_preview);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_select_list_0", R.layout.tutor_activity_funny_dubbing_select_list);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_self_history_0", R.layout.tutor_activity_funny_dubbing_self_history);
      tagToLayoutIds.put("layout/tutor_activity_funny_dubbing_submit_result_0", R.layout.tutor_activity_funny_dubbing_submit_result);
      tagToLayoutIds.put("layout/tutor_activity_list_unit_0", R.layout.tutor_activity_list_unit);
      tagToLayoutIds.put("layout/tutor_activity_new_select_book_0", R.layout.tutor_activity_new_select_book);
      tagToLayoutIds.put("layout/tutor_activity_select_book_new_0", R.layout.tutor_activity_select_book_new);
      tagToLayoutIds.put("layout/tutor_activity_submit_result_normal_new_0", R.layout.tutor_activity_submit_result_normal_new);
      tagToLayoutIds.put("layout/tutor_activity_submit_result_pk_0", R.layout.tutor_activity_submit_result_pk);
      tagToLayoutIds.put("layout/tutor_activity_sync_read_text_0", R.layout.tutor_activity_sync_read_text);
      tagToLayoutIds.put("layout/tutor_dialog_share_0", R.layout.tutor_dialog_share);
      tagToLayoutIds.put("layout/tutor_dialog_submit_0", R.layout.tutor_dialog_submit);
      tagToLayoutIds.put("layout/tutor_flow_dubbing_topic_0", R.layout.tutor_flow_dubbing_topic);
      tagToLayoutIds.put("layout/tutor_fragment_funny_dubbing_all_list_child_album_0", R.layout.tutor_fragment_funny_dubbing_all_list_child_album);
      tagToLayoutIds.put("layout/tutor_fragment_funny_dubbing_all_list_child_album_head_0", R.layout.tutor_fragment_funny_dubbing_all_list_child_album_head);
      tagToLayoutIds.put("layout/tutor_fragment_funny_dubbing_all_list_child_list_0", R.layout.tutor_fragment_funny_dubbing_all_list_child_list);
      tagToLayoutIds.put("layout/tutor_fragment_main_0", R.layout.tutor_fragment_main);
      tagToLayoutIds.put("layout/tutor_fragment_main_hw_0", R.layout.tutor_fragment_main_hw);
      tagToLayoutIds.put("layout/tutor_fragment_main_xl_0", R.layout.tutor_fragment_main_xl);
      tagToLayoutIds.put("layout/tutor_funny_item_header_layout_0", R.layout.tutor_funny_item_header_layout);
      tagToLayoutIds.put("layout/tutor_item_funny_dubbing_list_empty_0", R.layout.tutor_item_funny_dubbing_list_empty);
      tagToLayoutIds.put("layout/tutor_item_funny_dubbing_selected_new_0", R.layout.tutor_item_funny_dubbing_selected_new);
      tagToLayoutIds.put("layout/tutor_item_sync_text_list_0", R.layout.tutor_item_sync_text_list);
      tagToLayoutIds.put("layout/tutor_item_sync_word_list_0", R.layout.tutor_item_sync_word_list);
      tagToLayoutIds.put("layout/tutor_item_xl_header_layout_0", R.layout.tutor_item_xl_header_layout);
      tagToLayoutIds.put("layout/tutor_item_xl_item_layout_0", R.layout.tutor_item_xl_item_layout);
      tagToLayoutIds.put("layout/tutor_layout_pk_lose_new_0", R.layout.tutor_layout_pk_lose_new);
      tagToLayoutIds.put("layout/tutor_layout_pk_success_new_0", R.layout.tutor_layout_pk_success_new);
      tagToLayoutIds.put("layout/tutor_layout_share_platform_0", R.layout.tutor_layout_share_platform);
      // Final entry, matching local number 38 and case 38 of getDataBinder.
      tagToLayoutIds.put("layout/tutor_main_xl_rv_empty_0", R.layout.tutor_main_xl_rv_empty);
    }
  }
}
