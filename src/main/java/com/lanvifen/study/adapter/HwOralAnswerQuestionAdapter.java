/*
 * Pages through a caller-supplied list of views in a ViewPager. instantiateItem adds the view at a
 * position to the container and returns it as the page key, isViewFromObject matches pages by
 * identity, and destroyItem removes the view again. The views field must be assigned before the
 * pager asks for a count, because the constructor leaves it null.
 */
package com.lanvifen.study.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class HwOralAnswerQuestionAdapter extends PagerAdapter {
    public ArrayList<View> views;

    public HwOralAnswerQuestionAdapter(Context context) {

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The bounds check and the catch stop a shrunken list from throwing while the pager
            // tears down a page.
            if (position < views.size()) {
                ((ViewPager) container).removeView(views.get(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }
}
