// Stand-in for the speech evaluation SDK core's HTTP session to its cloud scoring service (neither is rebuilt
// here). The service is not here and its app-key check is not passed: connecting fails, which OnlineHTTP reports
// as its connect error (-7). Nothing is sent and no result comes back.
package com.speech.oral.eval.sdk.core.client;

import com.speech.oral.eval.sdk.core.util.http.HttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpSession {
    private final String host;
    private final Map<String, Object> results = new HashMap<>();

    public HttpSession(String host) {
        this.host = host;
    }

    public void connect(HttpRequest request) throws IOException {
        throw new IOException("the evaluation service at " + host + " is not here (its app key check is not passed)");
    }

    public boolean isConnected() {
        return false;
    }

    public void send(List<byte[]> frames) throws IOException {
        throw new IOException("not connected");
    }

    public void finish() {
    }

    public Map<String, Object> getResults() {
        return results;
    }

    public void release() {
    }
}
