package com.lanvifen.ekwplugins.http;

import java.util.Map;

/**
 * A request the page sends through the app (netProxy / proxy): the answer goes to success or fail.
 */
public class EkwProxyRequest {
    public String url;
    public String type;             // "GET", else POST
    public Map<String, String> data;
    public String success;
    public String fail;
}
