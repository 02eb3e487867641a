package app.common.recycler.listener;

import android.view.View;

import com.lanvifen.rvhelp.base.RecyclerBaseAdapter;

/**
 * A click on a view inside a row (bound with BaseViewHolder2.bindClickListener).
 */
public interface OnItemChildClickListener {

    void onItemChildClick(RecyclerBaseAdapter adapter, View view, int position);
}
