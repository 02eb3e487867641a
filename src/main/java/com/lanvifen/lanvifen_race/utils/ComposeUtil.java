/*
 * Concatenates audio fragments through SoundFileConcatUtils.concat and reports the result to a
 * caller's Handler. ComposeAudio logs how long the call took. Unless told to exit, it then sends a
 * FLAG_COMPOSE message whose obj is the Boolean result.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanvifen.audiocompose.decoder.SoundFileConcatUtils;

import java.util.List;

/**
 * 功   能：音频合成工具类<br/>
 */
public class ComposeUtil {
    public static final int FLAG_COMPOSE = 1001;

    public static final int FLAG_SHARE = 1002;

    private static final String TAG = "playVideoAndRecord";

    /**
     * Created eagerly when the class loads, and getInstance hands out this same instance.
     */
    private static ComposeUtil mInstance = new ComposeUtil();

    public static ComposeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ComposeUtil();
        }
        return mInstance;
    }

    private ComposeUtil() {
    }

    public void ComposeAudio(Context context, List<AudioFragment> fragments, String audioFilePath
            , String file, long duration, boolean exitWhenDownloading, Handler handler) {

        long startTime = System.currentTimeMillis();

        boolean composeResult = SoundFileConcatUtils.concat(false, fragments, audioFilePath, file);


        long composeDuration = System.currentTimeMillis() - startTime;
        // Integer division logs whole seconds; for example, 2500 ms is logged as 2.
        Logger.e(TAG, "ComposeVideo——>Duration=" + (composeDuration / 1000));

        // When this is true, the result is only logged and the handler receives no message.
        if (exitWhenDownloading) {
            Logger.e(TAG, "ComposeAudio——>exit_when_downloading=" + exitWhenDownloading);
            return;
        }
        Message msg = new Message();
        msg.obj = composeResult;
        msg.what = FLAG_COMPOSE;
        Logger.e(TAG, "ComposeAudio——>composeResult=" + composeResult);
        handler.sendMessage(msg);
        Logger.e(TAG, "ComposeAudio——>msg.what=" + msg.what);


    }
}
