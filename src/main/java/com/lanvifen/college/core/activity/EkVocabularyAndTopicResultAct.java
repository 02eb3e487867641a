/*
 * Shows the outcome of a vocabulary or topic-reading test and lets the learner open a ranking,
 * leave, or take the test again. onCreate sets the layout and binds the views, then reads the test
 * result and ids from the launching Intent, and finally fills the page. The order matters because
 * setupData reads both the bound views and the result. A score above 59 shows the reward area and
 * bonus dialog; a lower score shows the retry buttons. Taking the test again posts the stored ids
 * with request code 314, and a matching success replaces this page with the word-memory level
 * screen.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.ConfirmResultBean;
import com.lanvifen.college.core.entity.ThemeEntity;
import com.lanvifen.college.core.entity.WordConfirmBean;

import app.activitystack.ActivityStack;
import app.college.flags.FeatureFlags;
import app.speech.download.NetworkProbe;
import app.json.JsonUtils;
import app.callback2.RequestListener2;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc : 单词训练结果页
 */
public class EkVocabularyAndTopicResultAct extends NetworkActivity implements View.OnClickListener, RequestListener2 {
    /**
     * Score summary and per-category count labels, bound in initViews and filled in setupData.
     */
    public TextView averageScoreTv, overcomeTv, titleTv, wordsTv, successTv, failureTv,
            wordsNumTv, successNumTv, failureNumTv;
    /**
     * Containers whose visibility setupData switches: starLayout only for type 2, rewardLayout on
     * a pass, bottomLayout (the retry buttons) on a fail.
     */
    public LinearLayout starLayout, bottomLayout, rewardLayout;
    public ImageView typeIcon;
    public TextView goExerciseTv, againConfirmTv, experienceTv, magicBeansTv;
    public ImageView resultImage;
    public LinearLayout envirLayout;
    //星星状态
    public ImageView firstStarOne, firstStarTwo, firstStarThree, firstStarFour, firstStarFive,
            secondStarOne, secondStarTwo, secondStarThree, secondStarFour, secondStarFive,
            thirdStarOne, thirdStarTwo, thirdStarThree, thirdStarFour, thirdStarFive;
    /**
     * Test kind from the Intent: 1 is word memory and 2 is topic reading; any other value keeps
     * the layout's default labels.
     */
    public int type;
    /**
     * Result passed in by the launching screen; setTitle, setupData and onRight all read it, so it
     * must be present.
     */
    public ConfirmResultBean result;
    /**
     * Ids that identify the test; onConfrim posts them back so the same test can be taken again.
     */
    public String levelId;
    public String themeId, compId, dataId;
    public ThemeEntity themeEntity;

    /**
     * Fills the first star row from p1 in steps of ten. Below 60 gives one solid star and every
     * further 10 points adds one, so p1 = 75 gives three solid and two hollow, and 90 or more
     * gives five. At least one star is solid even for a score of 0.
     */
    public final void updateFirstStars() {
        if (result.getP1() < 60) {
            firstStarOne.setImageResource(R.drawable.college_hw_solid_star);
            firstStarTwo.setImageResource(R.drawable.college_hw_hollow_star);
            firstStarThree.setImageResource(R.drawable.college_hw_hollow_star);
            firstStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            firstStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP1() < 70) {
            firstStarOne.setImageResource(R.drawable.college_hw_solid_star);
            firstStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            firstStarThree.setImageResource(R.drawable.college_hw_hollow_star);
            firstStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            firstStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP1() < 80) {
            firstStarOne.setImageResource(R.drawable.college_hw_solid_star);
            firstStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            firstStarThree.setImageResource(R.drawable.college_hw_solid_star);
            firstStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            firstStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP1() < 90) {
            firstStarOne.setImageResource(R.drawable.college_hw_solid_star);
            firstStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            firstStarThree.setImageResource(R.drawable.college_hw_solid_star);
            firstStarFour.setImageResource(R.drawable.college_hw_solid_star);
            firstStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else {
            firstStarOne.setImageResource(R.drawable.college_hw_solid_star);
            firstStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            firstStarThree.setImageResource(R.drawable.college_hw_solid_star);
            firstStarFour.setImageResource(R.drawable.college_hw_solid_star);
            firstStarFive.setImageResource(R.drawable.college_hw_solid_star);
        }
    }

    /**
     * Same thresholds as the first row, applied to p2; p2 = 62 gives two solid stars.
     */
    public final void updateSecondStars() {
        if (result.getP2() < 60) {
            secondStarOne.setImageResource(R.drawable.college_hw_solid_star);
            secondStarTwo.setImageResource(R.drawable.college_hw_hollow_star);
            secondStarThree.setImageResource(R.drawable.college_hw_hollow_star);
            secondStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            secondStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP2() < 70) {
            secondStarOne.setImageResource(R.drawable.college_hw_solid_star);
            secondStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            secondStarThree.setImageResource(R.drawable.college_hw_hollow_star);
            secondStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            secondStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP2() < 80) {
            secondStarOne.setImageResource(R.drawable.college_hw_solid_star);
            secondStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            secondStarThree.setImageResource(R.drawable.college_hw_solid_star);
            secondStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            secondStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP2() < 90) {
            secondStarOne.setImageResource(R.drawable.college_hw_solid_star);
            secondStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            secondStarThree.setImageResource(R.drawable.college_hw_solid_star);
            secondStarFour.setImageResource(R.drawable.college_hw_solid_star);
            secondStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else {
            secondStarOne.setImageResource(R.drawable.college_hw_solid_star);
            secondStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            secondStarThree.setImageResource(R.drawable.college_hw_solid_star);
            secondStarFour.setImageResource(R.drawable.college_hw_solid_star);
            secondStarFive.setImageResource(R.drawable.college_hw_solid_star);
        }
    }

    /**
     * Same thresholds again, applied to p3; p3 = 89 gives four solid stars and 90 gives five.
     */
    public final void updateThirdStars() {
        if (result.getP3() < 60) {
            thirdStarOne.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarTwo.setImageResource(R.drawable.college_hw_hollow_star);
            thirdStarThree.setImageResource(R.drawable.college_hw_hollow_star);
            thirdStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            thirdStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP3() < 70) {
            thirdStarOne.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarThree.setImageResource(R.drawable.college_hw_hollow_star);
            thirdStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            thirdStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP3() < 80) {
            thirdStarOne.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarThree.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarFour.setImageResource(R.drawable.college_hw_hollow_star);
            thirdStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else if (result.getP3() < 90) {
            thirdStarOne.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarThree.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarFour.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarFive.setImageResource(R.drawable.college_hw_hollow_star);
        } else {
            thirdStarOne.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarTwo.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarThree.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarFour.setImageResource(R.drawable.college_hw_solid_star);
            thirdStarFive.setImageResource(R.drawable.college_hw_solid_star);
        }
    }

    /**
     * Reads the launching Intent. If "type" is missing it falls back to 9, which matches no case
     * in setupData, so the default labels stay. Note that the level id is read from the key
     * "leveid" but is posted and forwarded as "levelid".
     */
    public final void initExtras() {
        //获取试题类型，主要是为了显示ui
        type = getIntent().getIntExtra("type", 9);
        //获取检测结果
        result = (ConfirmResultBean) getIntent().getSerializableExtra("result");
        levelId = getIntent().getStringExtra("leveid");
        themeId = getIntent().getStringExtra("themeid");
        compId = getIntent().getStringExtra("compid");
        dataId = getIntent().getStringExtra("dataid");
        themeEntity = (ThemeEntity) getIntent().getSerializableExtra("themebean");
    }

    /**
     * Binds every view by id and registers this activity as the click listener. It has to run
     * after setContentView, because findViewById looks only in the inflated layout.
     */
    public final void initViews() {
        averageScoreTv = findViewById(R.id.confirm_tv_average_score);
        overcomeTv = findViewById(R.id.confrim_tv_overcome);
        titleTv = findViewById(R.id.confirm_tv_title);
        wordsTv = findViewById(R.id.confrim_tv_words);
        successTv = findViewById(R.id.confirm_tv_success);
        failureTv = findViewById(R.id.confrim_tv_failure);
        wordsNumTv = findViewById(R.id.confirm_tv_words_num);
        successNumTv = findViewById(R.id.confrim_tv_success_num);
        failureNumTv = findViewById(R.id.confrim_tv_failure_num);
        starLayout = findViewById(R.id.confirm_ll_is_show_star);
        bottomLayout = findViewById(R.id.confirm_ll_is_show_bottom);
        TextView raksingTv = findViewById(R.id.confirm_tv_is_show_raksing);
        rewardLayout = findViewById(R.id.confirm_rl_is_show_reward);
        typeIcon = findViewById(R.id.type_icon);
        firstStarOne = findViewById(R.id.result_iv_1);
        firstStarTwo = findViewById(R.id.result_iv_2);
        firstStarThree = findViewById(R.id.result_iv_3);
        firstStarFour = findViewById(R.id.result_iv_4);
        firstStarFive = findViewById(R.id.result_iv_5);
        secondStarOne = findViewById(R.id.result_iv_11);
        secondStarTwo = findViewById(R.id.result_iv_12);
        secondStarThree = findViewById(R.id.result_iv_13);
        secondStarFour = findViewById(R.id.result_iv_14);
        secondStarFive = findViewById(R.id.result_iv_15);
        thirdStarOne = findViewById(R.id.result_iv_21);
        thirdStarTwo = findViewById(R.id.result_iv_22);
        thirdStarThree = findViewById(R.id.result_iv_23);
        thirdStarFour = findViewById(R.id.result_iv_24);
        thirdStarFive = findViewById(R.id.result_iv_25);
        resultImage = findViewById(R.id.confirm_result_iv);
        //再检测，去练习
        goExerciseTv = findViewById(R.id.confrim_tv_go_exercise);
        againConfirmTv = findViewById(R.id.confrim_tv_again_confrim);
        experienceTv = findViewById(R.id.confrim_tv_experence);
        magicBeansTv = findViewById(R.id.confirm_tv_magic_beans);
        envirLayout = findViewById(R.id.ll_envir);

        //排行榜
        findViewById(R.id.title_tv_rigth).setOnClickListener(this);
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        //再检测，去练习
        goExerciseTv.setOnClickListener(this);
        againConfirmTv.setOnClickListener(this);
    }

    /**
     * Closes only this page; the screens below it in the back stack stay.
     */
    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id. Ids that are not handled here are ignored.
        int id = v.getId();
        if (id == R.id.title_tv_rigth) {
            onRight();
        } else if (id == R.id.title_iv_left) {
            onBack();
        } else if (id == R.id.confrim_tv_go_exercise) {
            //去练习界面
            onExercise();
        } else if (id == R.id.confrim_tv_again_confrim) {
            //再检测一次
            onConfrim();
        }
    }

    /**
     * Posts the four ids so the same test can be taken again. The names and values arrays are
     * matched by index, so their orders must stay aligned. Request code 314 is what onReqSuccess
     * checks for.
     */
    public void onConfrim() {
        reqPostParams("https://mapi.learning.example/student/college/getpointsdata", new String[]{"themeid", "levelid", "compid", "dataid"}, new String[]{themeId, levelId, compId, dataId}, 314, this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, and initExtras before setupData, because
        // setupData reads both the views and the result.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_words_confirm_result);
        //创建页面的时候初始化ui对象
        initViews();
        //获取所需要的信息
        initExtras();
        //设置数据，显示ui
        setupData();
    }

    /**
     * Closes any open instances of the memory-level screen and of this result screen through
     * ActivityStack, then closes this one, which returns the learner to the screen beneath them.
     */
    public void onExercise() {
        ActivityStack.getInstance().finishClassInstances(EkVocabularyMemoryOvercomeLevelAct.class, true);
        ActivityStack.getInstance().finishClassInstances(EkVocabularyAndTopicResultAct.class, true);
        finish();
    }

    /**
     * Every failed request is handled the same way, whatever its request code.
     */
    @Override
    public void onReqFailure(int statueCode, String errorMsg, int requestCode) {
        //处理错误
        NetworkProbe.handleErrorResponse(statueCode, errorMsg);
    }

    /**
     * Handles only request 314. Any other tag, or a type other than 1, does nothing, so the page
     * stays open.
     */
    @Override
    public void onReqSuccess(String results, int tag) {
        try {
            if (tag == 314) {
                // Reads "type" straight from the Intent with a default of 0, so a missing extra
                // never starts the memory screen, even though the type field would be 9.
                if (1 == getIntent().getIntExtra("type", 0)) {
                    Intent intent = new Intent(this, EkVocabularyMemoryOvercomeLevelAct.class);
                    // An empty parsed list makes lists.get(0) throw. The catch below logs it and
                    // shows a short message, and the page stays open.
                    List<WordConfirmBean> lists = JsonUtils.parseList(results, WordConfirmBean.class);
                    //传递参数
                    intent.putExtra("data", (ArrayList) lists.get(0).getList());
                    intent.putExtra("themeid", themeId);
                    intent.putExtra("levelid", levelId);
                    intent.putExtra("compid", compId);
                    intent.putExtra("dataid", dataId);
                    // qtype and the unit id also come from the first parsed item. The other extras
                    // pass this page's own ids and theme through unchanged.
                    intent.putExtra("qtype", lists.get(0).getQtype());
                    intent.putExtra("type", type);
                    intent.putExtra("uintiid", lists.get(0).getUnitId());
                    intent.putExtra("themebean", themeEntity);
                    startActivity(intent);
                    // Closing this page after the new one starts means Back from the memory screen
                    // skips this old result.
                    finish();
                }
            }
        } catch (Exception e) {
            Logger3.error(TAG, "========e:" + e.toString());
            ToastUtils.showToastById(R.string.common_result_json_failure);
        }
    }

    /**
     * Opens the ranking for this test kind and level. The grade is passed as the raw string from
     * result, so result must not be null.
     */
    public void onRight() {
        //进入排行榜
        Intent intent = new Intent(this, EkRankingListAct.class);
        intent.putExtra("type", type);
        intent.putExtra("llid", levelId);
        intent.putExtra("grade", result.getGrades());
        startActivity(intent);
    }

    /**
     * Description : 设置头布局
     */
    public final void setTitle() {
        // Runs before the try in setupData, so a null result throws here instead of being logged.
        // The pass rule is the same as in setupData: grades "60" passes and "59" fails; text that
        // cannot be converted counts as 0 and fails.
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        if (ValueUtil.toInt(result.getGrades(), 0) > 59) {
            setTextStr(true, "测验达标");
        } else {
            setTextStr(true, "测验不达标");
        }
        // The first argument is false, so how the "排行榜" text appears depends on the base class;
        // clicks on it still reach onRight through title_tv_rigth.
        setRightText(false, "排行榜");
    }

    public final void setupData() {
        //设置ui
        setTitle();
        // Everything inside the try is skipped after the first exception, including the counts and
        // the bonus dialog; the failure is only logged.
        try {
            // The shared static flag is raised first, so it stays set even if a later step throws.
            FeatureFlags.mapNeedsRefresh = true;
            averageScoreTv.setText(result.getGrades());
            overcomeTv.setText(result.getTitle());
            // Pass branch: shows the reward amounts and the win image and hides the retry buttons.
            // magicBeansTv is filled before the check below, so with an environment_num of "0" it
            // reads "+0" inside a hidden row.
            if (ValueUtil.toInt(result.getGrades(), 0) > 59) {
                rewardLayout.setVisibility(View.VISIBLE);
                experienceTv.setText("+" + result.getGet1());
                magicBeansTv.setText("+" + result.getEnvironment_num());
                // In both branches, an environment_num of exactly "0" hides envirLayout; null or
                // any other string leaves it visible.
                if (result != null && result.getEnvironment_num() != null && result.getEnvironment_num().equals("0")) {
                    envirLayout.setVisibility(View.GONE);
                }
                bottomLayout.setVisibility(View.GONE);
                resultImage.setImageResource(R.drawable.college_confirm_win);
            } else {
                if (result != null && result.getEnvironment_num() != null && result.getEnvironment_num().equals("0")) {
                    envirLayout.setVisibility(View.GONE);
                }
                resultImage.setImageResource(R.drawable.college_confirm_failure);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Only type 2 shows and fills the three star rows, and it uses its own label set. Type
            // 1 changes the labels only, and every other value keeps the layout's text.
            switch (type) {
                //话题朗读
                case 2:
                    titleTv.setText("话题朗读");
                    typeIcon.setImageResource(R.drawable.college_word_listen_icon);
                    wordsTv.setText("目标段落");
                    successTv.setText("发音纯正");
                    failureTv.setText("发音稍差");
                    starLayout.setVisibility(View.VISIBLE);
                    updateFirstStars();
                    updateSecondStars();
                    updateThirdStars();
                    break;
                case 1:
                    titleTv.setText("词汇记忆");
                    wordsTv.setText("目标单词");
                    successTv.setText("记忆成功");
                    failureTv.setText("记忆失败");
                    typeIcon.setImageResource(R.drawable.college_word_listen_icon);
                    break;
                default:
                    break;
            }
            // The counts are filled for every type, after the switch, so they show even when the
            // type is unknown.
            wordsNumTv.setText(result.getTotal());
            successNumTv.setText(result.getRight());
            failureNumTv.setText(result.getError());
            // Called last, so the dialog shows only when every earlier step succeeded.
            showBonusDialog();
        } catch (Exception e) {
            Logger3.error(TAG, "=Exception=======e:" + e.toString());
        }
    }

    //获得奖励动画弹窗
    public final void showBonusDialog() {
        // Shown on pass and fail alike. The two reward strings are converted with 0 as the
        // fallback and passed with a third argument of 0.
        if (result != null) {
            ObtainBonusAnimDialog dialog = new ObtainBonusAnimDialog(mContext, ValueUtil.toInt(result.getEnvironment_num(), 0), ValueUtil.toInt(result.getGet1(), 0), 0);
            dialog.show();
        }
    }
}
