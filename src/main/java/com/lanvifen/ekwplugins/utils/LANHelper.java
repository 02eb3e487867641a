/*
 * Rewrites each http or https url in a text to point at a given IPv4 host, always over plain http,
 * keeping its path and query and adding the extra params; an invalid host leaves the text
 * unchanged.
 */
package com.lanvifen.ekwplugins.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Points a page's requests at the classroom's LAN server: the host of each http(s) url becomes the LAN server's
 * address, and the LAN params are added to the url's query.
 */
public class LANHelper {
    /**
     * Each octet must be 0–255 with no leading zero, so "01" fails; a port of one to five digits
     * may follow.
     */
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");
    private static final Pattern URL = Pattern.compile("https?://[^/\"'\\s?]+(/[^\"'\\s?]*)?(\\?[^\"'\\s]*)?");

    public static boolean checkIpValid(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    public static String getLanString(String data, String ip, Map<String, String> params) {
        if (data == null || !checkIpValid(ip)) return data;
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are joined as given, with no URL encoding.
                query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        Matcher m = URL.matcher(data);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String path = m.group(1) == null ? "" : m.group(1);
            String q = m.group(2) == null ? "" : m.group(2);
            if (query.length() > 0) {
                q = q.isEmpty() ? "?" + query : q + "&" + query;
            }
            m.appendReplacement(out, Matcher.quoteReplacement("http://" + ip + path + q));
        }
        m.appendTail(out);
        return out.toString();
    }
}
