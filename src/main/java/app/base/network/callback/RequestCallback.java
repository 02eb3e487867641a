package app.base.network.callback;

import app.callback2.RequestListener2;

/**
 * Takes the handled replies of a screen's requests (onReqSuccess, onReqFailure).
 */
public interface RequestCallback extends RequestListener2 {
}
