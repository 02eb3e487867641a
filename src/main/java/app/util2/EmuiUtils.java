/*
 * Reports whether a system property has a non-empty value, reading it by reflection on
 * android.os.SystemProperties, which the public SDK does not expose; any failure in the lookup
 * counts as false.
 */
package app.util2;

import java.lang.reflect.Method;

/**
 * 华为 EMUI 系统判断
 */
public class EmuiUtils {

    /**
     * 系统属性 ro.build.version.emui 有值即为 EMUI
     */
    public static boolean isEmui() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            Object version = get.invoke(null, "ro.build.version.emui");
            return version != null && !version.toString().isEmpty();
        } catch (Exception e) {
            return false;
        }
    }
}
