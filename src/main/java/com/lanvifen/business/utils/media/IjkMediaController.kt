/*
 * Plays audio from a raw resource, a cached or remote URL, or a local file through one
 * IjkMediaPlayer, optionally limited to a window that starts at a seek offset. playAudio resets
 * and configures the player, chooses the data source, installs the listeners and prepares
 * asynchronously. The prepared listener computes the window and calls startPlayback, which starts
 * a 20 ms polling loop that reports progress and stops at the window's end. The stopped,
 * callbacksEnabled and state fields are shared by the listeners, the loop and stop/release, so a
 * stop before preparation finishes keeps playback from starting.
 */
package com.lanvifen.business.utils.media

import android.content.res.AssetFileDescriptor
import android.os.Handler

import app.main.common.config.StoragePaths
import app.base.UrlUtils
import app.media.source.AssetMediaDataSource
import app.util2.AppContextHolder
import app.util2.Logger2

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IjkMediaController {
    enum class State {
        Playing, Pause, Loading, Stop
    }

    /**
     * Set to Loading once a data source is chosen, Playing in startPlayback and Stop whenever the
     * timer is stopped; isPlaying2 reads this field rather than the player.
     */
    private var state: State = State.Stop
    val isPlaying2: Boolean
        get() = state == State.Playing

    /**
     * 播放中的进度回调
     * 取值范围：[0,100]
     */
    interface PlaybackCallback {
        /**
         * 开始播放
         */
        fun onStart()

        /**
         * 播放进度
         */
        fun onProgress(progress: Float)

        /**
         * 播放结束
         */
        fun onFinish()

        /**
         * 播放出错回调
         *
         * @param ecode 错误码
         * @param e     异常
         */
        fun onError(ecode: Int, e: Exception)
    }

    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that constructs the
     * controller; the polling loop and the delayed finish both run through it.
     */
    private val handler = Handler() //获取点读播放进度
    private val player = IjkMediaPlayer()
    /**
     * Cleared by playAudio and set by stop; the listeners and the polling loop check it so work
     * arriving after a stop is dropped.
     */
    private var stopped = false
    private var callback: PlaybackCallback? = null
    /**
     * clearCallbacks turns this off so late player events reach no callback.
     */
    private var callbacksEnabled = false
    /**
     * Window length; seekPosition is its start and endPosition = seekPosition + duration is where
     * polling stops playback.
     */
    private var duration = 0
    private var seekPosition = 0
    private var endPosition = 0

    abstract class PlaybackCallbackAdapter : PlaybackCallback {
        override fun onStart() {}
        override fun onProgress(progress: Float) {}
        override fun onFinish() {}
        override fun onError(ecode: Int, e: Exception) {}
    }

    //获取播放进度
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            // With no callback or a zero duration the loop is not reposted, so polling ends here.
            if (callback != null && duration > 0) {
                if (player.isPlaying) {
                    val nowPostion: Long = player.currentPosition
                    // Treats a position behind seekPosition as seekPosition, so progress never
                    // goes negative.
                    var fromPosition: Long = nowPostion
                    if (seekPosition > nowPostion) {
                        fromPosition = seekPosition.toLong()
                    }
                    // Example: seekPosition 2000, duration 5000, position 4500 gives 100 * 2500 /
                    // 5000 = 50.
                    val p = 100f * (fromPosition - seekPosition) / duration
                    Logger2.info(TAG, "playAudio: setOnCompletion===> $p")
                    // Reaching endPosition ends a ranged play even though the media goes on;
                    // stop() clears the handler, so the loop is not reposted.
                    if (nowPostion >= endPosition) {
                        if (stopped) return
                        stop()
                        if (callbacksEnabled) callback?.onFinish()
                    } else {
                        if (callbacksEnabled) {
                            callback?.onProgress(p)
                        }
                        handler.postDelayed(this, 20)
                    }
                } else {
                    handler.postDelayed(this, 20)
                }
            }
        }
    }

    fun playResourceRange(
        resId: Int, startSecond: Int, endSecond: Int,
        playbackCallback: PlaybackCallback?
    ) {
        playAudio("", resId, startSecond, endSecond, false, playbackCallback)
    }

    fun playResource(resId: Int, playbackCallback: PlaybackCallback?) {
        playAudio("", resId, 0, 0, false, playbackCallback)
    }

    fun playAudio(
        audioPath: String,
        resId: Int,
        startSecond: Int,
        endSecond: Int,
        isRecorded: Boolean,
        playbackCallback: PlaybackCallback?
    ) {
        stopped = false
        callback = playbackCallback
        callbacksEnabled = true
        try {
            configurePlayer()
            // A positive resId selects a raw resource, otherwise audioPath is used; if
            // openRawResourceFd returns null no data source is set.
            if (resId > 0) {
                val afd: AssetFileDescriptor? =
                    AppContextHolder.getContext().resources.openRawResourceFd(resId)
                if (afd != null) {
                    val mediaSource = AssetMediaDataSource(afd)
                    player.setDataSource(mediaSource)
                }
            } else {
                // Remote audio plays from the sound directory when its file key is already cached
                // there, otherwise it is streamed from the URL.
                if (audioPath.startsWith("http")) {
                    val pathName = UrlUtils.extractFileKey(audioPath)
                    if (UrlUtils.isCachedFileExists(pathName)) {
                        player.dataSource =
                            StoragePaths.getInstance().soundDir + pathName
                    } else {
                        player.dataSource = audioPath
                    }
                } else {
                    // Recorded paths are used as given; other local paths are relative to the
                    // sound directory.
                    if (isRecorded) {
                        player.dataSource = audioPath
                    } else {
                        player.dataSource =
                            StoragePaths.getInstance().soundDir + audioPath
                    }
                }
            }
            state = State.Loading
        } catch (e: Exception) {
            // A setup failure reports error 10000 and returns before any listener is installed or
            // preparation begins.
            if (callbacksEnabled && playbackCallback != null) {
                playbackCallback.onError(10000, e)
            }
            stopProgressTimer()
            return
        }
        player.setOnCompletionListener {
            val position: Long = player.currentPosition
            Logger2.info(
                TAG,
                "playAudio: setOnCompletion===> " + it.dataSource + "----" + duration + position
            )
            if (callbacksEnabled) {
                callback?.onProgress(100f)
            }
            // When the player ends short of the window length, finish is delayed by the rest; e.g.
            // duration 5000 and position 4800 delays onFinish by 200. A stop before then cancels
            // it.
            if (position >= duration) {
                if (stopped) {
                    return@setOnCompletionListener
                }
                stopProgressTimer()
                if (callbacksEnabled && playbackCallback != null) {
                    playbackCallback.onFinish()
                }
            } else {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        stopProgressTimer()
                        if (callbacksEnabled && playbackCallback != null) {
                            playbackCallback.onFinish()
                        }
                    }
                }, (duration - position).toLong())
            }
        }
        player.setOnPreparedListener {
            var _duration = player.duration.toInt()
            Logger2.info(
                TAG,
                "playAudio: OnPrepared===> " + it.dataSource + "$startSecond---$endSecond--" + player.duration.toInt()
            )
            // A stop issued while preparing leaves the window unset and playback unstarted.
            if (stopped) {
                return@setOnPreparedListener
            }
            // A positive endSecond below the media length becomes the window length; otherwise the
            // full length is used. Example: media 10000 with endSecond 5000 gives 5000, with
            // endSecond 12000 gives 10000.
            duration = when {
                endSecond > 0 -> {
                    if (_duration > endSecond) {
                        endSecond
                    } else {
                        player.duration.toInt()
                    }
                }
                else -> {
                    player.duration.toInt()
                }
            }
            seekPosition = startSecond
            endPosition = seekPosition + duration
            startPlayback()
        }

        player.setOnSeekCompleteListener(SeekCompleteListener)
        try {
            // start-on-prepared is 0, so playback begins only through the prepared listener's
            // startPlayback call.
            player.prepareAsync()
        } catch (e: IllegalStateException) {
            if (playbackCallback != null) {
                playbackCallback.onError(10000, e)
            }
        }
    }

    /**
     * Runs at the start of each playAudio so options and listeners from an earlier play do not
     * carry over; options are set before the data source is chosen.
     */
    fun configurePlayer() {
        //重置播放器
        player.reset()
        player.resetListeners()
        IjkMediaPlayer.native_setLogLevel(3)

        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1
        ) //设置seek精准
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "mediacodec",
            0
        ) //设置是否使用硬解
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0) //设置是否使用OpenSL ES
        player.setOption(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "overlay-format",
            IjkMediaPlayer.SDL_FCC_RV32.toLong()
        ) //视频像素格式设置
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1) //设置丢帧
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0) //准备完成后不自动播放
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
    }

    fun playPathRange(
        path: String, startSecond: Int, endSecond: Int,
        isRecorded: Boolean, playbackCallback: PlaybackCallback?
    ) {
        playAudio(path, -1, startSecond, endSecond, isRecorded, playbackCallback)
    }

    fun playPath(path: String, isRecorded: Boolean, playbackCallback: PlaybackCallback?) {
        playAudio(path, -1, 0, 0, isRecorded, playbackCallback)
    }


    //停止并清除回调
    fun release() {
        // Stops first so the timer is cleared, then drops listeners and the callback so no later
        // player event is reported.
        stop()
        clearCallbacks()
    }

    fun clearCallbacks() {
        player.resetListeners()
        callbacksEnabled = false
        callback = null
    }

    /**
     * Callbacks go out as onStart, then onProgress(0); the seek to seekPosition follows start.
     */
    fun startPlayback() {
        if (callbacksEnabled && callback != null) {
            callback!!.onStart()
        }
        player.start()
        if (seekPosition > 0) {
            player.seekTo(seekPosition.toLong())
        }
        state = State.Playing
        if (callbacksEnabled && callback != null) {
            callback!!.onProgress(0f)
        }
        handler.postDelayed(progressRunnable, 20)
    }

    fun stop() {
        stopped = true
        // stopped is set first so listeners and the polling loop that run afterwards exit early.
        if (player.isPlaying) player.stop()
        stopProgressTimer()
    }

    fun stopProgressTimer() {
        // Passing null removes every pending runnable on this handler, including the polling loop
        // and any delayed finish.
        handler.removeCallbacksAndMessages(null)
        state = State.Stop
    }

    companion object {
        private const val TAG: String = "IjkMediaController"
    }

    object SeekCompleteListener : IMediaPlayer.OnSeekCompleteListener {
        override fun onSeekComplete(iMediaPlayer: IMediaPlayer) {
            Logger2.info(
                TAG,
                "playAudio: OnSeekComplete===> " + iMediaPlayer.dataSource
            )
        }
    }
}
