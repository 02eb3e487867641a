/*
 * Runs as a dialog-styled activity for the beginner task list. On every resume it requests the
 * list (code 143) and shows it through a TaskAdapter. Tapping a task with status "0" opens its
 * target and closes; status "1" posts a reward claim (code 182). On success, the claimed row is
 * updated in place, marked "2", and a bonus animation is shown. When every task reaches status 2
 * or above, an all-done message replaces the list. During each request a spinner and a
 * click-blocking overlay are shown. finish always returns whether all tasks are done to the
 * caller.
 */
package com.lanvifen.study.core.guide;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.GuideTaskListEntity;

import app.base.VipStatus;
import app.analytics.speech.ZhugeEventTracker;
import app.callback2.RequestListener2;
import app.homework.parse.HomeworkJsonParser;
import app.study.adapter.TaskAdapter;
import app.util2.ScreenUtil;
import app.util2.ToastUtils;
import app.json.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生端新手引导任务界面
 */
public class GuideTaskDialog extends StudyModuleBaseActivity implements RequestListener2 {

    public ImageView closeButton; //关闭按钮
    public TextView titleView; //标题
    public RecyclerView taskList;
    public View loadingView;
    public View preventClickLayout;
    public TextView hintView;
    public ImageView clearIcon;
    public List<GuideTaskListEntity> tasks;
    public Activity activity;
    /**
     * Set when a claim is sent, so the 182 response knows which row and task to mark done.
     */
    public int clickedPosition; //当前点击的列表位置

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.study_dialog_guide_task_list);
        initViews();
        bindCloseButton();
    }

    @Override
    public void applyImmersion() {
        //禁用基类沉浸式
    }

    /**
     * Every close path (close button, starting a task, empty list) passes through here, so the
     * caller always receives isTaskClear.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isTaskClear", isTasksClear());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
        // The exit transition is set after super.finish so it applies to this closing activity.
        overridePendingTransition(android.R.anim.fade_in, R.anim.study_guide_task_out);
    }

    public final void handleRequestError(int requestcode, String result) {
        setLoadingVisibility(View.GONE);
        // For a failed list request the error also shows in the hint area, since no list appears;
        // every failure also toasts.
        if (requestcode == 143) {
            hintView.setText(result);
            hintView.setVisibility(View.VISIBLE);
        }
        ToastUtils.showBottomToast(result);
    }

    @Override
    public void onReqSuccess(String result, int requestcode) {
        handleResponse(requestcode, result);
    }

    @Override
    public void onReqFailure(int errorCode, String result, int requestcode) {
        handleRequestError(requestcode, result);
    }

    public final void handleResponse(int requestcode, String result) {
        // Each response first hides the spinner and releases the click-blocking overlay.
        setLoadingVisibility(View.GONE);
        switch (requestcode) {
            case 182://领取奖励
                try {
                    JSONObject object = new JSONObject(result);
                    // The value is unused, but getInt throws when a key is missing, so a response
                    // without ekbean, exp or environment_num skips the whole row update.
                    object.getInt("ekbean");
                    int expReward = object.getInt("exp");
                    int environmentReward = object.getInt("environment_num");
                    HomeworkJsonParser.recordCode(String.valueOf(expReward), 0);
                    // The visible row is restyled directly instead of being rebound through the
                    // adapter.
                    TaskAdapter.TaskViewHolder holder = (TaskAdapter.TaskViewHolder) taskList.findViewHolderForLayoutPosition(clickedPosition);
                    holder.statusIcon.setColorFilter(activity.getResources().getColor(R.color.study_color_ffffff));
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.study_color_ABB5BC));
                    holder.statusText.setText(R.string.study_dialog_task_status_end);
                    holder.statusButton.setClickable(false);
                    // Status "2" counts as finished in isTasksClear.
                    tasks.get(clickedPosition).setStatus("2");
                    ObtainBonusAnimDialog dialog = new ObtainBonusAnimDialog(activity, environmentReward, expReward, 0);
                    // The all-done check waits until the bonus dialog is dismissed, so the two
                    // views do not overlap.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (isTasksClear()) {
                                showAllDone();
                            }
                        }
                    });
                    dialog.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 143://任务列表数据
                // The list and adapter are rebuilt on every resume, so statuses changed outside
                // this screen show up after returning.
                tasks = JsonUtils.parseList(result, GuideTaskListEntity.class);
                if (tasks == null || tasks.size() == 0) {
                    finish();
                }
                TaskAdapter adapter = new TaskAdapter(activity, tasks);
                taskList.setAdapter(adapter);
                adapter.setListener(new TaskAdapter.TaskClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Only "0" (open the task) and "1" (claim the reward) react; any other
                        // status ignores the tap.
                        if ("0".equals(tasks.get(position).getStatus())) {
                            ZhugeEventTracker.trackDeviceEvent("student_newbieTaskList_toDoMission");
                            String json = JsonUtils.toJson(tasks.get(position).getData());
                            OpenViewManager.openView(activity, json);
                            finish();
                        } else if ("1".equals(tasks.get(position).getStatus())) {
                            ZhugeEventTracker.trackDeviceEvent("student_newbieTaskList_getReward");
                            //领取奖励
                            HashMap<String, String> params = new HashMap<>();
                            params.put("biz", tasks.get(position).getBiz());
                            reqPostParams("https://mapi.learning.example/student/user/gettyroreward", params, 182, GuideTaskDialog.this, false);
                            clickedPosition = position;
                            // The overlay becomes clickable here, swallowing further taps until
                            // the claim response arrives.
                            setLoadingVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
        }
    }

    public final void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void initViews() {
        closeButton = findViewById(R.id.iv_close_guide_tasks);
        titleView = findViewById(R.id.tv_task_title2);
        taskList = findViewById(R.id.rv_guide_task_list);
        loadingView = findViewById(R.id.iv_guide_task_loading);
        preventClickLayout = findViewById(R.id.layout_prevent_click);
        // The empty listener makes the overlay consume touches whenever setLoadingVisibility makes
        // it clickable.
        preventClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        hintView = findViewById(R.id.tv_guide_task_hint);
        clearIcon = findViewById(R.id.iv_guide_task_clear);
        // Spins the loading icon once every 900 ms at a constant speed, forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360f);
        animator.setDuration(900);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        taskList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        Window dialogWindow = getWindow();
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Integer division runs first. For example, a 1080-wide screen gives 1080/13=83, then
        // 83*12=996. A 1920-tall screen gives 1920/5=384, then 384*4=1536.
        p.width = ScreenUtil.getScreenWidth()/13*12;
        p.height = (ScreenUtil.getScreenHeight() / 5 * 4);
        dialogWindow.setWindowAnimations(R.style.study_guide_task_dialog_anim); // 添加动画
        // The title text depends on the user's VIP status.
        if (new VipStatus().isCloudVip()) {
            titleView.setText(R.string.study_dialog_task_title2_B);
        } else {
            titleView.setText(R.string.study_dialog_task_title2_C);
        }
    }

    public final void setLoadingVisibility(int visibility) {
        loadingView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            preventClickLayout.setClickable(true);
        } else {
            preventClickLayout.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on resume refreshes task statuses after the user returns from a started task.
        reqPostParams("https://mapi.learning.example/student/user/gettyrotask", null, 143, this, false);
    }

    /**
     * A null or empty list counts as not done. Otherwise any status below 2 makes it false; for
     * example, statuses "2","1" give false. Statuses must be numeric strings, or Integer.valueOf
     * throws.
     */
    public boolean isTasksClear() {
        if (tasks == null) {
            return false;
        }
        if (tasks.size() == 0) {
            return false;
        }
        boolean isClear = true;
        for (GuideTaskListEntity task : tasks) {
            if (Integer.valueOf(task.getStatus()) < 2) {
                isClear = false;
                break;
            }
        }
        return isClear;
    }

    public final void showAllDone() {
        // Hides the list and shows the congratulation text and icon in its place.
        taskList.setVisibility(View.GONE);
        hintView.setText("恭喜你！\n完成所有新手任务啦~");
        hintView.setVisibility(View.VISIBLE);
        clearIcon.setVisibility(View.VISIBLE);
    }

}
