/*
 * Shows two fragments in a ViewPager, a listen page at index 0 and a read page at index 1, with
 * two tab labels above them and a thin indicator bar that slides between the tabs. onCreate reads
 * the launch extras into fields before building the views, so buildArguments can copy those fields
 * into each fragment's Bundle. A tab click only changes the pager item; the page-change listener
 * then moves the indicator, recolours the tabs and sends tracking events. The indicator's position
 * needs widths that exist only after layout, so one-shot layout listeners store them in
 * layoutWidth and selectTabWidth.
 */
package com.lanvifen.tutor.core;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.analytics.speech.ZhugeEventTracker;
import app.ui.fragment.BaseFragment;
import app.common.tutor.adapter.ReadingPagerAdapter;
import app.tutor.audition.AuditionTextFragment;
import app.tutor.audition.TutorAuditionTextFragment;
import app.util2.ScreenUtil;
import app.util2.TouchAnimator;

import com.lanvifen.tutor.core.base.TutorModuleBaseActivity;
import com.lanvifen.tutor.entity.ChapterEntity;

import java.util.ArrayList;
import java.util.List;

public class TutorAuditionAct extends TutorModuleBaseActivity implements View.OnClickListener, BaseFragment.BackHandledInterface {

    // 视图 ----
    public ImageView leftBackIcon;
    public ViewPager viewPager;
    public LinearLayout readTypeLayout;
    public TextView listenTypeText;
    public TextView readTypeText;
    public View typeSelectTab;

    // 数据 ----
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Both fragments are created with the activity and get their arguments in initViews. Their
     * order in fragments sets the page indexes 0 and 1 that onClick, updateTabColors and the page
     * listener rely on.
     */
    public TutorAuditionTextFragment listenFragment = new TutorAuditionTextFragment();
    public AuditionTextFragment readFragment = new AuditionTextFragment();
    /**
     * Index i holds the label for page i, so updateTabColors can match labels to pages by
     * position.
     */
    public List<TextView> typeTexts;
    /**
     * Both widths are in pixels and stay 0 until the layout listeners in setupTabIndicator have
     * run.
     */
    public int selectTabWidth;
    public int layoutWidth;

    public int type;
    public ChapterEntity chapter;
    public String bookId;
    public String json;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutor_activity_audition_layout);
        // This must run before initViews, because buildArguments reads json, type, chapter and
        // bookId from these fields.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pager's child views after the base class has finished its own teardown.
        viewPager.removeAllViews();
    }

    /**
     * 初始化views
     */
    public final void initViews() {
        setStatusBarColor(Color.rgb(255, 255, 255));
        leftBackIcon = findViewById(R.id.iv_left_back);
        viewPager = findViewById(R.id.viewpager_tutor_audition);
        TouchAnimator.attachPressAnimation(leftBackIcon);
        leftBackIcon.setOnClickListener(this);
        // tab views
        readTypeLayout = findViewById(R.id.ll_read_type);
        listenTypeText = findViewById(R.id.tv_type_listen);
        readTypeText = findViewById(R.id.tv_type_read);
        typeSelectTab = findViewById(R.id.view_type_select_tab);
        typeTexts = new ArrayList<>();
        typeTexts.add(listenTypeText);
        typeTexts.add(readTypeText);
        // This sets the indicator's initial size and margin. The tab colours stay as the layout
        // defines them until the first page change calls updateTabColors.
        setupTabIndicator();
        listenTypeText.setOnClickListener(this);
        readTypeText.setOnClickListener(this);
        // viewPager
        listenFragment.setArguments(buildArguments());
        readFragment.setArguments(buildArguments());
        fragments.add(listenFragment);
        fragments.add(readFragment);
        viewPager.setAdapter(new ReadingPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                // The first argument is the page being left and the second the page selected.
                // Selecting page 1 gives slideIndicator(0, 1), which moves the bar from its start
                // to one step right. Selecting page 0 gives slideIndicator(1, 0), which moves it
                // back.
                slideIndicator((pos - 1) * -1, pos);
                updateTabColors(pos);
                // Selecting page 1 sends this event and also, through updateTabColors, a second
                // one.
                if (pos != 0) {
                    ZhugeEventTracker.trackDeviceEvent("student_syncReading_singFullText");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 初始化全局变量 从intent中读取数据
     */
    public final void readIntentExtras() {
        // If extras are missing, type falls back to 0, and chapter, bookId and json stay null.
        // buildArguments passes them on as they are.
        type = getIntent().getIntExtra("type", 0);
        chapter = (ChapterEntity) getIntent().getSerializableExtra("chapter");
        bookId = getIntent().getStringExtra("book_id");

        getIntent().getStringExtra("target_id");
        getIntent().getStringExtra("msg_id");
        getIntent().getStringExtra("pkname");
        getIntent().getStringExtra("pkscore");
        getIntent().getBooleanExtra("pk", false);
        json = getIntent().getStringExtra("json");
    }

    /**
     * 生成fragment的参数Bundle
     */
    public final Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        bundle.putInt("type", type);
        bundle.putSerializable("chapter", chapter);
        bundle.putString("book_id", bookId);

        // These values are fixed here and do not depend on the extras read into the intent.
        bundle.putString("target_id", "0");
        bundle.putString("msg_id", "0");
        bundle.putString("pkname", "对手");
        bundle.putString("pkscore", "0");
        bundle.putBoolean("pk", false);

        bundle.putBoolean("isShowNext", true);
        return bundle;
    }

    /**
     * 更新tab栏颜色
     */
    public final void updateTabColors(int select) {
        // This event fires whenever page 1 is selected, whether by swipe or by a tab click.
        if (select == 1) {
            ZhugeEventTracker.trackFlagEvent("student_syncReading_singleSentenceRead", "singleSentenceReadClick");
        }
        // The selected label gets the main colour and every other label the grey colour, so
        // exactly one label is highlighted for a valid index.
        for (int i = 0; i < typeTexts.size(); i++) {
            if (i == select) {
                typeTexts.get(i).setTextColor(getResources().getColor(R.color.color_main));
            } else {
                typeTexts.get(i).setTextColor(getResources().getColor(R.color.tutor_color_333333));
            }
        }
    }

    /**
     * 对tab选中框初始化
     */
    public final void setupTabIndicator() {
        // 读取父元素宽度
        readTypeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the width is read only
                        // once, after the first layout pass.
                        readTypeLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        layoutWidth = readTypeLayout.getWidth();
                    }
                });
        // 读取选中框宽度
        typeSelectTab.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        typeSelectTab.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        selectTabWidth = typeSelectTab.getWidth();
                        layoutWidth = readTypeLayout.getWidth();
                        // The cast holds because the end of this method sets a
                        // RelativeLayout.LayoutParams on the tab before any layout pass can call
                        // this listener.
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) typeSelectTab.getLayoutParams();
                        // Only the left margin of the existing params changes, so the 30dp by 2dp
                        // size and the 34dp top margin set below are kept.
                        params.leftMargin = (layoutWidth / 2 - selectTabWidth) / 2 + ScreenUtil.dp2px(18.0F);
                        typeSelectTab.setLayoutParams(params);
                    }
                });
        // 居中选中框
        int leftMargin = (layoutWidth / 2 - selectTabWidth) / 2 + ScreenUtil.dp2px(18.0F);
        // The listeners above fire later, so leftMargin uses the width fields as they are at call
        // time. From onCreate both are 0, and leftMargin is just 18dp until the tab's listener
        // sets it again after layout. With layoutWidth 600 and selectTabWidth 60 it is
        // (300 - 60) / 2 = 120px plus 18dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScreenUtil.dp2px(30.0F), ScreenUtil.dp2px(2.0F));
        layoutParams.setMargins(leftMargin, ScreenUtil.dp2px(34.0F), 0, 0);
        typeSelectTab.setLayoutParams(layoutParams);
    }

    /**
     * 移动选中框
     */
    public final void slideIndicator(int pre, int post) {
        // One step is half the tab layout's width plus 14dp. For example, with layoutWidth 600px
        // and 28dp equal to 56px, margin is 328px. slideIndicator(0, 1) then animates the bar from
        // 0 to 328px.
        int margin = (layoutWidth + ScreenUtil.dp2px(28.0F)) / 2;
        Animation animation = new TranslateAnimation(pre * margin, post * margin, 0, 0);
        animation.setDuration(200);
        // Without fill-after, the bar would jump back to its laid-out position once the 200ms
        // animation ended.
        animation.setFillAfter(true);
        typeSelectTab.startAnimation(animation);
    }


    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling.
        super.onBackPressed();

        finish();
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {

    }

    @Override
    public void onClick(View v) {
        // The two tab labels only change the pager item. Indicator movement and recolouring happen
        // in the page-change listener.
        if (v.getId() == R.id.iv_left_back) {
            finish();
        } else if (v.getId() == R.id.tv_type_listen) {
            viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_type_read) {
            viewPager.setCurrentItem(1);
        }
    }
}
