/*
 * Subclass of the BRVAH BaseQuickAdapter that restores an older API: an mContext field,
 * bindToRecyclerView, and click listeners whose callbacks receive this subclass type. Each
 * listener setter wraps the caller's listener in the library's own listener type and registers
 * that wrapper. Clicks therefore go from the library to the wrapper to the caller, with the
 * position the library reports.
 */
package com.lanvifen.rvhelp.cymbase;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 列表 Adapter 基类：BRVAH 的 BaseQuickAdapter，加上各列表沿用的旧写法（mContext、bindToRecyclerView、
 * 以本类为参数的点击回调）。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();

    protected Context mContext;

    public BaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // mContext stays null until the adapter is attached to a RecyclerView, so reading it
        // earlier gives null.
        mContext = recyclerView.getContext();
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        // Only sets the adapter; the RecyclerView is not stored.
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        // A null listener clears the library listener rather than wrapping null, which would throw
        // on the first click.
        setOnItemClickListener(listener == null ? null : new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                listener.onItemClick(BaseQuickAdapter.this, view, position);
            }
        });
    }

    public void setOnItemChildClickListener(final OnItemChildClickListener listener) {
        setOnItemChildClickListener(listener == null ? null : new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                listener.onItemChildClick(BaseQuickAdapter.this, view, position);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
