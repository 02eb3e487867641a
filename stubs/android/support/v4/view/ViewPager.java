// Stand-in for the old support library's android.support.v4.view.ViewPager (SmartRefreshLayout 2.0.5 checks for it):
// androidx's ViewPager under the old name. The app's pagers are androidx ones.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
