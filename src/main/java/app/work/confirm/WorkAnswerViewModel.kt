/*
 * Runs one answer-recording exercise. On load it builds a per-item cache from the loaded
 * UserAnswer and sets the progress and confirm-button style; the UI can then play an item's
 * original audio, replay the learner's last recording, or play a ding and start recording. The
 * player and recorder are shared through WorkLauncher, so each toggle first stops any recording or
 * playback in progress, using originalProgress and recordProgress to tell which playback is
 * active. A recording result replaces that item's cache entry and sends a SAVE event carrying the
 * whole cache, while round end and finish send SUBMIT and BACK with a snapshot built from the
 * cache.
 */
package app.work.confirm

import android.graphics.Color
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import work.launcher.WorkLauncher
import app.event.Event
import app.engine.SpeechEngine
import app.media.AudioPlayer
import app.oral.span.AnswerCacheConverter
import app.draveto.switchmap.BaseWorkViewModel
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataConfirmStyle
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordIndexResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType

class WorkAnswerViewModel : BaseWorkViewModel<UserAnswer>() {
    /**
     * Index into answerCacheList of the current item; every toggle reads it with !!, so it must
     * stay non-null and in range.
     */
    val workDataIndex = MutableLiveData(0)
    /**
     * Holds one entry per content item, in content order; recording results replace entries by
     * index, so positions must stay aligned with the items.
     */
    val answerCacheList: ArrayList<UserAnswerCacheItem> = ArrayList()
    val confirmStyle = MutableLiveData<WorkDataConfirmStyle>()
    val playingState = MutableLiveData(false)
    /**
     * Starts at -1; onFinish sets it to 100, and the toggles treat a value strictly between 0 and
     * 100 as playback in progress, so -1, 0 and 100 all count as not mid-play.
     */
    val originalProgress = MutableLiveData(-1F)
    val recordProgress = MutableLiveData(-1F)
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    val recordIndexResult = MutableLiveData<WorkDataRecordIndexResult>()
    /**
     * Its queue is only cleared in resetRound; nothing shown here posts to it.
     */
    private val handler3 = Handler()

    /**
     * Appends without clearing, so a second call would add a second copy of every item; data2 must
     * already be set.
     */
    fun buildAnswerCache() {
        data2!!.content.forEach {
            answerCacheList.add(UserAnswerCacheItem(it.answer, it))
        }
    }

    override fun onDataLoaded(data: UserAnswer) {
        workDataTitle.value = data.title
        loading.value = true
        elapsedSeconds = data.duration
        // The total count is taken from the same content list that buildAnswerCache walks, so the
        // two sizes match.
        progress.value = WorkDataProgress(0, data.content.size, 1, 1)
        buildAnswerCache()
        showAnswer.value = false
        showPrompt.value = false
        showScore.value = false
        showRecord.value = false
        // Re-posts values that were just set synchronously, so observers also receive them on a
        // later main-thread pass.
        showAnswer.postValue(showAnswer.value)
        workDataTitle.postValue(workDataTitle.value)
        // Only the two flags swap between the finished and unfinished cases; the colour is the
        // same in both.
        if (options.value?.isFinished == true) {
            confirmStyle.value = WorkDataConfirmStyle(
                false,
                true,
                Color.parseColor("#59cff0")
            )
        } else {
            confirmStyle.value = WorkDataConfirmStyle(
                true,
                false,
                Color.parseColor("#59cff0")
            )
        }
    }

    /**
     * Auto-next is switched on before the ding and switched off again by the record result or
     * error.
     */
    fun playPromptThenRecord(indexCurrent: Int) {
        setAutoNext(true)
        WorkLauncher.audioPlayer.playResource(R.raw.repository_ding, PlayType.OTHER, object :
            AudioPlayer.PlaybackCallback {
            override fun onProgress(percent: Float) {

            }

            // A failed ding still starts recording, so the prompt sound is not required.
            override fun onError(errorMsg: String) {
                startRecording(indexCurrent)
            }

            override fun onFinish() {
                startRecording(indexCurrent)
            }
        })
    }

    fun playOriginalAudio(indexCurrent: Int) {
        // Requires the item to have a highUserAnswerItem; only the start..end slice of the
        // original audio is played.
        val answerCacheItem = answerCacheList[indexCurrent].highUserAnswerItem!!
        WorkLauncher.audioPlayer.play(
            answerCacheItem.oriAudioUrl, answerCacheItem.start, answerCacheItem.end,
            PlayType.ORIGINAL, object : AudioPlayer.PlaybackCallback {
                override fun onProgress(percent: Float) {
                    // Only the first progress callback flips playingState, which avoids setting
                    // the same value again on every tick.
                    if (playingState.value == false) {
                        playingState.value = true
                    }
                    originalProgress.value = percent
                }

                // On error originalProgress keeps its last value, unlike onFinish, which sets it
                // to 100.
                override fun onError(errorMsg: String) {
                    playingState.value = false
                }

                override fun onFinish() {
                    originalProgress.value = 100F
                    playingState.value = false
                    onPlayCompleted()
                }
            })
    }

    /**
     * 播放录音
     */
    fun playRecording(indexCurrent: Int) {
        // Requires a previous recording (lastAnswer) for this item, otherwise !! throws.
        val answerCacheItem = answerCacheList[indexCurrent].lastAnswer!!
        WorkLauncher.audioPlayer.playUrl(answerCacheItem.recordPath, PlayType.RECORD,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(percent: Float) {
                    if (playingState.value == false) {
                        playingState.value = true
                    }
                    recordProgress.value = percent
                }

                override fun onError(errorMsg: String) {
                    playingState.value = false
                }

                override fun onFinish() {
                    recordProgress.value = 100F
                    playingState.value = false
                    onPlayCompleted()
                }
            })
    }

    private fun startRecording(index: Int) {
        val answerItem = answerCacheList[index].highUserAnswerItem!!
        WorkLauncher.recorder.startRecord(
            engineType, answerItem.textForEngine,
            answerItem.id, answerItem.recordDuration.toLong(),
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    recordStatus.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onVolumeChanged(volume: Float, index: Int) {
                    recordStatus.value = WorkDataRecordStatus(index, volume, false)
                }

                // Builds a merged answer from the item and the engine result and stores it as a
                // new cache entry at the same index. The SAVE event then sends the last index, the
                // elapsed time, the current count and the whole list.
                override fun onRecordResult(duration: Int, engine: EngineRecordResult) {
                    setAutoNext(false)
                    val mergedItem = AnswerCacheConverter.Companion.mergeUserAnswer(
                        answerItem.text, engine, answerItem.id,
                        answerItem.textForEngine, answerItem.translation,
                        answerItem.oriAudioUrl, answerItem.start,
                        answerItem.end, answerItem.recordDuration, answerItem
                    )
                    answerCacheList[index] =
                        UserAnswerCacheItem(engine, mergedItem!!)
                    // Volume -1f here differs from the 0f used on start and on error.
                    recordStatus.value = WorkDataRecordStatus(0, -1f, false)
                    recordIndexResult.value = WorkDataRecordIndexResult(index, duration, engine)
                    dispatchEvent(Event(EventType.SAVE,
                        CacheEntity( answerCacheList.size-1,
                            0,
                            tickElapsed(), progress.value!!.currentCount, answerCacheList)) )
                    onPlayCompleted()
                }

                override fun onResult(
                    id: String,
                    recordPath: String?,
                    engineJson: String?,
                    engineZip: String?
                ) {
                    // Matches the id against every entry: lastAnswer is updated on any match, but
                    // the loop stops at the first entry whose highUserAnswerItem answer matches,
                    // so later entries are not checked. Any entry reached with a null lastAnswer
                    // throws.
                    for (idx in answerCacheList.indices) {
                        val answerCache = answerCacheList[idx]
                        if (answerCache.lastAnswer!!.id == id) {
                            answerCache.lastAnswer!!.audioUrl = recordPath
                            answerCache.lastAnswer!!.offlineResultUrl = engineJson
                        }
                        if (answerCache.highUserAnswerItem != null) {
                            val answer = answerCache.highUserAnswerItem!!.answer
                            if (answer!!.id == id) {
                                answer.audioUrl = recordPath
                                answer.offlineResultUrl = engineJson
                                break
                            }
                        }
                    }
                    dispatchEvent(Event(EventType.SAVE,
                        CacheEntity( answerCacheList.size-1,
                            0,
                            tickElapsed(), progress.value!!.currentCount, answerCacheList)) )
                }

                // Turns auto-next off and shows the engine message without touching the cache.
                override fun onError(msg: String) {
                    setAutoNext(false)
                    statusText.value = msg
                    recordStatus.value = WorkDataRecordStatus(0, 0f, false)
                }
            })
    }

    /**
     * Returns both progress values to the -1 idle marker that the toggles treat as not playing.
     */
    fun resetState() {
        setAutoNext(false)
        playingState.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        originalProgress.value = -1f
        recordProgress.value = -1f
    }

    override fun onReset() {
        hintVisible.value = true
        hintVisible.postValue(hintVisible.value)
    }

    /**
     * Sends BACK with the title, the elapsed time and the answers taken from the cache; the title
     * must be set or !! throws.
     */
    override fun onFinish2() {
        val eventType = EventType.BACK
        val workSnapshot = UserAnswer(
            workDataTitle.value!!,
            tickElapsed(),
            AnswerCacheConverter.Companion.extractHighUserAnswers(answerCacheList)
        )
        dispatchEvent(Event(eventType, workSnapshot))
    }

    /**
     * Stops the player, cancels the recorder and drops pending handler work before clearing state,
     * so no late callback restarts anything.
     */
    override fun resetRound() {
        super.resetRound()
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        handler3.removeCallbacksAndMessages(null)
        resetState()
    }

    override fun onStart2() {
        super.onStart2()
    }

    /**
     * Same snapshot as onFinish2, but sent as SUBMIT.
     */
    override fun onRoundEnd() {
        val eventType = EventType.SUBMIT
        val workSnapshot = UserAnswer(
            workDataTitle.value!!,
            tickElapsed(),
            AnswerCacheConverter.Companion.extractHighUserAnswers(answerCacheList)
        )
        dispatchEvent(Event(eventType, workSnapshot))
    }


    /**
     * Called after every playback finish and every record result; it currently does nothing.
     */
    fun onPlayCompleted() {

    }

    /**
     * If a recording is ready, it is stopped and the original plays. If the original is mid-play
     * (for example progress 40), it is only stopped, so a second tap acts as stop. Any other
     * playback, such as the recording, is stopped and replaced by the original.
     */
    fun togglePlayOriginal() {
        val indexCurrent = workDataIndex.value!!
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
            playOriginalAudio(indexCurrent)
            return
        }
        if (WorkLauncher.audioPlayer.isPlaying()) {
            if (originalProgress.value!! > 0 && originalProgress.value!! < 100) {
                originalProgress.value = 0f
                WorkLauncher.audioPlayer.stop()
                return
            }
            recordProgress.value = 0f
            WorkLauncher.audioPlayer.stop()
            playOriginalAudio(indexCurrent)
        } else {
            playOriginalAudio(indexCurrent)
        }
    }

    /**
     * Here the mid-play check looks at originalProgress. An original at, say, 40 is stopped and
     * the recording plays instead; any other playback is just stopped without restarting, so a tap
     * during recording playback acts as stop.
     */
    fun togglePlayRecording() {
        val indexCurrent = workDataIndex.value!!
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
            playRecording(indexCurrent)
            return
        }
        if (WorkLauncher.audioPlayer.isPlaying()) {
            if (originalProgress.value!! > 0 && originalProgress.value!! < 100) {
                originalProgress.value = 0f
                WorkLauncher.audioPlayer.stop()
                playRecording(indexCurrent)
                return
            }
            recordProgress.value = 0f
            WorkLauncher.audioPlayer.stop()
        } else {
            playRecording(indexCurrent)
        }
    }

    /**
     * A ready recorder is only stopped, and no prompt follows. During playback, the prompt and
     * recording start only if the original or the recording is mid-play; when both progress values
     * sit at -1, 0 or 100, the tap does nothing.
     */
    fun togglePromptedRecord() {
        val indexCurrent = workDataIndex.value!!
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
            return
        }
        if (WorkLauncher.audioPlayer.isPlaying()) {
            if (originalProgress.value!! > 0 && originalProgress.value!! < 100) {
                WorkLauncher.audioPlayer.stop()
                originalProgress.value = 0f
                playPromptThenRecord(indexCurrent)
                return
            }
            if (recordProgress.value!! > 0 && recordProgress.value!! < 100) {
                WorkLauncher.audioPlayer.stop()
                recordProgress.value = 0f
                playPromptThenRecord(indexCurrent)
            }
        } else {
            playPromptThenRecord(indexCurrent)
        }
    }
}
