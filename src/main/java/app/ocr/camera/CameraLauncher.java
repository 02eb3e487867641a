/*
 * Opens the in-app camera screen by starting CameraActivity with the caller's path string passed
 * as the "path" intent extra; the Kotlin checks reject a null context or path.
 */
package app.ocr.camera;

import android.content.Context;
import android.content.Intent;

import com.lanvifen.ocr.ui.CameraActivity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CameraLauncher {

    public static final void openCamera(@NotNull Context context, @NotNull String path) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(path, "path");
        //手机相机拍照
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }
}
