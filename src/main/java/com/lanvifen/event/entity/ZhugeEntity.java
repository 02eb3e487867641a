/*
 * Public fields hold one event's name, its type and its string map of properties.
 */
package com.lanvifen.event.entity;

import java.util.Map;

/**
 * 网页发来的统计事件：{"event":"...","type":"student","maps":{...}}
 */
public class ZhugeEntity {

    public String event;
    public String type;
    public Map<String, String> maps;
}
