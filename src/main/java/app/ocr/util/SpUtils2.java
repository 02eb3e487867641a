/*
 * Reads and writes boolean flags in private SharedPreferences files. Short overloads use a fixed
 * preferences file name and, for reads, a default of false. They go through the WithDefaults
 * methods, whose mask bits pick which arguments to replace.
 */
package app.ocr.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpUtils2 {
    @NotNull
    public static final String dontAskAgainKey = "sp_dont_ask_again";

    @NotNull
    public static final String getDontAskAgainKey() {
        return dontAskAgainKey;
    }

    public static final boolean readBoolean(@NotNull Context context, @NotNull String key, boolean defaultValue, @NotNull String path) {
        Intrinsics.checkParameterIsNotNull(context, "$this$spRead");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(path, "path");
        return context.getSharedPreferences(path, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static boolean readBoolean(Context context, String key) {
        // Mask 6 sets bits 2 and 4, so the default becomes false and the path becomes the fixed
        // file name.
        return readBooleanWithDefaults(context, key, false, null, 6, null);
    }

    // bits of mask select which arguments fall back to their defaults
    public static boolean readBooleanWithDefaults(Context context, String key, boolean defaultValue, String path, int mask, Object marker) {
        // Bit 2 overrides defaultValue and bit 4 overrides path; the value passed for an
        // overridden argument is ignored.
        if ((mask & 2) != 0) {
            defaultValue = false;
        }

        if ((mask & 4) != 0) {
            path = "com.lanvifen.ekwhwrlib";
        }

        return readBoolean(context, key, defaultValue, path);
    }

    public static final void writeBoolean(@NotNull Context context, @NotNull String key, boolean value, @NotNull String path) {
        Intrinsics.checkParameterIsNotNull(context, "$this$spWrite");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(path, "path");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after sees the new value.
        context.getSharedPreferences(path, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        // Mask 4 replaces only the path, so readBoolean(context, key) reads values written here.
        writeBooleanWithDefaults(context, key, value, null, 4, null);
    }

    // bits of mask select which arguments fall back to their defaults
    public static void writeBooleanWithDefaults(Context context, String key, boolean value, String path, int mask, Object marker) {
        if ((mask & 4) != 0) {
            path = "com.lanvifen.ekwhwrlib";
        }

        writeBoolean(context, key, value, path);
    }
}
