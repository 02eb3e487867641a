/*
 * Drives one reused MediaPlayer to play a raw resource, a cached or local file, or a remote URL,
 * and reports progress, duration, start, finish and failure through a ProgressCallback. play
 * resets the player, picks a data source, installs completion, error and prepared listeners, then
 * prepares asynchronously; playback begins in the prepared listener. Progress has two sources:
 * with a timeout, a CountDownTimer reports the elapsed share of that timeout; without one, a
 * handler runnable polls the player position every tick. The flags finished and callbackEnabled
 * gate most callbacks, so stop silences an earlier play, while resetTimerAndState cancels the
 * timer and handler posts and returns the state to Stop.
 */
package com.lanvifen.study.utils.oral.mediaplayer

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import com.lanvifen.draveto.plugin.player.PlayType
import app.shared.base.storage.GlobalPath
import com.lanvifen.lanvifen_race.utils.FileUtil
import lib.common.util.AppContextUtil

class MediaController {

    companion object {

        val NO_VALUE = -1

    }

    /**
     * Progress values are percentages from 0 to 100.
     */
    interface ProgressCallback {

        fun onProgress(progress: Float)

        fun onDuration(duration: Int)

        fun onStart()

        fun onFinish()

        fun onFailure(code: Int, e: Exception)

    }

    enum class State {
        Playing,
        Pause,
        Loading,
        Stop
    }

    private val TAG = MediaController::class.java.simpleName

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so instances must be
     * created on a thread that has one.
     */
    private val handler = Handler()

    val tickIntervalMs = 50L

    val shortMediaThresholdMs: Long = 500L

    private val player: MediaPlayer = MediaPlayer()

    private var timer: CountDownTimer? = null

    private var callback: ProgressCallback? = null

    private var state: State = State.Stop

    /**
     * Set by finish and cleared by play. When set, the prepared listener returns before starting
     * and completion skips onFinish.
     */
    private var finished: Boolean = false

    /**
     * Set by play and cleared by detachListeners. Gates onStart, onDuration, timer callbacks and
     * most failure reports.
     */
    private var callbackEnabled: Boolean = false

    val isPlaying: Boolean
        get() = (state == State.Playing)

    val isFinished: Boolean
        get() = (finished)

    /**
     * Reschedules itself every tick while a callback exists and the duration is positive. For
     * example, position 1500 of 6000 ms reports 25.0. Polling ends when resetTimerAndState removes
     * all handler posts.
     */
    private val progressRunnable = object : Runnable {

        override fun run() {
            if (null != callback && player.duration > 0) {
                val position = player.currentPosition
                val duration = player.duration
                val progress = position * 100F / duration
                callback?.onProgress(progress)
                this@MediaController.handler.postDelayed(this, tickIntervalMs)
            }
        }

    }

    /**
     * Each call cancels the previous timer and replaces the callback before touching the player.
     */
    fun play(resId: Int, path: String, seekMs: Int, timeoutMs: Int, playType: PlayType, cb: ProgressCallback) {
        this.finished = false
        var fileDescriptor: AssetFileDescriptor? = null
        this.callback = cb
        this.callbackEnabled = true
        timer?.cancel()
        timer = null
        try {
            player.reset()
            // A positive resource id takes priority over path.
            if (resId > 0) {
                val resources = AppContextUtil.getContext().resources
                fileDescriptor = resources.openRawResourceFd(resId)
            }
            if (null != fileDescriptor) {
                player.setDataSource(fileDescriptor.fileDescriptor, fileDescriptor.startOffset, fileDescriptor.length)
            } else {
                if (path.isNotEmpty()) {
                    // For http paths, RECORD uses toRecordPath and other types use toPath; a
                    // cached copy under basePath is played if present, otherwise the URL itself.
                    // Non-http record paths are used as given, while other non-http paths are
                    // prefixed with basePath.
                    if (playType == PlayType.RECORD) {
                        if (path.contains("http")) {
                            val relativePath = FileUtil.toRecordPath(path)
                            if (FileUtil.isExists(relativePath)) {
                                player.setDataSource(GlobalPath.getInstance().basePath() + relativePath)
                            } else {
                                player.setDataSource(path)
                            }
                        } else {
                            player.setDataSource(path)
                        }
                    } else {
                        if (path.contains("http")) {
                            val relativePath = FileUtil.toPath(path)
                            if (FileUtil.isExists(relativePath)) {
                                player.setDataSource(GlobalPath.getInstance().basePath() + relativePath)
                            } else {
                                player.setDataSource(path)
                            }
                        } else {
                            player.setDataSource(GlobalPath.getInstance().basePath() + path)
                        }
                    }
                }
            }
            this.state = State.Loading
        } catch (exception: Exception) {
            if (this.callbackEnabled) {
                cb.onFailure(10000, exception)
            }
            this.resetTimerAndState()
            return
        } finally {
            fileDescriptor?.close()
        }
        // Reports 100 even when callbacks are disabled, but calls onFinish only when they are
        // enabled and finish has not been called.
        player.setOnCompletionListener {
            cb.onProgress(100f)
            this.resetTimerAndState()
            if (this.callbackEnabled && !this@MediaController.isFinished) {
                cb.onFinish()
            }
        }
        // onTick reports the elapsed share of the timeout, e.g. timeoutMs 2000 with remainder 1500
        // gives 25.0. The timer's onFinish stops playback regardless of the media's real length.
        if (timeoutMs > 0) {
            timer = object : CountDownTimer(timeoutMs.toLong(), tickIntervalMs) {
                override fun onFinish() {
                    this@MediaController.finish()
                    if (callbackEnabled) {
                        cb.onFinish()
                    }
                }

                override fun onTick(remainder: Long) {
                    if (callbackEnabled) {
                        cb.onProgress((timeoutMs - remainder).toFloat() / timeoutMs * 100)
                    }
                }
            }
        }
        player.setOnErrorListener(ErrorListener(cb))
        // Returns early if finish ran during preparation. Otherwise it calls onStart before
        // seeking, then onDuration, then starts playback.
        player.setOnPreparedListener {
            if (this@MediaController.isFinished) return@setOnPreparedListener
            if (this@MediaController.callbackEnabled) {
                cb.onStart()
            }
            if (seekMs > 0) {
                player.seekTo(seekMs)
            }
            if (this@MediaController.callbackEnabled) {
                cb.onDuration(it.duration)
                // Media under 500 ms reports 66 here. In the no-timeout branch below, it reports
                // 66 again without the callbackEnabled check and starts no polling.
                if (it.duration < shortMediaThresholdMs) {
                    cb.onProgress(66f)//如果音频过短，将总进度的2/3标记为已完成
                }
            }
            player.start()
            this.state = State.Playing
            if (timeoutMs > 0) {
                timer?.start()
            } else {
                if (it.duration < shortMediaThresholdMs) {
                    cb.onProgress(66f)//如果音频过短，将总进度的2/3标记为已完成
                } else {
                    this@MediaController.handler.postDelayed(this@MediaController.progressRunnable, tickIntervalMs)
                }
            }
        }
        try {
            // This failure is reported without the callbackEnabled check.
            player.prepareAsync()
        } catch (ex: IllegalStateException) {
            cb.onFailure(10000, ex)
        }
    }

    /**
     * Detaching first removes the timer and prepared listener before finished is set.
     */
    fun stop() {
        this.detachListeners()
        this.finish()
    }

    /**
     * The completion and error listeners stay installed, and the timer is cancelled but not
     * cleared.
     */
    fun detachListeners() {
        timer?.cancel()
        player.setOnPreparedListener(null)
        player.setOnSeekCompleteListener(null)
        this.callbackEnabled = false
    }

    private fun resetTimerAndState() {
        timer?.cancel()
        timer = null
        handler.removeCallbacksAndMessages(null)
        state = State.Stop
    }

    /**
     * Only a playing player is stopped. A player still preparing is kept from starting by the
     * finished check in the prepared listener.
     */
    fun finish() {
        this.finished = true
        if (player.isPlaying) {
            player.stop()
        }
        this.resetTimerAndState()
    }

    /**
     * Reports the extra code as the exception message with code 10000. Returning false makes
     * MediaPlayer call the completion listener afterwards, which reports 100 and resets state.
     */
    class ErrorListener(private val callback: ProgressCallback) : MediaPlayer.OnErrorListener {

        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            this.callback.onFailure(10000, NullPointerException(extra.toString()))
            return false
        }

    }

}
