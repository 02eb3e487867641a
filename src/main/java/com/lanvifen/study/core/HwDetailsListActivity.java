/*
 * Shows the items of one homework (type 101) or training task (type 102), as an unfinished list
 * (mode 201) or a history list (mode 202), under a header with progress or score, target and
 * teacher message. initData reads the type, mode and HwListEntity from the intent. setupData then
 * creates an HwItemDataManager, which loads pages and calls back through the DataListener methods;
 * those callbacks copy page, item list and summary into fields and redraw the header and adapter.
 * Tapping an item picks a result screen type and either starts a ResultLoader for an item not yet
 * begun or asks the data manager to open it; result JSON returns through gradesResultDataChange to
 * openResultPage. Submit-all posts with action code 173 or 180, answered in
 * onReqSuccess/onReqFailure. clickLocked is the shared guard against repeated taps and is cleared
 * on each path that ends a tap.
 */
package com.lanvifen.study.core;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.StudyApplication;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.core.bookreading.HwPicturebookSubmitAct;
import com.lanvifen.study.core.bookreadingnew.BookReadingResultActivity;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.core.result.HwPhoneticAlphabetAct;
import com.lanvifen.study.core.result.HwSubmitSuccessAct;
import com.lanvifen.study.core.studyweb.HwWebContentAct;
import com.lanvifen.study.core.studyweb.StudyCenterWebResultAct;
import com.lanvifen.study.customview.ColorArcProgressBar;
import com.lanvifen.study.dialog.OpenVipPermissionDialog;
import com.lanvifen.study.entity.BookReadResultEntity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwDetailListInfoEntity;
import com.lanvifen.study.entity.HwHtmlBean;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.HwSubmitPictureBookResultBean;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.HwTotalSubmitEntity;
import com.lanvifen.widget.FocusedTextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.analytics.speech.ZhugeEventTracker;
import app.main.common.config.TimestampHolder;
import app.speech.download.FileDownloadListener;
import app.speech.download.ProgressDownloadListener;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.study.prefs.StudyPrefs;
import app.study.adapter.HwDetailAdapter;
import app.homework.parse.HomeworkJsonParser;
import app.homework.parse.HwCntUtil;
import app.homework.parse.StudyDialogs;
import app.homework.ui.HwItemDataManager;
import app.homework.ui.ResultLoader;
import app.core.study.state.AnswerTimerState;
import app.dialog3.LoadingPopupHelper;
import app.callback2.CancelListener;
import app.callback2.RequestListener2;
import app.util2.ButtonStyler;
import app.util2.Logger2;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.List;

// 作业详情页
@Route(path = "/studyCore/ui_hwDetailsList")
public class HwDetailsListActivity extends StudyModuleBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RequestListener2, HwItemDataManager.DataListener {
    /**
     * Compared with the item's getFinish() in onItemClick to choose result code 301 (done), 303
     * (in progress) or 302 (not started).
     */
    public static final String HW_FINISH_Y = "y"; //题目已完成的code
    public static final String HW_FINISH_I = "i"; //题目进行中的code
    public static final String HW_FINISH_N = "n"; //题目未开始的code
    /**
     * Compared with the item's getVip_type(); an item of type "1" needs trainingVip, otherwise the
     * VIP dialog is shown instead.
     */
    public static final String HW_NOVIP = "0";//是否为vip类型
    public static final String HW_VIP = "1";
    /**
     * For homework (101), an item whose client is "js" gets screen type 104; any other client maps
     * its tk_biz through HomeworkJsonParser.
     */
    public static final String HW_CLIENT_JS = "js";
    public static final String HW_CLIENT_AS = "as";
    public OrdinaryDialogOne messageDialog;//错误提示
    public PullToRefreshListView listView;//列表
    public ColorArcProgressBar progressBar;//完成度进度条
    /**
     * Created in setupData; the pull-up listener uses it to end the refresh one second later.
     */
    public Handler mainHandler;
    public LinearLayout scoreNoVipLayout; //得分布局
    public RelativeLayout scoreVipLayout; //得分布局

    public RelativeLayout rankLayout; //作业排名条目
    public RelativeLayout commitLayout; //全部提交按钮父布局
    public RelativeLayout timeoutLayout; //超时条目
    public RelativeLayout targetScoreLayout;//目标分数/等级
    public ImageView backButton;
    public TextView targetScoreText;
    public TextView scoreText;//分数
    public TextView scoreUnitText;//分数单位
    public TextView bookNameText;//书本名称
    public TextView teacherMsgText;//老师的话
    public TextView submitText;//全部提交
    public FocusedTextView titleView;
    /**
     * Set by onItemClick and later passed to ResultLoader, HwCntUtil and openItem, so it must
     * belong to the most recent tap.
     */
    public HwDetailListEntity selectedEntity;//点击后的详情实体
    public HwDetailListInfoEntity detailInfo;//列表详情页总信息的实体
    public HwListEntity hwList;//当前页面的数据实体
    public HwPageEntity pageInfo;//分页信息
    public HwDetailAdapter hwAdapter; //列表适配器
    /**
     * Rebuilt on each ResultLoader result and released in onStop.
     */
    public ProgressDownloadListener requestTask;
    /**
     * Rebuilt together with requestTask; released in onStop through releaseDownload.
     */
    public FileDownloadListener pollTask;
    /**
     * Created once in setupHwDataLoader; stays null if the intent carried no HwListEntity, which
     * is why several callers check it.
     */
    public HwItemDataManager hwDataLoader;  //作业数据管理器
    public List<HwDetailListEntity> hwDetailList; //作业题目列表
    //作业类型 作业：101；训练：102
    public int hwType;
    /**
     * Screen type code chosen in onItemClick, sent as the "type" extra to web and result pages.
     */
    public int resultType;
    /**
     * 301, 302 or 303 from the last unfinished-mode tap; history mode never assigns it, so it
     * stays 0 there.
     */
    public int resultCode;
    //列表类型 未完成：201；历史：202
    public int listMode;
    /**
     * Set when a tap starts work and cleared by failure, cancel, VIP refusal, URL opening,
     * stage-167 failure and onResume, so a second tap is ignored while one is pending.
     */
    public boolean clickLocked = false; //题目是否被点击
    /**
     * Filled by refreshHintText; hintLabel keeps its previous value (null at first) when no rule
     * matches.
     */
    public String hintContent;
    public String hintLabel;
    /**
     * applyVipFlags sets this to true, which makes refreshDetailViews use the VIP score layout in
     * history mode.
     */
    public boolean vipActive;
    /**
     * Chapter permission for the current task kind, copied from vipPower by applyVipFlags; gates
     * VIP items and the submit-all count.
     */
    public boolean trainingVip;
    /**
     * Created lazily on the first ResultLoader result and reused afterwards; onStop hands it the
     * helper to stop audio requests.
     */
    public HwCntUtil hwSubmitter;
    /**
     * Only created in unfinished mode (201); in history mode it stays null when passed to
     * HwCntUtil.
     */
    public LoadingPopupHelper hwSubmitHelper;
    /**
     * Filled by updateProgressAndVip; finishedCount is also read by checkSubmitAll, so that check
     * uses the count from the last header refresh.
     */
    public int totalCount;
    public int finishedCount;
    public int vipCount;
    public CommonVIPPowerEntity vipPower; //vip权限数据
    /**
     * Built in setupData with submitClickListener, so its confirm button runs the submit request.
     */
    public OrdinaryDialogOne allSubmitDialog; //全部提交前提示

    // 处理全部提交操作
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing is posted once the page is no longer live.
            if (!mIsLive) return;
            allSubmitDialog.dismiss();
            // The two checks are independent; a type other than 101 or 102 closes the dialog and
            // posts nothing.
            if (hwType == 101) {
                ZhugeEventTracker.trackFilteredEvent("student_hwList_postAll", new String[]{"postState"}, new String[]{"已完成"});
                reqPostParams("https://api.studyhub.example/student/Hw/hwSubmit", new String[]{"hid", "archiveId"}, new String[]{detailInfo.getHid(), hwList.getArchiveId()}, 173, HwDetailsListActivity.this, true);
            }
            if (hwType == 102) {
                // isReturn is "是" when the task status is "3", the same status refreshHintText
                // labels 退回留言.
                ZhugeEventTracker.trackFilteredEvent("student_trainList_postAll", new String[]{"postState", "taskId", "isReturn", "deviceType"}, new String[]{"已完成", hwList.getHid(), hwList.getStatus().equals("3") ? "是" : "否", "app"});
                reqPostParams("https://api.studyhub.example/student/train/trainsubmit", new String[]{"self_id", "record_id", "is_exercise", "archiveId"}, new String[]{detailInfo.getHid(), detailInfo.getRecord_id(), "0", hwList.getArchiveId()}, 180, HwDetailsListActivity.this, true);
            }
        }
    };
    // 处理取消操作
    public CancelListener cancelListener = new CancelListener() {
        @Override
        public void onCancel() {
            clickLocked = false;
        }
    };

    /**
     * Receives ResultLoader events for an item not yet started: onStart shows progress,
     * onCountReady ends the tap, onUrlReady opens the web page and onResultReady prepares audio
     * before opening the homework.
     */
    public class HwSubmitCallback implements ResultLoader.ResultListener2 {

        @Override
        public void onResultReady(ResultLoader resolver, final String postedData) {
            // Dismissal is posted to the UI thread because this callback is not assumed to arrive
            // on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsLive) dismissProgressDialog();
                }
            });
            if (hwSubmitter == null) {
                hwSubmitter = new HwCntUtil();
            }
            // Progress-style listener; on failure it unlocks taps after the base handling, on
            // completion it opens the homework.
            requestTask = new ProgressDownloadListener(hwSubmitHelper, mainHandler, HwDetailsListActivity.this) {
                @Override
                public void onFailure(int downloadId, String msg, long totalSize) {
                    super.onFailure(downloadId, msg, totalSize);
                    clickLocked = false;
                }

                @Override
                public void onDownloadComplete() {
                    hwSubmitter.openHomework(HwDetailsListActivity.this, resultType, postedData, selectedEntity, hwList, listMode, hwType);
                }
            };
            // Second listener with the same outcome; prepareHomeworkAudio receives both and
            // decides which one reports.
            pollTask = new FileDownloadListener(HwDetailsListActivity.this, hwSubmitHelper) {

                @Override
                public void onDownloadFailed() {
                    super.onDownloadFailed();
                    clickLocked = false;
                }

                @Override
                public void onDownloadSucceeded() {
                    hwSubmitter.openHomework(HwDetailsListActivity.this, resultType, postedData, selectedEntity, hwList, listMode, hwType);
                }
            };
            // Uses selectedEntity and resultType from the tap that started this loader, so they
            // must not be changed before this call.
            hwSubmitter.prepareHomeworkAudio(HwDetailsListActivity.this, selectedEntity, hwList, listMode, hwType, postedData, resultType, hwSubmitHelper, requestWrapper, requestTask, pollTask, cancelListener);
        }

        @Override
        public void onStart(ResultLoader resolver) {
            if (mIsLive) showProgressDialog();
        }

        @Override
        public void onCountReady(ResultLoader resolver) {
            clickLocked = false;
            if (mIsLive) dismissProgressDialog();
        }

        @Override
        public void onUrlReady(ResultLoader resolver, String url) {
            doJsHomeWork(url);
        }
    }

    /**
     * Pull-up loads the next page only while pages remain, e.g. totalPage 3 and currentPage 2
     * gives 1 and loads; currentPage 3 gives 0 and ends the refresh with a toast one second later.
     * Pull-down reloads page one.
     */
    public PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // With no page info yet there is nothing to page through, so the same delayed end and
            // toast are used.
            if (pageInfo == null) { //没有分页信息
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ToastUtils.showBottomToast("没有更多数据~");
                    }
                }, 1000);
                return;
            }
            if ((pageInfo.getTotalPage() - pageInfo.getCurrentPage()) > 0) {
                //加载下一页
                hwDataLoader.loadNextPage(HwDetailsListActivity.this);
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ToastUtils.showBottomToast("没有更多数据~");
                    }
                }, 1000);
            }
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The loader is null when setupData returned early for a missing HwListEntity.
            if (hwDataLoader != null) {
                //重新加载第一页
                hwDataLoader.loadFirstPage(HwDetailsListActivity.this);
            }
        }
    };

    /**
     * URL supplied by the data manager takes the same path as HwSubmitCallback.onUrlReady.
     */
    @Override
    public void cntResultLoadUrl(HwItemDataManager hwListDataLoader, String url) {
        doJsHomeWork(url);
    }
    //刷新作业列表头部详细信息
    public final void refreshDetailViews() {
        if (detailInfo == null) return;
        titleView.setText(detailInfo.getTitle());
        bookNameText.setText(detailInfo.getBook_name());
        // Target shows when the target score parses to a positive int or a target level exists;
        // e.g. score "0" and empty level hide it and tell the adapter to highlight its top item.
        if ((StringUtils2.isNotEmpty(detailInfo.getTargetScore()) && ValueUtil.toInt(detailInfo.getTargetScore(), 0) > 0) || StringUtils2.isNotEmpty(detailInfo.getTargetLevel())) {
            targetScoreLayout.setVisibility(View.VISIBLE);
            // Score type "2" shows the target level; any other value shows the numeric target
            // score.
            if ("2".equals(detailInfo.getScore_type())) {
                targetScoreText.setText(String.format(mContext.getString(R.string.study_target_level), detailInfo.getTargetLevel()));
            } else {
                targetScoreText.setText(String.format(mContext.getString(R.string.study_target_score), detailInfo.getTargetScore()));
            }
        } else {
            targetScoreLayout.setVisibility(View.GONE);
            hwAdapter.setTopItemHighlighted(true);
        }

        // History mode shows a score instead of progress: a non-zero finish count shows score or
        // level (level hides the unit), otherwise "未做" in the VIP layout.
        if (listMode == 202) {
            progressBar.setVisibility(View.GONE);
            if (ValueUtil.toInt(detailInfo.getFinishCntNum(), 0) > 0) {
                if (vipActive) {
                    scoreVipLayout.setVisibility(View.VISIBLE);
                    scoreNoVipLayout.setVisibility(View.GONE);
                } else {
                    scoreVipLayout.setVisibility(View.GONE);
                    scoreNoVipLayout.setVisibility(View.VISIBLE);
                }
                scoreText.setVisibility(View.VISIBLE);
                if ("2".equals(detailInfo.getScore_type())) {
                    scoreText.setText(detailInfo.getLevel());
                    scoreUnitText.setVisibility(View.GONE);
                } else {
                    scoreText.setText(detailInfo.getScore());
                    scoreUnitText.setVisibility(View.VISIBLE);
                }
                scoreText.setTextSize(101);
                scoreUnitText.setTextSize(14);
            } else {
                scoreVipLayout.setVisibility(View.VISIBLE);
                scoreText.setText("未做");
                scoreText.setTextSize(40);
                scoreUnitText.setVisibility(View.GONE);
            }
        } else {
            scoreVipLayout.setVisibility(View.GONE);
            scoreNoVipLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            updateProgressAndVip();
        }
        // The label and content are recomputed first so the text below never uses stale values
        // from before this load.
        refreshHintText();
        teacherMsgText.setText(hintLabel + "：" + hintContent);
    }

    // 作业数据加载完成后刷新页面
    @Override
    public void dataChanged(HwItemDataManager dataManager, boolean append) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    timeoutLayout.setVisibility(View.GONE);
                    if (!mIsLive) return;
                    dismissProgressDialog();
                    listView.onRefreshComplete(); //刷新完成
                    pageInfo = hwDataLoader.getPage();
                    hwDetailList = hwDataLoader.getItemList();
                    detailInfo = hwDataLoader.getInfo();
                    refreshDetailViews();
                    refreshAdapterData();
                } catch (Exception e) {
                    Logger2.error(TAG, "dataChanged——>e=" + e.toString());
                }
            }
        });

    }

    // 打开作业结果页
    @Override
    public void gradesResultDataChange(HwItemDataManager dataManager, HwDetailListEntity entity, String json, int type) {
        openResultPage(type, json, entity);
    }

    // 作业数据请求成功
    @Override
    public void onReqSuccess(HwItemDataManager dataManager) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeoutLayout.setVisibility(View.GONE);
                if (!mIsLive) return;
                dismissProgressDialog();
                listView.onRefreshComplete();
            }
        });
    }

    // 打开网页作业
    public void doJsHomeWork(final String url) {
        clickLocked = false;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, HwWebContentAct.class);
                intent.putExtra("url", url);
                intent.putExtra("type", resultType);
                intent.putExtra("newJsGobackKey", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onReqFailure(HwItemDataManager dataManager, int stageCode, boolean allFail) {
        if (stageCode == 167) {
            clickLocked = false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mIsLive) return;
                dismissProgressDialog();
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_pull_to_zoom_list_view);
        initData();
        initViews();
        setupData();
        bindClickListeners();
        // This observer uses the emitted value, while the one in initData re-reads
        // getConfigEntity; both apply flags and redraw.
        VipDataManager.getInstance().getLiveData().observe(this, new Observer<CommonVIPPowerEntity>() {
            @Override
            public void onChanged(@Nullable CommonVIPPowerEntity commonVIPPowerEntity) {
                vipPower = commonVIPPowerEntity;
                applyVipFlags();
                refreshDetailViews();
                refreshAdapterData();
            }
        });
    }

    // 绑定事件监听器
    public final void bindClickListeners() {
        submitText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        scoreNoVipLayout.setOnClickListener(this);
        teacherMsgText.setOnClickListener(this);
        timeoutLayout.setOnClickListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);  //刷新模式
        listView.setOnRefreshListener(refreshListener);
    }

    //初始化列表头
    public final void initListHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.study_header_hwlist_detail, null, false);
        progressBar = headerView.findViewById(R.id.progressbar_hw);
        scoreNoVipLayout = headerView.findViewById(R.id.layout_score_novip);
        scoreVipLayout = headerView.findViewById(R.id.layout_score_vip);
        scoreText = headerView.findViewById(R.id.tv_score);
        scoreUnitText = headerView.findViewById(R.id.tv_fen);
        bookNameText = headerView.findViewById(R.id.tv_book_name);
        teacherMsgText = headerView.findViewById(R.id.tv_teacher_msg);
        rankLayout = headerView.findViewById(R.id.layout_rank);
        // Limits the teacher-message marquee to three passes.
        teacherMsgText.setMarqueeRepeatLimit(3); //跑马灯只滚动3次
        targetScoreLayout = headerView.findViewById(R.id.layout_target_score);
        ImageView targetIcon = headerView.findViewById(R.id.iv_target_score);
        targetScoreText = headerView.findViewById(R.id.tv_target_score);
        // The rank row is hidden on every page.
        rankLayout.setVisibility(View.GONE); //隐藏排名
        ListView finalListView = listView.getRefreshableView();
        finalListView.addHeaderView(headerView); //添加头部
        hwAdapter = new HwDetailAdapter(mContext, listMode, hwType);
        listView.setAdapter(hwAdapter);
        listView.setOnItemClickListener(this);
    }
    //初始化控件
    public final void initViews() {
        backButton = findViewById(R.id.iv_back_new);
        titleView = findViewById(R.id.tv_title_new);
        listView = findViewById(R.id.lv_hw);
        submitText = findViewById(R.id.tv_submit);
        commitLayout = findViewById(R.id.layout_commit);
        timeoutLayout = findViewById(R.id.layout_timeout);
        //设置按钮为控制背景样式
        ButtonStyler.styleButton(mContext, submitText, R.color.white, R.color.white, R.color.colorPrimary, R.color.colorPrimary, 100);
        TouchAnimator.attachPressAnimation(submitText);
        initListHeader(); //初始化列表头部
    }

    //刷新老师留言的文字
    public final void refreshHintText() {
        HwDetailListInfoEntity entity = detailInfo;
        if (!mIsLive) return;
        if (entity != null) {
            if (listMode == 201 && "0".equals(entity.getStatus())) {
                hintLabel = "留言";
            }
            if (listMode == 201 && "3".equals(entity.getStatus())) {
                hintLabel = "退回留言";
            }
            if (listMode == 202) {
                hintLabel = "评语";
            }
            hintContent = StringUtils2.isEmpty(detailInfo.getLeave_msg()) ? "无" : detailInfo.getLeave_msg();
        }
    }

    //老师留言dialog
    public final void showLeaveMessage() {
        refreshHintText();
        StudyDialogs.showTitledDialog(mContext, hintLabel, hintContent);
    }

    //更新进度数据
    public final void updateProgressAndVip() {
        HwDetailListInfoEntity entity = detailInfo;
        if (entity == null || hwDetailList == null) return;
        totalCount = ValueUtil.toInt(entity.getCntTotal(), 1);
        finishedCount = ValueUtil.toInt(entity.getFinishCntNum(), 0);
        vipCount = ValueUtil.toInt(entity.getCntVipNum(), 0);
        float finishProgress = totalCount <= 0 ? 0 : (float) finishedCount / totalCount * 100;
        progressBar.setCurrentValues(finishProgress);
        // Published for other study screens through the shared AnswerTimerState.
        AnswerTimerState.finishedCount = finishedCount;
        // The open-VIP dialog appears once: only for experience VIP with VIP items, and the stored
        // flag stops later showings.
        boolean openHint = StudyPrefs.isOpenVipHint();
        boolean isDayVip = vipPower.type == VipDataManager.VIPType.mExperienceVIP;
        if (isDayVip && vipCount > 0 && !openHint) {
            StudyPrefs.setOpenVipHint(true);
            OpenVipPermissionDialog openVipPermissionDialog = new OpenVipPermissionDialog(mContext);
            openVipPermissionDialog.show();
        }
        // With trainingVip, prompts when finished reaches total; otherwise VIP items are not
        // required, e.g. total 10, vip 3, finished 7 gives 0 and prompts, but needs at least one
        // finished item. Runs on each header refresh in mode 201.
        int allHw = totalCount;
        int diff = allHw - finishedCount;
        if (trainingVip) {
            if (diff <= 0) {
                showSubmitAllDialog();
            }
        } else {
            int diff2 = allHw - vipCount;
            if ((diff2 - finishedCount) <= 0 && finishedCount > 0) {
                showSubmitAllDialog();
            }
        }
    }
    //刷新适配器类
    public final void refreshAdapterData() {
        if (hwDetailList != null && hwDetailList.size() > 0) {
            hwAdapter.setData(hwDetailList, vipActive);
            hwAdapter.notifyDataSetChanged();
        }
    }
    //设置vip标识
    public final void applyVipFlags() {
        vipActive = true;
        trainingVip = (102 == hwType ? vipPower.training_vip_chapters : vipPower.hw_vip_chapters);
    }
    //全部提交前检查
    public final void checkSubmitAll() {
        if (hwDetailList != null && vipPower != null) {
            int cntTotal = trainingVip ? ValueUtil.toInt(detailInfo.getCntTotal(), 1) : (ValueUtil.toInt(detailInfo.getCntTotal(), 1) - vipCount);
            int countdown = cntTotal - finishedCount;
            if (countdown <= 0) {
                //全部完成，提示提交
                showSubmitAllDialog();
            } else {
                ToastUtils.showBottomToast(String.format(getResources().getString(R.string.study_submit_all_hw_hint), String.valueOf(countdown)));
                listView.getRefreshableView().setSelection(hwDetailList.size() - 1);
                if (hwType == 101) {
                    ZhugeEventTracker.trackFilteredEvent("student_hwList_postAll", new String[]{"postState"}, new String[]{"未完成"});
                } else {
                    ZhugeEventTracker.trackFilteredEvent("student_trainList_postAll", new String[]{"postState", "taskId", "isReturn", "deviceType"}, new String[]{"未完成", hwList.getHid(), hwList.getStatus().equals("3") ? "是" : "否", "app"});
                }
            }
        }
    }
    //全部提交提示Dialog
    public final void showSubmitAllDialog() {
        if (!mIsLive) return;
        allSubmitDialog.setDatas(getString(R.string.study_submit_all_content_hint));
        allSubmitDialog.show();
    }
    //错误提示Dialog，确认后重新加载数据
    public final void showMessageDialog(String message) {
        if (messageDialog == null) {
            messageDialog = new OrdinaryDialogOne(this);
        }
        messageDialog.setMode(1);
        messageDialog.setRightBtnName(getString(R.string.study_i_know_hint));
        messageDialog.setDatas(message);
        messageDialog.show();
        messageDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hwDataLoader.loadFirstPage(HwDetailsListActivity.this);
                StudyApplication.getInstance().setStudyStage(1);
                StudyApplication.getInstance().setStudyCount(1);
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
            }
        });
    }
    //----点击事件----//
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back_new) {
            exitPage();
        } else if (v.getId() == R.id.layout_score_novip) {
            showVipDialog();
        } else if (v.getId() == R.id.tv_teacher_msg) {
            showLeaveMessage();
        } else if (v.getId() == R.id.layout_timeout) {
            hwDataLoader.reloadData(HwDetailsListActivity.this);
        } else if (v.getId() == R.id.tv_submit) {
            checkSubmitAll();
        }
    }
    //显示开通会员dialog
    public final void showVipDialog() {
        if (!mIsLive) return;
        VIPDialog.createAndShow(mContext);
    }
    //退出页面
    public final void exitPage() {
        finish();
    }
    //初始化数据
    public final void initData() {
        hwType = getIntent().getIntExtra("HW_OR_XL", 101); //获取作业的类型-作业或者练习
        listMode = getIntent().getIntExtra("UNFINISH_OR_HISTORY", 201);//列表类型：未完成/历史
        hwList = (HwListEntity) getIntent().getSerializableExtra("hw"); //HwListEntity代表页面数据实体类
        VipDataManager.getInstance().getLiveData().observe(this, new Observer<CommonVIPPowerEntity>() {
            @Override
            public void onChanged(@Nullable CommonVIPPowerEntity commonVIPPowerEntity) {
                vipPower = VipDataManager.getInstance().getConfigEntity();
                applyVipFlags();
                refreshDetailViews();
                refreshAdapterData();
            }
        });
    }
    //开始服务器请求
    @Override
    public void onReqStart(HwItemDataManager dataManager) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeoutLayout.setVisibility(View.GONE);
                if (mIsLive) showProgressDialog();
            }
        });
    }
    //提交成功回调
    @Override
    public void onReqSuccess(String json, int actionCode) {
        switch (actionCode) {
            case 173:
                ZhugeEventTracker.trackFilteredEvent("student_taskPostSuccess_pageView ", new String[]{"postState", "taskType", "deviceType"}, new String[]{"成功", "作业", "app"});
                handleSubmitResult(json);
                break;
            case 180:
                ZhugeEventTracker.trackFilteredEvent("student_taskPostSuccess_pageView ", new String[]{"postState", "taskType", "deviceType"}, new String[]{"成功", "训练", "app"});
                handleSubmitResult(json);
                break;
        }
    }
    //提交失败回调
    @Override
    public void onReqFailure(int errorCode, String message, int actionCode) {
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            int type = hwType;
            if ((type == 101 && actionCode == 174) || actionCode == 173) {
                ZhugeEventTracker.trackFilteredEvent("student_taskPostSuccess_pageView ", new String[]{"postState", "taskType", "deviceType"}, new String[]{"失败", "作业", "app"});
                StudyDialogs.showDialogWithAction(this, hwList.getHid(), errorCode, message, false, 1001);
            } else if ((type == 102 && actionCode == 174) || actionCode == 180) {
                ZhugeEventTracker.trackFilteredEvent("student_taskPostSuccess_pageView ", new String[]{"postState", "taskType", "deviceType"}, new String[]{"失败", "训练", "app"});
                StudyDialogs.showDialog(this, errorCode, message, false, 1002);
            } else {
                NetworkProbe.handleErrorResponse(errorCode, message);
            }
        } else if (errorCode != 10258 && errorCode != 10260) {
            NetworkProbe.handleErrorResponse(errorCode, message);
        } else {
            showMessageDialog(message);
        }
    }
    //处理作业提交结果完毕返回的数据
    public final void handleSubmitResult(final String s) {
        HwTotalSubmitEntity result = null;
        try {
            result = JsonUtils.fromJson(s, HwTotalSubmitEntity.class);
        } catch (Exception e) {
            Logger2.error(TAG, "goToSubmit——>e=" + e.toString());
        }
        if (result != null) {
            Intent intent = new Intent(HwDetailsListActivity.this, HwSubmitSuccessAct.class);
            intent.putExtra("result", result);
            intent.putExtra("homeworkbean", detailInfo);
            intent.putExtra("archiveid", hwList.getArchiveId());
            intent.putExtra("HW_OR_XL", hwType);
            int experValue = result.getFlower();
            // Records experience together with the flower count from the same reply.
            HomeworkJsonParser.recordCode(result.getExperience(), experValue);
            String[] data;
            // Homework sets stage 1 and stores score and finished count; with vipActive false VIP
            // items count as done, e.g. 6 finished plus 2 VIP gives 8. Training only sets study
            // count 1.
            if (hwType == 101) {  //是否为作业，否的话则为训练
                data = new String[]{"同步训练", hwList.getHid(), result.getScore() + "", result.getError_note_num() + ""};
                StudyApplication.getInstance().setStudyStage(1);
                AnswerTimerState.score = ValueUtil.toInt(result.getScore(), 0); //记录分数
                int complete = ValueUtil.toInt(detailInfo.getFinishCntNum(), 0); //作业完成的数量
                int vip = ValueUtil.toInt(detailInfo.getCntVipNum(), 0);
                AnswerTimerState.finishedCount = !vipActive ? complete + vip : complete;
            } else {
                data = new String[]{"拓展训练", hwList.getHid(), result.getScore() + "", result.getError_note_num() + ""};
                StudyApplication.getInstance().setStudyCount(1);
            }
            ZhugeEventTracker.trackUserEvent("teacher_learningCenter_postTask ", new String[]{"taskId", "taskType"}, new String[]{hwList.getHid(), data[0]});
            ZhugeEventTracker.trackFilteredEvent("student_postSuccess_result", new String[]{"taskType", "taskId", "score", "wrongTopic"}, data);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.showBottomToast("请重试~");
        }
    }
    //根据作业类型打开相应的结果页
    public final void openResultPage(int hwType, String json, HwDetailListEntity detailListEntity) {
        try {
            Logger2.error(TAG, "goToResult——>hwType=" + hwType + "\n——>json=" + json);
            Intent intent = null;
            switch (hwType) {
                case 2:
                case 21:
                case 22:
                case 31:
                case 42:
                case 43:
                    // The remapped 121 is what the shared "type" extra after the switch sends.
                    hwType = 121;
                    HwHtmlBean hwHtmlBean = JsonUtils.fromJson(json, HwHtmlBean.class);
                    intent = new Intent(HwDetailsListActivity.this, StudyCenterWebResultAct.class);
                    intent.putExtra("html", hwHtmlBean);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("type", hwType);
                    intent.putExtra("newJsType", true);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
                case 1:
                case 40:
                case 41:
                    HwSubmitResultBean result = JsonUtils.fromJson(json, HwSubmitResultBean.class);  //将json字符串转为HwSubmitResultBean
                    intent = new Intent(HwDetailsListActivity.this, HWSubmitResultActivity.class);
                    intent.putExtra("submit", result);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("HW_OR_XL", 102);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
                case 44: //HwSubmitResultBean类型的结果页HwPhoneticAlphabetAct
                    HwSubmitResultBean phonics = JsonUtils.fromJson(json, HwSubmitResultBean.class);
                    intent = new Intent(HwDetailsListActivity.this, HwPhoneticAlphabetAct.class);
                    intent.putExtra("submit", phonics);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("HW_OR_XL", 102);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
                case 104:
                    HwHtmlBean evalBean = JsonUtils.fromJson(json, HwHtmlBean.class);
                    intent = new Intent(HwDetailsListActivity.this, StudyCenterWebResultAct.class);
                    intent.putExtra("html", evalBean);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("type", hwType);
                    intent.putExtra("newJsType", true);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
                case 129:  //原生页面
                    BookReadResultEntity bookReadResultEntity = JsonUtils.fromJson(json, BookReadResultEntity.class);
                    intent = new Intent(HwDetailsListActivity.this, BookReadingResultActivity.class);
                    intent.putExtra("submit", bookReadResultEntity);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("json", json);
                    intent.putExtra("HW_OR_XL", 101);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
                case 126:
                    HwSubmitPictureBookResultBean pictureBookResult = JsonUtils.fromJson(json, HwSubmitPictureBookResultBean.class);
                    intent = new Intent(HwDetailsListActivity.this, HwPicturebookSubmitAct.class);
                    intent.putExtra("submit", pictureBookResult);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("HW_OR_XL", 101);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
                default:
                    HwSubmitResultBean defaultResult = JsonUtils.fromJson(json, HwSubmitResultBean.class);
                    intent = new Intent(HwDetailsListActivity.this, HWSubmitResultActivity.class);
                    intent.putExtra("submit", defaultResult);
                    intent.putExtra("hw_list", hwList);
                    intent.putExtra("HW_OR_XL", 101);
                    intent.putExtra("UNFINISH_OR_HISTORY", listMode);
                    break;
            }
            // These shared extras overwrite same-named ones set in the cases: "type" gets the
            // possibly remapped code and HW_OR_XL the field value, replacing the per-case 101/102.
            intent.putExtra("hw", detailListEntity);
            intent.putExtra("type", hwType);
            intent.putExtra("HW_OR_XL", this.hwType); //作业类型 作业：101；训练：102
            intent.putExtra("UNFINISH_OR_HISTORY", listMode);//作业列表类型：未完成/历史
            intent.putExtra("DONE_OR_NODONE_OR_PROGRESS", resultCode); //作业已完成/未做/进行中
            startActivity(intent);
        } catch (Exception e) {
            Logger2.error(TAG, "goToResult——>e=" + e.toString());
        }
    }
    //返回页面时刷新数据
    @Override
    public void onResume() {
        super.onResume();
        clickLocked = false;
        Logger2.error(TAG, "onItemClick—---onResume----—>isClicked=" + clickLocked);
        vipPower = VipDataManager.getInstance().getConfigEntity();
        applyVipFlags();
        // onItemClick sets the level to 0, so returning from an item page takes the last branch
        // unless another screen set it to 1 or 2.
        if (1 == StudyApplication.getInstance().getStudyLevel() && listMode == 201) {
            AnswerTimerState.savedText = "";
            AnswerTimerState.savedCount = 0;
            AnswerTimerState.needRefresh = true;
            if (hwDataLoader != null) {
                hwDataLoader.loadFirstPage(this);
            }
            if (hwList != null) {
                if (hwList.getFinishCntNum() == 0) { //还没有完成过题目
                    AnswerTimerState.noneFinished = true;
                }
            }
        } else if (2 == StudyApplication.getInstance().getStudyLevel() && listMode == 201) {
            if (hwDataLoader != null) {
                hwDataLoader.loadFirstPage(this);
            }
            AnswerTimerState.needRefresh = true;
            if (hwList != null) {
                if (hwList.getFinishCntNum() == 0) {
                    AnswerTimerState.noneFinished = true;
                }
            }
        } else {
            refreshDetailViews();
            refreshAdapterData();
            refreshUserAndConfig();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long viewId) {
        try {
            StudyApplication.getInstance().setStudyLevel(0);
            Logger2.error(TAG, "onItemClick——>position=" + index);
            Logger2.error(TAG, "onItemClick——>isClicked=" + clickLocked);
            if (targetScoreLayout.getVisibility() == View.VISIBLE && index == 1) {
                clickLocked = false;
                return;
            }
            if (clickLocked) return;
            clickLocked = true;
            // Two leading positions come before the first item, e.g. position 2 is item 0;
            // out-of-range positions unlock and return.
            int realIndex = index - 2;
            if (realIndex >= hwDetailList.size() || realIndex < 0) {
                clickLocked = false;
                return;
            }
            selectedEntity = hwDetailList.get(realIndex);
            if (selectedEntity == null) return;
            // Homework picks 104 for "js" items or maps tk_biz; training parses the item type, 0
            // if unparsable.
            if (HW_CLIENT_JS.equals(selectedEntity.getClient())) {
                resultType = hwType == 101 ? 104 : ValueUtil.toInt(selectedEntity.getType(), 0);
            } else {
                resultType = hwType == 101 ? HomeworkJsonParser.mapHwTypeCode(selectedEntity.getTk_biz()) : ValueUtil.toInt(selectedEntity.getType(), 0);
            }
            if (HW_VIP.equals(selectedEntity.getVip_type()) && !trainingVip) {
                clickLocked = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VIPDialog.createAndShow(HwDetailsListActivity.this);
                    }
                });
                return;
            }
            // Not started (302) runs a ResultLoader with HwSubmitCallback; done (301) and in
            // progress (303) ask the data manager to open the item.
            if (listMode == 201) {
                String status = selectedEntity.getFinish();
                switch (status) {
                    case HW_FINISH_N:
                        resultCode = 302;
                        new ResultLoader(mContext, selectedEntity, resultType, hwList.getArchiveId()).start(new HwSubmitCallback(), hwType, false);
                        break;
                    case HW_FINISH_Y:
                        resultCode = 301;
                        hwDataLoader.openItem(realIndex, this, 301, hwType);
                        break;
                    case HW_FINISH_I:
                        resultCode = 303; //进行中
                        hwDataLoader.openItem(realIndex, this, 303, hwType);
                        break;
                }
            }
            // History mode repeats the VIP check, then opens with resultCode, which stays 0 in
            // this mode.
            if (listMode == 202) {
                //vip题目需要权限
                if (HW_VIP.equals(selectedEntity.getVip_type()) && !trainingVip) {
                    clickLocked = false;
                    VIPDialog.createAndShow(this);
                } else {
                    hwDataLoader.openItem(realIndex, this, resultCode, hwType);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "onItemClick——>e=" + e.toString());
        }
    }
    //销毁后方法
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hwDataLoader != null) {
            hwDataLoader.releaseData(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hwDataLoader != null) {
            hwDataLoader.releaseData(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != hwSubmitter) {
            hwSubmitter.requestAudio(hwSubmitHelper, requestWrapper);
        }
        if (null != requestTask) {
            requestTask.release();
        }
        if (null != pollTask) {
            pollTask.releaseDownload();
        }
        listView.onRefreshComplete();
    }
    //初始化作业数据管理器并加载数据
    public final void setupHwDataLoader() {
        if (hwDataLoader == null) {
            hwDataLoader = new HwItemDataManager(this, hwList, listMode, hwType);
        }
        if (listMode == 202) {
            listView.getRefreshableView().setPadding(0, 0, 0, 0);
            commitLayout.setVisibility(View.GONE); //由于学习记录的页面不需要全部提交按钮，所以设置为消失
        }
        hwDataLoader.reloadData(this);
    }
    //页面加载(设置)数据
    public final void setupData() {
        mainHandler = new Handler();
        allSubmitDialog = new OrdinaryDialogOne(this, submitClickListener);
        if (hwList == null) return;
        // Homework resets study stage to 0 and stores the homework id; training resets study count
        // to 0.
        if (hwType == 101) {
            ZhugeEventTracker.emptyText = "vip-001";
            StudyApplication.getInstance().setStudyStage(0);
            AnswerTimerState.homeworkId = hwList.getHid();
            AnswerTimerState.needRefresh = false;
        } else {
            ZhugeEventTracker.emptyText = "vip-002";
            StudyApplication.getInstance().setStudyCount(0);
        }
        setTitle();
        if (listMode == 201) {
            // The helper exists only in unfinished mode, where items can be started.
            hwSubmitHelper = new LoadingPopupHelper(this);
        }
        setupHwDataLoader();
        initTitleBar();
    }
    //设置标题栏
    public final void setTitle() {
        settitleBG(getResources().getColor(R.color.color_05c3f9));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextStr(true, hwList.getTitle());
    }
    //设置超时页面的标题栏
    public final void initTitleBar() {
        View statusBar = findViewById(R.id.hw_detail_timeout_title_bg);
        ImageView mBack = findViewById(R.id.hw_left_iv);
        TextView title = findViewById(R.id.hw_title_tv);
        statusBar.setBackgroundColor(Color.parseColor("#F3F5F5"));
        title.setText(hwList.getTitle());
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //距上次更新超过30秒时更新用户信息和配置
    public final void refreshUserAndConfig() {
        long time = TimestampHolder.timestamp;
        long currentTimeMillis = System.currentTimeMillis();
        if (time == 0 || currentTimeMillis - time > 30000) {
            TimestampHolder.timestamp = System.currentTimeMillis();
            UserInfoManager.getInstance().update();
            ConfigManager.getInstance().update();
        }
    }
}
