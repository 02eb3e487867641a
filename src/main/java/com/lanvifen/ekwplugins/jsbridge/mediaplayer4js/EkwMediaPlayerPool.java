/*
 * Keeps a small pool of Android MediaPlayer instances that play audio URLs for a web page and
 * report status back to it as JSON events. play() normalizes the URL and may substitute a cached
 * local file. It then either creates an EkwMediaPlayer or resets an existing one and moves it to
 * the tail of the list, so the head is the least recently used. Each player prepares
 * asynchronously, and its prepared, seek-complete, completion and error listeners move its State
 * and call doStart, doEnd and doError, which send "playing", "ended" and "error" events. While a
 * player plays with details on, a runnable reposted on the shared Handler reports progress, and
 * most list accesses lock on the class object, so every pool instance shares one lock.
 */
package com.lanvifen.ekwplugins.jsbridge.mediaplayer4js;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.jsbridge.EkwWebViewBase;
import com.lanvifen.ekwplugins.utils.FileUtils;
import com.lanvifen.ekwplugins.utils.LogUtils;
import com.lanvifen.ekwplugins.utils.NetworkUtils;

import app.json.JsonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class EkwMediaPlayerPool {
    /**
     * Gates only printf; the LogUtils calls are not affected by it.
     */
    public static boolean LOG_ENABLE = true;


    private void printf(String msg) {
        if (LOG_ENABLE) {
            Log.e("ttt",msg);
        }
    }

    /**
     * The declaration order matters: doPause ignores players at PLAY_END or later, and
     * onCompletion reports an end only from SEEK_END or later, both by comparing ordinals, so
     * reordering constants changes behaviour.
     */
    public enum State {
        IDLE,           // 播放器未创建/已被释放/初始态
        SOURCE_SET,     // 已设置播放源
        PREPARING,      // 正在加载
        PREPARED,       // 加载完成
        SEEKING,        // 正在前往进度
        SEEK_END,       // 前往进度完成
        PLAYING,        // 正在播放
        PAUSED,         // 播放暂停
        PLAY_END,       // 播放结束 执行play()方法将重新开始
        SOURCE_ERR      // 错误的播放源
    }

    /**
     * 同时保留的MediaPlayer最大数量
     */
    private static final int MAX_PLAYER_CT = 3;

    /**
     * 进度回调间隔时间
     */
    private static final int PROGRESS_INTERVAL = 200;

    private static final String TAG = "EkwMediaPlayerPool";

    /**
     * Set to null by release(); the connectivity checks in play() and onError are skipped while it
     * is null.
     */
    private Context mCxt;

    /**
     * 播放进度回调以及播放结束回调时用于js通讯
     */
    private EkwWebViewBase mWebView;

    /**
     * 配合PROGRESS_INTERVAL 回调播放进度
     */
    private WeakReference<Handler> mHandler;

    /**
     * 储存MediaPlayer，使用链式数据结构存储， 逻辑上数组尾部为最新使用
     */
    private LinkedList<EkwMediaPlayer> mPlayers;

    /**
     * 最近一次使用链接
     */
    private String mLatestUrl;

    /**
     * 提示信息
     */
    private String ERR_MSG_ONE = "音频播放失败，请稍后重试(%d)";
    /**
     * Filled with the framework error what, extra and the pool-wide type trace string.
     */
    private String ERR_MSG_TWO = "音频播放失败，请稍后重试(%d_%d_%s)";
    /**
     * play() fills both numbers with 0 when it detects no connection before creating a player;
     * onError passes what and extra.
     */
    private String ERR_MSG_NET = "网络异常，请检查网络设置后重试(%d_%d)";

    /**
     * Two-character trace rebuilt by every play() call: first char 0 = cached file found, 1 =
     * cache miss, 2 = cache not requested; second char 0 = new player, 1 = reused player. For
     * example, "21" means a network URL on a reused player. Because it is shared, an error from an
     * older player reports the latest call's trace.
     */
    private String type = "";


    /**
     * The handler is held weakly; once it is collected, progress runnables are neither posted nor
     * removed, and no error is raised.
     */
    public EkwMediaPlayerPool(Context cxt, EkwWebViewBase web, Handler handler) {
        mCxt = cxt;
        mWebView = web;
        mHandler = new WeakReference<>(handler);
        mPlayers = new LinkedList<>();
        mLatestUrl = null;
    }

    /**
     * 是否可播放
     *
     * @param ep EkwMediaPlayer
     * @return true 可播放
     */
    private boolean canPlay(EkwMediaPlayer ep) {
        return ep.mState == State.PLAY_END || ep.mState == State.PREPARED || ep.mState == State.PAUSED;
    }


    /**
     * 移除多余的mp
     * <p>
     * 说明：当前移除处于PLAY_END状态的MediaPlayer
     */
    private void handlePlayEnd() {

        synchronized (EkwMediaPlayerPool.class) {
            int i = 0;
            // Runs only while the pool is at or above MAX_PLAYER_CT. i advances only when nothing
            // is removed, because a removal shifts the next element into index i. Example:
            // [PLAY_END, PLAYING, PLAY_END] releases index 0, the size drops to 2, and the loop
            // stops, so only enough finished players are freed to go below the cap.
            while (mPlayers.size() >= MAX_PLAYER_CT && i < mPlayers.size()) {
                EkwMediaPlayer ep = mPlayers.get(i);
                if (ep.mState == State.PLAY_END) {
                    ep.mPlayer.release();
                    mPlayers.remove(ep);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Passes a null event so each player reports "paused" on its own mJsEvent. Pausing a player
     * that is still preparing marks it PAUSED, so onPrepared will not start it.
     */
    private void handlePauseOthers() {
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer ep : mPlayers) {
                //如果播放过，且没有销毁就暂停
                if (ep.mState != State.IDLE && ep.mState != State.SOURCE_ERR && ep.mState != State.PLAY_END) {
                    doPause(ep, null);
                }
            }
        }

    }

    /**
     * 是否在其中
     *
     * @param url url
     * @return true - 正在播放
     */
    public boolean isPlaying(String url) {
        url = checkAudioUrl(url);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer ep : mPlayers) {
                // The URL is normalized first and also matches the cached local file path. Only
                // the first player with that URL is asked.
                if (urlEqual(url, ep.mUrl)) {
                    return ep.mPlayer.isPlaying();
                }
            }
        }
        return false;
    }

    /**
     * 释放全部内容
     */
    public void release() {
        // Stops and releases every player, cancels any posted progress runnable, and empties the
        // list. A later play() still builds new players.
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer ep : mPlayers) {
                if (ep.mState == State.PLAYING && ep.mPlayer != null) {
                    ep.mPlayer.stop();
                }
                if (ep.mPlayer != null) {
                    ep.mPlayer.release();
                }
                if (ep.mCallbackActivate && mHandler != null && mHandler.get() != null) {
                    mHandler.get().removeCallbacks(ep.mCallbackRunnable);
                    ep.mCallbackActivate = false;
                }
            }
            // With the context gone, onError always falls through to the network message.
            mCxt = null;
            mPlayers.clear();
        }
    }

    /**
     * Pauses every active player, each reporting on its own event.
     */
    public void pause() {

        handlePauseOthers();


    }

    public void resume() {
        synchronized (EkwMediaPlayerPool.class) {
            // Only PAUSED players are started and marked PLAYING, and they get the progress
            // runnable only with mNeedDetails.
            for (EkwMediaPlayer ep : mPlayers) {
                if (ep.mState != State.PAUSED || ep.mPlayer == null) {
                    continue;
                }
                // A player paused before it finished preparing is started by onPrepared.
                if (ep.mLoadedUrl != null) {
                    ep.mPlayer.start();
                }
                ep.mState = State.PLAYING;
                if (ep.mNeedDetails && !ep.mCallbackActivate && mHandler != null && mHandler.get() != null) {
                    mHandler.get().postDelayed(ep.mCallbackRunnable, PROGRESS_INTERVAL);
                    ep.mCallbackActivate = true;
                }
            }
        }
    }

    /**
     * Unlike isPlaying, this pauses every matching player, not just the first. Each one reports
     * "paused" on the given jsEvent, or on its own event when jsEvent is null. The result is
     * always false.
     */
    public boolean pause(String url, String jsEvent) {

        url = checkAudioUrl(url);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer ep : mPlayers) {
                if (urlEqual(url, ep.mUrl)) {
                    doPause(ep, jsEvent);
                }
            }
        }

        return false;
    }

    /**
     * 播放主方法特殊处理
     * <p>
     * 说明：
     * 本地取得可用mp尝试复用，受MAX_PLAYER_CT限制
     *
     * @param url      链接
     * @param offMs    起始播放毫秒
     * @param newMp    创建新mp播放
     * @param jsEvent  播放进度回调js事件
     * @param otherMp  其他mp暂停
     * @param details  播放进度回调
     * @param loop     循环播放
     * @param useLocal 是否使用本地
     */
    public void play(String url, int offMs, boolean newMp, String jsEvent,
                     boolean otherMp, boolean details, boolean loop, boolean useLocal) {

        LogUtils.i(TAG, "play01====> url=" + url + " offMs=" + offMs + " newPlayer=" + newMp);
        // Reset first so the trace reflects only this call.
        type = "";

        // A null or very short URL is rejected with code 10000 on the caller's event before any
        // player is touched.
        if (url == null || url.length() < 4) {
            if (mWebView != null) {
                EkwPlaybackData errRet = new EkwPlaybackData(
                        "error", url, String.format(ERR_MSG_ONE, 10000));
                mWebView.send(jsEvent, JsonUtils.toJson(errRet));
            }
            return;
        }


        if (otherMp) {
            handlePauseOthers();
        }
        String playUrl;
        // The cache file name is derived from the raw URL, and a found file path is played as-is
        // without checkAudioUrl.
        if (useLocal) {
            File file = new File(EkwJsBridge.getAudioPath(),
                    FileUtils.convertUrlToFileName(url));
            if (file.isFile() && file.exists()) {
                type += "0";
                playUrl = file.getAbsolutePath();
            } else {
                type += "1";
                playUrl = checkAudioUrl(url);
            }
        } else {
            type += "2";
            playUrl = checkAudioUrl(url);
        }
        LogUtils.i(TAG, "play02====> url=" + playUrl + " type=" + type);

        // The startsWith test covers both http and https. The offline error is sent only when a
        // context and web view exist, and no player is created.
        if (playUrl.startsWith("http") && mCxt != null && !NetworkUtils.isConnected(mCxt) && mWebView != null) {
            EkwPlaybackData errRet = new EkwPlaybackData(
                    "error", playUrl, String.format(ERR_MSG_NET, 0, 0));
            mWebView.send(jsEvent, JsonUtils.toJson(errRet));
            return;
        }

        // With MAX_PLAYER_CT players already held, an existing player is reused instead.
        if (newMp && mPlayers.size() < MAX_PLAYER_CT) {
            type += "0";
            playWithNewPlayer(playUrl, jsEvent, offMs, details, loop);
            LogUtils.i(TAG, "play03====> url=" + playUrl + " type=" + type);
        } else {
            type += "1";
            playWithOldPlayer(playUrl, jsEvent, offMs, details, loop);
            LogUtils.i(TAG, "play04====> url=" + playUrl + " type=" + type);
        }
    }


    /**
     * 使用新的mp进行播放
     *
     * @param url     url
     * @param jsEvent js 事件名
     * @param offMs   开始播放毫秒数
     * @param details 是否回调进度
     * @param loop    循环播放
     */
    private void playWithNewPlayer(String url, String jsEvent, int offMs, boolean details, boolean loop) {
        // The constructor already calls setDataSource and prepareAsync, so it can report an error
        // before the player is appended. The tail position marks it as newest.
        EkwMediaPlayer ep = new EkwMediaPlayer(url, jsEvent, offMs, details, loop, this);
        synchronized (EkwMediaPlayerPool.class) {
            mPlayers.add(ep);
        }

    }

    /**
     * 使用已有mp进行播放
     *
     * @param url     url
     * @param jsEvent js 事件名
     * @param offMs   开始播放毫秒数
     * @param details 是否回调进度
     * @param loop    循环播放
     */
    private void playWithOldPlayer(String url, String jsEvent, int offMs, boolean details, boolean loop) {
        // 查找相同链接和事件的mp，没有则取最早使用的
        EkwMediaPlayer ep = null;
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer player : mPlayers) {
                // Matches by exact string on both URL and event, so a cached-file path and its
                // network URL count as different players.
                if (url.equals(player.mUrl) && jsEvent.equals(player.mJsEvent)) {
                    ep = player;
                    break;
                }
            }
            // The fallback is the head, the least recently used player; it is reset even if it is
            // still playing.
            if (ep == null && mPlayers.size() > 0) {
                ep = mPlayers.getFirst();
            }

            // Moving the player to the tail keeps the list ordered oldest-first for the next
            // fallback.
            if (ep != null) {
                mPlayers.remove(ep);
                mPlayers.add(ep);
            }
        }

        // 有可用Player，使用之，否则创建
        if (ep == null) {
            playWithNewPlayer(url, jsEvent, offMs, details, loop);
        } else {
            ep.mJsEvent = jsEvent;
            ep.mOffsetMs = offMs;
            ep.mNeedDetails = details;
            ep.mLoop = loop;
            // reset() returns the player to its idle state and drops the previous source, which is
            // why prepareAsync follows.
            ep.mPlayer.reset();
            ep.mPlayer.setLooping(loop);
            ep.mState = State.IDLE;
            // Clearing this keeps doStart, doProgress and doPause away from getDuration and start
            // until onPrepared runs for the new source.
            ep.mLoadedUrl = null;


            // Cancels the previous source's progress runnable so stale progress is not sent under
            // the new event.
            if (ep.mCallbackActivate && mHandler != null && mHandler.get() != null) {
                mHandler.get().removeCallbacks(ep.mCallbackRunnable);
                ep.mCallbackActivate = false;
            }
            try {
                // mUrl is assigned before setDataSource so an error event carries the new URL.
                ep.mUrl = url;
                ep.mPlayer.setDataSource(url);
                ep.mState = State.SOURCE_SET;

                ep.mPlayer.prepareAsync();
                mLatestUrl = url;

            } catch (Exception e) {
                // Code 10003 marks a data-source failure on a reused player; 10001 marks the same
                // failure on a new one.
                ep.mState = State.SOURCE_ERR;
                // 数据源错误，通知js
                doError(ep, String.format(ERR_MSG_ONE, 10003));

                LogUtils.e(TAG, "setDataSource02====> mUrl=" + ep.mUrl + " mState=" + ep.mState + " errMsg" + e.getMessage());
            }

        }
    }

    /**
     * 准备播放，准备完成开始回调播放进度
     */
    public class EkwMediaPlayer {
        /**
         * Set to null only by releasePlayers.
         */
        public MediaPlayer mPlayer;

        public String mUrl;

        public String mJsEvent;

        public int mOffsetMs;

        /**
         * Written both by pool methods and by MediaPlayer listener callbacks.
         */
        public volatile State mState;

        public boolean mNeedDetails;

        public boolean mLoop;

        /**
         * Non-null once onPrepared has run for the current source; it gates start, getDuration and
         * getCurrentPosition.
         */
        public String mLoadedUrl;

        /**
         * Tracks whether mCallbackRunnable is queued, so it is never posted twice and is removed
         * only when queued.
         */
        public boolean mCallbackActivate;

        public Runnable mCallbackRunnable;

        private EkwMediaPlayerPool mContainer;

        public EkwMediaPlayer(String url, String jsEvent, int offMs,
                              boolean details, boolean loop, EkwMediaPlayerPool container) {
            mPlayer = new MediaPlayer();
            mUrl = url;
            mJsEvent = jsEvent;
            mOffsetMs = offMs;
            mState = State.IDLE;
            mNeedDetails = details;
            mLoop = loop;
            mPlayer.setLooping(loop);
            mCallbackActivate = false;
            mContainer = container;
            mLoadedUrl = null;


            // Sends progress, then reposts itself every PROGRESS_INTERVAL ms until removeCallbacks
            // cancels it.
            mCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    doProgress(EkwMediaPlayer.this);
                    if (mHandler != null && mHandler.get() != null) {
                        mHandler.get().postDelayed(this, PROGRESS_INTERVAL);
                    }
                }
            };

            // On failure the state becomes SOURCE_ERR and an error is sent, but construction
            // continues and the listeners are still installed.
            try {
                mPlayer.setDataSource(mUrl);
                mState = State.SOURCE_SET;

                mPlayer.prepareAsync();
                mLatestUrl = url;

            } catch (Exception e) {
                mState = State.SOURCE_ERR;
                // 数据源错误，通知js
                doError(this, String.format(ERR_MSG_ONE, 10001));

                LogUtils.e(TAG, "setDataSource01====> mUrl=" + mUrl + " mState=" + mState + " errMsg" + e.getMessage());
            }


            // The message depends on connectivity at the time of the error: ERR_MSG_TWO when
            // connected, otherwise ERR_MSG_NET. The player is then released and dropped from the
            // pool.
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // PS：回调中已加入网络状态判断
                    String errMsg;

                    LogUtils.e(TAG, "onError====> what=" + what + " extra=" + extra);

                    if (mCxt != null && NetworkUtils.isConnected(mCxt)) {
                        errMsg = String.format(ERR_MSG_TWO, what, extra,
                                type);
                        doError(EkwMediaPlayer.this, errMsg);
                    } else {
                        errMsg = String.format(ERR_MSG_NET, what, extra);
                        doError(EkwMediaPlayer.this, errMsg);
                    }

                    if (mCallbackActivate && mHandler != null && mHandler.get() != null) {
                        mHandler.get().removeCallbacks(mCallbackRunnable);
                        mCallbackActivate = false;
                    }

                    removeEkwMediaPlayer(EkwMediaPlayer.this);

                    // Returning false tells MediaPlayer the error was not handled, so it also
                    // invokes the completion listener.
                    return false;
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    LogUtils.i(TAG, "onPrepared====> mUrl=" + mUrl + " mLoop=" + mLoop + " mState=" + mState);
                    // Recorded before the paused check, so resume() can start a player that was
                    // paused while preparing.
                    mLoadedUrl = mUrl;
                    // 播放前已经手动暂停过了
                    if (mState == State.PAUSED) {
                        return;
                    }
                    mState = State.PREPARED;
                    int dura = mPlayer.getDuration();
                    // A negative duration, such as an unknown length, or an offset past the end
                    // restarts from 0. Example: an offset of 90000 on a 60000 ms clip becomes 0
                    // and playback starts immediately.
                    if (dura < 0 || mOffsetMs > dura) {
                        mOffsetMs = 0;
                    }
                    if (mOffsetMs > 0) {
                        mPlayer.seekTo(mOffsetMs);
                        if (mState != State.PAUSED) {
                            mState = State.SEEKING;
                        }
                        // Playback starts only from mCompleteCb once the seek finishes.
                        mPlayer.setOnSeekCompleteListener(mCompleteCb);
                    } else {
                        if (mState != State.PAUSED) {
                            mState = State.SEEK_END;
                            doStart(EkwMediaPlayer.this);
                        }
                    }

                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {


                    LogUtils.i(TAG, "onCompletion====> mUrl=" + mUrl + " mLoop=" + mLoop + " mState=" + mState);
                    // Looping players never report an end. Otherwise only SEEK_END, PLAYING,
                    // PAUSED, PLAY_END or SOURCE_ERR qualify: PLAYING (ordinal 6 ≥ 5) reports,
                    // while PREPARING (2) is ignored.
                    if (!mLoop && mState.ordinal() >= State.SEEK_END.ordinal()) {
                        doEnd(EkwMediaPlayer.this);
                    }
                }
            });
        }

        /**
         * Field initializers run before the constructor body, so this listener exists before
         * onPrepared can register it. A pause during the seek keeps the player paused.
         */
        public MediaPlayer.OnSeekCompleteListener mCompleteCb = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mState == State.PAUSED) {
                    return;
                }
                mState = State.SEEK_END;
                LogUtils.i(TAG, "onSeekComplete====> mUrl=" + mUrl + " mLoop=" + mLoop + " mState=" + mState);
                doStart(EkwMediaPlayer.this);
            }
        };
    }

    /**
     * Called on both success and failure; a duration of 0 signals that the source could not be
     * prepared.
     */
    public interface OnPrepareCallback {
        void onPrepareSucc(EkwPlayStatusData.EkwPlayStatusReq req, int duration);
    }

    /**
     * A pool player with the same normalized URL that has finished preparing answers
     * synchronously. Otherwise a temporary MediaPlayer is prepared only to read the duration in
     * milliseconds, and is then released.
     */
    public void getDurationAsync(final EkwPlayStatusData.EkwPlayStatusReq req, OnPrepareCallback callback) {

        final OnPrepareCallback onPrepareCallback = callback;
        final String url = checkAudioUrl(req.src);
        synchronized (EkwMediaPlayerPool.class) {
            for (EkwMediaPlayer ep : mPlayers) {
                if (url.equals(ep.mUrl) && ep.mLoadedUrl != null) {
                    if (onPrepareCallback != null) {
                        onPrepareCallback.onPrepareSucc(req, ep.mPlayer.getDuration());
                    }
                    return;
                }
            }
        }
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    if (onPrepareCallback != null) {
                        onPrepareCallback.onPrepareSucc(req, 0);
                    }
                    // Returning true marks the error handled, so no completion callback follows
                    // the release.
                    return true;
                }
            });
            player.setDataSource(url);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int duration = mp.getDuration();
                    mp.release();
                    if (onPrepareCallback != null) {
                        onPrepareCallback.onPrepareSucc(req, duration);
                    }
                }
            });
        } catch (Exception e) {
            // setDataSource or prepareAsync threw, so the temporary player is released and 0 is
            // reported.
            player.release();
            if (onPrepareCallback != null) {
                onPrepareCallback.onPrepareSucc(req, 0);
            }
        }

    }

    /**
     * 重组源路径string
     *
     * @param mOrigin the mOrigin url
     * @return the checked url
     */
    private static String checkAudioUrl(String mOrigin) {
        // A null input becomes an empty string. For URLs from one particular host, every ".mp3" is
        // removed. Then any ".wav.mp3" becomes ".wav". Example: "a/x.wav.mp3" becomes "a/x.wav".
        if (mOrigin == null) {
            return "";
        }
        String result;
        if (mOrigin.contains("hivoice.cn") && mOrigin.contains(".mp3")) {
            result = mOrigin.replace(".mp3", "");
        } else {
            result = mOrigin;
        }


        return result.replace(".wav.mp3", ".wav");
    }

    /**
     * 判断是否是一个
     *
     * @param strArray url
     * @param url      mUrl
     * @return true - 同一个
     */
    private static boolean urlEqual(String strArray, String url) {
        // strArray is the normalized request URL and url is a player's stored mUrl. They match if
        // mUrl equals the request or equals the absolute cache-file path built from it.
        if (strArray == null) {
            return false;
        }
        File f = new File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(strArray));
        return f.getAbsolutePath().equals(url) || strArray.equals(url);
    }



    private void removeEkwMediaPlayer(EkwMediaPlayer ekwMediaPlayer) {
        // Releases the player and drops it from the list; any exception is printed and swallowed.
        try {
            if (ekwMediaPlayer.mPlayer != null) {
                ekwMediaPlayer.mPlayer.release();
            }
            mPlayers.remove(ekwMediaPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 播放进度回调
     *
     * @param mp EkwMediaPlayer
     */
    private void doProgress(EkwMediaPlayer mp) {
        EkwPlaybackData result = new EkwPlaybackData("playing", mp.mUrl);
        // Nothing is sent until the player has prepared. A negative duration is reported as 0 for
        // both duration and progress.
        if (mp.mPlayer != null &&
                mp.mLoadedUrl != null) {
            result.duration = mp.mPlayer.getDuration();
            if (result.duration < 0) {
                result.duration = 0L;
                result.progress = 0L;
            } else {
                result.progress = mp.mPlayer.getCurrentPosition();
            }
            if (mWebView != null) {
                mWebView.send(mp.mJsEvent, JsonUtils.toJson(result));
            }
        }
    }

    /**
     * 开始播放
     * {@link #doPause(EkwMediaPlayer, String)}
     *
     * @param mp the mp
     */
    private void doStart(EkwMediaPlayer mp) {
        // When the source is not yet loaded, only the state changes. onPrepared later sees a
        // non-paused state and starts playback itself.
        if (mp.mLoadedUrl != null) {
            mp.mPlayer.start();
        }
        mp.mState = State.PLAYING;
        printf("doStart "+mp.toString());
        doProgress(mp);
        // 配置周期回调
        if (mp.mNeedDetails && mHandler != null && mHandler.get() != null) {
            // Removing first guarantees a single queued copy, so progress ticks stay
            // PROGRESS_INTERVAL apart.
            if (mp.mCallbackActivate) {
                mHandler.get().removeCallbacks(mp.mCallbackRunnable);
                mp.mCallbackActivate = false;
            }
            mHandler.get().postDelayed(mp.mCallbackRunnable, PROGRESS_INTERVAL);
            mp.mCallbackActivate = true;
        }
    }

    /**
     * 暂停播放
     * {@link #doStart(EkwMediaPlayer)}
     *
     * @param mp      the player
     * @param jsEvent jsEvent
     */
    private void doPause(EkwMediaPlayer mp, String jsEvent) {
        // Skips PLAY_END and SOURCE_ERR.
        if (mp.mState.ordinal() >= State.PLAY_END.ordinal()) {
            return;
        }
        // pause() is called only on a player that is actually playing; a still-preparing player is
        // only marked PAUSED.
        if (mp.mPlayer.isPlaying()) {
            mp.mPlayer.pause();
        }
        mp.mState = State.PAUSED;
        printf("doPause "+mp.toString());
        if (mWebView != null) {
            EkwPlaybackData result = new EkwPlaybackData("paused", mp.mUrl);

            // Duration and progress are reported only after preparation with a positive duration;
            // otherwise both are 0.
            if (mp.mLoadedUrl != null &&
                    mp.mPlayer.getDuration() > 0) {
                result.duration = mp.mPlayer.getDuration();
                result.progress = mp.mPlayer.getCurrentPosition();
            } else {
                result.duration = 0L;
                result.progress = 0L;
            }
            mWebView.send(jsEvent == null ? mp.mJsEvent : jsEvent, JsonUtils.toJson(result));
        }
        if (mHandler != null && mHandler.get() != null &&
                mp.mCallbackActivate) {
            mHandler.get().removeCallbacks(mp.mCallbackRunnable);
            mp.mCallbackActivate = false;
        }

    }

    /**
     * 播放结束后回调
     *
     * @param mp EkwMediaPlayer
     */
    private void doEnd(EkwMediaPlayer mp) {

        EkwPlaybackData result = new EkwPlaybackData("ended", mp.mUrl);

        // A negative duration reports 0 for both values.
        result.duration = mp.mPlayer.getDuration();
        if (result.duration < 0) {
            result.duration = 0L;
            result.progress = 0L;
        } else {
            result.progress = mp.mPlayer.getCurrentPosition();
        }
        printf("doEnd "+mp.toString());
        // The "ended" event is sent only while the pool still holds players.
        if (mWebView != null && !mPlayers.isEmpty()) {
            mWebView.send(mp.mJsEvent, JsonUtils.toJson(result));
        }
        if (mHandler != null && mHandler.get() != null &&
                mp.mCallbackActivate) {
            mHandler.get().removeCallbacks(mp.mCallbackRunnable);
            mp.mCallbackActivate = false;
        }
        // Rewinds and stops the player, then marks it PLAY_END; handlePlayEnd may free it, and
        // playWithOldPlayer can reuse it through reset().
        mp.mPlayer.seekTo(0);
        mp.mPlayer.stop();
        mp.mState = State.PLAY_END;

    }

    /**
     * Sends an error event on the player's own event name. It changes no state and releases
     * nothing; callers do that.
     */
    private void doError(EkwMediaPlayer mp, String errMsg) {
        if (mWebView != null) {
            EkwPlaybackData result = new EkwPlaybackData(
                    "error", mp.mUrl, errMsg);
            mWebView.send(mp.mJsEvent, JsonUtils.toJson(result));
            printf("doError--->>"+mp.toString());
        }
    }

    /**
     * 替换同一Url的MediaPlayer
     *
     * @param ep the player
     */
    private void releasePlayers(EkwMediaPlayer ep) {
        // Drops every player whose URL matches ep's ignoring case, releasing it and clearing its
        // reference. It then appends a new player with ep's settings, which starts preparing at
        // once.
        if (ep == null || ep.mUrl == null) {
            return;
        }
        synchronized (EkwMediaPlayerPool.class) {
            // Iterating backwards keeps remove(i) from skipping the element that shifts into the
            // removed slot.
            for (int i = mPlayers.size() - 1; i >= 0; i--) {
                EkwMediaPlayer existing = mPlayers.get(i);
                if (existing == null) {
                    continue;
                }
                if (ep.mUrl.equalsIgnoreCase(existing.mUrl)) {
                    if (existing.mPlayer != null) {
                        existing.mPlayer.release();
                        existing.mPlayer = null;
                    }
                    mPlayers.remove(i);
                }
            }
            mPlayers.add(new EkwMediaPlayer(ep.mUrl, ep.mJsEvent, ep.mOffsetMs, ep.mNeedDetails,
                    ep.mLoop, this));
        }

    }
}
