/*
 * Turns a content or file Uri into a filesystem path string. Content URIs are resolved by querying
 * the _data column, file URIs use their path, and any other scheme throws
 * UnsupportedOperationException.
 */
package app.ocr.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UriPathUtilsKt {
    @NotNull
    public static final String getFilePath(@NotNull Uri uri, @NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(uri, "$this$getFilePath");
        Intrinsics.checkParameterIsNotNull(context, "context");
        String path;
        if (Intrinsics.areEqual(uri.getScheme(), "content")) {
            // Stays empty when the query returns no cursor, no row, or no _data column.
            path = "";
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && -1 < cursor.getColumnIndex("_data")) {
                        String columnValue = cursor.getString(cursor.getColumnIndex("_data"));
                        // A null column value in the first row throws here.
                        Intrinsics.checkExpressionValueIsNotNull(columnValue, "cursor.getString(index)");
                        path = columnValue;
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading throws.
                    cursor.close();
                }
            }

            return path;
        } else if (Intrinsics.areEqual(uri.getScheme(), "file")) {
            String filePath = uri.getPath().toString();
            return filePath;
        } else {
            throw new UnsupportedOperationException("uri scheme is not support now");
        }
    }
}
