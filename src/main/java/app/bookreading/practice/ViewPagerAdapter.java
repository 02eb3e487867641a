/*
 * Pages through a fixed list of prebuilt views. Each page's key object is the view itself: it is
 * added to the container when the pager asks for it and removed when it is destroyed, and the page
 * title is the 1-based position.
 */
package app.bookreading.practice;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewPagerAdapter extends PagerAdapter {
    @NotNull
    public final ArrayList<View> views;

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        return String.valueOf(position + 1);
    }

    @Override
    public boolean isViewFromObject(@NotNull View view,
                                    @NotNull Object object) {
        // instantiateItem returns the view itself as the key, so a page matches only its own view.
        return Intrinsics.areEqual(view, object);
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View)object);
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // The stored view is reused, not created; it can be added again only after destroyItem has
        // removed it from the container.
        container.addView(views.get(position));
        return views.get(position);
    }

    public ViewPagerAdapter(@NotNull ArrayList<View> views) {
        this.views = views;
    }
}
