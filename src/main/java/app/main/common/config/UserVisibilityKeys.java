package app.main.common.config;

/**
 * 描述：用户可见范围标记使用的固定key
 * <p>
 */
public class UserVisibilityKeys {

    /**
     * 对用户不可见
     */
    public static String invisibleToUser = "invisible_to_user";

}
