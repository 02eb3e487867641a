/*
 * Runs OssUploader.uploadFiles against a local HttpServer to check that two files go up under the
 * names the caller gives, in list order. An OkHttp interceptor on OkGo's shared client sends every
 * request to that server. The server's handler records the multipart filename of each upload body
 * and answers with a status-0 reply holding a url. The test waits for onFinish, then compares the
 * success count and the recorded names.
 */
package com.lanvifen.http.okgoclient.service;

import static org.junit.Assert.assertEquals;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.OssUploader;
import okhttp3.HttpUrl;
import server.ServerRun;

@RunWith(RobolectricTestRunner.class)
public class OSSUploadListServiceTest {

    /** The answers' recordings go up one by one, each under the name its caller built (<engine>_<uid>_<recordId>). */
    @Test
    public void eachFileIsUploadedUnderTheNameItsCallerGives() throws Exception {
        // the names of the files uploaded, in the order they came (any other request of the app sent here is not one)
        final List<String> names = java.util.Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system choose a free port, which is read back after start.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only filenames of the form ss_7_r plus one digit are recorded, so other requests the
            // app sends to this server leave the list alone.
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"(ss_7_r\\d)\"")
                    .matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (name.find()) {
                names.add(name.group(1));
            }
            // Every request gets the same success reply, so both uploads count as successes.
            byte[] body = "{\"status\":0,\"data\":{\"url\":\"https://files.example/r.wav\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
        try {
            File a = File.createTempFile("rec", ".wav");
            File b = File.createTempFile("rec", ".wav");
            // -1 means onFinish has not run yet; no success count can be negative.
            final int[] done = {-1};
            new OssUploader().uploadFiles("https://common.upload.example/getPass?", Arrays.asList(a.getPath(), b.getPath()),
                    Arrays.asList("ss_7_r1", "ss_7_r2"), new OSSUploadListService.Callback() {
                        public void onStart() {
                        }

                        public void onProgress(float progress) {
                        }

                        public void onSuccess(int index, String filePath, String url) {
                        }

                        public void onFailed(int index, String filePath, int errorCode, String errorMessage) {
                        }

                        public void onTotalSuccess(List<UploadListTask> completeList) {
                        }

                        public void onTotalFailed(List<UploadListTask> completeList) {
                        }

                        public void onFinish(int successCount, int totalCount) {
                            done[0] = successCount;
                        }
                    });
            // Uploads finish asynchronously, so waitFor polls until onFinish has stored the count.
            ServerRun.waitFor(() -> done[0] >= 0);
            assertEquals(2, done[0]);
            // Comparing lists rather than sets checks that the files arrived one after another, in
            // the order given.
            assertEquals(Arrays.asList("ss_7_r1", "ss_7_r2"), names);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
