/*
 * Makes BaseFragment an RxLifecycle provider: each lifecycle callback pushes its FragmentEvent
 * into a BehaviorSubject, and streams bound through bindUntilEvent or bindToLifecycle end when the
 * matching event arrives. It also adds showProgress and hideProgress on the progress holder built
 * in BaseFragment.onCreate.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.android.FragmentEvent;

public abstract class BaseRxFragment extends BaseFragment implements com.trello.rxlifecycle2.LifecycleProvider<FragmentEvent> {
  /**
   * A BehaviorSubject replays the latest event, so a stream bound late still sees the current
   * lifecycle stage.
   */
  public final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

  @Override
  @CheckResult
  public final @NonNull io.reactivex.Observable<FragmentEvent> lifecycle() {
    // hide() exposes only the Observable side, so outside code cannot push events.
    return lifecycleSubject.hide();
  }

  @Override
  @CheckResult
  public final @NonNull <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
    return com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
  }

  @Override
  @CheckResult
  public final @NonNull
  <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindToLifecycle() {
    // Picks the end event from the latest one: a stream bound after CREATE ends at DESTROY, and
    // one bound after RESUME ends at PAUSE.
    return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindFragment(lifecycleSubject);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    lifecycleSubject.onNext(FragmentEvent.ATTACH);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(FragmentEvent.CREATE);
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();

    lifecycleSubject.onNext(FragmentEvent.START);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(FragmentEvent.RESUME);
  }

  @Override
  public void onPause() {
    // Teardown events are emitted before calling super, so bound streams end while the fragment's
    // state is still intact; creation events come after super.
    lifecycleSubject.onNext(FragmentEvent.PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    lifecycleSubject.onNext(FragmentEvent.STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    lifecycleSubject.onNext(FragmentEvent.DESTROY);
    super.onDestroy();
    // There is no null check here, so this relies on onCreate having built the holder.
    progressDialogHolder.forceDismiss();
  }

  @Override
  public void onDetach() {
    lifecycleSubject.onNext(FragmentEvent.DETACH);
    super.onDetach();
  }

  public void hideProgress() {
    progressDialogHolder.release();
  }

  public void showProgress(int msgId) {
    // The message is set on the holder's dialog before acquire is called.
    progressDialog.setMessageResId(msgId);
    progressDialogHolder.acquire();
  }

}
