package com.lanvifen.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.lanvifen.business.activity.BaseLanvifenWebViewAct;
import com.lanvifen.business.jsplus.OcrScanLifeJsEvent;
import com.lanvifen.ocr.ui.CameraActivity;
import com.lanvifen.ocr.ui.CropActivity;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class OcrRecognitionTest {

    private HttpServer server;
    private String ossUrl;
    private final List<String> recognizeBodies = new ArrayList<>();
    private int uploadedBytes;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final int port = server.getAddress().getPort();
        ossUrl = "http://127.0.0.1:" + port + "/oss/photo.jpg";
        server.createContext("/getPass", exchange -> {
            uploadedBytes = read(exchange).length;
            reply(exchange, "{\"status\":0,\"data\":{\"url\":\"" + ossUrl + "\"}}");
        });
        server.createContext("/student/hwr/hwr", exchange -> {
            recognizeBodies.add(URLDecoder.decode(new String(read(exchange), "UTF-8"), "UTF-8"));
            reply(exchange, "{\"status\":0,\"data\":{\"data\":\"How are you?\",\"id\":\"rec-7\"}}");
        });
        server.start();
        // the setting that points the app's hosts at this machine
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** OC-1: a page's scan (first time through the guide) opens the camera; the photo is cropped, uploaded and recognised, and the page gets the text. */
    @Test
    public void pageScanEndsWithTheRecognisedTextInThePage() throws Exception {
        BaseLanvifenWebViewAct page = Robolectric.buildActivity(BaseLanvifenWebViewAct.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        OcrScanLifeJsEvent scan = new OcrScanLifeJsEvent();
        scan.handleEvent("scanImg", page, BaseLanvifenWebViewAct.getWebViewSender(page), null, "{\"id\":\"q1\"}");
        ShadowLooper.idleMainLooper();

        // first use: the guide, whose "got it" returns to the page
        ShadowActivity.IntentForResult guide = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GuideORCActivity.class.getName(), guide.intent.getComponent().getClassName());
        GuideORCActivity guideScreen = Robolectric.buildActivity(GuideORCActivity.class, guide.intent).setup().get();
        guideScreen.findViewById(R.id.tv_guide_ocr_ok).performClick();
        assertTrue(guideScreen.isFinishing());
        scan.onActivityResult(guide.requestCode, shadowOf(guideScreen).getResultCode(), null);

        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(CameraActivity.class, camera).setup().get().isFinishing());
        String path = camera.getStringExtra("path");
        assertTrue(path, path.startsWith(page.getExternalCacheDir().getPath()) && path.endsWith(".jpg"));

        // the camera screen's part: the photo saved at the path goes to the crop screen
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ActivityController<CropActivity> crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(page, CropActivity.class).putExtra("path", path)).setup();
        crop.get().findViewById(R.id.iv_crop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_spot).performClick();

        ShadowWebView web = shadowOf((WebView) BaseLanvifenWebViewAct.getWebViewSender(page));
        for (int i = 0; i < 500 && web.getLastEvaluatedJavascript() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        String js = web.getLastEvaluatedJavascript();
        assertNotNull("the page got no result", js);
        assertTrue(js, js.startsWith("showScanRs("));
        JSONObject answer = new JSONObject(new JSONTokener(js.substring("showScanRs(".length(), js.length() - 1)).nextValue().toString());
        assertEquals("0", answer.getString("status"));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("q1", data.getString("id"));
        assertEquals("How are you?", data.getString("text"));
        assertEquals("rec-7", data.getString("recognitionId"));
        assertEquals(ossUrl, data.getString("pic"));
        assertTrue(new File(path + "-c.jpg").length() > 0 && uploadedBytes > new File(path + "-c.jpg").length());
        assertTrue(recognizeBodies.get(0), recognizeBodies.get(0).contains("pic=" + ossUrl));
        assertTrue(crop.get().isFinishing());
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
