/*
 * Shows the answers the user submitted, read as a list from the "parse" intent extra, in a
 * ListView driven by a ConfirmAnswerAdapter. onCreate builds the views first and then calls
 * setupData, which reads the VIP config, sets the title and creates the VIP dialog that the
 * adapter is given. The adapter also receives the config's hw_check_analysis flag and whether the
 * user gave any answer. The back icon simply finishes the activity.
 */
package com.lanvifen.study.core.conjunctions;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.base.StudyModuleBaseActivity;
import com.lanvifen.study.entity.HwConSubmitEntity;

import app.util2.Logger2;
import study.hw.confirm.ConfirmAnswerAdapter;

import java.util.ArrayList;

public class HwConnectionSentenceSpeakResult extends StudyModuleBaseActivity {
    public ListView listView;
    public ImageView backIcon;
    public ArrayList<HwConSubmitEntity> submitList;
    public CommonVIPPowerEntity vipPowerEntity;
    public ConfirmAnswerAdapter adapter;
    /**
     * Set only when the first submitted entry's user text is exactly empty; the adapter receives
     * it as its third display flag.
     */
    public boolean isUserAnswerEmpty;
    public VIPDialog vipDialog;
    public String title;
    /**
     * Starts true, and every dismissal of the VIP dialog sets it back to true.
     */
    public boolean isPause = true;

    public final void initViews() {
        listView = findViewById(R.id.lv_result);
        backIcon = findViewById(R.id.title_iv_left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_activity_hw_confirm_lianci);
        // initViews has to run first, because setupData attaches the adapter to listView.
        initViews();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The config is read again on each resume, but the hw_check_analysis flag the adapter got
        // in setupData is not sent to it again here.
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        // A missing or empty "title" extra falls back to the default answer string resource.
        if (TextUtils.isEmpty(title)) {
            setTextInt(true, R.string.study_hw_answer);
        } else {
            setTextStr(true, title);
        }
    }

    public final void setupData() {
        vipPowerEntity = VipDataManager.getInstance().getConfigEntity();
        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("from");
        setTitle();
        vipDialog = new VIPDialog(this);
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.error("isPause", "=================>" + isPause);
                isPause = true;
            }
        });
        submitList = (ArrayList<HwConSubmitEntity>) getIntent().getSerializableExtra("parse");
        // Only the first entry decides whether the answer counts as empty, so the extra must hold
        // at least one entry.
        HwConSubmitEntity entity = submitList.get(0);
        if (entity.getText_user_do().equals("")) {
            isUserAnswerEmpty = true;
        }
        adapter = new ConfirmAnswerAdapter(this, vipDialog);
        adapter.setDisplayFlags(true, vipPowerEntity.hw_check_analysis, isUserAnswerEmpty);
        adapter.setItems(submitList);
        listView.setAdapter(adapter);
    }
}
