/*
 * Builds a two-page tutoring home screen. A collapsing app bar's scroll offset moves the tab strip
 * and fades a footer, and a ViewPager holds a homework page and a second page tied to a custom tab
 * indicator. A guide panel slides in from the screen edge. setupObservers must run before
 * bindAppBarListener, because it creates the view model that the listener setup reads. Click
 * handlers in the inner handler class set a type on that shared view model and request a URL, and
 * the URL observer then opens an H5 page; the self-study result decides whether the guide or the
 * animation view shows.
 */
package com.lanvifen.tutor.core.main;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import app.analytics.speech.ZhugeEventTracker;
import app.base.DialogHelper;
import app.params.TutorUtils;
import app.tutor.binding.TutorMainFragmentBinding;
import app.ui.fragment.BaseFragment;
import app.util2.ScreenUtil;
import com.lanvifen.business.push.OpenViewManager;
import selfstudy.SelfStudyViewModel;
import tutor.base.fragment.BindingFragment;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.TutorCommonH5Act;
import com.lanvifen.tutor.core.main.xl.TutorXlFragment;
import com.lanvifen.tutor.core.pkarena.TutorCommonPKAct;
import com.lanvifen.tutor.entity.SelfStudyBean;
import tutor.funny.dubbing.SeldaDorViewModel;
import tutor.funny.dubbing.TutorHomeworkFragment;
import tutor.store.TutorPrefs;
import com.google.android.material.appbar.AppBarLayout;

import androidx.fragment.app.FragmentPagerAdapter;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Description : 辅导主页面
 */
@Route(path = "/tutorCore/ui_tutorMain")
public class TutorMainFragment extends BindingFragment<TutorMainFragmentBinding> implements BaseFragment.BackHandledInterface {

    /**
     * Assigned in setupObservers and null before it, so bindAppBarListener, showGuideIfNeeded and
     * the handler clicks all rely on that call having run first.
     */
    public SelfStudyViewModel viewModel;

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        //do nothing
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede bindAppBarListener, which calls viewModel.getFeatureEnabled() on the field
        // assigned here.
        setupObservers();
        bindAppBarListener();
        setupViewPager();
    }

    /**
     * 监听AppBarOffset 控制动画 占位 Tab
     */
    public final void bindAppBarListener() {
        // With the feature flag on, the content block is hidden and the top divider turns white
        // before the offset listener is attached.
        if (viewModel.getFeatureEnabled()) {
            binding.layoutContent.setVisibility(View.GONE);
            binding.viewDividerTop.setBackgroundResource(R.color.white);
        }
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //动态改变距离
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) binding.tabIndicator.getLayoutParams();
                // The tab's top margin is dp_15 plus dp_30 scaled by divideWithScale(-verticalOffset, dp_167),
                // so it follows the bar's offset.
                params.topMargin = (int) (activity.getResources().getDimension(R.dimen.dp_15) +
                        activity.getResources().getDimension(R.dimen.dp_30) *
                                TutorUtils.divideWithScale(-verticalOffset, activity.getResources().getDimension(R.dimen.dp_167),
                                        2));
                // Reassigning the layout params is what applies the new top margin to the tab
                // strip on each offset change.
                binding.tabIndicator.setLayoutParams(params);
                // The footer's opacity follows how far the bar has scrolled relative to dp_67;
                // whenever the value is zero or below, the footer is set GONE rather than just
                // transparent.
                float alpha = TutorUtils.divideWithScale(-verticalOffset, activity.getResources().getDimension(R.dimen.dp_67),
                        2);
                binding.layoutFooter.setVisibility(alpha <= 0 ? View.GONE : View.VISIBLE);
                binding.layoutFooter.setAlpha(alpha);
                // The bottom divider shows only once the bar has left its fully expanded position,
                // where verticalOffset is exactly 0.
                binding.viewDividerBottom.setVisibility(verticalOffset == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public final void setupObservers() {
        // The view model is scoped to this fragment, so the handler's achievement and oral-star
        // clicks act on the same instance this observer watches.
        viewModel = new ViewModelProvider(this).get(SelfStudyViewModel.class);
        // Hands the layout's data binding the handler object whose methods drive the panel, guide,
        // arena, achievement and oral-star actions.
        binding.setNavigator(new TutorMainFragmentHandler());
        viewModel.loadSelfStudy();
        viewModel.getUrlResult().observe(getViewLifecycleOwner(), bean -> {
                    // Closes the loading indicator that onAchievementClick or onOralStarClick
                    // opened before calling loadUrl.
                    cancelLoading();
                    Intent intent = new Intent(getActivity(), TutorCommonH5Act.class);
                    intent.putExtra("url", bean.getUrl());
                    // The type is whatever the last click set: "oral_star" adds a type extra,
                    // while any other value, such as "achievement", takes the else branch.
                    if (viewModel.getType().equals("oral_star")) {
                        intent.putExtra("type", "oral_star");
                    } else {
                        // For non-oral-star pages, a static tracker label is set instead of
                        // passing an extra.
                        ZhugeEventTracker.emptyText="vip-008";

                    }
                    startActivity(intent);

                }
        );
        // Each self-study result is routed to handleActiveState, which picks between the guide and
        // the animation view.
        viewModel.getSelfStudyResult().observe(getViewLifecycleOwner(), this::handleActiveState);
    }

    public final void setupViewPager() {
        // The pager uses the child fragment manager, so both pages belong to this fragment rather
        // than to the activity.
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                switch (i) {
                    case 0:
                        //口语作业
                        return new TutorHomeworkFragment();
                    case 1:
                        return new TutorXlFragment();
                    // getCount returns 2, so the pager only asks for positions 0 and 1 and this
                    // branch is not reached by it.
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //口语课外拓展位置统计
                if (position != 0) {
                    ZhugeEventTracker.trackDeviceEvent("student_spoken_extendedProgram");
                }
            }
        });
        // Title order must match the pager positions: index 0 is the homework page and index 1 is
        // the second page.
        String[] tabTitles = new String[]{"课堂同步", "课外拓展"};
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from the title array and has to stay equal to the pager's
                // count of 2.
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context mContext) {
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(activity.getResources().getDimension(R.dimen.dp_2));
                indicator.setLineWidth(activity.getResources().getDimension(R.dimen.dp_22));
                indicator.setRoundRadius(activity.getResources().getDimension(R.dimen.dp_1));
                indicator.setYOffset(activity.getResources().getDimension(R.dimen.dp_1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1f));
                indicator.setColors(activity.getResources().getColor(R.color.tutor_color_73d5f2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context mContext, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(mContext);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(activity.getResources().
                        getColor(R.color.tutor_color_707b81));
                simplePagerTitleView.setSelectedColor(activity.getResources()
                        .getColor(R.color.tutor_color_73d5f2));
                // Tapping a title moves the pager to the same index, and the indicator follows
                // through the binding made below.
                simplePagerTitleView.setOnClickListener(v -> binding.viewPager.setCurrentItem(index));
                return simplePagerTitleView;
            }
        });
        binding.tabIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers appear only between titles, and the overridden intrinsic width makes each one a
        // 50dp gap between adjacent tabs.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(ScreenUtil.dp2px(1));
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtil.dp2px(50);
            }
        });
        // Links the indicator to the pager's scroll and selection events so the line and the title
        // colors track swipes.
        ViewPagerHelper.bind(binding.tabIndicator, binding.viewPager);
        // This runs last, once adapter, navigator and binding are in place, so the initial page
        // selection also reaches the indicator.
        selectInitialTab();
    }

    private void handleActiveState(SelfStudyBean bean) {
        // A spoken-home value of "1" is tracked as awaiting activation and may show the guide; any
        // other value, including null, counts as activated and hides the animation view.
        if ("1".equals(bean.getSpokenHome())) {
            showGuideIfNeeded();
            ZhugeEventTracker.trackFilteredEvent("student_oralLanguageTutor_activeState ", new String[]{"activeState"}, new String[]{"待激活"});
        } else {
            ZhugeEventTracker.trackFilteredEvent("student_oralLanguageTutor_activeState ", new String[]{"activeState"}, new String[]{"已激活"});
            binding.animationView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示引导弹窗
     */
    public final void showGuideIfNeeded() {
        // When the feature flag is on, neither the guide nor the animation view is shown from
        // here.
        if (viewModel.getFeatureEnabled()) {
            return;
        }
        //未显示过 弹窗 显示提示
        if (!TutorPrefs.isSpokenSelfStudyWord()) {
            showGuide();
        } else {
            // Once the guide has been seen, the animation view is shown only while the guide panel
            // is not visible, so the two never appear together.
            if (binding.layoutTitle.getVisibility() != View.VISIBLE) {
                binding.animationView.setVisibility(View.VISIBLE);
            }
        }

    }

    public final void showGuide() {
        ZhugeEventTracker.trackPlainEvent("student_oralLanguageTutor_minie ");
        binding.animationView.setVisibility(View.GONE);
        // The preference is read before being set below, so the very first call shows the
        // first-time text and later calls show the normal text.
        if (!TutorPrefs.isSpokenSelfStudyWord()) {
            binding.tvTitle.setText(getString(R.string.tutor_guide_first));
        } else {
            binding.tvTitle.setText(getString(R.string.tutor_guide_normal));
        }
        // Marking the guide as seen sends later showGuideIfNeeded calls to the animation-view
        // branch instead of reopening the guide.
        TutorPrefs.setSpokenSelfStudyWord(true);
        binding.layoutTitle.setVisibility(View.VISIBLE);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Slides the panel from one screen width to the right into place over 500ms, and the
        // interpolator makes it overshoot slightly.
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(binding.layoutTitle, "translationX", screenWidth, 0).setDuration(500);
        showAnim.setInterpolator(new AnticipateOvershootInterpolator());
        showAnim.start();
    }

    /**
     * 滑出并隐藏弹窗
     */
    public final void showPanel() {
        binding.layoutTitle.setVisibility(View.VISIBLE);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Despite the method name, this moves the panel out from 0 to a full screen width to the
        // right.
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(binding.layoutTitle, "translationX", 0, screenWidth).setDuration(500);
        hideAnim.start();
        // The 500ms delay matches the animation length, so the panel turns GONE only after it has
        // slid off screen.
        binding.layoutTitle.postDelayed(this::hidePanel, 500);
    }

    /**
     * 隐藏弹窗
     */
    private void hidePanel() {
        binding.layoutTitle.setVisibility(View.GONE);
        // Hiding the panel brings the animation view back, swapping the two views.
        binding.animationView.setVisibility(View.VISIBLE);

    }

    public final void selectInitialTab() {
        // A one-shot request held in a static field: 0 or 1 is applied once and then reset to -1.
        // For example, 1 opens page 1, and the next call falls back to page 0; any other value
        // opens page 0 and is left unchanged.
        int tutorFragmentIndex = OpenViewManager.tutorFragmentIndex;
        if (tutorFragmentIndex != 0 && tutorFragmentIndex != 1) {
            binding.viewPager.setCurrentItem(0);
        } else {
            binding.viewPager.setCurrentItem(tutorFragmentIndex);
            OpenViewManager.tutorFragmentIndex = -1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_main;
    }

    /**
     * Inner class, so its methods reach the fragment's activity, viewModel and loading helpers
     * directly.
     */
    public class TutorMainFragmentHandler {

        public void onPanelClick() {
            showPanel();
        }

        public void onArenaClick() {
            // When showVisitorLoginDialog returns true, the click stops here and no tracking or
            // navigation happens.
            if (DialogHelper.showVisitorLoginDialog(activity)) {
                return;
            }
            //竞技场 入口统计
            ZhugeEventTracker.trackDeviceEvent("student_spoken_arena");
            // The static tracker label is set before the arena activity starts.
            ZhugeEventTracker.emptyText="vip-009";
            Intent intent = new Intent(getActivity(), TutorCommonPKAct.class);
            startActivity(intent);
        }

        public void onGuideClick() {
            showGuide();
        }

        public void onAchievementClick() {
            if (DialogHelper.showVisitorLoginDialog(activity)) {
                return;
            }
            //我的成就 点击统计
            ZhugeEventTracker.trackDeviceEvent("student_spoken_myAchievement ");
            // Loading stays visible until the URL observer in setupObservers calls cancelLoading.
            showLoading();
            // The type has to be set before loadUrl so the observer sees "achievement" and takes
            // its else branch.
            viewModel.setType("achievement");
            viewModel.loadUrl();
        }

        public void onOralStarClick() {
            if (DialogHelper.showVisitorLoginDialog(activity)) {
                return;
            }
            // This SeldaDorViewModel is scoped to this fragment and is used only for tracking.
            // Its local name hides the field, hence the qualified TutorMainFragment.this.viewModel
            // below.
            SeldaDorViewModel viewModel = new ViewModelProvider(TutorMainFragment.this).get(SeldaDorViewModel.class);
            //口语之星 点击统计
            ZhugeEventTracker.trackFilteredEvent("student_spoken_oralLanguageStar", new String[]
                            {"textbookType", "unitNumber", "lessonNumber", "deviceType"},
                    new String[]{viewModel.titleField.get(), viewModel.unitId, viewModel.bookId, "app"});
            showLoading();
            // "oral_star" is the one type for which the URL observer adds a type extra to the H5
            // intent.
            TutorMainFragment.this.viewModel.setType("oral_star");
            TutorMainFragment.this.viewModel.loadUrl();
        }
    }
}
