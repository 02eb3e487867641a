/*
 * Serves a caller-built list of views as ViewPager pages. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, and destroyItem removes it
 * again. isViewFromObject matches key and view by identity.
 */
package login.bind.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 描述 ViewPager适配器类
 */

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // The page count is read from the list on every call, so the list and the pager's view of
        // it must stay in step.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
