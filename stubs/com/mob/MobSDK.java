// Stand-in for MobSDK (com.mob.MobSDK), the base of the Mob share/push/link services, not rebuilt here:
// it keeps the context and the user's privacy grant locally.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /** Records the user's answer to the privacy policy; it is kept here, so this always succeeds. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
