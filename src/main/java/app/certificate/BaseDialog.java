package app.certificate;

import android.app.Dialog;

/**
 * Only subclasses or classes in this package can build it, because the sole constructor is
 * protected.
 */
public class BaseDialog  extends Dialog   {

    protected BaseDialog() {
        super(null);
    }
}
