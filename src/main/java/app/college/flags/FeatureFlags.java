/*
 * Process-wide static switches; each starts false until some code sets it.
 */
package app.college.flags;

public class FeatureFlags {
    public static boolean tapLocked;
    public static boolean taskRewardClaimed;
    public static boolean mapNeedsRefresh;
}
