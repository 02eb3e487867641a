/*
 * Drives the student home screen. Each resume, each reselection of the study tab and each accepted
 * pull-down refresh call loadIndexData, which sends a batch of network requests, each tagged with
 * a numeric request code. onReqSuccess and onReqFailure switch on that code and hand each response
 * to a handler that parses the JSON and then shows, fills or hides one section: the header and
 * homework widget, the banner, the class-sync pager, the exam panel, the exam-area grid, or the
 * floating race and novice-task icons. Shared state lives in public fields: the parsed entities,
 * the sync unitIndex and currentPage, and lastRequestTime, which limits reloads to one per second.
 * A chain of guide popups runs while guideLiveData stays true.
 */
package study.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.business.entity.SyncUnitEntity;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.data.study.GlobalMonitor;
import com.lanvifen.data.study.UnitInfoManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.ReturnListener;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.intelligent.api.imp.IntelligentApiImp;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.HwAllTypeListActivity;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.core.exam.ExamStartPage;
import com.lanvifen.study.core.guide.GuideTaskDialog;
import com.lanvifen.study.core.vacation.VacationListAct;
import com.lanvifen.study.customview.MyPullToRefreshNestedScrollView;
import com.lanvifen.study.customview.StudyNewHwLayoutWidget;
import com.lanvifen.study.customview.StudyShoesLayoutWidget;
import com.lanvifen.study.entity.BannersEntity;
import com.lanvifen.study.entity.GuideTaskListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.IndexExamAreaEntity;
import com.lanvifen.study.entity.IndexExamEntity;
import com.lanvifen.study.entity.IndexSyncEntity;
import com.lanvifen.study.entity.IndexTopEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.user.api.imp.UserApiImp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNestedScrollView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import app.analytics.speech.ZhugeEventTracker;
import app.base.ChannelChecks;
import app.base.DialogHelper;
import app.base.UrlUtils;
import app.base.VipStatus;
import app.common.request.listener.RequestListener;
import app.callback2.SimpleListener;
import app.main.common.config.AppConfig;
import app.homework.parse.ClickThrottle;
import app.homework.parse.ExamH5Parser;
import app.homework.parse.StudyGuidePrefs;
import app.homework.parse.StudyTaskHelper;
import app.json.JsonUtils;
import app.base.recycler.BaseViewHolder2;
import app.speech.download.NetworkProbe;
import app.study.adapter.ExamAreaAdapter;
import app.study.adapter.ExamPanelAdapter;
import app.study.adapter.IndexSyncAdapter;
import app.study.adapter.StudyTopModeAdapter;
import app.study.adapter.ViewPagerAdapter;
import app.ui.fragment.BaseNetworkFragment;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click listener and its own RequestListener. One onClick branches on the
 * view id, and one onReqSuccess branches on the request code passed to each requestPost or
 * requestJson call.
 */
public class MainFragment extends BaseNetworkFragment
    implements View.OnClickListener, RequestListener {
  /**
   * onRefreshComplete is called in three cases: when the exam-area request (code 205) succeeds,
   * when it fails, and when loadIndexData rejects a pull. Until one of these happens the pull
   * spinner keeps running.
   */
  public MyPullToRefreshNestedScrollView refreshScrollView;
  // 头部
  public View headerLayout;
  public ImageView avatarView;
  public TextView nameText;
  public TextView gradeText;
  public StudyShoesLayoutWidget abilityWidget;
  public StudyShoesLayoutWidget correctWidget;
  /**
   * Shows its loading state from initView until the index-top request (code 200) succeeds or
   * fails.
   */
  public StudyNewHwLayoutWidget hwWidget;
  public View vipLayout;
  public TextView vipTitleText;
  public TextView vipDescText;
  public TextView vipOpenText;

  // banner
  public BannerViewPager<BannersEntity, ViewHolder> bannerPager;

  // 同步
  public View syncLayout;
  public TextView syncBookText;
  public ImageView syncBookChangeView;
  public ImageView syncUnitPreviousView;
  public TextView syncUnitText;
  public ImageView syncUnitNextView;
  /**
   * Holds one or two RecyclerView pages built in onSyncListLoaded. When there are two pages, its
   * tag holds a Boolean that says whether the second page needs the tall height; the page listener
   * reads it.
   */
  public ViewPager syncPager;
  /**
   * Page indicator image. It is visible only when more than eight sync entries exist, and it
   * switches between two images when a page is selected.
   */
  public ImageView syncTab;
  /**
   * Overlay shown while a unit switch loads. setSyncPagerHeight gives it the same height as the
   * pager, so the spinner covers the pager's area.
   */
  public View syncLoadingLayout;
  public ImageView syncLoadingIcon;

  // 考试专区
  public View examLayout;
  public View examAllView;
  public RecyclerView examRecycler;

  // 中高考专区
  public View examAreaLayout;
  public View examAreaAllView;
  public ImageView examAreaTitleView;
  public RecyclerView examAreaRecycler;

  // 新手任务
  public ImageView noviceTaskIcon;
  // 测评中心
  public ImageView competitionView;

  // 数据
  public final MutableLiveData<Boolean> guideLiveData = new MutableLiveData<>(true);
  /**
   * Bound to the main looper, so the delayed guide runnable touches views on the UI thread.
   * onDestroy clears every pending message.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Created in setupData before the VIP observer is registered, because the observer and the
   * race-status handler call its module checks.
   */
  public VipStatus vipHelper;
  public UserInfoEntity userInfo;

  /**
   * Snapshot of the VIP config. It is refreshed whenever VipDataManager's live data changes, and
   * it is read for race-icon visibility and for the exam-area permissions intell_common and
   * intell_exam.
   */
  public CommonVIPPowerEntity vipPower;
  /**
   * Parsed from request 200. It stays null until that response arrives, so the header clicks and
   * homework item clicks return early before then.
   */
  public IndexTopEntity indexTop;
  public List<BannersEntity> banners;
  public HwListEntity hwList;
  public KSListEntity ksList;
  /**
   * Set by request 202 and by a successful unit switch. The book, unit and switch clicks do
   * nothing while it is null.
   */
  public SyncUnitEntity syncUnit;
  public IndexExamEntity indexExam;
  public List<IndexExamAreaEntity> examAreas;
  /**
   * Holds the guide popup currently shown, if any. showPopupWindow dismisses the previous popup
   * first, so at most one is open.
   */
  public PopupWindow popupWindow;
  public ObjectAnimator loadingAnimator;
  /**
   * Measured after the first layout pass. Until then it is 0, so the light status bar is requested
   * only while the scroll offset is 0.
   */
  public int headerHeight;
  /**
   * Wall-clock time of the last accepted loadIndexData call, used for its one-second throttle.
   */
  public long lastRequestTime;
  /**
   * Last selected sync page. It is restored after the pager adapter is rebuilt, provided that page
   * still exists.
   */
  public int currentPage = 0;
  /**
   * Position of the current unit in syncUnit's unit list. Each 202 response resets it to 0 and
   * then moves it to the unit whose id matches unit_id.
   */
  public int unitIndex = 0;
  /**
   * Cached so setStatusBarLight posts a colour only when the value actually flips, not on every
   * scroll event.
   */
  public boolean statusBarLight = true;
  /**
   * Kept so registerSyncPageListener can remove the old listener before adding a new one, so
   * listeners don't pile up.
   */
  private ViewPager.OnPageChangeListener syncPageListener;

  @Override
  public int getLayoutId() {
    return R.layout.study_fragment_main_normal;
  }

  @Override
  public void initView() {
    super.initView();
    refreshScrollView = findViewById(R.id.scroll_view);
    // 头部
    headerLayout = findViewById(R.id.layout_header);
    avatarView = findViewById(R.id.iv_icon);
    nameText = findViewById(R.id.tv_name);
    gradeText = findViewById(R.id.tv_grade);
    abilityWidget = findViewById(R.id.layout_ability);
    correctWidget = findViewById(R.id.layout_correct);
    hwWidget = findViewById(R.id.layout_hw);
    // The loading state stays until onIndexTopLoaded runs or request 200 fails.
    hwWidget.showLoading();
    vipLayout = findViewById(R.id.ll_vip);
    vipTitleText = findViewById(R.id.tv_vip_title);
    vipDescText = findViewById(R.id.tv_vip_desc);
    vipOpenText = findViewById(R.id.tv_vip_open);

    // banner
    bannerPager = findViewById(R.id.layout_banner);

    // 同步
    syncLayout = findViewById(R.id.layout_sync);
    syncBookText = findViewById(R.id.tv_sync_book);
    syncBookChangeView = findViewById(R.id.iv_sync_book_change);
    syncUnitPreviousView = findViewById(R.id.iv_sync_unit_previous);
    syncUnitText = findViewById(R.id.tv_sync_unit);
    syncUnitNextView = findViewById(R.id.iv_sync_unit_next);
    syncPager = findViewById(R.id.view_pager_sync);
    syncTab = findViewById(R.id.iv_sync_tab);
    syncLoadingLayout = findViewById(R.id.layout_sync_loading);
    syncLoadingIcon = findViewById(R.id.iv_sync_loading);

    // 考试专区
    examLayout = findViewById(R.id.layout_exam);
    examAllView = findViewById(R.id.layout_exam_all);
    examRecycler = findViewById(R.id.rv_exam);

    // 中高考专区
    examAreaLayout = findViewById(R.id.layout_exam_area);
    examAreaTitleView = findViewById(R.id.iv_exam_area_title);
    examAreaAllView = findViewById(R.id.layout_exam_area_all);
    examAreaRecycler = findViewById(R.id.rv_exam_area);

    // 悬浮位
    noviceTaskIcon = findViewById(R.id.iv_novice_task);
    competitionView = findViewById(R.id.iv_competition);

    // 刷新时禁止滚动
    refreshScrollView.setScrollingWhileRefreshingEnabled(false);
    // Only a pull from the top triggers a refresh; the pull-up callback in refreshListener is
    // empty.
    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    refreshScrollView.setFocusableInTouchMode(true);

    // The header's height is known only after layout. Posting the read defers it until the view
    // has been measured; reading it here directly would give 0.
    headerLayout.post(
        new Runnable() {
          @Override
          public void run() {
            headerHeight = headerLayout.getHeight();
          }
        });
  }

  @Override
  public void initEvents() {
    super.initEvents();
    // 头部
    abilityWidget.setOnClickListener(this);
    correctWidget.setOnClickListener(this);
    vipOpenText.setOnClickListener(this);

    // 同步
    syncBookText.setOnClickListener(this);
    syncBookChangeView.setOnClickListener(this);
    syncUnitPreviousView.setOnClickListener(this);
    syncUnitNextView.setOnClickListener(this);

    // 考试专区
    examAllView.setOnClickListener(this);
    // 中高考专区
    examAreaAllView.setOnClickListener(this);

    // 悬浮位
    noviceTaskIcon.setOnClickListener(this);
    competitionView.setOnClickListener(this);
    // Adds a press animation to both floating icons in addition to their click handling.
    TouchAnimator.attachPressAnimation(noviceTaskIcon);
    TouchAnimator.attachPressAnimation(competitionView);

    // 刷新
    refreshScrollView.setOnRefreshListener(refreshListener);
    // Each scroll change compares the vertical offset with headerHeight to choose the status bar
    // colour.
    refreshScrollView.setOnScrollChangeListener2(scrollListener);

    // 班级作业
    hwWidget.setOnClickHwAll(this::onHwAllClick);
    // 作业入口
    hwWidget.setOnClickHw(this::onHwClick);
    // 假期练习入口
    hwWidget.setOnClickHoliday(this::onHolidayClick);
    // 作业列表点击
    hwWidget.setOnHwItemClick(this::onHwItemClick);
  }

  @Override
  public void setupData() {
    super.setupData();

    vipHelper = new VipStatus();

    // Initial snapshot, so vipPower is set before any race-status response reads it.
    vipPower = VipDataManager.getInstance().getConfigEntity();

    // Whenever VIP data changes, the race icon is hidden in two cases: when the module is hidden,
    // or when the user is a cloud VIP or cloud non-VIP and the race module is not enabled. This
    // observer never makes the icon visible; only the 168 response does that.
    VipDataManager.getInstance()
        .getLiveData()
        .observe(
            getViewLifecycleOwner(),
            new Observer<CommonVIPPowerEntity>() {
              @Override
              public void onChanged(@Nullable CommonVIPPowerEntity t) {
                vipPower = VipDataManager.getInstance().getConfigEntity();

                if (vipHelper.isModuleHidden("stu_main_racect")) {
                  competitionView.setVisibility(View.GONE);
                } else {
                  if ((vipPower.type == VipDataManager.VIPType.mCloudVIP
                          || vipPower.type == VipDataManager.VIPType.mCloudNonVIP)
                      && !vipHelper.isRaceModuleShown()) {
                    competitionView.setVisibility(View.GONE);
                  }
                }
              }
            });

    // Initial snapshot, which may be null. The observer below replaces it and refreshes the header
    // on every change.
    userInfo = UserInfoManager.getInstance().getLiveData().getValue();

    UserInfoManager.getInstance()
        .getLiveData()
        .observe(
            getViewLifecycleOwner(),
            new Observer<UserInfoEntity>() {
              @Override
              public void onChanged(UserInfoEntity userInfoEntity) {
                userInfo = userInfoEntity;
                refreshUserInfo();
              }
            });

    // A null user gives an empty period. Middle and high school periods each select their own
    // title image; any other period hides the exam-area section here.
    String period = userInfo != null ? userInfo.getSchool_period() : "";
    if ("school_middle".equals(period)) {
      examAreaTitleView.setImageResource(R.mipmap.study_main_exam_area_title_middle);
    } else if ("school_high".equals(period)) {
      examAreaTitleView.setImageResource(R.mipmap.study_main_exam_area_title_high);
    } else {
      examAreaLayout.setVisibility(View.GONE);
    }

    // Runs the guide sequence when the global dialog flag becomes false, which means no other
    // dialog is showing, and guideLiveData is still true. guideLiveData starts as true and is set
    // to false only when the guides end.
    GlobalMonitor.getInstance()
        .getHasShowDialog()
        .observe(
            getViewLifecycleOwner(),
            new Observer<Boolean>() {
              @Override
              public void onChanged(Boolean hasShow) {
                Log.w(tag, "DialogManager onChanged: ====> hasShow=" + hasShow);
                if (!hasShow) {
                  boolean hasGuide = guideLiveData.getValue();
                  if (hasGuide) {
                    // 显示引导
                    showGuides();
                  }
                }
              }
            });

    // This observer only logs; the guide state itself is read directly from
    // guideLiveData.getValue().
    guideLiveData.observe(
        getViewLifecycleOwner(),
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean hasGuide) {
            Log.w(tag, "GuideView onChanged: ====> hasGuide=" + hasGuide);
          }
        });

    // 检测底部Tab切换
    GlobalMonitor.getInstance()
        .getTabCheckedId()
        .observe(
            getViewLifecycleOwner(),
            new Observer<Integer>() {
              @Override
              public void onChanged(Integer checkedId) {
                // Reloads when the study tab is selected. If this and onResume fire within one
                // second, loadIndexData's throttle drops the second call.
                if (checkedId == R.id.fragment_study) {
                  Log.w(tag, "getTabCheckedId onChanged: ===>" + checkedId);
                  loadIndexData();
                }
              }
            });

    // 首次刷新UI
    refreshUserInfo();

    // 埋点
    trackPageView();
  }

  @Override
  public void onResume() {
    // Every return to this screen triggers a reload, subject to the one-second throttle.
    super.onResume();
    // 界面显示时请求数据
    loadIndexData();
  }

  @Override
  public void onDestroy() {
    // Removes the delayed guide runnable so it can't run after destruction, and closes any open
    // guide popup.
    handler.removeCallbacksAndMessages(null);
    dismissPopup();
    super.onDestroy();
  }

  /**
   * Does nothing until user info exists. It is called once in setupData and again on every change
   * to the user live data.
   */
  public final void refreshUserInfo() {
    if (userInfo == null) {
      return;
    }
    // 刷新头部信息
    nameText.setText(userInfo.getNicename());
    gradeText.setText(userInfo.getGrade_name());
    ImageLoaderManager.getInstance()
        .loadCircleImage(avatarView, userInfo.getAvatar(), R.drawable.common_head_default);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 9528 is the request code used when opening the novice-task screen. INVISIBLE counts as not
    // VISIBLE, so the next loadIndexData asks the server about novice tasks again.
    if (requestCode == 9528 && resultCode == Activity.RESULT_OK) {
      // 任务处理结果
      if (data != null && data.getBooleanExtra("isTaskClear", false)) {
        // 任务已结束，隐藏入口按钮
        noviceTaskIcon.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.layout_ability) {
      if (indexTop == null || indexTop.getEvaluation() == null) {
        return;
      }

      IndexTopEntity.EvaluationEntity entity = indexTop.getEvaluation();

      // Entries flagged is_tourist_visit skip the visitor check. For other entries, when
      // showVisitorLoginDialog returns true, both navigation and tracking are skipped.
      if (!entity.isIs_tourist_visit()) {
        // 游客限制(已经登录则不弹)
        if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
          return;
        }
      }
      OpenViewManager.openView(hostActivity, entity.getData());
      trackClick("能力值", "个人信息栏");
    } else if (id == R.id.layout_correct) {
      if (indexTop == null || indexTop.getCuoti() == null) {
        return;
      }

      IndexTopEntity.CuotiEntity entity = indexTop.getCuoti();

      if (!entity.isIs_tourist_visit()) {
        // 游客限制(已经登录则不弹)
        if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
          return;
        }
      }
      OpenViewManager.openView(hostActivity, entity.getData());
      trackClick("错题本", "个人信息栏");
    } else if (id == R.id.tv_vip_open) {
      new UserApiImp().toVipCenter();
      trackClick("开通会员引导", "开通会员");
    } else if (id == R.id.iv_competition) {
      // 进入测评中心
      if (ClickThrottle.isIntervalElapsed()) {
        // ClickThrottle.isIntervalElapsed gates this, so a quick second tap is ignored. uid and
        // token come from UserInfoManager at the time of the tap.
        this.openRace(
            UserInfoManager.getInstance().getUid(),
            UserInfoManager.getInstance().getToken(),
            AppConfig.versionCode);
        trackClick("测评中心", "右侧悬浮位");
      }
    } else if (id == R.id.iv_novice_task) {
      // 进入任务界面
      if (ClickThrottle.isIntervalElapsed()) {
        // The request code ties the task screen's result back to onActivityResult.
        startActivityForResult(new Intent(hostActivity, GuideTaskDialog.class), 9528);
        trackClick("新手任务", "右侧悬浮位");
      }
    } else if (id == R.id.tv_sync_book || id == R.id.iv_sync_book_change) {
      // Passes the current stage, book and unit of syncUnit to the tutor unit list. The tap does
      // nothing until request 202 has filled syncUnit.
      if (syncUnit == null) {
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putString("stage_id", syncUnit.getStage_id());
      bundle.putString("book_id", syncUnit.getBook_id());
      bundle.putString("book_title", syncUnit.getBook_name());
      bundle.putString("unit_id", syncUnit.getUnit_id());
      bundle.putBoolean("unit_from_index", true);
      new TutorApiImp().intentTutorUnitListActivity(bundle);
      trackClick("切换教材单元", "课堂同步");
    } else if (id == R.id.iv_sync_unit_previous) {
      // 上一个
      switchSyncUnit(false);
      trackClick("切换上一个单元", "课堂同步");
    } else if (id == R.id.iv_sync_unit_next) {
      // 下一个
      switchSyncUnit(true);
      trackClick("切换下一个单元", "课堂同步");
    } else if (id == R.id.layout_exam_all) {
      // Navigation needs the exam panel data and its view_all entry, but the tap is tracked even
      // when that data is missing.
      if (indexExam != null && indexExam.getView_all() != null) {
        OpenViewManager.openView(hostActivity, indexExam.getView_all().getData());
      }
      trackClick("考试专区查看全部", "考试专区");
    } else if (id == R.id.layout_exam_area_all) {
      // 中高考专区点击查看更多，跳转到中高考专区
      new AppApiImp().check(com.lanvifen.business.R.id.fragment_intelligent);
      trackClick("中高考专区查看更多", "中高考专区");
    }
  }

  /**
   * Moves unitIndex one step within the unit list's bounds. Example: with 5 units and unitIndex 2,
   * next sets it to 3, shows that unit's title plus name, and requests unit 3. With unitIndex 4,
   * next shows the last-item toast and sends no request. The index changes before the request
   * result is known.
   */
  public final void switchSyncUnit(boolean add) {
    if (syncUnit == null) {
      return;
    }
    // A null or empty unit list makes both arrows do nothing, without a toast.
    if (syncUnit.getUnit_list() == null || syncUnit.getUnit_list().isEmpty()) {
      return;
    }
    List<SyncUnitEntity.UnitListEntity> units = syncUnit.getUnit_list();
    int count = units.size();
    SyncUnitEntity.UnitListEntity selUnit = null;
    if (add) {
      if (unitIndex < count - 1) {
        unitIndex++;
        selUnit = units.get(unitIndex);
      } else {
        // 已经是最后一项，不执行后续操作
        ToastUtils.showBottomToast("已经是最后一项了");
      }
    } else {
      if (unitIndex > 0) {
        unitIndex--;
        selUnit = units.get(unitIndex);
      } else {
        // 已经是第一项，不执行后续操作
        ToastUtils.showBottomToast("已经是第一项了");
      }
    }
    // selUnit stays null whenever a boundary toast was shown, so no label change and no request
    // happen.
    if (selUnit != null) {
      // 更新数据
      syncUnitText.setText(String.format("%s%s", selUnit.getTitle(), selUnit.getName()));

      // 请求数据
      updateSyncUnit(selUnit.getBook_id(), selUnit.getId());
    }
  }

  // 一秒内重复调用时不请求，返回false
  public final boolean loadIndexData() {
    // Example: an accepted call at 10,000 ms stores that time. A call at 10,600 ms returns false
    // and sends nothing. A call at 11,000 ms is accepted, because the difference of 1,000 is not
    // below 1,000.
    long curTime = System.currentTimeMillis();
    if (curTime - lastRequestTime < 1000) {
      return false;
    }
    lastRequestTime = curTime;

    // 首页顶部
    requestIndexTop();
    // 首页banner
    requestBanners();
    // 首页课堂同步
    requestCollegeSpokenBook();
    // Reads the book and unit ids from UnitInfoManager when the request is built, which means it
    // uses whatever was stored last, for example by onSyncUnitLoaded.
    requestTextbookUnit();
    // 考试专区
    requestGoodPaper();
    // 中高考专区
    requestBrushTypes();
    // 请求竞赛是否存在
    if (competitionView.getVisibility() != View.VISIBLE) {
      // The race and novice-task checks are skipped while their icons are VISIBLE, so a shown icon
      // is not re-queried on later loads.
      requestRaceStatus();
    }
    // 请求新手任务
    if (noviceTaskIcon.getVisibility() != View.VISIBLE) {
      requestNoviceTask();
    }
    // 处理消息通知
    handleOpenViewRequest();
    // true tells the pull-refresh listener that the refresh continues until the 205 response or
    // its failure ends it.
    return true;
  }

  /**
   * Posts the colour to a global live data instead of styling the window here. The early return
   * keeps repeated scroll events from posting the same colour again.
   */
  public final void setStatusBarLight(boolean light) {
    if (light == statusBarLight) {
      return;
    }
    statusBarLight = light;
    if (light) {
      // 浅蓝色背景
      GlobalMonitor.getInstance()
          .getStatusBarColor()
          .postValue(getResources().getColor(R.color.color_99eaff));
    } else {
      // 默认背景
      GlobalMonitor.getInstance()
          .getStatusBarColor()
          .postValue(getResources().getColor(R.color.color_f4f6f7));
    }
  }

  public final void requestBanners() {
    String uid = UserInfoManager.getInstance().getUid();
    Map<String, String> params = new HashMap<>();
    params.put("v", AppConfig.appVersionName);
    params.put("biz", "STU_ANDROID_BANNER");
    params.put("uid", uid);
    // Request code 176 routes the response to onBannersLoaded.
    this.requestPost(
        "https://mapi.study.example/comm/index/getbanner",
        params,
        176,
        this,
        false);
  }

  public final void requestRaceStatus() {
    // Sent without parameters. Request code 168 routes the response to the is_have check in
    // onReqSuccess.
    this.requestPost(
        "https://mapi.study.example/student/race/hasrace",
        null,
        168,
        this,
        false);
  }

  public void requestNoviceTask() {
    // Sent without parameters. Request code 143 routes the task list to the novice-task icon
    // logic.
    this.requestPost(
        "https://mapi.study.example/student/user/gettyrotask",
        null,
        143,
        this,
        false);
  }

  public final void requestIndexTop() {
    Map<String, String> params = null;
    // Sent as JSON with null params. Request code 200 routes the response to onIndexTopLoaded, and
    // the same code on failure hides the homework loading state.
    this.requestJson(
        "https://mapi.study.example/student/Index/getindextop",
        params,
        200,
        this,
        false);
  }

  public void requestTextbookUnit() {
    Map<String, String> params = new HashMap<>();
    params.put("book_id", UnitInfoManager.getInstance().getSelectBookId());
    params.put("unit_id", UnitInfoManager.getInstance().getSelectUnitId());
    // Request code 201 routes the unit content to onSyncListLoaded after hiding the sync spinner.
    this.requestJson(
        "https://mapi.study.example/student/Index/gettextbook",
        params,
        201,
        this,
        false);
  }

  public void requestCollegeSpokenBook() {
    Map<String, String> params = null;
    // Request code 202 routes the book and unit data to onSyncUnitLoaded.
    this.requestJson(
        "https://mapi.study.example/student/Index/getcollegespokenbook",
        params,
        202,
        this,
        false);
  }

  // 考试专区入口信息
  public void requestGoodPaper() {
    // Request code 204 routes the panel list to onExamPanelLoaded.
    this.requestJson(
        "https://mapi.study.example/student/exam/getgoodpaperhomeinfo",
        null,
        204,
        this,
        false);
  }

  // 中高考专区入口信息
  public void requestBrushTypes() {
    // Request code 205 routes the data to onExamAreasLoaded and also ends the pull refresh.
    this.requestJson(
        "https://mapi.study.example/student/brush/getbrushtypelist",
        null,
        205,
        this,
        false);
  }

  /**
   * Asks UnitInfoManager to switch to the given unit. On success it stores the returned entity in
   * syncUnit and requests the unit content again (code 201), which reads the newly selected ids.
   * onFinish starts the spinner. The 201 success and failure handlers hide it, and onError hides
   * it as well.
   */
  public void updateSyncUnit(String bookId, String unitId) {
    UnitInfoManager.getInstance()
        .updateUnitInfo(
            bookId,
            unitId,
            true,
            new SimpleListener<SyncUnitEntity>() {
              @Override
              public void onStart() {
                super.onStart();
              }

              @Override
              public void onError(int code, String errMsg) {
                super.onError(code, errMsg);
                hideSyncLoading();
              }

              @Override
              public void onFinish() {
                super.onFinish();
                startSyncLoading();
              }

              @Override
              public void onSuccess(SyncUnitEntity data) {
                super.onSuccess(data);
                syncUnit = data;
                requestTextbookUnit();
              }
            });
  }

  /**
   * The first call creates a rotation animator from 0 to 360 degrees over 800 ms that repeats
   * forever. Later calls cancel the running animation first, so every start rotates from 0 again.
   */
  public final void startSyncLoading() {
    if (loadingAnimator == null) {
      loadingAnimator = ObjectAnimator.ofFloat(syncLoadingIcon, "rotation", 0, 360);
      loadingAnimator.setDuration(800);
      loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    } else {
      hideSyncLoading();
    }
    syncLoadingLayout.setVisibility(View.VISIBLE);
    loadingAnimator.start();
  }

  /**
   * Works even before any animator exists, in which case it only hides the overlay.
   */
  public final void hideSyncLoading() {
    if (loadingAnimator != null) {
      loadingAnimator.cancel();
    }
    syncLoadingLayout.setVisibility(View.GONE);
  }

  /**
   * Opens the race screen with the application context, uid and token; the return callback is
   * empty.
   */
  public final void openRace(final String uid, final String token, final String version) {
    RaceSDK.init()
        .goToRace(
            GlobalApplication.getInstance(),
            uid,
            token,
            new ReturnListener() {
              @Override
              public void onReturn() {}
            });
  }

  /**
   * Takes the pending jump stored in OpenViewManager's static fields and clears them before
   * validating, so each pending jump is read once and an incomplete one is discarded. Any type
   * containing "exam", for example "myexam", is treated as "exam". Only three types send a
   * request; any other type is ignored.
   */
  public final void handleOpenViewRequest() {
    String type = OpenViewManager.type;
    String gotoId = OpenViewManager.gotoId;
    String archiveId = OpenViewManager.archiveId;
    OpenViewManager.type = null;
    OpenViewManager.archiveId = null;
    OpenViewManager.gotoId = null;
    Map<String, String> params = new HashMap<>();
    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(gotoId)) {
      return;
    }
    if (type.contains("exam")) {
      type = "exam";
    }
    switch (type) {
      // Homework jumps send hid and archiveId; request code 30131 opens the homework details.
      case "hw": // 作业
        params.put("hid", gotoId);
        params.put("archiveId", archiveId);
        this.requestPost(
            "https://mapi.study.example/student/Hw/getjumphwinfo",
            params,
            30131,
            this,
            true);
        break;
      // Training jumps send train_id and archiveId; request code 30132 opens the details in
      // training mode.
      case "train": // 训练
        params.put("train_id", gotoId);
        params.put("archiveId", archiveId);
        this.requestPost(
            "https://mapi.study.example/student/train/getjumphwinfo",
            params,
            30132,
            this,
            true);
        break;
      // Exam jumps send only self_id; request code 30133 runs the exam entry decision.
      case "exam": // 考试
        params.put("self_id", gotoId);
          this.requestPost(
              "https://mapi.study.example/student/exam/getstuexamitem", params, 30133, this, true);
        break;
    }
  }

  /**
   * Blocks mode types "11" and "41" with a hint. Otherwise it sets a static tracker label and
   * launches ExamStartPage with the start url, exam url and self id. Any exception is logged
   * instead of propagated.
   */
  public final void openExamStart(KSListEntity entity) {
    try {
      if (entity == null) {
        return;
      }
      // 机考模式给出提示
      if ("11".equals(entity.getMode_type()) || "41".equals(entity.getMode_type())) {
        ToastUtils.showToastById(R.string.study_exam_machine_hint);
        return;
      }
      ZhugeEventTracker.emptyText = "vip-003";
      Intent intent = new Intent(hostActivity, ExamStartPage.class);
      intent.putExtra("start_url", entity.getStart_url());
      intent.putExtra("exam_url", entity.getUrl());
      intent.putExtra("self_id", entity.getSelf_id());
      startActivity(intent);
    } catch (Exception e) {
      Logger3.debug(tag, e.toString());
    }
  }

  /**
   * Builds a list of entry names to drop, depending on the channel checks, and removes matching
   * entries from the given list in place, so the list must be modifiable. Names are trimmed before
   * comparison, so stray spaces around an entry's name still match. It returns early when the
   * input is empty or when no check adds a name.
   */
  public final void filterSyncEntities(List<IndexSyncEntity> syncEntities) {
    if (StringUtils2.isEmpty(syncEntities)) {
      return;
    }
    List<String> filterNames = new ArrayList<>();
    // 单词对对碰
    if (ChannelChecks.isCloudPlanF()) {
      filterNames.add("单词对对碰");
    }
    // 疯狂猜单词
    if (ChannelChecks.isCloudPlanE()) {
      filterNames.add("疯狂猜单词");
    }
    // 连词大作战
    if (ChannelChecks.isCloudPlanD()) {
      filterNames.add("连词大作战");
    }
    // 趣味配音
    if (ChannelChecks.isDubbingEnabled()) {
      filterNames.add("趣味配音");
    }
    // 连词成句
    if (ChannelChecks.isCloudPlanG()) {
      filterNames.add("连词成句");
    }
    if (StringUtils2.isEmpty(filterNames)) {
      return;
    }
    Iterator<IndexSyncEntity> iterator = syncEntities.iterator();
    while (iterator.hasNext()) {
      String name = iterator.next().getName().trim();
      if (filterNames.contains(name)) {
        iterator.remove();
      }
    }
  }

  /**
   * Dispatches each response by request code. Codes without a case are ignored.
   */
  @Override
  public void onReqSuccess(String t, int reqCode) {
    switch (reqCode) {
      case 176: // banner
        this.onBannersLoaded(t);
          break;
      case 168:
        try {
          // When is_have is true, the icon is made visible unless the module is hidden, and then
          // hidden again for cloud VIP or cloud non-VIP users whose race module is disabled. When
          // is_have is false or missing, visibility stays unchanged.
          JSONObject jsonObject = new JSONObject(t);
          if (jsonObject.has("is_have")) {
            boolean is_have = jsonObject.getBoolean("is_have");
            if (is_have) {
              if (vipHelper.isModuleHidden("stu_main_racect")) {
                // 不展示该模块
                competitionView.setVisibility(View.GONE);
                return;
              }
              competitionView.setVisibility(View.VISIBLE);
              if ((vipPower.type == VipDataManager.VIPType.mCloudVIP
                      || vipPower.type == VipDataManager.VIPType.mCloudNonVIP)
                  && !vipHelper.isRaceModuleShown()) {
                competitionView.setVisibility(View.GONE);
              }
            }
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
          break;
      case 118: // 考试结果报告
        try {
          // Opens the report only when the exam result parses. The report URL uses the same score
          // endpoint as the request and takes its self_id from the ksList stored by the 30133
          // response.
          if (ExamH5Parser.parseExamH5Entity(t) != null) {
            Intent intent = new Intent(hostActivity, ExamAnswerReportAct.class);
            String url =
                UrlUtils.buildRequestUrl(
                    getExamScoreUrl(),
                    new String[] {"self_id", "method", "type"},
                    new String[] {ksList.getSelf_id(), "exam_result", "0"});
            intent.putExtra("url", url);
            startActivity(intent);
          }
        } catch (Exception e) {
          Logger3.debug(tag, e.toString());
        }
          break;
      case 200:  // 首页顶部信息
        this.onIndexTopLoaded(t);
          break;
      case 201: // 课堂同步单元信息
        // Hides the spinner before parsing, so an empty or filtered result still clears it.
        hideSyncLoading();
        this.onSyncListLoaded(t);
          break;
      case 202: // 课堂同步教材名称
        this.onSyncUnitLoaded(t);
          break;
      case 143: // 检测新手任务
          // Any non-empty task list shows the icon. An empty or unparsable list makes it
          // INVISIBLE, which keeps its layout space, and the next load asks again.
          List<GuideTaskListEntity> tasks = JsonUtils.parseList(t, GuideTaskListEntity.class);
          if (tasks != null && tasks.size() > 0) {
            boolean hasUntask = t.contains("\"status\":\"1\"");
            noviceTaskIcon.setVisibility(View.VISIBLE);
          } else {
            noviceTaskIcon.setVisibility(View.INVISIBLE);
          }
          break;
      case 30131: // 作业数据
        // UNFINISH_OR_HISTORY is 201 for status "0" or "3" and 202 for any other status. Example:
        // status "1" gives 202.
        HwListEntity hwListEntity = JsonUtils.parseObject(t, HwListEntity.class);
        if (hwListEntity != null) {
          Intent intent = new Intent(hostActivity, HwDetailsListActivity.class);
          intent.putExtra("hw", hwListEntity);
            int UNFINISH_OR_HISTORY =
                "0".equals(hwListEntity.getStatus()) || "3".equals(hwListEntity.getStatus())
                    ? 201
                    : 202;
            intent.putExtra("UNFINISH_OR_HISTORY", UNFINISH_OR_HISTORY);
            startActivity(intent);
        }
          break;
      case 30132: // 训练数据
        // Same status mapping as for homework, but the entity is stored in hwList and HW_OR_XL is
        // set to 102.
        hwList = JsonUtils.parseObject(t, HwListEntity.class);
        if (hwList != null) {
          Intent intent = new Intent(hostActivity, HwDetailsListActivity.class);
          intent.putExtra("hw", hwList);
          intent.putExtra("HW_OR_XL", 102);
            int UNFINISH_OR_HISTORY =
                "0".equals(hwList.getStatus()) || "3".equals(hwList.getStatus())
                    ? 201
                    : 202;
            intent.putExtra("UNFINISH_OR_HISTORY", UNFINISH_OR_HISTORY);
            startActivity(intent);
        }
          break;
      case 30133: // 考试数据
        try {
          // 处理跳转流程
          ksList = JsonUtils.parseObject(t, KSListEntity.class);
          // For list_type "2", status "2" opens the exam at once. Status "0" opens it only if the
          // system time is in the window from self start (inclusive) to self end (exclusive). Any
          // other status does nothing. For other list types, the score is requested unless
          // self_status is "2".
          if (ksList != null) {
            if ("2".equals(ksList.getList_type())) {
              if ("2".equals(ksList.getStatus())) {
                // 进入答题
                this.openExamStart(ksList);
              } else if ("0".equals(ksList.getStatus())) {
                // 判断是否在考试时间内
                long sysStartTime = ksList.getSys_time();
                // An unparsable start or end time becomes 0. With an end time of 0 the window
                // holds no positive system time, so the not-started toast appears.
                long selfStartTime = ValueUtil.toLong(ksList.getSelf_start_time(), 0);
                long selfEndTime = ValueUtil.toLong(ksList.getSelf_end_time(), 0);
                // Example: start 100 and end 200. A system time of 150 opens the exam, while 200
                // shows the not-started toast, because the end bound is exclusive.
                if (sysStartTime >= selfStartTime && sysStartTime < selfEndTime) {
                  // 进入答题
                  this.openExamStart(ksList);
                } else {
                  ToastUtils.showToastById(R.string.study_exam_not_start);
                }
              }
            } else {
              if (!"2".equals(ksList.getSelf_status())) {
                // 查看考试结果
                Map<String, String> params = new HashMap<>();
                params.put("self_id", ksList.getSelf_id());
                params.put("method", "exam_result");
                // Request code 118 returns to the report branch above; the URL depends on whether
                // the user is basic.
                this.requestPost(this.getExamScoreUrl(), params, 118, this, true);
              }
            }
          }
        } catch (Exception e) {
            Logger3.debug(tag, e.toString());
        }
          break;
        case 204:  // 考试专区入口信息
            this.onExamPanelLoaded(t);
            break;
        case 205:  // 中高考专区接口请求数据
            // Only this response ends the pull refresh, so the spinner stops when the exam-area
            // data arrives, whatever state the other requests are in.
            refreshScrollView.onRefreshComplete();   // 通知下拉刷新结束
            this.onExamAreasLoaded(t);
            break;
      default:
          break;
    }
  }

  /**
   * 同步单元数据请求完成
   */
  public final void onSyncUnitLoaded(String t) {
    // Resets the index first, so it stays 0 when the unit list is null or contains no unit
    // matching unit_id. A null parse hides the whole sync section.
    unitIndex = 0;
    syncUnit = JsonUtils.parseObject(t, SyncUnitEntity.class);
    if (syncUnit == null) {
      syncLayout.setVisibility(View.GONE);
      return;
    }
    syncLayout.setVisibility(View.VISIBLE);
    // 刷新数据
    syncBookText.setText(syncUnit.getBook_name());
    syncUnitText.setText(syncUnit.getUnit_name());
    // 保存教材ID
    UnitInfoManager.getInstance().setSelectBookId(syncUnit.getBook_id());
    UnitInfoManager.getInstance().setSelectUnitId(syncUnit.getUnit_id());
    UnitInfoManager.getInstance().setSelectStageId(syncUnit.getStage_id());
    List<SyncUnitEntity.UnitListEntity> units = syncUnit.getUnit_list();
    // 查找单元顺序
    if (units != null) {
      for (int i = 0; i < units.size(); i++) {
        SyncUnitEntity.UnitListEntity unit = units.get(i);
        // Compares unit_id with each list entry's id and stops at the first match.
        if (syncUnit.getUnit_id().equals(unit.getId())) {
          unitIndex = i;
          break;
        }
      }
    }
  }

  /**
   * 课堂同步数据请求完成
   */
  public final void onSyncListLoaded(String t) {
    // Filters the parsed entries and then splits them into pages of at most eight items, each
    // shown as a four-column grid. Example: 11 entries give page 0 with items 0 to 7 and page 1
    // with items 8 to 10. Three items on page 1 is not more than four, so its tag is false and it
    // uses the short height.
    List<IndexSyncEntity> lists = JsonUtils.parseList(t, IndexSyncEntity.class);
    filterSyncEntities(lists);
    // An empty result hides the pager and the tab but leaves syncLayout's visibility unchanged.
    if (StringUtils2.isEmpty(lists)) {
      // 隐藏同步内容和分页标志
        syncPager.setVisibility(View.GONE);
        syncTab.setVisibility(View.GONE);
    } else {
      // 单元不隐藏
        syncLayout.setVisibility(View.VISIBLE);
        syncPager.setVisibility(View.VISIBLE);

      List<View> views = new ArrayList<>();
      List<IndexSyncEntity> newLists;
      // 获取分页个数
      int size = lists.size();
      // Never more than two pages: entries beyond sixteen all go onto the second page.
      int pageCount = 1;
      if (size > 8) {
        pageCount = 2;
      } else {
        pageCount = 1;
      }

      // 循环向分页list中添加内容
      for (int i = 0; i < pageCount; i++) {
          // 添加分页标志
          if (size > 8) {
            // Both pages are subList views of the parsed list, and each click handler indexes into
            // its own page's list.
            if (i == 0) {
              newLists = lists.subList(0, 8);
            } else {
              newLists = lists.subList(8, size);
              // 根据长度标记高度
              boolean isLarge = newLists.size() > 4;
              // The tag is set only while the second page is being built; the page listener reads
              // it when page 1 is selected.
              syncPager.setTag(isLarge);
            }
            syncTab.setVisibility(View.VISIBLE);
              // Runs in each iteration of the two-page loop; each call replaces the previous
              // listener, so only one stays attached.
              registerSyncPageListener();
              // Page 0 is always full, so the tall height is used while paging is enabled.
              setSyncPagerHeight(true);
          } else {
            syncTab.setVisibility(View.GONE);
            newLists = lists.subList(0, size);
            // Single page: more than four items needs two grid rows and the tall height; four or
            // fewer use the short height. Example: 6 items give 228 dp, 3 items give 120 dp.
            setSyncPagerHeight(newLists.size() > 4);
          }

        RecyclerView recyclerView = new RecyclerView(hostActivity);
        BaseQuickAdapter<IndexSyncEntity, BaseViewHolder2> adapter =
            new IndexSyncAdapter(R.layout.study_layout_main_sync_item);
        // A GridLayoutManager with four columns; setting the orientation keeps rows flowing
        // vertically.
        LinearLayoutManager manager = new GridLayoutManager(hostActivity, 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(newLists);
          // A separate effectively-final copy is needed because newLists is reassigned in each
          // loop pass and the anonymous listener has to capture it.
          List<IndexSyncEntity> finalNewLists = newLists;
          adapter.setOnItemClickListener(
                  new StudyTopModeAdapter.DebouncedItemClickListener() {
                      @Override
                      public void onDebouncedItemClick(BaseQuickAdapter adapter, View view, int position) {
                          IndexSyncEntity entity = finalNewLists.get(position);

                          if (!entity.isIs_tourist_visit()) {
                              // 游客限制(已经登录则不弹)
                              if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
                                  return;
                              }
                          }
                          OpenViewManager.openView(hostActivity, entity.getData());
                          trackClick(entity.getName(), "课堂同步");
                          // Besides the normal tracking, this named entry sets a static tracker
                          // label.
                          if ("语法微课".equals(entity.getName())) {
                              ZhugeEventTracker.emptyText = "精品微课";
                          }
                      }
                  });
        views.add(recyclerView);
      }
      ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views, hostActivity);
      syncPager.setAdapter(pagerAdapter);
      // Restores the last page only if it still exists. For example, if currentPage is 1 but only
      // one page now exists, the pager stays on page 0 and currentPage is not changed.
      if (views.size() > currentPage) {
          syncPager.setCurrentItem(currentPage);
      }
    }
  }

  /**
   * After a 500 ms delay, shows the homework guide if it is enabled; when that guide is dismissed,
   * the sync guide follows if it is enabled. If neither is enabled, the guide phase ends
   * immediately. Each path ends by posting false to guideLiveData, which stops the global-dialog
   * observer from starting the guides again.
   */
  public final void showGuides() {
    // 显示新手引导
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            // Both flags are read once, before any popup is shown, so dismissing the homework
            // guide decides on the sync guide using this earlier value.
            boolean isHwGuideEnabled = StudyGuidePrefs.getInstance().isHwGuideEnabled();
            boolean isSyncGuideEnabled = StudyGuidePrefs.getInstance().isSyncGuideEnabled();
            if (isHwGuideEnabled) {
              // 显示作业引导
              showPopupWindow(
                  R.layout.study_layout_guide_hw,
                  hwWidget,
                  () -> {
                    showSyncOrFinish(isSyncGuideEnabled);
                  });
            } else if (isSyncGuideEnabled) {
              // 显示课堂同步引导
              showSyncGuide();
            } else {
              // 新手引导结束
              guideLiveData.postValue(false);
            }
          }

          // Disables the homework guide whether or not the sync guide follows.
          private void showSyncOrFinish(boolean isSyncGuideEnabled) {
            // 禁用首页作业引导
            StudyGuidePrefs.getInstance().disableHwGuide();
            if (isSyncGuideEnabled) {
              // 显示课堂同步引导
              showSyncGuide();
            } else {
              // 新手引导结束
              guideLiveData.postValue(false);
            }
          }
        },
        500);
  }

  /**
   * Only codes 200, 201, 118 and 205 have failure handling; when any other request fails, its
   * section keeps its previous state.
   */
  @Override
  public void onReqFailure(int code, String error, int reqCode) {
    switch (reqCode) {
      case 200:  // 首页顶部数据请求
        hwWidget.hideLoading();
        NetworkProbe.handleErrorResponse(code, error);
        break;
      case 201:   // 课堂同步单元信息
        hideSyncLoading();
        NetworkProbe.handleErrorResponse(code, error);
        break;
      case 118:
          NetworkProbe.handleErrorResponse(code, error);
        break;
      case 205:
          // A failed exam-area request still ends the pull refresh, because no other failure does.
          refreshScrollView.onRefreshComplete();
          break;
      default:
          break;
    }
  }

  // 校内作业列表点击
  private void onHwItemClick(int position) {
    this.trackClick("训练&考试入口", "校内作业");
    if (indexTop == null || indexTop.getNew_list() == null) {
      return;
    }
    if (indexTop.getNew_list().size() > position && position >= 0) {
      StudyCenterListEntity data = indexTop.getNew_list().get(position);
      StudyTaskHelper.openTask(hostActivity, data);
    }
  }

  /**
   * Hides the homework loading state before parsing, so an unparsable response still clears it.
   * The error book and ability widgets each show their total and a dot when num is non-null and
   * not "0". Example: num "3" shows the dot, while "0" or null hides it. Either widget is hidden
   * when its entity is missing or not visible.
   */
  public final void onIndexTopLoaded(String t) {
    hwWidget.hideLoading();
    indexTop = JsonUtils.parseObject(t, IndexTopEntity.class);
    if (indexTop == null) {
      return;
    }
    boolean hasData;
    // 错题本
    IndexTopEntity.CuotiEntity cuoti = indexTop.getCuoti();
    if (cuoti != null && cuoti.isVacationVisible()) {
      hasData = cuoti.getNum() != null && !cuoti.getNum().equals("0");
      correctWidget.setNumText(cuoti.getTotal());
      correctWidget.setDotVisible(hasData);
      correctWidget.setVisibility(View.VISIBLE);
    } else {
      correctWidget.setVisibility(View.GONE);
    }

    // 能力值
    IndexTopEntity.EvaluationEntity evaluation = indexTop.getEvaluation();
    if (evaluation != null && evaluation.isVacationVisible()) {
      hasData = evaluation.getNum() != null && !evaluation.getNum().equals("0");
      abilityWidget.setNumText(evaluation.getTotal());
      abilityWidget.setDotVisible(hasData);
      abilityWidget.setVisibility(View.VISIBLE);
    } else {
      abilityWidget.setVisibility(View.GONE);
    }

    // 校内作业信息
    IndexTopEntity.HwEntity hw = indexTop.getHw();
    IndexTopEntity.HolidayEntity holiday = indexTop.getHoliday();
    // The widget receives the homework and holiday entities and new_list even when they are null.
    hwWidget.setData(hw, holiday, indexTop.getNew_list());
    // The VIP promotion block follows holiday.isVipVisible and takes its title and description
    // from the holiday entity.
    if (holiday != null && holiday.isVipVisible()) {
      // 开通会员模块
        vipLayout.setVisibility(View.VISIBLE);
      vipTitleText.setText(holiday.getVipTitle());
      vipDescText.setText(holiday.getVipDescribe());
    } else {
      vipLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Sends one click event with the button name, module name, VIP type and grade. The grade is
   * empty when no user info is loaded.
   */
  public final void trackClick(String name, String module) {
    ZhugeEventTracker.trackFilteredEvent(
        "student_index_click",
        new String[] {"btnType", "moduleName", "vipType", "gradeType"},
        new String[] {name, module, ZhugeEventTracker.getVipTypeName(), getGradeName()});
  }

  public final void trackPageView() {
    ZhugeEventTracker.trackFilteredEvent(
        "student_index_pageView",
        new String[] {"vipType", "gradeType"},
        new String[] {ZhugeEventTracker.getVipTypeName(), getGradeName()});
  }

  /**
   * Hides the section when the result doesn't parse or has no panels; otherwise it fills a
   * three-column grid. Unlike the sync entries, every panel tap goes through the visitor check,
   * with no is_tourist_visit exemption.
   */
  public final void onExamPanelLoaded(String t) {
    indexExam = JsonUtils.parseObject(t, IndexExamEntity.class);
    if (indexExam == null || indexExam.getPanel_list() == null || indexExam.getPanel_list().isEmpty()) {
        examLayout.setVisibility(View.GONE);
        return;
    }
    examLayout.setVisibility(View.VISIBLE);
    final List<IndexExamEntity.PanelListEntity> panels = indexExam.getPanel_list();
    BaseQuickAdapter<IndexExamEntity.PanelListEntity, BaseViewHolder2> adapter =
        new ExamPanelAdapter(R.layout.study_layout_main_exam_item);
    LinearLayoutManager manager = new GridLayoutManager(hostActivity, 3);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    examRecycler.setLayoutManager(manager);
    examRecycler.setAdapter(adapter);
    adapter.bindToRecyclerView(examRecycler);
    adapter.setNewData(panels);
    adapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            IndexExamEntity.PanelListEntity entity = panels.get(position);

            // 游客限制(已经登录则不弹)
            if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
              return;
            }

            OpenViewManager.openView(hostActivity, entity.getData());
            trackClick(entity.getName(), "考试专区");
          }
        });
  }

  public final void onExamAreasLoaded(String t) {
    examAreas = JsonUtils.parseList(t, IndexExamAreaEntity.class);
    // A restricted channel hides the section even when data exists. This can make the section
    // visible again after setupData hid it for a non-middle, non-high period.
    if (examAreas == null || examAreas.isEmpty() || ChannelChecks.isRestrictedChannel()) {
        examAreaLayout.setVisibility(View.GONE);
        return;
    }
    examAreaLayout.setVisibility(View.VISIBLE);
    BaseQuickAdapter<IndexExamAreaEntity, BaseViewHolder2> adapter =
        new ExamAreaAdapter(R.layout.study_layout_main_exam_area_item);
    LinearLayoutManager manager = new GridLayoutManager(hostActivity, 2);
    manager.setOrientation(LinearLayoutManager.VERTICAL);
    examAreaRecycler.setLayoutManager(manager);
    examAreaRecycler.setAdapter(adapter);
    adapter.bindToRecyclerView(examAreaRecycler);
    adapter.setNewData(examAreas);
    adapter.setOnItemClickListener(
        new BaseQuickAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // 游客限制(已经登录则不弹)
            if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
              return;
            }

            // Re-reads the examAreas field at tap time, so a later reload changes which entry a
            // position maps to; the bounds and null checks cover a shorter list.
            if (examAreas == null || examAreas.size() <= position) {
              return;
            }
            IndexExamAreaEntity entity = examAreas.get(position);
            if (entity == null) {
              return;
            }
            // 目前只有两个入口指向
            String url = "1".equals(entity.getType()) ? "https://mapi.study.example/student/brush/startbrush"
                    : "https://mapi.study.example/student/brush/getExamModelTypeList";
            // Type "1" needs intell_common and opens the start URL; any other type needs
            // intell_exam and opens the model-list URL. Without the permission the VIP dialog is
            // shown instead. Tracking is skipped only by the early returns.
            boolean hasCommon = "1".equals(entity.getType()) ? vipPower.intell_common : vipPower.intell_exam;
            if (hasCommon) {
              // 有权限，直接进入
              new IntelligentApiImp().toIntelliExam(url);
            } else {
              // 无权限，弹会员框
              VIPDialog.createAndShow(hostActivity);
            }
            trackClick(entity.getName(), "中高考专区");
          }
        });
  }

  /**
   * Anchored on the book-change icon. Dismissing it permanently disables the sync guide and ends
   * the guide phase.
   */
  public final void showSyncGuide() {
    showPopupWindow(R.layout.study_layout_guide_sync, syncBookChangeView, () -> {
      onSyncGuideDismissed();
    });
  }

  /**
   * The inflated layout must contain a view with id iv_logo, because its measured height is read.
   * The content is measured first so the offsets can be computed: x is the anchor's measured width
   * minus the content's measured width, and y moves the popup up by the height of iv_logo. The
   * window is dimmed while the popup shows. A tap anywhere on the content dismisses it, and
   * dismissal restores the alpha before running the chained listener.
   */
  public final void showPopupWindow(
      int reLayout, View anchorView, PopupWindow.OnDismissListener dismissListener) {
    // Closes any earlier guide popup first, so there is only one popup and only one dimming at a
    // time.
    dismissPopup();
    View inflate = getLayoutInflater().inflate(reLayout, null);
    ImageView triangleView = inflate.findViewById(R.id.iv_logo);
    popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(false);
    // The width spec is 0 EXACTLY and the height spec is UNSPECIFIED; the offsets below use the
    // measured sizes from this call.
    popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    int xoff = anchorView.getMeasuredWidth();
    xoff -= popupWindow.getContentView().getMeasuredWidth();
    int yoff = -triangleView.getMeasuredHeight();
    // Positions the popup relative to the anchor using the computed offsets and bottom gravity.
    popupWindow.showAsDropDown(anchorView, xoff, yoff, Gravity.BOTTOM);
    popupWindow.setOnDismissListener(
        new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
            onPopupDismiss(dismissListener);
          }
        });
    inflate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onPopupClick(v);
          }
        });
    // Dims the entire host window; onPopupDismiss sets it back to fully opaque.
    setWindowAlpha(0.3f);
  }

  private void onPopupClick(View v) {
    dismissPopup();
  }

  /**
   * Restores the window alpha before calling the chained listener, so the next guide popup dims
   * the window again from full opacity.
   */
  private void onPopupDismiss(PopupWindow.OnDismissListener dismissListener) {
    setWindowAlpha(1.0f);
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  public final void dismissPopup() {
    if (popupWindow != null) {
      // Clears the field before dismissing, because dismiss calls the dismiss listener, which may
      // show the next guide and store a new popup. Clearing after dismiss would drop the reference
      // to that new popup.
      PopupWindow window = popupWindow;
      popupWindow = null;
      window.dismiss();
    }
  }

  /**
   * Changes the alpha of the host activity's window attributes, which affects the whole screen,
   * not just this fragment.
   */
  public final void setWindowAlpha(float alpha) {
    WindowManager.LayoutParams params = hostActivity.getWindow().getAttributes();
    params.alpha = alpha;
    hostActivity.getWindow().setAttributes(params);
  }

  /**
   * Opens the same list screen as onHwAllClick; only the tracking label differs.
   */
  private void onHwClick(View v) {
    startActivity(new Intent(hostActivity, HwAllTypeListActivity.class));
    trackClick("训练&考试入口", "校内作业");
  }

  private void onHwAllClick(View v) {
    startActivity(new Intent(hostActivity, HwAllTypeListActivity.class));
    trackClick("训练&考试查看更多", "校内作业");
  }

  /**
   * Disables the sync guide and ends the guide phase, so the guides don't show again.
   */
  private void onSyncGuideDismissed() {
    StudyGuidePrefs.getInstance().disableSyncGuide();
    guideLiveData.postValue(false);
  }

  private void onHolidayClick(View v) {
    Intent intent = new Intent(hostActivity, VacationListAct.class);
    intent.putExtra("newJsType", true);
    startActivity(intent);
    trackClick("假期练习入口", "校内作业");
  }

  /**
   * Basic users get the basic score endpoint. Both the 118 request and the report URL call this
   * method, so they always use the same endpoint.
   */
  public final String getExamScoreUrl() {
    return UserInfoManager.getInstance().isBasic()
        ? "https://mapi.study.example/student/exam/getscorebasicinfo"
        : "https://mapi.study.example/student/exam/getscoreinfo";
  }

  public final String getGradeName() {
    return userInfo != null ? userInfo.getGrade_name() : "";
  }

  /**
   * Replaces any earlier listener instead of adding another. Selecting page 0 sets the tall height
   * and the first tab image; page 1 sets the height stored in the pager's tag and the second
   * image. Both cases save the position in currentPage.
   */
  public final void registerSyncPageListener() {
    if (syncPageListener != null) {
      syncPager.removeOnPageChangeListener(syncPageListener);
    }
    syncPageListener =
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(
              int position, float positionOffset, int positionOffsetPixels) {}

          @Override
          public void onPageSelected(int position) {
            currentPage = position;
            if (position == 0) {
              setSyncPagerHeight(true);
              syncTab.setImageResource(R.mipmap.study_main_sync_tab1);
            } else {
              // The tag was set when the second page was built, and this listener is attached only
              // in two-page mode.
              boolean large = (boolean) syncPager.getTag();
              setSyncPagerHeight(large);
              syncTab.setImageResource(R.mipmap.study_main_sync_tab2);
            }
          }

          @Override
          public void onPageScrollStateChanged(int state) {}
        };
    syncPager.addOnPageChangeListener(syncPageListener);
  }

  /**
   * Tall means 228 dp and short means 120 dp. The loading overlay gets the same height so the
   * spinner matches the pager.
   */
  public final void setSyncPagerHeight(boolean large) {
    int height = ScreenUtil.dp2px(large ? 228f : 120f);
    ViewGroup.LayoutParams layoutParams = syncPager.getLayoutParams();
    layoutParams.height = height;
    syncPager.setLayoutParams(layoutParams);
    layoutParams = syncLoadingLayout.getLayoutParams();
    layoutParams.height = height;
    syncLoadingLayout.setLayoutParams(layoutParams);
  }

  /**
   * Hides the banner when the list is empty and shows it otherwise; create is called either way.
   * Each page loads its image with 16 dp rounded corners. Taps with an out-of-range position, a
   * null entry or data of one character or fewer are ignored.
   */
  public final void onBannersLoaded(String result) {
    banners = JsonUtils.parseList(result, BannersEntity.class);
    if (StringUtils2.isEmpty(banners)) {
        bannerPager.setVisibility(View.GONE);
    } else {
        bannerPager.setVisibility(View.VISIBLE);
    }
    bannerPager.setHolderCreator(new HolderCreator<ViewHolder>() {
          @Override
          public ViewHolder createViewHolder() {
            return new ViewHolder<BannersEntity>() {
              @Override
              public int getLayoutId() {
                return R.layout.study_item_banner;
              }

              @Override
              public void onBind(
                  View view, BannersEntity data, int position, int bannerSize) {
                // 数据绑定
                ImageView imageView = view.findViewById(R.id.image);
                // An image URL equal to "noBanner" uses the default banner image as placeholder;
                // any other URL uses the loading placeholder.
                if (data.getImageUrl().equals("noBanner")){
                    ImageLoaderManager.getInstance().loadRoundedImage(imageView, data.getImageUrl(),
                            R.mipmap.study_deault_banner,
                            ScreenUtil.dp2px(16f));
                }else {
                    ImageLoaderManager.getInstance().loadRoundedImage(imageView, data.getImageUrl(),
                            R.drawable.study_hw_banner_loading,
                            ScreenUtil.dp2px(16f));
                }

              }
            };
          }
        });
    // 监听Banner点击
      bannerPager.setOnPageClickListener(
        new BannerViewPager.OnPageClickListener() {
          @Override
          public void onPageClick(int position) {
            // 根据下标，查询数据
            if (position < 0 || position >= banners.size()) {
              return;
            }
            BannersEntity data = banners.get(position);
            if (data == null) {
              return;
            }
            if (data.getData() == null || data.getData().length() <= 1) {
              return;
            }
            // 打开界面
            OpenViewManager.openView(hostActivity, data.getData());
            // If OpenViewManager.type is still set after openView, the pending jump is handled now
            // instead of waiting for the next loadIndexData.
            if (OpenViewManager.type != null) {
                handleOpenViewRequest();
            }

              ZhugeEventTracker.trackFilteredEvent("student_index_click",
                      new String[]{"imageUrl", "bannerName", "btnType", "moduleName", "vipType", "gradeType"},
                      new String[]{data.getImageUrl(), data.getTitle(), "banner位", "广告位", ZhugeEventTracker.getVipTypeName(), getGradeName()});
          }
        });
      bannerPager.create(banners);
  }

  // 首页下拉刷新监听
  public PullToRefreshBase.OnRefreshListener2<NestedScrollView> refreshListener = new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
        // A pull rejected by the one-second throttle is ended at once. An accepted pull keeps
        // spinning until the exam-area request succeeds or fails.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
          boolean loaded = loadIndexData();
          if (!loaded) {
              // 刷新完成
              refreshScrollView.onRefreshComplete();
          }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {}
      };

  // 首页滑动监听
  public PullToRefreshNestedScrollView.OnScrollChangeListener2 scrollListener = new PullToRefreshNestedScrollView.OnScrollChangeListener2() {
        @Override
        public void onScrollToBottom(boolean state) {}

        // Light status bar while the vertical offset is at most headerHeight. Example: with a
        // header of 600 px, an offset of 600 is light and 601 switches to the default colour.
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
          setStatusBarLight(t <= headerHeight);
        }
      };
}
