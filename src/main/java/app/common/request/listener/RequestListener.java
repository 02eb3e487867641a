package app.common.request.listener;

import app.callback2.RequestListener2;

/**
 * Takes the handled replies of a screen's requests (onReqSuccess, onReqFailure).
 */
public interface RequestListener extends RequestListener2 {
}
