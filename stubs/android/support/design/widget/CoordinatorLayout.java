// Stand-in for the old support library's android.support.design.widget.CoordinatorLayout (SmartRefreshLayout 2.0.5 checks for it):
// androidx's CoordinatorLayout under the old name. The app's layouts use the androidx one.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
