package com.lanvifen.ekwplugins.data;

/**
 * Sent to the page's errorLog when an event's data can't be used.
 */
public class IllegalEventEntity {
    public String event;
    public String data;
    public String descr;

    public IllegalEventEntity(String event, String data, String descr) {
        this.event = event;
        this.data = data;
        this.descr = descr;
    }
}
