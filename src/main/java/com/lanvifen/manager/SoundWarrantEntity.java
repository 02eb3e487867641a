/*
 * Warrant id and its expiry in epoch seconds, filled by reflection since there are no setters.
 */
package com.lanvifen.manager;

/**
 * 评测引擎授权：授权 id 与到期时间（秒）
 */
public class SoundWarrantEntity {
    private String warrant_id;
    private long expire_at;

    public String getWarrant_id() {
        return warrant_id;
    }

    public long getExpire_at() {
        return expire_at;
    }
}
