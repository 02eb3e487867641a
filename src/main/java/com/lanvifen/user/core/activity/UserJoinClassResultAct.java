/*
 * Shows a class found for the student, taken from the serializable classBean extra, and sends a
 * request to join it after the user confirms. Tapping commit opens a reusable confirm dialog, and
 * its apply button closes the dialog and posts the teacher and class ids under request id 601. On
 * success, the application-success screen opens and this one closes.
 */
package com.lanvifen.user.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.entity.UserTeacherClassesBean;

import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.util2.TouchAnimator;

import java.util.HashMap;

public class UserJoinClassResultAct extends UserBaseAct implements RequestListener2, View.OnClickListener {

    public TextView schoolText, teacherNameText, phoneText, cityText, classNameText;
    public ImageView leftIcon;
    /**
     * 用户加入班级时所需参数
     */
    public String classId, teaId;
    public TextView commitButton;
    public OrdinaryDialogOne applyDialog;

    /**
     * Must be present in the launching intent, since setupData, applyClass and showApplyDiaog read
     * it without a null check.
     */
    public UserTeacherClassesBean classBean;

    /**
     * Apply button of the confirm dialog: closes the dialog if it is still showing, then sends the
     * join request.
     */
    public View.OnClickListener applyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (applyDialog != null && applyDialog.isShowing()) {
                applyDialog.dismiss();
            }
            applyClass();

        }
    };

    public void initView() {
        teacherNameText = findViewById(R.id.tv_teacher_name);
        cityText = findViewById(R.id.tv_city);
        schoolText = findViewById(R.id.tv_school);
        phoneText = findViewById(R.id.tv_phone_num);
        classNameText = findViewById(R.id.tv_join_class);

        leftIcon = findViewById(R.id.title_iv_left);
        commitButton = findViewById(R.id.bt_commit);
        TouchAnimator.attachPressAnimation(commitButton);

        commitButton.setOnClickListener(this);
        leftIcon.setOnClickListener(this);

        ImageView titleShow = findViewById(R.id.iv_title_show);

        setTitle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_commit) {
            showApplyDiaog();
        } else if (v.getId() == R.id.title_iv_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_join_class_result);
        // Read before setupData fills the labels from it.
        classBean = (UserTeacherClassesBean) getIntent().getSerializableExtra("classBean");
        initView();
        setupData();
    }

    @Override
    public void onReqFailure(int codeerr, String message, int id) {
        // Any failed request is shown as a server error, with no handling per request id.
        NetworkProbe.showServerError(codeerr, message, true);
    }

    @Override
    public void onReqSuccess(String response, int id) {
        // Id 601 is the join request from applyClass; other ids are ignored.
        if (id == 601) {
            Intent intent = new Intent(UserJoinClassResultAct.this, UserApplyClassSucAct.class);
            startActivity(intent);
            finish();
        }
    }

    public final void setTitle() {
        setTextStrAndColor(true, "加入班级", getResources().getColor(R.color.user_color_707b81));
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        teacherNameText.setText(classBean.getTeaName());
        cityText.setText(classBean.getCity());
        schoolText.setText(classBean.getSchool());
        phoneText.setText(classBean.getPhone());
        classNameText.setText(classBean.getClassName());
    }

    public final void applyClass() {
        // The ids are read from classBean on each apply, so the request always names the class
        // being displayed.
        classId = classBean.getClassId();
        teaId = classBean.getTeaId();

        HashMap<String, String> params = new HashMap<>();
        params.put("tea_uid", teaId);
        params.put("class_id", classId);
        reqPostParams("https://mapi.schoolapp.example/student/class/applyclass", params, 601, this, false);
    }

    /**
     * 显示申请对话框
     */
    public void showApplyDiaog() {
        // Created once and reused, while the text and button names are set again on every show.
        if (applyDialog == null) { //申请加班班级确认弹窗
            applyDialog = new OrdinaryDialogOne(mContext, applyClickListener);
        }
        StringBuilder builder = new StringBuilder();
        String className = classBean.getClassName();
        // With no class name, the dialog text stays empty instead of a sentence missing its class.
        if (!TextUtils.isEmpty(className)) {
            builder.append(getString(R.string.user_class_sure_join));
            builder.append(className);
            builder.append(getString(R.string.user_class_sure_tip));
        }
        applyDialog.setDatas(builder.toString());
        applyDialog.setLeftBtnName(getResources().getString(R.string.user_class_sure_think));
        applyDialog.setRightBtnName(getResources().getString(R.string.user_class_sure_apply));

        applyDialog.show();
    }

}
