package lib.shared.permission;

/**
 * Whether the recording permission has been granted in this run (set by the screens once the user allows it).
 */
public class PermissionConfig {
    public static boolean granted;
}
