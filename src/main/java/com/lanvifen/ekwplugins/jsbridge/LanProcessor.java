package com.lanvifen.ekwplugins.jsbridge;

import java.util.Map;

/**
 * Takes the LAN server's address and the extra params sent to it.
 */
public interface LanProcessor {
    void setLanInfo(String ip, Map<String, String> map);
}
