/*
 * Shows the outcome of a reading exercise from three intent extras: the scored result under
 * "result", the passage under "underBean" and a mode string under "method". setupData fills the
 * score, self-evaluation text, reading and answering durations, words per minute and a pass or
 * fail image, then sets the title and shows a bonus animation. A score above 59 counts as a pass,
 * and the title wording also depends on whether the mode is "pass". The right title button opens
 * the analysis screen with the passage, but only if the current VIP powers include
 * read-understanding.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.ReadUnderstandEntity;
import com.lanvifen.college.core.entity.ResultEKConEntity;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;

import app.base.AppHelper;
import app.base.DialogHelper;
import app.base.core.utils.time.TimeUtil;
import app.util2.ValueUtil;

public class EkSynchronousReadingResultAct extends NetworkActivity implements View.OnClickListener {

    public TextView averageScoreTv, selfEvaluationTv, durationTv, answerTimeTv, wpmTv;
    public ImageView bgIv;
    /**
     * The parsed result; showObtainBonus does nothing while it is null.
     */
    public ResultEKConEntity result;
    /**
     * Parsed from the result's score detail, with 0 used when the value cannot be converted.
     */
    public int score;
    /**
     * Passed on unchanged to the analysis screen by onParse.
     */
    public ReadUnderstandEntity underEntity;
    public String mode;
    public CommonVIPPowerEntity vipPower;

    public final void showObtainBonus() {
        if (result != null) {
            // The raw experience and environment values go to AppHelper in that order, while the
            // dialog gets them converted to ints with default 0 and in the reverse order:
            // environment first, then experience.
            AppHelper.addEbeanExpAndFlowers(result.getAddExp(), result.getEnvironment_num(), 0);
            ObtainBonusAnimDialog bonusAnimDialog = new ObtainBonusAnimDialog(this, ValueUtil.toInt(result.getEnvironment_num(), 0), ValueUtil.toInt(result.getAddExp(), 0), 0);
            bonusAnimDialog.show();
        }
    }

    public final void initViews() {
        bgIv = findViewById(R.id.read_under_sorcebg_iv);
        averageScoreTv = findViewById(R.id.confirm_tv_average_score);
        selfEvaluationTv = findViewById(R.id.read_under_self_evaluation_tv);
        durationTv = findViewById(R.id.read_under_time_tv);
        answerTimeTv = findViewById(R.id.read_under_answer_time_tv);
        wpmTv = findViewById(R.id.read_under_wpm_nums);
        findViewById(R.id.title_iv_left).setOnClickListener(this);//左按钮
        findViewById(R.id.title_tv_rigth).setOnClickListener(this);//右按钮
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id because both title buttons share this listener.
        if (id == R.id.title_iv_left) {//左按钮
            finish();
        } else if (id == R.id.title_tv_rigth) {//右按钮
            showVipDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_read_under_result);
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 查看答案解析
     */
    public void onParse() {
        Intent intent = new Intent(this, EkSynchronousReadingAnalysisAct.class);
        // Put under the key "result", which is the key the analysis screen reads its passage from.
        intent.putExtra("result", underEntity);
        intent.putExtra("type", "exercise");
        startActivity(intent);
    }

    /**
     * 设置标题
     */
    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        // 60 or more passes: for example 60 gives "测验成功" in "pass" mode, and 59 gives "训练失败" in
        // any other mode, including a null mode.
        if (score > 59) {
            if ("pass".equals(mode)) {
                setTextStr(true, "测验成功");
            } else {
                setTextStr(true, "训练成功");
            }
        } else {
            if ("pass".equals(mode)) {
                setTextStr(true, "测验不达标");
            } else {
                setTextStr(true, "训练失败");
            }
        }
        // Clicking this right text goes to onClick, which calls showVipDialog.
        setRightText(true, "答案解析");
    }

    /**
     * 设置数据
     */
    public final void setupData() {
        underEntity = (ReadUnderstandEntity) getIntent().getSerializableExtra("underBean");
        result = (ResultEKConEntity) getIntent().getSerializableExtra("result");
        mode = getIntent().getStringExtra("method");
        // 获取分数
        try {
            score = ValueUtil.toInt(result.getScoreDetail().getScore(), 0);
            String evaluate = result.getRead().getEvaluate();
            // Only the codes "1" to "4" set a text; any other value leaves the layout's default
            // text.
            if ("1".equals(evaluate)) {
                selfEvaluationTv.setText(R.string.college_evaluate1);
            } else if ("2".equals(evaluate)) {
                selfEvaluationTv.setText(R.string.college_evaluate2);
            } else if ("3".equals(evaluate)) {
                selfEvaluationTv.setText(R.string.college_evaluate3);
            } else if ("4".equals(evaluate)) {
                selfEvaluationTv.setText(R.string.college_evaluate4);
            }
            durationTv.setText(TimeUtil.formatDuration(result.getRead().getDurationRead()));
            answerTimeTv.setText(TimeUtil.formatDuration(result.getRead().getDurationDo()));
            wpmTv.setText(result.getRead().getWPM());
            // Uses the same 59 threshold as setTitle, so the image and the title always agree.
            if (score > 59) {
                bgIv.setImageResource(R.drawable.college_confirm_win);
            } else {
                bgIv.setImageResource(R.drawable.college_confirm_failure);
            }
            averageScoreTv.setText(score + "");
            // Runs after score is assigned because setTitle reads it.
            setTitle();
            // Runs last, so the bonus appears only if every earlier step succeeded.
            showObtainBonus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVipDialog() {
        // Reads the powers fresh on every click, so a VIP change made after the screen opened
        // still applies.
        vipPower = VipDataManager.getInstance().getLiveData().getValue();
        if (vipPower.ek_college_read_understand) {
            onParse();
        } else {
            // When the helper returns true, no VIP dialog is shown.
            if (DialogHelper.showVisitorLoginDialog(this))
                return;
            VIPDialog dialog = new VIPDialog(mContext);
            dialog.show();
        }
    }

}
