/*
 * Runs a read-aloud exercise over a list of sentences, one sentence at a time, as a chain of audio
 * callbacks. Each sentence plays its original clip, then a ding, then a recording whose score is
 * stored in answerCache. Depending on the mode and the score, it then plays a verdict sound and
 * the user's own recording, and either repeats the same sentence or moves to the next one.
 * loadNextSentence is the single entry point: it picks the sentence from workDataIndex and
 * answerCache, and it submits once every sentence has an entry. resetRound stops the chain, and
 * onStart2/onResume restart it when autoPlayFlag is set.
 */
package work.readsentence.two

import androidx.lifecycle.MutableLiveData

import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadSentenceTwoEntity
import com.lanvifen.draveto.model.ReadSentenceTwoItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType

import app.event.Event
import app.engine.SpeechEngine
import app.media.AudioPlayer
import app.oral.span.AnswerCacheConverter
import app.draveto.switchmap.BaseWorkViewModel
import work.launcher.WorkLauncher

class ReadSentenceTwoViewModel : BaseWorkViewModel<ReadSentenceTwoEntity>() {
    /**
     * Index of the sentence in use, copied from workDataIndex by loadNextSentence; playRecord and
     * onRecordResult read and write answerCache at this position.
     */
    private var currentIndex = 0
    /**
     * Set in onDataLoaded only when there are finished answers, otherwise first set by
     * loadNextSentence; playOriginal and startRecord read it, so the loop must start through
     * loadNextSentence.
     */
    private lateinit var currentDataEntity: ReadSentenceTwoItem

    val workDataIndex = MutableLiveData(0)                               //当前作答的句子序号

    val originalPlaying = MutableLiveData(false)                         //原音播放状态
    val recordPlaying = MutableLiveData(false)                           //重读提示播放状态

    val originalProgress = MutableLiveData(-1f)                          //原音播放进度
    val recordProgress = MutableLiveData(-1f)                            //录音播放进度

    val recordStatus = MutableLiveData<WorkDataRecordStatus>()           //录音状态
    val recordResult = MutableLiveData<WorkDataRecordResult>()           //录音结果
    val autoFlag = MutableLiveData(false)
    val answerCache = ArrayList<UserAnswerCacheItem>()                   //句子作答的结果缓存
    val readSentenceItems = ArrayList<ReadSentenceItem>()                //所有句子
    var autoPlayFlag = MutableLiveData(false)

    /**
     * Restores a saved session: finished answers refill answerCache and recordResults, and the
     * saved progressIndex becomes the current sentence.
     */
    override fun onDataLoaded(data: ReadSentenceTwoEntity) {
        setElapsedSeconds(data.workInfo.answerTime)
        workDataTitle.value = data.workInfo.name
        // progressIndex is zero-based, so the shown position adds one, e.g. index 2 of 5 sentences
        // shows 3 of 5.
        progress.value = WorkDataProgress(data.progressIndex + 1, data.content.size, data.workInfo.doCount,data.workInfo.allCount)
        loading.value = data.workInfo.canBack
        if (data.finish.isNotEmpty()) {
            answerCache.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            data.finish.forEach {
                // Every restored entry must carry a lastAnswer, otherwise the !! throws here.
                recordResults.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
            }
            currentIndex = workDataIndex.value!!
            currentDataEntity = workData!!.content[currentIndex]
            // If every sentence already has an answer, the work is handed over for submission
            // right away instead of waiting for the loop.
            if (data.finish.size >= data.content.size) {
                val submit = UserAnswer(
                        workDataTitle.value!!,
                        tickElapsed(),
                        AnswerCacheConverter.Companion.extractHighUserAnswers(answerCache)
                )
                answerEvent.value = submit
            }
        }
        if (workData!!.content.isNotEmpty()) {
            for (item in workData!!.content) {
                readSentenceItems.add(item.item)
            }
        }
        canSkip.value = false
        setChinese(false)
    }

    fun noop() {

    }

    /**
     * 录音中则结束录音；原音播放中则跳过原音，直接进入录音
     */
    fun togglePlayback() {
        // Ending a recording early takes priority over skipping audio.
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
        } else if (WorkLauncher.audioPlayer.isPlaying()) {
            // Progress is -1 before playback and 100 after it, so only the original clip in
            // mid-play is skipped; recording playback and sound effects are not interrupted.
            // Skipping plays the ding, whose finish starts recording as if the clip had ended.
            if (originalProgress.value!! > 0f && originalProgress.value!! < 100f) {
                WorkLauncher.audioPlayer.stop()
                originalProgress.value = 0f
                originalPlaying.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }

    /**
     * Resets the index to the first sentence. When the session is paused, it ends the round
     * through onRoundEnd's SUBMIT event instead of setting answerEvent.
     */
    private fun submitAnswers() {
        workDataIndex.value = 0
        if (options.value?.isPaused() == true) {
            onRoundEnd()
            return
        }
        val submit = UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractHighUserAnswers(answerCache)
        )
        answerEvent.value = submit
    }

    fun loadNextSentence() {
        currentIndex = workDataIndex.value!!
        // An out-of-range index keeps the previous sentence entity.
        if (currentIndex >= 0 && currentIndex < workData!!.content.size) {
            currentDataEntity = workData!!.content[currentIndex]
        }
        // Submits when the index has run past the cached answers or when there are as many answers
        // as sentences, e.g. 3 answers for 3 sentences.
        if (answerCache.isNotEmpty()) {
            if (workDataIndex.value!! > answerCache.size) {
                submitAnswers()
                return
            }
            if (answerCache.size >= workData!!.content.size) {
                submitAnswers()
                return
            }
        }

        // A fresh start (index 0, empty cache) plays sentence 0 without advancing. Otherwise the
        // index moves forward when the cache is shorter than the index, or when the current
        // sentence already has a lastAnswer. Example: after answering sentence 0, the cache has 1
        // entry and index 0 has a lastAnswer, so sentence 1 is loaded. With index 2 and 2 cached
        // answers, neither case holds and sentence 2 is played.
        if (workDataIndex.value!! != 0 || answerCache.size != 0) {
            if (answerCache.size < currentIndex) {
                workDataIndex.value = workDataIndex.value!! + 1
            } else {
                if (answerCache.size > currentIndex) {
                    if (answerCache[currentIndex].lastAnswer != null) {
                        workDataIndex.value = workDataIndex.value!! + 1
                    }
                }
            }
            currentIndex = workDataIndex.value!!
            currentDataEntity = workData!!.content[currentIndex]
        }
        // Modes without retry skip the original clip and go straight to the ding and recording.
        if (mode.supportsRetry()) {
            playOriginal()
        } else {
            playSound(R.raw.repository_ding)
        }
    }

    /**
     * Plays a bundled sound, and its finish handler moves the exercise loop on. Resources not
     * listed in the when, such as other effects, end the chain there.
     */
    fun playSound(resId: Int) {
        WorkLauncher.audioPlayer.playResource(
                resId, PlayType.OTHER,
                object : AudioPlayer.PlaybackCallback {
                    override fun onProgress(progress: Float) {

                    }

                    override fun onFinish() {
                        when (resId) {
                            R.raw.repository_ding -> {
                                // The ding always leads into recording.
                                startRecord()
                            }
                            R.raw.repository_hw_pass,
                            R.raw.repository_hw_not_pass,
                            -> {
                                // The pass and not-pass verdicts are followed by playback of the
                                // user's own recording.
                                playRecord()
                            }
                            R.raw.repository_hw_again_read -> {
                                recordPlaying.value = false
                                // The read-again prompt replays the original clip, so the same
                                // sentence is attempted again.
                                playOriginal()
                            }
                        }

                    }

                    override fun onError(errorMsg: String) {

                    }
                }
        )
    }

    fun playOriginal() {
        // Plays only the slice of the shared audio file that belongs to this sentence, from
        // audioStart for audioDuration.
        WorkLauncher.audioPlayer.play(workData!!.audioPath, currentDataEntity.item.audioStart,
                currentDataEntity.item.audioDuration, PlayType.ORIGINAL,
                object : AudioPlayer.PlaybackCallback {
                    override fun onProgress(progress: Float) {
                        // originalPlaying turns true on the first progress tick, not when play is
                        // called.
                        if (originalPlaying.value == false) {
                            originalPlaying.value = true
                        }
                        originalProgress.value = progress
                    }

                    override fun onFinish() {
                        originalProgress.value = 100f
                        originalPlaying.value = false
                        playSound(R.raw.repository_ding)
                    }

                    override fun onError(errorMsg: String) {
                        // On error the chain stops here; no ding follows, so recording does not
                        // start.
                        originalPlaying.value = false
                    }
                }
        )
    }

    fun playRecord() {
        // Needs an answerCache entry with a lastAnswer at currentIndex, which onRecordResult has
        // written before this is reached.
        WorkLauncher.audioPlayer.playUrl(answerCache[currentIndex].lastAnswer!!.recordPath, PlayType.RECORD, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(progress: Float) {
                recordProgress.value = progress
            }

            override fun onFinish() {
                recordProgress.value = 100f
                // A below-pass score plays the read-again prompt, which loops back to the original
                // clip; otherwise the loop advances. A playback error is handled as a finish.
                if (mode.isBelowPass(answerCache[currentIndex].lastAnswer!!.score)) {
                    recordPlaying.value = true
                    playSound(R.raw.repository_hw_again_read)
                } else {
                    loadNextSentence()
                }
            }

            override fun onError(errorMsg: String) { onFinish() }
        })
    }

    private fun startRecord() {
        // Records with the engine, using the sentence's engine text, its id as the task id, and
        // its recordDuration as the time limit.
        WorkLauncher.recorder.startRecord(
                engineType,
                currentDataEntity.item.textForEngine,
                currentDataEntity.item.id,
                currentDataEntity.item.recordDuration.toLong(),
                object : SpeechEngine.EngineCallback {
                    override fun onStart() {
                        recordStatus.value = WorkDataRecordStatus(0, 0f, true)
                    }

                    override fun onResult(
                            taskId: String,
                            localAudioPath: String?,
                            offlineResultUrl: String?,
                            remoteRecordUrl: String?,
                    ) {
                        // Attaches the local audio path and offline result link to whichever
                        // cached answers carry this task id, checking both the last and the high
                        // answer. The loop breaks only on a high-answer match. The cache is then
                        // saved again.
                        for (i in answerCache.indices) {
                            if (answerCache[i].lastAnswer != null) {
                                if (answerCache[i].lastAnswer!!.id == taskId) {
                                    answerCache[i].lastAnswer!!.audioUrl = localAudioPath
                                    answerCache[i].lastAnswer!!.offlineResultUrl = offlineResultUrl
                                }
                            }
                            if (answerCache[i].highUserAnswerItem != null) {
                                if (answerCache[i].highUserAnswerItem!!.answer.id == taskId) {
                                    answerCache[i].highUserAnswerItem!!.answer.audioUrl = localAudioPath
                                    answerCache[i].highUserAnswerItem!!.answer.offlineResultUrl = offlineResultUrl
                                    break
                                }
                            }
                        }
                        dispatchEvent(Event(EventType.SAVE, CacheEntity(workDataIndex.value!!, 0, tickElapsed(), progress.value!!.currentCount, answerCache)))
                    }

                    override fun onRecordResult(score: Int, result: EngineRecordResult) {
                        // A retried sentence replaces its entry and passes the existing high
                        // answer into the merge. A first attempt is appended, so it lands at
                        // currentIndex only while entries are added in sentence order.
                        if (answerCache.size > currentIndex) {
                            val item = answerCache[currentIndex].highUserAnswerItem
                            val answer = AnswerCacheConverter.Companion.mergeUserAnswer(currentDataEntity.item.text, result, currentDataEntity.item.id, currentDataEntity.item.textForEngine,
                                    "", workData!!.audioPath,
                                    currentDataEntity.item.audioStart, currentDataEntity.item.audioDuration, currentDataEntity.item.recordDuration, item)
                            answerCache[currentIndex] = UserAnswerCacheItem(result, answer!!)
                        } else {
                            val answer = AnswerCacheConverter.Companion.mergeUserAnswer(currentDataEntity.item.text, result, currentDataEntity.item.id, currentDataEntity.item.textForEngine,
                                    "", workData!!.audioPath,
                                    currentDataEntity.item.audioStart, currentDataEntity.item.audioDuration, currentDataEntity.item.recordDuration, null)
                            answerCache.add(UserAnswerCacheItem(result, answer!!))
                        }
                        recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                        recordResult.value = WorkDataRecordResult(score, result)

                        // Each result is saved with the current index and elapsed time before any
                        // feedback plays.
                        dispatchEvent(Event(EventType.SAVE, CacheEntity(workDataIndex.value!!, 0, tickElapsed(), progress.value!!.currentCount, answerCache)))
                        if (mode.handleScore(score)) {
                            // If handleScore accepts the score, a verdict sound plays: 60 and
                            // above plays the pass sound, 59 and below the not-pass sound. The
                            // delay is skipped when options report the item as answered. If
                            // handleScore does not accept it, the next sentence is loaded after
                            // the delay.
                            val delayTime = if (options.value!!.isAnswered()) 0 else delayMillis
                            handler.postDelayed({
                                if (score > 59) {
                                    playSound(R.raw.repository_hw_pass)
                                } else {
                                    playSound(R.raw.repository_hw_not_pass)
                                }
                            }, delayTime)
                        } else {
                            handler.postDelayed({
                                loadNextSentence()
                            }, delayMillis)
                        }
                    }

                    override fun onVolumeChanged(volume: Float, finalScore: Int) {
                        // Volume updates during recording carry the running score into
                        // recordStatus.
                        recordStatus.value = WorkDataRecordStatus(finalScore, volume, false)
                    }

                    override fun onError(msg: String) {
                        // A recording error shows its message and clears the recording state; the
                        // loop does not advance on its own.
                        statusText.value = msg
                        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
                    }
                }
        )
    }

    /**
     * Returns the playback and recording indicators to their idle values, with -1 meaning no
     * progress yet.
     */
    private fun resetState() {
        originalPlaying.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        originalProgress.value = -1f
        recordProgress.value = -1f
    }

    override fun onReset() {
        hintVisible.value = true
    }

    /**
     * Leaving sends the best answers so far with the elapsed time as a BACK event.
     */
    override fun onFinish2() {
        dispatchEvent(Event(EventType.BACK, UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(answerCache))))
    }

    override fun resetRound() {
        super.resetRound()
        // Pending delayed steps are removed first, so a queued verdict sound or next-sentence step
        // cannot fire after the reset; audio and recording are then stopped.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetState()
    }

    override fun onStart2() {
        super.onStart2()
        // The start dialog's confirm begins the loop at the current sentence.
        if (autoPlayFlag.value!!) {
            loadNextSentence()
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the screen restarts the loop at the sentence that workDataIndex and
        // answerCache point to, only when auto play is on.
        if (autoPlayFlag.value!!) {
            loadNextSentence()
        }
    }

    /**
     * Submits the best answer per sentence through a SUBMIT event. This is used when a submission
     * happens while paused.
     */
    override fun onRoundEnd() {
        val submit = UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractHighUserAnswers(answerCache)
        )
        dispatchEvent(Event(EventType.SUBMIT, submit))
    }
}
