/*
 * Stores objects as JSON text files and reads them back, using JsonUtils for conversion and
 * FileIOUtils for disk access.
 */
package com.lanvifen.data.utils;

import android.text.TextUtils;

import app.json.JsonUtils;

import java.io.File;
import java.lang.reflect.Type;

public class JsonFileUtils {
    private JsonFileUtils() {
        throw new UnsupportedOperationException("JsonFileUtils cannot be initialized");
    }

    /**
     * An already absent file counts as success; only a blank path returns false.
     */
    private static boolean deleteFile(String filePath) {
        if (isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }

    private static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty.
        return str == null || str.trim().length() == 0 || str.equals("null");
    }

    /**
     * read file content to clazz
     *
     * @param filePath file path
     * @param clazz    clazz
     * @return data
     */
    public static <T> T readFile(String filePath, Class<T> clazz) {
        String content = FileIOUtils.readFile2String(filePath);
        // Null or empty content returns null, so callers such as UserInfoManager supply their own
        // default.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return JsonUtils.fromJson(content, clazz);
    }

    /**
     * This overload takes a Type, so callers can request generic types such as lists, which a
     * Class cannot express.
     */
    public static <T> T readFile(String filePath, Type clazz) {
        String content = FileIOUtils.readFile2String(filePath);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return JsonUtils.fromJson(content, clazz);
    }


    /**
     * write object to file
     *
     * @param filePath file path
     * @param object   object
     * @return is success
     */

    public static boolean writeFile(String filePath, Object object) {
        // A null object clears the file instead of writing "null", so a later readFile returns
        // null.
        if (object == null) {
            return deleteFile(filePath);
        }
        // Strings are written unchanged, on the assumption that they already hold JSON.
        String json = (object instanceof String) ? (String) object : JsonUtils.toJson(object);
        if (TextUtils.isEmpty(json)) {
            //json parse error, don't save
            return false;
        }
        return FileIOUtils.writeFileFromString(filePath, json);
    }
}
