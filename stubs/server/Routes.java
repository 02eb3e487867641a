package server;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: the endpoints, chosen by the request's path alone (the placeholder
 * host names differ from file to file), case folded. Each part of the app has its own endpoints class.
 */
public final class Routes {

    /** One endpoint: computes the reply from the request and the server's data. */
    public interface Endpoint {
        Reply answer(Exchange exchange) throws Exception;
    }

    /** Thrown by {@link Exchange#user()} when the request carries no token the server gave out. */
    static final class LoggedOut extends Exception {
    }

    /** Media files: https://<any host>/media/NAME is data/media/NAME. */
    public static final String MEDIA = "/media/";

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Store store;

    Routes(Store store) {
        this.store = store;
        AccountEndpoints.register(this, store);
        StartEndpoints.register(this, store);
        HomeEndpoints.register(this, store);
        UserEndpoints.register(this, store);
        HomeworkEndpoints.register(this, store);
        TutorEndpoints.register(this, store);
        CollegeEndpoints.register(this, store);
        IntelligentEndpoints.register(this, store);
        ExamEndpoints.register(this, store);
        OcrEndpoints.register(this, store);
    }

    public void add(String path, Endpoint endpoint) {
        if (endpoints.put(path.toLowerCase(Locale.ROOT), endpoint) != null) {
            throw new IllegalStateException("two endpoints for " + path);
        }
    }

    private Reply media(Exchange exchange) throws Exception {
        String name = exchange.path.substring(MEDIA.length());
        byte[] bytes = store.media(name);
        if (bytes == null) {
            return Reply.notFound(exchange.path);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        return Reply.file(bytes, type);
    }

    Reply answer(Exchange exchange) {
        if (Boolean.getBoolean("standin.server.log")) {
            System.out.println("stand-in server: " + exchange.method + " " + exchange.path + " " + exchange.params);
        }
        Endpoint endpoint = endpoints.get(exchange.path.toLowerCase(Locale.ROOT));
        if (endpoint == null && exchange.path.startsWith(MEDIA)) {
            endpoint = this::media;
        }
        if (endpoint == null) {
            System.out.println("stand-in server: no endpoint " + exchange.path);
            return Reply.notFound(exchange.path);
        }
        try {
            synchronized (this) {
                return endpoint.answer(exchange);
            }
        } catch (LoggedOut e) {
            return Reply.fail(10000, "登录已失效，请重新登录");
        } catch (Exception e) {
            return Reply.fail(500, String.valueOf(e));
        }
    }
}
