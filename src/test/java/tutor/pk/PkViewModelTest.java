/*
 * Tests PkViewModel against a local HTTP server that stands in for the arena endpoint. Setup
 * starts an HttpServer on a free loopback port and swaps OkGo's client for one whose interceptor
 * sends any .example host to that server over plain http. Teardown stops the server and restores
 * the saved client. The test loads the three rival lists, polls the main looper until the model is
 * ready, then picks a rival first in word mode and then in article mode.
 */
package tutor.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class PkViewModelTest {

    private HttpServer server;
    private OkHttpClient client;

    /** Answers /student/spoken/pkarenas by the posted type: one word rival, no article rival. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the interceptor.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/student/spoken/pkarenas", exchange -> {
            ByteArrayOutputStream posted = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The posted form body is matched by substring: type=word gets one rival and
                // type=dub gets another. Any other type, article included, gets an empty list.
                in.transferTo(posted);
            }
            String type = posted.toString("UTF-8");
            String list = type.contains("type=word")
                    ? "[{\"uid\":\"w1\",\"name\":\"Ann\",\"book_chose\":{\"biz\":\"word\",\"title\":\"Unit 1\"}}]"
                    : type.contains("type=dub") ? "[{\"uid\":\"d1\",\"name\":\"Bob\"}]" : "[]";
            // Every reply carries the same pk_userinfo of 4 sessions and 3 wins.
            byte[] body = ("{\"status\":0,\"data\":{\"list\":" + list
                    + ",\"pk_userinfo\":{\"sessions\":\"4\",\"win_sessions\":\"3\"}}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        // The original client is saved before it is replaced, so stopServer can put it back.
        client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            // Only hosts ending in .example are rerouted; any other request goes out unchanged.
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // the app's client goes back as it was (it outlives this test)
        OkGo.getInstance().setOkHttpClient(client);
    }

    /**
     * Idles the main looper and sleeps 20 ms, up to 250 times, which is about five seconds. On
     * timeout it returns without failing, so the assertion after it reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * The arena loads the dubbing, article and word rivals; a word match draws its rival
     * from the word list, and a match in a mode without rivals fails (the next click closes).
     */
    @Test
    public void arenaLoadsThenMatchesInTheChosenModeOrFails() throws Exception {
        PkViewModel viewModel = new PkViewModel();
        viewModel.loadDubbingPk("dub");
        viewModel.loadArticlePk("article");
        viewModel.loadWordPk("word");
        waitFor(() -> Boolean.TRUE.equals(viewModel.getReadyState().getValue()));
        assertTrue(Boolean.TRUE.equals(viewModel.getReadyState().getValue()));
        assertEquals("PK场次: 4", viewModel.getSessionsField().get());
        // 3 wins out of 4 sessions gives the 75% shown.
        assertEquals("PK胜率: 75%", viewModel.getWinRateField().get());

        viewModel.setPkMode(viewModel.getWordMode());
        viewModel.buildPkInfoList();
        viewModel.pickRandomInfo();
        // The word list holds only w1, so the random pick has just one choice.
        assertEquals("w1", viewModel.getPkFindInfo().getUid());
        assertEquals(0, viewModel.getStateCode());

        viewModel.setPkMode(viewModel.getArticleMode());
        viewModel.buildPkInfoList();
        viewModel.pickRandomInfo();
        // The article list is empty, so there is nothing to pick and the state code becomes the
        // fail state.
        assertEquals(viewModel.getFailState(), viewModel.getStateCode());
    }
}
