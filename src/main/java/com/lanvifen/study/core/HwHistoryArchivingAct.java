/*
 * Shows three archived-list tabs in a ViewPager. Each tab has its own pull-to-refresh list,
 * ArchiveAdapter and empty-state layout. Each tab's last first-page response string is kept in
 * StudyPrefs. A tab is drawn from that cache at once, then a page-1 request is sent, and its
 * success overwrites the cache and redraws the tab. Pull-up requests the next page and appends it
 * to that tab's list, and the tab's entity field holds the paging state the next pull-up reads.
 * Every request reports back to this activity, which routes results by task code, and each tab's
 * endpoint depends on whether the user is basic.
 */
package com.lanvifen.study.core;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.callback2.RequestListener2;
import app.study.prefs.StudyPrefs;
import app.study.adapter.ExamPagerAdapter;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.TabLayoutUtils;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.adapter.ArchiveAdapter;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.KSDataEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HwHistoryArchivingAct extends StudyModuleBaseActivity implements RequestListener2 {
    private ViewPager viewPager;
    private ExamPagerAdapter pagerAdapter;
    /**
     * Titles in page order. Index i is the ViewPager page, the tab position and the type index
     * passed to ArchiveAdapter.setData for that tab.
     */
    private String[] tabTitles = {"训练", "拓展", "考试"};
    private CommonVIPPowerEntity vipPowerEntity;
    /**
     * Read once in setupData. The URL getters use it to choose between the basic and the regular
     * endpoint for each tab.
     */
    private boolean basic;
    private TabLayout tabLayout;
    //作业
    private HwEntity hwEntity;
    /**
     * Rows of tab 0. A page-1 result replaces this list in setHwData, task 156 appends to it, and
     * the same list is handed back to hwAdapter each time.
     */
    private List<HwListEntity> hwList;
    private PullToRefreshListView hwListView;
    private RelativeLayout hwEmptyLayout;
    private ArchiveAdapter<HwListEntity> hwAdapter;
    private TextView hwNoContentHint;
    private ImageView hwNoContentIcon;
    //训练作业
    private HwEntity xlEntity;
    private List<HwListEntity> xlList;
    private PullToRefreshListView xlListView;
    private RelativeLayout xlEmptyLayout;
    private ArchiveAdapter<HwListEntity> xlAdapter;
    private TextView xlNoContentHint;
    private ImageView xlNoContentIcon;
    //考试作业
    private KSDataEntity ksDataEntity;
    private List<KSListEntity> ksList;
    private PullToRefreshListView ksListView;
    private RelativeLayout ksEmptyLayout;
    private ArchiveAdapter<KSListEntity> ksAdapter;
    private TextView ksNoContentHint;
    private ImageView ksNoContentIcon;
    /**
     * Loaded on first use by hwOnloading, then reused for the loading icon.
     */
    private Animation loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views. setupData comes last because its
        // first render needs the list views and empty layouts found in initView.
        setContentView(R.layout.study_activity_hw_historyarchiving_layout);
        initView();
        setTitle();
        setupData();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.hw_archiving_vp);
        List<View> pageViews = new ArrayList<>();
        // All three pages inflate the same layout, so the ids looked up below repeat per page and
        // are told apart only by which page view they are searched in.
        pageViews.add(LayoutInflater.from(this).inflate(R.layout.study_hm_listview_layout, null));
        pageViews.add(LayoutInflater.from(this).inflate(R.layout.study_hm_listview_layout, null));
        pageViews.add(LayoutInflater.from(this).inflate(R.layout.study_hm_listview_layout, null));
        pagerAdapter = new ExamPagerAdapter(tabTitles, pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Pages 1 and 2 load only when selected here. Page 0 starts selected without this callback
        // firing, so setupData loads it.
        viewPager.addOnPageChangeListener(new PageChangeListener());

        View hwPagerLayout = pagerAdapter.getPageView(0);
        View xlPagerLayout = pagerAdapter.getPageView(1);
        View ksPagerLayout = pagerAdapter.getPageView(2);

        hwListView = hwPagerLayout.findViewById(R.id.hm_listview);
        xlListView = xlPagerLayout.findViewById(R.id.hm_listview);
        ksListView = ksPagerLayout.findViewById(R.id.hm_listview);

        hwEmptyLayout = hwPagerLayout.findViewById(R.id.hw_rl_nohw);
        xlEmptyLayout = xlPagerLayout.findViewById(R.id.hw_rl_nohw);
        ksEmptyLayout = ksPagerLayout.findViewById(R.id.hw_rl_nohw);

        hwNoContentHint = (TextView) hwPagerLayout.findViewById(R.id.no_content_hint);
        xlNoContentHint = (TextView) xlPagerLayout.findViewById(R.id.no_content_hint);
        ksNoContentHint = (TextView) ksPagerLayout.findViewById(R.id.no_content_hint);

        hwNoContentIcon = (ImageView) hwPagerLayout.findViewById(R.id.no_iv);
        xlNoContentIcon = (ImageView) xlPagerLayout.findViewById(R.id.no_iv);
        ksNoContentIcon = (ImageView) ksPagerLayout.findViewById(R.id.no_iv);

        // With an empty view set, a list shows its empty layout until its adapter has rows. The
        // loading, no-content and no-network states are all drawn in that layout's icon and hint.
        hwListView.setEmptyView(hwEmptyLayout);
        xlListView.setEmptyView(xlEmptyLayout);
        ksListView.setEmptyView(ksEmptyLayout);
        setupRefreshListeners();

        tabLayout = (TabLayout) findViewById(R.id.hw_archiving_tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab hwTab = tabLayout.newTab();
        hwTab.setText(tabTitles[0]);
        tabLayout.addTab(hwTab);

        TabLayout.Tab xlTab = tabLayout.newTab();
        xlTab.setText(tabTitles[1]);
        tabLayout.addTab(xlTab);

        TabLayout.Tab ksTab = tabLayout.newTab();
        ksTab.setText(tabTitles[2]);
        tabLayout.addTab(ksTab);

        tabLayout.setupWithViewPager(viewPager);
        // Posted so the indicator padding is applied after the tab layout has been laid out and
        // its tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabIndicatorPadding(tabLayout, 40, 40);
            }
        });
    }


    /**
     * Each time a page becomes selected, that tab is first drawn from its cached response so
     * content appears at once. Its page-1 request is then sent, and its success redraws the tab
     * from fresh data.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    String hwArchive = StudyPrefs.getArchiveHwKey();
                    showHwData(hwArchive);
                    getHWNetData();
                    break;
                case 1:
                    String xlArchive = StudyPrefs.getArchiveXlKey();
                    setXlData(xlArchive);
                    getXLNetData();
                    break;
                case 2:
                    String ksArchive = StudyPrefs.getArchiveExamKey();
                    setKsData(ksArchive);
                    getKSNetData();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onReqStart(int taskCode) {
        super.onReqStart(taskCode);
        // Only tab 0 switches its empty layout to the loading spinner. The other tabs keep their
        // current empty state while their requests run.
        if (viewPager.getCurrentItem() == 0) {
            hwOnloading(hwNoContentIcon, hwNoContentHint);
        }
    }


    @Override
    public void onReqSuccess(String result, int taskCode) {
        // Task codes pair up per tab: 157/156 are tab 0's first and next page, 146/147 are tab
        // 1's, and 153/152 are tab 2's. First-page results are cached before rendering so the next
        // selection can show them at once. Next-page results are appended to the existing list.
        switch (taskCode) {
            case 157:
                hwListView.onRefreshComplete();
                // Caching first keeps the stored copy current even if setHwData's parse then
                // throws.
                StudyPrefs.setArchiveHwKey(result);
                setHwData(result);
                break;
            case 156:
                hwListView.onRefreshComplete();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // hwEntity is replaced by this page, so the next pull-up reads this page's
                        // next value and archiveId.
                        hwEntity = HomeworkJsonParser.parseHwEntity(result);
                        List<HwListEntity> newhwList = hwEntity.getList();
                        if (newhwList != null && newhwList.size() > 0) {
                            hwList.addAll(newhwList);
                            hwAdapter.setData(hwList, 0);
                            // An empty next marks the last page and shows the footer. Otherwise
                            // the footer setting is left as it was.
                            if (hwEntity.getPage().getNext().equals("")){
                                hwAdapter.setShowFooter(true);
                            }
                            hwAdapter.notifyDataSetChanged();
                        } else {
                            // A page with no rows is treated as the end of the list.
                            hwAdapter.setShowFooter(true);
                            hwAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 146:
                xlListView.onRefreshComplete();
                StudyPrefs.setArchiveXlKey(result);
                setXlData(result);
                break;
            case 147:
                xlListView.onRefreshComplete();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // xlEntity now holds this page's counts, which the next pull-up uses to
                        // compute the following page number.
                        xlEntity = HomeworkJsonParser.parseHwEntity(result);
                        List<HwListEntity> newxlList = xlEntity.getList();
                        if (newxlList != null && newxlList.size() > 0) {
                            xlList.addAll(newxlList);
                            xlAdapter.setData(xlList, 1);
                            HwPageEntity page = xlEntity.getPage();
                            // For example, totalPage 3 and currentPage 3 show the footer, while
                            // currentPage 2 leaves it unchanged.
                            if (page.getTotalPage() <= page.getCurrentPage()) {
                                xlAdapter.setShowFooter(true);
                            }
                            xlAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 153:
                ksListView.onRefreshComplete();
                StudyPrefs.setArchiveExamKey(result);
                setKsData(result);
                break;
            case 152:
                ksListView.onRefreshComplete();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Tab 2 responses are parsed directly into KSDataEntity rather than
                        // through HomeworkJsonParser. ksDataEntity keeps page and total_page for
                        // the next pull-up.
                        ksDataEntity = JsonUtils.fromJson(result, KSDataEntity.class);
                        List<KSListEntity> newksList = ksDataEntity.getList();
                        if (newksList != null && newksList.size() > 0) {
                            ksList.addAll(newksList);
                            ksAdapter.setData(ksList, 2);
                            // Only an exact match shows the footer, for example total_page 4 and
                            // page 4.
                            if (ksDataEntity.getTotal_page() == ksDataEntity.getPage()) {
                                ksAdapter.setShowFooter(true);
                            }
                            ksAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onReqFailure(int errorCode, String reason, int taskCode) {
        // Next-page failures only end the refresh. First-page failures show the no-network state
        // when that tab is current.
        switch (taskCode) {
            case 157:
                hwListView.onRefreshComplete();
                if (viewPager.getCurrentItem() == 0) {
                    hwFailue(0, hwNoContentIcon, hwNoContentHint);
                }
                break;
            case 156:
                hwListView.onRefreshComplete();
                break;
            case 146:
                xlListView.onRefreshComplete();
                if (viewPager.getCurrentItem() == 1) {
                    hwFailue(1, xlNoContentIcon, xlNoContentHint);
                }
                break;
            case 147:
                xlListView.onRefreshComplete();
                break;
            case 153:
                ksListView.onRefreshComplete();
                if (viewPager.getCurrentItem() == 2) {
                    hwFailue(2, ksNoContentIcon, ksNoContentHint);
                }
                break;
            case 152:
                ksListView.onRefreshComplete();
                break;

            default:
                // Failures with any other task code go to NetworkProbe with the error code and
                // reason.
                NetworkProbe.handleErrorResponse(errorCode, reason);
                break;
        }
    }

    /**
     * 请求接口异常显示
     *
     * @param position 当前请求的 position，决定点击图标后重新请求哪一页
     * @param iconView 提示图标
     * @param hintView 提示文字
     */
    public void hwFailue(final int position, final ImageView iconView, final TextView hintView) {
        // Clears the spinner that hwOnloading attached before swapping in the no-network icon.
        iconView.setAnimation(null);
        iconView.setImageResource(R.mipmap.study_ic_no_connect);
        hintView.setText(getResources().getString(R.string.study_hw_no_net));
        // The icon becomes a retry button that re-sends that tab's page-1 request. hwSuchNoData
        // and hwOnloading leave the listener in place, so tapping the icon keeps retrying in later
        // states too.
        if (position == 0) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getHWNetData();
                }
            });
        } else if (position == 1) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getXLNetData();
                }
            });
        } else if (position == 2) {
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getKSNetData();
                }
            });
        }

    }

    /**
     * Shows the no-content icon and the hint text from suchResId, and drops any loading animation.
     * Used when a first-page response is empty or has no rows.
     */
    public void hwSuchNoData(ImageView iconView, TextView hintView, int suchResId) {
        iconView.setAnimation(null);
        iconView.setImageResource(R.mipmap.study_hw_no_content);
        hintView.setText(getResources().getString(suchResId));
    }

    /**
     * Puts the rotating icon and a fixed loading hint into the given empty layout. The animation
     * is created once and shared.
     */
    public void hwOnloading(ImageView iconView, TextView hintView) {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.widget_anim_icon_rorate);
        }
        iconView.setImageResource(R.drawable.common_rotate);
        iconView.setAnimation(loadingAnimation);
        hintView.setText("正在加载...");
    }

    private void setTitle() {
        // Sets up the title bar through the base activity's helpers. The left icon closes the
        // activity.
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_hw_history_archiving);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupData() {
        // basic must be set before the first request, because the URL getters choose endpoints
        // from it.
        basic = UserInfoManager.getInstance().isBasic();
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        // The pull-up listeners use this handler to end a refresh after a delay when there is no
        // further page.
        handler = new Handler();
        hwAdapter = new ArchiveAdapter<>(mContext);
        xlAdapter = new ArchiveAdapter<>(mContext);
        ksAdapter = new ArchiveAdapter<>(mContext);
        // Each adapter gets the VIP grade-check flag for its own tab. vipPowerEntity is
        // dereferenced here, so the config entity must already be available.
        hwAdapter.setVip(vipPowerEntity.hw_check_grade);
        xlAdapter.setVip(vipPowerEntity.training_check_grade);
        ksAdapter.setVip(vipPowerEntity.exam_check_grades);
        // Only tab 0 is shown from cache and fetched here; the other tabs first load when
        // PageChangeListener sees them selected.
        showHwData(StudyPrefs.getArchiveHwKey());
        getHWNetData();
    }

    /**
     * The basic flag chooses between the basic and the regular exam-list endpoint. The two getters
     * below do the same for tabs 0 and 1.
     */
    private String getKsUrl() {
        return basic ? "https://api.school.example/student/exam/getstubasicexamlist" : "https://api.school.example/student/exam/getstuexamlist";
    }

    private String getHwUrl() {
        return basic ? "https://api.school.example/student/Hw/getBasicList" : "https://api.school.example/student/Hw/getList";
    }

    private String getXlUrl() {
        return basic ? "https://api.school.example/student/train/stubasictzlist" : "https://api.school.example/student/train/stutzlist";
    }

    /**
     * Page-1 request with an empty archiveId. The result arrives as task 157 and replaces both tab
     * 0's cache and its list.
     */
    public void getHWNetData() {
        reqPostParams(getHwUrl(), new String[]{"method", "page", "archiveId"},
                new String[]{"archive", "1", ""}, 157, this, false);

    }

    /**
     * Page-1 request for tab 1. The result arrives as task 146.
     */
    public void getXLNetData() {
        reqPostParams(getXlUrl(), new String[]{"method", "page", "archiveId"}, new String[]{"archive", "1", ""}, 146, this, false);
    }

    /**
     * Tab 2's API takes the mode under the key type rather than method. The result arrives as task
     * 153.
     */
    public void getKSNetData() {
        reqPostParams(getKsUrl(), new String[]{"type", "page", "archiveId"}, new String[]{"archive", "1", ""}, 153, this, false);
    }

    private void setupRefreshListeners() {
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        hwListView.setMode(PullToRefreshBase.Mode.BOTH);
        hwListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHWNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any page has been parsed there is no paging state, so no request is sent.
                if (hwEntity == null)
                    return;
                HwPageEntity refreshPage = hwEntity.getPage();

                // Tab 0 pages with a server-supplied next value and the archiveId from the last
                // parsed response.
                if (!refreshPage.getNext().equals("")) {
                    reqPostParams(getHwUrl(), new String[]{"method", "page", "archiveId"}, new String[]{"archive", refreshPage.getNext(), refreshPage.getArchiveId()}, 156, HwHistoryArchivingAct.this, false);
                } else {
                    // With no next page, the refresh is ended after one second and a no-more-data
                    // toast is shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hwListView.onRefreshComplete();
                            ToastUtils.showBottomToast("没有更多数据~");
                        }
                    }, 1000L);
                }
            }
        });
        xlListView.setMode(PullToRefreshBase.Mode.BOTH);
        xlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getXLNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (xlEntity == null)
                    return;
                HwPageEntity refreshPage = xlEntity.getPage();

                // Tab 1 computes the next page itself. For example, totalPage 5 and currentPage 2
                // request page 3, sent with the archiveId of the last row already listed.
                if (refreshPage.getTotalPage() - refreshPage.getCurrentPage() > 0) {
                    reqPostParams(getXlUrl(), new String[]{"method", "page", "archiveId"}, new String[]{"archive", (refreshPage.getCurrentPage() + 1) + "", xlList.get(xlList.size() - 1).getArchiveId()}, 147, HwHistoryArchivingAct.this, false);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xlListView.onRefreshComplete();
                            ToastUtils.showBottomToast("没有更多数据~");
                        }
                    }, 1000L);
                }
            }
        });
        ksListView.setMode(PullToRefreshBase.Mode.BOTH);
        ksListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getKSNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ksDataEntity == null)
                    return;

                // Same scheme as tab 1, using page and total_page from ksDataEntity and the
                // archiveId of ksList's last row.
                if (ksDataEntity.getTotal_page() - ksDataEntity.getPage() > 0) {
                    reqPostParams(getKsUrl(), new String[]{"type", "page", "archiveId"}, new String[]{"archive", (ksDataEntity.getPage() + 1) + "", ksList.get(ksList.size() - 1).getArchiveId()}, 152, HwHistoryArchivingAct.this, false);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ksListView.onRefreshComplete();
                            ToastUtils.showBottomToast("没有更多数据~");
                        }
                    }, 1000L);
                }
            }
        });
    }


    /**
     * Draws tab 0 from a cached string by passing it to setHwData.
     */
    private void showHwData(String result) {
        setHwData(result);
    }

    /**
     * Replaces tab 0's entity and list with a first-page response and reattaches the adapter. An
     * empty string or an empty list shows the no-content state instead. A parse error is caught
     * and printed, leaving hwEntity and hwList as they were.
     */
    private void setHwData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                Log.e(TAG, "setHwData: result-------------->" + result);
                hwEntity = HomeworkJsonParser.parseHwEntity(result);
                Log.e(TAG, "setHwData: hwDataEntity-------------->" + JsonUtils.toJson(hwEntity));
                hwList = hwEntity.getList();
                if (StringUtils2.isNotEmpty(hwList)) {
                    hwAdapter.setData(hwList, 0);
                    // The footer is hidden when another page exists. When next is empty, the
                    // footer setting is not changed here.
                    if (!hwEntity.getPage().getNext().equals("")) {
                        hwAdapter.setShowFooter(false);
                    }
                    // The adapter is set again on every render so the list rebinds to the new
                    // hwList.
                    hwListView.setAdapter(hwAdapter);

                    // Stops the spinner that onReqStart started while tab 0 was showing.
                    if (viewPager.getCurrentItem() == 0) {
                        hwNoContentIcon.setAnimation(null);
                    }
                } else {
                    hwSuchNoData(hwNoContentIcon, hwNoContentHint, R.string.study_no_archive_content_hint);
                }
            } else {
                hwSuchNoData(hwNoContentIcon, hwNoContentHint, R.string.study_no_archive_content_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as setHwData for tab 1. Here the footer is set in both directions from the page
     * counts before the data is handed over.
     */
    private void setXlData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                xlEntity = HomeworkJsonParser.parseHwEntity(result);
                xlList = xlEntity.getList();
                if (xlList != null && xlList.size() > 0) {
                    HwPageEntity page = xlEntity.getPage();
                    // The footer is shown on the last page and hidden otherwise.
                    xlAdapter.setShowFooter(page.getTotalPage() <= page.getCurrentPage());
                    xlAdapter.setData(xlList, 1);
                    xlListView.setAdapter(xlAdapter);
                } else {
                    hwSuchNoData(xlNoContentIcon, xlNoContentHint, R.string.study_no_archive_content_hint);
                }
            } else {
                hwSuchNoData(xlNoContentIcon, xlNoContentHint, R.string.study_no_archive_content_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab 2 version of setHwData. The string is parsed with JsonUtils into KSDataEntity, and the
     * footer is shown only when total_page equals page, for example 2 and 2.
     */
    private void setKsData(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                ksDataEntity = JsonUtils.fromJson(result, KSDataEntity.class);
                ksList = ksDataEntity.getList();
                if (ksList != null && ksList.size() > 0) {
                    ksAdapter.setShowFooter(ksDataEntity.getTotal_page() == ksDataEntity.getPage());
                    ksAdapter.setData(ksList, 2);
                    ksListView.setAdapter(ksAdapter);
                } else {
                    hwSuchNoData(ksNoContentIcon, ksNoContentHint, R.string.study_no_archive_content_hint);
                }

            } else {
                hwSuchNoData(ksNoContentIcon, ksNoContentHint, R.string.study_no_archive_content_hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
