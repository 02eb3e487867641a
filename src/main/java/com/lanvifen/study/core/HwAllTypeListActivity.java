/*
 * Shows a student's unfinished tasks on four swipeable pages (newest, homework, training, exam),
 * with a tab strip carrying red-dot badges. Every page inflates the same layout, which holds a
 * pull-to-refresh list and an empty view. The newest and homework pages load through
 * HwListDataManager, which reports back through the DataListener callbacks. The training and exam
 * pages post requests directly with an int flag, and onReqSuccess and onReqFailure switch on that
 * flag. Selecting a page shows cached data first and then requests fresh data. A separate count
 * request sets the badges and the "returned tasks" banners; tapping a banner reopens this screen
 * in return mode, which hides the tabs and locks it to one page.
 */
package com.lanvifen.study.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.adapter.ExamUnfinishAdapter;
import com.lanvifen.study.adapter.NewUnfinishAdapter;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.customview.SwipeViewPager;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwNumEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.KSDataEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.analytics.speech.ZhugeEventTracker;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.callback2.RequestListener2;
import app.study.prefs.StudyPrefs;
import app.study.adapter.ExamPagerAdapter;
import app.study.adapter.HwListAdapter;
import app.study.adapter.StudyHwListAdapter;
import homework.list.data.HwListDataManager;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.StudyTaskHelper;
import app.core.study.state.AnswerTimerState;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * 汇总所有的任务列表
 */

@Route(path = "/studyCore/ui_hwAllTypeList")
public class HwAllTypeListActivity extends StudyModuleBaseActivity implements RequestListener2, HwListDataManager.DataListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra keys read in initExtras; openSelfPage writes both when it reopens this screen
     * in return mode.
     */
    public static final String EXTRA_PAGE_TYPE = "pageType";
    public static final String EXTRA_IS_RETURN = "isReturn";
    /**
     * Values for EXTRA_PAGE_TYPE. initAdapters maps TYPE_HW to page 1, TYPE_TRAIN to page 2 and
     * any other value to page 3.
     */
    public static final String TYPE_HW = "hw";
    public static final String TYPE_TRAIN = "train";
    public static final String TYPE_EXAM = "exam";

    /**
     * Read once in initAdapters from UserInfoManager; picks between the basic and the regular
     * endpoint in requestStudyNum, getExamUrl and getTrainUrl.
     */
    private boolean isBasic;
    /**
     * Set true only by hwOnloading and cleared when rows are shown or a no-data callback arrives.
     * While true, an empty list shows the spinner or a failure instead of the no-task view.
     */
    private boolean hwLoading, newLoading;
    /**
     * True when the screen was opened from a returned-task banner. It switches request methods to
     * "back", hides the tab strip and suppresses badge requests.
     */
    private boolean isReturn;
    private boolean hwLoadFailed;//作业模块是否请求数据失败 ：YES 请求失败 NO -> 请求成功：  加这个是为了区分 空状态是 正在加载 还是 网络失败

    private ImageView titleLeftIcon, titleRightIcon;
    private TextView trainReturnHint, hwReturnHint, examReturnHint;
    private View hwReturnLayout, trainReturnLayout, examReturnLayout;
    private ImageView newEmptyImage, hwEmptyImage, trainEmptyImage, examEmptyImage;
    private TextView newEmptyText, hwEmptyText, trainEmptyText, examEmptyText;

    private PullToRefreshListView newListView, hwListView, trainListView, examListView;

    private String pageType; //传递进来需要显示的页面position；
    private SwipeViewPager viewPager;
    private MagicIndicator tabIndicator;
    /**
     * Tab order must match the order of the page views added in initViews and the page indexes 0
     * to 3 used in every switch below.
     */
    private final String[] titles = new String[]{"最新", "训练", "拓展", "考试"};
    /**
     * Filled by getTitleView in tab-index order; updateBadgeCounts reads entries 0 to 3, so the
     * navigator must have built all four title views before a count response arrives.
     */
    private List<ImageView> tabBadges = new ArrayList<>();

    private List<StudyCenterListEntity> newList;
    private NewUnfinishAdapter newAdapter;
    private List<HwListEntity> unfinishedHwList;//作业列表总数据
    private HwListAdapter hwAdapter;
    /**
     * Last parsed training response, from the cache or from a load-more page; its page block
     * drives training load-more.
     */
    private HwEntity hwPageData;
    private List<HwListEntity> trainList;//训练列表总数据
    private StudyHwListAdapter trainAdapter;
    /**
     * Its getPage and getTotal_page decide whether exam load-more sends another request.
     */
    private KSDataEntity ksPageData;//考试总的实体类
    private List<KSListEntity> examList;//考试列表总数据
    private ExamUnfinishAdapter examAdapter;

    /**
     * Created in initAdapters; loads and caches the newest and homework lists and calls this
     * activity back through DataListener.
     */
    private HwListDataManager dataLoader;//公共列表数据加载器
    private CommonVIPPowerEntity vipConfig;

    /**
     * Loaded once on first use in hwOnloading and shared by the newest and homework empty views.
     */
    private Animation rotateAnimation;

    /**
     * Used only to delay reading the cache after a training or exam refresh response is saved.
     */
    private WeakActivityHandler weakHandler;

    /**
     * The order matters: the listeners in initEvents need the views from initViews, and
     * initAdapters creates dataLoader just before it may change the page in return mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_all_list);

        initExtras();
        initViews();
        initEvents();
        initAdapters();
    }

    /**
     * A missing or empty page type falls back to TYPE_HW, so return mode opens on the homework
     * page by default.
     */
    private void initExtras() {
        Intent intent = getIntent();
        isReturn = intent.getBooleanExtra(EXTRA_IS_RETURN, false);
        pageType = intent.getStringExtra(EXTRA_PAGE_TYPE);
        if (TextUtils.isEmpty(pageType)) {
            pageType = TYPE_HW;
        }
    }

    // 设置标题栏参数
    private void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, isReturn ? R.string.study_unfinish_return_list : R.string.study_unfinish_list);
        setRightTextInt(false, R.string.study_hw_history);
        // The history icon appears only outside return mode; the text button is always hidden.
        setRigthIC(!isReturn, R.drawable.study_selector_main_history);
        TextView titleTextView = findViewById(R.id.title_tv_title);
        titleTextView.setTextColor(getResources().getColor(R.color.study_color_707b81));
    }

    /**
     * Finds the title bar views, builds the four pages, binds the tab strip to the pager, and
     * caches each page's list, empty-view and banner views.
     */
    private void initViews() {
        titleLeftIcon = findViewById(R.id.title_iv_left);
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayout.LayoutParams ivRightLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivRightLayoutParams.setMargins(0, 0, 0, 0);
        titleRightIcon = findViewById(R.id.title_iv_rigth);
        titleRightIcon.setLayoutParams(ivRightLayoutParams);

        LinearLayout.LayoutParams tvRightLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvRightLayoutParams.setMargins(0, 0, 10, 0);
        TextView titleRightText = findViewById(R.id.title_tv_rigth);
        titleRightText.setLayoutParams(tvRightLayoutParams);

        weakHandler = new WeakActivityHandler(this);

        viewPager = findViewById(R.id.view_pager_hw);

        // The same layout is inflated four times, so each page's views are found through that
        // page's own root rather than through the activity.
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newView = inflater.inflate(R.layout.study_layout_hw_unfinished_new, null);
        View hwView = inflater.inflate(R.layout.study_layout_hw_unfinished_new, null);
        View trainView = inflater.inflate(R.layout.study_layout_hw_unfinished_new, null);
        View examView = inflater.inflate(R.layout.study_layout_hw_unfinished_new, null);
        List<View> dataList = new ArrayList<>();
        dataList.add(newView);
        dataList.add(hwView);
        dataList.add(trainView);
        dataList.add(examView);

        // The list order here fixes page indexes: 0 newest, 1 homework, 2 training, 3 exam.
        viewPager.setAdapter(new ExamPagerAdapter(titles, dataList, this)); //初始化PagerAdapter

        tabIndicator = findViewById(R.id.tabs);
        setupTabIndicator();
        newListView = newView.findViewById(R.id.list_view_hw);
        hwListView = hwView.findViewById(R.id.list_view_hw);
        trainListView = trainView.findViewById(R.id.list_view_hw);
        examListView = examView.findViewById(R.id.list_view_hw);

        View newEmptyView = newView.findViewById(R.id.layout_emtpy_hw);
        // Each list shows its own empty view when its adapter has no rows; the show and no-data
        // helpers only change that view's icon and text.
        newListView.setEmptyView(newEmptyView);
        View hwEmptyView = hwView.findViewById(R.id.layout_emtpy_hw);
        hwListView.setEmptyView(hwEmptyView);
        View trainEmptyView = trainView.findViewById(R.id.layout_emtpy_hw);
        trainListView.setEmptyView(trainEmptyView);
        View examEmptyView = examView.findViewById(R.id.layout_emtpy_hw);
        examListView.setEmptyView(examEmptyView);

        newEmptyImage = newEmptyView.findViewById(R.id.image_empty_hw);
        newEmptyText = newEmptyView.findViewById(R.id.tv_empty_hw);
        hwEmptyImage = hwEmptyView.findViewById(R.id.image_empty_hw);
        hwEmptyText = hwEmptyView.findViewById(R.id.tv_empty_hw);
        trainEmptyImage = trainEmptyView.findViewById(R.id.image_empty_hw);
        trainEmptyText = trainEmptyView.findViewById(R.id.tv_empty_hw);
        examEmptyImage = examView.findViewById(R.id.image_empty_hw);
        examEmptyText = examView.findViewById(R.id.tv_empty_hw);

        hwReturnLayout = hwView.findViewById(R.id.layout_return);
        trainReturnLayout = trainView.findViewById(R.id.layout_return);
        examReturnLayout = examView.findViewById(R.id.layout_return);

        hwReturnHint = hwView.findViewById(R.id.tv_hint);
        trainReturnHint = trainView.findViewById(R.id.tv_hint);
        examReturnHint = examView.findViewById(R.id.tv_hint);
    }

    /**
     * Wires the title history button, list item clicks, page selection, the pull-to-refresh
     * handlers for each page and the return banners.
     */
    private void initEvents() {
        setTitle();
        titleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhugeEventTracker.trackFlagEvent("student_index_history", "historyClick");
                ZhugeEventTracker.trackUserEvent("teacher_learningCenter_viewTaskRecord ", new String[]{"taskType"}, new String[]{"首页"});
                Intent intent = new Intent(mContext, HwHistoryActivity.class);
                startActivity(intent);
            }
        });
        //公共页面监听器
        newListView.setOnItemClickListener(this);
        hwListView.setOnItemClickListener(this);
        trainListView.setOnItemClickListener(this);
        examListView.setOnItemClickListener(this);

        //页面切换处理逻辑
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // ViewPager fires this only when the page changes, so the first page shown at startup
            // is loaded by onResume rather than here.
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                switch (position) {
                    case 0:
                        // Shows cached rows right away, then requestNewList asks dataLoader for
                        // fresh data, which arrives through unfinishDataChanged or the other
                        // DataListener callbacks.
                        newList = dataLoader.getStudyCenterListByType("3"); //先获取本地保存的 最新页面数据 然后在请求网络
                        showNewList();
                        requestNewList();
                        break;
                    case 1:
                        HwAllTypeListActivity.this.unfinishedHwList = dataLoader.getHwListByType("0"); //先获取本地保存的缓存数据 然后在做加载
                        showHwList();
                        requestHwList();
                        break;
                    case 2: //第三页
                        hwPageData = dataLoader.getExtraEntity(); //先获取本地保存的缓存数据 然后在做加载
                        // A cached entity without a list becomes an empty list, so showTrainList
                        // gets a non-null list and shows the no-task view.
                        if (hwPageData.getList() == null) {//查看数据源
                            trainList = new ArrayList<>();
                        } else {
                            trainList = HwAllTypeListActivity.this.hwPageData.getList();
                        }
                        showTrainList();
                        // First-page training request; flag 149 makes onReqSuccess save the
                        // response to the cache and then redisplay it.
                        getXLNetData("0",
                                149, "");
                        break;
                    case 3: // 第四页
                        ksPageData = dataLoader.getKsData(); //先获取本地保存的缓存数据 然后在做加载
                        if (ksPageData.getList() == null) {
                            examList = new ArrayList<>();
                        } else {
                            examList = HwAllTypeListActivity.this.ksPageData.getList();
                        }
                        showExamList();
                        getKSNetData("0", 154);
                        break;
                    default:
                        break;
                }
            }
        });

        //最新页面的逻辑
        newListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The newest page only pulls down to refresh; pull-up is empty because its mode is
        // PULL_FROM_START.
        newListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //请求新的数据
                requestStudyNum();
                dataLoader.requestListDataAsync("3", "", HwAllTypeListActivity.this);
            }
        });

        //作业模块的逻辑
        hwListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The homework page pulls both ways; pull-up asks dataLoader for the next page and
        // pull-down reloads from the start. Both refresh the badge counts only on pull-down.
        hwListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                dataLoader.loadMoreList("0", isReturn ? "back" : "new", HwAllTypeListActivity.this);

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestStudyNum();
                dataLoader.requestListDataAsync("0", isReturn ? "back" : "new", HwAllTypeListActivity.this);
            }
        });

        //训练模块的逻辑
        trainListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Training load-more reads paging from the last response held in hwPageData; with no
        // response yet, the pull is ignored.
        trainListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //加载更多
                if (hwPageData == null) {
                    return;
                }
                // Both page fields are strings converted with a default of 0, so a missing page
                // block value reads as 0 pages.
                HwPageEntity pageBean = hwPageData.getPage();
                if (pageBean != null) {
                    int total = ValueUtil.toInt(pageBean.getTotalPage(), 0);
                    int page = ValueUtil.toInt(pageBean.getCurrentPage(), 0);
                    List<HwListEntity> trainList = hwPageData.getList();
                    // Example: totalPage "3" and currentPage "1" give 2 remaining, so page "2" is
                    // requested with flag 148 and the archiveId of the last loaded row.
                    if (total - page > 0) {
                        String archiveId = "";
                        if (trainList != null && trainList.size() > 0) {
                            HwListEntity trainDetailBean = trainList.get(trainList.size() - 1);
                            archiveId = trainDetailBean.getArchiveId();
                        }
                        page++;
                        getXLNetData(String.valueOf(page), 148, archiveId);
                    } else {
                        // With no pages left, the spinner is closed and a "no more" toast is shown
                        // after one second.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                trainListView.onRefreshComplete();
                                ToastUtils.showToastById(R.string.study_no_more);
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //刷新
                requestStudyNum();
                getXLNetData("0", 149, ""); //加载网络新数据
            }
        });

        //考试模块的逻辑
        examListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Exam load-more works like training but without an archiveId; page 2 of total 2 leaves 0
        // remaining, so it only shows the "no more" toast.
        examListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ksPageData == null) {
                    return;
                }
                int total = ksPageData.getTotal_page(); //获取总共考试页数
                int page = ksPageData.getPage();    //当前请求页数
                if (total - page > 0) {
                    getKSNetData(String.valueOf(page + 1), 155);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            examListView.onRefreshComplete();
                            ToastUtils.showToastById(R.string.study_no_more);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestStudyNum();
                getKSNetData("0", 154);
            }
        });
        // Each banner reopens this activity in return mode on the matching page type.
        hwReturnLayout.setOnClickListener(HwAllTypeListActivity.this::openHwPage);
        trainReturnLayout.setOnClickListener(HwAllTypeListActivity.this::openTrainPage);
        examReturnLayout.setOnClickListener(HwAllTypeListActivity.this::openExamPage);
    }

    /**
     * Reads the user tier and VIP config, creates dataLoader and one adapter per list, then
     * applies return mode.
     */
    private void initAdapters() {
        isBasic = UserInfoManager.getInstance().isBasic();
        // Reuses the inherited handler if one exists; it runs the delayed spinner closes and
        // refreshView's toasts.
        handler = handler == null ? new Handler() : handler;

        vipConfig = VipDataManager.getInstance().getConfigEntity();

        // Must run before setCurrentItem below, because changing the page fires onPageSelected,
        // which calls dataLoader.
        dataLoader = new HwListDataManager(mContext, isReturn);
        newAdapter = new NewUnfinishAdapter(mContext);
        newListView.setAdapter(newAdapter);

        hwAdapter = new HwListAdapter(mContext, vipConfig.hw_check_grade);
        hwListView.setAdapter(hwAdapter);

        trainAdapter = new StudyHwListAdapter(mContext, vipConfig.training_check_grade);
        trainListView.setAdapter(trainAdapter);

        examAdapter = new ExamUnfinishAdapter(mContext);
        examListView.setAdapter(examAdapter);

        if (isReturn) {
            tabIndicator.setVisibility(View.GONE);
            // Example: pageType "train" gives page 2, and "exam" or any other value gives page 3;
            // page 0 is never chosen in return mode.
            int curPageType = TYPE_HW.equals(pageType) ? 1 : (TYPE_TRAIN.equals(pageType) ? 2 : 3);
            viewPager.setCurrentItem(curPageType);
            // With the tab strip gone and swiping off, a return-mode screen stays on its single
            // page.
            viewPager.setSwipeEnable(false);
        }
    }

    /**
     * Builds the tab strip: a fixed-width line indicator, colored titles each wrapped in a badge
     * view with a hidden red dot, and 65-pixel dividers between the tabs.
     */
    private void setupTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // 添加适配器
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //设置指示器的样式
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_2));
                indicator.setLineWidth(getResources().getDimension(R.dimen.dp_24));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_1));
                indicator.setYOffset(getResources().getDimension(R.dimen.dp_1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.0f));
                indicator.setColors(getResources().getColor(R.color.study_color_44CAFF));
                return indicator;
            }

            // 设置TAB样式
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(16);
                titleView.setNormalColor(getResources().getColor(R.color.study_color_848D94));
                titleView.setSelectedColor(getResources().getColor(R.color.study_color_44CAFF));
                // Only the first tab carries a left icon, and its badge is also the only one
                // shifted 10dp along the X axis.
                if (index == 0) {
                    titleView.setCompoundDrawablePadding(0);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.study_tab_new_hw, 0, 0, 0);
                }
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });

                // The badge view wraps the title so the red dot can sit at the title's top right
                // without changing the title layout.
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                badgePagerTitleView.setInnerPagerTitleView(titleView);
                ImageView badgeDot = (ImageView) LayoutInflater.from(context).inflate(R.layout.study_layout_simple_red_dot_badge, null);
                badgePagerTitleView.setBadgeView(badgeDot);

                badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, ScreenUtil.dp2px(index == 0 ? 10 : 0))); // 偏移X轴
                badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));//偏移Y轴
                badgePagerTitleView.setAutoCancelBadge(false);
                // Dots start hidden and setAutoCancelBadge(false) keeps them after the tab is
                // selected; only updateBadgeCounts changes their visibility.
                badgeDot.setVisibility(View.INVISIBLE);

                //应在后面的badge的请求中 控制显示与隐藏
                tabBadges.add(badgeDot);

                return badgePagerTitleView;
            }
        });

        // Adjust mode spreads the four tabs evenly across the strip's width.
        commonNavigator.setAdjustMode(true);
        tabIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);// 设置分割线位置
        titleContainer.setDividerPadding(ScreenUtil.px2dp(3));//分割线的间距
        titleContainer.setDividerDrawable(new ColorDrawable() {//分割线样式
            @Override
            public int getIntrinsicWidth() {
                return ScreenUtil.px2dp(65);
            }
        });

        // Binding keeps the indicator in step with the pager's scrolling and selection.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    //考试页面操作
    private void openExamPage(View v) {
        openSelfPage(TYPE_EXAM);
    }

    //作业页面操作
    private void openHwPage(View v) {
        openSelfPage(TYPE_HW);
    }

    //训练页面操作
    private void openTrainPage(View v) {
        openSelfPage(TYPE_TRAIN);
    }

    /**
     * Starts a new instance of this activity in return mode on top of the current one, which stays
     * on the back stack.
     */
    private void openSelfPage(String type) {
        Intent intent = new Intent(mContext, HwAllTypeListActivity.class);
        intent.putExtra(EXTRA_IS_RETURN, true);
        intent.putExtra(EXTRA_PAGE_TYPE, type);
        startActivity(intent);
    }

    /**
     * Receives an index already shifted down by one in onItemClick; it returns early on a null
     * list or an index outside its bounds, and otherwise hands the entry to
     * StudyTaskHelper.openTask.
     */
    private void openCenterEntity(int position) {
        if (newList == null || position >= newList.size() - 1 || position < 0) {
            return;
        }
        StudyCenterListEntity item = newList.get(position);
        StudyTaskHelper.openTask(mContext, item);
    }

    /**
     * finish is called after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Chooses the newest page's empty state: rows clear the spinner only while page 0 is visible;
     * an empty list shows failure (offline) or the spinner while loading, and the no-task view
     * otherwise.
     */
    private void showNewList() {
        try {
            newAdapter.updateData(newList, true);
            if (StringUtils2.isNotEmpty(newList)) {
                if (viewPager.getCurrentItem() == 0) {
                    newEmptyImage.setAnimation(null);
                    newLoading = false;
                }
            } else {
                // Offline failure uses flag 1004, so tapping the icon retries requestNewList.
                if (newLoading) { //如果正在加载就显示动画
                    if (!NetworkProbe.isNetworkAvailable(mContext)) {
                        hwFailue(1004, newEmptyImage, newEmptyText);
                    } else {
                        hwOnloading(newEmptyImage, newEmptyText, "3");
                    }
                } else { //没有数据 显示没有任务
                    hwSucNoData(newEmptyImage, newEmptyText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNewList() {
        dataLoader.requestListDataChecked(this, "3", "");
    }

    /**
     * Same logic as showNewList for the homework page; a recorded load failure also forces the
     * failure view, whose retry (1001) calls requestHwList.
     */
    private void showHwList() {
        try {
            hwAdapter.setData(unfinishedHwList);
            if (StringUtils2.isNotEmpty(unfinishedHwList)) {
                if (viewPager.getCurrentItem() == 1) {
                    hwEmptyImage.setAnimation(null);
                    hwLoading = false;
                }
            } else {
                if (hwLoading) { //如果正在加载就显示动画
                    if (!NetworkProbe.isNetworkAvailable(mContext) || hwLoadFailed) {
                        hwFailue(1001, hwEmptyImage, hwEmptyText);
                    } else {
                        hwOnloading(hwEmptyImage, hwEmptyText, "0");
                    }
                } else { //没有数据 显示没有任务
                    hwSucNoData(hwEmptyImage, hwEmptyText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestHwList() {
        dataLoader.requestListDataChecked(this, "0", isReturn ? "back" : "new");
    }

    //显示训练内容列表
    private void showTrainList() {
        try {
            // The training and exam pages have no loading state, so only an empty list changes the
            // empty view, to no-task.
            trainAdapter.updateData(trainList, true);
            if (StringUtils2.isEmpty(trainList)) {
                hwSucNoData(trainEmptyImage, trainEmptyText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示考试内容列表
    private void showExamList() {
        try {
            // updateData is called with true here and with false when appending pages in
            // onReqSuccess.
            examAdapter.updateData(examList, true);
            if (StringUtils2.isEmpty(examList)) {
                hwSucNoData(examEmptyImage, examEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coming back to this screen while on the exam page reloads its first page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 3) {
            getKSNetData("0", 154);
        }
    }

    /**
     * Both stop and destroy ask dataLoader to persist its lists, with false on stop and true on
     * destroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger3.debug(TAG, "onStop");
        dataLoader.saveLocalData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.debug(TAG, "onDestroy");
        dataLoader.saveLocalData(true);
    }

    /**
     * On return from a task screen, applies the finished-task state, reloads the visible page and
     * refreshes the badge counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the views if the pager reference is missing.
        if (viewPager == null) {
            initViews();
        }
        // AnswerTimerState is shared static state. On the homework page, the finished task's hid
        // and count go to dataLoader, then all four fields are reset so they are applied only
        // once.
        if (viewPager.getCurrentItem() == 1 && (AnswerTimerState.isFinished || AnswerTimerState.isChanged)) {
            dataLoader.updateFinishCount(AnswerTimerState.finishedHid, AnswerTimerState.isFinished, AnswerTimerState.finishCount, this);
            AnswerTimerState.finishedHid = "";
            AnswerTimerState.isFinished = false;
            AnswerTimerState.isChanged = false;
            AnswerTimerState.finishCount = 0;
        }

        int currentItem = viewPager.getCurrentItem();
        // The training page reloads when getStudyCount() is 1 or a task was finished; this request
        // sends page "1", while pull-down refresh sends "0".
        if (currentItem == 2 && (1 == StudyApplication.getInstance().getStudyCount() || AnswerTimerState.isFinished)) {
            getXLNetData("1", 149, "");
            if (AnswerTimerState.isFinished) {
                AnswerTimerState.isFinished = false;
            }
        }
        // Pages 0 and 1 reload every time the screen resumes, which also covers the first load,
        // since onPageSelected is not fired for the initial page.
        if (currentItem == 0) {
            requestNewList();
        } else if (currentItem == 1) {
            requestHwList();
        }
        requestStudyNum();//拉取徽标数量
    }

    /**
     * Return-mode screens hide the tab strip, so no count request is sent; the response comes back
     * as flag 175 and goes to updateBadgeCounts.
     */
    private void requestStudyNum() {
        if (isReturn) {
            return;
        }
        String urlStr = isBasic ? "https://api.learning.example/student/Hw/GetBasicstudyNum"
                : "https://api.learning.example/student/Hw/GetstudyNum";
        reqPostParams(urlStr, null, 175, this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Row positions from the pull-to-refresh lists are one ahead of the data index, so every page
     * reads entry position - 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger3.debug(TAG, "case=" + viewPager.getCurrentItem() + "——>i=" + position);
        switch (viewPager.getCurrentItem()) {
            case 0:
                // Newest-page rows open through StudyTaskHelper.openTask after openCenterEntity's
                // own bounds check.
                openCenterEntity(position - 1);
                break;
            case 1:
                // Example: with 5 rows, position 5 passes (5 < 5 is false) and reads index 4.
                if (StringUtils2.isEmpty(unfinishedHwList) || unfinishedHwList.size() < position || position < 0) {
                    return;
                }
                HwListEntity hwBean = unfinishedHwList.get(position - 1);
                if (hwBean != null) {
                    // When getStudyStage() is 1, the row whose hid matches the last finished hid
                    // does nothing.
                    if (1 == StudyApplication.getInstance().getStudyStage() && AnswerTimerState.finishedHid.equals(hwBean.getHid()))
                        return;
                    Intent intent = new Intent(HwAllTypeListActivity.this, HwDetailsListActivity.class);
                    intent.putExtra("hw", hwBean);
                    // HW_OR_XL is 101 for the homework page and 102 for the training page; both
                    // send 201 for UNFINISH_OR_HISTORY.
                    intent.putExtra("HW_OR_XL", 101);
                    intent.putExtra("UNFINISH_OR_HISTORY", 201);
                    startActivity(intent);
                }
                break;
            case 2:
                if (StringUtils2.isEmpty(trainList) || trainList.size() < position || position < 0) {
                    return;
                }
                HwListEntity trainDetailBean = trainList.get(position - 1);
                if (trainDetailBean != null) {
                    // The training page checks getStudyCount() here, where the homework page
                    // checks getStudyStage().
                    if (1 == StudyApplication.getInstance().getStudyCount() && AnswerTimerState.finishedHid.equals(trainDetailBean.getHid()))
                        return;
                    Intent intent = new Intent(HwAllTypeListActivity.this, HwDetailsListActivity.class);
                    intent.putExtra("hw", trainDetailBean);
                    intent.putExtra("HW_OR_XL", 102);
                    intent.putExtra("UNFINISH_OR_HISTORY", 201);
                    startActivity(intent);
                }
                break;
            case 3:
                // mIsLive comes from the base activity; when it is false, exam rows ignore taps.
                if (!mIsLive) return;
                if (StringUtils2.isEmpty(examList) || examList.size() < position || position < 0) {
                    return;
                }
                Logger3.debug("onitemk", "===position====================>" + position);
                KSListEntity entity = examList.get(position - 1);
                // Status "2" starts the exam at once. Status "0" starts it only inside its window,
                // and any other status does nothing.
                if ("2".equals(entity.getStatus())) {
                    StudyTaskHelper.startExam(mContext, entity);
                } else if ("0".equals(entity.getStatus())) {
                    long curTime = entity.getSys_time();//当前时间
                    long startTime = ValueUtil.toLong(entity.getSelf_start_time(), 0);//开始时间
                    long endTime = ValueUtil.toLong(entity.getSelf_end_time(), 0);//结束时间
                    // The window includes its start and excludes its end: with sys_time 1000,
                    // start 900 and end 1000 the toast says the exam has not started; end 1001
                    // would start it.
                    if (curTime >= startTime && curTime < endTime) {
                        StudyTaskHelper.startExam(mContext, entity);
                    } else {
                        ToastUtils.showBottomToast("考试未开始");
                    }
                }
                break;
        }
    }

    /**
     * A Handler tied to this activity through a weak reference; here it only runs the delayed
     * cache reads posted in onReqSuccess.
     */
    public class WeakActivityHandler extends Handler {
        public WeakReference<HwAllTypeListActivity> activityRef;

        public WeakActivityHandler(HwAllTypeListActivity activity) {
            activityRef = new WeakReference<HwAllTypeListActivity>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Returns early when the activity has been collected.
            HwAllTypeListActivity temps = activityRef.get();
            if (temps == null) {
                return;
            }
        }
    }

    /**
     * Exam list request: flag 154 for the first page on refresh and 155 for later pages;
     * unfinished_type is "2" in return mode and "1" otherwise.
     */
    public void getKSNetData(String page, int flag) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "hold");
        map.put("page", page);
        map.put("unfinished_type", isReturn ? "2" : "1");
        reqPostParams(getExamUrl(), map, flag, this, false);
    }

    /**
     * Training list request: flag 149 for refresh and 148 for load-more; method follows return
     * mode like the homework list.
     */
    public void getXLNetData(String page, int flag, String archiveId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("method", isReturn ? "back" : "new");
        map.put("page", page);
        // archiveId is sent only when the caller has one, which happens only for load-more with at
        // least one loaded row.
        if (!TextUtils.isEmpty(archiveId)) {
            map.put("archiveId", archiveId);
        }
        reqPostParams(getTrainUrl(), map, flag, this, false);
    }

    /**
     * The basic tier uses its own exam list endpoint; getTrainUrl chooses the same way.
     */
    private String getExamUrl() {
        return isBasic ? "https://api.learning.example/student/exam/getstubasicexamlist"
                : "https://api.learning.example/student/exam/getstuexamlist";
    }

    private String getTrainUrl() {
        return isBasic ? "https://api.learning.example/student/train/stubasictzlist"
                : "https://api.learning.example/student/train/stutzlist";
    }

    /**
     * Dispatches every directly posted request by its flag on the UI thread, since the adapters
     * and views below may only be touched there.
     */
    @Override
    public void onReqSuccess(final String result, final int falg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (falg) {
                    // Training load-more: hwPageData becomes the new page, so the next pull-up
                    // reads this page's paging; an empty page adds nothing.
                    case 148:
                        trainListView.onRefreshComplete();
                        try {
                            hwPageData = HomeworkJsonParser.parseHwEntity(result);
                            List<HwListEntity> list = hwPageData.getList();
                            if (StringUtils2.isNotEmpty(list)) {
                                // With no rows yet, the list is replaced outright; otherwise the
                                // page goes to the adapter with updateData(false) and is also
                                // appended to trainList for click lookups.
                                if (StringUtils2.isEmpty(trainList)) {
                                    trainList = list;
                                } else {
                                    trainAdapter.updateData(list, false);
                                    trainList.addAll(list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Training refresh: the spinner always stops, but the response is used only if
                    // page 2 is still visible; a result for a page the user has left is dropped.
                    case 149:
                        trainListView.onRefreshComplete();
                        // The cache key depends on return mode ("7" or "4"), keeping return-mode
                        // and normal caches apart.
                        if (viewPager.getCurrentItem() == 2) { //在第三页面
                            dataLoader.saveListJson(result, isReturn ? "7" : "4");//先保存数据缓存到本地
                            // The cache is read back after 500 ms through getExtraEntity instead
                            // of parsing the result here.
                            weakHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hwPageData = dataLoader.getExtraEntity(); //加载本地缓存数据
                                    trainList = hwPageData.getList();
                                    showTrainList();//显示本地已经被缓存的训练列表
                                }
                            }, 500);
                        }
                        break;
                    // Exam refresh works the same way with cache keys "8" or "5", read back
                    // through getKsData.
                    case 154:
                        examListView.onRefreshComplete();
                        if (viewPager.getCurrentItem() == 3) {
                            dataLoader.saveListJson(result, isReturn ? "8" : "5");//刷新数据的时候 先将拉取的第一页数据存储本地
                            weakHandler.postDelayed(new Runnable() { //放到任务里面去执行
                                @Override
                                public void run() { //这里是加载本地缓存的内容
                                    ksPageData = dataLoader.getKsData();
                                    examList = ksPageData.getList();
                                    showExamList(); //同步显示到页面上
                                }
                            }, 500);
                        }
                        break;
                    // Exam load-more parses the response into KSDataEntity and appends it as in
                    // case 148.
                    case 155:
                        examListView.onRefreshComplete();
                        try {
                            ksPageData = JsonUtils.parseJson(result, KSDataEntity.class);
                            List<KSListEntity> list = ksPageData.getList();
                            if (StringUtils2.isNotEmpty(list)) {
                                if (StringUtils2.isEmpty(examList)) {
                                    examList = list;
                                } else {
                                    examAdapter.updateData(list, false);
                                    examList.addAll(list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // The badge-count response from requestStudyNum.
                    case 175:
                        updateBadgeCounts(result);
                        break;
                }

            }
        });
    }

    /**
     * Sets the four tab dots from the counts, then shows or hides each page's returned-task
     * banner; a response that parses to null changes nothing.
     */
    private void updateBadgeCounts(String result) {
        HwNumEntity numinfo = JsonUtils.parseJson(result, HwNumEntity.class);      //作业/训练/考试任务返回数量
        // Dots map by index: 0 newest unfinished, 1 homework, 2 training, 3 exam; a count above 0
        // shows the dot and 0 or less hides it.
        if (numinfo == null) return;
        if (tabBadges.get(0) != null)
            tabBadges.get(0).setVisibility(numinfo.getNewUnfinish() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (tabBadges.get(1) != null)
            tabBadges.get(1).setVisibility(numinfo.getHomework() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (tabBadges.get(2) != null)
            tabBadges.get(2).setVisibility(numinfo.getTrain() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (tabBadges.get(3) != null)
            tabBadges.get(3).setVisibility(numinfo.getExam() > 0 ? View.VISIBLE : View.INVISIBLE);
        // 退回任务的提示

        if (numinfo.getHomework_return() > 0) {
            hwReturnLayout.setVisibility(View.VISIBLE);
            // Example: getHomework_return() of 3 gives "还有【3项】退回的待补交任务"; a count of 0 hides the
            // banner.
            String tip = String.format(Locale.getDefault(), "还有【%d项】退回的待补交任务", numinfo.getHomework_return());
            hwReturnHint.setText(tip);
        } else {
            hwReturnLayout.setVisibility(View.GONE);
        }
        if (numinfo.getTrain_return() > 0) {
            trainReturnLayout.setVisibility(View.VISIBLE);
            String trainTips = String.format(Locale.getDefault(), "还有【%d项】退回的待补交任务", numinfo.getTrain_return());
            trainReturnHint.setText(trainTips);
        } else {
            trainReturnLayout.setVisibility(View.GONE);
        }
        if (numinfo.getExam_return() > 0) {
            examReturnLayout.setVisibility(View.VISIBLE);
            String ksTip = String.format(Locale.getDefault(), "还有【%d项】退回的待补交任务", numinfo.getExam_return());
            examReturnHint.setText(ksTip);
        } else {
            examReturnLayout.setVisibility(View.GONE);
        }
    }

    //显示异常状态：加载失败
    public void hwFailue(int flag, ImageView mIconIv, TextView mMsgTv) {
        // Stops any spinner and shows the no-connection icon and text; the flag picks which reload
        // a tap on the icon starts.
        mIconIv.setAnimation(null);
        mIconIv.setImageResource(R.mipmap.study_ic_no_connect);
        mMsgTv.setText(getResources().getString(R.string.study_hw_no_net));
        // 作业任务
        if (flag == 1001) {
            // 1001 homework, 1002 training, 1003 exam, 1004 newest; any other flag leaves the
            // icon's click listener unchanged.
            mIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestHwList();
                }
            });
        } else if (flag == 1002) {
            //训练任务
            mIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The training retry requests page "1" with refresh flag 149, as onResume
                    // does.
                    getXLNetData("1", 149, "");
                }
            });
        } else if (flag == 1003) {
            //考试任务
            mIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getKSNetData("0", 154);
                }
            });
        } else if (flag == 1004) {
            //最新任务
            mIconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新加载最新的数据
                    requestNewList();
                }
            });
        }
    }

    //显示加载动画   type 0 作业 3 最新 ；
    public void hwOnloading(ImageView mIconIv, TextView mMsgTv, String type) {
        // Besides starting the spinner, sets the loading flag for type "0" (homework) or "3"
        // (newest); other types only change the view.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.widget_anim_icon_rorate);
        }
        mIconIv.setImageResource(R.drawable.common_rotate);
        mIconIv.setAnimation(rotateAnimation);
        mMsgTv.setText("正在加载...");
        // Calling equals on type throws if it is null; both callers pass a literal.
        if (type.equals("0")) {
            hwLoading = true;
        } else if (type.equals("3")) {
            newLoading = true;
        }
    }

    //显示无数据状态：用于获取了分页数据 且当前数据为空的时候 显示无数据状态
    public void hwSucNoData(ImageView mIconIv, TextView mMsgTv) {
        // Clears any spinner so the no-task icon does not keep rotating.
        mIconIv.setAnimation(null);
        mIconIv.setImageResource(R.mipmap.study_hw_no_content);
        mMsgTv.setText(getResources().getString(R.string.study_center_empty_title));
    }

    /**
     * The switch is on requestID, the flag passed to reqPostParams, not on the flag parameter.
     */
    @Override
    public void onReqFailure(int flag, String result, int requestID) {
        switch (requestID) {
            // Training refresh failure shows the retry view only on page 2 and only if StudyPrefs
            // has a value for the training key; otherwise the failure is ignored.
            case 149:  //如果 训练任务加载失败的时候 还不是 当前页面的话 直接吞下错误吧
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 2 && StringUtils2.hasValue(StudyPrefs.getXlUnfinishKey())) {
                    //如果网络异常  加载动画暂停;训练任务
                    hwFailue(1002, trainEmptyImage, trainEmptyText);
                }
                break;
            case 154:
                //考试任务
                int nextItem = viewPager.getCurrentItem();
                // The exam refresh failure works the same way with the exam key and retry flag
                // 1003.
                if (nextItem == 3 && StringUtils2.hasValue(StudyPrefs.getKsUnfinishKey())) {
                    hwFailue(1003, examEmptyImage, examEmptyText);
                }
                break;
            default:
                // Every other request, including load-more (148, 155) and badge counts (175), goes
                // to the shared network error handler.
                NetworkProbe.handleErrorResponse(flag, result);

        }
    }

    //显示加载指示器状态
    @Override
    public void hwReqStart(HwListDataManager manager) {
        // dataLoader reports a request start; only the newest page, and only while it is visible,
        // shows the spinner.
        if (viewPager.getCurrentItem() == 0) {
            hwOnloading(newEmptyImage, newEmptyText, "3");
        }
    }

    //显示无数据状态：用于获取了分页数据 且当前数据为空的时候 显示无数据状态
    @Override
    public void hwReqSuccessNoData(HwListDataManager manager, String type) {
        // Handled only when the callback's type matches the visible page. The cached list is
        // cleared in place, so the adapter, which holds the same list, empties as well.
        if (viewPager.getCurrentItem() == 0 && type.equals("3")) {
            newLoading = false;
            if (newList != null) {
                newList.clear();
                newAdapter.updateData(newList, true);
                newAdapter.notifyDataSetChanged();
            }
            hwSucNoData(newEmptyImage, newEmptyText);
        } else if (viewPager.getCurrentItem() == 1 && type.equals("0")) {
            hwLoading = false;
            if (unfinishedHwList != null) {
                unfinishedHwList.clear();
                hwAdapter.setData(unfinishedHwList);
                hwAdapter.notifyDataSetChanged();
            }
            hwSucNoData(hwEmptyImage, hwEmptyText);
        }
    }

    /**
     * A failure for a page that is not visible is ignored, so switching back later shows that
     * page's cache.
     */
    @Override
    public void hwReqFailure(HwListDataManager manager, String type) {
        //根据具体页面显示相应的控制逻辑
        if (type.equals("0")) {
            if (this.viewPager.getCurrentItem() == 1) {
                hwFailue(1001, hwEmptyImage, hwEmptyText);
                // Remembering the failure makes a later empty showHwList show the retry view
                // rather than an endless spinner.
                hwLoadFailed = true;
            }
        } else if (type.equals("3")) {
            if (this.viewPager.getCurrentItem() == 0) {
                hwFailue(1004, newEmptyImage, newEmptyText);
            }
        }
    }

    /**
     * Closes both dataLoader-driven spinners on the handler's thread, then shows a toast chosen by
     * hasMore.
     */
    @Override
    public void refreshView(HwListDataManager manager, final boolean hasMore) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                //加载更多数据或刷新数据解析结束，更新UI
                hwListView.onRefreshComplete();//作业列表
                newListView.onRefreshComplete();
                // true shows the "no more" string resource; false shows a network error toast.
                if (hasMore) {
                    ToastUtils.showToastById(R.string.study_no_more);
                } else {
                    ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
                }
            }
        });
    }

    /**
     * Called when dataLoader's list for a type changes; each list's spinner always stops, but rows
     * are reloaded only if that list's page is visible.
     */
    @Override
    public void unfinishDataChanged(HwListDataManager manager, final String type, final boolean hasMoreData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Type "0" is the homework list and "3" the newest list, matching the types
                    // used in requestHwList and requestNewList.
                    if (type.equals("0")) {
                        hwListView.onRefreshComplete();
                        if (viewPager.getCurrentItem() == 1) {
                            unfinishedHwList = dataLoader.getHwListByType(type);
                            // With hasMoreData the adapter gets the list directly and only an
                            // empty list switches to no-task; without it, showHwList chooses the
                            // state, which may be the spinner or failure.
                            if (hasMoreData) {
                                hwAdapter.setData(unfinishedHwList);
                                if (StringUtils2.isEmpty(unfinishedHwList)) {
                                    hwAdapter.notifyDataSetChanged();
                                    hwSucNoData(hwEmptyImage, hwEmptyText);
                                }
                            } else {
                                showHwList();
                            }
                        }
                    } else if (type.equals("3")) {
                        newListView.onRefreshComplete();
                        if (viewPager.getCurrentItem() == 0) {
                            newList = dataLoader.getStudyCenterListByType(type);
                            if (hasMoreData) {
                                newAdapter.updateData(newList, true);
                                if (StringUtils2.isEmpty(newList)) {
                                    hwSucNoData(newEmptyImage, newEmptyText);
                                }
                            } else {
                                showNewList();
                            }
                        }
                    }
                    // For type "2", both spinners are closed after 100 ms and no list is reloaded.
                    if (type.equals("2")) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                newListView.onRefreshComplete();
                                hwListView.onRefreshComplete();
                            }
                        }, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void historyDataChanged(HwListDataManager manager, String type, boolean isRefreshAll) {

    }

}
