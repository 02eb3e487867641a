package app.livedata;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

/**
 * Holds a request's result. observe gets every value; observeEvent gets each new value once per
 * activity, as OneShotLiveData.observeOnce does.
 */
public class ResultLiveData<T> extends OneShotLiveData<T> {

  public void observeEvent(@NonNull AppCompatActivity owner, @NonNull Observer<? super T> observer) {
    observeOnce(owner, observer);
  }
}
