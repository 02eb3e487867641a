/*
 * Joins a list of audio fragments into PCM and MP3 outputs through SoundFileConcatUtils. It
 * reports the outcome either to a ComposeListener or as a Handler message. The singleton is
 * created eagerly. Both paths run the concatenation synchronously on the caller's thread, so
 * calling them on the main thread blocks it for the whole merge.
 */
package com.lanvifen.audiocompose.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvifen.lanvifen_race.utils.AudioFragment;
import com.lanvifen.audiocompose.decoder.SoundFileConcatUtils;

import java.util.List;

/**
 * @Name：音频合成工具类
 */
public class ComposeUtil {
    private static final String TAG = "ComposeUtil";
    private static ComposeUtil mInstance = new ComposeUtil();
    public static final int FLAG_COMPOSE = 1001;// 语音合成完成
    public static final int FLAG_SHARE = 1002;

    private ComposeUtil() {
    }

    public static ComposeUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ComposeUtil();
        }
        return mInstance;
    }

    /**
     * On success the listener is given outMp3, not outPcm, as the composed file name.
     */
    public void ComposeAudio(boolean bigEndian, List<AudioFragment> list, String outPcm, String outMp3, ComposeListener listener) {
        if (SoundFileConcatUtils.concat(bigEndian, list, outPcm, outMp3)) {
            listener.composeFinish(outMp3);
        } else {
            listener.composeFailure();
        }
    }

    public void ComposeAudio(Context ctx, List<AudioFragment> list, String outPcm, String outMp3, long frameTime, boolean compose, Handler handler) {
        final long startTime = System.currentTimeMillis();
        // Passes false as the first argument, the byte-order flag that the other overload takes
        // from its caller.
        boolean composed = SoundFileConcatUtils.concat(false, list, outPcm, outMp3);
        final long endTime = System.currentTimeMillis();
        //总执行时间(单位:秒)
        final long diff = (endTime - startTime) / 1000;
        Log.e(TAG, "ComposeVideo——>Duration=" + diff);
        if (diff == 2 * 60) {

        } else if (diff < 2 * 60) {

        } else {//大于2分钟

        }
        // When compose is true, the result is dropped and the handler receives nothing.
        if (compose) {
            return;
        }
        // 发送合成结果通知
        Message message = new Message();
        // obj carries the result boxed as a Boolean, so the handler should check what ==
        // FLAG_COMPOSE before casting it.
        message.obj = composed;
        message.what = FLAG_COMPOSE;
        handler.sendMessage(message);
    }
}
