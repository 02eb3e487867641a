/*
 * Serves a fixed list of prebuilt page views to a ViewPager, with a parallel array of tab titles.
 * Each page view is added to the container when instantiated and removed when destroyed. The view
 * itself serves as the page key, so titles and pageViews must line up index by index.
 */
package app.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 功能说明：通用适配器
 **/

public class ExamPagerAdapter extends PagerAdapter {
    public String[] titles = null;
    public List<View> pageViews = null;

    public ExamPagerAdapter(String[] titles, List<View> pageViews, Context mContext) {
        super();
        this.titles = titles;
        this.pageViews = pageViews;
    }

    public ExamPagerAdapter(String[] titles, List<View> pageViews) {
        super();
        this.titles = titles;
        this.pageViews = pageViews;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view removed is looked up by position, not taken from the key object, so pageViews
        // must not change order while pages are shown.
        container.removeView(pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as pageViews, or later positions throw an index error.
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    public View getPageView(int index) {
        return pageViews.get(index);
    }

}
