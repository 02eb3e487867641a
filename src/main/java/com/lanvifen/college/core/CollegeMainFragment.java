/*
 * Builds the college home screen from an index JSON. setupData shows the cached copy from the
 * local part store at once, and onResume requests a fresh index and the activation state. Each
 * request carries an integer flag that routes its response through onReqSuccess: 320 saves and
 * redraws the index, 318 opens a web checkpoint at the returned url, and 319 credits a claimed
 * reward and refetches the index. refreshUi fills the task card and the word checkpoint list from
 * mainEntity. Both click listeners turn taps into activity launches or those requests, guarded by
 * the shared static FeatureFlags.tapLocked.
 */
package com.lanvifen.college.core;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.college.core.activity.EkSelectConnectionBookActivity;
import com.lanvifen.college.core.activity.EkSelectTopicAndReadingAct;
import com.lanvifen.college.core.activity.EkWordCheckPointWebAct;
import com.lanvifen.college.core.activity.PartWordsMapAct;
import com.lanvifen.college.core.customview.RoundRectView;
import com.lanvifen.college.core.customview.TutorScrollView;
import com.lanvifen.college.core.db.dao.LanvifenCollegePartDao;
import com.lanvifen.college.core.entity.EkMainEntity;
import com.lanvifen.college.core.entity.EkTaskEntity;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.httpplus.NetworkRequestWrapper;
import com.lanvifen.imageloader.ImageLoaderManager;

import app.analytics.speech.ZhugeEventTracker;
import app.base.AppHelper;
import app.speech.download.NetworkProbe;
import app.ui.fragment.BaseNetworkFragment;
import app.common.college.module.config.ConfigHolder;
import app.dialog2.TaskDialog;
import app.college.flags.FeatureFlags;
import app.common.request.listener.RequestListener;
import app.callback2.ResultListener2;
import app.json.JsonUtils;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The route path lets the router library find and create this fragment by that string instead of
 * by class.
 */
@Route(path = "/collegeCore/ui_collegeMain")
public class CollegeMainFragment extends BaseNetworkFragment implements RequestListener, TutorScrollView.ScrollViewListener {

    /**
     * Reports scroll offsets back to this fragment through onScrollChanged2, which fades the title
     * background in and out.
     */
    public TutorScrollView scrollView;

    public RelativeLayout titleBgLayout;

    //大卡片
    public ImageView taskDesIv;

    public TextView taskDesTv;
    public TextView taskEdTv;
    public TextView taskExpTv;
    public TextView goTaskTv;
    public LinearLayout taskRewardLayout;
    public ImageView taskFinishIv;
    public TextView taskFinishTv;
    public TextView taskBtnIv;


    public RecyclerView checkPointRecycler;

    //小卡片

    public View selfStudyView;

    //卡片
    public RoundRectView partWordsCard;

    public RoundRectView partReadCard;


    public RoundRectView sentenceCard;

    /**
     * Parsed index data. It is null until a cache entry or response parses, and refreshUi does
     * nothing while it is null. Its nullness also decides whether each index refetch shows a
     * progress dialog, so the dialog appears only when nothing is on screen yet.
     */
    public EkMainEntity mainEntity;

    public TextView selfStudyNumText;
    public LottieAnimationView guideArrowView;
    public RelativeLayout guideLayout;
    public TextView guideWordText;
    public ImageView guideCloseIv;

    /**
     * The same list instance that is handed to the adapter. WordItemClickListener reads checkpoint
     * types from it by adapter position, so it has to match what the adapter is showing.
     */
    public List<EkMainEntity.EkWordCheckPointEntity> wordCheckPoints;


    /**
     * Local store that keeps the raw index JSON under the EK_COLLEGE_INDEX key between launches.
     */
    public LanvifenCollegePartDao partDao;
    public WordCheckPointAdapter wordAdapter;

    public boolean adapterBound = false;//决定用setAdapter还是notifyDataSetChanged
    public boolean isCreated;//Fragment是否创建
    /**
     * The first task of the latest index, assigned in refreshUi. startTaskAction and the reward
     * click both read it, so it is only set once a non-empty task list has been displayed.
     */
    public EkTaskEntity taskEntity;
    public String cachedIndexJson;

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void onResume() {
        // tapLocked blocks a second activity launch while one is already opening. It is cleared
        // here, when the user returns to this screen, and in onReqFailure.
        super.onResume();
        FeatureFlags.tapLocked = false;

        // Show loading only if no cached data is displayed.
        sendRequest("https://mapi.school.example/student/college/getcollegeindex", new String[]{}, new String[]{}, 320,
                mainEntity == null);
        // Runs alongside the index request and does not depend on it; its result only toggles the
        // guide arrow and the guide card.
        requestCollegeStatus();

    }

    /**
     * Posts the current uid and reads ekCollege from the response. Its data field holds JSON as a
     * string, so it is parsed a second time. A missing ekCollege throws a JSONException that is
     * caught, and a network failure is ignored, so in both cases the guide views keep their
     * current state.
     */
    public final void requestCollegeStatus() {
        NetworkRequestWrapper hp = new NetworkRequestWrapper(hostActivity);
        String userId = UserInfoManager.getInstance().getUid();
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        hp.postWithParams("https://mapi.school.example/student/college/doselfstudy", this, params, 304, new ResultListener2() {
            @Override
            public void onSuccess(String url, String response, int iCode, long tag) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The data field is a string, not an object, which is why it is read with
                    // getString and fed into a new JSONObject.
                    if (object.has("data")) {
                        String data = object.getString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        String ekCollege = jsonObject.getString("ekCollege");
                        if ("1".equals(ekCollege)) {
                            //待激活-显示迷你图标
                            checkGuideState();
                            ZhugeEventTracker.trackEventWithExtras("student_lanvifenSchool_activeState ", new String[]{"activeState"}, new String[]{"待激活"});
                        } else {
                            ZhugeEventTracker.trackEventWithExtras("student_lanvifenSchool_activeState ", new String[]{"activeState"}, new String[]{"已激活"});
                            //已激活，隐藏迷你图标
                            guideArrowView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, int iCode, String msg, int iOriginLevel, long tag) {
            }

            @Override
            public void onStart(int tag) {

            }
        });
    }

    /**
     * 解析主页面数据
     */
    public EkMainEntity parseMainEntity(String json) {
        EkMainEntity entity = null;
        try {
            entity = JsonUtils.fromJson(json, EkMainEntity.class);
            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;

    }

    /**
     * Uses the fragment itself as the listener, so every result comes back to onReqSuccess or
     * onReqFailure tagged with requestFlag. params and values are parallel arrays of field names
     * and field values.
     */
    public final void sendRequest(String url, String[] params, String[] values, int requestFlag, boolean showProgressDialog) {
        requestPostParams(url, params, values, requestFlag, this, showProgressDialog);
    }

    @Override
    public void setupData() {
        super.setupData();
        wordAdapter = new WordCheckPointAdapter();
        partDao = new LanvifenCollegePartDao(hostActivity);
        cachedIndexJson = partDao.getPartString("EK_COLLEGE_INDEX");
        mainEntity = parseMainEntity(cachedIndexJson);
        refreshUi();
    }

    @Override
    public void onScrollChanged2(View who, int l, int t, int oldl, int oldt) {
        titleBgLayout.setVisibility(View.VISIBLE);
        titleBgLayout.setClickable(true);
        int y = t;
        if (y > 60) {
            if (y < 300) {
                titleBgLayout.setAlpha(1 - ((300F - y) / 300F));
            } else {
                titleBgLayout.setAlpha(1);
            }
        } else {
            titleBgLayout.setAlpha(0);
        }
    }

    @Override
    public void onReqSuccess(String result, int requestFlag) {
        Logger2.debug("CollegeMainFragment", "onReqSuccess: result--------------------------------->" + result);
        switch (requestFlag) {
            case 320: {
                // Cache raw JSON so next launch can show data instantly
                partDao.savePart("EK_COLLEGE_INDEX", result);
                // The body is cached before it is parsed, so a body that does not parse still
                // replaces the cache. mainEntity then becomes null, and refreshUi leaves the
                // previous views unchanged.
                mainEntity = parseMainEntity(result);
                refreshUi();
                break;
            }
            case 318: {
                // url stays empty if the body is not JSON or has no url field, and the activity is
                // still launched with that empty value.
                String url = "";
                try {
                    JSONObject object = new JSONObject(result);
                    url = object.optString("url", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The lock is checked after the response arrives, so a second 318 response while a
                // checkpoint is opening is dropped. onResume or onReqFailure releases it.
                if (FeatureFlags.tapLocked) {
                    return;
                }
                FeatureFlags.tapLocked = true;
                Intent intent = new Intent(hostActivity, EkWordCheckPointWebAct.class);
                intent.putExtra("url", url);
                // newJsType goes in a separate Bundle that putExtras merges into the intent next
                // to url.
                Bundle extras = new Bundle();
                extras.putBoolean("newJsType", true);
                intent.putExtras(extras);
                startActivity(intent);
            }
            break;
            case 319: {
                try {
                    ZhugeEventTracker.trackEventWithExtras("student_lanvifenCollege_getReward", new String[]{"taskType", "deviceType"}, new String[]{"日常任务", "app"});
                    JSONObject object = new JSONObject(result);
                    // A missing field or an unparsable number both fall back to 0. For example,
                    // environment_num "5" and reward_exp "20" add 20 exp and 5 environment points
                    // and show the bonus dialog with those values.
                    int envNum = object.has("environment_num") ? ValueUtil.toInt(object.getString("environment_num"), 0) : 0;
                    int exp = object.has("reward_exp") ? ValueUtil.toInt(object.getString("reward_exp"), 0) : 0;
                    AppHelper.addEbeanExpAndFlowers(exp + "", envNum + "", 0);
                    //中奖弹窗
                    new ObtainBonusAnimDialog(appCompatActivity, envNum, exp, 0).show();
                    // The index is refetched so that refreshUi redraws the task card from the
                    // server's post-claim data.
                    sendRequest("https://mapi.school.example/student/college/getcollegeindex", new String[]{}, new String[]{}, 320,
                            mainEntity == null);

                } catch (Exception e) {
                    // An exception anywhere in this block skips all the steps after it, including
                    // the refetch, and is only logged.
                    Logger3.error("CollegeMainFragment", "========e:" + e.toString());
                }
            }
            break;
        }
    }

    @Override
    public void onReqFailure(int iCode, String msg, int requestFlag) {
        FeatureFlags.tapLocked = false;
        NetworkProbe.handleErrorResponse(iCode, msg);
    }


    /**
     * Dispatches on the checkpoint type of taskEntity, which must already be set by refreshUi.
     * Types 1001 to 1003 go through request 318 and open only when its response arrives, so the
     * tap lock is checked in that handler rather than here. Types 1, 3 and 7 launch native
     * activities straight away under the lock. Any other type does nothing.
     */
    public final void startTaskAction() {

        if (taskEntity.getCheckPoint_type().equals("1001") || taskEntity.getCheckPoint_type().equals("1002") || taskEntity.getCheckPoint_type().equals("1003")) {
            //单词闯关
            sendRequest("https://mapi.school.example/student/college/toh5", new String[]{"type"}, new String[]{taskEntity.getCheckPoint_type()}, 318, true);
            return;
        }

        if (taskEntity.getCheckPoint_type().equals("1")) {
            if (FeatureFlags.tapLocked) {
                return;
            }
            FeatureFlags.tapLocked = true;
            //词汇打卡
            Intent intent = new Intent();
            intent.setClass(hostActivity, PartWordsMapAct.class);
            startActivity(intent);
            return;
        }
        if (taskEntity.getCheckPoint_type().equals("3")) {
            if (FeatureFlags.tapLocked) {
                return;
            }
            FeatureFlags.tapLocked = true;
            //长阅读
            Intent intent = new Intent();
            intent.setClass(hostActivity, EkSelectTopicAndReadingAct.class);
            startActivity(intent);
            return;
        }
        if (taskEntity.getCheckPoint_type().equals("7")) {
            if (FeatureFlags.tapLocked) {
                return;
            }
            FeatureFlags.tapLocked = true;
            //句子连连看
            Intent intent = new Intent();
            intent.setClass(hostActivity, EkSelectConnectionBookActivity.class);
            startActivity(intent);
            return;
        }
    }

    @Override
    public void initView() {
        super.initView();
        titleBgLayout = findViewById(R.id.title_bg);
        scrollView = findViewById(R.id.nestedScrollview);

        //大卡片
        taskDesIv = findViewById(R.id.ek_main_task_des_iv);
        taskDesTv = findViewById(R.id.ek_main_task_des_tv);
        taskEdTv = findViewById(R.id.ek_main_task_ed_tv);
        taskExpTv = findViewById(R.id.ek_main_task_exp_tv);
        goTaskTv = findViewById(R.id.ek_main_go_task_tv);
        taskRewardLayout = findViewById(R.id.ek_main_go_task_reward_ll);
        taskFinishIv = findViewById(R.id.ek_main_task_finish_iv);
        taskFinishTv = findViewById(R.id.ek_main_task_finish_tv);
        taskBtnIv = findViewById(R.id.ek_main_task_btn_iv);
        TouchAnimator.attachPressAnimation(taskRewardLayout);
        TouchAnimator.attachPressAnimation(goTaskTv);

        checkPointRecycler = findViewById(R.id.ek_word_checkpoint_rv);
        // Vertical scrolling is turned off so the list moves with the enclosing scroll view
        // instead of scrolling on its own.
        checkPointRecycler.setLayoutManager(new LinearLayoutManager(hostActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        //小卡片
        selfStudyView = findViewById(R.id.ek_self_study_view);

        //卡片
        partWordsCard = findViewById(R.id.ek_part_words_iv);
        partReadCard = findViewById(R.id.ek_part_read_iv);
        sentenceCard = findViewById(R.id.ek_part_sentence_connection_iv);
        selfStudyNumText = findViewById(R.id.ek_specia_selfstudy_num_tv);

        partWordsCard.setType(1);
        partReadCard.setType(1);
        sentenceCard.setType(1);

        // Has to run after the three cards are bound, because it edits their layout params.
        resizeCards();

        // The live data can have no value yet; in that case the self-study card stays visible.
        UserInfoEntity userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        if (userInfo != null) {
            String school_period = userInfo.getSchool_period();
            if (school_period.equals("school_primary") || school_period.equals("school_high")) {
                selfStudyView.setVisibility(View.GONE);
            }
        }
        MainClickListener clickListener = new MainClickListener();
        goTaskTv.setOnClickListener(clickListener);
        taskRewardLayout.setOnClickListener(clickListener);
        taskBtnIv.setOnClickListener(clickListener);

        partWordsCard.setOnClickListener(clickListener);
        partReadCard.setOnClickListener(clickListener);
        sentenceCard.setOnClickListener(clickListener);

        scrollView.setScrollViewListener(this);

        // Guide views are bound last; both start hidden until the activation status response
        // decides what to show.
        bindGuideViews();
    }

    /**
     * On screens narrower than 720 the guide text drops to 12sp. The close icon slides the card
     * out, and the arrow slides it back in and logs a click event.
     */
    public final void bindGuideViews() {
        guideWordText = findViewById(R.id.tv_guide_word);
        if (ScreenUtil.getScreenWidth() < 720) {
            guideWordText.setTextSize(12);
        }
        guideArrowView = findViewById(R.id.iv_guide_right);
        guideLayout = findViewById(R.id.rl_guide_word);
        guideCloseIv = findViewById(R.id.iv_guide_close);

        guideArrowView.setVisibility(View.GONE);
        guideLayout.setVisibility(View.GONE);
        guideCloseIv.setOnClickListener(v -> hideGuideAnimation());

        guideArrowView.setOnClickListener(v -> {
            showGuideAnimation();
            ZhugeEventTracker.trackPlainEvent("student_lanvifenSchool_minieClick ");

        });
    }

    /**
     * On the first visit the full card is shown, and only then is the flag recorded. That order
     * matters because showGuideAnimation reads the flag to pick the first-visit text. On later
     * visits the arrow appears only while the card is not showing, so the two never compete.
     */
    public final void checkGuideState() {
        if (!ConfigHolder.getInstance().isGuideShown()) {
            //第一次进来，引导页显示
            showGuideAnimation();
            ConfigHolder.getInstance().setGuideShown(true);
        } else {
            if (guideLayout.getVisibility() != View.VISIBLE) {//引导页未显示
                // 显示小箭头
                guideArrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the first-time or normal text from the same flag, then slides the card in from one
     * screen width to the right over 500 ms. The anticipate-overshoot interpolator makes it swing
     * past its rest position before settling.
     */
    public final void showGuideAnimation() {
        //隐藏箭头，显示引导卡片
        guideArrowView.setVisibility(View.GONE);
        if (!ConfigHolder.getInstance().isGuideShown()) {
            guideWordText.setText(getString(R.string.college_guide_first));
        } else {
            guideWordText.setText(getString(R.string.college_guide_normal));
        }
        guideLayout.setVisibility(View.VISIBLE);
        int screenWidth = appCompatActivity.getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(guideLayout, "translationX", screenWidth, 0f)
                .setDuration(500);
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.start();
    }

    /**
     * The card stays VISIBLE while it slides one screen width off to the right, and afterwards it
     * remains VISIBLE off-screen; onPause is what sets it GONE. The 500 ms delay matches the
     * animation, so the arrow appears as the card leaves.
     */
    public final void hideGuideAnimation() {
        guideLayout.setVisibility(View.VISIBLE);
        final int screenWidth = appCompatActivity.getResources().getDisplayMetrics().widthPixels;
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(guideLayout, "translationX", 0f, screenWidth)
                .setDuration(500);
        animator.start();
        guideLayout.postDelayed(() -> {
            //动画结束，显示小箭头
            guideArrowView.setVisibility(View.VISIBLE);
        }, 500);
    }

    /**
     * Three equal cards share 80.25% of the screen width, with height 1.454 times the width. On a
     * 1080 screen w = (int)(866.7/3) = 288 and h = (int)418.75 = 418. From 1536 up they share
     * 48.25% at a 1.364 ratio, so 1536 gives w = 247 and h = 336.
     */
    public final void resizeCards() {
        int w = (int) ((ScreenUtil.getScreenWidth() * 0.8025) / 3);
        int h = (int) (w * 1.454);
        if (ScreenUtil.getScreenWidth() >= 1536) {
            w = (int) ((ScreenUtil.getScreenWidth() * 0.4825) / 3);
            h = (int) (w * 1.364);
        }
        ViewGroup.LayoutParams params;
        params = partWordsCard.getLayoutParams();
        params.width = w;
        params.height = h;
        partWordsCard.setLayoutParams(params);

        params = partReadCard.getLayoutParams();
        params.width = w;
        params.height = h;
        partReadCard.setLayoutParams(params);

        params = sentenceCard.getLayoutParams();
        params.width = w;
        params.height = h;
        sentenceCard.setLayoutParams(params);
    }

    /**
     * Only the first task is shown. When its progress is non-empty it is appended in parentheses,
     * so "Read" with "1/3" becomes "Read(1/3)". A status of "1" shows the reward button and hides
     * go-task; any other status does the reverse. An empty or null list shows the finished views
     * instead.
     */
    public final void refreshUi() {
        if (mainEntity == null) {
            return;
        }
        selfStudyNumText.setText(String.format(appCompatActivity.getResources().getString(R.string.college_ek_specia_selfstudy_num), mainEntity.getSpecia_selfstudy()));

        //任务中心
        List<EkTaskEntity> taskList = mainEntity.getTask();
        if (taskList != null && taskList.size() > 0) {
            taskDesTv.setVisibility(View.VISIBLE);
            taskDesIv.setVisibility(View.VISIBLE);
            taskEdTv.setVisibility(View.VISIBLE);
            taskExpTv.setVisibility(View.VISIBLE);
            taskFinishIv.setVisibility(View.GONE);
            taskFinishTv.setVisibility(View.GONE);
            taskEntity = taskList.get(0);
            if (!taskEntity.getTask_progress().equals("")) {
                String des = taskEntity.getTask_des() + "(" + taskEntity.getTask_progress() + ")";
                taskDesTv.setText(des);
            } else {
                taskDesTv.setText(taskEntity.getTask_des());
            }
            taskEdTv.setText(String.format("环保值 +%s", taskEntity.getEnvironment_num()));
            // An environment value of exactly "0" hides that line, so a task worth only exp shows
            // one reward.
            if (taskEntity.getEnvironment_num().equals("0")) {
                taskEdTv.setVisibility(View.GONE);
            }
            taskExpTv.setText(String.format("经验 +%s", taskEntity.getTask_exp()));

            Log.e("CollegeMainFragment", "initData: taskEntity.getTask_status() " + taskEntity.getTask_status());

            if ("1".equals(taskEntity.getTask_status())) {
                // Animations on both buttons are cleared before their visibility is switched, in
                // every branch.
                goTaskTv.clearAnimation();
                taskRewardLayout.clearAnimation();
                taskRewardLayout.setVisibility(View.VISIBLE);
                goTaskTv.setVisibility(View.GONE);
                Log.e("CollegeMainFragment", "initData: -------奖励------>");
            } else {
                goTaskTv.clearAnimation();
                taskRewardLayout.clearAnimation();
                taskRewardLayout.setVisibility(View.GONE);
                goTaskTv.setVisibility(View.VISIBLE);

                Log.e("CollegeMainFragment", "initData: -------任务------>");
            }
        } else {
            goTaskTv.clearAnimation();
            taskRewardLayout.clearAnimation();
            taskDesTv.setVisibility(View.GONE);
            taskDesIv.setVisibility(View.GONE);
            taskEdTv.setVisibility(View.GONE);
            taskExpTv.setVisibility(View.GONE);
            goTaskTv.setVisibility(View.GONE);
            taskRewardLayout.setVisibility(View.GONE);
            taskFinishIv.setVisibility(View.VISIBLE);
            taskFinishTv.setVisibility(View.VISIBLE);
        }
        //单词闯关
        wordCheckPoints = mainEntity.getWord_checkPoint();
        // A null or empty checkpoint list leaves the adapter holding its previous items. The
        // listener is set before setAdapter because each view holder copies the listener when it
        // is created. setAdapter runs only once, and later refreshes just notify.
        if (wordCheckPoints != null && wordCheckPoints.size() > 0) {
            wordAdapter.setCheckPoints(wordCheckPoints);
            wordAdapter.setItemClickListener(new WordItemClickListener());
            if (adapterBound) {
                wordAdapter.notifyDataSetChanged();
            } else {
                checkPointRecycler.setAdapter(wordAdapter);
                adapterBound = true;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCreated = false;
    }

    /**
     * One listener serves six views, dispatched by view id. The three part cards check and set the
     * shared tap lock, log an event and set the tracker's emptyText field before launching their
     * activity. The go-task, more-tasks and reward buttons delegate to startTaskAction, a
     * TaskDialog and request 319.
     */
    public class MainClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.ek_part_words_iv) {
                if (FeatureFlags.tapLocked) {
                    return;
                }
                ZhugeEventTracker.trackDeviceEvent("student_lanvifenCollege_word");
                FeatureFlags.tapLocked = true;
                ZhugeEventTracker.emptyText = "vip-007";
                Intent intent = new Intent();
                intent.setClass(hostActivity, PartWordsMapAct.class);
                startActivity(intent);

            } else if (viewId == R.id.ek_part_read_iv) {
                if (FeatureFlags.tapLocked) {
                    return;
                }
                ZhugeEventTracker.trackDeviceEvent("student_lanvifenCollege_reading");
                FeatureFlags.tapLocked = true;
                ZhugeEventTracker.emptyText = "vip-007";
                Intent intent = new Intent();
                intent.setClass(hostActivity, EkSelectTopicAndReadingAct.class);
                startActivity(intent);
            } else if (viewId == R.id.ek_part_sentence_connection_iv) {
                if (FeatureFlags.tapLocked) {
                    return;
                }
                ZhugeEventTracker.trackDeviceEvent("student_lanvifenCollege_sentence");
                FeatureFlags.tapLocked = true;
                ZhugeEventTracker.emptyText = "vip-007";
                Intent intent = new Intent();
                intent.setClass(hostActivity, EkSelectConnectionBookActivity.class);
                startActivity(intent);
            } else if (viewId == R.id.ek_main_go_task_tv) {
                ZhugeEventTracker.trackFlagEvent("student_lanvifenSchool_doTask", "doTaskClick");
                ZhugeEventTracker.trackDeviceEvent("student_missionPopUp_toDoMission");
                startTaskAction();
            } else if (viewId == R.id.ek_main_task_btn_iv) {
                ZhugeEventTracker.trackDeviceEvent("student_lanvifenCollege_moreMission");
                if (!isCreated) {
                    return;
                }
                // The dismiss listener refreshes the index only if the dialog raised
                // FeatureFlags.taskRewardClaimed while it was open.
                TaskDialog dialog = new TaskDialog(appCompatActivity);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // taskRewardClaimed is cleared before the refetch, so each time it is raised the
                        // index is refreshed once on dismiss.
                        if (FeatureFlags.taskRewardClaimed) {
                            FeatureFlags.taskRewardClaimed = false;
                            sendRequest("https://mapi.school.example/student/college/getcollegeindex", new String[]{}, new String[]{}, 320,
                                    mainEntity == null);
                        }
                    }
                });
                if (isCreated) {
                    dialog.show();
                }
            } else if (viewId == R.id.ek_main_go_task_reward_ll) {
                ZhugeEventTracker.trackDeviceEvent("student_missionPopUp_getRewards");
                ZhugeEventTracker.trackFlagEvent("student_lanvifenSchool_receiveReward", "receiveRewardClick");
                // Sends the id of the task currently shown; case 319 in onReqSuccess handles the
                // reply.
                sendRequest("https://mapi.school.example/student/college/getreward", new String[]{"task_id"}, new String[]{
                        taskEntity.getTask_id()
                }, 319, true);
            }
        }
    }

    /**
     * Renders word checkpoints from a list set by setCheckPoints. getItemCount dereferences that
     * list, so refreshUi sets it before the adapter is attached. Each row's background and text
     * color come from getItemStyle.
     */
    public class WordCheckPointAdapter extends RecyclerView.Adapter<WordCheckPointAdapter.WordCheckPointViewHolder> {

        public List<EkMainEntity.EkWordCheckPointEntity> checkPoints;
        public OnWordItemClickListener itemClickListener;

        @Override
        public WordCheckPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(hostActivity)
                    .inflate(R.layout.college_item_ek_mian_wordcheckpoint, parent, false);
            return new WordCheckPointViewHolder(view, itemClickListener);
        }

        @Override
        public void onBindViewHolder(WordCheckPointViewHolder holder, int position) {
            EkMainEntity.EkWordCheckPointEntity entity = checkPoints.get(position);
            holder.nameText.setText(entity.getWord_checkPoint_name());
            // Progress renders with a leading space as " progress/total", for example " 3/20".
            holder.progressText.setText(String.format(" %s/%s",
                    entity.getWord_checkPoint_progress(),
                    entity.getWord_checkPoint_total()));
            // items[0] is a drawable resource id used as the image loader's third argument, and
            // items[1] is a resolved color int applied to both texts.
            int[] items = getItemStyle(position);
            ImageLoaderManager.getInstance()
                    .loadImage(holder.bgImage, entity.getWord_checkPoint_img(), items[0]);
            holder.nameText.setTextColor(items[1]);
            holder.progressText.setTextColor(items[1]);
        }

        @Override
        public int getItemCount() {
            return checkPoints.size();
        }

        public void setItemClickListener(OnWordItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setCheckPoints(List<EkMainEntity.EkWordCheckPointEntity> checkPoints) {
            this.checkPoints = checkPoints;
        }

        /**
         * Starts from the first style as a default. Types 1001, 1002 and 1003 map to the first,
         * second and third style. Any other type cycles by position % 3, so position 4 gets the
         * second style. The default covers nothing extra, because position % 3 is never negative
         * for adapter positions.
         */
        public final int[] getItemStyle(int position) {
            int[] res = new int[2];
            res[0] = R.drawable.college_word_checkpoint_one_iv;
            res[1] = appCompatActivity
                    .getResources()
                    .getColor(R.color.college_color_8C77EB);

            String type = checkPoints.get(position).getWord_checkPoint_type();

            if ("1001".equals(type)) {
                res[0] = R.drawable.college_word_checkpoint_one_iv;
                res[1] = appCompatActivity
                        .getResources()
                        .getColor(R.color.college_color_8C77EB);
            } else if ("1002".equals(type)) {
                res[0] = R.drawable.college_word_checkpoint_two_iv;
                res[1] = appCompatActivity
                        .getResources()
                        .getColor(R.color.college_color_2EBEC0);
            } else if ("1003".equals(type)) {
                res[0] = R.drawable.college_word_checkpoint_three_iv;
                res[1] = appCompatActivity
                        .getResources()
                        .getColor(R.color.college_color_E08540);
            } else {
                switch (position % 3) {
                    case 0:
                        res[0] = R.drawable.college_word_checkpoint_one_iv;
                        res[1] = appCompatActivity
                                .getResources()
                                .getColor(R.color.college_color_8C77EB);
                        break;
                    case 1:
                        res[0] = R.drawable.college_word_checkpoint_two_iv;
                        res[1] = appCompatActivity
                                .getResources()
                                .getColor(R.color.college_color_2EBEC0);
                        break;
                    case 2:
                        res[0] = R.drawable.college_word_checkpoint_three_iv;
                        res[1] = appCompatActivity
                                .getResources()
                                .getColor(R.color.college_color_E08540);
                        break;
                }
            }

            return res;
        }

        /**
         * Each holder keeps the listener it was given at creation and reports clicks with
         * getLayoutPosition, the row's current place in the layout.
         */
        public class WordCheckPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public OnWordItemClickListener clickListener;
            public ImageView bgImage;
            public TextView nameText;
            public TextView progressText;

            public WordCheckPointViewHolder(View itemView, OnWordItemClickListener listener) {
                super(itemView);
                nameText = itemView.findViewById(R.id.word_checkpoint_name_tv);
                progressText = itemView.findViewById(R.id.word_checkpoint_pro_tv);
                bgImage = itemView.findViewById(R.id.word_checkpoint_bg_iv);
                clickListener = listener;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }

    }

    /**
     * Looks up the tapped checkpoint's type and sends request 318 with it; the web checkpoint
     * opens only when that response arrives and the tap lock is free.
     */
    public class WordItemClickListener implements OnWordItemClickListener {
        @Override
        public void onItemClick(View v, int position) {
            Logger2.debug("CollegeMainFragment", "onItemClickListener: position ------------------>" + position);
            if (StringUtils2.isEmpty(wordCheckPoints)) {
                return;
            }
            // The type is read by adapter position from the same list the adapter displays, so the
            // position and the entry line up.
            String type = wordCheckPoints.get(position).getWord_checkPoint_type();
            if (wordCheckPoints != null && wordCheckPoints.size() > 0) {
                sendRequest("https://mapi.school.example/student/college/toh5", new String[]{"type"}, new String[]{type}, 318, true);
            }
        }
    }


    /**
     * Callback from a checkpoint row to the fragment, passing the tapped view and its layout
     * position.
     */
    public interface OnWordItemClickListener {
        void onItemClick(View v, int position);
    }
}
