// Stand-in for MobSDK (com.mob.MobSDK), the base of the Mob share/push/link services, not rebuilt here:
// the calls are taken and nothing is sent.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }

    /** Takes the user's answer to the privacy policy; there is no server to send it to, so this always succeeds. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
