/*
 * Adapts the typed request into an observable that emits the String body.
 */
package tutor.spoken.request;

public final class StringAdapter extends com.lzy.okrx2.adapter.ObservableBody<String> {}
