// Stand-in for the old support library's android.support.v4.view.ViewCompat (SmartRefreshLayout 2.0.5 calls its static methods):
// androidx's ViewCompat under the old name, whose static methods it inherits.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
    protected ViewCompat() {
    }
}
