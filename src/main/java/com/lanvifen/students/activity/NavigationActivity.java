/*
 * First-start guide made of image pages in a ViewPager, with a radio group marking the current
 * page. The enter button appears only on the last page. The user leaves either by tapping it or by
 * swiping left on the last page by at least a quarter of the screen width. Both paths clear the
 * new-version first-start flag, call MainActivity.startIfLogin and finish. currentPage is shared
 * between the page listener, which writes it, and the touch listener, which reads it.
 */
package com.lanvifen.students.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.students.R;

import app.util2.ScreenUtil;
import app.util.StartupPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Activity.
 */
public class NavigationActivity extends BaseActivity {
    public ViewPager viewPager;

    public ImageView enterButton;

    public RadioGroup indicators;

    /**
     * 结合radioGroup，控制页面滑动进行点的选取.
     */
    public final int[] radioIds = new int[]{R.id.radio_01, R.id.radio_02, R.id.radio_03};

    /**
     * Filled by loadImages and copied into the adapter, so later changes here don't reach the
     * pager.
     */
    public final List<View> pageViews = new ArrayList<>();

    public int currentPage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NavigationActivity.class));
    }

    /**
     * Empty override, so no immersion setup runs for this screen.
     */
    @Override
    public void applyImmersion() {

    }

    public final void enterMainAndFinish() {
        // Clears the first-start flag before handing off to MainActivity.startIfLogin and
        // finishing.
        StartupPrefs.getInstance().setNewVersionFirstStart(false);
        MainActivity.startIfLogin(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        viewPager = findViewById(R.id.navigation_vp);
        indicators = findViewById(R.id.navi_indicators);
        enterButton = findViewById(R.id.nav_enter_btn);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnterClicked(NavigationActivity.this);
            }
        });

        // Runs after the view lookups because the pager setup uses viewPager, indicators and
        // enterButton.
        initPager();
    }

    public final void initPager() {
        // Must fill pageViews before setPages copies it into the adapter.
        loadImages();
        NavigationPagerAdapter pagerAdapter = new NavigationPagerAdapter();
        pagerAdapter.setPages(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 shows the button and positions 0 and 1 hide it.
                if (position == pageViews.size() - 1) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.GONE);
                }
                if (position >= 0 && position < radioIds.length) {
                    indicators.check(radioIds[position]);
                }
                // Stored for the touch listener's last-page check.
                currentPage = position;
            }
        });


        // Returning false below leaves the event to the ViewPager, so normal swiping still works.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0;
            private float upX = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = motionEvent.getX();
                        motionEvent.getY();
                        int screenWidth = ScreenUtil.getScreenWidth();
                        if (currentPage == pageViews.size() - 1) {
                            // downX - upX > 0 means a leftward swipe, and screenWidth / 4 uses
                            // integer division: on a 1080-wide screen a swipe of 270 or more
                            // enters. The transition is overridden right after finish is
                            // requested.
                            if (downX - upX > 0 && downX - upX >= screenWidth / 4) {
                                onEnterClicked(NavigationActivity.this);
                                overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.navigation_slid_in_left);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public final void loadImages() {
        int[] pages = new int[]{R.drawable.nav_01, R.drawable.nav_02, R.drawable.nav_03};
        int[] pages2k = new int[]{R.drawable.nav_01_2k, R.drawable.nav_02_2k, R.drawable.nav_03_2k};
        // Heights above 2000 pick the 2k drawables, and anything else picks the regular set.
        if(ScreenUtil.getScreenHeight() > 2000){
            addPages(pages2k);
        } else {
            addPages(pages);
        }
    }

    /**
     * Each drawable gets a new ImageView with FIT_XY, which stretches it to fill the page.
     */
    public final void addPages(int[] pages) {
        for (int i = 0; i < pages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(pages[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
        }
    }

    /**
     * Static forwarder used by both the button and the swipe gesture.
     */
    public static void onEnterClicked(NavigationActivity imageFragmentPacker) {
        imageFragmentPacker.enterMainAndFinish();
    }

    public static class NavigationPagerAdapter extends PagerAdapter {
        public List<View> pages = new ArrayList<>();

        /**
         * Clearing and then copying gives the adapter its own list, and notifyDataSetChanged
         * refreshes the pager.
         */
        public void setPages(List<View> pages) {
            this.pages.clear();
            this.pages.addAll(pages);
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached. It stays in pages, and instantiateItem reattaches the
            // same instance later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the cached view for this position. This works because destroyItem removed it
            // from the container earlier.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }
    }
}
