package app.college.flags;

/**
 * Process-wide static switches, all false until set.
 */
public class FeatureFlags {
    public static boolean flagOne;
    public static boolean flagTwo;
    public static boolean flagThree;
}
