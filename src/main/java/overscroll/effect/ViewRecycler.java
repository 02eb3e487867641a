/*
 * Pools detached views for reuse, keyed by position, with one SparseArray per view type.
 * setViewTypeCount must run first, because until then the arrays are null and adding or fetching
 * fails. addScrapView stores a view marked in use. getScrapView takes the view at the exact
 * position if present, and otherwise another view from that type's pool. markScrapViewsUnused
 * clears the in-use flags across every pool.
 */
package overscroll.effect;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * 保存视图以供重用的类。
 */
public class ViewRecycler {

    // If viewTypeCount is 1, all scrap views are kept in mainScrapViews;
    // otherwise there's a pool of scrap views per type
    private int viewTypeCount;
    private SparseArray<ScrapView> mainScrapViews;
    private SparseArray<ScrapView>[] scrapViewsByType;

    public ViewRecycler() {
    }

    /**
     * 从回收池中取出指定位置的回收视图并返回；若没有，则取出最后添加的一个。
     *
     * @param type       视图位置（作为键）
     * @return 回收视图，池为空时为null
     */
    private static ScrapView pollScrapView(SparseArray<ScrapView> scrapViews, int type) {
        int size = scrapViews.size();
        if (size > 0) {
            ScrapView wantedScrapView = scrapViews.get(type, null);

            if(wantedScrapView != null){
                scrapViews.remove(type);

                return wantedScrapView;
            }else{
                // 使用最后添加的元素
                wantedScrapView = scrapViews.valueAt(size - 1);
                scrapViews.removeAt(size - 1);

                // Only this fallback clears inUse; an exact match keeps the flag it was stored
                // with.
                wantedScrapView.inUse = false;
                return wantedScrapView;
            }

        }

        return null;
    }

    /**
     * 将视图添加到回收池中
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addScrapView(View child, int position, int viewType) {

        ScrapView scrap = new ScrapView(child, true);

        if (viewTypeCount == 1) {
            // A view added at a position that is already pooled replaces the earlier view.
            mainScrapViews.put(position, scrap);
        } else {
            scrapViewsByType[viewType].put(position, scrap);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            child.setAccessibilityDelegate(null);
        }
    }

    /**
     * 获得可被重用的回收视图，或者null，如果没有这样的视图
     */
    public ScrapView getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return pollScrapView(mainScrapViews, position);
        } else {
            // An out-of-range type yields null instead of an exception.
            if (viewType >= 0 && viewType < scrapViewsByType.length) {
                return pollScrapView(scrapViewsByType[viewType], position);
            }
        }

        return null;
    }

    /**
     * 将所有回收视图标记为未使用
     */
    public void markScrapViewsUnused() {
        for(SparseArray<ScrapView> array : scrapViewsByType){

            for(int i=0; i < array.size(); i++){
                array.valueAt(i).inUse = false;
            }
        }
    }

    public void setViewTypeCount(int viewTypeCount) {
        if(viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        // The same count keeps the existing pools; any other count starts with empty arrays and
        // drops every pooled view.
        if(mainScrapViews != null && viewTypeCount == scrapViewsByType.length){
            return;
        }

        SparseArray[] scrapViewsByType = new SparseArray[viewTypeCount];
        for(int i = 0; i < viewTypeCount; i++){
            scrapViewsByType[i] = new SparseArray<>();
        }

        this.viewTypeCount = viewTypeCount;

        // With one type, mainScrapViews is the same array as index 0, so markScrapViewsUnused
        // still reaches it.
        mainScrapViews = scrapViewsByType[0];
        this.scrapViewsByType = scrapViewsByType;
    }

    /** 将View和标记用于标识是否正在使用     */
    public static class ScrapView {
        /** 存储Recycler类中的View     */
        public View view;
        /** 视图使用状态     */
        public boolean inUse;

        public ScrapView(final View view, final boolean inUse){
            this.view = view;
            this.inUse = inUse;
        }
    }
}
