/*
 * LiveData that gives each new value to each observer key at most once and never replays an
 * existing value to a key that has just subscribed.
 */
package app.livedata;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

public class OneShotLiveData<T> extends LiveData<T> {

  /**
   * false means the current value is still owed to that key; setValue resets every flag to false.
   */
  public final HashMap<Integer, Boolean> dispatchedFlags = new HashMap();

  public boolean allowNull = false;

  /**
   * Each key is delivered a value at most once per setValue; the current value is not
   * replayed when the key first subscribes.
   */
  public final void observeKeyed(@NonNull final Integer key, @NonNull LifecycleOwner owner,
      @NonNull final Observer<? super T> observer) {
    // A new key starts as true, so the value LiveData replays on subscribing is skipped; a known
    // key keeps its flag, so a value not yet delivered still arrives.
    if (dispatchedFlags.get(key) == null) {
      dispatchedFlags.put(key, true);
    }
    super.observe(owner, new Observer<T>() {
      @Override
      public void onChanged(T value) {
        // Observers on one key share this flag: with two of them, the first to see a value sets it
        // and the second skips that value.
        if (!dispatchedFlags.get(key)) {
          dispatchedFlags.put(key, true);
          if (value != null || allowNull) {
            observer.onChanged(value);
          }
        }
      }
    });
  }

  public void observeOnce(@NonNull AppCompatActivity owner, @NonNull Observer<? super T> observer) {
    observeKeyed(System.identityHashCode(owner.getViewModelStore()), owner, observer);
  }

  @Override
  public void setValue(T t) {
    // A null value without allowNull is ignored entirely, and both the flags and the stored value
    // stay unchanged.
    if (t != null || allowNull) {
      for (Map.Entry<Integer, Boolean> entry : dispatchedFlags.entrySet()) {
        entry.setValue(false);
      }
      super.setValue(t);
    }
  }

}
