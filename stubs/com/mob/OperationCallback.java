// Stand-in for MobSDK's OperationCallback (com.mob): the result of an SDK call.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable t) {
    }
}
