/*
 * Reference-counts one lazily built dialog shared by several callers: acquire shows it when the
 * count rises from 0, release dismisses it when the count falls back to 0, and forceDismiss hides
 * it and zeroes the count at once. Subclasses supply the dialog through createDialog.
 */
package app.dialog3;

import android.app.Dialog;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CountedDialog<D extends Dialog> {

    private D _dialog;
    private AtomicInteger showCount;

    public CountedDialog() {
        showCount = new AtomicInteger(0);
        // _dialog is created on first use, after subclass construction has set its fields.
    }

    /**
     * Builds the dialog on first use; a null from createDialog throws NullPointerException, so
     * later code never sees null.
     */
    private D dialog() {
        if (_dialog == null) {
            _dialog = createDialog();
            Objects.requireNonNull(_dialog, "dialog为空");
        }
        return _dialog;
    }

    public int release() {
        // At count 0 nothing changes and 0 is returned, so surplus releases never drive the count
        // negative.
        if (showCount.get() > 0) {
            if (showCount.decrementAndGet() == 0) {
                _dialog.dismiss();
            }
        }
        return showCount.get();
    }

    public void forceDismiss(){
        if (_dialog != null && _dialog.isShowing()){
            _dialog.dismiss();
        }
        showCount.set(0);
    }

    public int acquire() {
        if (showCount.get() == 0) {
            dialog().show();
        }
        showCount.incrementAndGet();
        return showCount.get();
    }

    public abstract D createDialog();
}
