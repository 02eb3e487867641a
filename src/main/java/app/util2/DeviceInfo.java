/*
 * Device and screen queries. The screen helpers read real display metrics through reflection and
 * fall back to zeros when that fails, and getNavigationBarHeight builds on getRealScreenSize.
 * Identity values such as brand, model, IMEI and Wi-Fi MAC are read once and kept in public static
 * fields, with a placeholder string when the source gives nothing. Later calls return the cached
 * value until a caller overwrites the field.
 */
package app.util2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.RequiresPermission;

import java.lang.reflect.Method;

/**
 * Function：设备信息相关
 */
public class DeviceInfo {

    /**
     * 是否有底部虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // The framework's own boolean resource is the starting answer. If that resource is not
        // found, the id is 0 and the answer starts as false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property, read through reflection, overrides the resource: "1" forces
            // false and "0" forces true. Any other value, or any reflection failure, keeps the
            // resource result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
        } catch (Exception e) {
        }

        return hasNav;

    }

    /**
     * 获取屏幕尺寸(有虚拟按键-宽X高度)，px为单位
     */
    public static int[] getRealScreenSize(Context context) {
        int[] size = new int[2];

        int screenWidth = 0, screenHeight = 0;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class systemPropertiesClass = Class.forName("android.view.Display");
            Method m = systemPropertiesClass.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics includes system decorations such as the navigation bar. If the lookup
            // or the call fails, both entries stay 0.
            m.invoke(display, metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
        }
        size[0] = screenWidth;
        size[1] = screenHeight;
        return size;
    }
    public static String androidId = null;
    public static String getAndroidId() {
        String id;
        // The id is resolved once. A lookup exception or an empty result stores the fixed
        // fallback, so the field is non-null after the first call.
        if (androidId == null) {
            try {
                id = Settings.System.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = "11122345";
            }
            if (CollectionUtils.isEmpty(id)) {
                id = "11122345";
            }
            androidId = id;
        }
        return androidId;
    }

    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        int[] size = getRealScreenSize(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Real height minus the height the app window reports. For example, 2340 real and 2210
        // reported gives 130; if the real size could not be read, size[1] is 0 and the result is
        // negative.
        height = size[1] - metrics.heightPixels;
        return height;
    }

    /**
     * 系统品牌
     */
    public static String brand = null;

    public static String getBrand() {
        if (brand == null) {
            brand = Build.BRAND;
        }
        return brand;
    }

    /**
     * 手机model
     * <p>
     * 例如华为 PE-TL10
     */

    public static String model = null;

    public static String getModel() {
        if (model == null) {
            model = Build.MODEL;
            // An empty model is replaced by "unKnow", so the cached value is never empty.
            if (CollectionUtils.isNullOrEmpty(model)) {
                model = "unKnow";
            }
        }
        return model;
    }

    /**
     * 设备IMEI
     */
    public static String imei = null;

    @SuppressLint("MissingPermission")
    public static String getImei() {
        if (imei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Any exception, such as a missing permission, is swallowed and leaves imei null,
                // which the next check turns into "unknown".
                imei = tm.getDeviceId();
            } catch (Exception e) {
            }
            if (CollectionUtils.isEmpty(imei)) {
                imei = "unknown";
            }
        }
        return imei;
    }

    /**
     * wifi mac
     */
    public static String wifiMac = null;

    @RequiresPermission(allOf = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE})
    public static String getWifiMac() {
        // Unlike the other getters, this checks for emptiness rather than null, so the lookup is
        // retried until it yields something. Once the "unKnow" fallback is stored, no further
        // lookup happens.
        if (CollectionUtils.isEmpty(wifiMac)) {
            try {
                wifiMac = WifiUtil.getMacAddress(AppContextHolder.getContext());
            } catch (Throwable e) {
            }
            if (CollectionUtils.isEmpty(wifiMac)) {
                wifiMac = "unKnow";
            }
        }
        return wifiMac;
    }

    /**
     * 操作系统版本
     * <p>
     * 例如 7.0
     */
    public static String osVersion = null;

    public static String getOsVersion() {
        if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public static String deviceModel = null;

    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }


    /**
     * 安卓版本(系统版本)
     * <p>
     * 例如 8.1
     */
    public static String osRelease = null;

    public static String getOsRelease() {
        if (osRelease == null) {
            osRelease = Build.VERSION.RELEASE;
        }
        return osRelease;
    }

    /**
     * 是否是平板
     */
    public static boolean isTablet() {
        // This and isLargeScreen both compare the configuration size bucket with LARGE, so large
        // and xlarge layouts count and the two methods always agree.
        return (AppContextHolder.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否大屏幕(适配平板)
     */
    public static boolean isLargeScreen() {
        return (AppContextHolder.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
