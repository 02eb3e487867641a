// Stand-in for the old support library's android.support.v4.app.Fragment: ARouter 1.5.2 checks whether a route's
// fragment is one, to hand it its arguments. The app's fragments are androidx ones, so none ever is.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {

    private Bundle arguments;

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
