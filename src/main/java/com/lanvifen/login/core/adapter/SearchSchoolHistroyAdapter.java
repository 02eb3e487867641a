/*
 * Lists saved school search strings one per row, each with a delete icon whose clicks are bound to
 * a ChildClickListener.
 */
package com.lanvifen.login.core.adapter;

import android.content.Context;

import com.lanvifen.login.core.R;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

import app.recycler.BaseViewHolder2;

import java.util.List;

public class SearchSchoolHistroyAdapter extends RecyclerBaseAdapter<String> {

    public SearchSchoolHistroyAdapter(Context context) {
        super(context);
    }

    public SearchSchoolHistroyAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public void bindItemView(BaseViewHolder2 holder, String item, int position) {
        holder.setText3(R.id.tv_school_histroy, item);
        // The delete icon is bound on every bind, recycled rows included, so each shown row has
        // its icon wired.
        holder.bindClickListener(R.id.delete_histroy_iv, new ChildClickListener());
    }

    @Override
    public int getItemKey(int viewType, String item) {
        return R.layout.login_item_search_school_histroy;// 回到当前layout创建view
    }
}
