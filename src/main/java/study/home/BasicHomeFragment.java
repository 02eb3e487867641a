/*
 * Builds the study home screen: a user header, counters for the mistake book, ability tests and
 * holiday practice, a VIP prompt, a banner carousel and the homework list. Network calls go out
 * through requestPost or requestJson with an integer code, and onReqSuccess routes each response
 * by that code to the right renderer or follow-up step. A refresh starts from pull-down, onResume
 * or selecting the study tab, and refreshAllIfDue limits it to once per second. A jump target left
 * in OpenViewManager's static fields is read by openPendingView, which chains further requests,
 * such as an exam lookup that may lead to a score lookup. The view fields come from initView, and
 * the data manager and helpers are created in setupData, so both must run before any refresh.
 */
package study.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.application.GlobalApplication;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.data.study.GlobalMonitor;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.ReturnListener;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.HwAllTypeListActivity;
import com.lanvifen.study.core.HwDetailsListActivity;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.core.exam.ExamStartPage;
import com.lanvifen.study.core.guide.GuideTaskDialog;
import com.lanvifen.study.core.vacation.VacationListAct;
import com.lanvifen.study.customview.MyPullToRefreshNestedScrollView;
import com.lanvifen.study.customview.StudyShoesLayoutWidget;
import com.lanvifen.study.entity.BannersEntity;
import com.lanvifen.study.entity.GuideTaskListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.IndexTopEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;
import com.lanvifen.user.api.imp.UserApiImp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNestedScrollView;
import com.zhpan.bannerview.BannerViewPager;

import app.ui.fragment.BaseNetworkFragment;
import app.base.DialogHelper;
import app.base.UrlUtils;
import app.base.VipStatus;
import app.common.request.listener.RequestListener;
import app.speech.download.NetworkProbe;
import app.study.adapter.StudyCenterAdapter;
import app.analytics.speech.ZhugeEventTracker;
import app.homework.parse.ClickThrottle;
import app.homework.parse.ExamH5Parser;
import app.homework.parse.StudyTaskHelper;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;
import homework.list.data.HwListDataManager;
import app.main.common.config.AppConfig;
import app.json.JsonUtils;
import app.core.study.state.AnswerTimerState;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the header and side entries, the listener for every network
 * request code below, and the listener for HwListDataManager's list callbacks.
 */
public class BasicHomeFragment extends BaseNetworkFragment
implements View.OnClickListener, RequestListener, HwListDataManager.DataListener {

   /**
    * The view fields are only assigned in initView, so they are null before it runs.
    */
   public MyPullToRefreshNestedScrollView refreshScrollView;
   public ImageView avatarView;
   public TextView nameView;
   public TextView gradeView;
   public StudyShoesLayoutWidget abilityLayout;
   public StudyShoesLayoutWidget correctLayout;
   public View vipLayout;
   public TextView vipTitleView;
   public TextView vipDescView;
   public TextView vipOpenView;
   public BannerViewPager<BannersEntity, com.zhpan.bannerview.holder.ViewHolder> bannerPager;
   public View hwAllLayout;
   public View holidayLayout;
   public TextView holidayNumView;
   public ImageView noviceTaskIcon;
   public ImageView competitionIcon;
   public RecyclerView hwRecycler;
   public TextView hwHintView;
   public View hwEmptyLayout;
   public StudyCenterAdapter hwAdapter;
   /**
    * Taken from UserInfoManager's live data in setupData; while it is null, currentGradeName
    * returns "" and showUserInfo does nothing.
    */
   public UserInfoEntity userInfo;
   /**
    * Created in setupData; both the VIP observer and the race response use it to decide whether
    * the competition icon may show.
    */
   public VipStatus permissionHelper;

   /**
    * The last status bar colour choice, where true is the light tint; it starts true so scrolling
    * while still near the top posts nothing.
    */
   public boolean statusBarLight = true;

   public BasicHomeFragment() {
      new MutableLiveData<>(Boolean.TRUE);
      new Handler(Looper.getMainLooper());
   }

   /**
    * Pixel threshold set in setupData from 233dp; for example, at a density of 3 it is 699px, so
    * scrollY 500 keeps the light tint and 800 switches to white.
    */
   public float scrollHeight;
   /**
    * Time of the last accepted refresh; it starts at zero, so the first refreshAllIfDue call
    * always passes the one-second check.
    */
   public long lastRefreshTime;

   /**
    * Attaches listeners to views found in initView, so it depends on initView having run; the two
    * listener fields are set in field initializers and already exist here.
    */
   @Override
   public void initEvents() {
      super.initEvents();
      abilityLayout.setOnClickListener(this);
      correctLayout.setOnClickListener(this);
      vipOpenView.setOnClickListener(this);
      hwAllLayout.setOnClickListener(this);
      holidayLayout.setOnClickListener(this);
      noviceTaskIcon.setOnClickListener(this);
      competitionIcon.setOnClickListener(this);
      TouchAnimator.attachPressAnimation(noviceTaskIcon);
      TouchAnimator.attachPressAnimation(competitionIcon);

      refreshScrollView.setOnRefreshListener(refreshListener);
      refreshScrollView.setOnScrollChangeListener2(scrollListener);
   }

   @Override
   public void initView() {
      super.initView();
      refreshScrollView = findViewById(R.id.scroll_view);
      avatarView = findViewById(R.id.iv_icon);
      nameView = findViewById(R.id.tv_name);
      gradeView = findViewById(R.id.tv_grade);
      abilityLayout = findViewById(R.id.layout_ability);
      correctLayout = findViewById(R.id.layout_correct);

      vipLayout = findViewById(R.id.layout_vip);
      vipTitleView = findViewById(R.id.tv_vip_title);
      vipDescView = findViewById(R.id.tv_vip_desc);
      vipOpenView = findViewById(R.id.tv_vip_open);
      bannerPager = findViewById(R.id.layout_banner);

      hwAllLayout = findViewById(R.id.layout_hw_all);

      holidayLayout = findViewById(R.id.layout_holiday);
      holidayNumView = findViewById(R.id.tv_holiday_num);

      noviceTaskIcon = findViewById(R.id.iv_novice_task);
      competitionIcon = findViewById(R.id.iv_competition);

      // Pull-to-refresh allows pulling down only, and the content cannot scroll while the refresh
      // is in progress.
      refreshScrollView.setScrollingWhileRefreshingEnabled(false);
      refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      refreshScrollView.setFocusableInTouchMode(true);

      hwRecycler = findViewById(R.id.rv_hw);
      hwHintView = findViewById(R.id.tv_hw_hint);
      hwEmptyLayout = findViewById(R.id.layout_hw_empty);
      hwRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
      hwAdapter = new StudyCenterAdapter();
      hwRecycler.setAdapter(hwAdapter);
      hwAdapter.bindToRecyclerView(hwRecycler);

      // A child click and a whole-item click do the same thing; the position is checked against
      // hwList, which showHwList also gives to the adapter, so indexes match.
      hwAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
         @Override
         public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (hwList != null
            && hwList.size() > position && position >= 0) {
               StudyCenterListEntity studyCenterListEntity = hwList.get(position);
               StudyTaskHelper.openTask(hostActivity, studyCenterListEntity);
            }
         }
      });

      hwAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (hwList != null
            && hwList.size() > position && position >= 0) {
               StudyCenterListEntity studyCenterListEntity = hwList.get(position);
               StudyTaskHelper.openTask(hostActivity, studyCenterListEntity);
            }
         }
      });
   }
   /**
    * The last parsed banner list; the page click handler reads it at click time, so a later
    * showBanners changes what each position opens.
    */
   public List<BannersEntity> banners;
   /**
    * The last parsed index-top data; onClick returns early for the ability and mistake-book
    * entries while it or the matching part is null.
    */
   public IndexTopEntity indexTop;

   /**
    * Sends the app version, a fixed biz key and the uid; the response reaches showBanners through
    * REQUEST_CODE_BANNER.
    */
   public final void requestBanners() {
      String uid = UserInfoManager.getInstance().getUid();
      HashMap<String, String> params = new HashMap<>();
      params.put("v", AppConfig.appVersionName);
      params.put("biz", "STU_ANDROID_BANNER");
      params.put("uid", uid);
      requestPost("https://api.study.example/comm/index/getbanner", params, REQUEST_CODE_BANNER, this, false);
   }

   /**
    * Needs no parameters; both a success and a failure for this code end the pull-to-refresh
    * spinner.
    */
   public final void requestIndexTop() {
      requestJson("https://api.study.example/student/Index/getbasicindextop", null, REQUEST_CODE_INDEX_TOP, this,
          false);
   }

   /**
    * Stores the parse result even when it is null, which turns off the header click handlers, but
    * then returns before any visibility change, so the views keep their earlier state.
    */
   public final void showIndexTop(String response) {
      IndexTopEntity indexTopEntity = JsonUtils.parseObject(response, IndexTopEntity.class);
      indexTop = indexTopEntity;
      if (indexTopEntity == null) {
         return;
      }
      IndexTopEntity.CuotiEntity cuotiEntity = indexTopEntity.getCuoti();
      if (cuotiEntity != null
      && cuotiEntity.isVacationVisible()) {
         // The red dot depends on num, but the number shown is total; for example, num "3" shows
         // the dot, while num "0" or null hides it.
         boolean dotVisible = cuotiEntity.getNum() != null
         && !cuotiEntity.getNum().equals("0");
         correctLayout.setNumText(cuotiEntity.getTotal());
         correctLayout.setDotVisible(dotVisible);
         correctLayout.setVisibility(View.VISIBLE);
      } else {
         correctLayout.setVisibility(View.GONE);
      }
      IndexTopEntity.EvaluationEntity evaluationEntity = indexTopEntity.getEvaluation();
      if (evaluationEntity != null
      && evaluationEntity.isVacationVisible()) {
         boolean dotVisible = evaluationEntity.getNum() != null
         && !evaluationEntity.getNum().equals("0");
         abilityLayout.setNumText(evaluationEntity.getTotal());
         abilityLayout.setDotVisible(dotVisible);
         abilityLayout.setVisibility(View.VISIBLE);
      } else {
         abilityLayout.setVisibility(View.GONE);
      }

      // The holiday entity drives both the holiday entry and the VIP prompt, each checked on its
      // own, so the VIP prompt can show while the holiday entry is hidden.
      IndexTopEntity.HolidayEntity holiday = indexTopEntity.getHoliday();
      if (holiday != null && holiday.isVacationVisible()) {
         holidayLayout.setVisibility(View.VISIBLE);
         holidayNumView.setText(String.valueOf(holiday.getTotal_num()));
      }else {
         holidayLayout.setVisibility(View.GONE);
      }
      if (holiday!=null&&holiday.isVipVisible()){
         vipLayout.setVisibility(View.VISIBLE);
         vipTitleView.setText(holiday.getVipTitle());
         vipDescView.setText(holiday.getVipDescribe());
      }else{
         vipLayout.setVisibility(View.GONE);
      }

   }

   /**
    * Each call replaces the list, sets the holder creator and the click listener again, and
    * rebuilds the pager; an empty list hides the pager but still goes through create.
    */
   public final void showBanners(String response) {
      banners = JsonUtils.parseArray(response, BannersEntity.class);
      if (StringUtils2.isEmpty(banners)) {
         bannerPager.setVisibility(View.GONE);
      } else {
         bannerPager.setVisibility(View.VISIBLE);
      }
      bannerPager.setHolderCreator(new com.zhpan.bannerview.holder.HolderCreator<com.zhpan.bannerview.holder.ViewHolder>() {
         @Override
         public com.zhpan.bannerview.holder.ViewHolder createViewHolder() {
            return new com.zhpan.bannerview.holder.ViewHolder<BannersEntity>() {
               @Override
               public int getLayoutId() {
                  return R.layout.study_item_banner;
               }

               @Override
               public void onBind(View itemView, BannersEntity data, int position, int count) {
                  ImageView image = itemView.findViewById(R.id.image);
                  // A banner whose image URL is the literal noBanner gets the default banner image
                  // as its placeholder, and every other banner gets the loading placeholder, both
                  // with 16dp rounded corners.
                  if (data.getImageUrl().equals("noBanner")) {
                     ImageLoaderManager.getInstance()
                         .loadRoundedImage(image, data.getImageUrl(), R.mipmap.study_deault_banner,
                             ScreenUtil.dp2px(16.0F));
                  } else {
                     ImageLoaderManager.getInstance()
                         .loadRoundedImage(image, data.getImageUrl(),
                             R.drawable.study_hw_banner_loading, ScreenUtil.dp2px(16.0F));
                  }
               }
            };
         }
      });

      bannerPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
         @Override
         public void onPageClick(int position) {
            // Guards against a position outside the current banners list.
            if (position < 0 || position >= banners.size()) {
               return;
            }
            BannersEntity bannersEntity = banners.get(position);
            // Only banners whose data is longer than one character react to a click; shorter or
            // missing data does nothing and sends no tracking event.
            if (bannersEntity != null && bannersEntity.getData() != null && bannersEntity.getData().length() > 1) {
               OpenViewManager.openView(hostActivity, bannersEntity.getData());
               // openView may leave a pending jump target in OpenViewManager; when type is set it
               // is handled right away rather than waiting for the next refresh.
               if (OpenViewManager.type != null) {
                  openPendingView();
               }
               ZhugeEventTracker.trackFilteredEvent("student_index_click",
                   new String[] { "imageUrl", "bannerName", "btnType", "moduleName", "vipType",
                       "gradeType" }, new String[] { bannersEntity.getImageUrl(),
                       bannersEntity.getTitle(), "banner位", "广告位", ZhugeEventTracker.getVipTypeName(),
                       currentGradeName() });
            }
         }
      });
      bannerPager.create(banners);
   }

   /**
    * Called once from setupData and again each time the user live data changes.
    */
   public final void showUserInfo() {
      if (userInfo == null) {
         return;
      }
      nameView.setText(userInfo.getNicename());
      gradeView.setText(userInfo.getGrade_name());
      ImageLoaderManager.getInstance()
          .loadCircleImage(avatarView, userInfo.getAvatar(), R.drawable.common_head_default);
   }

   /**
    * Set from the exam response and read again when the score-info response arrives, so the score
    * step depends on this value from the step before.
    */
   public KSListEntity examEntity;
   public HwListEntity trainHw;
   /**
    * Created in setupData; requestHwList and the list callbacks need it.
    */
   public HwListDataManager hwDataManager;
   /**
    * The type "3" list shown by the adapter; unfinishDataChanged replaces it and
    * hwReqSuccessNoData sets it to null.
    */
   public List<StudyCenterListEntity> hwList;

   /**
    * Mode types "11" and "41" only show a hint toast; any other mode records the tracking key and
    * opens ExamStartPage with the start URL, exam URL and self_id, and any exception is only
    * logged.
    */
   public final void openExam(KSListEntity entity) {
      if (entity != null) {
         try {
            if ("11".equals(entity.getMode_type()) || "41".equals(entity.getMode_type())) {
               ToastUtils.showToastById(R.string.study_exam_machine_hint);
            } else {
               ZhugeEventTracker.emptyText = "vip-003";
               Intent examIntent = new Intent(hostActivity, ExamStartPage.class);
               examIntent.putExtra("start_url", entity.getStart_url());
               examIntent.putExtra("exam_url", entity.getUrl());
               examIntent.putExtra("self_id", entity.getSelf_id());
               startActivity(examIntent);
            }
         } catch (Exception e) {
            Logger3.debug(tag, e.toString());
         }
      }
   }

   /**
    * Routes each click by view id; the competition and novice-task icons also pass through
    * ClickThrottle, so quick repeated taps are ignored.
    */
   @Override
   public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == R.id.layout_ability) {
         // 能力测评
         if (indexTop == null || indexTop.getEvaluation() == null) {
            return;
         }
         IndexTopEntity.EvaluationEntity evaluationEntity = indexTop.getEvaluation();
         // For an entry not open to visitors, when showVisitorLoginDialog returns true the click
         // stops there; otherwise the entry's data is opened.
         if (!evaluationEntity.isIs_tourist_visit()) {
            if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
               return;
            }
         }
         OpenViewManager.openView(hostActivity, evaluationEntity.getData());
         reportClick("能力值", "个人信息栏");
      } else if (viewId == R.id.layout_correct) {
         if (indexTop == null || indexTop.getCuoti() == null) {
            return;
         }
         IndexTopEntity.CuotiEntity cuotiEntity = indexTop.getCuoti();
         if (!cuotiEntity.isIs_tourist_visit()) {
            if (DialogHelper.showVisitorLoginDialog(appCompatActivity)) {
               return;
            }
         }
         OpenViewManager.openView(hostActivity, cuotiEntity.getData());
         reportClick("错题本", "个人信息栏");
      } else if (viewId == R.id.tv_vip_open) {
         new UserApiImp().toVipCenter();
         reportClick("开通会员引导", "开通会员");
      } else if (viewId == R.id.iv_competition) {
         if (ClickThrottle.isIntervalElapsed()) {
            // Hands the current uid and token to the race flow, then records the click.
            goToRace4(UserInfoManager.getInstance().getUid(),
                UserInfoManager.getInstance().getToken(), AppConfig.versionCode);
            reportClick("测评中心", "右侧悬浮位");
         }
      } else if (viewId == R.id.iv_novice_task) {
         if (ClickThrottle.isIntervalElapsed()){
            // Request code 9528 is matched in onActivityResult to read the guide dialog's result.
            startActivityForResult(new Intent(hostActivity, GuideTaskDialog.class), 9528);
            reportClick("新手任务", "右侧悬浮位");
         }
      } else if (viewId == R.id.layout_hw_all) {
         startActivity(new Intent(hostActivity, HwAllTypeListActivity.class));
         reportClick("训练&考试查看更多", "校内作业");
      } else if (viewId == R.id.layout_holiday) {
         Intent intent = new Intent(hostActivity, VacationListAct.class);
         intent.putExtra("newJsType", true);
         startActivity(intent);
         reportClick("假期练习入口", "校内作业");
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Hide the novice task entry once the guide dialog reports all tasks done
      if (requestCode == 9528 && resultCode == -1 && data != null && data.getBooleanExtra("isTaskClear", false)) {
         // INVISIBLE keeps the icon's space; because refreshAllIfDue asks for novice tasks again
         // while the icon is not visible, a later refresh can bring it back.
         noviceTaskIcon.setVisibility(View.INVISIBLE);
      }
   }

   @Override
   public int getLayoutId() {
      return R.layout.study_fragment_main_basic;
   }

   public CommonVIPPowerEntity vipPower;

   @Override
   public void refreshView(HwListDataManager manager, boolean refresh) {
   }

   /**
    * Posts only when the choice changes, with true giving color_e2f9ff and false giving
    * color_ffffff; postValue hands the colour to GlobalMonitor's live data, which passes it on to
    * its observers on the main thread.
    */
   public final void applyStatusBarColor(boolean color) {
      if (color == statusBarLight) {
         return;
      }
      statusBarLight = color;
      GlobalMonitor.getInstance()
          .getStatusBarColor()
          .postValue(getResources().getColor(color ? R.color.color_e2f9ff : R.color.color_ffffff));
   }

   public PullToRefreshNestedScrollView.OnScrollChangeListener2 scrollListener = new PullToRefreshNestedScrollView.OnScrollChangeListener2() {
      @Override
      public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
         Log.i(tag,
             "onScrollChange: ===> x=" + scrollX + " y=" + scrollY + " oldY=" + oldScrollY + " height=" + scrollHeight);
         // Light tint while scrollY is at or under scrollHeight and white once past it;
         // applyStatusBarColor drops repeated values.
         applyStatusBarColor(scrollY <= scrollHeight);
      }

      @Override
      public void onScrollToBottom(boolean reach) {

      }
   };

   /**
    * Only pull-down is handled. When the one-second check turns the refresh down, no index-top
    * response will come to end the spinner, so it is closed here.
    */
   public PullToRefreshBase.OnRefreshListener2<NestedScrollView> refreshListener =
       new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
          @Override
          public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
          }

          @Override
          public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
             boolean inTime = refreshAllIfDue();
             if (!inTime) {
                refreshScrollView.onRefreshComplete();
             }
          }
       };

   @Override
   public void setupData() {
      super.setupData();
      // Converts 233dp to pixels for the scroll threshold used by scrollListener.
      scrollHeight = ScreenUtil.dp2px(233.0F);
      permissionHelper = new VipStatus();
      vipPower = VipDataManager.getInstance().getConfigEntity();
      // On each VIP change the competition icon is hidden if its module is turned off, or if the
      // user is a cloud VIP or cloud non-VIP and the race module is not shown; this observer never
      // makes the icon visible, only the race response does that.
      VipDataManager.getInstance()
          .getLiveData()
          .observe(getViewLifecycleOwner(), new Observer<CommonVIPPowerEntity>() {
             @Override
             public void onChanged(@Nullable CommonVIPPowerEntity updateEntity) {
                vipPower = VipDataManager.getInstance().getConfigEntity();
                if (permissionHelper.isModuleHidden("stu_main_racect")) {
                   competitionIcon.setVisibility(View.GONE);
                   return;
                }

                if (vipPower.type == VipDataManager.VIPType.mCloudVIP
                || vipPower.type == VipDataManager.VIPType.mCloudNonVIP) {
                   if (!permissionHelper.isRaceModuleShown()) {
                      competitionIcon.setVisibility(View.GONE);
                   }
                }
             }
          });

      // Reads the current value before observing, so the showUserInfo call further down already
      // has data.
      userInfo = UserInfoManager.getInstance().getLiveData().getValue();
      UserInfoManager.getInstance().getLiveData().observe(getViewLifecycleOwner(), new Observer<UserInfoEntity>() {
         @Override
         public void onChanged(UserInfoEntity userInfoEntity) {
            userInfo = userInfoEntity;
            showUserInfo();
         }
      });

      // Selecting the study tab starts a refresh, which the one-second check can turn down.
      GlobalMonitor.getInstance().getTabCheckedId().observe(getViewLifecycleOwner(), new Observer<Integer>() {
         @Override
         public void onChanged(Integer integer) {
            if (integer == R.id.fragment_study) {
               Log.w(tag, "getTabCheckedId onChanged: ===>" + integer);
               refreshAllIfDue();
            }
         }
      });
      showUserInfo();
      reportPageView();

      // The cached type "3" list is shown right away, before the network request in
      // refreshAllIfDue replaces it.
      hwDataManager = new HwListDataManager(hostActivity, false);
      hwList = hwDataManager.getStudyCenterListByType("3");
      showHwList();
   }

   /**
    * Returns false and does nothing within 1000ms of the last accepted call; for example, with the
    * last call at 10000, a call at 10600 is turned down and one at 11000 goes ahead. Race status
    * and novice tasks are only fetched while their icons are not visible, so a visible icon is not
    * checked again.
    */
   public final boolean refreshAllIfDue() {
      long current = System.currentTimeMillis();
      if (current - lastRefreshTime < 1000L) {
         return false;
      }
      lastRefreshTime = current;
      requestIndexTop();
      requestBanners();
      requestHwList();
      if (competitionIcon.getVisibility() != View.VISIBLE) {
         requestRaceStatus();
      }
      if (noviceTaskIcon.getVisibility() != View.VISIBLE) {
         requestNoviceTask();
      }
      // Any pending jump target is handled on every accepted refresh.
      openPendingView();
      return true;
   }

   /**
    * Sends the shared home click event with the button and module labels plus the VIP type and
    * grade name.
    */
   public final void reportClick(String btnType, String moduleName) {
      ZhugeEventTracker.trackFilteredEvent("student_index_click",
          new String[] { "btnType", "moduleName", "vipType", "gradeType" },
          new String[] { btnType, moduleName, ZhugeEventTracker.getVipTypeName(),
              currentGradeName() });
   }

   public final void reportPageView() {
      ZhugeEventTracker.trackFilteredEvent("student_index_pageView", new String[] { "vipType", "gradeType" },
          new String[] { ZhugeEventTracker.getVipTypeName(), currentGradeName() });
   }

   /**
    * A non-empty list also resets AnswerTimerState.timerKey, shows the hint and hides the empty
    * layout; an empty or null list does the opposite, and exceptions are only printed.
    */
   public final void showHwList() {
      try {
         hwAdapter.setNewData(hwList);
         if (StringUtils2.isNotEmpty(hwList)) {
            AnswerTimerState.timerKey = "";
            hwHintView.setVisibility(View.VISIBLE);
            hwEmptyLayout.setVisibility(View.GONE);
         } else {
            hwHintView.setVisibility(View.GONE);
            hwEmptyLayout.setVisibility(View.VISIBLE);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Each request code must stay unique, because onReqSuccess and onReqFailure tell responses
    * apart only by this number.
    */
   private static final int REQUEST_CODE_NOVICE_TASK = 143;

   private static final int REQUEST_CODE_INDEX_TOP = 200;
   private static final int REQUEST_CODE_BANNER = 176;
   private static final int REQUEST_CODE_RACE = 168;

   /**
    * These three codes are sent by openPendingView; REQUEST_CODE_EXAM_URL is sent from inside the
    * exam response.
    */
   private static final int REQUEST_CODE_EXAM = 30133;
   private static final int REQUEST_CODE_TRAIN = 30132;
   private static final int REQUEST_CODE_HOMEWORK = 30131;
   private static final int REQUEST_CODE_EXAM_URL = 118;

   public void requestNoviceTask() {
      requestPost("https://api.study.example/student/user/gettyrotask", null, REQUEST_CODE_NOVICE_TASK, this, false);
   }

   /**
    * Basic users get the basic score endpoint; this URL is used both for the score request and for
    * the report page address.
    */
   public final String getScoreUrl() {
      if (UserInfoManager.getInstance().isBasic()) {
         return "https://api.study.example/student/exam/getscorebasicinfo";
      }
      return "https://api.study.example/student/exam/getscoreinfo";
   }

   public final String currentGradeName() {
      return userInfo != null ? userInfo.getGrade_name() : "";
   }

   /**
    * The answer decides whether the competition icon shows; see the REQUEST_CODE_RACE branch.
    */
   public final void requestRaceStatus() {
      requestPost("https://api.study.example/student/race/hasrace", null, REQUEST_CODE_RACE, this, false);
   }

   /**
    * Starts the race flow through RaceSDK with the application context, using sckey as the token;
    * the return callback does nothing.
    */
   public final void goToRace4(String uid, String sckey, String version) {
      RaceSDK.init().goToRace(GlobalApplication.getInstance(), uid, sckey, new ReturnListener() {
         @Override
         public void onReturn() {
         }
      });
   }

   /**
    * Dispatches on the request code; codes with no matching branch are ignored.
    */
   @Override
   public void onReqSuccess(String json, int biz) {
      if (biz == REQUEST_CODE_NOVICE_TASK) {
         String toHideGuide = "\"status\":\"1\"";
         // An empty or unparseable task list hides the novice icon, and any other list shows it.
         List<GuideTaskListEntity> taskEntities = JsonUtils.parseArray(json, GuideTaskListEntity.class);
         if (taskEntities == null || taskEntities.size() <= 0) {
            noviceTaskIcon.setVisibility(View.INVISIBLE);
         } else {
            if (json.contains(toHideGuide)) {
            }
            noviceTaskIcon.setVisibility(View.VISIBLE);
         }
      } else if (biz == REQUEST_CODE_INDEX_TOP) {
         // The index-top response is the only success that ends the pull-to-refresh spinner.
         refreshScrollView.onRefreshComplete();
         showIndexTop(json);
      } else if (biz == REQUEST_CODE_BANNER) {
         showBanners(json);
      } else if (biz == REQUEST_CODE_RACE) {
         try {
            JSONObject jsonObject = new JSONObject(json);
            // The icon changes only when is_have is present and true; if it is missing or false
            // the icon keeps its current state.
            if (jsonObject.has("is_have") && jsonObject.getBoolean("is_have")) {
               //1.获取模块是否展示
               if (permissionHelper.isModuleHidden("stu_main_racect")) {
                  competitionIcon.setVisibility(View.GONE);
                  return;
               }
               //2.获取中途模块是否展示
               competitionIcon.setVisibility(View.VISIBLE);
               // Applies the same cloud-VIP rule as the VIP observer in setupData, so the icon it
               // just showed can be hidden again.
               if (vipPower.type == VipDataManager.VIPType.mCloudVIP
               || vipPower.type == VipDataManager.VIPType.mCloudNonVIP) {
                  if (!permissionHelper.isRaceModuleShown()) {
                     competitionIcon.setVisibility(View.GONE);
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }else if (biz == REQUEST_CODE_EXAM_URL) {
         try {
            // When the exam page data parses, opens the report with the score URL built from
            // examEntity's self_id, method exam_result and type 0.
            if (ExamH5Parser.parseExamH5Entity(json) != null) {
               Intent intent = new Intent(hostActivity, ExamAnswerReportAct.class);
               intent.putExtra("url", UrlUtils
                   .buildRequestUrl(getScoreUrl(), new String[] { "self_id", "method", "type" },
                       new String[] { examEntity.getSelf_id(), "exam_result", "0" }));
               startActivity(intent);
            }
         } catch (Exception e) {
            Logger3.debug(tag, e.toString());
         }
      } else if (biz == REQUEST_CODE_EXAM) {
         // 考试
         try {
            // For list_type "2", status "2" opens the exam, and status "0" opens it only while the
            // server time is inside [start, end); for example, with start 100 and end 200, a time
            // of 150 opens it and 200 shows the not-started toast. Times that do not parse become
            // 0. Other list types request score info unless self_status is "2".
            examEntity = JsonUtils.parseObject(json, KSListEntity.class);
            if (examEntity != null) {
               if ("2".equals(examEntity.getList_type())) {
                  if ("2".equals(examEntity.getStatus())) {
                     openExam(examEntity);
                  } else if ("0".equals(examEntity.getStatus())) {
                     long now = examEntity.getSys_time();
                     if (now < ValueUtil.toLong(examEntity.getSelf_start_time(), 0L)
                     || now >= ValueUtil.toLong(examEntity.getSelf_end_time(), 0L)) {
                        ToastUtils.showToastById(R.string.study_exam_not_start);
                     } else {
                        openExam(examEntity);
                     }
                  }
               } else {
                  if (!"2".equals(examEntity.getSelf_status())) {
                     HashMap<String, String> params = new HashMap<>();
                     params.put("self_id", examEntity.getSelf_id());
                     params.put("method", "exam_result");
                     requestPost(getScoreUrl(), params, REQUEST_CODE_EXAM_URL, this, true);
                  }
               }
            }
         } catch (Exception e) {
            Logger3.debug(tag, e.toString());
         }
      } else if (biz == REQUEST_CODE_TRAIN) {
         // Opens the training details with HW_OR_XL 102; status "0" or "3" sends 201 and any other
         // status sends 202.
         trainHw = JsonUtils.parseObject(json, HwListEntity.class);
         if (trainHw != null) {
            Intent trainIntent = new Intent(hostActivity, HwDetailsListActivity.class);
            trainIntent.putExtra("hw", trainHw);
            trainIntent.putExtra("HW_OR_XL", 102);
            int finalOrUnFinish = 202;
            if ("0".equals(trainHw.getStatus())
            || "3".equals(trainHw.getStatus())) {
               finalOrUnFinish = 201;
            }
            trainIntent.putExtra("UNFINISH_OR_HISTORY", finalOrUnFinish);
            startActivity(trainIntent);
         }
      } else if (biz == REQUEST_CODE_HOMEWORK) {
         // Uses the same 201/202 rule as the training branch but sends no HW_OR_XL extra.
         HwListEntity entity = JsonUtils.parseObject(json, HwListEntity.class);
         if (entity != null) {
            int finalOrUnFinish = 202;
            Intent trainIntent = new Intent(hostActivity, HwDetailsListActivity.class);
            trainIntent.putExtra("hw", entity);
            if ("0".equals(entity.getStatus())
            || "3".equals(entity.getStatus())) {
               finalOrUnFinish = 201;
            }
            trainIntent.putExtra("UNFINISH_OR_HISTORY", finalOrUnFinish);
            startActivity(trainIntent);
         }
      }
   }

   /**
    * Only the index-top failure is handled, by ending the spinner and passing the error to
    * NetworkProbe; other failures are silent.
    */
   @Override
   public void onReqFailure(int code, String errorMsg, int biz) {
      if (biz == REQUEST_CODE_INDEX_TOP) {
         refreshScrollView.onRefreshComplete();
         NetworkProbe.handleErrorResponse(code, errorMsg);
      }
   }

   /**
    * Each resume tries a refresh, which the one-second check can turn down.
    */
   @Override
   public void onResume() {
      super.onResume();
      refreshAllIfDue();
   }

   /**
    * Results come back through the DataListener callbacks below, not through onReqSuccess.
    */
   public final void requestHwList() {
      hwDataManager.requestListDataAsync("3", "", this);
   }

   /**
    * Runs the update through an Observable on the main thread, so hwList and the adapter change
    * there whatever thread called in; only type "3" is handled and exceptions are only printed.
    */
   @Override
   public void unfinishDataChanged(HwListDataManager manager, final String type,
       boolean isSame) {
      io.reactivex.Observable.create(new ObservableOnSubscribe<Object>() {
         @Override
         public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
            try {
               if (type.equals("3")) {
                  hwList = hwDataManager.getStudyCenterListByType(type);
                  showHwList();
               } else if (type.equals("2")) {
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe();
   }

   @Override
   public void historyDataChanged(HwListDataManager manager, String type, boolean isSame) {
   }

   @Override
   public void hwReqStart(HwListDataManager manager) {
   }

   /**
    * A successful type "3" request with no data clears the list, which shows the empty layout.
    */
   @Override
   public void hwReqSuccessNoData(HwListDataManager manager, final String type) {
      if (type.equals("3")) {
         hwList = null;
         showHwList();
      }
   }

   @Override
   public void hwReqFailure(HwListDataManager manager, String errorMsg) {
   }

   /**
    * Reads and clears all three static fields before checking them, so a target is handled at most
    * once, and one missing its type or id is dropped. Any type that contains "exam" is treated as
    * exam; for example, type "exam_x" with id "55" sends self_id 55. Types other than hw, exam and
    * train do nothing.
    */
   public final void openPendingView() {
      String value = OpenViewManager.type;
      String catCode = OpenViewManager.gotoId;
      String archiveId = OpenViewManager.archiveId;
      OpenViewManager.type = null;
      OpenViewManager.archiveId = null;
      OpenViewManager.gotoId = null;

      HashMap<String, String> params = new HashMap<>();
      if (TextUtils.isEmpty(value) || TextUtils.isEmpty(catCode)) {
         return;
      }
      if (value.contains("exam")) {
         value = "exam";
      }
      switch (value) {
      case "hw": {
         // 作业
         params.put("hid", catCode);
         params.put("archiveId", archiveId);
         requestPost("https://api.study.example/student/Hw/getjumphwinfo", params, REQUEST_CODE_HOMEWORK, this,
             true);
         break;
      }
      case "exam": {
         // 考试
         params.put("self_id", catCode);
         requestPost("https://api.study.example/student/exam/getstuexamitem", params, REQUEST_CODE_EXAM, this,
             true);
         break;
      }
      case "train": {
         // 训练
         params.put("train_id", catCode);
         params.put("archiveId", archiveId);
         requestPost("https://api.study.example/student/train/getjumphwinfo", params, REQUEST_CODE_TRAIN, this,
             true);
         break;
      }
      }
   }

}
