package com.core.entity;

import java.util.ArrayList;

/**
 * The scoring service's socket addresses (host names or IPs) as the entry config lists them.
 */
public class GingerEndpointsEntity {
    private final ArrayList<String> urls;

    public GingerEndpointsEntity(ArrayList<String> urls) {
        this.urls = urls;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
