package app.common.recycler.listener;

import android.view.View;

/**
 * A click on a row of a list: the row's view and its position.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);
}
