// Stand-in for MobPush (com.mob.pushsdk.MobPush), a push service that is not rebuilt here: it keeps the
// alias and the receivers the app registers, and delivers nothing by itself (no push server, no device id).
package com.mob.pushsdk;

import java.util.ArrayList;
import java.util.List;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new ArrayList<>();
    private static String alias;
    public static void stopPush() {
    }

    public static void setAlias(String alias) {
        MobPush.alias = alias;
    }

    public static void deleteAlias() {
        alias = null;
    }

    /** The device's id at the push server: there is none here, so the callback is not called. */
    public static void getRegistrationId(MobPushCallback<String> callback) {
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }
}
