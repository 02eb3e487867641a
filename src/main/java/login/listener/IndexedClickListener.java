/*
 * Turns a View click into a call on a shared handler, tagged with a fixed index, so that one
 * handler method can serve several views by switching on that index.
 */
package login.listener;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
  public final IndexedClickHandler handler;
  public final int index;

  public IndexedClickListener(IndexedClickHandler handler, int index) {
    this.handler = handler;
    this.index = index;
  }


  @Override
  public void onClick(View v) {
    handler.onIndexedClick(index, v);
  }

  public interface IndexedClickHandler {
    void onIndexedClick(int i, View view);
  }
}
