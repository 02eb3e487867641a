/*
 * Row holder for BaseQuickAdapter lists, with chainable visibility setters and a child-click hook
 * that finds its adapter through the row's parent at click time rather than when the hook is set.
 */
package app.base.recycler;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The row holder of the BaseQuickAdapter lists, with the few setters they use beyond
 * BaseViewHolder's, and child clicks reported to the adapter's OnItemChildClickListener.
 */
public class BaseViewHolder2 extends BaseViewHolder {

    public BaseViewHolder2(View view) {
        super(view);
    }

    /**
     * Returns this, so calls on one row can be chained.
     */
    public BaseViewHolder2 setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder2 showView(int viewId) {
        return setVisibility(viewId, View.VISIBLE);
    }

    public BaseViewHolder2 setGone(int viewId) {
        return setVisibility(viewId, View.GONE);
    }

    /** A click on the view goes to the list adapter's OnItemChildClickListener with the row's position. */
    public BaseViewHolder2 addOnClickListener(int viewId) {
        // The adapter and its listener are looked up on each click, so a listener set on the
        // adapter after binding still gets clicks.
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is the RecyclerView only while the row is attached; a click on a
                // detached row is dropped.
                ViewParent parent = itemView.getParent();
                if (!(parent instanceof RecyclerView)) {
                    return;
                }
                RecyclerView.Adapter<?> adapter = ((RecyclerView) parent).getAdapter();
                if (!(adapter instanceof BaseQuickAdapter)) {
                    return;
                }
                BaseQuickAdapter<?, ?> quickAdapter = (BaseQuickAdapter<?, ?>) adapter;
                OnItemChildClickListener listener = quickAdapter.getOnItemChildClickListener();
                // NO_POSITION comes back while the row is being removed or its layout is pending,
                // and such clicks are ignored.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // Header rows are subtracted to give the data index: with one header, adapter
                    // position 3 is reported as 2.
                    listener.onItemChildClick(quickAdapter, v, position - quickAdapter.getHeaderLayoutCount());
                }
            }
        });
        return this;
    }
}
