/*
 * Shows a teacher's profile and class list from the serialized UserTeacherClassesBean passed in
 * the intent, and lets the user pick one class and apply to join it after a confirmation dialog.
 * onCreate reads the bean, initViews fills the header and list, and setupData sets the title bar.
 * The selection lives in selectedIndex: onItemClick toggles it, the adapter's getView draws it,
 * and showApplyDiaog copies the chosen class into selectedClass for applyForClass to post. A
 * successful response tagged 601 opens UserApplyClassSucAct and closes this screen.
 */
package com.lanvifen.user.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.study.customview.ScrollViewWithListView;
import com.lanvifen.user.core.dialog.UserCustomDialog;
import com.lanvifen.user.core.entity.UserClassesBean;
import com.lanvifen.user.core.entity.UserTeacherClassesBean;

import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.HashMap;
import java.util.List;

/**
 * ( 用户-老师班级  详情/加入班级)
 */
public class UserTeacherClassesAct extends UserBaseAct implements RequestListener2, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Read from the "classBean" intent extra in onCreate; initViews and setData dereference it
     * straight away, so it must be set before they run.
     */
    public UserTeacherClassesBean classBean;
    public ImageView titleLeftIv, noClassIv, headIv;
    public TextView joinSubmitTv, teaNameTv, cityTv, schoolTv, subjectTv,noClassTv;

    public ScrollViewWithListView classListView;
    public LinearLayout bottomLayout;
    public View titleGrayBg;
    public RelativeLayout hasClassLayout;
    public ScrollView mainScrollView;
    /**
     * Index of the row tapped last, or -1 before any tap. It is only recorded; getView draws the
     * selection from selectedIndex.
     */
    public int selectedPosition = -1;
    /**
     * teaId is copied from classBean in initViews; classId is set only when an application is
     * sent.
     */
    public String teaId, classId;
    public ClassListAdapter classAdapter;
    public List<UserClassesBean> classes;
    /**
     * Position in classes of the chosen row, or -1 when none; tapping row 2 twice takes it from -1
     * to 2 and back to -1.
     */
    public int selectedIndex = -1;
    /**
     * Assigned in showApplyDiaog from classes at selectedIndex, so applyForClass can only read it
     * after the dialog has been shown.
     */
    public UserClassesBean selectedClass;
    /**
     * Created lazily on the first confirmation and reused for every later one.
     */
    public OrdinaryDialogOne applyDialog;

    /**
     * Confirm button of applyDialog: closes the dialog if it is still open, then sends the join
     * request.
     */
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (applyDialog != null && applyDialog.isShowing()) {
                applyDialog.dismiss();
            }
            applyForClass();
        }
    };

    public void initViews() {
        new UserCustomDialog(this);
        mainScrollView = findViewById(R.id.teacher_main_sv);
        titleLeftIv = findViewById(R.id.title_iv_left);
        headIv = findViewById(R.id.iv_head);
        teaNameTv = findViewById(R.id.tea_name);
        cityTv = findViewById(R.id.tv_city);
        schoolTv = findViewById(R.id.tv_school);
        subjectTv = findViewById(R.id.tv_subject);
        joinSubmitTv = findViewById(R.id.join_submit);
        classListView = findViewById(R.id.tea_class_list);
        noClassIv = findViewById(R.id.has_no_class);
        bottomLayout = findViewById(R.id.ll_bt);
        noClassTv = findViewById(R.id.tv_no_class);
        titleGrayBg = findViewById(R.id.title_gray_bg);
        hasClassLayout = findViewById(R.id.tea_has_class);

        TouchAnimator.attachPressAnimation(joinSubmitTv);

        // Posting defers the scroll until the current setup has finished, so it acts on the
        // filled-in content rather than on views still being set up.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mainScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        classAdapter = new ClassListAdapter(this);
        // Must come after the findViewById calls, since it writes into headIv and the text views.
        setData();
        classes = classBean.getClassInfo();
        classAdapter.setClasses(classes,true);
        // A null or empty list hides the title background, class area, bottom join bar and the
        // scroll view, so only the no-class image and text remain.
        if (classes!=null && classes.size() > 0){
            noClassIv.setVisibility(View.GONE);
            noClassTv.setVisibility(View.GONE);
        }else {
            titleGrayBg.setVisibility(View.GONE);
            hasClassLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            mainScrollView.setVisibility(View.GONE);
            noClassIv.setVisibility(View.VISIBLE);
            noClassTv.setVisibility(View.VISIBLE);
        }
        teaId = classBean.getTeaId();
        classListView.setAdapter(classAdapter);

        classListView.setOnItemClickListener(this);
        joinSubmitTv.setOnClickListener(this);
        titleLeftIv.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_teacher_classes);

        // Cast assumes the extra holds a UserTeacherClassesBean; initViews uses it with no check.
        classBean = (UserTeacherClassesBean) getIntent().getSerializableExtra("classBean");

        initViews();
        setupData();

    }

    public final void setData() {
        // Glide shows the default head drawable while the teacher's image loads.
        Glide.with(this).load(classBean.getHeaderImage()).centerCrop().placeholder(R.drawable.common_head_default).into(headIv);
        teaNameTv.setText(classBean.getTeaName());
        cityTv.setText("城市：" + classBean.getCity());
        schoolTv.setText("学校：" + classBean.getSchool());
        subjectTv.setText("老师：" + classBean.getSubject());
    }

    /**
     * 发送申请加入的请求
     */
    public final void applyForClass() {
        // Uses the class chosen in showApplyDiaog; the request is tagged 601, the id onReqSuccess
        // matches.
        classId = selectedClass.getClassId();
        HashMap<String, String> params = new HashMap<>();
        params.put("tea_uid", teaId);
        params.put("class_id", classId);
        reqPostParams("https://mapi.study.example/student/class/applyclass", params, 601, this, false);
    }

    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            onBack();
        } else if (v.getId() == R.id.join_submit) {//加入班级
            // The confirmation opens only when a row is selected; with selectedIndex at -1 a toast
            // asks the user to pick a class.
            if (selectedIndex >= 0) {
                showApplyDiaog();
            } else {
                ToastUtils.showToastById(R.string.user_teacher_select_class,true);
            }
        }
    }

    public final void setTitle() {
        setTextStr(true, "加入班级");
        settitleBG(Color.rgb(255,255,255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        setTitle();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tap and sets or clears selectedIndex. The adapter redraw only shows it.
        selectedPosition = position;
        // A second click on the selected class clears the selection
        if (selectedIndex == position) {
            selectedIndex = -1;
        } else {
            selectedIndex = position;
        }
        // Redraws every row so getView moves the selected icon to the new selectedIndex.
        classAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReqFailure(int intent, String reason, int requestId) {
        // Any failed request is handed to NetworkProbe for reporting.
        NetworkProbe.handleErrorResponse(intent, reason);
    }

    @Override
    public void onReqSuccess(String result, int requestId) {
        // Only the join request leads to the success screen; finish removes this screen from the
        // back stack.
        if (requestId == 601) {
            startActivity(new Intent(this, UserApplyClassSucAct.class));
            finish();

        }
    }

    /**
     * Lists the teacher's classes, reading the outer selectedIndex to choose each row's selected
     * or unselected icon.
     */
    public class ClassListAdapter extends BaseAdapter {
        public Context context;
        public List<UserClassesBean> classes;
        public ViewHolder holder;

        public ClassListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps a reference to the given list; the activity passes the same list it holds in its
         * own classes field.
         */
        public void setClasses(List<UserClassesBean> classes, boolean isClear) {
            this.classes = classes;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return classes == null ? 0 : classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a row only when no recycled view is offered, caching its subviews in a
            // ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.user_list_item_classes_info, null);
                holder.titleTv = convertView.findViewById(R.id.classes_title_tv);
                holder.statusTv = convertView.findViewById(R.id.classes_status_tv);
                holder.selectStatusIv = convertView.findViewById(R.id.class_select_status);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every call so recycled rows also keep the status text hidden.
            holder.statusTv.setVisibility(View.INVISIBLE);
            if (classes != null && classes.size() > 0) {

                UserClassesBean classes = this.classes.get(position);
                holder.titleTv.setText(classes.getClassName());
                // Both branches set the background so a recycled row never keeps a stale selected
                // icon.
                if (position == selectedIndex) {
                    holder.selectStatusIv.setBackground(context.getResources().getDrawable(R.mipmap.user_ic_join_class_select));
                }else {
                    holder.selectStatusIv.setBackground(context.getResources().getDrawable(R.mipmap.user_ic_join_class_unselect));
                }
            }

            return convertView;
        }


        public class ViewHolder {
            public TextView titleTv;
            public TextView statusTv;
            public TextView selectStatusIv;
        }
    }

    /**
     * 显示确定是否要加入班级
     */
    public final void showApplyDiaog() {
        if (applyDialog == null) {
            applyDialog = new OrdinaryDialogOne(this, confirmListener);
        }
        StringBuilder sb = new StringBuilder();
        // selectedIndex is at least 0 here because onClick opens this dialog only after a
        // selection.
        selectedClass = classes.get(selectedIndex);
        String className = selectedClass.getClassName();
        // An empty class name leaves the dialog message empty.
        if (!TextUtils.isEmpty(className)) {
            sb.append("确定加入").append(className).append("吗？加错班级将无法获取训练和通知哦！");
        }
        applyDialog.setDatas(sb.toString());
        applyDialog.setLeftBtnName("考虑一下");
        applyDialog.setRightBtnName("申请加入");
        applyDialog.show();
    }
}
