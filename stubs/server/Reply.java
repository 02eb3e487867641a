package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Part of the stand-in for the app's server: one reply, in the shape the app reads ({"status":0,"data":...}). */
public final class Reply {
    static final Gson GSON = new Gson();

    final int code;
    final String contentType;
    final byte[] body;

    Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** Success: status 0 with the data (a JsonElement, or an object Gson writes). */
    public static Reply ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.add("data", GSON.toJsonTree(data));
        return json(reply.toString());
    }

    /** Failure: status 1 with the error code ("intent") and message the app shows. */
    public static Reply fail(int intent, String message) {
        JsonObject data = new JsonObject();
        data.addProperty("intent", intent);
        data.addProperty("status", intent);
        data.addProperty("error_msg", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.add("data", data);
        return json(reply.toString());
    }

    public static Reply json(String json) {
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply file(byte[] bytes, String contentType) {
        return new Reply(200, contentType, bytes);
    }

    static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=utf-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
    }
}
