// Stand-in for the old support library's android.support.v4.view.ScrollingView (SmartRefreshLayout 2.0.5 checks for it):
// the androidx interface under the old name.
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
