/*
 * Keeps detached views keyed by position, with one SparseArray per view type, so they can be
 * handed back for reuse. setViewTypeCount must run before any other call, since it creates the
 * arrays. With a single type, singleTypeScrap is the same array as scrapViewsByType[0], so
 * markScrapUnused still covers it.
 */
package overscroll;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ScrapViewRecycler {
    public static class ScrapView {
        public View view;
        public boolean inUse;

        public ScrapView(View view, boolean inUse) {
            this.view = view;
            this.inUse = inUse;
        }
    }

    public int viewTypeCount;
    public SparseArray<ScrapView> singleTypeScrap;
    public SparseArray<ScrapView>[] scrapViewsByType;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addScrapView(View scrap, int pos, int viewType) {
        ScrapView sv = new ScrapView(scrap, true);
        if (viewTypeCount == 1) {
            singleTypeScrap.put(pos, sv);
        } else {
            // viewType must lie between 0 and viewTypeCount - 1; a view stored at a position that
            // is already taken replaces the older entry.
            scrapViewsByType[viewType].put(pos, sv);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            scrap.setAccessibilityDelegate(null);
        }
    }

    public void markScrapUnused() {
        for (SparseArray<ScrapView> array : scrapViewsByType) {
            for (int i = 0; i < array.size(); i++) {
                array.valueAt(i).inUse = false;
            }
        }
    }

    public ScrapView getScrapView(int pos, int viewType) {
        SparseArray<ScrapView> scrap;
        if (viewTypeCount == 1) {
            scrap = singleTypeScrap;
        } else {
            if (viewType < 0 || viewType >= scrapViewsByType.length) return null;
            scrap = scrapViewsByType[viewType];
        }

        return retrieveFromScrap(scrap, pos);
    }

    // 优先取对应位置的缓存，否则取最后一个并标记为未使用
    public static ScrapView retrieveFromScrap(SparseArray<ScrapView> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // An exact position match is returned with its inUse flag as stored. Otherwise the
            // entry with the highest position is taken; e.g. with scrap at 2, 5 and 9, a request
            // for 4 returns the view from 9.
            ScrapView r = scrapViews.get(position, null);
            if (r != null) {
                scrapViews.remove(position);
                return r;
            } else {
                r = scrapViews.valueAt(size - 1);
                scrapViews.removeAt(size - 1);
                r.inUse = false;
                return r;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }

        // Asking again for the current count keeps the existing scrap; any other count discards
        // all stored views.
        if (singleTypeScrap != null && viewTypeCount == scrapViewsByType.length)
            return;

        SparseArray<ScrapView>[] scrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            scrapViews[i] = new SparseArray<>();
        }

        this.viewTypeCount = viewTypeCount;
        singleTypeScrap = scrapViews[0];
        scrapViewsByType = scrapViews;
    }
}
