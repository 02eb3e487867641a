/*
 * Runs a page's scan request end to end: the JS event opens the guide, then the camera with a
 * target path; the test writes the photo there itself, and the crop screen sends it on for upload
 * and recognition, after which the result reaches the page's WebView as a showScanRs call. Each
 * test logs in through ServerRun first and stops the server afterwards.
 */
package com.lanvifen.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.jsplus.OcrScanLifeJsEvent;
import com.lanvifen.ocr.ui.CameraActivity;
import com.lanvifen.ocr.ui.CropActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.util.Arrays;

import server.ServerRun;
import server.StandInServer;

/** Text recognition against the server stand-in: the photo is uploaded to it and recognised by it. */
@RunWith(RobolectricTestRunner.class)
public class OcrRecognitionTest {

    @Before
    public void logIn() throws Exception {
        ServerRun.loginAs(ServerRun.start(), "100001");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** A page's scan (first time through the guide) opens the camera; the photo is cropped, uploaded and recognised, and the page gets the text. */
    @Test
    public void pageScanEndsWithTheRecognisedTextInThePage() throws Exception {
        // The page activity hosts the WebView the result is sent to; camera permission is granted
        // so the scan is not refused.
        BaseLanvifenWebViewAct page = Robolectric.buildActivity(BaseLanvifenWebViewAct.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OcrScanLifeJsEvent scan = new OcrScanLifeJsEvent();
        // The last argument is the page's JSON; its id must come back unchanged in the result.
        scan.handleEvent("scanImg", page, BaseLanvifenWebViewAct.getWebViewSender(page), null, "{\"id\":\"q1\"}");
        ShadowLooper.idleMainLooper();

        // first use: the guide, whose "got it" returns to the page
        ShadowActivity.IntentForResult guide = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GuideORCActivity.class.getName(), guide.intent.getComponent().getClassName());
        GuideORCActivity guideScreen = Robolectric.buildActivity(GuideORCActivity.class, guide.intent).setup().get();
        guideScreen.findViewById(R.id.tv_guide_ocr_ok).performClick();
        assertTrue(guideScreen.isFinishing());
        // Robolectric does not pass the guide's result back to a separately built page, so it is
        // forwarded by hand, which lets the scan go on to the camera.
        scan.onActivityResult(guide.requestCode, shadowOf(guideScreen).getResultCode(), null);

        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera screen must stay open after setup.
        assertFalse(Robolectric.buildActivity(CameraActivity.class, camera).setup().get().isFinishing());
        String path = camera.getStringExtra("path");
        // The path is passed as the message so a failure shows it.
        assertTrue(path, path.startsWith(page.getExternalCacheDir().getPath()) && path.endsWith(".jpg"));

        // the camera screen's part: the photo saved at the path (one the server's data knows) goes to the crop screen
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // One 32x24 block of black ink, a quarter of the 64x48 photo.
        int[] ink = new int[32 * 24];
        Arrays.fill(ink, Color.BLACK);
        // Stride 32 matches the block width; the two blocks fill the top-left and bottom-right
        // quarters.
        photo.setPixels(ink, 0, 32, 0, 0, 32, 24);
        photo.setPixels(ink, 0, 32, 32, 24, 32, 24);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(page, CropActivity.class).putExtra("path", path)).setup();
        crop.get().findViewById(R.id.iv_crop).performClick();
        // This dialog option carries the photo on to upload and recognition.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_spot).performClick();

        ShadowWebView web = shadowOf((WebView) BaseLanvifenWebViewAct.getWebViewSender(page));
        // Polled because upload and recognition finish asynchronously before the page is called.
        ServerRun.waitFor(() -> web.getLastEvaluatedJavascript() != null);
        String js = web.getLastEvaluatedJavascript();
        assertNotNull("the page got no result", js);
        assertTrue(js, js.startsWith("showScanRs("));
        // Strips "showScanRs(" and the closing parenthesis; nextValue then yields either an object
        // or a string holding JSON, and toString gives JSON text in both cases for the JSONObject.
        JSONObject answer = new JSONObject(new JSONTokener(js.substring("showScanRs(".length(), js.length() - 1)).nextValue().toString());
        assertEquals("0", answer.getString("status"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("q1", data.getString("id"));
        assertEquals("How are you?", data.getString("text"));
        // Each value is passed as the message so a failed prefix check shows what arrived.
        assertTrue(data.getString("recognitionId"), data.getString("recognitionId").startsWith("hwr-"));
        assertTrue(data.getString("pic"), data.getString("pic").startsWith("https://common.example/uploads/"));
        // The crop screen finishes after sending the photo on.
        assertTrue(crop.get().isFinishing());
    }
}
