/*
 * Confirmation screen shown after a class application is submitted, with a fixed title and two
 * controls that both leave it. Leaving also asks ActivityStack to finish UserJoinClassesAct before
 * this screen closes.
 */
package com.lanvifen.user.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import app.activitystack.ActivityStack;
import app.callback2.RequestListener2;
import app.speech.download.NetworkProbe;
import app.util2.TouchAnimator;

public class UserApplyClassSucAct extends UserBaseAct implements RequestListener2, View.OnClickListener {
    public ImageView backIcon;
    public TextView successBackView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_apply_class_success);

        initViews();
        initEvents();
        setupData();
    }

    /**
     * Needs initViews to have run, since both views are dereferenced here.
     */
    public final void initEvents() {
        TouchAnimator.attachPressAnimation(successBackView);
        successBackView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    public void initViews() {
        backIcon = findViewById(R.id.title_iv_left);
        successBackView = findViewById(R.id.apply_suc_back);
    }

    public final void setTitle() {
        setTextStr(true, "提交成功");
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        setTitle();
    }

    public final void onBack() {
        // Clearing UserJoinClassesAct from the stack first means closing this screen does not
        // return to the join screen.
        ActivityStack.getInstance().finishClass(UserJoinClassesAct.class);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The title back icon and the bottom button share this single exit path.
        if (view.getId() == R.id.title_iv_left ||
                view.getId() == R.id.apply_suc_back) {
            onBack();
        }
    }

    @Override
    public void onReqSuccess(String result, int requestCode) {


    }

    @Override
    public void onReqFailure(int whichRequest, String result, int responseCode) {
        NetworkProbe.handleErrorResponse(whichRequest, result);

    }
}
