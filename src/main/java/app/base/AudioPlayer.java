/*
 * Wraps one Android MediaPlayer and reports playback events as numeric message codes to a Handler
 * supplied by the caller. Each play method resets the player and picks a data source. For a URL,
 * it plays a copy already stored in the sound directory under the URL's file name, or else the URL
 * itself; otherwise it uses the given path or a sound-directory file. It then prepares
 * asynchronously and starts from the prepared or seek-complete callback. Clip playback relies on
 * runnables posted to the same Handler: ReplicatePlay posts stopRunnable after interval ms, and
 * playVideo posts progressRunnable, which spawns a thread polling the position until the clip end.
 * The flags started, completed, paused and monitoring are shared between these callbacks, the
 * runnables and the stop methods.
 */
package app.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import app.main.common.config.StoragePaths;
import app.util2.FileUtil2;
import app.util2.Logger3;

/**
 * 多媒体工具类
 */
public class AudioPlayer {

    /**
     * The one player reused by every play call; recreatePlayer swaps in a new instance and release
     * sets it to null, so a reference taken earlier can go stale.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Receives every event code from this class except loopPlay's, which go to the handler passed
     * to that method; it also runs the posted stopRunnable and progressRunnable.
     */
    public Handler handler;
    /**
     * Set by playPath and not reset anywhere in this class; while true, the error listener sends
     * 118 with arg1 10 before 20019.
     */
    public boolean started = false;
    /**
     * Guards code 117 in ReplicatePlay: whichever of the timed stop, natural completion or a setup
     * exception comes first sets it, so 117 goes out once per ReplicatePlay call.
     */
    public boolean completed = false;
    /**
     * When true, stopRunnable skips the timed stop; ReplicatePlay resets it to false.
     */
    public boolean paused = false;
    /**
     * Delay in milliseconds before stopRunnable fires; ReplicatePlay sets it from its distance
     * argument, and zero disables the timed stop.
     */
    public int interval;
    /**
     * With playLength, gives the absolute end position the monitor thread waits for, e.g. 2000 +
     * 5000 stops at 7000 ms; both change only when playVideo gets a startPoint of zero or more.
     */
    public int startPosition;
    public int playLength;
    /**
     * When true, the error listener logs the flag before notifying; setIshint toggles it.
     */
    public boolean debugEnabled = true;

    /**
     * Held only as a reference; clearPlayback and release null it, but the thread itself exits
     * only through the monitoring flag or a break in its loop.
     */
    public Thread monitorThread;
    /**
     * Volatile because the monitor thread reads it in its loop while clearPlayback and release
     * clear it from the caller's thread.
     */
    public volatile boolean monitoring;
    /**
     * Kept so recreatePlayer can attach the same listener to the replacement player.
     */
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * Timed end for ReplicatePlay, posted with an interval delay; does nothing if playback already
     * stopped, is paused or has completed.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !paused && !completed) {
                    // Setting completed before stop keeps the completion listener from sending 117
                    // a second time.
                    completed = true;
                    mediaPlayer.stop();
                    handler.sendEmptyMessage(117);
                    Logger3.error(TAG, "run=end============>" + interval);
                }
            } catch (Exception e) {
                Logger3.error(TAG, e.toString());
            }
        }
    };

    /**
     * Posted by playVideo at length minus 600 ms, e.g. 4400 ms for a 5000 ms clip; from there a
     * thread finishes the clip by polling the position every 50 ms.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // If playback already ended or was stopped before the delay elapsed, no thread is
                // started.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // 轮询播放位置，到达片段末尾时停止
                    monitorThread = new Thread() {
                        public void run() {
                            super.run();
                            while (monitoring) {
                                // Reads the field once per iteration, so a player nulled by
                                // release is seen as null and ends the loop.
                                MediaPlayer player = mediaPlayer;
                                try {
                                    if (player == null) {
                                        break;
                                    }
                                    // Compares against the absolute end position, so with
                                    // startPosition 2000 and playLength 5000 the player stops once
                                    // it reaches 7000 ms.
                                    if (player.getCurrentPosition() < startPosition + playLength) {
                                        try {
                                            sleep(50);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // stop runs on this background thread, not on the
                                        // Handler's thread; 567 then tells the Handler the clip
                                        // ended.
                                        player.stop();
                                        monitoring = false;
                                        handler.sendEmptyMessage(567);
                                        break;
                                    }
                                } catch (Exception e) {
                                    // A player error, such as getCurrentPosition on a released
                                    // player throwing, ends polling without notifying the Handler.
                                    Logger3.error(TAG, e.toString());
                                    break;
                                }
                            }
                        }
                    };
                    monitorThread.start();
                }
            } catch (Exception e) {
                Logger3.error(TAG, e.toString());
            }
        }
    };

    /**
     * Checks whether a file of that name is already stored in the sound directory; the play
     * methods use it to prefer a local copy over a URL.
     */
    public static boolean isFileExist(String fileName) {
        return FileUtil2.fileExists(StoragePaths.getInstance().getSoundDir() + fileName);
    }

    /**
     * With a null context the constructor returns at once, leaving handler and mediaPlayer null.
     */
    public AudioPlayer(Handler handler, Context context) {
        if (context == null) {
            return;
        }
        try {
            this.handler = handler;
            try {
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                mediaPlayer = new MediaPlayer();
            }
            // Keeping the listener in a field lets recreatePlayer reattach it.
            mediaPlayer.setOnErrorListener(errorListener = new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        if (debugEnabled) {
                            Logger3.error(TAG, "mIshint——>" + debugEnabled);
                        }
                        // When playPath has been used, sends the same 118 with arg1 10 that
                        // playPath sends on a setDataSource failure; 20019 is sent for every
                        // error.
                        if (started) {
                            Message message = Message.obtain();
                            message.what = 118;
                            message.arg1 = 10;
                            handler.sendMessage(message);
                        }
                        handler.sendEmptyMessage(20019);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning false makes MediaPlayer go on to call the OnCompletionListener, so
                    // the current play method's completion code also follows an error.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入文件路径地址播放媒体文件
     *
     * @param path 文件路径
     */
    public void playPath(String path) {
        try {
            // Marks that playPath has been used, which makes later errors also send 118 with arg1
            // 10.
            started = true;
            mediaPlayer.reset();
            Logger3.error(TAG, "path---->" + path);
            // Any path containing "http" is treated as a URL; non-URL paths are used as given,
            // unlike playFile and playVideo, which resolve them against the sound directory.
            if (path.contains("http")) {
                String name = FileUtil2.getUrlFileName(path);
                if (isFileExist(name)) {
                    mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + name);
                } else {
                    mediaPlayer.setDataSource(path);
                }
            } else {
                Logger3.error(TAG, "playyzsRecord：path-->" + path);
                mediaPlayer.setDataSource(path);
            }
            // 异步准备
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // On prepare, starts and sends 118 with the duration in ms in arg1; completion
                    // sends 665.
                    mediaPlayer.start();
                    Message message = Message.obtain();
                    message.what = 118;
                    message.arg1 = mediaPlayer.getDuration();
                    handler.sendMessage(message);
                    Logger3.error(TAG, "playyzsRecord：setOnPreparedListener---------------->");
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(665);
                    Logger3.error(TAG, "playyzsRecord：setOnCompletionListener---------------->");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a setDataSource failure sends 118 with arg1 10; other exceptions are only
            // logged.
            if (e.getMessage() != null && e.getMessage().contains("setDataSource failed")) {
                Message message = Message.obtain();
                message.what = 118;
                message.arg1 = 10;
                handler.sendMessage(message);
            }
            Logger3.error(TAG, "playyzsRecord：Exception-->" + e.toString());
        }
    }

    /**
     * 传入文件路径地址，从指定位置开始播放
     *
     * @param path     文件路径
     * @param position 开始位置
     */
    public void playPathFrom(String path, final int position) {
        try {
            mediaPlayer.reset();
            // Clears a seek listener left by ReplicatePlay so the seekTo below does not trigger
            // its start and stop logic.
            mediaPlayer.setOnSeekCompleteListener(null);
            if (path.contains("http")) {
                String name = FileUtil2.getUrlFileName(path);
                if (isFileExist(name)) {
                    mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + name);
                } else {
                    mediaPlayer.setDataSource(path);
                }
            } else {
                mediaPlayer.setDataSource(path);
            }
            // 异步准备
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Seeks, then starts at once without waiting for the seek to finish; 118 then
                    // carries the duration.
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                    Message message = Message.obtain();
                    message.what = 118;
                    message.arg1 = mediaPlayer.getDuration();
                    handler.sendMessage(message);
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.sendEmptyMessage(665);
                }
            });
        } catch (Exception e) {
            Logger3.error(TAG, "playyzsRecord: Exception-->" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 播放文件
     *
     * @param fileName 文件名称
     */
    public void playFile(String fileName) {
        try {
            mediaPlayer.reset();
            if (fileName.contains("http")) {
                String name = FileUtil2.getUrlFileName(fileName);
                if (isFileExist(name)) {
                    mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + name);
                } else {
                    mediaPlayer.setDataSource(fileName);
                }
            } else {
                // Plain names here are resolved against the sound directory rather than used as
                // paths.
                mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + fileName);
            }
            // 异步准备
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion of playFile is signalled with 666, distinct from the 665 of
                    // playPath and playPathFrom.
                    handler.sendEmptyMessage(666);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放视频,进行截取
     *
     * @param fileName   文库名称
     * @param length     播放时长
     * @param startPoint 开始位置
     */
    public void playVideo(final String fileName, final int startPoint, final int length) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setOnSeekCompleteListener(null);
            if (fileName.contains("http")) {
                String name = FileUtil2.getUrlFileName(fileName);
                if (isFileExist(name)) {
                    mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + name);
                } else {
                    mediaPlayer.setDataSource(fileName);
                }
            } else {
                mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + fileName);
            }
            // 异步准备
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // A negative startPoint plays from the beginning and leaves startPosition and
                    // playLength at whatever an earlier call set.
                    if (startPoint >= 0) {
                        mediaPlayer.seekTo(startPoint);
                        playLength = length;
                        startPosition = startPoint;
                    }
                    if (length > 0) {
                        // A length of zero or less posts nothing, so the clip plays to its end; a
                        // length under 600 gives a negative delay, which the Handler runs at once.
                        handler.postDelayed(progressRunnable, length - 600);
                    }
                    // Must be true before progressRunnable's thread starts, or its loop exits
                    // immediately.
                    monitoring = true;
                    mediaPlayer.start();
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抄写播放子线程开始
     *
     * @param fileName 文件名称
     * @param distance 视频长度
     * @param imgPoint 图片插入的位置
     */
    public void ReplicatePlay(String fileName, int imgPoint, int distance) {
        // Resetting both flags re-arms the once-only 117 notification for this call.
        paused = false;
        completed = false;
        setInterval(distance);
        try {
            mediaPlayer.reset();
            if (fileName.contains("http")) {
                String name = FileUtil2.getUrlFileName(fileName);
                if (isFileExist(name)) {
                    mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + name);
                } else {
                    mediaPlayer.setDataSource(fileName);
                }

            } else {
                mediaPlayer.setDataSource(StoragePaths.getInstance().getSoundDir() + fileName);
            }

            // 异步准备
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback waits for the seek to finish; starting happens in the seek-complete
                    // listener.
                    mediaPlayer.seekTo(imgPoint);
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mediaPlayer.start();

                    // Only with imgPoint of zero or more and a nonzero interval does it send 133
                    // with distance in arg1 and schedule stopRunnable; interval was set from
                    // distance above, so both carry the same value.
                    if (imgPoint >= 0) {
                        if (interval != 0) {
                            Message message = Message.obtain();
                            message.what = 133;
                            message.arg1 = distance;
                            handler.sendMessage(message);
                            handler.postDelayed(stopRunnable, interval);
                        }
                    }

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!completed) {
                        completed = true;
                        handler.sendEmptyMessage(117);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure is reported as 117 too, so the caller sees an end in every case.
            if (!completed && handler != null) {
                completed = true;
                handler.sendEmptyMessage(117);
            }
        }
    }

    public void clearPlayback() {
        // Lets the monitor thread leave its loop on its next check.
        monitoring = false;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                // If stop fails on a player in a bad state, that player is discarded for a fresh
                // one.
                recreatePlayer();
            }
            if (progressRunnable != null && handler != null) {
                // Cancels a pending progressRunnable so no monitor thread starts after clearing.
                handler.removeCallbacks(progressRunnable);
            }
            if (handler != null) {
                // 116 is sent by clearPlayback, forceStop and stopPlayback whenever the player
                // exists.
                handler.sendEmptyMessage(116);
            }
        }
        if (monitorThread != null) {
            monitorThread = null;
        }

    }

    /**
     * Unlike stopPlayback, calls stop without checking isPlaying and does not check handler for
     * null.
     */
    public void forceStop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                recreatePlayer();
            }

            handler.sendEmptyMessage(116);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                recreatePlayer();
            }
            if (handler != null) {
                handler.sendEmptyMessage(116);
            }
        }
    }

    /**
     * 释放当前播放器并新建一个
     */
    public final void recreatePlayer() {
        // Only the error listener is reattached; prepare, completion and seek listeners are
        // installed again by the next play call.
        mediaPlayer.release();
        mediaPlayer = null;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(errorListener);
    }

    public void endTask() {
        // Cancels the pending timed stop from ReplicatePlay; it does not stop playback itself.
        handler.removeCallbacks(stopRunnable);
    }

    /**
     * Returns false rather than throwing when the player is in a state where isPlaying is not
     * allowed.
     */
    public boolean isPlaying() {
        try {
            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 播放视频，回调 start prepare
     *
     * @param callbackHandler
     * @param path
     */
    public void loopPlay(final Handler callbackHandler, String path) {
        // The path is used as given, with no URL or sound-directory handling.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // 异步准备
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mediaPlayer.start();
                        // Events go to callbackHandler, not the handler field: 56 after start and
                        // 55 at completion.
                        callbackHandler.sendEmptyMessage(56);
                    } catch (Exception e) {
                        Logger3.error("TutorMediaUtils", "========e:" + e.toString());
                    }
                }


            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    callbackHandler.sendEmptyMessage(55);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            monitoring = false;
            if (handler != null) {
                // Passing null removes every pending callback and message for this handler,
                // including stopRunnable and any queued event codes.
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(progressRunnable);
            }
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Logger3.error(TAG, e.toString());
                }
                mediaPlayer.release();
                // Unlike recreatePlayer, no new player is created here.
                mediaPlayer = null;
            }
            if (monitorThread != null) {
                monitorThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the stopRunnable delay in milliseconds; ReplicatePlay also calls it with its distance.
     */
    public void setInterval(int mInterval) {
        this.interval = mInterval;
    }

    public void setIshint(boolean flag) {
        this.debugEnabled = flag;
    }


    private static final String TAG = "MediaUtils";
}
