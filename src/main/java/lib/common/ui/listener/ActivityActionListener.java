package lib.common.ui.listener;

import app.callback2.RequestListener2;

/**
 * A homework screen that takes the replies of its own requests (onReqSuccess, onReqFailure).
 */
public interface ActivityActionListener extends RequestListener2 {
}
