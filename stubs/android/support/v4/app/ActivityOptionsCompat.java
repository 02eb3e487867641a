// Stand-in for the old support library's android.support.v4.app.ActivityOptionsCompat (ARouter 1.5.2's Postcard.withOptionsCompat
// takes one): androidx's ActivityOptionsCompat under the old name. The app passes none.
package android.support.v4.app;

public class ActivityOptionsCompat extends androidx.core.app.ActivityOptionsCompat {
    protected ActivityOptionsCompat() {
    }
}
