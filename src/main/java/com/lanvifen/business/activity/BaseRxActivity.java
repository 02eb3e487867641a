/*
 * Extends BaseActivity to publish each lifecycle callback as an ActivityEvent on a
 * BehaviorSubject, which RxLifecycle transformers use to end subscriptions at a chosen or matching
 * event. The showProgressBar variants set the message on the shared ProgressDialog before calling
 * acquire on the inherited helper, and hideProgressBar calls release.
 */
package com.lanvifen.business.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.android.ActivityEvent;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;

public class BaseRxActivity extends BaseActivity implements LifecycleProvider<ActivityEvent> {
  /**
   * A BehaviorSubject replays its latest event to new subscribers, so a stream bound late still
   * sees the current lifecycle state.
   */
  public final io.reactivex.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

  @NonNull
  @CheckResult
  public final Observable<ActivityEvent> lifecycle() {
    return lifecycleSubject.hide();
  }

  @NonNull
  @CheckResult
  public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
    return com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(lifecycleSubject, event);
  }

  @NonNull
  @CheckResult
  @Override
  public final <T> LifecycleTransformer<T> bindToLifecycle() {
    return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity(lifecycleSubject);
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Creation-side events are emitted after the super call, once the base setup has finished.
    lifecycleSubject.onNext(ActivityEvent.CREATE);
  }

  @CallSuper
  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(ActivityEvent.START);
  }

  @CallSuper
  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(ActivityEvent.RESUME);
  }

  @CallSuper
  @Override
  public void onPause() {
    // Teardown events are emitted before the super call, so subscriptions bound to them end before
    // the base teardown runs.
    lifecycleSubject.onNext(ActivityEvent.PAUSE);
    super.onPause();
  }

  @CallSuper
  @Override
  public void onStop() {
    lifecycleSubject.onNext(ActivityEvent.STOP);
    super.onStop();
  }

  @CallSuper
  @Override
  public void onDestroy() {
    lifecycleSubject.onNext(ActivityEvent.DESTROY);
    super.onDestroy();
    mDialogHelper.forceDismiss();
  }

  public void showProgressBar() {
    mDialogHelper.acquire();
  }

  public void showProgressBar(int mess) {
    mProgressDialog.setMessageResId(mess);
    mDialogHelper.acquire();
  }

  /**
   * String.valueOf gives a one-character string, or the text null when mess is null.
   */
  public void showProgressBar(Character mess) {
    mProgressDialog.setMessageText(String.valueOf(mess));
    mDialogHelper.acquire();
  }

  public void hideProgressBar() {
    mDialogHelper.release();
  }


}
