/*
 * Plays one audio clip at a time through a single MediaPlayer and reports to the UI through
 * Handler messages. The codes are 600 when playback starts (arg1 is the duration), 665 on
 * completion, and 601 after stop or stopPlay. playyzsRecord plays a locally cached copy of an http
 * URL when one exists and streams the URL otherwise. When a player call throws, asynCode swaps in
 * a fresh MediaPlayer so later calls have an instance to use. destory clears pending messages and
 * releases the player, so it belongs last.
 */
package com.lanvifen.lanvifen_race.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvifen.lanvifen_race.R;
import com.lanvifen.lanvifen_race.base.ConstantsKt;

import java.util.ArrayList;

/**
 * 句子播放
 *
 */
public class MediaUtils {
    private static final String TAG = "MediaUtils";
    private Context mcontext;
    private ArrayList<String> writeLists;// 答案数据集合
    private int record_duration;//答案字段的播放时长

    private boolean isPlayRecording = false; // 是否播放录音
    /**
     * When true, a playback error shows the no_voice toast. setHideErrorHint assigns its argument
     * straight to this field, so passing false hides the toast.
     */
    private boolean mIshint = true;           // 要错提示
    private Thread mThread;

    //start 易听说赋值
    private boolean isPlayYzsRecord = false;// 播放YZS录音
    private boolean isPlayEnd = false;

    public static final int WORDS_START = 56;//易听说音频播放开始
    public static final int WORDS_CONFIRM_LISTEN = 55;//在线播放URL
    public static final int WORDS_PLAY_FINISH = 665;//易听说发音播放结束

    public static final int FINISH = 567;

    private boolean isOnlinePlay = false;

    private boolean mDalay;//业务的开始执行的开关
    private int mStart;//播放开始
    private int mDuration;//播放结束


    /**
     * Receives the 600, 601 and 665 codes. stop and stopPlay send to it whenever the player
     * exists.
     */
    private Handler handler;

    private boolean isRecord;
    private TextView longTv;
    private TextView currentTv;
    private ProgressBar pb;
    private int index;//当前是第几个试题条目

    public MediaPlayer mediaPlayer;
    private int end;

    public MediaUtils(Handler handler, Context context) {
        Logger.e(TAG, "init=====================================");
        // With no context the constructor leaves both handler and player null. stop, stopPlay,
        // isPlaying and the toggles then do nothing.
        if (context == null) {
            return;
        }
        try {
            this.handler = handler;
            mcontext = context;
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.e(TAG, "playyzsRecord：setOnErrorListener---------------->");
                    try {
                        if (mIshint) {
                            Logger.e(TAG, "mIshint——>" + mIshint);
                            ToastUtil.getInstance().show(mcontext, R.string.no_voice);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false tells MediaPlayer the error was not handled, so its
                    // completion listener runs next; after playyzsRecord that listener sends
                    // WORDS_PLAY_FINISH.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecordDuration(int record_duration) {
        this.record_duration = record_duration;
    }

    public void setView(ProgressBar pb, TextView longTv, TextView currentTv) {
        this.pb = pb;
        this.longTv = longTv;
        this.currentTv = currentTv;
    }

    /**
     * @param end 易听说暂停和播放的最后毫秒
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public void setHideErrorHint(boolean show) {
        mIshint = show;
    }

    /**
     * Stops only a clip that is playing. If the state check throws, the player is replaced. 601 is
     * sent either way.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                asynCode();
            }
            handler.sendEmptyMessage(601);
        }
    }

    public void destory() {
        Logger.e(TAG, "destory=====================================");
        try {
            mDalay = false;
            if (handler != null) {
                // Clearing queued messages first keeps stale 600, 601 or 665 codes from reaching
                // the UI after the player is gone.
                handler.removeCallbacksAndMessages(null);
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (mThread != null) mThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            try {
                // Unlike stop, this calls stop without checking isPlaying. If the call throws,
                // asynCode replaces the player, and 601 is still sent.
                mediaPlayer.stop();
            } catch (Exception e) {
                asynCode();
            }
            handler.sendEmptyMessage(601);
        }
    }

    public boolean isPlaying() {
        // Any exception from isPlaying, for example on a player in an invalid state, is reported
        // as not playing.
        boolean playing = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playing = true;
            }
        } catch (Exception e) {
        }
        return playing;
    }

    public void pauseOrPlay() {
        Logger.e(TAG, "pauseOrPlay------------------------------>");
        try {
            // Pauses a playing clip and otherwise starts or resumes one. If start throws, the
            // replacement player is idle, so a new source must be set before the next toggle can
            // play anything.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            asynCode();
        }
    }

    public void pauseOrPlay(String path) {
        Logger.e(TAG, "pauseOrPlay------------------------------>");
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            asynCode();
        }
    }

    public static final int WORDS_PLAY_FINISH2 = 666;//易听说发音播放结束

    public void playyzsRecord(String path) {
        try {
            isPlayYzsRecord = true;
            // reset returns the player to the idle state, so a new data source can be set even
            // while a clip is loaded or playing.
            mediaPlayer.reset();
            // For an http URL, the file name from convertAudioUrlToFileName is looked up under
            // SOUND_ADDRESS and played locally when it exists. Any other path is played as given.
            if (path.contains("http")) {
                String sound = StringUtils.convertAudioUrlToFileName(path);
                if (FileUtil.isSoundFileExists(sound)) {
                    Logger.e(TAG, "本地--true-->" + FileUtil.isSoundFileExists(sound));
                    mediaPlayer.setDataSource(ConstantsKt.SOUND_ADDRESS + sound);
                } else {
                    Logger.e(TAG, "网络--true-->" + FileUtil.isSoundFileExists(path));
                    mediaPlayer.setDataSource(path);
                }
            } else {
                Logger.e(TAG, "playyzsRecord：path-->" + path);
                mediaPlayer.setDataSource(path);
            }
            // prepareAsync returns at once. The start call, the 600 message and later the 665
            // message all come from the listeners set below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                    Message message = Message.obtain();
                    message.what = 600;
                    // arg1 carries getDuration, in milliseconds.
                    message.arg1 = mediaPlayer.getDuration();
                    handler.sendMessage(message);

                    Logger.e(TAG, "playyzsRecord：setOnPreparedListener---------------->");
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(WORDS_PLAY_FINISH);
                    Logger.e(TAG, "playyzsRecord：setOnCompletionListener---------------->");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a setDataSource failure is reported to the handler, as a 600 whose arg1 is 10
            // rather than a real duration. Other exceptions are only logged.
            if (e.getMessage() != null && e.getMessage().contains("setDataSource failed")) {
                Message message = Message.obtain();
                message.what = 600;
                message.arg1 = 10;
                handler.sendMessage(message);
            }
            Logger.e(TAG, "playyzsRecord：Exception-->" + e.toString());
        }

    }

    /**
     * Releases the old player and creates a new idle one. The new player has none of the listeners
     * set in the constructor or in playyzsRecord; playyzsRecord sets its prepared and completion
     * listeners again on each call.
     */
    private void asynCode() {
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
    }


}
