package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the stand-in for the app's server: its data. Each stubs/server/data/NAME.json is read at start into
 * {@link #data} under NAME; the endpoints read and change that tree (changes last while the server runs), and
 * media files (stubs/server/data/media/) are served as they are.
 */
public final class Store {
    static final File DIR = new File(System.getProperty("standin.server.data", "stubs/server/data"));

    public final Map<String, JsonElement> data = new HashMap<>();
    /** Token -> uid. The sessions outlive a new start of the server in this process: a token stays valid until its logout. */
    private static final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<>();

    static Store load() throws IOException {
        Store store = new Store();
        File[] files = DIR.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no server data in " + DIR.getAbsolutePath());
        }
        for (File file : files) {
            store.data.put(file.getName().substring(0, file.getName().length() - 5),
                    JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        return store;
    }

    public JsonObject object(String name) {
        return data.get(name).getAsJsonObject();
    }

    public JsonArray array(String name) {
        return data.get(name).getAsJsonArray();
    }

    /** The account with this uid, or null. */
    public JsonObject accountOfUid(String uid) {
        for (JsonElement account : array("accounts")) {
            if (account.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** Gives out a new token for the account. */
    public String newToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account.get("uid").getAsString());
        return token;
    }

    public void dropToken(String token) {
        sessions.remove(token);
    }

    JsonObject accountOfToken(String token) {
        String uid = token == null ? null : sessions.get(token);
        return uid == null ? null : accountOfUid(uid);
    }

    /** A media file under data/media, or null. */
    public byte[] media(String name) throws IOException {
        File file = new File(new File(DIR, "media"), name);
        return file.isFile() && !name.contains("..") ? Files.readAllBytes(file.toPath()) : null;
    }
}
