// Stand-in for the old support library's android.support.v4.view.NestedScrollingParentHelper (SmartRefreshLayout 2.0.5 uses it):
// androidx's helper under the old name.
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
