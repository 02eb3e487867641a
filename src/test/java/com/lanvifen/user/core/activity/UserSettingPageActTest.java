/*
 * Tests the update check on the settings screen two ways. In one, the shared local server and a
 * logged-in account answer a manual check. In the other, the test's own HTTP server answers the
 * silent check made when the screen opens, and the badge visibility and the absence of an update
 * dialog are asserted. `startServer` points the OkGo client's requests for hosts ending in
 * ".example" at that server. `latest` must hold the reply body before the screen is built.
 */
package com.lanvifen.user.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.lanvifen.update.dialog.UpdateDialog;
import com.lanvifen.user.core.R;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import okhttp3.HttpUrl;
import server.ServerRun;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserSettingPageActTest {

    /**
     * This is null in tests that never call `startServer`, which is why the teardown checks for
     * it.
     */
    private HttpServer server;
    /**
     * This is the JSON body sent for every update-check request, and it is read when a request
     * arrives.
     */
    private String latest;

    /** A server of the test's own that answers the update check with the version the test sets. */
    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and the port is read back after the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/comm/index/checkupdate", exchange -> {
            // The length header is taken from the byte count of the UTF-8 body, not the character
            // count.
            byte[] body = latest.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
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
        if (server != null) {
            server.stop(0);
        }
        // The shared server is also stopped because the manual-check test starts it.
        StandInServer.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Checking by hand with the latest version of the app's channel installed says so. */
    @Test
    public void manualCheckOnTheLatestVersionSaysSo() throws Exception {
        // This test uses the shared server's update reply rather than `startServer`.
        ServerRun.loginAs(ServerRun.start(), "100001");
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        ((View) ServerRun.find(settings.getWindow().getDecorView(), "检查更新").getParent()).performClick();
        ServerRun.waitFor(() -> "当前已经是最新版了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已经是最新版了", ShadowToast.getTextOfLatestToast());
    }

    /** The silent check at the settings screen shows the "new" badge for a newer version, and no dialog. */
    @Test
    public void silentCheckShowsTheNewVersionBadge() throws Exception {
        startServer();
        // This is set after `startServer` but before the screen is built, because the silent check
        // is requested while the activity is being created. The body reports version 5.2.5, code
        // 525, which the test expects to be newer than the installed version.
        latest = "{\"status\":0,\"data\":{\"latestversion\":\"5.2.5\",\"versionCode\":525,\"url\":\"\",\"MD5\":\"\",\"content\":\"\",\"update_param\":{\"5.1.0\":\"f\"}}}";
        UserSettingPageAct settings = Robolectric.buildActivity(UserSettingPageAct.class).setup().get();
        waitFor(() -> settings.newVersionIcon.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, settings.newVersionIcon.getVisibility());
        // The badge icon appears and its text stays hidden.
        assertEquals(View.GONE, settings.newVersionText.getVisibility());
        // The check was silent, so no update dialog may have been shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }
}
