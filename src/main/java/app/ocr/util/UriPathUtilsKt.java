package app.ocr.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class UriPathUtilsKt {
    @NotNull
    public static final String getFilePath(@NotNull Uri $this$getFilePath, @NotNull Context context) {
        Intrinsics.checkParameterIsNotNull($this$getFilePath, "$this$getFilePath");
        Intrinsics.checkParameterIsNotNull(context, "context");
        String path;
        // Returns "" when the query gives no cursor, no row or no "_data" column. A null value in
        // that column throws.
        if (Intrinsics.areEqual($this$getFilePath.getScheme(), "content")) {
            path = "";
            Cursor cursor = context.getContentResolver().query($this$getFilePath, new String[]{"_data"}, (String) null, (String[]) null, (String) null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && -1 < cursor.getColumnIndex("_data")) {
                        String columnValue = cursor.getString(cursor.getColumnIndex("_data"));
                        Intrinsics.checkExpressionValueIsNotNull(columnValue, "cursor.getString(index)");
                        path = columnValue;
                    }
                } finally {
                    cursor.close();
                }
            }

            return path;
        } else if (Intrinsics.areEqual($this$getFilePath.getScheme(), "file")) {
            String filePath = $this$getFilePath.getPath().toString();
            return filePath;
        } else {
            throw new UnsupportedOperationException("uri scheme is not support now");
        }
    }
}
