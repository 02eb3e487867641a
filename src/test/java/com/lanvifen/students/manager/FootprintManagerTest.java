package com.lanvifen.students.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.students.db.AppDaoDataBase;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class FootprintManagerTest {

    /** SP-5: a recorded footprint is uploaded (encrypted) and the uploaded rows are deleted once the server takes them. */
    @Test
    public void recordedFootprintsAreUploadedAndThenDeleted() throws Exception {
        final String[] track = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/student/user/footrecord", exchange -> {
            Matcher m = Pattern.compile("name=\"track\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^-]+)\\r\\n--")
                    .matcher(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            track[0] = m.find() ? m.group(1) : "";
            byte[] body = "{\"status\":0,\"msg\":\"success\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        try {
            // the setting that points the app's hosts at this machine
            OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                if (url.host().endsWith(".example")) {
                    url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
                }
                return chain.proceed(chain.request().newBuilder().url(url).build());
            }).build());
            // a new process would build the manager afresh; the static one may belong to an earlier test
            FootprintManager footprints = new FootprintManager();
            UserInfoManager.getInstance().getUidLiveData().setValue("42");
            ShadowLooper.idleMainLooper();

            assertTrue(footprints.recordFootprint("in"));
            footprints.uploadFootprints();
            AppDaoDataBase db = AppDaoDataBase.getInstance(RuntimeEnvironment.getApplication());
            for (int i = 0; i < 250 && !(track[0] != null && db.getFootprintDao().queryByUid("42").isEmpty()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES"));
            JSONArray sent = new JSONArray(new String(cipher.doFinal(Base64.decode(track[0], Base64.DEFAULT)), "UTF-8"));
            assertEquals("42", sent.getJSONObject(sent.length() - 1).getString("student_id"));
            assertEquals("in", sent.getJSONObject(sent.length() - 1).getString("type"));
            assertTrue(sent.getJSONObject(0).getString("start_id").contains("_42_"));
            assertTrue(db.getFootprintDao().queryByUid("42").isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
