package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's server (outside the app, not to be had here): a small HTTP(S) server on this machine's
 * loopback. It is the JVM's proxy ({@code https.proxyHost}/{@code http.proxyHost} point at it while it runs), so the
 * code's URLs at the placeholder hosts stay as they are: a CONNECT to a host is answered with TLS under a certificate
 * for that host ({@link Certificates}, issued by the CA that the build makes and the test JVM trusts), and each
 * request is answered by the endpoint its path names ({@link Routes}), from the data under stubs/server/data.
 */
public final class StandInServer {

    private static volatile StandInServer running;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in server");
        thread.setDaemon(true);
        return thread;
    });
    public final Store store;
    private final Routes routes;

    private StandInServer(Store store) throws IOException {
        this.store = store;
        this.routes = new Routes(store);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    /** Starts the server with fresh data (a run's changes are kept until stop) and points the JVM's proxy at it. */
    public static synchronized StandInServer start() throws IOException {
        stop();
        running = new StandInServer(Store.load());
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        String port = String.valueOf(running.serverSocket.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", host);
            System.setProperty(scheme + ".proxyPort", port);
        }
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            try {
                running.serverSocket.close();
            } catch (IOException ignored) {
            }
            running.pool.shutdownNow();
            running = null;
            for (String key : new String[]{"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                    "http.nonProxyHosts"}) {
                System.clearProperty(key);
            }
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String first = readLine(in);
            if (first == null) {
                return;
            }
            if (first.startsWith("CONNECT ")) {
                String host = first.split(" ")[1].split(":")[0];
                readHeaders(in);
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) Certificates.contextFor(host).getSocketFactory()
                        .createSocket(s, host, s.getPort(), true);
                tls.setUseClientMode(false);
                try (SSLSocket t = tls) {
                    exchanges(new BufferedInputStream(t.getInputStream()), t.getOutputStream(), "https", host, null);
                }
            } else {
                exchanges(in, s.getOutputStream(), "http", null, first);
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** Answers the requests of one connection, one after another (keep-alive). */
    private void exchanges(InputStream in, OutputStream out, String scheme, String host, String first)
            throws IOException {
        String line = first != null ? first : readLine(in);
        // a stopped server answers no more requests on a kept-alive connection (the client opens a new one)
        while (line != null && !line.isEmpty() && running == this) {
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            byte[] body = readBody(in, headers);
            String target = parts[1];
            String requestHost = host != null ? host : headers.getOrDefault("host", "").split(":")[0];
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                requestHost = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash)
                        .split(":")[0];
                target = slash < 0 ? "/" : target.substring(slash);
            }
            Exchange exchange = new Exchange(parts[0], scheme, requestHost, target, headers, body, store);
            Reply reply = routes.answer(exchange);
            out.write(("HTTP/1.1 " + reply.code + " " + (reply.code == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + reply.contentType + "\r\n"
                    + "Content-Length: " + reply.body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
            line = readLine(in);
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            readHeaders(in);
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(bytes, read, size - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        return bytes;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c < 0 && line.size() == 0 ? null : line.toString("UTF-8");
    }
}
