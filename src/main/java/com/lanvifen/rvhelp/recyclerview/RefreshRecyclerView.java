/*
 * RecyclerView that wraps the adapter it is given in WrapAdapter. The wrapper adds a zero-height
 * header row before the data and, while a load-more is running, a loading footer after it. The
 * caller's adapter is kept in innerAdapter with an observer; any change there triggers a full
 * refresh of the wrapper and an empty-view update. Load-more fires when scrolling stops with the
 * last row visible, holds loadingMore until loadMoreComplete, and works only with a
 * LinearLayoutManager.
 */
package com.lanvifen.rvhelp.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 带刷新头和加载更多的 RecyclerView。setAdapter 时在列表前加一行刷新头（所以行的位置比数据下标大 1），
 * 开启加载更多时滑到底部回调 LoadingListener.onLoadMore，并在列表后加一行“加载中”，
 * 直到 loadMoreComplete；数据为空时显示 setEmptyView 给的 View。下拉刷新不在这里（调用方都关掉了），
 * 刷新头始终是一行空白。
 */
public class RefreshRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Negative values kept apart from the inner view types; an inner adapter returning -1001 or
     * -1002 would be taken for the header or the footer.
     */
    private static final int TYPE_HEADER = -1001, TYPE_FOOTER = -1002;

    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private View emptyView;
    private LoadingListener loadingListener;
    private Adapter innerAdapter;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Notifies the wrapper, not the inner adapter, because getAdapter returns the
            // WrapAdapter. Its positions are shifted by the header, and a full refresh avoids
            // translating ranges.
            Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Every range event falls back to a full refresh, so insert and remove animations are
            // not played.
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public RefreshRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing; the header stays a blank row whatever is passed.
     */
    public void setRefreshEnabled(boolean enabled) {
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (getAdapter() != null) {
            // Refreshes the wrapper so the footer appears or disappears with the new flag.
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (innerAdapter != null) {
            // Detaches the observer from the old adapter so its changes no longer refresh this
            // view.
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        // RecyclerView sees only the wrapper, so getAdapter returns the WrapAdapter rather than
        // the adapter passed in.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks only when scrolling stops, and only with a listener, load-more enabled, no load
        // running and a linear layout manager.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadMoreEnabled || loadingMore
                || innerAdapter == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // With 10 data rows the wrapper has 11 rows, header plus data, so the last visible
        // position must reach 10. An empty list never starts a load.
        if (last >= getAdapter().getItemCount() - 1 && innerAdapter.getItemCount() > 0) {
            // Set before notifying so hasFooter turns true and the wrapper grows by the loading
            // row.
            loadingMore = true;
            getAdapter().notifyDataSetChanged();
            loadingListener.onLoadMore();
        }
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        boolean empty = innerAdapter == null || innerAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The list hides itself when empty, so it and the empty view are never visible together.
        setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * 在数据行前后加上刷新头和加载更多的行
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean hasFooter() {
            // The footer needs all three conditions. Once loadMoreComplete clears loadingMore, it
            // goes away on the next refresh.
            return loadMoreEnabled && loadingMore && adapter.getItemCount() > 0;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Forwards the attach so the inner adapter still receives it; this document's
            // BaseQuickAdapter sets mContext there.
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // For example, 10 data rows while loading give 1 + 10 + 1 = 12 rows.
            return 1 + adapter.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            // Data rows sit at positions 1 to count, so anything past count is the footer; with 10
            // rows the footer is at 11.
            if (position > adapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                // Zero height, so the header takes a position but no space.
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(header) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                TextView footer = new TextView(parent.getContext());
                footer.setGravity(Gravity.CENTER);
                footer.setPadding(0, 24, 0, 24);
                footer.setText("加载中…");
                footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new ViewHolder(footer) {
                };
            }
            // Data rows use holders created by the inner adapter from its own types.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type != TYPE_HEADER && type != TYPE_FOOTER) {
                // position - 1 maps the wrapper row back to the data index, undoing the header
                // shift. The header and footer need no binding.
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
