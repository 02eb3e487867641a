/*
 * Shows each LoginSchoolBean as one row of a single layout, putting the bean's name into the
 * tv_province text view.
 */
package com.lanvifen.login.core.adapter;

import android.content.Context;

import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.login.core.R;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

import app.recycler.BaseViewHolder2;

import java.util.List;

public class LoginSelectSchoolAdapter extends RecyclerBaseAdapter<LoginSchoolBean> {

    public LoginSelectSchoolAdapter(Context context) {
        super(context);
    }

    public LoginSelectSchoolAdapter(Context context, List<LoginSchoolBean> datas) {
        super(context, datas);
    }

    @Override
    public void bindItemView(BaseViewHolder2 holder, LoginSchoolBean item, int position) {
        // Unlike the search adapter there is no null check, so every item in the list must be
        // non-null.
        holder.setText3(R.id.tv_province, item.getName());
    }


    @Override
    public int getItemKey(int viewType, LoginSchoolBean schoolBean) {
        return R.layout.login_item_login_select_school;// 回到当前layout创建view
    }
}
