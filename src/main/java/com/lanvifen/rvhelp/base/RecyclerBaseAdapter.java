/*
 * Base RecyclerView adapter over a list kept in public fields; subclasses pick a layout for each
 * item and fill each row. The view type is the layout resource id itself: getItemViewType asks
 * getItemKey, and onCreateViewHolder inflates whatever id arrives as the type. Whole-row clicks,
 * and clicks on child views wired to ChildClickListener, report the holder's layout position to
 * the listeners set on the adapter.
 */
package com.lanvifen.rvhelp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.common.recycler.listener.ItemClickListener;
import app.common.recycler.listener.OnItemChildClickListener;
import app.recycler.BaseViewHolder2;

/**
 * 列表 Adapter 基类：子类给出每一行的布局（getItemKey）并填充数据（bindItemView）。
 * 点击回调里的位置是 holder 的 layoutPosition（列表外层有头部时比数据下标大 1）
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {

    public Context context;
    public List<T> data;
    public ItemClickListener itemClickListener;
    public OnItemChildClickListener itemChildClickListener;

    public RecyclerBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RecyclerBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list is swapped for an empty one, so getItemCount and get never meet null.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * @return 该行使用的布局
     */
    public abstract int getItemKey(int viewType, T item);

    public abstract void bindItemView(BaseViewHolder2 holder, T item, int position);

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        // Rebinds every row; no diff is computed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The viewType argument is always 0 here, so subclasses choose only by item.
        return getItemKey(0, data.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
        // layoutId is the type from getItemKey, so it must be a valid layout resource.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final BaseViewHolder2 holder = new BaseViewHolder2(itemView, context);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The listener is read at click time, so one set after rows exist still fires.
                    // The position is the layout position, one above the data index under a header
                    // row.
                    itemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        bindItemView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 行内子 View 的点击，交给 setOnItemChildClickListener 设置的监听
     */
    public class ChildClickListener implements View.OnClickListener {
        /**
         * Must be set to the row's holder before a click; until then clicks are ignored.
         */
        public BaseViewHolder2 viewHolder;

        @Override
        public void onClick(View v) {
            if (itemChildClickListener != null && viewHolder != null) {
                itemChildClickListener.onItemChildClick(RecyclerBaseAdapter.this, v, viewHolder.getLayoutPosition());
            }
        }
    }
}
