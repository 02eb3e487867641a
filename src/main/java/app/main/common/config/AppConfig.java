package app.main.common.config;

/**
 * 应用相关固定配置
 * <p>
 */
public class AppConfig {

    public static String deviceId = "";

    /** Prefix of the teacher-side analytics data key, as deviceId is of the student-side one. */
    public static String teacherKeyPrefix = "";

    public static String appVersionName = "1.0";

    public static String channel = "";

    public static String sessionId;

    //应用版本号
    public static String versionCode = "2.7.4";
    //平台
    public static String platform = "Android";

    /**
     * This is separate from debug below, and the two start with opposite values.
     */
    public static Boolean debugEnabled = Boolean.TRUE;

    public static String schemaVersion = "1";

    //用户角色
    public static String userRole = "student";

    public static boolean debug = false;

    public static boolean enabled = false;

}
