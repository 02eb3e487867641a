/*
 * Result screen for a connection-word exercise. It reads the score, the totals and a
 * ResultEKConEntity from the launching Intent and shows them. onCreate sets the layout, initViews
 * binds the views and wires the title buttons, and setupData fills the views, sets the title and
 * then credits and shows the bonus. The title's right button opens EkRankingListAct with rankType,
 * levelId and score.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.business.dialog.ObtainBonusAnimDialog;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.ResultEKConEntity;

import app.base.AppHelper;
import app.util2.ValueUtil;

public class EkConnectionWord2SentenceResultAc extends NetworkActivity {
    public String levelId;
    public TextView wordsNumView;
    public TextView averageScoreView;
    public TextView magicBeansView;
    public TextView experienceView;
    public ImageView iconView;
    public TextView successNumView;
    public TextView failureNumView;
    public LinearLayout environmentLayout;

    /**
     * Sent to the ranking screen as the "type" extra.
     */
    public int rankType = 7;
    public int score;



    /**
     * The shared counters and the animated dialog both receive environment_num and addExp. The
     * dialog converts them with ValueUtil.toInt, using a default of 0. A null result skips both
     * steps.
     */
    public final void showBonusDialog(ResultEKConEntity result) {
        if (result != null) {
            AppHelper.addEbeanExpAndFlowers(result.getAddExp(), result.getEnvironment_num(), 0);
            new ObtainBonusAnimDialog(this, ValueUtil.toInt(result.getEnvironment_num(), 0), ValueUtil.toInt(result.getAddExp(), 0), 0).show();
        }

    }

    public final void openRankingList() {
        Intent intent = new Intent(this, EkRankingListAct.class);
        intent.putExtra("type", rankType);
        intent.putExtra("llid", levelId);
        // The score is sent as a string under "grade", while levelId is sent as "llid".
        intent.putExtra("grade", score + "");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_connection_result);
        initViews();
        setupData();
    }

    public final void initViews() {
        iconView = findViewById(R.id.ispass_icon);
        averageScoreView = findViewById(R.id.confirm_tv_average_score);
        wordsNumView = findViewById(R.id.confirm_tv_words_num);
        successNumView = findViewById(R.id.confrim_tv_success_num);
        failureNumView = findViewById(R.id.confrim_tv_failure_num);
        experienceView = findViewById(R.id.confrim_tv_experence);
        magicBeansView = findViewById(R.id.confirm_tv_magic_beans);
        environmentLayout = findViewById(R.id.ll_envir);
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRankingList();
            }
        });

    }


    public final void setTitle() {
        setLeftIC(true, R.drawable.selector_common_btn_back);

        settitleBG(-1);
        // Uses the same pass line as the icon in setupData: above 59, so 60 and up is a pass.
        if (score > 59) {
            setTextStr(true, "测验达标");
        } else {
            setTextStr(true, "测验不达标");
        }
        setRightText(false, "排行榜");
    }

    public final void setupData() {
        // levelId is read under the key "leveid", before the result check, so it is set even when
        // no result is passed.
        levelId = getIntent().getStringExtra("leveid");

        ResultEKConEntity result = (ResultEKConEntity) getIntent().getSerializableExtra("result");
        if (result != null) {
            // score stays 0 when there is no result extra, which then gives the failing title in
            // setTitle.
            score = getIntent().getIntExtra("score", 0);
            if (score > 59) {
                iconView.setImageResource(R.drawable.college_confirm_win);
            } else {
                iconView.setImageResource(R.drawable.college_confirm_failure);
            }
            // An environment count of exactly "0" hides its row. A null value or any other string
            // keeps the row visible.
            if (result != null && result.getEnvironment_num() != null && result.getEnvironment_num().equals("0")) {
                environmentLayout.setVisibility(View.GONE);
            }
            magicBeansView.setText("+" + result.getEnvironment_num());
            experienceView.setText("+" + result.getAddExp());
            averageScoreView.setText(score + "");
            // The failure count is derived: sum 10 and count 7 show 3.
            int sum = getIntent().getIntExtra("sum", 0);
            wordsNumView.setText(sum + "");
            int count = getIntent().getIntExtra("count", 0);
            successNumView.setText(count + "");
            failureNumView.setText((sum - count) + "");
        }
        // setTitle and showBonusDialog run even without a result; showBonusDialog itself skips a
        // null result.
        setTitle();
        showBonusDialog(result);

    }
}
