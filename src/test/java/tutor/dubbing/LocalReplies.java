package tutor.dubbing;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

/**
 * Answers the placeholder hosts' paths from a map, on this machine, and points the app's HTTP
 * client at it (the setting the tutor dubbing tests use).
 */
public final class LocalReplies {
    public final Map<String, String> replies = new HashMap<>();
    private final HttpServer server;

    public LocalReplies() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String reply = replies.get(exchange.getRequestURI().getPath());
            byte[] body = (reply == null ? "{\"status\":1,\"msg\":\"no data\"}" : reply).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final int port = server.getAddress().getPort();
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().endsWith(".example")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until done, for at most about five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
