/*
 * Shows the account-switching page, which lists locally saved logins through AccountAdapter, with
 * a manage mode for removing accounts and an add button capped at five. loginAccounts, the adapter
 * and the add-button styling share state. The list is loaded in initEvents, replaced on every
 * resume and shortened in place on deletion, after which updateAddAccountState restyles the
 * button. Choosing an account outside edit mode stores it as the switch target in
 * UserAccountManager and opens the login flow.
 */
package com.lanvifen.user.core.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.adapter.AccountAdapter;
import app.util2.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvifen.business.entity.LoginAccountBean;
import com.lanvifen.data.user.UserAccountManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.dialog.OrdinaryDialogOne;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.lanvifen.user.core.activity
 * FileName:SwitchUserAct
 * Desc: 切换账号页
 */
@Route(path = "/userCore/ui_userSwitch")
public class SwitchUserAct extends UserBaseAct implements View.OnClickListener {

    private ImageView backIcon;
    private TextView rightTitle;
    private RecyclerView accountList;
    /**
     * Replaced by the manager's list in initEvents and onResume. Deletion removes by adapter
     * position, so positions must match this list's indexes.
     */
    private List<LoginAccountBean> loginAccounts = new ArrayList<>();
    private RelativeLayout addAccountLayout;
    private ImageView addAccountIcon;
    private TextView addAccountText;
    private AccountAdapter adapter;
    private UserInfoEntity currentUser;

    /**
     * Styling follows the count: with 4 accounts the button is blue with a full-opacity icon and
     * white text, while at 5 or more it is dimmed with alpha 0.5. It is hidden in edit mode. The
     * method reads adapter, so it must run after initEvents has created it.
     */
    private void updateAddAccountState() {
        if (loginAccounts.size() < 5) {
            addAccountLayout.setBackground(getResources().getDrawable(R.drawable.shape_rec_solid_clrblue_cnr_rds25));
            addAccountIcon.setAlpha(1.0f);
            addAccountText.setTextColor(getResources().getColor(R.color.white));
        } else {
            addAccountLayout.setBackground(getResources().getDrawable(R.drawable.shape_rec_solid_05c3f9_cnr_rds25));
            addAccountIcon.setAlpha(0.5f);
            addAccountText.setTextColor(getResources().getColor(R.color.color_80ffffff));
        }
        if (adapter.isEditMode()) {
            addAccountLayout.setVisibility(View.INVISIBLE);
        } else {
            addAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initEvents() {
        backIcon.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        addAccountLayout.setOnClickListener(this);
        accountList.setLayoutManager(new LinearLayoutManager(this));

        // Read once from the LiveData's current value, which is null if nothing has been set yet;
        // the adapter receives it as the current user.
        currentUser = UserInfoManager.getInstance().getLiveData().getValue();
        loginAccounts = UserAccountManager.getInstance().getLoginAccountList();
        adapter = new AccountAdapter(SwitchUserAct.this, loginAccounts, currentUser);
        accountList.setAdapter(adapter);

        adapter.setListener(new AccountAdapter.OnAccountClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                int id = view.getId();
                // Outside edit mode, tapping an item records that account as the switch target
                // before the login screen opens.
                if (id == R.id.user_add_account_item) {
                    if (!adapter.isEditMode()) {
                        //切换账号逻辑
                        UserAccountManager.getInstance().setSwitchAccount(loginAccounts.get(position));
                        new LoginApiImp().openLoginMain();
                    }
                } else if (id == R.id.iv_check) {
                    // In edit mode the check icon asks for confirmation before removing the
                    // account at this position.
                    if (adapter.isEditMode()) {
                        OrdinaryDialogOne confirm = new OrdinaryDialogOne(SwitchUserAct.this);
                        confirm.setRightBtnName("确认");
                        confirm.setLeftBtnName("取消");
                        confirm.setDatas("退出仅清除本地登录记录，不会清除此账号学习记录");
                        confirm.show();
                        confirm.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tapped position is used later, when the user answers the
                                // dialog; on confirm the account goes from the manager first, then
                                // from the local list.
                                if (confirm != null && confirm.isShowing()) {
                                    if (v.getId() == R.id.tv_confirm) {
                                        //账号删除
                                        UserAccountManager.getInstance().deleteAccount(loginAccounts.get(position));
                                        //列表删除
                                        loginAccounts.remove(position);
                                        //adapter刷新
                                        adapter.notifyDataSetChanged();
                                        // Deleting may bring the count under 5, which re-enables
                                        // the add-button styling.
                                        updateAddAccountState();
                                    }
                                    confirm.dismiss();
                                }
                            }
                        });
                    }
                    // Runs right after the tap, before any dialog answer; the call above covers
                    // the confirmed deletion.
                    updateAddAccountState();
                }
            }
        });
    }

    public void initViews() {
        backIcon = findViewById(R.id.title_iv_left);
        rightTitle = findViewById(R.id.title_tv_rigth);
        accountList = findViewById(R.id.rv_account);
        addAccountLayout = findViewById(R.id.rl_add_account);
        addAccountIcon = findViewById(R.id.iv_add_account);
        addAccountText = findViewById(R.id.tv_add_account);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            finish();
        } else if (v.getId() == R.id.title_tv_rigth) {
            // Toggles edit mode, switches the right title between its two labels and hides the add
            // button while editing.
            if (!adapter.isEditMode()) {
                rightTitle.setText("完成");
                adapter.setEditMode(true);
            } else {
                rightTitle.setText("管理");
                adapter.setEditMode(false);
            }
            if (adapter.isEditMode()) {
                addAccountLayout.setVisibility(View.INVISIBLE);
            } else {
                addAccountLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.rl_add_account) {
            // With 5 saved accounts the login screen is not opened and a toast explains the limit.
            if (loginAccounts.size() < 5) {
                new LoginApiImp().openLoginMain();
            } else {
                ToastUtils.showBottomToast("无法添加，最多添加5个账号");
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initEvents creates the adapter that setupData's updateAddAccountState
        // reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_switch);
        initViews();
        initEvents();
        setupData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved accounts after returning, for example after a login added one, and
        // clears any switch target stored by an earlier item tap.
        loginAccounts = UserAccountManager.getInstance().getLoginAccountList();
        adapter.setAccounts(loginAccounts);
        UserAccountManager.getInstance().setSwitchAccount(null);
    }

    private void setTitle() {
        setTextInt(true, R.string.common_switch);
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        // The initial right label matches the non-edit label that onClick restores.
        setRightText(true, "管理");
    }

    public void setupData() {
        setTitle();
        updateAddAccountState();
    }

}
