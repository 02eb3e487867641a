/*
 * Wraps a RecyclerView item view, caching child views by id so repeated lookups skip findViewById,
 * and offers chained helpers to bind click listeners and set text.
 */
package app.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

/**
 * viewHolder容器类 + 常用方法封装
 */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled lazily by getView.
     */
    public final SparseArray<View> views;

    public BaseViewHolder2(View itemView, Context mContext) {
        super(itemView);
        views = new SparseArray<>();
    }

    public BaseViewHolder2 bindClickListener(int viewId, RecyclerBaseAdapter.ChildClickListener listener) {
        View view = getView(viewId);
        // The listener records this holder before it is attached, so a listener shared across
        // holders keeps only the last one bound.
        listener.viewHolder = this;
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 针对textView的常用方法
     *
     * @param viewId 控件id
     * @param string 相应的文本
     */
    public BaseViewHolder2 setText3(@IdRes int viewId, CharSequence string) {
        TextView tv = getView(viewId);
        tv.setText(string);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id not found caches null, so each later lookup for it repeats findViewById.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller uses the result.
        return (T) view;
    }
}
