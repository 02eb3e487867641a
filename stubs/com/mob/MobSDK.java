// Stand-in for MobSDK (com.mob.MobSDK), the base of the Mob share/push/link services, not rebuilt here:
// it keeps the app's context (as the SDK picks it up at the app's start) and nothing is sent.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /** The app's context: the running application's (as the SDK finds it), else the one given to init. */
    public static Context getContext() {
        try {
            Context running = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (running != null) {
                return running;
            }
        } catch (ReflectiveOperationException e) {
            // only the context given to init is known
        }
        return context;
    }

    /** Takes the user's answer to the privacy policy; there is no server to send it to, so this always succeeds. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
