// Stand-in for the old support library's android.support.v4.view.NestedScrollingParent, which SmartRefreshLayout 2.0.5 (compiled against
// the support library) implements: the androidx interface under the old name, so androidx children see it.
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
