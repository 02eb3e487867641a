package com.core.entity;

import java.util.ArrayList;

/**
 * The fixed socket addresses the entry config lists for devices on static servers.
 */
public class StaticGingerEndpointsEntity {
    private final ArrayList<String> urls;

    public StaticGingerEndpointsEntity(ArrayList<String> urls) {
        this.urls = urls;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
