/*
 * Holds one hop's host, ip, loss and timing strings. toString left-aligns them into fixed-width
 * columns; for example, index 1 prints as "1" followed by four spaces.
 */
package com.lanvifen.business.entity;

public class MtrHopEntity {

    public String host = "";
    public String ip = "";
    public int loss = 0;
    public String last = "0 ms";
    public String avg = "0 ms";
    public String best = "0 ms";
    public String wrst = "0 ms";
    public int snt = 0;
    public int index;

    @Override
    public String toString() {
        return String.format("%-5d %-25s %-15s %-6d %-8s %-8s %-8s %-8s %-6d", index, host, ip, loss, last, avg, best, wrst, snt);
    }

}
