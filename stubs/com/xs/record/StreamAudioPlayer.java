// Stand-in for the SingSound speech-scoring SDK's StreamAudioPlayer (com.xs.record): plays back a
// recorded file, handing on to android.media.MediaPlayer.
package com.xs.record;

import android.media.MediaPlayer;

import java.io.IOException;

public class StreamAudioPlayer {
    private static final StreamAudioPlayer INSTANCE = new StreamAudioPlayer();
    private MediaPlayer player;

    public static StreamAudioPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void play(String path, OnCompletionListener listener) throws IOException {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setDataSource(path);
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
        player.prepare();
        player.start();
    }

    /** Told when playback reaches the end. */
    public interface OnCompletionListener {
        void onCompletion();
    }
}
