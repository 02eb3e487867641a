/*
 * Shows the student's class list and controls whether they may join a new class. Each time the
 * screen resumes it posts a class-list request with code 609, and onReqSuccess parses the JSON
 * into UserClassesBean items, gives them to ClassesAdapter and sets the adapter on the list view.
 * While drawing rows, getView greys out any class whose status is not "0" and sets joinBlocked.
 * onJoinClass checks joinBlocked and shows an error toast instead of opening UserJoinClassesAct.
 * The "class" extra read in onCreate is compared against each approved entity row.
 */
package com.lanvifen.user.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.study.customview.ScrollViewWithListView;
import com.lanvifen.user.core.entity.UserClassesBean;

import app.speech.download.NetworkProbe;
import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.util2.Logger3;
import app.util2.ToastUtils;
import app.util2.TouchAnimator;

import java.util.List;

@Route(path = "/userCore/ui_userAddClass")
public class UserClassesInfoAct extends UserBaseAct implements RequestListener2, View.OnClickListener {
    public ScrollViewWithListView classListView;
    public Context context;

    public List<UserClassesBean> classes;
    public ClassesAdapter adapter;
    public String className;

    /**
     * getView sets this to true when a drawn row has a status other than "0". It is reset to false
     * at the start of each 609 response, so it reflects only the rows rendered since the last list
     * load.
     */
    public boolean joinBlocked = false;
    public ImageView titleLeftIcon;
    public TextView joinNewClassTv;

    public void initViews() {
        classListView = findViewById(R.id.class_list);
        titleLeftIcon = findViewById(R.id.title_iv_left);
        joinNewClassTv = findViewById(R.id.join_new_class);
    }

    /**
     * While any drawn class has a non-"0" status this only shows a toast; otherwise it opens the
     * join screen.
     */
    public final void onJoinClass() {
        if (joinBlocked) {
            ToastUtils.showToastById(R.string.user_teacher_apply_error, true);
        } else {
            startActivity(new Intent(this, UserJoinClassesAct.class));
        }
    }

    public void onBack() {
        finish();
    }

    public final void initEvents() {
        titleLeftIcon.setOnClickListener(this);
        joinNewClassTv.setOnClickListener(this);
        TouchAnimator.attachPressAnimation(joinNewClassTv);

        // The adapter is created before any request is made. It is not attached to the list view
        // until the first 609 response calls setAdapter.
        adapter = new ClassesAdapter(this);
    }

    public class ClassesAdapter extends BaseAdapter {
        public List<UserClassesBean> items;
        public ViewHolder holder;

        public ClassesAdapter(Context context) {
            LayoutInflater.from(context);
        }

        public void setItems(List<UserClassesBean> items) {
            this.items = items;
        }

        /**
         * Before setItems is called, or when parsing left classes null, the list shows zero rows.
         */
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are reused through the ViewHolder stored in the view tag. holder is a
         * shared field overwritten on each call, so it is only meaningful within this call.
         * Inflation uses the outer activity's application context field.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.user_list_item_classes_list_info, null);
                initHolderViews(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (items != null && items.size() > 0) {
                UserClassesBean selectBean = items.get(position);
                holder.title.setText(selectBean.getClassName());
                holder.selectStatus.setVisibility(View.INVISIBLE);
                if ("0".equals(selectBean.getStatus())) {
                    holder.status.setVisibility(View.INVISIBLE);
                    // For an approved row with isEntity "1" whose name differs from the "class"
                    // extra, the new name is written into the user entity held by
                    // UserInfoManager's live data.
                    if ("1".equals(selectBean.getIsEntity()) && !className.equals(selectBean.getClassName())) {
                        UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
                        userInfoEntity.setClasses(selectBean.getClassName());
                    }
                    holder.title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_333333));

                } else {
                    // Any row with a non-"0" status blocks joining and is drawn in grey with its
                    // status label visible.
                    joinBlocked = true;
                    holder.title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_999999));
                    holder.status.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            onBack();
        } else if (v.getId() == R.id.join_new_class) {
            onJoinClass();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_classes_info);
        context = getApplicationContext();
        className = getIntent().getStringExtra("class");
        initViews();
        initEvents();
        setupData();
    }

    public void onReqSuccess(String result, int reqCode) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (reqCode == 609) {
            Logger3.info(TAG, "------result-------->" + result);
            try {
                // This is reset before parsing so a fresh list can lift the block; getView sets it
                // again while drawing.
                joinBlocked = false;
                classes = JsonUtils.parseList(result, UserClassesBean.class);
            } catch (Exception e) {
            }
            // If parsing threw, classes keeps its previous value (null gives an empty list), and
            // the adapter is still re-attached and refreshed.
            adapter.setItems(classes);
            classListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void onReqFailure(int reqCode, String error, int serverCode) {
        NetworkProbe.handleErrorResponse(reqCode, error);
    }

    public void onResume() {
        super.onResume();
        // The list reloads on every resume, so the rows and joinBlocked are rebuilt whenever this
        // screen comes back to the front.
        reqPostParams("https://api.edu.example/student/class/getclasslist", null, 609, this, false);
    }

    public class ViewHolder {
        public TextView title, status, selectStatus;
    }

    public final void initHolderViews(ViewHolder holder, View convertView) {
        holder.title = convertView.findViewById(R.id.classes_title_tv);
        holder.status = convertView.findViewById(R.id.classes_status_tv);
        holder.selectStatus = convertView.findViewById(R.id.class_select_status);
    }

    public final void setTitle() {
        // Sets a white title bar with the title "班级" (class) and a back icon; onClick handles taps
        // on the left icon.
        setTextStr(true, "班级");
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    public void setupData() {
        setTitle();
    }
}
