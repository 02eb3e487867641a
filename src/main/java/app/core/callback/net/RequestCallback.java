package app.core.callback.net;

import app.callback2.ResultListener2;

/**
 * Takes the raw replies of a request: its start, its body and its failure (see ResultListener2).
 */
public interface RequestCallback extends ResultListener2 {
}
