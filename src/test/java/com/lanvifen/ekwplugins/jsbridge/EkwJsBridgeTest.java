/*
 * Robolectric tests drive the bridge as a page would: setUp builds an activity, an EkwX5WebView
 * and an EkwJsBridge registered under "jscomm", then takes that interface object back from the
 * shadow web view, and each test calls handleLocalEvent with an event name and JSON text. Replies
 * are read from the last JavaScript the web view evaluated; answer splits it into the called
 * function's name and its single string argument, and waitFor repeats this until a given function
 * shows up. The netProxy and download tests start a local HttpServer and give HttpProxy a fresh
 * OkGoWrapper client, while the common data is set through the static setCommData.
 */
package com.lanvifen.ekwplugins.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lanvifen.ekwplugins.jsbridge.x5.EkwX5WebView;

import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EkwJsBridgeTest {
    /**
     * Rebuilt before each test, so no test sees another's web view.
     */
    private EkwX5WebView web;
    /**
     * The object the bridge registered as "jscomm"; calling it stands in for the page's own calls.
     */
    private EkwWebViewBase.JsInterface page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.util2.AppContextHolder.init(activity.getApplicationContext());
        web = new EkwX5WebView(activity);
        // The bridge is not kept: it registers itself on the web view, which is how the lookup
        // below finds it, and its main-looper Handler means replies only run when a test idles
        // that looper.
        new EkwJsBridge(activity, new Handler(Looper.getMainLooper()), web, "jscomm");
        EkwJsBridge.CommonData data = new EkwJsBridge.CommonData();
        // This uid comes back in getSysInfo's reply and in the netProxy request body.
        data.uid = "42";
        EkwJsBridge.setCommData(data);
        page = (EkwWebViewBase.JsInterface) shadowOf((android.webkit.WebView) web).getJavascriptInterface("jscomm");
    }

    /** The page's function called back, and the one string it was given (waits up to 10 s for it). */
    private String[] answer() throws Exception {
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web);
        String js = null;
        // Up to 200 rounds of 50 ms, about 10 s; each round idles the main looper first so posted
        // evaluateJavascript calls get to run.
        for (int i = 0; i < 200 && js == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadow.getLastEvaluatedJavascript();
            if (js == null) Thread.sleep(50);
        }
        // For js = ok("{\"a\":1}"), open is the index of the first '(', the name is "ok", and
        // wrapping the text between the brackets as ["{\"a\":1}"] lets JSONArray unescape the
        // argument to {"a":1}.
        int open = js.indexOf('(');
        String arg = new JSONArray("[" + js.substring(open + 1, js.length() - 1) + "]").getString(0);
        return new String[]{js.substring(0, open), arg};
    }

    /** getSysInfo answers the page's callBack with the device facts it asked for. */
    @Test
    public void getSysInfoAnswersTheCallBack() throws Exception {
        // request lists the wanted keys separated by spaces; ram is not among them, so it comes
        // back absent or null, which isNull accepts either way.
        page.handleLocalEvent("getSysInfo", "{\"request\":\"uid screenWidth\",\"callBack\":\"onInfo\"}");
        String[] a = answer();
        assertEquals("onInfo", a[0]);
        JSONObject info = new JSONObject(a[1]);
        assertEquals("Android", info.getString("platform"));
        assertEquals("42", info.getString("uid"));
        assertTrue(Integer.parseInt(info.getString("screenWidth")) > 0);
        assertTrue(info.isNull("ram"));
    }

    /** A request without its callBack, or not JSON, is reported to the page's errorLog. */
    @Test
    public void unusableRequestsGoToErrorLog() throws Exception {
        // Valid JSON without a callBack still gets an errorLog call naming the event.
        page.handleLocalEvent("playStatus", "{\"src\":\"a.mp3\"}");
        String[] a = answer();
        assertEquals("errorLog", a[0]);
        JSONObject err = new JSONObject(a[1]);
        assertEquals("playStatus", err.getString("event"));
        assertEquals("illegal parameter callBack", err.getString("descr"));

        page.handleLocalEvent("setNaviBar", "{oops");
        a = answer();
        assertEquals("illegal json", new JSONObject(a[1]).getString("descr"));

        // An empty string counts as illegal json too, and the event name is kept in the report.
        page.handleLocalEvent("getSysInfo", "");
        a = answer();
        assertEquals("getSysInfo", new JSONObject(a[1]).getString("event"));
        assertEquals("illegal json", new JSONObject(a[1]).getString("descr"));
    }

    /** netProxy sends the page's request through the app, with the user's params, and answers success. */
    @Test
    public void netProxySendsThePagesRequestAndAnswersSuccess() throws Exception {
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads the whole request body one byte at a time until end of stream.
            for (int b; (b = in.read()) != -1; ) buf.write(b);
            body[0] = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            byte[] reply = "{\"status\":0,\"data\":{\"ok\":1}}".getBytes(StandardCharsets.UTF_8);
            // A body containing q=boom gets HTTP 500 with the same status-0 JSON, so the fail
            // callback depends on the HTTP status, not on the reply's own status.
            exchange.sendResponseHeaders(body[0].contains("q=boom") ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            // The client's shared params are empty, so the uid=42 and os=Android checked below do
            // not come from this client's config.
            HttpProxy.getInstance().initClient(new OkGoWrapper(RuntimeEnvironment.getApplication(),
                    new com.lanvifen.http.common.Config.Builder().timeout(5, TimeUnit.SECONDS).setParams(new HashMap<String, String>()).build()));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
            page.handleLocalEvent("netProxy", "{\"url\":\"" + url + "\",\"data\":{\"q\":\"1\"},\"success\":\"ok\",\"fail\":\"bad\"}");
            String[] a = answer();
            assertEquals("ok", a[0]);
            assertEquals(1, new JSONObject(a[1]).getJSONObject("data").getInt("ok"));
            assertTrue(body[0], body[0].contains("q=1") && body[0].contains("uid=42") && body[0].contains("os=Android"));

            page.handleLocalEvent("netProxy", "{\"url\":\"" + url + "\",\"data\":{\"q\":\"boom\"},\"success\":\"ok\",\"fail\":\"bad\"}");
            // waitFor rather than answer, since the last evaluated script can still be the earlier
            // ok call until the fail reply arrives.
            String[] b = waitFor("bad");
            assertEquals(1, new JSONObject(b[1]).getInt("status"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Each of the up to 200 rounds calls answer, which may itself wait about 10 s.
     */
    private String[] waitFor(String function) throws Exception {
        for (int i = 0; i < 200; i++) {
            String[] a = answer();
            if (function.equals(a[0])) return a;
            Thread.sleep(50);
        }
        throw new AssertionError("the page's " + function + " was not called");
    }

    /** fetchLocalAudioSrc downloads the page's audio, checked against the server's CRC, and answers the local paths. */
    @Test
    public void fetchLocalAudioSrcDownloadsCheckedFiles() throws Exception {
        final byte[] audio = "ID3-not-really-audio".getBytes(StandardCharsets.UTF_8);
        // The expected check value is computed over the same bytes with CRCUtils and sent as
        // unsigned decimal on both HEAD and GET replies.
        final String crc = Long.toUnsignedString(com.lanvifen.ekwplugins.utils.CRCUtils.getCRC64(new java.io.ByteArrayInputStream(audio)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.mp3", exchange -> {
            exchange.getResponseHeaders().add("x-cos-hash-crc64ecma", crc);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(audio.length));
                // Length -1 sends no body for HEAD, so Content-Length is added by hand.
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, audio.length);
                exchange.getResponseBody().write(audio);
            }
            exchange.close();
        });
        server.start();
        try {
            HttpProxy.getInstance().initClient(new OkGoWrapper(RuntimeEnvironment.getApplication(),
                    new com.lanvifen.http.common.Config.Builder().timeout(5, TimeUnit.SECONDS).setParams(new HashMap<String, String>()).build()));
            java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "sound");
            // A new CommonData replaces the one from setUp, so only downloadPath is set for this
            // test.
            EkwJsBridge.CommonData data = new EkwJsBridge.CommonData();
            data.downloadPath = dir.getAbsolutePath();
            EkwJsBridge.setCommData(data);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.mp3";
            page.handleLocalEvent("fetchLocalAudioSrc", "{\"oriAudioSrcArr\":[\"" + url + "\"],\"callBack\":\"got\"}");
            JSONObject done = null;
            // Progress may arrive as several got calls; up to 100 of them are read until one
            // carries localAudioSrcArr.
            for (int i = 0; i < 100 && (done == null || done.isNull("localAudioSrcArr")); i++) {
                done = new JSONObject(waitFor("got")[1]);
            }
            assertEquals(100, done.getInt("loadingProgress"));
            java.io.File local = new java.io.File(done.getJSONArray("localAudioSrcArr").getString(0));
            // The file lands under downloadPath with the URL's last path segment as its name.
            assertEquals(new java.io.File(dir, "a.mp3"), local);
            assertEquals(audio.length, local.length());
        } finally {
            server.stop(0);
        }
    }

    /** playAudio plays the page's audio and reports its state to the page's callBack; pause reports paused. */
    @Test
    public void playAudioReportsPlayingAndPaused() throws Exception {
        String src = "http://audio.example/x.mp3";
        // Registers a 3000 ms duration for this source so the shadow player can prepare it; that
        // number comes back as duration.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(src),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        page.handleLocalEvent("playAudio", "{\"run\":\"play\",\"src\":\"" + src + "\",\"callBack\":\"ps\",\"newPlayer\":true}");
        JSONObject playing = new JSONObject(waitFor("ps")[1]);
        assertEquals("playing", playing.getString("status"));
        assertEquals(3000, playing.getInt("duration"));

        // A different callBack name keeps waitFor from matching the earlier ps reply.
        page.handleLocalEvent("playAudio", "{\"run\":\"pause\",\"src\":\"" + src + "\",\"callBack\":\"pz\"}");
        assertEquals("paused", new JSONObject(waitFor("pz")[1]).getString("status"));
    }

    /** The page's audio already downloaded plays from its file; playStatus of that audio says it is playing. */
    @Test
    public void audioPlayedFromItsFileIsReportedPlaying() throws Exception {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "sound");
        EkwJsBridge.CommonData data = new EkwJsBridge.CommonData();
        data.downloadPath = dir.getAbsolutePath();
        EkwJsBridge.setCommData(data);
        java.io.File local = new java.io.File(dir, "y.mp3");
        dir.mkdirs();
        // An empty file is enough for the local copy to exist; both the URL and the file path get
        // media info below, so whichever source the player is handed can be prepared.
        local.createNewFile();
        String src = "http://audio.example/y.mp3";
        for (String source : new String[]{src, local.getAbsolutePath()}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                    org.robolectric.shadows.util.DataSource.toDataSource(source),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        page.handleLocalEvent("playAudio", "{\"run\":\"play\",\"src\":\"" + src + "\",\"callBack\":\"ps\","
                + "\"newPlayer\":true,\"playLocalFile\":true}");
        assertEquals("playing", new JSONObject(waitFor("ps")[1]).getString("status"));
        // playStatus is asked by the original URL, yet reports playing while the local file is the
        // source.
        page.handleLocalEvent("playStatus", "{\"src\":\"" + src + "\",\"callBack\":\"st\"}");
        assertTrue(new JSONObject(waitFor("st")[1]).getBoolean("isPlaying"));
    }
}
