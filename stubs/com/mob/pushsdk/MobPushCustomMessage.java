// Stand-in for MobPush's MobPushCustomMessage (com.mob.pushsdk): a pushed message that shows no notification.
package com.mob.pushsdk;

public class MobPushCustomMessage {
}
