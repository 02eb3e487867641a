package app.common.request.listener;

import app.callback2.ResultListener2;

/**
 * The listener of a request sent through NetworkRequestWrapper (same callbacks as ResultListener2).
 */
public interface ResultListener extends ResultListener2 {
}
