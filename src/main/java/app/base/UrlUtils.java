/*
 * Builds and parses request URLs. appendParams adds key=value pairs with the right separator.
 * buildRequestUrl adds a fixed set of client, version and session parameters before any extra
 * pairs. extractFileKey turns a URL path into a short file name. The other helpers test whether a
 * file exists, either at a path or under the sound cache directory.
 */
package app.base;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.utils.FileUtils;

import app.main.common.config.AppConfig;
import app.main.common.config.StoragePaths;
import app.util2.Logger3;
import app.util2.PackageUtil;

/**
 * url工具
 */
public class UrlUtils {
    /**
     * 拼接参数
     *
     * @param url    url
     * @param key    key数组
     * @param values values
     * @return 拼接后url
     */
    public static String appendParams(String url, String[] key, String[] values) {
        if (url == null || "".equals(url)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        // Pairs are added only when both arrays are non-null, non-empty and of equal length;
        // otherwise the URL is returned unchanged.
        if (values != null && key != null && key.length > 0 && key.length == values.length) {
            for (int i = 0; i < key.length; i++) {
                // The separator is chosen for each pair: "a" gets "?k=v", "a?" gets "k=v", and
                // "a?x=1" gets "&k=v". After the first pair the string contains "?", so every
                // later pair uses "&".
                if (stringBuilder.toString().contains("?")) {
                    if (stringBuilder.toString().endsWith("?")) {
                        stringBuilder.append(key[i]).append("=").append(values[i]);
                    } else {
                        stringBuilder.append("&").append(key[i]).append("=").append(values[i]);
                    }
                } else {
                    stringBuilder.append("?").append(key[i]).append("=").append(values[i]);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 创建网络请求
     *
     * @param url    url
     * @param key    keys
     * @param values values
     * @return 生成后的网络链接
     */
    public static String buildRequestUrl(String url, String[] key, String[] values) {
        if (url == null || "".equals(url)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        String uid = UserInfoManager.getInstance().getUid();
        stringBuilder.append(url);
        // The first fixed parameter either starts the query with "?" or continues an existing one
        // with "&". Every later parameter, including the extra pairs, starts with "&".
        if (!url.contains("?")) {
            stringBuilder.append("?product=student&os=Android").append("&driverCode=").append(PackageUtil.getVersionName());
        } else {
            stringBuilder.append("&product=student&os=Android").append("&driverCode=").append(PackageUtil.getVersionName());
        }
        stringBuilder.append("&v=").append(AppConfig.versionCode);
        stringBuilder.append("&token=").append(UserInfoManager.getInstance().getToken());
        // The same uid is written twice, once as uid and once as author_id.
        stringBuilder.append("&uid=").append(uid);
        stringBuilder.append("&is_http=").append(AppConfig.schemaVersion);
        stringBuilder.append("&author_id=").append(uid);
        if (values != null && key != null && key.length > 0 && key.length == values.length) {
            for (int i = 0; i < key.length; i++) {
                stringBuilder.append("&").append(key[i]).append("=").append(values[i]);
            }
        }
        // 只记录原始地址,不把token写进日志
        Logger3.error("webtest", "=========params:" + url);
        return stringBuilder.toString();
    }

    /**
     * 生成fileKey规则:
     * 先查找问号 ?; 如果有
     * a)	找到第一次出现的？
     * b)	得出？前面字符串
     * 再分割成字符串数组 split  / [分隔符]
     * 根据最后一段的长度判断(是否大于三个字符)
     * c) 大于三个字符 取路径数组最后一个字符串
     * d) 否则 取路径数组  最后两个叠加
     * 判断字符串是否大于64      如果大于 取字符串最后64个字符
     *
     * @param url url
     * @return fileKey
     */
    public static String extractFileKey(String url) {
        final int maxLength = 64;
        final int suffix = 2;
        final int suffix2 = 3;
        if ("".equals(url) || url == null) {
            return "";
        }
        // a)	找到第一次出现的？
        int index = url.indexOf("?");
        // b)	得出？前面字符串
        if (index > 0) {
            url = url.substring(0, index);
        }
        // 再分割成字符串数组 split  / [分隔符]
        String fileKey;
        // Example: "a/b/song.mp3?x=1" is cut at the first "?" to "a/b/song.mp3", splits into
        // ["a","b","song.mp3"], and the key is "song.mp3". A URL with no "/" is returned as it is.
        String[] pathArray = url.split("/");
        int length = pathArray.length;
        if (length <= 1) {
            return url;
        }
        //         c) 取路径数组最后一个字符串
        fileKey = pathArray[length - 1];
        //         d) 不超过三个字符时 取路径数组  最后两个叠加
        if (fileKey == null || fileKey.length() <= suffix2) {
            fileKey = pathArray[length - suffix] + "_" + pathArray[length - 1];
        }
        //         判断字符串是否大于64      如果大于 取字符串最后64个字符
        length = fileKey.length();
        // Only the last 64 characters are kept, so the tail of a long name survives.
        if (length > maxLength) {
            fileKey = fileKey.substring(length - maxLength);
        }
        return fileKey;
    }

    public static boolean isFileExists(String path) {
        return FileUtils.isFileExists(path);
    }

    /**
     * The file name is appended directly to the sound directory path, so any separator has to come
     * from that path.
     */
    public static boolean isCachedFileExists(String filename) {
        return isFileExists(StoragePaths.getInstance().getSoundDir() + filename);
    }
}
