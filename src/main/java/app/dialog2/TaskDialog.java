/*
 * Shows a modal two-page task dialog, with daily tasks on page 0 and development tasks on page 1.
 * Each row either claims a reward or opens a check point. The constructor first shows the task
 * list cached from the last successful load, then requests a fresh list. The network callbacks
 * onStart, onSuccess and onFailure switch each page between its loading, failure, finished and
 * list states and refill the two adapters. Row taps feed back into requestData, or launch
 * activities directly, under the shared FeatureFlags.tapLocked gate, and a successful claim
 * triggers a reload of the list.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvifen.business.customview.FontTextView;
import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.activity.EkSelectConnectionBookActivity;
import com.lanvifen.college.core.activity.EkSelectTopicAndReadingAct;
import com.lanvifen.college.core.activity.EkWordCheckPointWebAct;
import com.lanvifen.college.core.activity.PartWordsMapAct;
import com.lanvifen.college.core.customview.BounceListView;
import com.lanvifen.college.core.customview.ChildViewPager;
import com.lanvifen.college.core.entity.EkTaskEntity;
import com.lanvifen.college.core.entity.EkTaskListEntity;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.ekwplugins.utils.EkwCommonJsonParser;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.login.api.imp.LoginApiImp;

import app.analytics.speech.ZhugeEventTracker;
import app.base.AppHelper;
import app.speech.download.NetworkProbe;
import app.callback2.ResultListener2;
import app.college.flags.FeatureFlags;
import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback, so every requestData call routes its outcome back into
 * onStart, onSuccess or onFailure here. The request code tells them apart: 320 loads the task
 * list, 318 fetches a check-point page address and 319 claims a reward.
 */
public class TaskDialog extends Dialog implements ResultListener2 {

    /**
     * Measured width of the tab row, set in show(). Half of it plus a margin is the distance the
     * selection icon slides per page.
     */
    public int tabWidth;

    /**
     * Index of the selected page, 0 or 1. onPageSelected uses it as the slide's start position,
     * and the 319 reply uses it to pick the analytics task-type label.
     */
    public int currentPage = 0;

    public ChildViewPager viewPager;

    public LinearLayout tabLayout;

    public TextView dailyTab, developmentTab;

    public ImageView dailyTabSelectIcon, closeIcon;

    /**
     * Holds the daily tab at index 0 and the development tab at index 1, matching the pager
     * positions that highlightTab indexes by.
     */
    public List<TextView> tabViews;

    public Activity activity;

    public TaskClickListener clickListener;

    public View dailyLoadingView, dailyFailView, developmentLoadingView, developmentFailView, developmentFinishView;

    public ImageView dailyLoadingIcon, developmentLoadingIcon;

    public BounceListView dailyListView, developmentListView;

    public TaskAdapter dailyAdapter, developmentAdapter;

    /**
     * Most recently parsed task list. It starts from the cache and is replaced on each successful
     * 320 reply; it stays null if parsing fails.
     */
    public EkTaskListEntity taskList;

    public NetworkRequestWrapper requestWrapper;

    public LanvifenJsonDataManager dataManager;

    public String taskJson;

    /**
     * Runs in a fixed order: window setup, header views and listeners, the cached list, the fresh
     * request, and finally initPages, which builds both pages and shows the cached tasks.
     */
    public TaskDialog(Activity activity) {
        super(activity, R.style.college_vip_dialog);//style
        setContentView(R.layout.college_dialog_ektask_layout);
        this.activity = activity;
        requestWrapper = new NetworkRequestWrapper(activity);
        clickListener = new TaskClickListener();
        getWindow().getAttributes().gravity = Gravity.CENTER;
        getWindow().setDimAmount(0.75f);
        getWindow().setWindowAnimations(R.style.Dialogstyle_2);//style
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division happens before multiplying. A 1080 by 1920 display gives 1080 / 13 =
        // 83, times 12 = 996 wide, and 1920 / 5 = 384, times 4 = 1536 tall.
        lp.width = (dm.widthPixels / 13) * 12;
        lp.height = (dm.heightPixels / 5) * 4;

        // The dialog can only be closed by the close icon or by launching a check-point page, not
        // by back or by tapping outside.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        tabLayout = findViewById(R.id.dialog_tab_ll);
        dailyTab = findViewById(R.id.dialog_dailytask_tv);
        dailyTabSelectIcon = findViewById(R.id.dialog_dailytask_select_iv);
        developmentTab = findViewById(R.id.dialog_developmenttask_tv);
        closeIcon = findViewById(R.id.dialog_task_close_iv);
        viewPager = findViewById(R.id.dialog_task_contain_vp);

        TouchAnimator.attachPressAnimation(closeIcon);
        closeIcon.setOnClickListener(clickListener);
        dailyTab.setOnClickListener(clickListener);
        developmentTab.setOnClickListener(clickListener);

        tabViews = new ArrayList<>();
        tabViews.add(dailyTab);
        tabViews.add(developmentTab);

        dataManager = new LanvifenJsonDataManager(activity);
        taskJson = dataManager.getJson("EK_COLLEGE_TASK");
        // Seeds taskList from the JSON cached under EK_COLLEGE_TASK, so that initPages can show
        // the last list before the network reply arrives.
        taskList = JsonUtils.fromJson(taskJson, EkTaskListEntity.class);
        requestData("https://api.learnapp.example/student/college/gettasklist", null, 320);

        initPages();
    }

    /**
     * The tab row's width is read only here and used only by the page listener. show() calls this
     * after super.show().
     */
    public final void measureTabWidth() {
        tabLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabWidth = tabLayout.getMeasuredWidth();
    }

    /**
     * Returns null instead of throwing when the JSON cannot be mapped. showTasks then returns
     * early, leaving the pages as they were.
     */
    public final EkTaskListEntity parseTaskList(final String json) {
        EkTaskListEntity listEntity = null;
        try {
            listEntity = JsonUtils.fromJson(json, EkTaskListEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listEntity;
    }

    /**
     * When offline, no callback fires. The loading and fail views are left unchanged, and
     * tapLocked is cleared so a tap that set it before calling here can be retried.
     */
    public final void requestData(final String url, final Map<String, String> params, final int requestCode) {
        if (NetworkProbe.isNetworkAvailable(activity)) {
            requestWrapper.postWithParams(url, activity, params, requestCode, this);
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            FeatureFlags.tapLocked = false;
        }
    }

    /**
     * Types 1001, 1002 and 1003 go through the server: a 318 request returns a page address, and
     * the tap guard is applied when that reply arrives. Types 1, 3 and 7 launch local activities
     * at once, each behind the tap guard. Any other type does nothing.
     */
    public final void openCheckPoint(EkTaskEntity ekTaskEntity) {
        if (ekTaskEntity.getCheckPoint_type().equals("1001") || ekTaskEntity.getCheckPoint_type().equals("1002") || ekTaskEntity.getCheckPoint_type().equals("1003")) {
            Map<String, String> params = new HashMap<>();
            params.put("type", ekTaskEntity.getCheckPoint_type());
            requestData("https://api.learnapp.example/student/college/toh5", params, 318);
        } else if (ekTaskEntity.getCheckPoint_type().equals("1")) {
            // FeatureFlags.tapLocked is a shared tap guard. The first tap sets it and launches, and
            // later taps return until something clears it. It is cleared on network failure, on
            // the offline path in requestData, on the error branch of onSuccess, and on a
            // successful 320 reply.
            if (FeatureFlags.tapLocked) {
                return;
            } else {
                FeatureFlags.tapLocked = true;
            }
            // Sets a shared tracker field to a fixed tag just before the launched activity starts.
            ZhugeEventTracker.emptyText = "vip-007";
            Intent mapIntent = new Intent();
            mapIntent.setClass(activity, PartWordsMapAct.class);
            activity.startActivity(mapIntent);
        } else if (ekTaskEntity.getCheckPoint_type().equals("3")) {
            if (FeatureFlags.tapLocked) {
                return;
            } else {
                FeatureFlags.tapLocked = true;
            }
            ZhugeEventTracker.emptyText = "vip-007";
            Intent daliogueIntent = new Intent();
            daliogueIntent.setClass(activity, EkSelectTopicAndReadingAct.class);
            activity.startActivity(daliogueIntent);
        } else if (ekTaskEntity.getCheckPoint_type().equals("7")) {
            if (FeatureFlags.tapLocked) {
                return;
            } else {
                FeatureFlags.tapLocked = true;
            }
            ZhugeEventTracker.emptyText = "vip-007";
            Intent sentenceIntent = new Intent();
            sentenceIntent.setClass(activity, EkSelectConnectionBookActivity.class);
            activity.startActivity(sentenceIntent);
        }
    }

    /**
     * Clears both failure views before filling the lists. A non-empty development list is shown,
     * while an empty or null one shows the finished view instead.
     */
    public final void showTasks() {
        if (taskList == null) {
            return;
        }
        dailyFailView.setVisibility(View.GONE);
        developmentFailView.setVisibility(View.GONE);
        List<EkTaskEntity> dailyTasks = taskList.getDailyTasks();
        List<EkTaskEntity> developmentTasks = taskList.getDevelopmentTasks();
        // An empty or null daily list leaves the daily adapter as it was. After onStart cleared it
        // for a reload, that means an empty list with no empty view set here.
        if (dailyTasks != null && dailyTasks.size() > 0) {
            dailyAdapter.setTasks(dailyTasks);
            dailyListView.setAdapter(dailyAdapter);
        }
        if (developmentTasks != null && developmentTasks.size() > 0) {
            developmentAdapter.setTasks(developmentTasks);
            developmentListView.setAdapter(developmentAdapter);
        } else {
            developmentFinishView.setVisibility(View.VISIBLE);
            developmentListView.setEmptyView(developmentFinishView);
        }
    }

    /**
     * Shows both loading views for every request code. Only a 320 reload also hides the fail and
     * finished views and empties both adapters, so stale rows vanish while the list is reloading.
     */
    @Override
    public void onStart(int requestCode) {
        dailyLoadingView.setVisibility(View.VISIBLE);
        developmentLoadingView.setVisibility(View.VISIBLE);
        switch (requestCode) {
            case 320:
                dailyFailView.setVisibility(View.GONE);
                developmentFailView.setVisibility(View.GONE);
                developmentFinishView.setVisibility(View.GONE);

                dailyAdapter.setTasks(null);
                dailyListView.setAdapter(dailyAdapter);
                developmentAdapter.setTasks(null);
                developmentListView.setAdapter(developmentAdapter);
                break;
        }
    }

    /**
     * A reply for which AppHelper.isStatusOk returns true is handled as an error, with status and
     * reason taken from the parser's exceptions. Any other reply is handled as a success, and its
     * data field is dispatched by request code.
     */
    @Override
    public void onSuccess(String url, String result, int requestCode, long ms) {
        Logger2.debug("EkTaskDialog", "onSuccess: result------------------->" + result);
        String reason = "";
        int status = 0;
        if (AppHelper.isStatusOk(result)) {
            Logger2.debug("EkTaskDialog", "onSuccess: getStatus------------------->");
            // status and reason keep 0 and the empty string unless the parser throws. A JSON error
            // sets only a generic reason, while a StatusOneException supplies both status and
            // reason.
            try {
                EkwCommonJsonParser.parse(result);
            } catch (JSONException e) {
                reason = activity.getResources().getString(R.string.common_result_json_failure);
                e.printStackTrace();
            } catch (EkwCommonJsonParser.StatusOneException e) {
                status = e.intent;
                reason = e.reason;
                e.printStackTrace();
            }
            dailyLoadingView.setVisibility(View.GONE);
            developmentLoadingView.setVisibility(View.GONE);
            // For a 320 reply, both lists are emptied and the failure views become their empty
            // views, so each page shows its failure view with a refresh icon.
            switch (requestCode) {
                case 320:
                    dailyFailView.setVisibility(View.VISIBLE);
                    developmentFailView.setVisibility(View.VISIBLE);
                    developmentFinishView.setVisibility(View.GONE);

                    dailyAdapter.setTasks(null);
                    dailyListView.setAdapter(dailyAdapter);
                    dailyListView.setEmptyView(dailyFailView);
                    developmentAdapter.setTasks(null);
                    developmentListView.setAdapter(developmentAdapter);
                    developmentListView.setEmptyView(developmentFailView);
                    break;
                default:
                    // Status 10000 on a 318 or 319 reply resets the login and returns early. That
                    // skips clearing tapLocked and skips handleErrorResponse.
                    if (status == 10000) {
                        ToastUtils.showBottomToast(reason);
                        new LoginApiImp().resetLogin();
                        return;
                    }
            }
            // Reached for 320 replies and for 318 or 319 replies with a status other than 10000.
            // The error is passed on with whatever status and reason the parser produced.
            FeatureFlags.tapLocked = false;
            NetworkProbe.handleErrorResponse(status, reason);
        } else {
            dailyLoadingView.setVisibility(View.GONE);
            developmentLoadingView.setVisibility(View.GONE);
            // Every success branch reads only the data field of the reply, not the whole result
            // string.
            String data = AppHelper.parseDataField(result);
            switch (requestCode) {
                case 318:
                    // The check-point address arrives in the url key of the data. If data is not
                    // valid JSON, reason keeps the empty string it started with.
                    try {
                        reason = new JSONObject(data).optString("url", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The tap guard for types 1001 to 1003 sits here rather than in
                    // openCheckPoint. That way a repeated reply cannot launch the web page twice.
                    if (FeatureFlags.tapLocked) {
                        return;
                    } else {
                        FeatureFlags.tapLocked = true;
                    }

                    // Launches the web page with the received address, sets the newJsType flag,
                    // and then dismisses this dialog.
                    Intent mIntent = new Intent(activity, EkWordCheckPointWebAct.class);
                    mIntent.putExtra("url", reason);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("newJsType", true);
                    mIntent.putExtras(bundle);
                    activity.startActivity(mIntent);
                    dismiss();
                    break;
                case 319:
                    try {
                        // The analytics label depends on the page being viewed when the reply
                        // arrives: page 0 reports a daily task, any other page a development task.
                        if (currentPage == 0) {
                            ZhugeEventTracker.trackFilteredEvent("student_lanvifenCollege_getReward", new String[]{"taskType", "deviceType"}, new String[]{"日常任务", "app"});
                        } else {
                            ZhugeEventTracker.trackFilteredEvent("student_lanvifenCollege_getReward", new String[]{"taskType", "deviceType"}, new String[]{"成长任务", "app"});
                        }
                        JSONObject jsonObject = new JSONObject(data);
                        // Each reward amount stays 0 when its key is absent. For example,
                        // environment_num "5" with no reward_exp yields ekbean 5 and exp 0.
                        int ekbean = 0;
                        if (jsonObject.has("environment_num")) {
                            ekbean = ValueUtil.toInt(jsonObject.getString("environment_num"), 0);
                        }
                        int exp = 0;
                        if (jsonObject.has("reward_exp")) {
                            exp = ValueUtil.toInt(jsonObject.getString("reward_exp"), 0);
                        }
                        // Passes exp first and ekbean second, both as strings. The bonus animation
                        // on the next line takes them in the opposite order, ekbean then exp.
                        AppHelper.addEbeanExpAndFlowers(exp + "", ekbean + "", 0);
                        new ObtainBonusAnimDialog(activity, ekbean, exp, 0).show();
                        // tapLocked stays set after a claim. The reload started next clears it when
                        // its 320 reply or failure arrives. If anything above throws, the catch
                        // logs it and skips the reload.
                        FeatureFlags.taskRewardClaimed = true;
                        //reset request
                        requestData("https://api.learnapp.example/student/college/gettasklist", null, 320);
                    } catch (Exception e) {
                        Logger3.error("EkTaskDialog", "========e:" + e.toString());
                    }
                    break;
                case 320:
                    // The raw data is cached before it is parsed, so the constructor reads this
                    // same payload the next time the dialog opens.
                    FeatureFlags.tapLocked = false;
                    dataManager.replaceJson("EK_COLLEGE_TASK", data);
                    taskList = parseTaskList(data);
                    showTasks();
                    break;
            }
        }
    }

    /**
     * Both pages are inflated from the same layout, so each lookup below searches within its own
     * page view to tell the identically-IDed children apart.
     */
    public final void initPages() {
        ArrayList<View> pageViews = new ArrayList<>();
        pageViews.add(LayoutInflater.from(activity).inflate(R.layout.college_layout_task_list, null));
        pageViews.add(LayoutInflater.from(activity).inflate(R.layout.college_layout_task_list, null));

        TaskPagerAdapter pagerAdapter = new TaskPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TaskPageChangeListener());
        View dailyTaskPageView = pagerAdapter.getPageView(0);
        View developmentTaskPageView = pagerAdapter.getPageView(1);

        dailyLoadingView = dailyTaskPageView.findViewById(R.id.task_loading_view);
        dailyLoadingIcon = dailyTaskPageView.findViewById(R.id.loading_iv);
        dailyFailView = dailyTaskPageView.findViewById(R.id.task_load_fail_rl);
        dailyListView = dailyTaskPageView.findViewById(R.id.task_listview);
        developmentFinishView = developmentTaskPageView.findViewById(R.id.task_finish_rl);
        developmentLoadingView = developmentTaskPageView.findViewById(R.id.task_loading_view);
        developmentLoadingIcon = developmentTaskPageView.findViewById(R.id.loading_iv);
        developmentFailView = developmentTaskPageView.findViewById(R.id.task_load_fail_rl);
        ImageView developmentFailRefresh = developmentTaskPageView.findViewById(R.id.task_load_fail_iv);
        developmentListView = developmentTaskPageView.findViewById(R.id.task_listview);

        // Both refresh icons share one ID, so the click listener reloads the list whichever page's
        // icon is tapped.
        ImageView dailyFailRefresh = dailyTaskPageView.findViewById(R.id.task_load_fail_iv);
        dailyFailRefresh.setOnClickListener(clickListener);
        developmentFailRefresh.setOnClickListener(clickListener);

        dailyAdapter = new TaskAdapter();
        developmentAdapter = new TaskAdapter();
        // A single Animation instance is shared by both loading icons, so they rotate in step.
        if (dailyLoadingIcon != null && developmentLoadingIcon != null) {
            Animation rotaAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.widget_anim_icon_rorate);
            dailyLoadingIcon.setAnimation(rotaAnimation);
            developmentLoadingIcon.setAnimation(rotaAnimation);
        }
        // Shows the cached list loaded in the constructor, if it parsed.
        showTasks();
    }

    /**
     * Draws the selected tab fully opaque and the other at 0.8 alpha. Positions other than 0 and 1
     * change nothing, and an index error from a shorter list is caught and logged.
     */
    public final void highlightTab(final List<TextView> tabViews, final int currentTabPosition) {
        try {
            if (currentTabPosition == 0) {
                tabViews.get(0).setAlpha(1.0f);
                tabViews.get(1).setAlpha(0.8f);
            } else if (currentTabPosition == 1) {
                tabViews.get(0).setAlpha(0.8f);
                tabViews.get(1).setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same way for every request code. It clears the tap guard, hides the loading and
     * finished views, and shows both failure views as the empty views of the emptied lists.
     */
    @Override
    public void onFailure(String url, int requestCode, String what, int error, long delayMillis) {
        FeatureFlags.tapLocked = false;
        dailyFailView.setVisibility(View.VISIBLE);
        developmentFailView.setVisibility(View.VISIBLE);
        developmentFinishView.setVisibility(View.GONE);

        dailyLoadingView.setVisibility(View.GONE);
        developmentLoadingView.setVisibility(View.GONE);

        dailyAdapter.setTasks(null);
        dailyListView.setAdapter(dailyAdapter);
        dailyListView.setEmptyView(dailyFailView);
        developmentAdapter.setTasks(null);
        developmentListView.setAdapter(developmentAdapter);
        developmentListView.setEmptyView(developmentFailView);
    }

    @Override
    public void show() {
        // The tab row is measured only after super.show() has attached the dialog's window.
        super.show();
        measureTabWidth();
    }

    /**
     * Row adapter shared by both pages. A null task list counts as 0 rows, which is how the dialog
     * empties a page.
     */
    public class TaskAdapter extends BaseAdapter {

        public List<EkTaskEntity> tasks;

        public void setTasks(List<EkTaskEntity> tasks) {
            this.tasks = tasks;
        }

        @Override
        public int getCount() {
            return tasks == null ? 0 : tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through a view holder kept in the row's tag. The description gains the
         * progress in brackets when it is non-empty: description "X" with progress "1/3" becomes
         * "X(1/3)".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskViewHolder holder;
            if (convertView == null) {
                holder = new TaskViewHolder();
                convertView = View.inflate(activity, R.layout.college_item_dialog_task_layout, null);
                holder.descView = convertView.findViewById(R.id.item_task_des_tv);
                holder.progressView = convertView.findViewById(R.id.item_task_ed_tv);
                holder.expView = convertView.findViewById(R.id.item_task_exp_tv);
                holder.statusIcon = convertView.findViewById(R.id.item_task_status_iv);
                holder.statusText = convertView.findViewById(R.id.item_task_status_tv);
                holder.statusButton = convertView.findViewById(R.id.item_task_status_btn);
                convertView.setTag(holder);
            } else {
                holder = (TaskViewHolder) convertView.getTag();
            }
            EkTaskEntity task = tasks.get(position);
            if (!task.getTask_progress().equals("")) {
                String txt = task.getTask_des() + "(" + task.getTask_progress() + ")";
                holder.descView.setText(txt);
            } else {
                holder.descView.setText(task.getTask_des());
            }
            holder.progressView.setText("+" + task.getEnvironment_num());
            holder.expView.setText("+" + task.getTask_exp());
            // Recycled rows may have had these views hidden by an earlier task, so both are made
            // visible again before the zero checks run.
            holder.progressView.setVisibility(View.VISIBLE);
            holder.expView.setVisibility(View.VISIBLE);
            // An amount of "0" hides its label: the environment_num label is removed from the
            // layout, while the experience label turns invisible but keeps its space.
            if (task.getEnvironment_num().equals("0")) {
                holder.progressView.setVisibility(View.GONE);
            }
            holder.expView.setText("+" + task.getTask_exp());
            if (task.getTask_exp().equals("0")) {
                holder.expView.setVisibility(View.INVISIBLE);
            }
            // Status "1" shows the award state and status "2" the ended state. Any other status
            // shows the doing state when the check-point type is empty, or the go state when it is
            // not.
            String status = task.getTask_status();
            if ("1".equals(status)) {
                holder.statusIcon.clearColorFilter();
                holder.statusIcon.setImageResource(R.drawable.college_dialog_task_award_rectangle);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.college_color_FFB920));
                holder.statusText.setText(R.string.college_dialog_task_status_award);
                TouchAnimator.attachPressAnimation(holder.statusButton);
                // Each branch stores the bound task in the icon's tag, and the click listener
                // reads it back from there. This lets a recycled row act on the task it currently
                // shows.
                holder.statusIcon.setTag(task);
            } else if ("2".equals(status)) {
                holder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.college_color_FFFFFF));
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.college_color_ABB5BC));
                holder.statusText.setText(R.string.college_dialog_task_status_end);
                holder.statusIcon.clearAnimation();
                holder.statusIcon.setTag(task);
            } else if ("".equals(task.getCheckPoint_type())) {
                holder.statusIcon.clearColorFilter();
                holder.statusIcon.setImageResource(R.drawable.college_dialog_task_doing_rectangle);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.college_color_828E94));
                holder.statusText.setText(R.string.college_dialog_task_status_doing);
                holder.statusIcon.clearAnimation();
                holder.statusIcon.setTag(task);
            } else if (!"".equals(task.getCheckPoint_type())) {
                holder.statusIcon.clearColorFilter();
                holder.statusIcon.setImageResource(R.drawable.college_dialog_task_go_rectangle);
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.college_color_FFFFFF));
                holder.statusText.setText(R.string.college_dialog_task_status_go);
                TouchAnimator.attachPressAnimation(holder.statusButton);
                holder.statusIcon.setTag(task);
            }

            // A new listener is attached on every bind, replacing the one from the row's previous
            // task.
            holder.statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EkTaskEntity task = (EkTaskEntity) holder.statusIcon.getTag();
                    String status = task.getTask_status();
                    // Only status "1" claims a reward: it sets the tap guard and sends a 319
                    // request with the task_id. Ended tasks and tasks with an empty check-point
                    // type ignore the tap.
                    if ("1".equals(status)) {
                        if (FeatureFlags.tapLocked) {
                            return;
                        } else {
                            FeatureFlags.tapLocked = true;
                        }

                        ZhugeEventTracker.trackFlagEvent("student_lanvifenSchool_receiveReward", "receiveRewardClick");
                        Map<String, String> params = new HashMap<>();
                        params.put("task_id", task.getTask_id());
                        requestData("https://api.learnapp.example/student/college/getreward", params, 319);
                    } else if (!"2".equals(status) && !"".equals(task.getCheckPoint_type())) {
                        // 打开指定环节
                        openCheckPoint(task);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches one row's views. progressView shows the environment_num amount, and expView shows
         * the task's experience.
         */
        public class TaskViewHolder {
            public RelativeLayout statusButton;

            public TextView descView;

            public TextView statusText;

            public FontTextView progressView, expView;

            public ImageView statusIcon;
        }
    }

    public class TaskPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The slide distance is half the tab row plus an 18 dp margin. With tabWidth 400 and 54 px
         * for 18 dp, the offset is 254, so moving from page 0 to page 1 slides the icon from x 0
         * to x 254. Note that tabWidth / 2 is integer division.
         */
        @Override
        public void onPageSelected(int position) {
            float margin = ScreenUtil.dp2px(18.0f);
            float offset = (tabWidth / 2) + margin;
            Animation animation = new TranslateAnimation(offset * currentPage, offset * position, 0, 0);
            // currentPage is updated only after the animation is built from its old value, so the
            // slide starts from the previous tab.
            currentPage = position;
            animation.setDuration(200);
            // fillAfter keeps the icon at its end position, since the animation does not move the
            // view itself.
            animation.setFillAfter(true);
            dailyTabSelectIcon.startAnimation(animation);
            highlightTab(tabViews, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class TaskClickListener implements android.view.View.OnClickListener {

        /**
         * Handles the close icon, both tabs, and the refresh icons on both failure pages.
         * Selecting a tab only changes the pager, and the indicator moves through onPageSelected.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dialog_task_close_iv) {
                dismiss();
            } else if (id == R.id.dialog_dailytask_tv) {
                viewPager.setCurrentItem(0);
                ZhugeEventTracker.trackDeviceEvent("student_missionPopUp_dailyMission");
            } else if (id == R.id.dialog_developmenttask_tv) {
                viewPager.setCurrentItem(1);
                ZhugeEventTracker.trackDeviceEvent("student_missionPopUp_growthMission");
            } else if (id == R.id.task_load_fail_iv) {
                requestData("https://api.learnapp.example/student/college/gettasklist", null, 320);
            }
        }
    }

    /**
     * Serves a fixed list of pre-inflated pages and uses each page view as its own key. Pages are
     * never recreated, so the views the dialog holds from initPages stay the ones on screen.
     */
    public class TaskPagerAdapter extends PagerAdapter {

        public List<View> pages;

        public TaskPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        public View getPageView(int index) {
            return pages.get(index);
        }

        /**
         * Only detaches the page from the pager. The view object is kept in the list and can be
         * re-added later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ChildViewPager) container).removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Re-adds the same stored view for the position, and returns it as the key that
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ChildViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
