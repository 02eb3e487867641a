package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the app's server: one request, with its parameters from the query, a form body or a
 * multipart body (files apart), and the account its token stands for.
 */
public final class Exchange {
    public final String method;
    public final String scheme;
    public final String host;
    public final String path;
    public final Map<String, String> headers;
    public final byte[] body;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    private final Store store;

    Exchange(String method, String scheme, String host, String target, Map<String, String> headers, byte[] body,
             Store store) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.headers = headers;
        this.body = body;
        this.store = store;
        int query = target.indexOf('?');
        this.path = query < 0 ? target : target.substring(0, query);
        if (query >= 0) {
            parseForm(target.substring(query + 1));
        }
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The account whose token the request carries, or null. */
    public JsonObject account() {
        return store.accountOfToken(params.containsKey("token") ? params.get("token") : headers.get("token"));
    }

    /** The logged-in account; a request without a valid token gets the app's logged-out code (10000). */
    public JsonObject user() throws Routes.LoggedOut {
        JsonObject account = account();
        if (account == null) {
            throw new Routes.LoggedOut();
        }
        return account;
    }

    /**
     * One page of a list: the page number (from 1) and size come from the first of the given parameter names
     * that the request holds ("page"/"p", "pagesize"/"size"/"num" ...), with the defaults when none does.
     */
    public JsonArray page(JsonArray all, String[] pageNames, int firstPage, String[] sizeNames, int size) {
        int page = firstPage;
        for (String name : pageNames) {
            if (params.containsKey(name)) {
                page = intParam(name, firstPage);
                break;
            }
        }
        for (String name : sizeNames) {
            if (params.containsKey(name)) {
                size = intParam(name, size);
                break;
            }
        }
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - firstPage) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, headerEnd + 4, next - 2 - (headerEnd + 4));
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    files.put(name, content.toByteArray());
                    params.put(name, attribute(head, "filename"));
                } else {
                    params.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
