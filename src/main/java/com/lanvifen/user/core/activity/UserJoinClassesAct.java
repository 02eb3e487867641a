/*
 * Lets a student type a class number, checks it, and posts it to the class search service; a
 * parsed result opens the join result screen. Every request goes through reqPostParams with this
 * activity as listener, and the request code (617 for the search, 613 for the support link) picks
 * the branch in onReqSuccess. A failure whose action equals TEACHER_OUT shows a dialog carrying
 * the server message. From that dialog, tv_cancel asks for a support page URL and, with the cached
 * user info, opens it in a web activity.
 */
package com.lanvifen.user.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.activity.web.UserServiceWebAct;
import com.lanvifen.user.core.entity.UserTeacherClassesBean;

import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.util2.CollectionUtils;
import app.util2.EditTextHelper;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:加入班级页面
 */
public class UserJoinClassesAct extends UserBaseAct implements RequestListener2, View.OnClickListener {
    public TextView searchTeacherTv;
    public EditText teacherNumberEt;
    public ImageView deleteErrorNumberIv;
    public ImageView titleLeftIv;
    /**
     * Compared with the action passed to onReqFailure; only this value shows the support dialog,
     * every other failure goes to the generic server error display.
     */
    public static final int TEACHER_OUT = 110001;
    public UserTeacherClassesBean teacherClassesBean;
    public OrdinaryDialogOne ordinaryDialog;
    public String classGroupNumber;
    /**
     * Taken once in setupData from the live data's current value; when it is null the support page
     * is not opened.
     */
    public UserInfoEntity userInfo;//用户信息

    /**
     * Shared by the support dialog's buttons: tv_cancel requests the support URL with code 613
     * when the network is up, otherwise it toasts, and the dialog is dismissed after either
     * button.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
                    HashMap<String, String> paramMaps = new HashMap<>();
                    paramMaps.put("type", "custom_service");
                    reqPostParams("https://api.learning.example/student/url/get", paramMaps, 613, UserJoinClassesAct.this, true);
                } else {
                    ToastUtils.showToastAt("网络异常，请检查网络设置后重试", true);
                }
            } else if (v.getId() == R.id.tv_sure) {
            }
            ordinaryDialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_join_classes);
        // Created before initViews and setupData so the dialog already exists when a request
        // fails.
        ordinaryDialog = new OrdinaryDialogOne(UserJoinClassesAct.this);
        initViews();
        setupData();
    }

    public void initViews() {
        searchTeacherTv = findViewById(R.id.tv_search_teacher);
        teacherNumberEt = findViewById(R.id.user_teacher_number);
        deleteErrorNumberIv = findViewById(R.id.delete_error_number);
        titleLeftIv = findViewById(R.id.title_iv_left);
        EditTextHelper.bindClearButton(teacherNumberEt, deleteErrorNumberIv);
        searchTeacherTv.setOnClickListener(this);
        // The filter lets letters, digits and many punctuation marks be typed, but isValidNumber
        // later rejects anything that is not a letter, digit or underscore, so "a-1" can be
        // entered and then fails the format check.
        teacherNumberEt.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.-*:&=+()@#!~;<.>%^_$`{}''[]|"));
        teacherNumberEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {//截获当前用户触摸事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    teacherNumberEt.setCursorVisible(true);// 光标显示
                }
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still work; this only brings back the cursor hidden by a search tap.
                return false;
            }
        });
        TouchAnimator.attachPressAnimation(searchTeacherTv);
        titleLeftIv.setOnClickListener(this);
    }

    public final void setTitle() {
        setTextStr(true, "加入班级");
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        setTitle();
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
    }

    //搜索老师
    public final void searchClass() {
        if (!NetworkProbe.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToastAt("网络异常，请检查网络设置后重试", true);
            return;
        }
        // Trimmed so surrounding spaces are neither counted as input nor sent to the server.
        classGroupNumber = teacherNumberEt.getText().toString().trim();
        // Checks run in order network, empty, format, and the first failure toasts and stops
        // before any request.
        if (CollectionUtils.isEmpty(classGroupNumber)) {
            ToastUtils.showToastById(R.string.user_class_group_number_empty, true);
            return;
        }
        if (!isValidNumber(classGroupNumber)) {
            ToastUtils.showToastById(R.string.user_class_group_number_error, true);
            return;
        }
        HashMap<String, String> paramMaps = new HashMap<>();
        paramMaps.put("class_id", classGroupNumber);
        reqPostParams("https://api.learning.example/student/class/searchclass", paramMaps, 617, this, true);
    }

    /**
     * Needs at least one digit and only word characters: "123" and "ab12" match, "abc" fails for
     * lack of a digit, "a-1" fails on the hyphen.
     */
    public final boolean isValidNumber(String number) {
        return number.matches("\\w*\\d+\\w*");
    }

    /**
     * 显示客服提示弹窗
     */
    public final void showServiceDialog(String url) {
        ordinaryDialog.setLeftBtnName("在线客服");
        ordinaryDialog.setRightBtnName("我知道了");
        // The server error message passed from onReqFailure becomes the dialog's content.
        ordinaryDialog.setDatas(url);
        ordinaryDialog.setClickListener(onClickListener);
        ordinaryDialog.show();
    }

    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            onBack();
        } else if (v.getId() == R.id.tv_search_teacher) {
            // Keyboard and cursor are hidden before validation; the cursor returns on the next
            // touch of the field.
            hideSoftInputMethod(this);
            teacherNumberEt.setCursorVisible(false);// 光标隐藏
            searchClass();
        }
    }

    public static void hideSoftInputMethod(Activity ma) {
        // peekDecorView returns null while the window has no decor yet, and then the keyboard call
        // is skipped.
        View v = ma.getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) ma.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // 输入法如果是显示状态，那么就隐藏输入法
        }
    }

    @Override
    public void onReqSuccess(String response, int action) {
        switch (action) {
            case 613:
                try {
                    JSONObject json = new JSONObject(response);
                    // Both are needed because the extras read account, nickname and school from
                    // userInfo; a nickname "nick" and school "school" give the username extra
                    // "nick_school".
                    if (json.has("url") && userInfo != null) {
                        String url = json.getString("url");
                        Intent it = new Intent(UserJoinClassesAct.this, UserServiceWebAct.class);
                        it.putExtra("url", url);
                        it.putExtra("userid", userInfo.getUsername());//账号
                        it.putExtra("username", userInfo.getNicename() + "_" + userInfo.getSchool());//姓名_学校
                        it.putExtra("newJsType", false);
                        startActivity(it);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 617: {
                // A null parse result means the body could not be mapped, and nothing is opened.
                teacherClassesBean = JsonUtils.parseObject(response, UserTeacherClassesBean.class);
                if (teacherClassesBean != null) {
                    Intent it = new Intent(this, UserJoinClassResultAct.class);
                    it.putExtra("classBean", teacherClassesBean);
                    startActivity(it);
                }
            }
        }
    }

    @Override
    public void onReqFailure(int action, String errMsg, int errCode) {
        if (action == TEACHER_OUT) {
            showServiceDialog(errMsg);
        } else {
            NetworkProbe.showServerError(action, errMsg, true);
        }
    }
}
