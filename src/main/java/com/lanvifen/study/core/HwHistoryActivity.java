/*
 * Shows a three-page history screen in which each page holds a pull-to-refresh list filled from a
 * paged POST search. Page 0 uses the Hw endpoint, page 1 the train endpoint and page 2 the exam
 * endpoint, each with a basic variant chosen by the user's basic flag. onCreate builds the views,
 * wires listeners, then creates the adapters and requests page 0. A status filter and sort order
 * are shared by all three pages: changing either reloads the visible tab's first page, and
 * switching tabs resets both to 0 and reloads. Results return through onReqSuccess or
 * onReqFailure, where the request code separates first-page loads, which replace a list, from
 * next-page loads, which append to it.
 */
package com.lanvifen.study.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.dialog.KSTipDialog;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.KSDataEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import app.analytics.speech.ZhugeEventTracker;
import app.study.adapter.ExamPagerAdapter;
import app.study.adapter.HwFinishAdapter;
import app.study.adapter.HwListAdapter2;
import app.study.adapter.KsListAdapter;
import app.homework.parse.HomeworkJsonParser;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Registered with ARouter under this route path so it can be opened by path. It receives its own
 * network results as RequestListener2 and row taps from all three lists as OnItemClickListener.
 */
@Route(path = "/studyCore/ui_studyHistory")
public class HwHistoryActivity extends StudyModuleBaseActivity implements RequestListener2, OnItemClickListener {

    /**
     * Rows shown on page 0, kept in step with hwAdapter: replaced on a first-page load, appended
     * to on a next-page load, and indexed by onItemClick to find the tapped entry.
     */
    private List<HwListEntity> hwList;
    private ViewPager viewPager;

    private PullToRefreshListView hwListView;
    private HwListAdapter2 hwAdapter;
    private TextView rightTitleText;

    private boolean isBasicUser;

    private ImageView backIcon;

    /**
     * In onDestroy a non-null dialog has its download cancelled when isDownloading is set, then is
     * released and cleared.
     */
    private LoadingPopupHelper downloadDialog;

    private boolean isDownloading = false;

    /**
     * Last parsed page-0 response. Its page info decides whether pull-up asks for another page,
     * and its list's last item supplies the archiveId sent with that request.
     */
    private HwEntity hwEntity;

    private PullToRefreshListView trainListView;
    /**
     * Same role as hwEntity, for page 1.
     */
    private HwEntity trainEntity;
    private List<HwListEntity> trainList;
    private HwFinishAdapter trainAdapter;
    /**
     * The page-1 entry last tapped, which is the entry sent to the detail screen.
     */
    private HwListEntity selectedHwListEntity;

    private PullToRefreshListView examListView;
    /**
     * Last parsed exam response; its page and total_page values drive pull-up paging on page 2.
     */
    private KSDataEntity ksData;
    private List<KSListEntity> examList;
    private KsListAdapter examAdapter;
    /**
     * Set by a page-2 tap before openExamReport reads its url, so that method needs this field set
     * first.
     */
    private KSListEntity selectedExam;

    /**
     * One title per pager page, in page order. Its length is the indicator's tab count, and index
     * 0, 1, 2 matches the page and request routing in refreshCurrentTab.
     */
    private String[] tabTitles = new String[]{"训练", "拓展", "考试"};
    private OrdinaryDialogOne unpublishedDialog;

    private MagicIndicator magicIndicator;//切换控件

    private LinearLayout searchLayout;//搜索布局
    private RadioButton allRadioButton;//全部按钮
    private RadioButton finishRadioButton;//已完成按钮
    private RadioButton unfinishRadioButton;//未完成按钮
    private RadioGroup radioGroup;//按钮组
    private LinearLayout timeLayout;//时间排序布局
    private TextView searchKeyText;//搜索关键字
    /**
     * Shared by all three pages and sent as the "status" parameter. The radio listener sets 1 for
     * the finished button and 2 for the unfinished one, and onPageSelected puts it back to 0.
     */
    private int statusFilter = 0;//0-全部
    /**
     * Sent as "sort". Tapping the time layout toggles it between 0 and 1, and a tab switch resets
     * it to 0.
     */
    private int sortOrder = 0;//排序方式
    ImageView sortIcon;

    private ImageView hwEmptyImage;
    private TextView hwEmptyText;
    /**
     * Footer shown under page 0 once pull-up finds no further page. Null means no footer is
     * attached, which is how later pulls avoid adding a second one.
     */
    private View hwEmptyView;

    private ImageView trainEmptyImage;
    private TextView trainEmptyText;
    private View trainEmptyView;

    private ImageView examEmptyImage;
    private TextView examEmptyText;
    private View examEmptyView;

    private CommonVIPPowerEntity vipPowerEntity;

    /**
     * Attaches the no-more footer to the inner ListView. The touch listener returns true, so
     * touches on the footer are consumed there, and stack-from-bottom is turned off so rows stay
     * anchored at the top. A null emptyView does nothing; a null listView still sets the touch
     * listener but attaches nothing.
     */
    private void addEmptyFooter(View emptyView, PullToRefreshListView listView) {
        if (emptyView == null) {
            return;
        }
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (listView != null) {
            ListView list = listView.getRefreshableView();
            list.addFooterView(emptyView);
            if (list.isStackFromBottom()) {
                list.setStackFromBottom(false);
            }
        }
    }

    /**
     * Runs last in onCreate because it needs the list views from initViews. It reads the
     * basic-user flag that every URL getter depends on, builds each adapter with the matching
     * grade setting from the VIP config, then starts the page-0 load. The Handler created here is
     * the one later used to delay the no-more messages.
     */
    private void initAdapters() {
        isBasicUser = UserInfoManager.getInstance().isBasic();

        if (handler == null) {
            handler = new Handler();
        }

        new KSTipDialog(mContext);
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();  //过滤会员权限

        // Brings the radio buttons and sort icon in line with the starting value of 0 for both
        // filter and sort.
        updateStatusTabs(); updateSortIcon();

        hwAdapter = new HwListAdapter2(mContext, vipPowerEntity.hw_check_grade);
        hwListView.setAdapter(hwAdapter);
        trainAdapter = new HwFinishAdapter(mContext, vipPowerEntity.training_check_grade);
        trainListView.setAdapter(trainAdapter);
        examAdapter = new KsListAdapter(mContext, vipPowerEntity.exam_check_grades, 1);
        examListView.setAdapter(examAdapter);
        loadHwList();
    }


    /**
     * Reloads only the first page of the visible tab, using the current filter and sort. For
     * example, toggling sort while page 2 is visible calls getKSNetData and leaves the other two
     * lists as they are.
     */
    private void refreshCurrentTab() {
        int index = viewPager.getCurrentItem();
        switch (index) {
            case 0:
                loadHwList();
                break;
            case 1:
                getXLNetData();
                break;
            case 2:
                getKSNetData();
                break;
            default:
                break;
        }
    }

    /**
     * First-page load for page 0. The result comes back under request code 0x9f and replaces the
     * list; the last argument is true here and false for the next-page requests.
     */
    private void loadHwList() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "finish");
        params.put("page", "1");
        params.put("status", statusFilter + "");
        params.put("sort", sortOrder + "");
        reqPostParams(getHwUrl(), params, 0x9f, this, true);
    }

    /**
     * The basic flag is assigned only in initAdapters, so the endpoint stays the same for the life
     * of the screen.
     */
    private String getHwUrl() {
        if (isBasicUser) {
            return "https://api.example/student/Hw/searchbasic";
        } else {
            return "https://api.example/student/Hw/search";
        }
    }

    private String getExamUrl() {
        if (isBasicUser) {
            return "https://api.example/student/exam/searchbasic";
        } else {
            return "https://api.example/student/exam/search";
        }
    }

    private String getTrainUrl() {
        if (isBasicUser) {
            return "https://api.example/student/train/searchbasic";
        } else {
            return "https://api.example/student/train/search";
        }
    }

    /**
     * First-page load for page 2, answered under 0x97. The exam search sends "type" = "his", where
     * the other two searches send "method" = "finish".
     */
    public void getKSNetData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "his");
        params.put("page", "1");
        params.put("status", statusFilter + "");
        params.put("sort", sortOrder + "");
        reqPostParams(getExamUrl(), params, 0x97, this, true);
    }

    /**
     * First-page load for page 1, answered under 0x91. It sends the same parameters as loadHwList
     * but to the train endpoint.
     */
    public void getXLNetData() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "finish");
        params.put("page", "1");
        params.put("status", statusFilter + "");
        params.put("sort", sortOrder + "");
        reqPostParams(getTrainUrl(), params, 0x91, this, true);
    }

    /**
     * Builds the tab strip over the pager. Adjust mode spreads the titles across the width, the
     * line indicator follows the selected title inset by the x offset, and each title's click
     * moves the pager to its index. ViewPagerHelper.bind keeps the strip in step while the pager
     * is swiped.
     */
    private void initTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setLineHeight(getResources().getDimension(R.dimen.dp_2));
                indicator.setRoundRadius(getResources().getDimension(R.dimen.dp_1));
                indicator.setYOffset(getResources().getDimension(R.dimen.dp_1));
                indicator.setXOffset(getResources().getDimension(R.dimen.dp_30));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.0f));
                indicator.setColors(getResources().getColor(R.color.study_color_73d5f2));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles[index]);
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.study_color_707b81));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.study_color_73d5f2));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }
        });
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers appear only between titles. The anonymous ColorDrawable supplies a width
        // through getIntrinsicWidth, which gives the gap between titles a set size.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(ScreenUtil.px2dp(3f));
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // 修改宽度
                return ScreenUtil.px2dp(65f);
            }
        });
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Puts a list's empty view into the no-network state and makes its image a retry button. The
     * code picks the loader: 1001 reloads page 0, 1002 page 1 and 1003 page 2, each from its first
     * page. Any other code changes the picture and text but sets no listener.
     */
    public void hwFailue(final int requestCode, ImageView img, TextView txt) {
        img.setAnimation(null);
        img.setImageResource(R.mipmap.study_ic_no_connect);
        txt.setText(getResources().getString(R.string.study_hw_no_net));
        if (requestCode == 1001) {
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHwList();
                }
            });
        } else if (requestCode == 1002) {
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getXLNetData();
                }
            });
        } else if (requestCode == 1003) {
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getKSNetData();
                }
            });
        }
    }

    /**
     * Switches an empty view to the no-results picture and message; used when a first-page load
     * returns an empty body or an empty list.
     */
    public void hwSucNoData(ImageView img, TextView txt) {
        img.setAnimation(null);
        img.setImageResource(R.mipmap.study_hw_history_no_content);
        txt.setText("当前查询不到对应练习,\n请换一个试试呢~");
    }

    /**
     * 打开试卷报告页面
     */
    private void openExamReport() {
        Intent intent = new Intent(this, ExamAnswerReportAct.class);
        intent.putExtra("url", selectedExam.getUrl());
        startActivity(intent);
    }

    /**
     * Must run after initViews, since it registers listeners on the views found there.
     */
    private void initEvents() {
        setTitle();

        searchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the visible page index so the search screen knows which of the three
                // lists to search.
                Intent intent = new Intent(HwHistoryActivity.this, HwHistorySearchActivity.class);
                intent.putExtra("page", viewPager.getCurrentItem());
                startActivity(intent);
            }
        });

        hwListView.setOnItemClickListener(this);

        trainListView.setOnItemClickListener(this);
        examListView.setOnItemClickListener(this);

        // On a tab switch the shared filter and sort go back to 0 before that tab's first page is
        // requested. Each tab therefore starts from "all" in the default order, whatever was
        // chosen on the previous tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 初始化筛选状态和排序状态
                statusFilter = 0;
                sortOrder = 0;
                updateStatusTabs();
                updateSortIcon();

                switch (position) {
                    case 0:
                        searchKeyText.setText("请搜索练习标题关键词");
                        loadHwList();
                        break;
                    case 1:
                        searchKeyText.setText("请搜索练习标题关键词");
                        getXLNetData();
                        break;
                    case 2:
                        searchKeyText.setText("请搜索考试标题关键词");
                        getKSNetData();
                        break;
                }
            }
        });

        // BOTH enables pull-down, which reloads page 1 of the results, and pull-up, which asks for
        // the next page.
        hwListView.setMode(PullToRefreshBase.Mode.BOTH);
        hwListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHwList();

            }

            // Fetches the next page only while the current page number is below the total.
            // Example: totalPage "3" and currentPage "1" give 2 > 0, so page "2" is requested
            // under 0xa3; with both at "3" the difference is 0 and the no-more branch runs
            // instead. A missing entity or page info returns without any request.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (hwEntity == null) {
                    return;
                }
                HwPageEntity page = hwEntity.getPage();
                if (page == null) {
                    return;
                }
                // Both page fields are strings and are converted with 0 given as the fallback
                // argument.
                int total = ValueUtil.toInt(page.getTotalPage(), 0);
                int cur = ValueUtil.toInt(page.getCurrentPage(), 0);
                if ((total - cur) > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "finish");
                    cur += 1;
                    params.put("page", cur + "");

                    List<HwListEntity> hwList = hwEntity.getList();

                    params.put("status", statusFilter + "");
                    params.put("sort", sortOrder + "");
                    if (hwList != null && hwList.size() > 0) {
                        // The archiveId of the last row already shown is sent along with the
                        // next-page request.
                        params.put("archiveId", hwList.get(hwList.size() - 1).getArchiveId());
                    }
                    reqPostParams(getHwUrl(), params, 0xa3, HwHistoryActivity.this, false);
                } else {
                    // The spinner is stopped after 1000 ms rather than at once. The footer is
                    // inflated and added only when none is attached, so repeated pulls at the end
                    // of the list add it once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hwListView.onRefreshComplete();
                            ToastUtils.showToastById(R.string.study_no_more);
                            if (hwEmptyView == null) {
                                hwEmptyView = getLayoutInflater().inflate(R.layout.study_item_hw_list_empty, null, false);
                                addEmptyFooter(hwEmptyView, hwListView);
                            }
                        }
                    }, 1000);
                }
            }
        });

        trainListView.setMode(PullToRefreshBase.Mode.BOTH);
        trainListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getXLNetData();
            }

            // Same paging rule as page 0, sending the request under 0x90 with the last row's
            // archiveId.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (trainEntity == null) {
                    return;
                }
                HwPageEntity page = trainEntity.getPage();
                if (page == null) {
                    return;
                }
                int total = ValueUtil.toInt(page.getTotalPage(), 0);
                int cur = ValueUtil.toInt(page.getCurrentPage(), 0);
                if ((total - cur) > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "finish");
                    cur += 1;
                    params.put("page", cur + "");
                    params.put("status", statusFilter + "");
                    params.put("sort", sortOrder + "");
                    List<HwListEntity> trainList = trainEntity.getList();
                    if (trainList != null && trainList.size() > 0) {
                        params.put("archiveId", trainList.get(trainList.size() - 1).getArchiveId());
                    }
                    reqPostParams(getTrainUrl(), params, 0x90, HwHistoryActivity.this, false);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            trainListView.onRefreshComplete();
                            ToastUtils.showToastById(R.string.study_no_more);
                            if (trainEmptyView == null) {
                                trainEmptyView = getLayoutInflater().inflate(R.layout.study_item_hw_list_empty, null, false);
                                addEmptyFooter(trainEmptyView, trainListView);
                            }
                        }
                    }, 1000);
                }
            }
        });

        examListView.setMode(PullToRefreshBase.Mode.BOTH);
        examListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getKSNetData();
            }

            // Exam paging reads int fields directly and sends no archiveId; a next page goes out
            // under 0x96. Example: page 1 of total_page 2 requests page "2".
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (ksData == null) {
                    return;
                }
                int total = ksData.getTotal_page();
                int cur = ksData.getPage();
                if ((total - cur) > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "his");
                    params.put("status", statusFilter + "");
                    params.put("sort", sortOrder + "");
                    cur += 1;
                    params.put("page", cur + "");
                    reqPostParams(getExamUrl(), params, 0x96, HwHistoryActivity.this, false);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            examListView.onRefreshComplete();
                            ToastUtils.showToastById(R.string.study_no_more);
                            if (examEmptyView == null) {
                                examEmptyView = getLayoutInflater().inflate(R.layout.study_item_hw_list_empty, null, false);
                                addEmptyFooter(examEmptyView, examListView);
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Runs first in onCreate. All three pages are inflated from one layout, so the same ids repeat
     * and each list and empty view is looked up on its own page view rather than on the activity.
     */
    private void initViews() {
        viewPager = findViewById(R.id.view_pager_hw);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View hwPage = layoutInflater.inflate(R.layout.study_layout_hw_finished, null);
        View trainPage = layoutInflater.inflate(R.layout.study_layout_hw_finished, null);
        View examPage = layoutInflater.inflate(R.layout.study_layout_hw_finished, null);

        List<View> viewList = new ArrayList<>();
        viewList.add(hwPage);
        viewList.add(trainPage);
        viewList.add(examPage);

        // The page order in viewList is what ties index 0, 1 and 2 to the hw, train and exam lists
        // everywhere else.
        viewPager.setAdapter(new ExamPagerAdapter(tabTitles, viewList));

        magicIndicator = findViewById(R.id.tabs);
        initTabIndicator();

        searchLayout = findViewById(R.id.ll_search);

        allRadioButton = findViewById(R.id.tab_all); //全部按钮radioButton
        finishRadioButton = findViewById(R.id.tab_finish);//toolbar已完成按钮radioButton
        unfinishRadioButton = findViewById(R.id.tab_unfinish);//toolbar未完成按钮radioButton
        radioGroup = findViewById(R.id.rg_finish);//按钮组radioGroup
        timeLayout = findViewById(R.id.ll_time);
        // 点击LinearLayout切换排序方式
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1, then updates the icon and reloads only the visible tab's
                // first page.
                if (sortOrder == 0) {
                    sortOrder = 1;
                } else {
                    sortOrder = 0;
                }
                updateSortIcon();   //更新箭头是否对调
                refreshCurrentTab(); // 根据当前tab刷新
            }
        });

        TextView mTvSortDate = (TextView) findViewById(R.id.tv_sort_date);
        sortIcon = (ImageView) findViewById(R.id.iv_sort);

        TouchAnimator.attachPressAnimation(timeLayout); //动画效果。

        // Any checked id other than the all and finished buttons sets 2. Every change restyles the
        // buttons and reloads the visible tab's first page with the new status.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tab_all) {
                    statusFilter = 0; // 全部

                    updateStatusTabs();
                } else if (checkedId == R.id.tab_finish) {
                    statusFilter = 1; // 已完成

                    updateStatusTabs();
                } else {
                    statusFilter = 2; // 未完成

                    updateStatusTabs();
                }

                refreshCurrentTab();
            }
        });

        hwListView = hwPage.findViewById(R.id.list_view_hw);
        trainListView = trainPage.findViewById(R.id.list_view_hw);
        examListView = examPage.findViewById(R.id.list_view_hw);

        View hwEmptyLayout = hwPage.findViewById(R.id.layout_emtpy_hw);
        // setEmptyView makes each page show its own empty layout whenever its adapter has no rows,
        // which is where the changes made by hwSucNoData and hwFailue become visible.
        hwListView.setEmptyView(hwEmptyLayout);

        View trainEmptyLayout = trainPage.findViewById(R.id.layout_emtpy_hw);
        trainListView.setEmptyView(trainEmptyLayout);

        View examEmptyLayout = examPage.findViewById(R.id.layout_emtpy_hw);
        examListView.setEmptyView(examEmptyLayout);

        hwEmptyImage = hwEmptyLayout.findViewById(R.id.image_empty_hw);
        hwEmptyText = hwEmptyLayout.findViewById(R.id.tv_empty_hw);

        trainEmptyImage = trainEmptyLayout.findViewById(R.id.image_empty_hw);
        trainEmptyText = trainEmptyLayout.findViewById(R.id.tv_empty_hw);

        examEmptyImage = examPage.findViewById(R.id.image_empty_hw);
        examEmptyText = examPage.findViewById(R.id.tv_empty_hw);
        searchKeyText = findViewById(R.id.tv_search_key);

        backIcon = findViewById(R.id.title_iv_left);
        backIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HwHistoryActivity.this.finish();
            }
        });

        rightTitleText = findViewById(R.id.title_tv_rigth);
        rightTitleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HwHistoryActivity.this.mContext, HwHistoryArchivingAct.class));
            }
        });
    }

    /**
     * Detaches a footer added by addEmptyFooter; does nothing when either argument is null.
     */
    private void removeEmptyFooter(View emptyView, PullToRefreshListView listView) {
        if (emptyView == null || listView == null) {
            return;
        }

        ListView list = listView.getRefreshableView();
        list.removeFooterView(emptyView);
    }

    /**
     * Replaces page 0's data with a first-page response. hwEntity and hwList are swapped for the
     * parsed ones and the adapter gets the list with true, while the next-page branch in
     * onReqSuccess passes false. An empty body or list shows the no-results state; a parse
     * exception is printed and leaves earlier fields as they were.
     */
    private void parseHwData(String result) {
        try {
            if (StringUtils2.isNotEmpty(result)) {
                hwEntity = HomeworkJsonParser.parseHwEntity(result);
                hwList = hwEntity.getList();

                boolean isEmpty = StringUtils2.isEmpty(hwList);
                if (isEmpty) {
                    hwSucNoData(hwEmptyImage, hwEmptyText);
                }
                hwAdapter.setData(hwList, true);

            } else {
                hwSucNoData(hwEmptyImage, hwEmptyText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as parseHwData for page 2, but parsing with JsonUtils into KSDataEntity, whose
     * page values later drive exam paging.
     */
    private void parseExamData(String result) {
        try {
            if (StringUtils2.isNotEmpty(result)) {
                ksData = JsonUtils.fromJson(result, KSDataEntity.class);
                examList = ksData.getList();

                boolean isEmpty = StringUtils2.isEmpty(examList);
                if (isEmpty) {
                    hwSucNoData(examEmptyImage, examEmptyText);
                }
                examAdapter.setData(examList, true);

            } else {
                hwSucNoData(examEmptyImage, examEmptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-zero sort value shows the top icon; 0 shows the bottom one.
     */
    private void updateSortIcon() {
        if (sortOrder != 0) {
            sortIcon.setImageResource(R.drawable.study_history_finish_icon_top);
        } else {
            sortIcon.setImageResource(R.drawable.study_history_finishh_icon_bottom);
        }
    }

    /**
     * Bolds and enlarges (16 against 14) the button for the current filter and unchecks the other
     * two. Values other than 0 and 1 fall into the last branch, which also resets the field to 2,
     * so 5, for example, becomes 2.
     */
    private void updateStatusTabs() {
        Typeface typeface1 = Typeface.defaultFromStyle(Typeface.BOLD);
        Typeface typeface2 = Typeface.defaultFromStyle(Typeface.NORMAL);
        if (statusFilter == 0) {
            allRadioButton.setChecked(true);
            allRadioButton.setTextSize(16);
            allRadioButton.setTypeface(typeface1);
            finishRadioButton.setChecked(false);
            finishRadioButton.setTextSize(14);
            finishRadioButton.setTypeface(typeface2);
            unfinishRadioButton.setChecked(false);
            unfinishRadioButton.setTextSize(14);
            unfinishRadioButton.setTypeface(typeface2);
        } else if (statusFilter == 1) {
            finishRadioButton.setChecked(true);
            finishRadioButton.setTextSize(16);
            finishRadioButton.setTypeface(typeface1);
            allRadioButton.setChecked(false);
            allRadioButton.setTextSize(14);
            allRadioButton.setTypeface(typeface2);
            unfinishRadioButton.setChecked(false);
            unfinishRadioButton.setTextSize(14);
            unfinishRadioButton.setTypeface(typeface2);
        } else {
            statusFilter = 2;
            unfinishRadioButton.setChecked(true);
            unfinishRadioButton.setTextSize(16);
            unfinishRadioButton.setTypeface(typeface1);
            allRadioButton.setChecked(false);
            allRadioButton.setTextSize(14);
            allRadioButton.setTypeface(typeface2);
            finishRadioButton.setChecked(false);
            finishRadioButton.setTextSize(14);
            finishRadioButton.setTypeface(typeface2);
        }
    }

    /**
     * Same steps as parseHwData for page 1, writing trainEntity and trainList.
     */
    private void parseTrainData(String result) {
        try {
            if (StringUtils2.isNotEmpty(result)) {
                trainEntity = HomeworkJsonParser.parseHwEntity(result);
                trainList = trainEntity.getList();

                boolean isEmpty = StringUtils2.isEmpty(trainList);
                if (isEmpty) {
                    hwSucNoData(trainEmptyImage, trainEmptyText);
                }
                trainAdapter.setData(trainList, true);
            } else {
                hwSucNoData(trainEmptyImage, trainEmptyText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Order matters: initViews finds the views, initEvents wires their listeners, and
     * initAdapters, which needs both, sets the adapters and sends the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_history);
        initViews();
        initEvents();
        initAdapters();
    }

    @Override
    public void onDestroy() {
        // The dialog is released and cleared before super.onDestroy. A running download is
        // cancelled first, using the request wrapper from the base class.
        if (downloadDialog != null) {
            Logger3.error(TAG, "onDestroy——>downLoadDialog != null=");
            if (isDownloading) {
                Logger3.error(TAG, "onDestroy——>isDowning=" + isDownloading);
                downloadDialog.cancelDownload(requestWrapper);
            }
            downloadDialog.release();
            downloadDialog = null;
        }

        super.onDestroy();
        Logger3.error(TAG, "onDestroy");
    }

    /**
     * Chooses the list from the visible page, not from parent. Each branch drops the tap when its
     * list is missing or empty, or when position - 1 falls outside it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger3.error(TAG, "case=" + viewPager.getCurrentItem() + "——>i=" + position);
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (hwList == null || hwList.size() == 0) {
                    return;
                }
                // The list's position is one ahead of the data index, so entry position - 1 is the tapped
                // row. Positions that fall outside the data, such as the leading row or the
                // empty-state footer (position - 1 equal to the size), are ignored.
                if (hwList.size() <= position - 1 || position - 1 < 0) {
                    return;
                }
                HwListEntity hwListEntity = hwList.get(position - 1);
                if (hwListEntity == null) {
                    return;
                }
                // The detail screen gets the entry plus two flags: 0x65 here for page 0, 0x66 for
                // page 1, and 0xca in both cases.
                Intent intent = new Intent(HwHistoryActivity.this, HwDetailsListActivity.class);
                intent.putExtra("hw", hwListEntity);
                intent.putExtra("HW_OR_XL", 0x65);
                intent.putExtra("UNFINISH_OR_HISTORY", 0xca);
                startActivity(intent);

                break;
            case 1:
                if (trainList == null || trainList.size() == 0) {
                    return;
                }
                if (trainList.size() <= position - 1 || position - 1 < 0) {
                    return;
                }
                selectedHwListEntity = trainList.get(position - 1);
                if (selectedHwListEntity == null) {
                    return;
                }
                Intent trainIntent = new Intent(HwHistoryActivity.this, HwDetailsListActivity.class);
                trainIntent.putExtra("hw", selectedHwListEntity);
                trainIntent.putExtra("HW_OR_XL", 0x66);
                trainIntent.putExtra("UNFINISH_OR_HISTORY", 0xca);
                startActivity(trainIntent);
                break;

            case 2:
                // Page-2 taps are ignored unless the base class's mIsLive flag is set.
                if (!mIsLive) {
                    return;
                }
                if (examList == null || examList.size() == 0) {
                    return;
                }
                if (examList.size() <= position - 1 || position - 1 < 0) {
                    return;
                }
                selectedExam = examList.get(position - 1);
                // Status "11" and self_status "2" each show a toast instead of opening the report.
                // Status is checked first, so an entry matching both shows only the first message.
                if ("11".equals(selectedExam.getStatus())) {
                    ToastUtils.showBottomToast("批阅中，暂不支持查看");
                } else if ("2".equals(selectedExam.getSelf_status())) {
                    ToastUtils.showBottomToast("考试已取消");
                } else {
                    openExamReport();
                    ZhugeEventTracker.emptyText = "vip-003";
                }
                break;
        }
    }

    /**
     * First-page failures (0x9f, 0x91, 0x97) stop the spinner and switch that page's empty view to
     * the retry state. Next-page failures (0xa3, 0x90, 0x96) only stop the spinner, keeping the
     * rows already shown. Any other code goes to NetworkProbe.
     */
    @Override
    public void onReqFailure(int what, String url, int requestCode) {
        switch (requestCode) {
            case 0xa3:
                hwListView.onRefreshComplete();
                break;

            case 0x9f:
                hwListView.onRefreshComplete();
                hwFailue(1001, hwEmptyImage, hwEmptyText);
                break;

            case 0x90:
                trainListView.onRefreshComplete();

                break;

            case 0x91:
                trainListView.onRefreshComplete();
                hwFailue(1002, trainEmptyImage, trainEmptyText);
                break;

            case 0x96:
                examListView.onRefreshComplete();
                break;

            case 0x97:
                examListView.onRefreshComplete();
                hwFailue(1003, examEmptyImage, examEmptyText);
                break;
            default:
                NetworkProbe.handleErrorResponse(what, url);
                break;
        }
    }

    @Override
    public void onReqSuccess(final String result, final int requestCode) {
        // The body runs through runOnUiThread, so list and view changes happen on the main thread
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (requestCode) {
                    // Next page for page 0: new rows go to the adapter with false and are appended
                    // to hwList, so onItemClick positions still map onto the combined rows. An
                    // empty list leaves both unchanged. hwEntity is replaced either way, so the
                    // next pull-up reads the newer page numbers.
                    case 0xa3:
                        Logger3.error(TAG, "历史----xl--------------->" + result);
                        hwListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                hwEntity = HomeworkJsonParser.parseHwEntity(result);
                                List<HwListEntity> hiis = hwEntity.getList();
                                if (hiis != null && hiis.size() > 0) {
                                    hwAdapter.setData(hiis, false);
                                    hwList.addAll(hiis);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 0x9f:
                        // A successful first-page load removes any no-more footer and clears the
                        // field, so the next time the list runs out a fresh footer is added.
                        if (hwEmptyView != null) {
                            removeEmptyFooter(hwEmptyView, hwListView);
                            hwEmptyView = null;
                        }
                        hwListView.onRefreshComplete();
                        parseHwData(result);
                        break;

                    case 0x91:
                        Logger3.error("历史", "xl历史---------result------>" + result);
                        if (trainEmptyView != null) {
                            removeEmptyFooter(trainEmptyView, trainListView);
                            trainEmptyView = null;
                        }
                        trainListView.onRefreshComplete();
                        // The train result is parsed only if page 1 is still visible, so a reply
                        // arriving after a tab switch is not shown. The page-0 reply above is
                        // parsed whatever tab is showing.
                        if (1 == viewPager.getCurrentItem()) {
                            parseTrainData(result);
                        }
                        break;
                    case 0x90:
                        Logger3.error(TAG, "历史----xl--------------->" + result);
                        trainListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                trainEntity = HomeworkJsonParser.parseHwEntity(result);
                                List<HwListEntity> hiis = trainEntity.getList();
                                if (hiis != null && hiis.size() > 0) {
                                    trainAdapter.setData(hiis, false);
                                    trainList.addAll(hiis);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    case 0x97:
                        Logger3.error(TAG, "ks历史---------result------>" + result);
                        if (examEmptyView != null) {
                            removeEmptyFooter(examEmptyView, examListView);
                            examEmptyView = null;
                        }
                        examListView.onRefreshComplete();

                        if (2 == viewPager.getCurrentItem()) {
                            parseExamData(result);
                        }
                        break;
                    // Next page for page 2, appended the same way as 0xa3, with ksData replaced by
                    // the new page's data.
                    case 0x96:
                        Logger3.error(TAG, "历史----ks--------------->" + result);
                        examListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                ksData = JsonUtils.fromJson(result, KSDataEntity.class);
                                List<KSListEntity> hiis = ksData.getList();
                                if (hiis != null && hiis.size() > 0) {
                                    examAdapter.setData(hiis, false);
                                    examList.addAll(hiis);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        });

    }

    /**
     * Coming back to this screen re-requests the exam list's first page only when page 2 is
     * visible; the other pages keep their rows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (2 == viewPager.getCurrentItem()) {
            getKSNetData();
        }
    }

    /**
     * Sets up the base-class title bar: white background, back icon, history title, and the right
     * text with its flag set to false.
     */
    private void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_hw_history);
        setRightTextInt(false, R.string.study_hw_pigeonhole);
    }

    /**
     * Creates the dialog once and reuses it. Each call resets its mode, button name, title and
     * text, shows it, then sets a click listener that dismisses it if it is still showing.
     */
    public void showUnpublishedDialog() {
        if (unpublishedDialog == null) {
            unpublishedDialog = new OrdinaryDialogOne(this);
        }

        unpublishedDialog.setMode(1);
        unpublishedDialog.setRightBtnName(getString(R.string.study_i_know_hint));
        unpublishedDialog.setTitle(getString(R.string.study_announce_answer_title_history));
        unpublishedDialog.setDatas(getString(R.string.study_announce_answer_history_hint));
        unpublishedDialog.show();
        unpublishedDialog.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unpublishedDialog != null && unpublishedDialog.isShowing()) {
                    unpublishedDialog.dismiss();
                }
            }
        });
    }
}
