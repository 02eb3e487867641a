// Stand-in for MobLink (com.mob.moblink.MobLink), a deep-link service that is not rebuilt here: its
// server, which keeps each link's scene, is not there, so no scene is ever restored by itself.
package com.mob.moblink;

import android.app.Activity;
import android.content.Intent;

public class MobLink {
    public static void setRestoreSceneListener(RestoreSceneListener listener) {
    }

    /** Would fetch the scene of the link that opened the activity; there is no link server here. */
    public static void updateNewIntent(Intent intent, Activity activity) {
    }
}
