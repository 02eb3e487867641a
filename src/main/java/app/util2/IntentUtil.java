/*
 * Builds and starts Android intents for dialing, installing an APK, launching another app by
 * package, opening a URL taken from a JSON string, and opening permission and app settings
 * screens. dialPhone and openUrlFromJson start from the application context, so they add
 * FLAG_ACTIVITY_NEW_TASK. The settings helpers use the passed context and either check that a
 * handler exists or catch and log the failure.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.File;

import org.json.JSONObject;

public class IntentUtil {
    /**
     * 拨打电话
     */
    public static void dialPhone(String strPhone) {
        try {
            // The number is concatenated after "tel:" without escaping. ACTION_DIAL only opens the
            // dialer with the number filled in and needs no call permission.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhone));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(dialIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取安装App的意图
     */
    public static Intent getInstallApkIntent(Context context, File file, String authority) {
        if (file == null) return null;
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri mUri;
        // Below API 24 a file Uri is used. From 24 on, a FileProvider content Uri is used and the
        // installer gets read access; authority must match a provider declared in the manifest.
        if (Build.VERSION.SDK_INT < 24) {
            mUri = Uri.fromFile(file);
        } else {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mUri = FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
        }
        install.setDataAndType(mUri, "application/vnd.android.package-archive");
        return install;
    }

    /**
     * 启动App
     *
     * @param packageName 包名
     */
    public static void launchApp(String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package that is not installed or has no
            // launcher activity. startActivity then throws, and the exception is only printed.
            Intent intent = getLaunchIntent(AppContextHolder.getContext(), packageName);
            AppContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取包名的意图
     *
     * @param context 上下文
     * @param name    包名
     */
    public static Intent getLaunchIntent(Context context, String name) {
        return context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(name);
    }

    /**
     * 拉起家长
     */
    public static void launchParentApp() {
        launchApp("com.lanvifen.flyparents");
    }

    /**
     * 打开接口返回url地址
     */
    public static void openUrlFromJson(String object) {
        // The built-in URL is used unless the JSON parses and has a "url" key; a parse error is
        // logged and the default is kept. startActivity sits outside the try, so a missing handler
        // throws to the caller.
        String url = "https://www.appvendor.example/load/parentphone";
        try {
            JSONObject json = new JSONObject(object);
            if (json.has("url")) {
                url = json.getString("url");
            }
        } catch (Exception e) {
            Logger3.info("TAG", "========e:" + e.toString());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转应用悬浮窗权限
     */
    public static void jumpToOverlayPermission(Context context) {
        try {
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            //没有可处理该意图的页面时提示用户
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                ToastUtils.showBottomToast("请先到[权限管理页面]为[示例学堂]开启悬浮窗权限~~");
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger3.error("CIntentUtils", "==jumpToOverFloatingPage======e:" + e.toString());
        }
    }

    /**
     * 跳转推送权限
     */
    public static void jumpToNotificationSettings(Context context) {
        try {
            // The app details page opens only when PermissionUtils.isPermissionGranted returns
            // false.
            if (!PermissionUtils.isPermissionGranted()) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger3.error("CIntentUtils", "===jumpToPushSettingPage=====e:" + e.toString());
        }

    }

    /**
     * 跳转设置页面
     */
    public static void jumpToAppSettings(Context context) {
        try {
            Uri uri = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            //没有可处理该意图的页面时提示用户
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                ToastUtils.showBottomToast("请先到[权限管理页面]为[示例学堂]开启权限~~");
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Logger3.error("CIntentUtils", "==jumpToSettingPage======e:" + e.toString());
        }
    }
}
