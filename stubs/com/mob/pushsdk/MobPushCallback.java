// Stand-in for MobPush's MobPushCallback (com.mob.pushsdk): the answer to a push SDK query.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
