/*
 * Searches the user's past records of three kinds and lists the results page by page in a
 * pull-to-refresh list. The kind comes from the "page" intent extra stored in pageType: 0 uses the
 * Hw requests, 1 the train requests and 2 the Ks requests. The keyword from the edit text, the
 * status tab and the sort toggle become POST parameters. A search, tab change, sort change or
 * pull-down calls requestByType for page 1, and a pull-up calls fetchNextPage for the following
 * page. onReqSuccess routes each response by request id: first-page responses go through
 * dispatchResult and replace the list, and later pages are appended to the adapter and to the
 * matching list field. onCreate must run initData, initViews, initEvents and setupSearchState in
 * that order, because each step reads fields set by the one before.
 */
package com.lanvifen.study.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.core.exam.ExamAnswerReportAct;
import com.lanvifen.study.entity.HwEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwPageEntity;
import com.lanvifen.study.entity.KSDataEntity;
import com.lanvifen.study.entity.KSListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.analytics.speech.ZhugeEventTracker;
import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.study.adapter.HwFinishAdapter;
import app.study.adapter.HwListAdapter2;
import app.study.adapter.KsListAdapter;
import app.homework.parse.HomeworkJsonParser;
import app.dialog3.LoadingPopupHelper;
import app.callback2.RequestListener2;
import app.util2.Logger3;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史搜索界面（作业/习练/考试）
 */
@Route(path = "/studyCore/ui_studyHistorySearch")
public class HwHistorySearchActivity extends StudyModuleBaseActivity implements RequestListener2, AdapterView.OnItemClickListener {

    /**
     * The three status tabs map to statusType 0, 1 and 2 through the RadioGroup listener in
     * initViews, and updateStatusTabs styles them from that value.
     */
    public RadioButton allRadioButton;
    public RadioButton finishRadioButton;
    public RadioButton unfinishRadioButton;
    public RadioGroup finishRadioGroup;
    public ImageView sortIcon;
    /**
     * Only handled in onDestroy, where a running download is cancelled when isDownloading is true
     * and the helper is then released and cleared.
     */
    public LoadingPopupHelper downloadHelper;
    /**
     * Created on first use by showUnpublishedDialog and reused afterwards, with its texts set
     * again on every show.
     */
    public OrdinaryDialogOne unpublishedDialog;
    /**
     * Loaded once by hwOnloading and reused; hwFailue and hwSucNoData detach it from the image to
     * stop the spin.
     */
    public Animation rotateAnimation;
    public RelativeLayout searchConditionLayout;
    public EditText searchEditText;// input

    //for result
    public HwEntity homeworkEntity;
    /**
     * Backs item clicks for pageType 0: a first-page result replaces it, and each later page is
     * appended with addAll so row positions still find their entity.
     */
    public List<HwListEntity> homeworkList;
    /**
     * Same role as homeworkEntity for the train requests; it is replaced by each page response.
     */
    public HwEntity trainEntity;
    public List<HwListEntity> trainList;
    /**
     * Latest parsed Ks response; fetchNextPage reads getPage and getTotal_page from it directly as
     * ints.
     */
    public KSDataEntity ksDataEntity;
    public List<KSListEntity> ksList;
    //view
    public PullToRefreshListView historyListView;

    /**
     * "No more" footer added once the last page is reached; null means it is not attached, and
     * each successful first-page response removes it and clears this field.
     */
    public View emptyView;
    public TextView emptyText;
    public ImageView emptyImage;
    public ImageView backIcon;
    public ImageView searchCloseIcon;
    public TextView searchButton;
    public LinearLayout timeLayout;

    // extra
    public int pageType;
    /**
     * Sent as the "status" parameter; 0, 1 and 2 match tab_all, tab_finish and tab_unfinish.
     */
    public int statusType;
    /**
     * Sent as the "sort" parameter; the time layout flips it between 0 and 1, and any nonzero
     * value shows the top icon.
     */
    public int sortOrder;
    /**
     * Swallows the first checked-change callback, which updateStatusTabs can cause during setup,
     * so that callback does not send a request.
     */
    public boolean isFirstLoad;
    /**
     * Mirrors the edit text on every change and starts as an empty string, so the "keyword"
     * parameter is always a non-null string.
     */
    public String keyword;
    public CommonVIPPowerEntity vipConfigEntity;
    /**
     * Chooses between the basic and the full search endpoint in getHwUrl, getTrainUrl and
     * getKsUrl.
     */
    public boolean isBasicUser;
    public boolean isDownloading;
    //adapter
    public HwListAdapter2 homeworkAdapter;
    public HwFinishAdapter trainAdapter;
    public KsListAdapter ksAdapter;
    //选中的内容
    public HwListEntity selectedHwListEntity;
    /**
     * Set on a Ks row click; openExamReport reads its url, so it must be set before that call.
     */
    public KSListEntity selectedKsEntity;

    /**
     * Defaults: pageType 0, the "all" status, sort order 0 and an empty keyword, until initData
     * reads the intent.
     */
    public HwHistorySearchActivity() {
        isDownloading = false;
        pageType = 0; // 默认作业
        statusType = 0; // 默认全部
        sortOrder = 0;
        isFirstLoad = true;
        keyword = "";
    }

    /**
     * 添加底部提示视图
     *
     * @param view 视图
     */
    public final void attachEmptyFooter(View view, PullToRefreshListView listView) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            if (listView != null) {
                ListView actualListView = listView.getRefreshableView();
                actualListView.addFooterView(view);
                if (actualListView.isStackFromBottom()) {
                    actualListView.setStackFromBottom(false);
                }
            }
        }
    }

    /**
     * 检测VIP会员,获取handler,vip配置信息
     */
    public final void setupSearchState() {
        this.isBasicUser = UserInfoManager.getInstance().isBasic();
        this.handler = this.handler == null ? new Handler() : this.handler;
        this.vipConfigEntity = VipDataManager.getInstance().getConfigEntity();
        //hint by pageType
        if (pageType == 0) {
            searchEditText.setHint("请搜索练习标题关键词");
        } else if (pageType == 1) {
            searchEditText.setHint("请搜索练习标题关键词");
        } else {
            searchEditText.setHint("请搜索考试标题关键词");
        }
        // pagestatus
        updateStatusTabs();
        // sort type
        updateSortIcon();
    }

    /**
     * request netWork data
     * 网络请求数据
     */
    public final void requestByType() {
        hideSoftInputMethod(this);//点击搜索或者筛选时隐藏键盘
        switch (pageType) {
            case 0:
                requestHwFirstPage();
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
     * 请求作业历史第一页
     */
    public final void requestHwFirstPage() {
        Map<String, String> params_map = new HashMap<>();
        params_map.put("method", "finish");
        params_map.put("keyword", keyword);
        params_map.put("page", "1");
        params_map.put("status", statusType + "");
        params_map.put("sort", sortOrder + "");
        reqPostParams(getHwUrl(), params_map, 159, this, true);
    }

    /**
     * 作业历史搜索地址
     *
     * @return 访问地址
     */
    public final String getHwUrl() {
        return isBasicUser ? "https://api.learning.example/student/Hw/searchbasic"
                : "https://api.learning.example/student/Hw/search";
    }

    /**
     * 访问考试历史记录Url
     *
     * @return 地址
     */
    public final String getKsUrl() {
        return isBasicUser ? "https://api.learning.example/student/exam/searchbasic"
                : "https://api.learning.example/student/exam/search";
    }

    /** Ends the pull-to-refresh once the current touch is handled. */
    private void endRefreshLater() {
        historyListView.post(new Runnable() {
            @Override
            public void run() {
                historyListView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取更多
     */
    public final void fetchNextPage() {
        switch (pageType) {
            case 0:
                //判断是否满足获取下一页
                if (homeworkEntity == null || homeworkEntity.getPage() == null) {
                    endRefreshLater();
                    return;
                }
                HwPageEntity homeworkPage = homeworkEntity.getPage();
                if (homeworkPage != null) {
                    // Unparsable or missing page values become 0, so the difference is 0 and the
                    // "no more" branch runs.
                    int totalPage = ValueUtil.toInt(homeworkPage.getTotalPage(), 0);
                    int currentPage = ValueUtil.toInt(homeworkPage.getCurrentPage(), 0);
                    if ((totalPage - currentPage) > 0) {
                        Map<String, String> params_map = new HashMap<>();
                        params_map.put("method", "finish");
                        params_map.put("keyword", keyword);
                        params_map.put("page", "" + (currentPage + 1));
                        List<HwListEntity> list = homeworkEntity.getList();
                        params_map.put("status", statusType + "");
                        params_map.put("sort", sortOrder + "");
                        // The archiveId of the last item of the latest page, which is all
                        // homeworkEntity holds, goes along with the page number; an empty page
                        // omits the key.
                        if (list != null && list.size() > 0) {
                            //最后一项的archiveId
                            HwListEntity appraiseList = list.get(list.size() - 1);
                            params_map.put("archiveId", appraiseList.getArchiveId());
                        }
                        // Id 163 makes onReqSuccess append this page instead of replacing the
                        // list.
                        reqPostParams(getHwUrl(), params_map, 163, this, false);
                    } else {
                        // The one-second delay runs the "no more" handling after the pull-up
                        // gesture has finished instead of during it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                historyListView.onRefreshComplete();
                                ToastUtils.showToastById(R.string.study_no_more);
                                // The null check keeps the footer from being added twice across
                                // repeated pull-ups.
                                if (emptyView == null) {
                                    emptyView = getLayoutInflater().inflate(R
                                            .layout.study_item_hw_list_empty, null, false);
                                    attachEmptyFooter(emptyView, historyListView);
                                }
                            }
                        }, 1000);
                    }
                }
                break;
            case 1:
                //判断是否满足获取下一页
                if (trainEntity == null || trainEntity.getPage() == null) {
                    endRefreshLater();
                    return;
                }
                HwPageEntity trainPage = trainEntity.getPage();
                if (trainPage != null) {
                    int totalPage = ValueUtil.toInt(trainPage.getTotalPage(), 0);
                    int currentPage = ValueUtil.toInt(trainPage.getCurrentPage(), 0);
                    if ((totalPage - currentPage) > 0) {
                        Map<String, String> params_map = new HashMap<>();
                        params_map.put("method", "finish");
                        params_map.put("keyword", keyword);
                        params_map.put("page", String.valueOf(currentPage + 1));
                        params_map.put("status", statusType + "");
                        params_map.put("sort", sortOrder + "");
                        List<HwListEntity> list = trainEntity.getList();
                        if (list != null && list.size() > 0) {
                            //最后一项的archiveId
                            HwListEntity appraiseList = list.get(list
                                    .size() - 1);
                            params_map.put("archiveId", appraiseList.getArchiveId());
                        }
                        // Id 144 is the train append branch in onReqSuccess.
                        reqPostParams(getTrainUrl(), params_map, 144, this, false);
                    } else {
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        historyListView.onRefreshComplete();
                                        ToastUtils.showToastById(R.string.study_no_more);
                                        if (emptyView == null) {
                                            emptyView = getLayoutInflater().inflate(R
                                                    .layout.study_item_hw_list_empty, null,
                                                    false);
                                            attachEmptyFooter(emptyView, historyListView);
                                        }
                                    }
                                }, 1000);
                    }
                }
                break;
            case 2:
                //判断是否满足获取下一页
                if (ksDataEntity == null) {
                    endRefreshLater();
                    return;
                }
                // The Ks response carries its page numbers as ints, so no parsing is needed. Its
                // request sends no archiveId, only the page number.
                int totalPage = ksDataEntity.getTotal_page();
                int currentPage = ksDataEntity.getPage();
                int diffPage = totalPage - currentPage;
                if (diffPage > 0) {
                    HashMap<String, String> ksParams_map = new HashMap<>();
                    ksParams_map.put("type", "his");
                    ksParams_map.put("keyword", keyword);
                    ksParams_map.put("status", statusType + "");
                    ksParams_map.put("sort", sortOrder + "");
                    ksParams_map.put("page", (currentPage + 1) + "");
                    // Id 150 is the Ks append branch.
                    reqPostParams(getKsUrl(), ksParams_map, 150, this, false);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            historyListView.onRefreshComplete();
                            ToastUtils.showToastById(R.string.study_no_more);
                            if (emptyView == null) {
                                emptyView = getLayoutInflater().inflate(R.layout
                                        .study_item_hw_list_empty, null, false);
                                attachEmptyFooter(emptyView, historyListView);
                            }
                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回习练url
     *
     * @return url
     */
    public final String getTrainUrl() {
        return isBasicUser ? "https://api.learning.example/student/train/searchbasic"
                : "https://api.learning.example/student/train/search";
    }

    /**
     * 打开考试报告
     */
    public final void openExamReport() {
        Intent intent = new Intent(HwHistorySearchActivity.this, ExamAnswerReportAct.class);
        intent.putExtra("url", selectedKsEntity.getUrl());
        startActivity(intent);
    }

    /**
     * 移除提示视图
     *
     * @param view 视图
     */
    public final void removeEmptyFooter(View view, PullToRefreshListView listView) {
        // Removes the footer only when both the view and the list exist; attachEmptyFooter is its
        // counterpart.
        if (view != null && listView != null) {
            ListView actualListView = listView.getRefreshableView();
            actualListView.removeFooterView(view);
        }
    }

    /**
     * Parses a Ks response and shows it with setData(..., true), while the append branch passes
     * false. An empty list also sets the no-data hint, which the list's empty view shows. The
     * search button and close icon are hidden and the status and sort row, hidden by initViews,
     * appears. Any exception is printed, and fields set before the failure keep their new values.
     */
    public final void showKsResult(String result) {
        try {
            if (StringUtils2.isNotEmpty(result)) {
                ksDataEntity = JsonUtils.fromJson(result, KSDataEntity.class);
                ksList = ksDataEntity.getList();
                if (StringUtils2.isEmpty(ksList)) {
                    hwSucNoData(emptyImage, emptyText);
                }
                //ks
                ksAdapter.setData(ksList, true);
                searchButton.setVisibility(View.INVISIBLE);
                searchCloseIcon.setVisibility(View.INVISIBLE);
                searchConditionLayout.setVisibility(View.VISIBLE);
            } else {
                hwSucNoData(emptyImage, emptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示结果
     *
     * @param result 搜索结果
     */
    public final void dispatchResult(String result) {
        ListView actualListView = historyListView.getRefreshableView();
        ListAdapter adapter = actualListView.getAdapter();
        //初次显示
        if (adapter == null) {
            // This local is the layout's empty view and not the footer field of the same name.
            View emptyView = findViewById(R.id.layout_empty_history_search);
            historyListView.setEmptyView(emptyView);
            switch (pageType) {
                case 0:
                    //history-work
                    homeworkAdapter = new HwListAdapter2(mContext,
                            vipConfigEntity.hw_check_grade);
                    historyListView.setAdapter(homeworkAdapter);
                    showHwResult(result);
                    break;
                case 1:
                    //history-train
                    trainAdapter = new HwFinishAdapter(mContext,
                            vipConfigEntity.training_check_grade);
                    historyListView.setAdapter(trainAdapter);
                    showTrainResult(result);
                    break;
                default:
                    //history-ks
                    ksAdapter = new KsListAdapter(mContext, vipConfigEntity
                            .exam_check_grades, 1);
                    historyListView.setAdapter(ksAdapter);
                    showKsResult(result);
                    break;
            }
        } else {
            switch (pageType) {
                case 0:
                    showHwResult(result);
                    break;
                case 1:
                    showTrainResult(result);
                    break;
                default:
                    showKsResult(result);
                    break;
            }
        }
    }

    /**
     * Same flow as showKsResult for Hw responses: parse, replace the adapter data, show the hint
     * on an empty list, and switch the search controls to the filter row.
     */
    public final void showHwResult(String result) {
        try {
            if (StringUtils2.isNotEmpty(result)) {
                homeworkEntity = HomeworkJsonParser.parseHwEntity(result);
                homeworkList = homeworkEntity.getList();
                if (StringUtils2.isEmpty(homeworkList)) {
                    hwSucNoData(emptyImage, emptyText);
                }
                //set-data
                homeworkAdapter.setData(homeworkList, true);
                searchButton.setVisibility(View.INVISIBLE);
                searchCloseIcon.setVisibility(View.INVISIBLE);
                searchConditionLayout.setVisibility(View.VISIBLE);
            } else {
                hwSucNoData(emptyImage, emptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the icon changes here; the caller decides whether to send a request.
     */
    public final void updateSortIcon() {
        if (sortOrder != 0) {
            sortIcon.setImageResource(R.drawable.study_history_finish_icon_top);
        } else {
            sortIcon.setImageResource(R.drawable.study_history_finishh_icon_bottom);
        }
    }

    /**
     * Styles the selected tab at 16 sp bold and the other two at 14 sp normal. Any statusType
     * other than 0 or 1 is stored as 2, so the "status" parameter stays in range.
     */
    public final void updateStatusTabs() {
        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        Typeface defaultTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        if (statusType == 0) {
            allRadioButton.setChecked(true);
            allRadioButton.setTextSize(16);
            allRadioButton.setTypeface(boldTypeface);
            finishRadioButton.setChecked(false);
            finishRadioButton.setTextSize(14);
            finishRadioButton.setTypeface(defaultTypeface);

            unfinishRadioButton.setChecked(false);
            unfinishRadioButton.setTextSize(14);
            unfinishRadioButton.setTypeface(defaultTypeface);
        } else if (statusType == 1) {
            finishRadioButton.setChecked(true);
            finishRadioButton.setTextSize(16);
            finishRadioButton.setTypeface(boldTypeface);
            allRadioButton.setChecked(false);
            allRadioButton.setTextSize(14);
            allRadioButton.setTypeface(defaultTypeface);

            unfinishRadioButton.setChecked(false);
            unfinishRadioButton.setTextSize(14);
            unfinishRadioButton.setTypeface(defaultTypeface);
        } else {
            statusType = 2;
            unfinishRadioButton.setChecked(true);
            unfinishRadioButton.setTextSize(16);
            unfinishRadioButton.setTypeface(boldTypeface);
            allRadioButton.setChecked(false);
            allRadioButton.setTextSize(14);
            allRadioButton.setTypeface(defaultTypeface);

            finishRadioButton.setChecked(false);
            finishRadioButton.setTextSize(14);
            finishRadioButton.setTypeface(defaultTypeface);
        }
    }

    /**
     * Same flow as showHwResult, filling trainEntity, trainList and the train adapter.
     */
    public final void showTrainResult(String result) {
        try {
            if (StringUtils2.isNotEmpty(result)) {
                trainEntity = HomeworkJsonParser.parseHwEntity(result);
                trainList = trainEntity.getList();
                if (StringUtils2.isEmpty(trainList)) {
                    hwSucNoData(emptyImage, emptyText);
                }
                //train
                trainAdapter.setData(trainList, true);
                searchButton.setVisibility(View.INVISIBLE);
                searchCloseIcon.setVisibility(View.INVISIBLE);
                searchConditionLayout.setVisibility(View.VISIBLE);
            } else {
                hwSucNoData(emptyImage, emptyText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First Ks page with the "his" type; id 151 routes the response to dispatchResult.
     */
    public void getKSNetData() {
        HashMap<String, String> ksParams_map = new HashMap<>();
        ksParams_map.put("type", "his");
        ksParams_map.put("page", "1");
        ksParams_map.put("keyword", keyword);
        ksParams_map.put("status", statusType + "");
        ksParams_map.put("sort", sortOrder + "");
        reqPostParams(getKsUrl(), ksParams_map, 151, this, false);
    }

    /**
     * First train page; id 145 routes the response to dispatchResult.
     */
    public void getXLNetData() {
        Map<String, String> params_map = new HashMap<>();
        params_map.put("method", "finish");
        params_map.put("page", "1");
        params_map.put("keyword", keyword);
        params_map.put("status", statusType + "");
        params_map.put("sort", sortOrder + "");
        reqPostParams(getTrainUrl(), params_map, 145, this, true);
    }

    /**
     * 隐藏输入法
     *
     * @param activity 父页面
     */
    public void hideSoftInputMethod(Activity activity) {
        // peekDecorView returns null when the window has no decor view yet, and then nothing is
        // hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the no-network image and text and stops any loading spin. Codes 1001, 1002 and 1003
     * make a tap on the image retry the Hw, train or Ks first page. Any other code leaves the
     * image's click listener unchanged.
     */
    public void hwFailue(int hwTeype, ImageView imageView, TextView hintText) {
        imageView.setAnimation(null);
        imageView.setImageResource(R.mipmap.study_ic_no_connect);
        hintText.setText(this.getResources().getString(R.string.study_hw_no_net));
        if (hwTeype == 1001) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestHwFirstPage();
                }
            });
        } else if (hwTeype == 1002) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getXLNetData();
                }
            });
        } else if (hwTeype == 1003) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getKSNetData();
                }
            });
        }
    }

    /**
     * Shows a spinning icon with a loading text; the animation is loaded once and cached in
     * rotateAnimation.
     */
    public void hwOnloading(ImageView imageView, TextView hintText) {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(mContext, R
                    .anim.widget_anim_icon_rorate);
        }
        imageView.setImageResource(R.drawable.common_rotate);
        imageView.setAnimation(rotateAnimation);
        hintText.setText("正在加载...");
    }

    /**
     * Clears the spin and shows the no-result image with its text in the views of the list's empty
     * view.
     */
    public void hwSucNoData(ImageView imageView, TextView hintText) {
        imageView.setAnimation(null);
        imageView.setImageResource(R.mipmap.study_hw_history_no_content);
        hintText.setText("当前搜索不到对应练习，\n请换一个试试呢~");
    }

    public final void initData() {
        // Defaults to 0 when the extra is absent.
        pageType = getIntent().getIntExtra("page", 0);
    }

    public final void initEvents() {
        setTitle();
        historyListView.setOnItemClickListener(this);
        // 设置PullRefreshListView可上拉加载和下拉刷新
        historyListView.setMode(PullToRefreshBase.Mode.BOTH);
        historyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchNextPage();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestByType();
            }
        });
    }

    /**
     * 初始化组件
     */
    public final void initViews() {
        searchConditionLayout = findViewById(R.id.rl_search_condition);
        searchConditionLayout.setVisibility(View.GONE);
        allRadioButton = findViewById(R.id.tab_all);
        finishRadioButton = findViewById(
                R.id.tab_finish);
        unfinishRadioButton = findViewById(
                R.id.tab_unfinish);
        finishRadioGroup = findViewById(R.id.rg_finish);
        // Each tab change stores its status and restyles the tabs. Every change after the first
        // sends a page-1 request.
        finishRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.tab_all) {
                    statusType = 0;
                    updateStatusTabs();
                } else if (checkedId == R.id.tab_finish) {
                    statusType = 1;
                    updateStatusTabs();
                } else {
                    statusType = 2;
                    updateStatusTabs();
                }
                //不是第一次筛选时进行刷新；
                if (isFirstLoad) {
                    isFirstLoad = false;
                } else {
                    requestByType();
                }
            }
        });
        //完成时间
        timeLayout = findViewById(R.id.ll_time);
        // Tapping the time area flips sortOrder between 0 and 1, updates the icon and reloads page
        // 1 at once.
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换排序
                if (sortOrder == 0) {
                    sortOrder = 1;
                } else {
                    sortOrder = 0;
                }
                updateSortIcon();
                requestByType();
            }
        });
        //搜索
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestByType();
            }
        });
        searchCloseIcon = findViewById(R.id.iv_search_close);
        searchCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs onTextChanged with an empty string, which hides this
                // icon, disables the button and sets keyword to "".
                searchEditText.setText("");
            }
        });
        // The button starts unclickable and only becomes clickable once the text is not empty.
        searchButton.setClickable(false);
        //input-key-word
        searchEditText = findViewById(R.id.et_search);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int
                    count) {
                // The button is shown on any edit, because the show methods hide it after each
                // result.
                searchButton.setVisibility(View.VISIBLE);
                if (s.length() > 0) {
                    searchButton.setBackground(getResources().getDrawable(R.drawable
                            .study_history_search_bt_bg));
                    searchButton.setClickable(true);
                    searchCloseIcon.setVisibility(View.VISIBLE);
                } else {
                    searchCloseIcon.setVisibility(View.INVISIBLE);

                    searchButton.setClickable(false);
                    searchButton.setBackground(getResources().getDrawable(R.drawable
                            .study_history_search_bt_bg_half));
                }
                // keyword follows every edit, so a tab or sort change also uses the current text
                // without a press of the search button.
                keyword = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The keyboard's search action sends the same request as the button and reports the event
        // as handled; other actions are passed on.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestByType();
                    return true;
                }
                return false;
            }
        });
        //监听键盘的弹出
        searchEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前页面窗口的显示范围
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                if (isKeyboardShowing) {
                    if (keyword.length() > 0) {
                        searchButton.setBackground(getResources().getDrawable(R.drawable
                                .study_history_search_bt_bg));
                        searchButton.setClickable(true);
                        searchButton.setVisibility(View.VISIBLE);
                        searchCloseIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        //request-focus
        searchEditText.requestFocus();
        //time-type-text
        TextView timeTypeText = findViewById(R.id.tv_sort_date);
        // 排序图标
        sortIcon = findViewById(R.id.iv_sort);
        // Adds a press animation to the time area, which acts as the sort toggle.
        TouchAnimator.attachPressAnimation(timeLayout);

        historyListView = findViewById(R.id
                .list_view_history_search);
        // 空数据提示
        emptyImage = findViewById(R.id.image_empty_history_search);
        emptyText = findViewById(R.id.tv_empty_history_search);
        //返回
        backIcon = findViewById(R.id.title_iv_left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData must come first so pageType is set before setupSearchState picks the hint.
        // Nothing here sends a request, so the list stays empty until the user searches or pulls
        // down.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_history_search);
        initData();
        initViews();
        initEvents();
        setupSearchState();
    }

    @Override
    public void onDestroy() {
        // A running download is cancelled before the helper is released, and the field is cleared
        // before super.onDestroy.
        if (downloadHelper != null) {
            Logger3.error(TAG, "onDestroy——>downLoadDialog != null=");
            if (isDownloading) {
                Logger3.error(TAG, "onDestroy——>isDowning=" + isDownloading);
                downloadHelper.cancelDownload(requestWrapper);
            }
            downloadHelper.release();
            downloadHelper = null;
        }
        super.onDestroy();
        Logger3.error(TAG, "onDestroy");
    }

    /**
     * Row positions are one ahead of list indices: position 1 reads index 0. Position 0 and
     * positions past the list, such as the footer, are ignored by the bounds check. The Hw and
     * train branches open the same detail screen with different HW_OR_XL values.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent;
        switch (pageType) {
            case 0:
                if (homeworkList == null || homeworkList.size() == 0) {
                    return;
                }
                if (homeworkList.size() > position - 1 && (position - 1) >= 0) {
                    HwListEntity appraiseList = homeworkList.get(position - 1);
                    if (appraiseList != null) {
                        intent = new Intent(HwHistorySearchActivity.this, HwDetailsListActivity.class);
                        intent.putExtra("hw", appraiseList);
                        intent.putExtra("HW_OR_XL", 101);
                        intent.putExtra("UNFINISH_OR_HISTORY", 202);
                        startActivity(intent);
                    }
                }
                break;
            case 1:
                if (trainList == null || trainList.size() == 0) {
                    return;
                }
                if (trainList.size() > position - 1 && (position - 1) >= 0) {
                    selectedHwListEntity = trainList.get(position - 1);
                    if (selectedHwListEntity != null) {
                        intent = new Intent(HwHistorySearchActivity.this, HwDetailsListActivity.class);
                        intent.putExtra("hw", selectedHwListEntity);
                        intent.putExtra("HW_OR_XL", 102);
                        intent.putExtra("UNFINISH_OR_HISTORY", 202);
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                // Ks clicks are ignored while mIsLive is false.
                if (!mIsLive) {
                    return;
                }
                if (ksList == null || ksList.size() == 0) {
                    return;
                }
                if (ksList.size() > position - 1 && (position - 1) >= 0) {
                    selectedKsEntity = ksList.get(position - 1);
                    // A status of "11" or a self_status of "2" shows a bottom toast and stops
                    // before the report opens.
                    if ("11".equals(selectedKsEntity.getStatus())) {
                        ToastUtils.showBottomToast("批阅中，暂不支持查看");
                        return;
                    }
                    if ("2".equals(selectedKsEntity.getSelf_status())) {
                        ToastUtils.showBottomToast("考试已取消");
                        return;
                    }
                    openExamReport();
                    ZhugeEventTracker.emptyText = "vip-003";
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReqFailure(final int errorType, final String errorInfo, final int id) {
        switch (id) {
            case 159:
            case 145:
            case 151:
                dispatchResult("");
                if (historyListView
                        .getRefreshableView().getAdapter() != null) {
                    historyListView.onRefreshComplete();
                }
                break;
            case 163:
            case 144:
            case 150:
                if (historyListView
                        .getRefreshableView().getAdapter() != null) {
                    historyListView.onRefreshComplete();
                }
                break;
            default:
                NetworkProbe.handleErrorResponse(errorType, errorInfo);
                break;
        }
    }

    @Override
    public void onReqSuccess(final String result, final int id) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        switch (id) {
                            case 159:
                                // 当前选中的是作业，则显示作业作业历史记录
                                if (emptyView != null) {
                                    removeEmptyFooter(emptyView, historyListView);
                                    emptyView = null;
                                }
                                historyListView.onRefreshComplete();
                                dispatchResult(result);
                                break;
                            case 144:
                                Logger3.error(TAG,
                                        "历史----xl--------------->" + result);
                                historyListView.onRefreshComplete();
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        // Replacing trainEntity keeps its page info at the newest
                                        // page, so the next pull-up asks for the page after it.
                                        trainEntity = HomeworkJsonParser.parseHwEntity(result);
                                        List<HwListEntity> list = trainEntity.getList();
                                        if (list != null && list.size() > 0) {
                                            trainAdapter.setData(list, false);
                                            // The list field is extended as well, so item clicks
                                            // on the appended rows find their entity.
                                            trainList.addAll(list);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 145:
                                // 当前选中的是习练，则显示习练历史记录
                                Logger3.error("历史", "xl历史---------result------>" + result);
                                if (emptyView != null) {
                                    removeEmptyFooter(emptyView, historyListView);
                                    emptyView = null;
                                }
                                historyListView.onRefreshComplete();
                                dispatchResult(result);
                                break;
                            case 163:
                                Logger3.error(TAG,
                                        "历史----xl--------------->" + result);
                                historyListView.onRefreshComplete();
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        // Same append flow as the train branch, for the Hw list
                                        // and adapter.
                                        homeworkEntity = HomeworkJsonParser.parseHwEntity(result);
                                        List<HwListEntity> list = homeworkEntity.getList();
                                        if (list != null && list.size() > 0) {
                                            homeworkAdapter.setData(list, false);
                                            homeworkList.addAll(list);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 151:
                                //history-ks
                                Logger3.error(TAG, "ks历史---------result------>" + result);
                                if (emptyView != null) {
                                    removeEmptyFooter(emptyView, historyListView);
                                    emptyView = null;
                                }
                                historyListView.onRefreshComplete();
                                dispatchResult(result);
                                break;
                            case 150:
                                //history-ks
                                Logger3.error(TAG, "历史----ks--------------->" + result);
                                historyListView.onRefreshComplete();
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        // The Ks page is parsed with JsonUtils, while the Hw and
                                        // train pages use HomeworkJsonParser.
                                        ksDataEntity = JsonUtils.fromJson(result, KSDataEntity.class);
                                        List<KSListEntity> list = ksDataEntity.getList();
                                        if (list != null && list.size() > 0) {
                                            ksAdapter.setData(list, false);
                                            ksList.addAll(list);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger3.error(TAG, "onStop");
    }

    /**
     * 标题设置
     */
    public final void setTitle() {
        // Only the left back icon is set here, while the back tap itself is handled by the
        // listener added in initViews.
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void showUnpublishedDialog() {
        // The dialog is created once and then reconfigured on each call. Its button click
        // dismisses it only while it is still showing.
        if (unpublishedDialog == null) {
            unpublishedDialog = new OrdinaryDialogOne(HwHistorySearchActivity.this);
        }
        unpublishedDialog.setMode(1);
        unpublishedDialog.setRightBtnName(getString(R.string.study_i_know_hint));
        unpublishedDialog.setTitle(getString(R.string.study_announce_answer_title_history));
        unpublishedDialog.setDatas(getString(R.string.study_announce_answer_history_hint));
        unpublishedDialog.show();
        unpublishedDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unpublishedDialog != null && unpublishedDialog.isShowing()) {
                    unpublishedDialog.dismiss();
                }
            }
        });
    }
}
