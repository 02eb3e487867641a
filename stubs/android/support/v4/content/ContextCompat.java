// Stand-in for the old support library's android.support.v4.content.ContextCompat (SmartRefreshLayout 2.0.5 calls getColor):
// androidx's ContextCompat under the old name, whose static methods it inherits.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
