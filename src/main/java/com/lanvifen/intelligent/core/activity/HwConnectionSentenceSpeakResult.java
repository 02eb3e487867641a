/*
 * Shows a list of HwConSubmitEntity results passed in the intent. onCreate inflates the layout and
 * binds the list and back button. setupData then reads the title and the serialized list, prepares
 * a VIPDialog, and hands both to a HwConfirmAdapter whose flags come from the current VIP config.
 * onResume reloads that config into the shared vipConfig field.
 */
package com.lanvifen.intelligent.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvifen.business.activity.NetworkActivity;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.entity.HwConSubmitEntity;
import intelligent.hwconfirm.adapter.HwConfirmAdapter;

import java.util.ArrayList;

public class HwConnectionSentenceSpeakResult extends NetworkActivity {

    public boolean dialogDismissed;// VIP对话框关闭后置为true

    public ImageView backButton;
    public String title;
    public CommonVIPPowerEntity vipConfig;
    public ListView resultList;
    public ArrayList<HwConSubmitEntity> parseList;
    public HwConfirmAdapter adapter;
    public VIPDialog vipDialog;
    public boolean userAnswerEmpty;

    public final void initViews() {
        resultList = (ListView) findViewById(R.id.lv_result);
        backButton = (ImageView) findViewById(R.id.title_iv_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById finds nothing without it;
        // setupData in turn needs the resultList that initViews binds.
        setContentView(R.layout.intelligent_activity_hw_confirm_lianci);
        initViews();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();
        vipConfig = VipDataManager.getInstance().getConfigEntity();
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        // A null or empty title extra falls back to the intelligent_hw_answer string resource.
        if (TextUtils.isEmpty(title)) {
            setTextInt(true, R.string.intelligent_hw_answer);
        } else {
            setTextStr(true, title);
        }
    }

    public final void setupData() {
        vipConfig = VipDataManager.getInstance().getConfigEntity();
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        intent.getStringExtra("from");

        setTitle();

        vipDialog = new VIPDialog(mContext);
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogDismissed = true;
            }
        });

        // The "parse" extra must hold a non-empty list. A missing extra leaves parseList null, and
        // an empty list makes get(0) throw IndexOutOfBoundsException.
        parseList = (ArrayList<HwConSubmitEntity>) intent.getSerializableExtra("parse");
        // Only the first entry's user text is checked; an empty string there marks the answer as
        // empty for the adapter.
        if (parseList.get(0).getText_user_do().equals("")) {
            userAnswerEmpty = true;
        }
        adapter = new HwConfirmAdapter(this, vipDialog);
        // The flags use the vipConfig read at the start of this method, together with the
        // userAnswerEmpty value computed just above.
        adapter.setDisplayFlags( true, vipConfig.hw_check_analysis, userAnswerEmpty);
        adapter.setData(parseList);
        resultList.setAdapter(adapter);

    }
}
