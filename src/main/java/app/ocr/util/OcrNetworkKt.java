/*
 * Makes two network calls for recognition. uploadPhoto hands a local file path to the OSS uploader
 * service, which reports through its callback. postPhotoForRecognize posts a photo URL to the
 * recognition endpoint. The endpoint and API version come from the SDK's RecognizeRequest when it
 * and its fields are set.
 */
package app.ocr.util;

import app.ocr.OcrSdk;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.interfaces.CallBack;
import com.lanvifen.http.okgoclient.interfaces.OSSFileUploadCallback;
import com.lanvifen.http.okgoclient.service.OSSFileUploaderService;
import com.lanvifen.ocr.RecognizeRequest;

import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class OcrNetworkKt {

    public static final void postPhotoForRecognize(@NotNull String photoUrl,
                                                   @NotNull CallBack cb) {
        Intrinsics.checkParameterIsNotNull(photoUrl, "photoUrl");
        Intrinsics.checkParameterIsNotNull(cb, "cb");
        OcrSdk.Companion companion = OcrSdk.Companion;
        RecognizeRequest request = companion.getInstance().getRecognizeRequest();
        String version;
        // Falls back to version 2.8 when there is no request or it has no API version; the URL
        // below falls back the same way.
        if (request == null || (version = request.getApiVersion()) == null) {
            version = "2.8";
        }

        HttpProxy proxy = HttpProxy.getInstance();
        RecognizeRequest urlRequest = companion.getInstance().getRecognizeRequest();
        String url;
        if (urlRequest == null || (url = urlRequest.getUrl()) == null) {
            url = "https://mapi.example/student/hwr/hwr";
        }

        // The form sends the photo URL as "pic" and the version as "v"; the response goes to cb.
        proxy.post(
                url,
                null, MapsKt.mapOf(TuplesKt.to("pic", photoUrl), TuplesKt.to("v", version)), false, cb
        );
    }

    public static final void uploadPhoto(@NotNull String photoPath,
                                         @NotNull OSSFileUploadCallback cb) {
        Intrinsics.checkParameterIsNotNull(photoPath, "photoPath");
        Intrinsics.checkParameterIsNotNull(cb, "cb");
        (new OSSFileUploaderService(cb)).upload(
                "https://common.example/getPass?", false, null, photoPath,
                1, 0
        );
    }

}
