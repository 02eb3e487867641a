// Stand-in for a response of the Altemex SDK's private protocol (not rebuilt here): the fields OnlinePriv reads.
// The protocol's decoding is not here, so parsing fails, and OnlinePriv reports that as its read error.
// resolveUrl hands back the result address the HTTP service gave.
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

public class Response {
    public boolean complete;
    public int code;
    public int bodyLength;
    public String result;
    public String url;
    public String resultUrl;

    public void parseHeader(byte[] header) {
        throw Packet.notHere();
    }

    public void parseBody(byte[] body) {
        throw Packet.notHere();
    }

    public String getUrl() {
        return url;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public static String resolveUrl(String url) {
        return url;
    }
}
