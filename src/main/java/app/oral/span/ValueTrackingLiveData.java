/*
 * A MutableLiveData that marks in valueSet that setValue has been called at least once, even with
 * null, using an AtomicBoolean; nothing here clears the mark.
 */
package app.oral.span;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

public class ValueTrackingLiveData<T> extends MutableLiveData<T> {
    public final AtomicBoolean valueSet = new AtomicBoolean(false);

    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        this.valueSet.set(true);
        super.setValue(t);
    }
}
