package app.common.ocr;

import android.content.Context;

import com.lanvifen.ocr.RecognizeRequest;

import java.io.File;

import app.ocr.OcrSdk;

/**
 * Creates the recognition request for a page and makes it the one in progress, so that the
 * camera and crop screens report to it. The photo goes to the app's cache folder.
 */
public final class OcrRequestFactory {

    public static RecognizeRequest create(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        RecognizeRequest request = new RecognizeRequest(context)
                .setImagePath(new File(dir, "ocr_" + System.currentTimeMillis()).getPath());
        OcrSdk.Companion.getInstance().setRecognizeRequest(request);
        return request;
    }
}
