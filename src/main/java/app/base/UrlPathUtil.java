/*
 * Returns only the path part of full URLs for one flavor, and leaves any other input unchanged.
 */
package app.base;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 用于独立产出URL中path（带协议全路径的URL）
 */
public class UrlPathUtil {

    public static String extractPath(String filePath, boolean isFsdz) {
        if (!isFsdz) return filePath;
        if (TextUtils.isEmpty(filePath)) return filePath;
        if (!filePath.trim().startsWith("http")) return filePath;
        Uri uri = Uri.parse(filePath);
        return uri.getPath();
    }
}
