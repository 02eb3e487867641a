/*
 * Horizontal bar of BottomMenuView items that drives a Navigation component NavController. A tap
 * reports the item's view id through onChecked, and the bar unchecks the previous item and
 * navigates to the destination with that same id, choosing a slide direction from the item order.
 * setItems must run first so that itemIds knows the order, and bindNavController must run before
 * the first tap, or navigateTo throws. selectedId holds the current item id, with -1 meaning none.
 */
package com.lanvifen.students.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import app.widget.BottomMenuView;

import com.lanvifen.students.R;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout implements BottomMenuView.OnMenuCheckedListener {
    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Optional. It is told about each navigation, with the new item id and the previous one.
     */
    public OnItemChangeListener listener;

    public interface OnItemChangeListener {
        void onItemChanged(@IdRes int currentItemId, @IdRes int prevItemId);
    }

    public NavController navController;
    /**
     * -1 means no item is selected yet. select, findItemView and onChecked all treat -1 as "none".
     */
    public int selectedId = -1;
    /**
     * itemIds keeps items in insertion order and decides the slide direction; itemViews caches the
     * views by id for lookup.
     */
    public List<Integer> itemIds = new ArrayList<>();
    public SparseArray<BottomMenuView> itemViews = new SparseArray<>();

    @Override
    public void onChecked(int currentItemId) {
        // Ignores -1 and repeated taps on the current item. Otherwise the old item is unchecked
        // before navigating, and navigateTo updates selectedId.
        if (currentItemId != -1 && currentItemId != selectedId) {
            setItemChecked(selectedId, false);
            navigateTo(navController, currentItemId);
        }
    }

    public void setItems(List<BottomMenuView> items) {
        // A null or empty list leaves the current items untouched, while a non-empty list replaces
        // all of them.
        if (items == null || items.isEmpty()) {
            return;
        }
        itemIds.clear();
        itemViews.clear();
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            BottomMenuView item = items.get(i);
            if (item == null) {
                continue;
            }
            item.setOnCheckedChangeListener(this);
            // Width 0 with weight 1 splits the bar equally, so four items each get a quarter. A
            // height of -1 is MATCH_PARENT.
            LayoutParams params = new LayoutParams(0, -1);
            params.gravity = Gravity.CENTER;
            params.weight = 1.0f;
            addView(item, params);
            // The view id is both the lookup key and the navigation destination id. With duplicate
            // ids, itemViews keeps the later view while indexOf still finds the first position.
            int id = item.getId();
            itemIds.add(id);
            itemViews.put(id, item);
        }
        this.requestLayout();
        this.invalidate();
    }

    public void bindNavController(@NonNull Activity activity, @IdRes int id) {
        navController = Navigation.findNavController(activity, id);
    }

    /**
     * Only checks the item; it changes neither selectedId nor the NavController directly.
     */
    public void select(@IdRes int id) {
        if (id == -1) {
            return;
        }
        setItemChecked(id, true);
    }

    /**
     * Looks in the cache first, then falls back to findViewById in this hierarchy and caches any
     * BottomMenuView found there. It returns null for -1, for unknown ids and for views of another
     * type.
     */
    public final BottomMenuView findItemView(@IdRes int id) {
        if (id == -1) {
            return null;
        }
        BottomMenuView item = itemViews.get(id);
        if (item != null) {
            return item;
        }
        View v = findViewById(id);
        if (v != null && v instanceof BottomMenuView) {
            item = (BottomMenuView) v;
            itemViews.put(id, item);
            return item;
        }
        return null;
    }

    public final void navigateTo(NavController navController, @IdRes int id) {
        if (navController == null) {
            throw new IllegalArgumentException("请先绑定NavController->bindNavController");
        }
        // The slide direction comes from list positions. With items [A, B, C] and B selected,
        // going to C (2 > 1) uses fragment_slide_left_in, while going to A uses
        // fragment_slide_right_in. With no previous selection (prevIdx -1), no enter animation is
        // set.
        int idx = itemIds.indexOf(id);
        int prevIdx = itemIds.indexOf(selectedId);
        NavOptions.Builder builder = new NavOptions.Builder();
        builder.setLaunchSingleTop(false);
        if (prevIdx != -1) {
            if (idx > prevIdx) {
                builder.setEnterAnim(R.anim.fragment_slide_left_in);
            } else {
                builder.setEnterAnim(R.anim.fragment_slide_right_in);
            }
        }
        NavOptions options = builder.build();
        navController.navigate(id, null, options);
        // The listener gets the previous id before selectedId is overwritten, so these two steps
        // must stay in this order.
        if (listener != null) {
            listener.onItemChanged(id, selectedId);
        }
        this.selectedId = id;
    }

    /**
     * Does nothing for ids that findItemView cannot resolve.
     */
    public void setBadgeVisible(@IdRes int id, boolean visible) {
        BottomMenuView button = findItemView(id);
        if (button == null) {
            return;
        }
        button.setBadgeVisibility(visible);
    }

    public final void setItemChecked(@IdRes int id, boolean checked) {
        BottomMenuView button = findItemView(id);
        if (button == null) {
            return;
        }
        button.setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnItemChangeListener listener) {
        this.listener = listener;
    }
}
