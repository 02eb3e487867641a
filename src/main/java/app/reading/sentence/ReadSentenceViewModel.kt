/*
 * Drives a sentence read-aloud exercise through a chain of callbacks. For each sentence it plays
 * the original audio segment, then a ding, then records and scores the learner. It then plays a
 * pass or fail cue and the learner's own recording, and finally either replays the sentence for a
 * retry or moves on. userAnswers holds one cache item per sentence, in the same order as
 * workDataIndex, and every new score or audio address is sent out as a SAVE event carrying the
 * index, the elapsed seconds and the round count. Once the last sentence has an answer, advance
 * either submits the work or starts another round through saveProgress, which clears each
 * lastAnswer and restarts at sentence 0.
 */
package app.reading.sentence

import androidx.lifecycle.MutableLiveData
import app.engine.SpeechEngine
import app.event.Event
import app.media.AudioPlayer
import app.oral.span.AnswerCacheConverter
import app.draveto.switchmap.BaseWorkViewModel
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadSentenceEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType
import work.launcher.WorkLauncher

/**
 * 跟读句子作业 ViewModel。
 *
 * 管理原声播放、录音评测和逐句推进，
 * 跟踪每句评测结果以支持答案缓存和断点续做。
 */
class ReadSentenceViewModel : BaseWorkViewModel<ReadSentenceEntity>() {

    /**
     * Index of the sentence being worked on; advance reloads it from workDataIndex, which is the
     * observable copy that gets saved.
     */
    private var currentIndex: Int = 0
    /**
     * Number of sentences in content, set once in onDataLoaded; it bounds indexing and decides
     * when a round is complete.
     */
    private var sentenceCount: Int = 0

    /** 当前句子条目信息。 */
    private lateinit var currentDataEntity: ReadSentenceItem

    val workDataIndex = MutableLiveData<Int>(0)
    val playing = MutableLiveData(false)
    val retryRequired = MutableLiveData(false)
    /**
     * -1 means nothing has played for this sentence yet, and resetState restores it; onFinish sets
     * 100, and toggleOriginalPlayback only skips while the value is strictly between 0 and 100.
     */
    val originalProgress = MutableLiveData(-1f)
    /**
     * Same scale as originalProgress, but for playback of the learner's recording.
     */
    val recordProgress = MutableLiveData(-1f)
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    val recordResult = MutableLiveData<WorkDataRecordResult>()

    val finished = MutableLiveData(false)
    /**
     * One cache item per answered sentence, in sentence order; onRecordResult appends at index
     * currentIndex or replaces that slot, and the same list instance goes into every CacheEntity.
     */
    private val userAnswers = ArrayList<UserAnswerCacheItem>()

    /**
     * Restores a cached session, rebuilding the answers, the position and the recordResults list,
     * and submits straight away when the cached state is already complete.
     */
    override fun onDataLoaded(data: ReadSentenceEntity) {
        sentenceCount = data.content.size
        setElapsedSeconds(data.workInfo.answerTime)
        workDataTitle.value = data.workInfo.name
        progress.value = WorkDataProgress(
            data.progressIndex + 1, data.content.size,
            data.workInfo.doCount, data.workInfo.allCount
        )

        loading.value = data.workInfo.canBack

        // Only runs when cached answers exist; recordResults gets one entry per cached item that
        // has a lastAnswer, so items without one add nothing.
        if (data.finish.isNotEmpty()) {
            userAnswers.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            data.finish.forEach {
                if (it.lastAnswer != null)
                    recordResults.add(
                        WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!)
                    )
            }
            // A saved index past the last sentence reports "cleanAnswer" and returns before
            // currentDataEntity, canSkip or the Chinese setting are set.
            currentIndex = workDataIndex.value!!
            if (currentIndex >= data2!!.content.size) {
                statusText.value = "cleanAnswer"
                return
            }
            currentDataEntity = data2!!.content[currentIndex]

            // Complete means all sentences are cached, the last one has a lastAnswer and the round
            // count has reached the total; for example, 5 sentences, 5 items with the fifth
            // answered, and currentCount 3 of 3 post answerEvent immediately instead of resuming.
            if (data.finish.size >= sentenceCount && userAnswers.size >= sentenceCount
                && userAnswers[sentenceCount - 1].lastAnswer != null &&
                progress.value!!.currentCount >= progress.value!!.totalCount
            ) {
                answerEvent.value = UserAnswer(
                    workDataTitle.value!!, elapsedSeconds,
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            }
        }
        // Only the first sentence's translation decides skipping and the Chinese display for the
        // whole work.
        if (data2!!.content[0].translation.isNotEmpty()) {
            canSkip.value = true
            setChinese(true)
        } else {
            canSkip.value = false
            setChinese(false)
        }
    }

    // region -- 播放控制 --

    fun toggleOriginalPlayback() {
        // While the recorder is ready, the button ends the recording; the engine callbacks then
        // carry the chain on.
        if (WorkLauncher.recorder.isReady) {
            WorkLauncher.recorder.stopRecord()
            return
        }

        // Skipping only applies in the middle of playback; the ding that follows leads into
        // recording, exactly as a natural finish does.
        if (WorkLauncher.audioPlayer.isPlaying
            && originalProgress.value!! > 0f
            && originalProgress.value!! < 100f
        ) {
            // 跳过: 强制结束当前原声播放
            WorkLauncher.audioPlayer.stop()
            originalProgress.value = 0f
            playing.value = false
            playSound(R.raw.repository_ding)
        }
    }

    // endregion

    // region -- 播放序列 --

    private fun playSound(sound: Int) {
        // The finishing sound picks the next step: the ding starts recording, a pass or fail cue
        // plays the learner's recording, and the again-read cue clears retryRequired and replays
        // the original; any other sound ends the chain, and errors are ignored.
        WorkLauncher.audioPlayer.playResource(sound, PlayType.OTHER, object : AudioPlayer.PlaybackCallback {
            override fun onFinish() {
                when (sound) {
                    R.raw.repository_ding -> startRecord()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playRecord()
                    R.raw.repository_hw_again_read -> {
                        retryRequired.value = false
                        playOriginal()
                    }
                }
            }

            override fun onProgress(progress: Float) {}
            override fun onError(errorMsg: String) {}
        })
    }

    private fun playOriginal() {
        // Plays only this sentence's slice of the shared audio file, from audioStart for
        // audioDuration.
        WorkLauncher.audioPlayer.play(
            data2!!.audioPath, currentDataEntity.audioStart,
            currentDataEntity.audioDuration, PlayType.ORIGINAL,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    // playing becomes true on the first progress tick, not when play is requested.
                    if (playing.value == false)
                        playing.value = true
                    originalProgress.value = progress
                }

                override fun onFinish() {
                    originalProgress.value = 100f
                    playing.value = false
                    playSound(R.raw.repository_ding)
                }

                // No ding follows an error, so recording does not start by itself.
                override fun onError(errorMsg: String) {
                    playing.value = false
                }
            }
        )
    }

    private fun playRecord() {
        // Reads userAnswers[currentIndex], so this must only run after onRecordResult has stored
        // an answer for the current sentence.
        WorkLauncher.audioPlayer.playUrl(
            userAnswers[currentIndex].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onFinish() {
                    recordProgress.value = 100f
                    // A score that mode.isBelowPass rejects sets retryRequired and plays the
                    // again-read cue, which loops back to playOriginal; any other score advances.
                    if (mode.isBelowPass(userAnswers[currentIndex].lastAnswer!!.score)) {
                        retryRequired.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else {
                        advance()
                    }
                }

                override fun onError(errorMsg: String) {
                    // A playback error is handled as a finish so the sequence still moves on.
                    onFinish()
                }
            }
        )
    }

    // endregion

    // region -- 录音 --

    private fun startRecord() {
        // Recording length is capped by the sentence's recordDuration; the sentence id passed here
        // is what onResult later matches on.
        WorkLauncher.recorder.startRecord(
            engineType, currentDataEntity.textForEngine,
            currentDataEntity.id, currentDataEntity.recordDuration.toLong(),
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    recordStatus.value = WorkDataRecordStatus(
                        0, 0f, true
                    )
                }

                // Stores the uploaded audio and offline result addresses on every cached answer
                // whose id matches, then saves the whole list.
                override fun onResult(
                    id: String, audioUrl: String?,
                    offlineResultUrl: String?, json: String?
                ) {
                    // 更新 lastAnswer 和 highUserAnswerItem 的音频地址
                    for (i in userAnswers.indices) {
                        if (userAnswers[i].lastAnswer != null &&
                            userAnswers[i].lastAnswer!!.id == id
                        ) {
                            userAnswers[i].lastAnswer!!.audioUrl = audioUrl
                            userAnswers[i].lastAnswer!!.offlineResultUrl = offlineResultUrl
                        }
                        if (userAnswers[i].highUserAnswerItem != null &&
                            userAnswers[i].highUserAnswerItem!!.answer.id == id
                        ) {
                            userAnswers[i].highUserAnswerItem!!.answer.audioUrl = audioUrl
                            userAnswers[i].highUserAnswerItem!!.answer.offlineResultUrl =
                                offlineResultUrl
                            // The loop stops at the first best-answer match; a lastAnswer match on
                            // that same item has already been updated above.
                            break
                        }
                    }
                    dispatchEvent(
                        Event(
                            EventType.SAVE, CacheEntity(
                                workDataIndex.value!!, 0, elapsedSeconds,
                                progress.value!!.currentCount, userAnswers
                            )
                        )
                    )
                }

                override fun onRecordResult(score: Int, result: EngineRecordResult) {
                    // Example with currentIndex 2: a list of size 2 gets a new item appended,
                    // while a list of size 3, or any list holding all sentences, has slot 2
                    // replaced. Any other size reports "cleanAnswer" and drops the result.
                    if (userAnswers.size - 1 != currentIndex && userAnswers.size != sentenceCount) {
                        if (userAnswers.size != currentIndex) {
                            statusText.value = "cleanAnswer"
                            return
                        }
                        userAnswers.add(
                            UserAnswerCacheItem(
                                result,
                                AnswerCacheConverter.Companion.mergeUserAnswer(
                                    currentDataEntity.text, result,
                                    currentDataEntity.id, currentDataEntity.textForEngine,
                                    currentDataEntity.translation, data2!!.audioPath,
                                    currentDataEntity.audioStart, currentDataEntity.audioDuration,
                                    currentDataEntity.recordDuration, null
                                )!!
                            )
                        )
                    } else {
                        // Replacing passes the slot's existing highUserAnswerItem into
                        // mergeUserAnswer, while appending passes null.
                        userAnswers[currentIndex] = UserAnswerCacheItem(
                            result,
                            AnswerCacheConverter.Companion.mergeUserAnswer(
                                currentDataEntity.text, result,
                                currentDataEntity.id, currentDataEntity.textForEngine,
                                currentDataEntity.translation, data2!!.audioPath,
                                currentDataEntity.audioStart, currentDataEntity.audioDuration,
                                currentDataEntity.recordDuration,
                                userAnswers[currentIndex].highUserAnswerItem
                            )!!
                        )
                    }
                    // dispatch event
                    recordStatus.value =
                        WorkDataRecordStatus(0, 100f, false)
                    // recordStatus drops back to idle with value 100 before the score is
                    // published.
                    recordResult.value = WorkDataRecordResult(score, result)

                    dispatchEvent(
                        Event(
                            EventType.SAVE, CacheEntity(
                                workDataIndex.value!!, 0, elapsedSeconds,
                                progress.value!!.currentCount, userAnswers
                            )
                        )
                    )
                    // When mode.handleScore accepts the score, a cue plays (the pass cue above 59,
                    // the fail cue otherwise), with no delay if options reports answered and
                    // delayMillis if not; otherwise the sentence advances after delayMillis
                    // without playing the recording.
                    if (mode.handleScore(score)) {
                        handler.postDelayed({
                            if (score > 59)
                                playSound(R.raw.repository_hw_pass)
                            else
                                playSound(R.raw.repository_hw_not_pass)
                        }, if (options.value!!.isAnswered()) 0 else delayMillis)
                    } else {
                        handler.postDelayed({
                            advance()
                        }, delayMillis)
                    }
                }

                override fun onVolumeChanged(dB: Float, level: Int) {
                    recordStatus.value = WorkDataRecordStatus(level, dB, false)
                }

                // After an engine error the chain stops here, and only the status text and an idle
                // record status are shown.
                override fun onError(errorMsg: String) {
                    statusText.value = errorMsg
                    recordStatus.value =
                        WorkDataRecordStatus(0, 0f, false)
                }
            }
        )
    }

    // endregion

    // region -- 重置/推进 --

    private fun resetState() {
        playing.value = false
        recordStatus.value =
            WorkDataRecordStatus(0, 0f, false)
        originalProgress.value = -1f
        recordProgress.value = -1f
    }

    /**
     * Pending delayed cues or advances are removed first, so none of them fire into the freshly
     * reset state.
     */
    override fun resetRound() {
        super.resetRound()
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetState()
    }

    override fun onReset() {
        hintVisible.value = true
    }

    /**
     * On a fresh start, index 0 with no answers means advance plays sentence 0 without stepping
     * forward.
     */
    override fun onStart2() {
        super.onStart2()
        canSkip.value = data2!!.content[0].translation.isNotEmpty()
        advance()
    }

    /**
     * Submits the best answers per sentence, as extracted from userAnswers.
     */
    override fun onRoundEnd() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!, elapsedSeconds,
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            )
        )
    }

    /**
     * The index is reset first; a paused session submits through onRoundEnd, and any other session
     * posts answerEvent.
     */
    fun finishWork() {
        workDataIndex.value = 0
        if (options.value?.isPaused() == true)
            onRoundEnd()
        else
            answerEvent.value =
                UserAnswer(
                    workDataTitle.value!!, elapsedSeconds,
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
    }

    /**
     * Leaving sends a BACK event carrying the same best answers as a submit.
     */
    override fun onFinish2() {
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(
                    workDataTitle.value!!, elapsedSeconds,
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            )
        )
    }

    /**
     * Settles the current sentence, ends or saves the round when the last sentence is answered,
     * otherwise steps forward when needed and starts that sentence's playback.
     */
    private fun advance() {
        // enabled is true only once the round count has reached the total.
        enabled.value = progress.value!!.currentCount >= progress.value!!.totalCount
        currentIndex = workDataIndex.value!!
        if (sentenceCount > currentIndex && currentIndex >= 0)
            currentDataEntity = data2!!.content[currentIndex]
        // 如果答案够总数且最后一个是有效答案, 结束作业或保存本轮进度
        if (userAnswers.size >= sentenceCount && userAnswers[sentenceCount - 1].lastAnswer != null) {
            if (userAnswers.size >= sentenceCount && progress.value!!.currentCount >= progress.value!!.totalCount) {
                finishWork()
                return
            } else {
                saveProgress()
                // 提交最后的答案后, 没有新题了, 不再进行其他操作
                return
            }
        }
        // 如果不是第一次(可能中断进入时已有答案), 切换下一个
        if (workDataIndex.value!! != 0 || userAnswers.size != 0) {
            // 答案数未到当前题, 或当前题已有答案时, 前进到下一题
            if (userAnswers.size < currentIndex) {
                workDataIndex.value = workDataIndex.value!! + 1
            } else if (userAnswers.size > currentIndex && userAnswers[currentIndex].lastAnswer != null) {
                workDataIndex.value = workDataIndex.value!! + 1
            }
            currentIndex = workDataIndex.value!!
            // There is no bounds check here; the completeness check above must already have
            // returned once the last sentence is answered.
            currentDataEntity = data2!!.content[currentIndex]
        }
        // Retry-capable modes replay the original first, and the others go straight to the ding
        // and recording.
        if (mode.supportsRetry()) {
            playOriginal()
        } else {
            playSound(R.raw.repository_ding)
        }
    }

    /**
     * Starts a new round: increments the round count, clears every lastAnswer while keeping each
     * highUserAnswerItem, and saves before and after resetting the index to 0.
     */
    private fun saveProgress() {
        progress.value!!.currentCount += 1
        for (i in userAnswers.indices) {
            userAnswers[i].lastAnswer = null
        }
        dispatchEvent(
            Event(
                EventType.SAVE, CacheEntity(
                    workDataIndex.value!!, 0, elapsedSeconds,
                    progress.value!!.currentCount, userAnswers
                )
            )
        )
        workDataIndex.value = 0
        // postValue delivers later on the main thread, unlike the setValue calls around it.
        finished.postValue(true)
        dispatchEvent(
            Event(
                EventType.SAVE, CacheEntity(
                    workDataIndex.value!!, 0, elapsedSeconds,
                    progress.value!!.currentCount, userAnswers
                )
            )
        )
        // With lastAnswer cleared, advance no longer sees a complete round; at index 0 with no
        // lastAnswer it does not step, so the new round starts at sentence 0.
        advance()
    }

    fun onReserved() {}

    // endregion
}
