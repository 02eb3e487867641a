/*
 * Drives a study-center home screen: it binds views, shows banners, a paged grid of module
 * entries, a holiday-work card, a list of unfinished tasks and recommended dubbing videos, and
 * opens the matching detail screen when one is tapped. After the view is created, observeVipData
 * subscribes to the VIP and user live data and initData shows cached data, then starts the network
 * requests. Every request goes through requestPost with an integer code, which comes back as pos
 * in onReqSuccess or onReqFailure, and a switch on that code picks the renderer or the screen to
 * open. Unfinished tasks come from an HwListDataManager, which reports back through the
 * DataListener callbacks, and its local data is saved in onStop and onDestroy. onResume repeats
 * most requests and consumes any pending jump left in OpenViewManager's static fields.
 */
package com.lanvifen.study.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.ReturnListener;
import com.lanvifen.lanvifen_race.utils.MiscUtils;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.core.exam.ExamStartPage;
import com.lanvifen.study.core.guide.GuideTaskDialog;
import com.lanvifen.study.core.vacation.VacationListAct;
import com.lanvifen.study.entity.BannersEntity;
import com.lanvifen.study.entity.SeldaDorListBean;
import com.lanvifen.study.entity.GuideTaskListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;
import com.lanvifen.study.entity.StudyTopModeEntity;
import com.lanvifen.study.entity.VacationEntity;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.user.api.imp.UserApiImp;
import com.lanvifen.widget.FocusedTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNestedScrollView;
import com.zhpan.bannerview.BannerViewPager;

import app.analytics.speech.ZhugeEventTracker;
import app.common.request.listener.RequestListener;
import app.main.common.config.AppConfig;
import app.ui.fragment.BaseNetworkFragment;
import app.speech.download.NetworkProbe;
import app.base.ChannelChecks;
import app.base.DialogHelper;
import app.base.UrlUtils;
import app.base.VipStatus;
import app.json.JsonUtils;
import app.base.recycler.BaseViewHolder2;
import app.study.prefs.StudyPrefs;
import app.study.adapter.SeldaDorAdapter;
import app.study.adapter.StudyCenterListAdapter;
import app.study.adapter.StudyTopModeAdapter;
import app.study.adapter.ViewPagerAdapter;
import homework.list.data.HwListDataManager;
import app.homework.parse.ClickThrottle;
import app.homework.parse.ExamH5Parser;
import app.core.study.state.AnswerTimerState;
import app.util2.DeviceInfo;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener, as the RequestListener that receives every request result, and
 * as the data listener for the unfinished-task manager, so all three kinds of callback land on
 * this one instance and share its fields.
 */
public class StudyMainFragmentOld extends BaseNetworkFragment implements View.OnClickListener, RequestListener, HwListDataManager.DataListener {

    /**
     * Filled by showBanners on each banner response or failure, and then made visible.
     */
    public BannerViewPager<BannersEntity, com.zhpan.bannerview.holder.ViewHolder> bannerPager;
    public PullToRefreshNestedScrollView refreshScrollView;
    public TextView unfinishMoreText;
    /**
     * Unfinished items of type "3" read from taskHelper; openStudyCenterItem indexes it with
     * adapter positions, so it has to be the same list last passed to hwAdapter.
     */
    public List<StudyCenterListEntity> studyCenterList;
    public StudyCenterListAdapter hwAdapter;
    public RecyclerView hwRecyclerView;
    /**
     * Replaced on every showBanners call; the page-click listener reads it by position, so it
     * always matches the pages created from it.
     */
    public ArrayList<BannersEntity> banners = null;
    public View emptyHwView;

    /**
     * Set to true when a pull-down refresh starts and cleared in hwReqStart.
     */
    public boolean loading;
    public HwListEntity hwEntity;
    /**
     * Created in initData and null before that, which is why onStop and onDestroy check it for
     * null.
     */
    public HwListDataManager taskHelper;


    /**
     * Set from the 30133 response; the later 118 response reads its self_id to build the score
     * URL, so a 118 result depends on a 30133 result having arrived first.
     */
    public KSListEntity examEntity;
    public UserInfoEntity userInfo;
    public ViewPager topViewPager; //模块入口
    public RelativeLayout rightFloatingLayout;
    public RelativeLayout unfinishMsgView;
    /**
     * Distance in pixels that the right floating panel slides along X when the list reaches the
     * bottom; animateFloatingPanel compares translationX with exactly 0 or this value to tell the
     * two rest positions apart.
     */
    public float floatingOffset = 300f;
    public ObjectAnimator floatingOpenAnimator;
    public ObjectAnimator floatingCloseAnimator;
    public FocusedTextView titleText;
    /**
     * One RecyclerView page per module group, cleared and rebuilt by showTopModes and handed to
     * the pager adapter.
     */
    public List<View> topModeViews = new ArrayList<>();
    public ViewPagerAdapter topModePagerAdapter;
    public ImageView leftTabIcon;
    public ImageView rightTabIcon;
    /**
     * Last selected page of the module pager, kept so a rebuild in showTopModes can return to the
     * same page.
     */
    public int currentTabIndex = 0;
    public ImageView guideTaskIcon;
    public ImageView competitionIcon;
    /**
     * True from the first ACTION_MOVE until ACTION_UP, so the icons are dimmed only once per drag.
     */
    public boolean touching;
    /**
     * Attached to both the pull-to-refresh wrapper and its inner scroll view. While a finger
     * drags, it dims the race and guide-task icons to 60% and makes them unclickable, so a drag
     * that ends over an icon is not taken as a tap. Full opacity and clicks come back on
     * ACTION_UP. Returning false leaves the event to the scroll view, so scrolling is not
     * affected.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;

                case MotionEvent.ACTION_MOVE:
                    if (!touching) {
                        touching = true;
                        competitionIcon.setAlpha(0.6f);
                        guideTaskIcon.setAlpha(0.6f);
                        competitionIcon.setClickable(false);
                        guideTaskIcon.setClickable(false);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touching = false;
                    competitionIcon.setAlpha(1f);
                    guideTaskIcon.setAlpha(1f);
                    competitionIcon.setClickable(true);
                    guideTaskIcon.setClickable(true);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Pull-up stays empty because initView sets the mode to PULL_FROM_START only. Pull-down fires
     * five requests at once. In the shown code, onRefreshComplete is called only on the dubbing
     * path (a 30159 success or failure, or the restricted-channel branch), so the spinner stops
     * when that one request finishes, whatever the others do.
     */
    public PullToRefreshBase.OnRefreshListener2<NestedScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {

        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
            loading = true;
            requestBanner();
            requestHolidayIndex();
            requestHomework();
            requestUnfinishList();
            requestDubbingRecommend();
        }
    };

    /**
     * Only reaching or leaving the bottom matters; scroll offsets are ignored.
     */
    public PullToRefreshNestedScrollView.OnScrollChangeListener2 scrollListener = new PullToRefreshNestedScrollView.OnScrollChangeListener2() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }

        @Override
        public void onScrollToBottom(boolean isScrollToBottom) {
            // true slides the floating panel out and false brings it back, each only from a rest
            // position.
            animateFloatingPanel(isScrollToBottom);

        }

    };

    public TextView backOrTimeText;
    public RecyclerView funnyRecyclerView;
    public TextView gradesText;
    /**
     * Set by showVacation; the vacation card and progress clicks read its holiwork info to get the
     * start URL.
     */
    public VacationEntity vacationEntity;
    public ImageView vipArrowIcon;
    public LinearLayout changeDubbingLayout;
    public LinearLayout funnyMoreLayout;

    public TextView vipTopText;
    public TextView vipTimeText;
    public View vacationLayout;
    public View progressLayout;
    public View vipLayout;
    public View vacationItemView;
    public TextView hwNameText;
    public TextView vipText;
    public TextView unfinishVacationMoreText;
    /**
     * Refreshed in onResume and in the VIP observer; its type decides whether the race icon stays
     * visible for the two cloud VIP types.
     */
    public CommonVIPPowerEntity vipPowerEntity;
    public View tabsLayout;
    public View recommendView;
    /**
     * Created in initData if still null; both the VIP observer and the 168 response use it to
     * check whether the race module is hidden and whether the user is a cloud VIP.
     */
    public VipStatus featureHelper;

    @Override
    public int getLayoutId() {
        return R.layout.study_fragment_main_old;
    }

    /**
     * Launches the exam start page with the exam's start URL, exam URL and id. Mode types "11" and
     * "41" are not opened here: a toast is shown instead. A null entity does nothing, and any
     * exception while building the intent is only logged.
     */
    public final void openExamPage(KSListEntity entity) {
        if (entity != null) {
            try {
                if (!"11".equals(entity.getMode_type()) && !"41".equals(entity.getMode_type())) {
                    // A shared static on the event tracker, assigned before the exam page starts.
                    ZhugeEventTracker.emptyText = "vip-003";
                    Intent intent = new Intent(hostActivity, ExamStartPage.class);
                    intent.putExtra("start_url", entity.getStart_url());
                    intent.putExtra("exam_url", entity.getUrl());
                    intent.putExtra("self_id", entity.getSelf_id());
                    startActivity(intent);
                } else {
                    ToastUtils.showToastById(R.string.study_exam_machine_hint);
                }
            } catch (Exception e) {
                Logger3.debug(tag, e.toString());
            }
        }
    }

    /**
     * Opens the unfinished item at an adapter position; a position outside the list or a null
     * entry does nothing. Items of type "hw" and "train" both go to HwDetailsListActivity, with
     * HW_OR_XL 101 or 102 and UNFINISH_OR_HISTORY fixed at 201. Exams follow the status rules
     * below. Each branch first sends a tracking event whose isReturn value is "是" when the item
     * status is "3" and "否" otherwise.
     */
    public final void openStudyCenterItem(int position) {
        if (!StringUtils2.isListEmpty(studyCenterList) && studyCenterList.size() > position && position >= 0) {
            StudyCenterListEntity entity = studyCenterList.get(position);
            if (entity != null) {
                String type = entity.getType();
                String yes = "是";
                switch (type) {
                    case "hw": {
                        HwListEntity hw = toHwListEntity(entity);
                        ZhugeEventTracker.trackFilteredEvent("student_index_toCompleteCard ",
                                new String[]{"taskType", "taskId", "isReturn", "deviceType"},
                                new String[]{"作业", hw.getHid(),
                                        !entity.getStatus().equals("3") ? "否" : yes, "app"});
                        Intent intent = new Intent(hostActivity, HwDetailsListActivity.class);
                        intent.putExtra("hw", hw);
                        intent.putExtra("HW_OR_XL", 101);
                        intent.putExtra("UNFINISH_OR_HISTORY", 201);
                        startActivity(intent);
                        break;
                    }
                    case "exam": {
                        KSListEntity exam = toKSListEntity(entity);
                        ZhugeEventTracker.trackFilteredEvent("student_index_toCompleteCard ",
                                new String[]{"taskType", "taskId", "isReturn", "deviceType"},
                                new String[]{"考试", exam.getSelf_id(),
                                        !entity.getStatus().equals("3") ? "否" : yes, "app"});
                        // Status "2" opens at once; status "0" opens only inside the time window;
                        // any other status does nothing.
                        if ("2".equals(exam.getStatus())) {
                            openExamPage(exam);
                            break;
                        }
                        if ("0".equals(exam.getStatus())) {
                            // The window is half-open, start inclusive and end exclusive. For
                            // example, start 1000, end 2000 and system time 1500 opens the exam,
                            // while 2000 shows "not started". A time that fails to parse becomes
                            // 0, so an unparseable end time means the exam never opens.
                            long currentTime = exam.getSys_time();
                            if (currentTime >= ValueUtil.toLong(exam.getSelf_start_time(), 0L)
                                    && currentTime < ValueUtil.toLong(exam.getSelf_end_time(), 0L)) {
                                openExamPage(exam);
                                break;
                            }
                            ToastUtils.showBottomToast("考试未开始");
                        }
                        break;
                    }
                    case "train": {
                        HwListEntity train = toHwListEntity(entity);
                        ZhugeEventTracker.trackFilteredEvent("student_index_toCompleteCard ",
                                new String[]{"taskType", "taskId", "isReturn", "deviceType"},
                                new String[]{"训练", train.getHid(),
                                        !entity.getStatus().equals("3") ? "否" : yes, "app"});
                        Intent intent = new Intent(hostActivity, HwDetailsListActivity.class);
                        intent.putExtra("hw", train);
                        intent.putExtra("HW_OR_XL", 102);
                        intent.putExtra("UNFINISH_OR_HISTORY", 201);
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * When the cached list has items, pushes it into the adapter, clears the shared cached timer
     * text and shows the unfinished section; otherwise hides it. Either way it then re-evaluates
     * the empty placeholder, which depends on this section and the vacation card. Any exception,
     * for example from views that are not bound yet, is printed and swallowed.
     */
    public final void updateUnfinishView() {
        try {
            if (StringUtils2.isListNotEmpty(studyCenterList)) {
                hwAdapter.setNewData(studyCenterList);
                AnswerTimerState.cachedText = "";
                unfinishMsgView.setVisibility(View.VISIBLE);
            } else {
                unfinishMsgView.setVisibility(View.GONE);
            }
            updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setStatusBarGrey() {
        setStatusBarColor(appCompatActivity.getResources().getColor(R.color.study_color_767676));
    }

    /**
     * Uses the base class's title helpers first, then looks up the title view they filled to make
     * it bold and grey.
     */
    public final void initTitleBar() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(false, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_hw_study_center);
        titleText = (FocusedTextView) findViewById(R.id.title_tv_title);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextColor(appCompatActivity.getResources().getColor(R.color.color_707b81));
    }

    public final void openGuideTaskDialog() {
        // Request code 9528 is checked in onActivityResult to read whether the guide tasks are
        // cleared.
        startActivityForResult(new Intent(hostActivity, GuideTaskDialog.class), 9528);
    }

    /**
     * -1 hides the icon: if visible, it shrinks and fades over 200 ms after a 400 ms delay, then a
     * wave view scales to 50 times its size while fading and is hidden when done; if already not
     * visible, it is simply hidden. Any other state shows it: 2 sets the active image, 1 the
     * normal one, and other values keep the current image.
     */
    public final void updateGuideTaskIcon(int state) {
        if (state == -1) {
            if (guideTaskIcon.getVisibility() == View.VISIBLE) {
                guideTaskIcon.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(200L).setStartDelay(400L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                guideTaskIcon.setVisibility(View.GONE);
                                final View wave = findViewById(R.id.iv_guide_task_wave);
                                wave.setVisibility(View.VISIBLE);
                                wave.animate().scaleX(50f).scaleY(50f).alpha(0f).setDuration(300L)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                wave.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        }).start();
            } else {
                guideTaskIcon.setVisibility(View.GONE);
            }
        } else {
            guideTaskIcon.setVisibility(View.VISIBLE);
            if (state == 2) {
                guideTaskIcon.setImageResource(R.drawable.study_selector_guide_tasks_active);
            }
            if (state == 1) {
                guideTaskIcon.setImageResource(R.drawable.study_selector_guide_tasks);
            }
        }
    }

    /**
     * Starts an animator only when the panel sits exactly at a rest position (0 or floatingOffset)
     * and neither animator is running. A call during the 500 ms animation is dropped, not queued,
     * so the panel can stay where the finished animation leaves it until the next call arrives.
     */
    public final void animateFloatingPanel(boolean isScrollToBottom) {
        if (isScrollToBottom && rightFloatingLayout.getTranslationX() == 0f
                && !floatingOpenAnimator.isRunning() && !floatingCloseAnimator.isRunning()) {
            floatingOpenAnimator.start();
        }
        if (!isScrollToBottom && rightFloatingLayout.getTranslationX() == floatingOffset
                && !floatingCloseAnimator.isRunning() && !floatingOpenAnimator.isRunning()) {
            floatingCloseAnimator.start();
        }
    }

    /**
     * Reads the pending jump from OpenViewManager's static fields and clears them before anything
     * else, so each jump is handled once even when it leads to no request. Both type and gotoId
     * must be non-empty. Any type containing "exam" is reduced to "exam", so "exam_report" follows
     * the exam branch. The hw, exam and train requests return under codes 30131, 30133 and 30132
     * and are opened in onReqSuccess.
     */
    public final void handleOpenViewRequest() {
        String type = OpenViewManager.type;
        String gotoId = OpenViewManager.gotoId;
        String archiveId = OpenViewManager.archiveId;
        OpenViewManager.type = null;
        OpenViewManager.archiveId = null;
        OpenViewManager.gotoId = null;
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(gotoId)) {
            if (type.contains("exam")) {
                type = "exam";
            }
            switch (type) {
                case "hw":
                    params.put("hid", gotoId);
                    params.put("archiveId", archiveId);
                    requestPost("https://api.example/student/Hw/getjumphwinfo", params, 30131, this, true);
                    break;
                case "exam":
                    params.put("self_id", gotoId);
                    requestPost("https://api.example/student/exam/getstuexamitem", params, 30133, this, true);
                    break;
                case "train":
                    params.put("train_id", gotoId);
                    params.put("archiveId", archiveId);
                    requestPost("https://api.example/student/train/getjumphwinfo", params, 30132, this, true);
                    break;
                default:
                    break;
            }
        }
    }

    public final void requestUnfinishList() {
        // Asks the task manager for type "3", the same type that initData and unfinishDataChanged
        // read back into studyCenterList.
        taskHelper.requestListDataChecked(this, "3", "");
    }

    /**
     * Order matters here. featureHelper must exist before the VIP observer or the 168 response use
     * it. The handler must exist before refreshView posts to it. Cached top modes are shown first
     * so the grid is filled before the network answers. The task manager's cached type-"3" list is
     * displayed before a fresh request is made.
     */
    public final void initData() {
        if (featureHelper == null) {
            featureHelper = new VipStatus();
        }
        // handler is declared in the base class; refreshView posts its toasts through it.
        handler = new MainHandler(this);
        // The cached JSON is written by the 30160 success branch, so the next start shows the last
        // successful module list.
        showTopModes(StudyPrefs.getStudyTopMode());
        requestBanner();
        requestDubbingRecommend();
        try {
            userInfo.getSchool_period();
        } catch (Exception e) {
            Logger3.error(tag, "——>e=" + e.toString());
        }
        taskHelper = new HwListDataManager(hostActivity, false);
        studyCenterList = taskHelper.getStudyCenterListByType("3");
        updateUnfinishView();
        requestUnfinishList();
    }

    /**
     * Copies only the fields that HwDetailsListActivity needs from a unified list item. Finish and
     * total counts that fail to parse become 0.
     */
    public final HwListEntity toHwListEntity(StudyCenterListEntity entity) {
        HwListEntity hw = new HwListEntity();
        hw.setHid(entity.getId());
        hw.setTitle(entity.getTitle());
        hw.setArchiveId(entity.getArchiveId());
        hw.setStatus(entity.getStatus());
        hw.setFinishCntNum(ValueUtil.toInt(entity.getFinish_num(), 0));
        hw.setCntTotal(ValueUtil.toInt(entity.getTotal_num(), 0));
        return hw;
    }

    /**
     * The item's start and end times go into the self_ time fields, which openStudyCenterItem and
     * openExamPage compare with sys_time.
     */
    public final KSListEntity toKSListEntity(StudyCenterListEntity entity) {
        KSListEntity exam = new KSListEntity();
        exam.setMode_type(entity.getMode_type());
        exam.setStart_url(entity.getStart_url());
        exam.setUrl(entity.getUrl());
        exam.setStatus(entity.getStatus());
        exam.setSelf_start_time(entity.getStart_time());
        exam.setSelf_end_time(entity.getEnd_time());
        exam.setSelf_id(entity.getId());
        exam.setSys_time(entity.getSys_time());
        return exam;
    }

    /**
     * Shows the empty placeholder only when both the unfinished section and the vacation card are
     * not visible; both updateUnfinishView and showVacation call it after changing either one.
     */
    public final void updateEmptyView() {
        if (unfinishMsgView.getVisibility() != View.VISIBLE && vacationLayout.getVisibility() != View.VISIBLE) {
            emptyHwView.setVisibility(View.VISIBLE);
        } else {
            emptyHwView.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 176. On failure the error text is also passed to showBanners; if it doesn't
     * parse into a non-empty list, a single default banner is shown instead of an empty pager.
     */
    public final void requestBanner() {
        String uid = UserInfoManager.getInstance().getUid();
        HashMap<String, String> params = new HashMap<>();
        params.put("v", AppConfig.versionCode);
        params.put("biz", "STU_ANDROID_BANNER");
        params.put("uid", uid);
        requestPost("https://api.example/comm/index/getbanner", params, 176, this, false);
    }

    /**
     * On a restricted channel no request is sent, so no 30159 result will ever end the
     * pull-to-refresh; the refresh is completed here instead. Otherwise the section is shown and
     * the result comes back as 30159.
     */
    public void requestDubbingRecommend() {
        if (ChannelChecks.isRestrictedChannel()) {
            recommendView.setVisibility(View.GONE);
            refreshScrollView.onRefreshComplete();
        } else {
            recommendView.setVisibility(View.VISIBLE);
            requestPost("https://api.example/student/spoken/dubrecommend", null, 30159, this, false);
        }
    }

    public void requestGuideTasks() {
        // Result code 143; onReqSuccess picks the guide-task icon state from it.
        requestPost("https://api.example/student/user/gettyrotask", null, 143, this, false);
    }

    public void requestHomework() {
        // Result code 30160 carries the module list, which is cached and rendered.
        requestPost("https://api.example/student/Hw/getmain", null, 30160, this, false);
    }

    /**
     * Every listener set here goes on a view bound in initView, so initView must have run first or
     * these calls fail on null fields.
     */
    @Override
    public void initEvents() {
        super.initEvents();
        initTitleBar();
        competitionIcon.setOnClickListener(this);
        guideTaskIcon.setOnClickListener(this);
        refreshScrollView.setOnTouchListener(touchListener);
        refreshScrollView.getRefreshableView().setOnTouchListener(touchListener);
        refreshScrollView.setOnRefreshListener(refreshListener);
        refreshScrollView.setOnScrollChangeListener2(scrollListener);
        unfinishMoreText.setOnClickListener(this);
    }

    /**
     * Binds views and sets up the lists. onResume calls it again when competitionIcon is still
     * null. The guide-task icon is bound before startGuideTaskAnimation, and rightFloatingLayout
     * before initFloatingAnimators, because both build animators on those views.
     */
    @Override
    public void initView() {
        super.initView();
        refreshScrollView = (PullToRefreshNestedScrollView) findViewById(R.id.scroll_view);
        bannerPager = (BannerViewPager) findViewById(R.id.banner_content);
        topViewPager = (ViewPager) findViewById(R.id.viewpager_top);
        tabsLayout = findViewById(R.id.ll_tabs);
        rightTabIcon = (ImageView) findViewById(R.id.iv_right_tab);
        leftTabIcon = (ImageView) findViewById(R.id.iv_left_tab);
        vipLayout = findViewById(R.id.ll_studycenter_vip);
        vipTimeText = (TextView) findViewById(R.id.tv_vip_time);
        vipText = (TextView) findViewById(R.id.tv_vip);
        vipTopText = (TextView) findViewById(R.id.tv_vip_top);
        vipText.setOnClickListener(this);
        vacationLayout = findViewById(R.id.ll_vacation);
        progressLayout = findViewById(R.id.rl_progress);
        vacationItemView = findViewById(R.id.view_vacation_item);
        hwNameText = (TextView) findViewById(R.id.item_hw_hwname);
        backOrTimeText = (TextView) findViewById(R.id.tv_back_or_time);
        gradesText = (TextView) findViewById(R.id.tv_grades);
        vipArrowIcon = (ImageView) findViewById(R.id.iv_item_all_vip_arrow);
        vipArrowIcon.setVisibility(View.GONE);
        unfinishVacationMoreText = (TextView) findViewById(R.id.tv_unfinish_vacation_num_more);
        unfinishVacationMoreText.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        vacationItemView.setOnClickListener(this);
        TouchAnimator.attachPressAnimation(progressLayout);

        competitionIcon = (ImageView) findViewById(R.id.image_competition);
        guideTaskIcon = (ImageView) findViewById(R.id.iv_guide_tasks);
        refreshScrollView.setScrollingWhileRefreshingEnabled(true);
        // Pull from the start only, so only onPullDownToRefresh is ever triggered.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setFocusableInTouchMode(true);
        hwRecyclerView = (RecyclerView) findViewById(R.id.list_view_hw);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        hwRecyclerView.setLayoutManager(layoutManager);
        hwAdapter = new StudyCenterListAdapter(R.layout.study_item_unfinish_mian_layout_new);
        hwRecyclerView.setAdapter(hwAdapter);
        // Binding the adapter to the RecyclerView lets it find item views for child-click
        // handling.
        hwAdapter.bindToRecyclerView(hwRecyclerView);
        // A tap on a child button and a tap on the card both open the same item; only the
        // entranceType value in the tracking event differs.
        hwAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                ZhugeEventTracker.trackFilteredEvent("student_index_hwToDoCard", new String[]{"deviceType", "entranceType"},
                        new String[]{"app", "button"});
                openStudyCenterItem(position);
            }
        });
        hwAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                ZhugeEventTracker.trackFilteredEvent("student_index_hwToDoCard", new String[]{"deviceType", "entranceType"},
                        new String[]{"app", "card"});
                openStudyCenterItem(position);
            }
        });
        emptyHwView = findViewById(R.id.layout_emtpy_hw);
        startGuideTaskAnimation();
        unfinishMoreText = (TextView) findViewById(R.id.tv_unfinish_num_more);
        rightFloatingLayout = (RelativeLayout) findViewById(R.id.rl_right_floating);
        unfinishMsgView = (RelativeLayout) findViewById(R.id.unfinish_msg_view);
        initFloatingAnimators();
        recommendView = findViewById(R.id.view_study_recommend);
        RelativeLayout funnyLayout = (RelativeLayout) findViewById(R.id.rl_funny);
        funnyMoreLayout = (LinearLayout) findViewById(R.id.ll_funny_more);
        changeDubbingLayout = (LinearLayout) findViewById(R.id.rl_change_dubbing);
        funnyRecyclerView = (RecyclerView) findViewById(R.id.rv_tutor_hw_funny);
        funnyMoreLayout.setOnClickListener(this);
        changeDubbingLayout.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the guide-task dialog with isTaskClear true hides the icon, using the
        // animated exit. A missing intent or a cancelled result leaves the icon as it is.
        if (requestCode == 9528) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean isTaskClear = data.getBooleanExtra("isTaskClear", false);
                    if (isTaskClear) {
                        updateGuideTaskIcon(-1);
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view id. The vacation-card branches read vacationEntity, set by the 181
     * response; the VIP branch reads userInfo from the live-data observer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_unfinish_vacation_num_more) {
            ZhugeEventTracker.trackDeviceEvent("student_index_talosMore");

            ZhugeEventTracker.trackFilteredEvent("student_index_talosTab ", new String[]{"deviceType"},
                    new String[]{"app"});

            Intent intent = new Intent(hostActivity, VacationListAct.class);
            intent.putExtra("newJsType", true);
            startActivity(intent);


        } else if (id == R.id.rl_progress || id == R.id.view_vacation_item) {

            if (v.getId() == R.id.rl_progress) {
                ZhugeEventTracker.trackFilteredEvent("student_index_talosCard", new String[]{"deviceType", "entranceType"}, new String[]{"app", "button"});
            } else {
                ZhugeEventTracker.trackFilteredEvent("student_index_talosCard", new String[]{"deviceType", "entranceType"}, new String[]{"app", "card"});
            }

            Intent intent = new Intent(hostActivity, ExamStartPage.class);
            intent.putExtra("start_url", vacationEntity.getHoliworkInfo().getStartUrl());
            intent.putExtra("newJsType", true);
            startActivity(intent);
        } else if (id == R.id.tv_vip) {
            ZhugeEventTracker.trackFilteredEvent("student_index_vipLead", new String[]{"deviceType", "vipType"},
                    new String[]{"app", userInfo.getVipPower().getVip_type()});
            UserApiImp userApiImp = new UserApiImp();
            userApiImp.toVipCenter();

        } else if (id == R.id.image_competition) {

            // The throttle skips the race launch when clicks come too close together; the
            // guide-task branch uses the same check.
            if (ClickThrottle.isIntervalElapsed()) {
                ZhugeEventTracker.trackFilteredEvent("student_index_match ", new String[]{"deviceType"},
                        new String[]{"app"});
                goToRace3(UserInfoManager.getInstance().getUid(), UserInfoManager.getInstance().getToken(), AppConfig.versionCode);
            }

        } else if (id == R.id.iv_guide_tasks) {

            if (ClickThrottle.isIntervalElapsed()) {
                ZhugeEventTracker.trackDeviceEvent("student_index_newbieTaskClick");
                openGuideTaskDialog();
            }

        } else if (id == R.id.tv_unfinish_num_more) {
            ZhugeEventTracker.trackPlainEvent("student_index_showall ");
            ZhugeEventTracker.trackDeviceEvent("student_index_hwToDoList");
            startActivity(new Intent(hostActivity, HwAllTypeListActivity.class));

        } else if (id == R.id.ll_funny_more) {
            ZhugeEventTracker.trackDeviceEvent("student_index_moreDubbing");
            TutorApiImp tutorApiImp = new TutorApiImp();
            tutorApiImp.intentSeldaDorListActivity();

        } else if (id == R.id.rl_change_dubbing) {
            requestDubbingRecommend();
        }
    }

    /**
     * Saves the task manager's local data with true here, while onStop saves it with false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskHelper != null) {
            taskHelper.saveLocalData(true);
        }
    }

    /**
     * Only three codes react to failure: 118 and 176 pass the error to NetworkProbe, 176 also
     * falls back to the default banner, and 30159 ends the refresh. Failures of any other request
     * are ignored.
     */
    @Override
    public void onReqFailure(int what, String errorResponse, int pos) {
        switch (pos) {
            case 118:
                NetworkProbe.handleErrorResponse(what, errorResponse);
                break;
            case 176:
                NetworkProbe.handleErrorResponse(what, errorResponse);
                showBanners(errorResponse);
                break;
            case 30159:
                refreshScrollView.onRefreshComplete();
                break;
        }

    }

    /**
     * Maps result codes to actions. 176 banners, 30160 module grid, 181 vacation card, 168 race
     * availability, 143 guide tasks, 30159 dubbing list; 30131, 30132 and 30133 open a pending
     * jump, and 118 opens the exam report.
     */
    @Override
    public void onReqSuccess(String result, int pos) {

        switch (pos) {
            case 118:
                try {
                    // The report page opens only when the result parses into an exam entity, with
                    // a URL built from the examEntity stored by the 30133 branch.
                    if (ExamH5Parser.parseExamH5Entity(result) != null) {
                        Intent intent = new Intent(hostActivity, ExamAnswerReportAct.class);
                        String url = UrlUtils.buildRequestUrl("https://api.example/student/exam/getscoreinfo",
                                new String[]{"self_id", "method", "type"},
                                new String[]{examEntity.getSelf_id(), "exam_result", "0"});
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger3.debug(tag, e.toString());
                }
                break;
            case 176:

                showBanners(result);
                break;
            case 30160:
                // Cached before rendering so that initData can show this list at once on the next
                // start.
                StudyPrefs.setStudyTopMode(result);
                showTopModes(result);
                break;
            case 181:
                showVacation(result);
                break;
            case 168:
                try {
                    JSONObject obj = new JSONObject(result);
                    // A missing is_have counts as false and leaves the icon unchanged.
                    boolean is_have = obj.has("is_have") && obj.getBoolean("is_have");
                    if (is_have) {
                        // When the race module is hidden, the icon becomes invisible and the
                        // method returns at once.
                        boolean visitionStudent = featureHelper.isModuleHidden("stu_main_racect");
                        if (visitionStudent) {
                            competitionIcon.setVisibility(View.INVISIBLE);
                            return;
                        }
                        competitionIcon.setVisibility(View.VISIBLE);
                        // For the two cloud VIP types, the icon stays visible only when the user
                        // is a cloud VIP.
                        if (vipPowerEntity.type == VipDataManager.VIPType.mCloudVIP || vipPowerEntity.type == VipDataManager.VIPType.mCloudNonVIP) {
                            if (!featureHelper.isCloudVip()) {
                                competitionIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                } catch (Exception e) {
                    Logger3.debug(tag, e.toString());
                }
                break;
            case 30133:
                try {
                    examEntity = JsonUtils.parseObject(result, KSListEntity.class);
                    if (examEntity != null) {
                        // list_type "2" uses the same status rules as openStudyCenterItem, but
                        // shows a string resource instead of a literal toast when outside the
                        // window. Any other list_type requests the score info (code 118) unless
                        // self_status is "2".
                        if ("2".equals(examEntity.getList_type())) {
                            if ("2".equals(examEntity.getStatus())) {
                                openExamPage(examEntity);
                            } else if ("0".equals(examEntity.getStatus())) {
                                long currentTime = examEntity.getSys_time();
                                if (currentTime >= ValueUtil.toLong(examEntity.getSelf_start_time(), 0L)
                                        && currentTime < ValueUtil.toLong(examEntity.getSelf_end_time(), 0L)) {
                                    openExamPage(examEntity);
                                } else {
                                    ToastUtils.showToastById(R.string.study_exam_not_start);
                                }
                            }
                        } else {
                            if (!"2".equals(examEntity.getSelf_status())) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("self_id", examEntity.getSelf_id());
                                params.put("method", "exam_result");
                                requestPost("https://api.example/student/exam/getscoreinfo", params, 118,
                                        this, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger3.debug(tag, e.toString());
                }
                break;
            case 30131:
                // This local variable shadows the hwEntity field; the train branch below writes
                // the field instead.
                HwListEntity hwEntity = JsonUtils.parseObject(result, HwListEntity.class);
                if (hwEntity != null) {
                    Intent intent = new Intent(hostActivity, HwDetailsListActivity.class);
                    intent.putExtra("hw", hwEntity);

                    // Status "0" or "3" opens the detail page in mode 201, any other status in
                    // mode 202.
                    if ("0".equals(hwEntity.getStatus()) || "3".equals(hwEntity.getStatus())) {
                        intent.putExtra("UNFINISH_OR_HISTORY", 201);
                    } else {
                        intent.putExtra("UNFINISH_OR_HISTORY", 202);
                    }
                    startActivity(intent);
                }
                break;
            case 143:

                List<GuideTaskListEntity> guideTaskList = JsonUtils.parseList(result, GuideTaskListEntity.class);

                if (guideTaskList != null && guideTaskList.size() > 0) {

                    // Searches the raw JSON text, not the parsed list. Any item with "status":"1"
                    // written exactly like that, with no spaces, makes the icon active; for
                    // example, [{"status":"0"},{"status":"1"}] gives state 2. An empty or
                    // unparseable list hides the icon.
                    if (result.contains("\"status\":\"1\"")) {
                        updateGuideTaskIcon(2);
                    } else {
                        updateGuideTaskIcon(1);
                    }
                } else {
                    updateGuideTaskIcon(-1);
                }
                break;
            case 30132:
                this.hwEntity = JsonUtils.parseObject(result, HwListEntity.class);

                if (this.hwEntity != null) {
                    Intent intent = new Intent(hostActivity, HwDetailsListActivity.class);
                    intent.putExtra("hw", this.hwEntity);
                    // 102 marks the train variant, as in openStudyCenterItem.
                    intent.putExtra("HW_OR_XL", 102);

                    if ("0".equals(this.hwEntity.getStatus()) || "3".equals(this.hwEntity.getStatus())) {
                        intent.putExtra("UNFINISH_OR_HISTORY", 201);
                    } else {
                        intent.putExtra("UNFINISH_OR_HISTORY", 202);
                    }
                    startActivity(intent);
                }
                break;
            case 30159:
                // The refresh is ended first, before parsing, so the spinner stops even when the
                // list is empty.
                refreshScrollView.onRefreshComplete();
                List<SeldaDorListBean> list = JsonUtils.parseList(result, SeldaDorListBean.class);
                if (StringUtils2.isListNotEmpty(list)) {
                    recommendView.setVisibility(View.VISIBLE);

                    StringBuilder builder = new StringBuilder();
                    for (SeldaDorListBean bean : list) {
                        builder.append(bean.getId() + ",");
                    }
                    String videoIds = builder.toString();

                    // Drops the trailing comma: ids 7 and 9 build "7,9," and become "7,9". The
                    // list is non-empty here, so the string always has at least one comma to
                    // remove.
                    String ids = videoIds.substring(0, videoIds.length() - 1);
                    ZhugeEventTracker.trackFilteredEvent("student_index_changeDubbing", new String[]{"视频id"}, new String[]{ids});
                    showSeldaDorList(list);
                } else {
                    recommendView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs on every return to the screen. Unfinished tasks, holiday work, guide tasks and modules
     * are requested again. The race check is sent only while the icon is not visible. A jump
     * queued by OpenViewManager elsewhere is handled. A floating panel left slid out is slid back.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestUnfinishList();
        requestHolidayIndex();
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        if (AnswerTimerState.refreshFlag) {
            AnswerTimerState.refreshFlag = false;
        }
        // Binds the views again if they were never bound, so the lookups below don't fail on null
        // fields.
        if (competitionIcon == null) {
            initView();
        }
        if (competitionIcon.getVisibility() != View.VISIBLE) {
            requestPost("https://api.example/student/race/hasrace", null, 168, this, false);
        }
        handleOpenViewRequest();
        requestGuideTasks();
        if (rightFloatingLayout.getTranslationX() == floatingOffset) {
            animateFloatingPanel(false);
        }
        requestHomework();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (taskHelper != null) {
            taskHelper.saveLocalData(false);
        }
    }

    /**
     * Starts the race flow with the application context, the user id and the token; the return
     * callback does nothing.
     */
    public final void goToRace3(String uid, String token, String versionCode) {
        RaceSDK raceSDK = RaceSDK.init();
        raceSDK.goToRace(GlobalApplication.getInstance(), uid, token, new ReturnListener() {
            @Override
            public void onReturn() {
            }
        });
    }

    /**
     * A null parse result becomes an empty list, and an empty list gets one placeholder built from
     * "noBanner". onBind compares the image URL with that string to show the bundled default image
     * instead of loading one. The status bar turns grey and the scroll view's top margin is set to
     * 0 before the pager is built.
     */
    public final void showBanners(String result) {
        banners = JsonUtils.parseList(result, BannersEntity.class);

        if (banners == null) {
            banners = new ArrayList<>();
        }
        if (StringUtils2.isListEmpty(banners)) {
            banners.add(new BannersEntity("noBanner"));
        }
        setStatusBarGrey();
        ((RelativeLayout.LayoutParams) refreshScrollView.getLayoutParams()).topMargin = 0;
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setHolderCreator(new com.zhpan.bannerview.holder.HolderCreator<com.zhpan.bannerview.holder.ViewHolder>() {
            @Override
            public com.zhpan.bannerview.holder.ViewHolder createViewHolder() {
                return new com.zhpan.bannerview.holder.ViewHolder<BannersEntity>() {
                    @Override
                    public int getLayoutId() {
                        return R.layout.study_item_banner;
                    }

                    @Override
                    public void onBind(View view, BannersEntity data, int position, int size) {
                        ImageView img = view.findViewById(R.id.image);
                        if (data.getImageUrl().equals("noBanner")) {
                            img.setImageResource(R.mipmap.study_deault_banner);
                        } else {
                            ImageLoaderManager.getInstance().loadRoundedImage(img, data.getImageUrl(),
                                    R.drawable.study_hw_banner_loading, ScreenUtil.dp2px(5.0f));
                        }

                    }
                };
            }
        });
        bannerPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                if (position < 0 || position >= banners.size() || position > banners.size()){
                    return;
                }
                BannersEntity b = banners.get(position);
                // A banner with no data, or data of one character or less, does nothing on click.
                if (b != null && b.getData() != null && b.getData().length() > 1) {
                    OpenViewManager.openView(hostActivity, b.getData());
                    // When openView leaves a pending jump type, it is handled now rather than on
                    // the next onResume.
                    if (OpenViewManager.type != null) {
                        handleOpenViewRequest();
                    }

                    ZhugeEventTracker.trackFilteredEvent("student_index_banner", new String[]{"imageUrl", "bannerName"},
                            new String[]{b.getImageUrl(), b.getTitle()});

                }
            }
        });
        bannerPager.create(banners);
    }

    /**
     * The manager's callback is posted through the handler made in initData. isNoMoreData true
     * shows the "no more" toast; false shows a network-error toast.
     */
    @Override
    public void refreshView(HwListDataManager manager, final boolean isNoMoreData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isNoMoreData) {
                    ToastUtils.showToastById(R.string.study_no_more);
                } else {
                    ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
                }
            }
        });
    }

    /**
     * observeVipData comes before initData, although its observer uses featureHelper made in
     * initData. LiveData delivers to a view-lifecycle owner only once that owner is started, which
     * comes after onViewCreated, so initData has run by the first delivery.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeVipData();
        initData();
    }

    /**
     * Takes the current VIP config, then observes changes for as long as the view exists. On each
     * change it refreshes the holiday card if the static pay-success flag is set, then applies the
     * same hide rules for the race icon as the 168 branch. This observer only ever hides the icon;
     * it becomes visible only through the 168 response.
     */
    public final void observeVipData() {
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        VipDataManager.getInstance().getLiveData().observe(getViewLifecycleOwner(), new Observer<CommonVIPPowerEntity>() {
            @Override
            public void onChanged(@Nullable CommonVIPPowerEntity commonVIPPowerEntity) {
                if (BaseLanvifenWebViewAct.sIsPayVipSuccess) {
                    requestHolidayIndex();
                }

                vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
                boolean visitionSt = featureHelper.isModuleHidden("stu_main_racect");

                if (visitionSt) {
                    competitionIcon.setVisibility(View.INVISIBLE);
                    return;
                }
                if (vipPowerEntity.type == VipDataManager.VIPType.mCloudVIP || vipPowerEntity.type == VipDataManager.VIPType.mCloudNonVIP) {
                    if (!featureHelper.isCloudVip()) {
                        competitionIcon.setVisibility(View.INVISIBLE);
                    }
                }

            }
        });
        // A snapshot of the current user, which may be null, kept up to date by the observer
        // below.
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        UserInfoManager.getInstance().getLiveData().observe(getViewLifecycleOwner(), new Observer<UserInfoEntity>() {
            @Override
            public void onChanged(UserInfoEntity userInfoEntity) {
                userInfo = userInfoEntity;
            }
        });
    }

    /**
     * Builds a new adapter for every result and shows it in a two-column grid. Nested scrolling is
     * off, so the outer scroll view does all the scrolling.
     */
    public final void showSeldaDorList(final List<SeldaDorListBean> list) {

        BaseQuickAdapter<SeldaDorListBean, BaseViewHolder2> adapter = new SeldaDorAdapter(R.layout.study_item_tutor_hw_funny, list, hostActivity);
        funnyRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        funnyRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(funnyRecyclerView);
        funnyRecyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // When the login dialog is shown, the tap stops there and no video opens.
                if (DialogHelper.showLoginRequiredDialog(appCompatActivity))
                    return;
                if (position < 0) return;
                if (list != null && list.size() > 0) {
                    SeldaDorListBean bean = list.get(position);
                    try {
                        ZhugeEventTracker.emptyText = "vip-012";

                        String videoName = bean.getName();//视频名称
                        String labelTopicName = bean.getTopic_name();//主题
                        String labelGrade = bean.getGrade();//年级
                        // A missing is_vip value is sent as "0".
                        String labelIsVip = bean.getIs_vip() == null ? "0" : bean.getIs_vip();//是否VIP
                        String unitId = bean.getUnit_id();
                        String articleId = bean.getId();//视频ID
                        String difficulty = bean.getDifficulty();//难度

                        Bundle bundle = new Bundle();
                        bundle.putString("name", videoName);
                        bundle.putString("labelTopicName", labelTopicName);
                        bundle.putString("labelGrade", labelGrade);
                        bundle.putString("labelIsVip", labelIsVip);
                        bundle.putString("unit_id", unitId);
                        bundle.putString("article_id", articleId);
                        bundle.putString("difficulty", difficulty);


                        TutorApiImp tutorApiImp = new TutorApiImp();
                        tutorApiImp.intentSeldaDorPreviewVideoActivity(bundle);
                        ZhugeEventTracker.trackFilteredEvent("student_index_recommendedDubbing", new String[]{"视频id"}, new String[]{bean.getId()});
                        ZhugeEventTracker.registerEventProps("student_dubbingPreview_videoPlayTimes", new String[]{"sourcePage"}, new String[]{"学习中心首页视频"});
                        ZhugeEventTracker.trackDeviceEvent("student_spoken_recommendedVideo");
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Hides the pager and tabs when the JSON is empty or parses to no items. Up to 10 items fill
     * one page. With more, the first 10 go on page one and all the rest on page two, so 13 items
     * split 10 and 3, and 25 split 10 and 15. With fewer than 6 items, at most one row of the
     * five-column grid, the pager is shortened to 150 dp on large screens or 85 dp otherwise.
     */
    public final void showTopModes(String result) {
        if (!StringUtils2.isEmpty(result)) {
            List<StudyTopModeEntity> topModeList = JsonUtils.parseList(result, StudyTopModeEntity.class);
            if (StringUtils2.isListEmpty(topModeList)) {
                topViewPager.setVisibility(View.GONE);
                tabsLayout.setVisibility(View.GONE);
            } else {
                topViewPager.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = topViewPager.getLayoutParams();
                topViewPager.setLayoutParams(params);
                topModeViews.clear();
                int size = topModeList.size();
                int length = size > 10 ? 2 : 1;

                for (int i = 0; i < length; i++) {
                    List<StudyTopModeEntity> tops;

                    if (size > 10) {
                        if (i == 0) {
                            tops = topModeList.subList(0, 10);
                        } else {
                            tops = topModeList.subList(10, size);
                        }
                        tabsLayout.setVisibility(View.VISIBLE);
                        // The tab indicators and their page listener are only needed when there
                        // are two pages.
                        setupPageChangeListener();
                    } else {
                        tops = topModeList.subList(0, size);
                        tabsLayout.setVisibility(View.GONE);
                        if (size < 6) {
                            if (DeviceInfo.isLargeScreen()) {
                                params.height = ScreenUtil.dp2px(150.0f);
                            } else {
                                params.height = ScreenUtil.dp2px(85.0f);
                            }
                            topViewPager.setLayoutParams(params);
                        }
                    }
                    // A final copy so the click listener can look up the tapped item in its own
                    // page's sublist.
                    final List<StudyTopModeEntity> tops1 = tops;
                    RecyclerView recyclerView = new RecyclerView(hostActivity);

                    StudyTopModeAdapter topModeAdapter = new StudyTopModeAdapter(R.layout.study_item_top_mode_layout);
                    GridLayoutManager manager = new GridLayoutManager(hostActivity, 5);
                    manager.setOrientation(GridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(topModeAdapter);
                    topModeAdapter.bindToRecyclerView(recyclerView);
                    topModeAdapter.setNewData(tops);
                    topModeAdapter.setOnItemClickListener(new StudyTopModeAdapter.DebouncedItemClickListener() {
                        @Override
                        public void onDebouncedItemClick(final BaseQuickAdapter adapter, View view, int position) {

                            final StudyTopModeEntity entity = tops1.get(position);
                            // Unless the item allows tourist visits, a visitor login dialog can
                            // block the click.
                            if (!entity.isIs_tourist_visit() && DialogHelper.showVisitorLoginDialog(appCompatActivity))
                                return;

                            // Clears the stored "new" flag for this item, keyed by its name, once
                            // it is opened.
                            if (MiscUtils.isNotEmpty(entity.getShow_new()) && "1".equals(entity.getShow_new())) {
                                StudyPrefs.setBooleanFlag(entity.getName(), false);
                            }

                            OpenViewManager.openView(hostActivity, entity.getData());
                            ZhugeEventTracker.trackFilteredEvent("student_index_icon", new String[]{"deviceType", "iconName", "gradeType"},
                                    new String[]{"app", entity.getName(), userInfo != null ? userInfo.getGrade() : ""});

                        }
                    });
                    topModeViews.add(recyclerView);
                }
                topModePagerAdapter = new ViewPagerAdapter(topModeViews, hostActivity);
                topViewPager.setAdapter(topModePagerAdapter);
                // Returns to the page that was selected before, but only if the rebuilt pager
                // still has that many pages.
                if (topModeViews.size() > currentTabIndex) {
                    topViewPager.setCurrentItem(currentTabIndex);
                }
            }
        } else {
            topViewPager.setVisibility(View.GONE);
            tabsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps currentTabIndex in step with the pager and swaps the two tab images: page 0 sets the
     * left one normal and the right one pressed, and any other page does the opposite.
     */
    public final void setupPageChangeListener() {
        topViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                if (position == 0) {
                    leftTabIcon.setImageResource(R.mipmap.study_ic_study_tab_normal);
                    rightTabIcon.setImageResource(R.mipmap.study_ic_study_tab_press);
                } else {
                    rightTabIcon.setImageResource(R.mipmap.study_ic_study_tab_normal);
                    leftTabIcon.setImageResource(R.mipmap.study_ic_study_tab_press);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The vacation card shows only when hasNoFinishWork is "1", and the VIP strip follows
     * isVipVisible on its own. A response that doesn't parse hides both. The empty placeholder is
     * then re-evaluated because it depends on the vacation card.
     */
    public final void showVacation(String result) {
        vacationEntity = JsonUtils.parseObject(result, VacationEntity.class);
        if (vacationEntity != null) {
            if ("1".equals(vacationEntity.getHasNoFinishWork())) {
                vacationLayout.setVisibility(View.VISIBLE);
                showVacationDetail(vacationEntity);
            } else {
                vacationLayout.setVisibility(View.GONE);
            }
            if (vacationEntity.isVipVisible()) {
                vipLayout.setVisibility(View.VISIBLE);
                vipTopText.setText(vacationEntity.getVipTitle());
                vipTimeText.setText(vacationEntity.getVipDescribe());
            } else {
                vipLayout.setVisibility(View.GONE);
            }
        } else {
            vacationLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
        }
        updateEmptyView();
    }

    /**
     * Hides the card when there is no holiwork info. Status "2" shows the return reason; any other
     * status shows the time left. Progress reads as finished over total, for example "3/10".
     */
    public final void showVacationDetail(VacationEntity data) {
        if (data == null || data.getHoliworkInfo() == null) {
            vacationLayout.setVisibility(View.GONE);
            return;
        }
        hwNameText.setText(data.getHoliworkInfo().getTitle());
        if (data.getHoliworkInfo().getStatus().equals("2")) {
            backOrTimeText.setText(String.format("退回原因：%s", data.getHoliworkInfo().getRebackReason()));
        } else {
            backOrTimeText.setText(String.format("剩余时间：%s", data.getHoliworkInfo().getLeftTime()));
        }
        gradesText.setText(String.format("%s/%s", data.getHoliworkInfo().getFinishNum(), data.getHoliworkInfo().getTotalNum()));
    }

    /**
     * Only type "3" reloads the cached list and refreshes the unfinished section. The work runs in
     * an Observable subscribed on the main thread, so the view updates happen on the UI thread,
     * and exceptions are printed and swallowed.
     */
    @Override
    public void unfinishDataChanged(HwListDataManager manager, final String type, boolean isAllDelete) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) throws Exception {
                try {
                    if (type.equals("3")) {
                        studyCenterList = taskHelper.getStudyCenterListByType(type);
                        updateUnfinishView();
                    }
                    if (type.equals("2")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Clears the flag set by a pull-down refresh once the manager reports that a request has
     * started.
     */
    @Override
    public void hwReqStart(HwListDataManager manager) {
        if (loading) {
            loading = false;
        }
    }

    @Override
    public void hwReqFailure(HwListDataManager manager, String info) {
    }

    /**
     * An empty result with tag "0" hides the unfinished section; other tags leave it as it is.
     */
    @Override
    public void hwReqSuccessNoData(HwListDataManager manager, String tag) {
        if (tag.equals("0")) {
            unfinishMsgView.setVisibility(View.GONE);
        }

    }

    @Override
    public void historyDataChanged(HwListDataManager manager, String type, boolean isAllDelete) {

    }

    /**
     * Assigned to the base class's handler field in initData; refreshView uses it to post
     * Runnables, and handleMessage ignores messages.
     */
    public class MainHandler extends Handler {

        public MainHandler(StudyMainFragmentOld activity) {
            new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Loops the guide-task icon forever: a 2000 ms bob of 10 pixels up and back, played 6 times
     * (the first run plus 5 repeats, 12 seconds), then a 200 ms wiggle of +10, -20 and back to 0
     * degrees. The end listener restarts the set each time. A fragment lifecycle observer pauses
     * it on stop, resumes or starts it on start, and on destroy cancels it and removes its
     * listeners and itself.
     */
    public final void startGuideTaskAnimation() {
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(guideTaskIcon, "translationY", 0, -10, 0);

        animator1.setDuration(2000);
        animator1.setRepeatCount(5);

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(guideTaskIcon, "rotation", 0, 10, -20, 0);
        animator2.setDuration(200);
        animatorSet.playSequentially(animator1, animator2);
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
        // The listener is added after start(); the first run can't end before this line, so the
        // first loop is still caught.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet.start();
            }
        });
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_START:
                        if (animatorSet.isPaused()) {
                            animatorSet.resume();
                        }
                        if (!animatorSet.isStarted()) {
                            animatorSet.start();
                        }
                        break;
                    case ON_STOP:
                        if (animatorSet.isStarted()) {
                            animatorSet.pause();
                        }
                        break;
                    case ON_DESTROY:
                        if (animatorSet.isStarted() || animatorSet.isPaused()) {
                            animatorSet.cancel();
                        }
                        animatorSet.removeAllListeners();
                        getLifecycle().removeObserver(this);
                        break;

                }
            }
        });
    }

    /**
     * rightFloatingLayout must be bound first. Opening slides it from 0 to floatingOffset and
     * closing slides it back, each over 500 ms; animateFloatingPanel starts them only from those
     * exact end values.
     */
    public final void initFloatingAnimators() {
        floatingOpenAnimator = ObjectAnimator.ofFloat(rightFloatingLayout, "translationX", 0, floatingOffset);
        floatingCloseAnimator = ObjectAnimator.ofFloat(rightFloatingLayout, "translationX", floatingOffset, 0);
        floatingOpenAnimator.setDuration(500);
        floatingCloseAnimator.setDuration(500);
    }

    public final void requestHolidayIndex() {
        // Result code 181 goes to showVacation, which updates both the vacation card and the VIP
        // strip.
        requestPost("https://api.example/student/holidayhw/index", null, 181, this, false);
    }
}
