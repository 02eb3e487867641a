/*
 * Plain Dialog subclass whose protected constructor only forwards the context.
 */
package app.certificate;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog  extends Dialog   {

    protected BaseDialog(Context context) {
        super(context);
    }
}
