// Stand-in for the Altemex oral-evaluation SDK's audio store (the SDK is not rebuilt here): the encoded frames of a
// recording, kept in order, that the offline recognizer and the two online senders each read from their own index.
// Its encoder is the SDK's native core, which is not here, so nothing fills it.
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.ArrayList;
import java.util.List;

public class Store {
    public static final Store instance = new Store();

    /** who reads a frame */
    public enum Consumer {
        offline, onlineHttp, onlinePriv
    }

    public static class Frames {
        private final List<byte[]> frames = new ArrayList<>();

        public synchronized int size() {
            return frames.size();
        }

        public synchronized byte[] get(int index, Consumer consumer) {
            return frames.get(index);
        }
    }

    public final Frames offlineBuffer = new Frames();
    public final Frames onlineBuffer = new Frames();
    public final Frames frames = new Frames();
}
