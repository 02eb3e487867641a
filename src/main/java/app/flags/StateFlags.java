/*
 * Three mutable process-wide static fields, starting as false, false and zero.
 */
package app.flags;

public class StateFlags {
    public static boolean tipEnabled;
    public static boolean hasPendingTip;
    public static long lastTipTime;
}
