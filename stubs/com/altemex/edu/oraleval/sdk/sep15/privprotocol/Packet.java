// Stand-in for a packet of the Altemex SDK's private protocol to its cloud scoring service (neither is rebuilt
// here): the protocol's encoding is not here, so making a packet fails, and OnlinePriv reports that as its
// start, send or stop error.
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.ByteBuffer;
import java.util.Set;

public class Packet {
    public final int cmd;
    public final Set<Param> params;

    public Packet(int cmd, Set<Param> params) {
        this.cmd = cmd;
        this.params = params;
    }

    public byte[] toBytes() {
        throw notHere();
    }

    public static void beginFrame(ByteBuffer buffer) {
        throw notHere();
    }

    public static void endFrame(ByteBuffer buffer) {
        throw notHere();
    }

    public static void finishFrame(ByteBuffer buffer) {
        throw notHere();
    }

    static UnsupportedOperationException notHere() {
        return new UnsupportedOperationException("the private evaluation protocol is not available");
    }
}
