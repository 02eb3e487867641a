package app.exam.dubbing;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short raw sound (the ding before a recording) once and releases the player when it ends.
 */
public final class SoundPlayer {

    private SoundPlayer() {
    }

    public static void play(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
