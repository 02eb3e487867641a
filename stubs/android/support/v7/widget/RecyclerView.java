// Stand-in for the old support library's android.support.v7.widget.RecyclerView (SmartRefreshLayout 2.0.5 checks for it):
// androidx's RecyclerView under the old name. The app's lists are androidx ones.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
