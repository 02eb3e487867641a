// Stand-in for the old support library's android.support.v4.widget.NestedScrollView (SmartRefreshLayout 2.0.5 checks for it):
// androidx's NestedScrollView under the old name. The app's views are androidx ones.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
