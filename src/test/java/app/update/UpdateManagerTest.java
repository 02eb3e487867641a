/*
 * Runs the app's update flow against a local HTTP server. One context answers the update check
 * with a JSON offer, and three serve the package whole, not at all (404), or cut in half and
 * resumed by Range. startDownload builds an activity, an UpdateManager holding the entity, and an
 * UpdateDownloadService whose binder Robolectric hands to bindService, then opens the download
 * dialog. The download and the check finish off the main thread, so each test polls: it drains the
 * main looper and sleeps 20 ms, for up to 500 rounds, until the installer intent, the failure
 * layout or the update dialog appears.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.lanvifen.update.dialog.DownloadDialog;
import com.lanvifen.update.dialog.UpdateDialog;
import com.lanvifen.update.entity.UpdateEntity;
import com.lanvifen.update.impl.SimpleCallback;
import com.lanvifen.update.service.UpdateDownloadService;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * The package body is 23 bytes; broken.apk splits it at 23 / 2 = 11.
     */
    private static final byte[] APK = "PK-update-package-9.9.9".getBytes();
    private HttpServer server;
    private String apkUrl;
    private String checkBody;
    /**
     * Holds the Range header of each broken.apk request in arrival order; a request without one is
     * stored as "null" through String.valueOf.
     */
    private final List<String> ranges = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots it found (the first test's cache dir) for the process: find them anew
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 lets the system pick a free port, which is read back for apkUrl; backlog 0 takes
        // the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/comm/index/checkupdate", exchange -> {
            // Kept so the check test can assert on the form fields the app sent.
            checkBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // apkUrl is read when the request arrives, so the value set after server.start() is
            // the one used.
            byte[] body = ("{\"status\":0,\"data\":{\"content\":\"new lessons\",\"latestversion\":\"5.2.5\","
                    + "\"versionCode\":525,\"url\":\"" + apkUrl + "\",\"MD5\":\"x\",\"update_param\":{\"5.1.0\":\"t\"}}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            // Length -1 means no body, so the client gets a bare 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/student_app.apk", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        // the first request breaks off after half the package; a request for the rest gets the rest
        server.createContext("/broken.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the digits of the header are kept: "bytes=11-" gives from = 11, and no header
            // gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ranges.add(String.valueOf(range));
            // Without Range the headers promise all 23 bytes but only 11 are written before close,
            // so the client sees a short body; with from = 11 it gets 206 and the remaining 12.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(APK, from, from > 0 ? APK.length - from : APK.length / 2);
            out.flush();
            exchange.close();
        });
        server.start();
        // Set after start because the port is only known then.
        apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/student_app.apk";
    }

    @After
    public void stopServer() {
        // Delay 0 closes the listener at once, so the next test starts its own server.
        server.stop(0);
    }

    private Activity activity;
    private File dir;

    /** Starts the download dialog for a package at url, binding the service as Android would. */
    private UpdateManager startDownload(String url, String md5) throws Exception {
        // Each call builds a new activity, service and manager, which lets the broken-download
        // test begin again as a restarted app would.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = new File(activity.getCacheDir(), "package");
        UpdateManager manager = new UpdateManager();
        UpdateEntity entity = new UpdateEntity();
        entity.setUrl(url);
        entity.setMD5(md5);
        entity.setContent("new lessons");
        entity.setLatestversion("9.9.9");
        entity.setUpdate_param(Collections.<String, String>emptyMap());
        // The entity is set on the field directly rather than coming from an update check.
        manager.updateEntity = entity;

        // Android's part of bindService: create the service and bind it with the intent that bindService builds.
        Intent bindIntent = new Intent(activity.getApplicationContext(), UpdateDownloadService.class)
                .putExtra("url", url).putExtra("dir", dir.getPath()).putExtra("fileName", "student_app.apk").setAction(url);
        UpdateDownloadService service = Robolectric.buildService(UpdateDownloadService.class, bindIntent).create().get();
        // Robolectric answers a bindService call for this intent with this component and the
        // binder that onBind returned.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName(activity, UpdateDownloadService.class), service.onBind(bindIntent));

        // The callback answers getVersionName with the package directory, getDownloadUrl with
        // "app_main" and shouldUpdate with true.
        manager.showDownloadDialog(false, new SimpleCallback(activity) {
            @Override
            public String getVersionName() {
                return dir.getPath();
            }

            @Override
            public String getDownloadUrl() {
                return "app_main";
            }

            @Override
            public boolean shouldUpdate() {
                return true;
            }
        });
        return manager;
    }

    /** After "update now" the package is downloaded by the bound service and handed to the installer. */
    @Test
    public void downloadedPackageWithMatchingMd5OpensTheInstaller() throws Exception {
        // %032x of the positive BigInteger gives the 32-character lowercase hex digest,
        // zero-padded so that a leading 0x0a byte prints as 0a rather than a.
        startDownload(apkUrl, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK))));

        Intent install = null;
        // getNextStartedActivity removes the intent it returns, so the loop stops on the first
        // activity started.
        for (int i = 0; i < 500 && install == null; i++) {
            ShadowLooper.idleMainLooper();
            install = shadowOf(activity).getNextStartedActivity();
            if (install == null) Thread.sleep(20);
        }
        assertNotNull("installer not opened", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file written under dir must hold exactly the served bytes.
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "student_app.apk").toPath()));
    }

    /** A download broken off, the app stopped and started again: the next download goes on from the saved record. */
    @Test
    public void brokenDownloadGoesOnFromWhereItStopped() throws Exception {
        String url = apkUrl.replace("student_app.apk", "broken.apk");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        startDownload(url, md5);
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        // The first request breaks off after 11 bytes, so the loop waits for the failure layout.
        for (int i = 0; i < 500 && dialog.failureLayout.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, dialog.failureLayout.getVisibility());
        // the stopped app's tasks are gone; its download records are on disk
        OkDownload.getInstance().getTaskMap().clear();

        // Same url and dir with a new activity and service; with the task map cleared, the second
        // download must start from the record saved by the first.
        startDownload(url, md5);
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            ShadowLooper.idleMainLooper();
            install = shadowOf(activity).getNextStartedActivity();
            if (install == null) Thread.sleep(20);
        }
        assertNotNull("installer not opened", install);
        // ranges.get(0) is "null" because the first request had no Range header; the second
        // request must ask from byte 11 on.
        assertEquals("bytes=" + APK.length / 2 + "-", ranges.get(1));
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "student_app.apk").toPath()));
    }

    @Test
    public void failedDownloadShowsTheRetryChoice() throws Exception {
        // missing.apk answers 404 with no body.
        startDownload(apkUrl.replace("student_app.apk", "missing.apk"), "0");
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && dialog.failureLayout.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, dialog.failureLayout.getVisibility());
        // The in-progress layout must be hidden once the failure layout shows.
        assertEquals(View.GONE, dialog.ingLayout.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A package whose MD5 is not the server's is not installed; the dialog offers the retry instead of downloading it again and again. */
    @Test
    public void packageWithAnotherMd5ShowsTheRetryChoice() throws Exception {
        // The package downloads in full, but "0" can't equal a 32-character hex digest.
        startDownload(apkUrl, "0");
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && dialog.failureLayout.getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, dialog.failureLayout.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The check at start finds a forced update for this version and shows the update dialog without a close button. */
    @Test
    public void checkFindsAForcedUpdateAndShowsTheDialog() throws Exception {
        // Copied to a local because the interceptor lambda needs an effectively final value.
        final int port = server.getAddress().getPort();
        // the setting that points the app's hosts at this machine
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            // Any host ending in .example is sent over plain HTTP to this server with its path
            // kept, so the check reaches the checkupdate context.
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        // This local activity hides the field, and the anonymous callback reads it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new UpdateManager().checkUpdate(new SimpleCallback(activity) {
            @Override
            public String getVersionName() {
                return activity.getCacheDir().getPath();
            }

            @Override
            public String getDownloadUrl() {
                return "app_main";
            }

            @Override
            public boolean shouldUpdate() {
                return true;
            }
        });
        Dialog dialog = null;
        // The latest dialog is polled until it is an UpdateDialog, which can only appear after the
        // check's response is handled.
        for (int i = 0; i < 500 && !(dialog instanceof UpdateDialog); i++) {
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof UpdateDialog)) Thread.sleep(20);
        }
        UpdateDialog update = (UpdateDialog) dialog;
        assertTrue(update.isShowing());
        // latestversion "5.2.5" from the response is shown with a V in front.
        assertEquals("V5.2.5", update.versionText.getText().toString());
        // A hidden close button marks the update as forced.
        assertEquals(View.GONE, update.closeButton.getVisibility());
        // checkBody is the failure message, so the sent form fields are shown when one is missing.
        assertTrue(checkBody, checkBody.contains("os=android") && checkBody.contains("channel=app_main") && checkBody.contains("app_type=student"));
    }
}
