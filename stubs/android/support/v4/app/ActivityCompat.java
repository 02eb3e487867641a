// Stand-in for the old support library's android.support.v4.app.ActivityCompat (ARouter 1.5.2 starts activities through it):
// androidx's ActivityCompat under the old name, whose static methods it inherits.
package android.support.v4.app;

public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
