/*
 * Lists the parents bound to the current user and lets the user add parents or unbind them. Each
 * onResume calls loadParents(0), which posts to getBindList under tag 607 and resets the screen to
 * normal mode: adapter mode 0, list disabled and the bottom button set to add a parent.
 * onReqSuccess fills the shared parents list from the response and shows the edit and explain
 * icons. The edit icon switches to delete mode, where taps toggle entries in checkedItems by list
 * position and the bottom button posts the checked pids to BatchUnBind under tag 606. The 606
 * response is read as the remaining list, and the first remaining parent's phone, or an empty
 * string, is stored in the shared UserInfoEntity and saved.
 */
package com.lanvifen.user.core.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.adapter.UserEditParentListAdapter;
import com.lanvifen.user.core.entity.UserParentsEntity;
import com.google.gson.Gson;

import androidx.core.content.ContextCompat;

import app.callback2.RequestListener2;
import app.json.JsonUtils;
import app.speech.download.NetworkProbe;
import app.user.dialog.AddParentHelpDialog;
import app.util2.AppContextHolder;
import app.util2.Logger3;
import app.util2.ToastUtils;

import java.util.ArrayList;

/**
 * @Description: 已绑定的家长
 */
@Route(path = "/userCore/ui_userBoundParent")
public class UserBoundParentsAct extends UserBaseAct implements RequestListener2 {
    /**
     * Bottom button whose text, style and click listener switch between add mode
     * (setAddButtonMode) and delete mode (enterDeleteMode).
     */
    public Button changeParentsButton;
    public ListView parentsListView;
    public RelativeLayout noParentsLayout;
    public ImageView addParentIcon;
    public TextView addParentText;
    /**
     * Gets its own press feedback from the touch listener in initEvents and opens the bind screen
     * on click.
     */
    public FrameLayout addParentArea;//区域

    public UserInfoEntity userInfo;
    //可以删除的手机号的集合
    public ArrayList<UserParentsEntity> parents;
    /**
     * Static, so it is shared by all instances; the touch listener uses it to start the shrink
     * animation only on the first DOWN or MOVE of a gesture, not on every MOVE event.
     */
    public static boolean pressed = false;
    /**
     * Maps list position to checked state; positions never put read as false, and 10 is only the
     * initial capacity.
     */
    public SparseBooleanArray checkedItems = new SparseBooleanArray(10);
    public UserEditParentListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_bound_parents);
        initViews();
        initEvents();
        setupData();
    }

    public final void initEvents() {
        findViewById(R.id.title_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // Shrinks the icon to 90% around its centre in 200 ms; fillAfter keeps it shrunk until
        // releaseAnim scales it back to full size.
        final ScaleAnimation pressAnim = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pressAnim.setFillAfter(true);
        pressAnim.setDuration(200);
        if (addParentIcon.getAnimation() != null) {
            addParentIcon.getAnimation().cancel();
        }
        final ScaleAnimation releaseAnim = new ScaleAnimation(0.9f, 1, 0.9f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        releaseAnim.setFillAfter(true);
        releaseAnim.setDuration(200);
        addParentArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Stops the parent from intercepting the gesture, so UP or CANCEL still
                        // reaches this listener and the icon is always restored.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (!isPressed()) {
                            if (addParentIcon.getAnimation() != null) {
                                addParentIcon.getAnimation().cancel();
                            }
                            addParentIcon.startAnimation(pressAnim);
                        }
                        setPressedState(true);
                        addParentText.setTextColor(Color.parseColor("#82e1fc"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        setPressedState(false);
                        if (addParentIcon.getAnimation() != null) {
                            addParentIcon.getAnimation().cancel();
                        }
                        addParentIcon.startAnimation(releaseAnim);
                        addParentText.setTextColor(Color.parseColor("#05c3f9"));
                        break;
                }

                // Returning false leaves the event to the view's own handling, so the click
                // listener below still fires on release.
                return false;
            }
        });


        addParentArea.setClickable(true);
        addParentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindPhoneForParent();
            }
        });

    }

    public final void initViews() {
        changeParentsButton = findViewById(R.id.user_btn_change_parents);
        parentsListView = findViewById(R.id.user_lv_parents);
        noParentsLayout = findViewById(R.id.rl_no_parents);
        addParentIcon = findViewById(R.id.iv_add_parent);
        addParentText = findViewById(R.id.tv_add_parent);
        addParentArea = findViewById(R.id.ll_top_no_parents);
    }

    /**
     * Static launcher that opens this screen with no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserBoundParentsAct.class);
        context.startActivity(starter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is fetched again when the user returns from the
        // bind screen.
        loadParents(0);

    }

    /**
     * The cancel text on the right calls reloadParents(1), which returns to normal mode without a
     * new request.
     */
    public final void enterDeleteMode() {
        /**设置标题
         * 设置标题右侧取消
         */
        setTextStr(true, "删除号码");
        //设置《说明》为隐藏
        setExplainIcon(false, R.mipmap.user_ic_bind_explain_icon);
        setEditIcon(false, R.mipmap.user_edit_parents_icon);
        setRightText(true, "取消");
        findViewById(R.id.title_tv_rigth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadParents(1);
            }
        });

        // Clears the selection for every current position, so entering delete mode again starts
        // with nothing checked.
        for (int i = 0; i < parents.size(); i++) {
            checkedItems.put(i, false);
        }

        // Delete stays grey and disabled until at least one parent is checked.
        changeParentsButton.setBackgroundColor(Color.rgb(206, 206, 206));
        changeParentsButton.setEnabled(false);
        changeParentsButton.setText("删除");
        adapter.setMode(1);
        adapter.notifyDataSetChanged();

        // loadParents disables the list; enabling it here lets item clicks reach the listener
        // below.
        parentsListView.setEnabled(true);
        parentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cb = view.findViewById(R.id.cb_choose_parent);
                // Updates both the row's checkbox view and checkedItems, so the button state and
                // the delete request agree with what is shown.
                if (getCheckedItems().get(position)) {
                    cb.setChecked(false);
                    getCheckedItems().put(position, false);
                } else {
                    cb.setChecked(true);
                    getCheckedItems().put(position, true);
                }
                if (hasCheckedItems()) {
                    getChangeParentsButton().setBackgroundResource(R.drawable.user_selector_btn_del_parent);
                    ColorStateList csl = ContextCompat.getColorStateList(AppContextHolder.getContext(), R.color.user_selector_btn_text_del_parent);
                    getChangeParentsButton().setTextColor(csl);
                    getChangeParentsButton().setEnabled(true);
                } else {
                    getChangeParentsButton().setBackgroundColor(Color.rgb(206, 206, 206));
                    getChangeParentsButton().setTextColor(Color.rgb(255, 255, 255));
                    getChangeParentsButton().setEnabled(false);
                }
            }
        });

        changeParentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the pid of each checked position; the button is only enabled in delete
                // mode when hasCheckedItems is true.
                ArrayList<String> uids = new ArrayList<>();
                for (int i = 0; i < getParents().size(); i++) {
                    if (getCheckedItems().get(i)) {
                        uids.add(((UserParentsEntity) getParents().get(i)).getPid());
                    }
                }
                // Sends the pids as one JSON array string, e.g. ["p1","p3"], in the "pids" field;
                // the reply arrives under tag 606.
                reqPostParams("https://api.school.example/student/User/BatchUnBind", new String[]{"pids"}, new String[]{new Gson().toJson(uids)}, 606, UserBoundParentsAct.this, true);
            }
        });
    }

    /**
     * The adapter first wraps the empty parents list; the title text is set later by loadParents.
     */
    public void setupData() {
        setTitle();
        userInfo = UserInfoManager.getInstance().getLiveData().getValue();
        parents = new ArrayList<>();
        adapter = new UserEditParentListAdapter(getApplicationContext());
        adapter.setItems(parents);

    }

    public final void setAddButtonMode() {
        changeParentsButton.setText("添加辅家长");
        changeParentsButton.setBackgroundResource(R.drawable.user_selector_btn_add_parents);
        ColorStateList csl = ContextCompat.getColorStateList(AppContextHolder.getContext(), R.color.user_selector_btn_text_add_parent);
        changeParentsButton.setTextColor(Color.WHITE);
        changeParentsButton.setEnabled(true);
        changeParentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBindPhoneForParent();

            }
        });
    }

    /**
     * Mode 0 fetches from the server when the network is available and otherwise only shows a
     * toast; any other mode skips the request and shows the normal-mode icons.
     */
    public final void loadParents(int mode) {
        if (mode == 0) {
            if (NetworkProbe.isNetworkAvailable(getApplicationContext())) {
                reqPostParams("https://api.school.example/student/User/getBindList", null, null, 607, this, false);
            } else {
                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试");
            }
        } else {
            showNormalState();
        }
        // Runs in both modes right away, before any response arrives, putting the screen back in
        // add mode with the list disabled for clicks.
        setTextInt(true, R.string.user_bind_parent);
        parentsListView.setAdapter(adapter);
        adapter.setMode(0);
        adapter.notifyDataSetChanged();
        setAddButtonMode();
        parentsListView.setEnabled(false);
    }

    /**
     * Shows the edit and explain icons and hides the cancel text; the edit icon leads to
     * enterDeleteMode.
     */
    public final void showNormalState() {
        setRightText(false, "取消");
        setEditIcon(true, R.mipmap.user_edit_parents_icon);
        findViewById(R.id.edit_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterDeleteMode();
            }
        });
        setExplainIcon(true, R.mipmap.user_ic_bind_explain_icon);
        findViewById(R.id.show_dialog_banding_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplainDialog();
            }
        });
    }

    /**
     * 设置编辑图标是否显示
     */
    public final void setEditIcon(boolean boo, int resId) {
        // With boo false the view is only hidden, and its previous background stays in place.
        ImageView explain_iv = findViewById(R.id.edit_parent);
        if (boo) {
            explain_iv.setBackgroundResource(resId);
            explain_iv.setVisibility(View.VISIBLE);
        } else {
            explain_iv.setVisibility(View.GONE);
        }
    }

    //设置《说明》图标是否显示
    public final void setExplainIcon(boolean boo, int resId) {
        // Same pattern as setEditIcon, applied to the explain icon that opens showExplainDialog.
        ImageView explain_iv = findViewById(R.id.show_dialog_banding_parent);
        if (boo) {
            explain_iv.setBackgroundResource(resId);
            explain_iv.setVisibility(View.VISIBLE);
        } else {
            explain_iv.setVisibility(View.GONE);
        }
    }

    public final void showExplainDialog() {
        final AddParentHelpDialog dialog = new AddParentHelpDialog(UserBoundParentsAct.this);
        dialog.setTitleText("说明");
        dialog.setContentText(getResources().getString(R.string.user_content_first));
        dialog.setContent1Text(getResources().getString(R.string.user_content_second));
        dialog.setContent2Text(getResources().getString(R.string.user_content_third));
        dialog.show();
    }

    /**
     * Scans positions 0 to size-1 and returns true if any is checked; with three parents and only
     * position 1 checked, it returns true.
     */
    public final boolean hasCheckedItems() {
        boolean hasCheckedItems = false;
        for (int i = 0; i < parents.size(); i++) {
            if (checkedItems.get(i)) {
                hasCheckedItems = true;
            }
        }
        return hasCheckedItems;
    }

    public void onBack() {
        finish();
    }

    public static boolean isPressed() {
        return pressed;
    }

    /**
     * Returns the state it was given, so callers can set and test in one expression.
     */
    public static boolean setPressedState(boolean state) {
        pressed = state;
        return state;
    }

    /**
     * Uses the same "bind_type" key and "2" value that UserBindPhoneValidationAct reads for its
     * parent branch.
     */
    public final void openBindPhoneForParent() {
        Intent intent = new Intent(UserBoundParentsAct.this, UserBindPhoneAct.class);
        intent.putExtra("bind_type", "2");
        startActivity(intent);
    }

    public final void setTitle() {
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    @Override
    public void onReqSuccess(String result, int tagCode) {
        switch (tagCode) {
            case 607:
                Logger3.error(TAG, "getBindList===========>" + result);
                // The list is cleared before parsing, so a failed parse leaves parents empty and
                // only shows a toast.
                parents.clear();
                ArrayList<UserParentsEntity> bindParents = JsonUtils.parseList(result,
                        UserParentsEntity.class);
                if (bindParents != null) {
                    if (bindParents.size() > 0) {
                        parents.clear();
                        parents.addAll(bindParents);
                        // The adapter gets the parsed list, while parents receives a copy of the
                        // same entries for hasCheckedItems and the delete request.
                        adapter.setItems(bindParents);
                        adapter.notifyDataSetChanged();
                        parentsListView.setVisibility(View.VISIBLE);
                        noParentsLayout.setVisibility(View.GONE);
                        changeParentsButton.setVisibility(View.VISIBLE);
                        showNormalState();
                    } else {
                        adapter.setItems(parents);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showBottomToast("获取已绑定家长失败");
                }
                break;
            case 606:
                Logger3.error(TAG, "getBindListAfterUnbind===========>" + result);

                parents.clear();
                // The unbind reply is parsed as the list of parents still bound after the request.
                ArrayList<UserParentsEntity> parentsEntityArrayList =
                        JsonUtils.parseList(result, UserParentsEntity.class);
                if (parentsEntityArrayList != null) {
                    if (parentsEntityArrayList.size() > 0) {
                        parents.clear();
                        parents.addAll(parentsEntityArrayList);
                        adapter.setItems(parentsEntityArrayList);
                        parentsListView.setVisibility(View.VISIBLE);
                        noParentsLayout.setVisibility(View.GONE);
                        changeParentsButton.setVisibility(View.VISIBLE);
                        // Issues a new 607 request and resets the screen to add mode, which also
                        // ends delete mode.
                        loadParents(0);
                        showNormalState();
                        // The first remaining parent's phone becomes the user's parent phone.
                        userInfo.setParentPhone(parents.get(0).getPhoneNum());
                    } else {
                        // With no parents left, the parent phone is cleared and the screen closes.
                        userInfo.setParentPhone("");
                        this.finish();
                    }
                } else {
                    ToastUtils.showBottomToast("获取已绑定家长失败");
                }
                // Saves in every branch, including when the reply could not be parsed.
                UserInfoManager.getInstance().save();
                break;
        }

    }

    @Override
    public void onReqFailure(int errorCode, String errorMsg, int tag) {
        Logger3.error(TAG, "result----------->" + errorMsg);
        NetworkProbe.handleErrorResponse(errorCode, errorMsg);
    }

    /**
     * The accessors below are what the anonymous listeners in enterDeleteMode use to read state.
     */
    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /**
     * Mode 1 is the path used by the delete-mode cancel text.
     */
    public void reloadParents(int mode) {
        loadParents(mode);

    }

    public Button getChangeParentsButton() {
        return changeParentsButton;
    }

    public ArrayList getParents() {
        return parents;
    }
}
