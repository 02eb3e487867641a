/*
 * Shows fuzzy school search results, colouring the parts of each school name that match the
 * current keyword and listing its province, city and county. The keyword is set through setKeyword
 * and read at bind time; clearItems and clearAnimations act on the data list and on the
 * RecyclerView captured when the adapter is attached.
 */
package com.lanvifen.login.core.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.SearchSchoolEntity;
import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

import app.recycler.BaseViewHolder2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 模糊搜索学校 Adapter
 */
public class LoginSearchSchoolAdapter extends RecyclerBaseAdapter<SearchSchoolEntity> {

    public String keyword = "";

    public LoginSearchSchoolAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemView(BaseViewHolder2 holder, SearchSchoolEntity item, int position) {
        if (item != null) {
            int color = ContextCompat.getColor(context, R.color.color_333333);
            // Rows bound before setKeyword keep their old highlighting until they are rebound.
            SpannableString schoolName = highlightKeyword(color, item.getSchool_name(), keyword);
            holder.setText3(R.id.tv_school, schoolName);

            // Renders as (ProvinceName CityName CountyName) from the item's three area names.
            String address = String.format("(%s %s %s)", item.getProvince_name(), item.getCity_name(), item.getCounty_name());
            holder.setText3(R.id.tv_location, address);
        }
    }

    @Override
    public int getItemKey(int viewType, SearchSchoolEntity entity) {
        return R.layout.login_item_search_school;// 回到当前layout创建view
    }

    //搜索关键词样式变化
    public static SpannableString highlightKeyword(int color, String longStr, String shortStr) {
        // Only the keyword is upper-cased, so matching is case-sensitive against it: keyword "ab"
        // colours "AB" in a name but not "ab".
        shortStr = shortStr.toUpperCase();
        SpannableString spannableString = new SpannableString(longStr);
        if (!TextUtils.isEmpty(longStr) && !TextUtils.isEmpty(shortStr)) {
            // Pattern.quote makes characters such as . or ( in the keyword match literally; every
            // non-overlapping match gets its own colour span.
            Pattern p = Pattern.compile(Pattern.quote(shortStr));
            Matcher m = p.matcher(spannableString);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 清空列表（换一个新列表，不改动调用方传入的数据）
     */
    public void clearItems() {
        data = new java.util.ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * 结束列表上正在进行的条目动画
     */
    public void clearAnimations() {
        // Does nothing before the adapter is attached to a RecyclerView or when that view has no
        // item animator.
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().endAnimations();
        }
    }

    public androidx.recyclerview.widget.RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }
}
