/*
 * Runs a sentence read-aloud exercise one item at a time: it plays the item's slice of the
 * original audio, plays a ding, records and scores the user through the speech engine, and then
 * replays the recording, asks for a retry or moves on. Control passes through playback and engine
 * callbacks rather than direct calls. The usual order is playOriginalAudio, the ding,
 * startRecording, onRecordResult, a delayed pass or fail sound, playRecordedAnswer, and then
 * moveToNextItem or the read-again prompt. workDataIndex, answerIndex and the position in
 * userAnswers always point at the same item, and onDataLoaded must run first to set
 * currentDataEntity. Each scored recording is saved through a SAVE event, and finishing the items
 * submits the best answers.
 */
package app.work.readsentence2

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
import com.lanvifen.draveto.model.ReadSentenceOneCacheEntity
import com.lanvifen.draveto.model.ReadSentenceOneEntity
import com.lanvifen.draveto.model.ReadSentenceOneItem
import com.lanvifen.draveto.model.ReadSentenceOneOrherCacheEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType

// 朗读句子页面的 ViewModel
class ReadSentenceOneViewModel : BaseWorkViewModel<ReadSentenceOneEntity>() {

    /**
     * Only onDataLoaded and moveToNextItem assign it, so the audio and recording methods throw if
     * they are called before data has loaded.
     */
    lateinit var currentDataEntity: ReadSentenceOneItem
    //当前题索引 workDataIndex，answerIndex 记录当前题目的 workDataIndex
    val workDataIndex = MutableLiveData(0)// 当前作答到第几题
    /**
     * Kept equal to workDataIndex after every change. It indexes both workData.content and
     * userAnswers, so answers must stay stored in item order.
     */
    var answerIndex = 0

    // 记录原文播放
    val originalPlaying = MutableLiveData(false)
    /**
     * Becomes true when a replayed answer is below the mode's pass mark. It goes back to false
     * once the read-again prompt finishes and the original plays again.
     */
    val retryRequired = MutableLiveData(false)

    /**
     * Starts at -1 and is set to 0 when playback ends or is reset. stopOriginalPlayback only
     * interrupts playback while this value is strictly between 0 and 100.
     */
    val playProgress = MutableLiveData(-1f)
    val recordProgress = MutableLiveData(-1f)
    // 记录用户的作答状态 和评分结果
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    /**
     * Set to null whenever the current item changes, so an old score is never shown against a new
     * sentence.
     */
    val recordResult = MutableLiveData<WorkDataRecordResult>()
    // 是否正在回放录音
    val replaying = MutableLiveData(false)

    /**
     * Read by onStart2 and autoPlayIfEnabled. resetForNewRound sets it, and stepping forward to a
     * new item clears it.
     */
    val autoPlay = MutableLiveData(false)

    /**
     * Holds one entry per answered item in content order. Re-recording an item replaces its entry,
     * and a first recording appends one.
     */
    val userAnswers = arrayListOf<UserAnswerCacheItem>()

    /**
     * Holds an entry for each content item flagged selected. onDataLoaded compares its size with
     * userAnswers to tell whether the saved position is already answered.
     */
    val selectedCache = arrayListOf<ReadSentenceOneOrherCacheEntity>()

    var titleText = MutableLiveData<String>()

    var autoAdvance = true

    // 初始化当前句子与进度
    override fun onDataLoaded(data: ReadSentenceOneEntity) {
        // Depends on workData already being set, because the item lookup below reads
        // workData!!.content and not data. Progress is shown one-based, so progressIndex 2 of 5
        // items displays as 3.
        setElapsedSeconds(data.workInfo.answerTime)
        workDataTitle.value = data.workInfo.name
        progress.value = WorkDataProgress(data.progressIndex + 1, data.content.size, data.workInfo.doCount, data.workInfo.allCount)
        loading.value = data.workInfo.canBack
        if (data.finsih.isNotEmpty()) {
            userAnswers.addAll(data.finsih)
            workDataIndex.value = data.progressIndex
            // Every restored answer must have a lastAnswer, or the !! here throws.
            data.finsih.forEach { item ->
                recordResults.add(WorkDataRecordResult(item.lastAnswer!!.score, item.lastAnswer!!))
            }

            // When every item is already answered, the finished answers are sent at once. The
            // index logic below still runs so that a valid current item is chosen.
            if (data.finsih.size >= data.content.size) {
                answerEvent.value =
                    UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers))
            }
        }
        data.content.forEach {
            if (it.selected) {
                selectedCache.add(ReadSentenceOneOrherCacheEntity(it.selected, it.right))
            }
        }
        answerIndex = workDataIndex.value!!

        // Steps past the restored position when the answer count matches the selected count.
        // Example: with 5 items, progressIndex 1, two saved answers and two selected items,
        // answerIndex goes from 1 to 2.
        if (userAnswers.size == selectedCache.size && answerIndex < selectedCache.size) {
            workDataIndex.value = workDataIndex.value!! + 1
            answerIndex = workDataIndex.value!!
        }

        // Clamps the index to the last item so the content lookup stays in range. Example: with 3
        // items, an index of 3 from the step above becomes 2.
        if (answerIndex >= workData!!.content.size) {
            workDataIndex.value = workData!!.content.size - 1
            answerIndex = workDataIndex.value!!
        }
        currentDataEntity = workData!!.content[answerIndex]
        titleText.value = currentDataEntity.item!!.text
        canSkip.value = false
        setChinese(false)
    }

    override fun onStart2() {
        super.onStart2()
        if (autoPlay.value!!) {
            moveToNextItem()
        }
    }

    /**
     * Each cue drives the next step when it finishes: the ding starts recording, the pass or fail
     * sound replays the recording, and the read-again prompt replays the original. Any other id,
     * and any error, ends the chain.
     */
    fun playSound(id: Int) {
        WorkLauncher.audioPlayer.playResource(id, PlayType.OTHER, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(percent: Float) {

            }

            override fun onFinish() {
                when (id) {
                    R.raw.repository_ding -> startRecording()
                    R.raw.repository_hw_pass , R.raw.repository_hw_not_pass -> playRecordedAnswer()
                    R.raw.repository_hw_again_read -> {
                        retryRequired.value = false
                        playOriginalAudio()
                    }
                }
            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    fun playOriginalAudio() {
        // Plays only the current item's part of the shared audio file, starting at audioStart and
        // lasting audioDuration.
        WorkLauncher.audioPlayer.play(workData!!.audioPath,
            currentDataEntity.item.audioStart,
            currentDataEntity.item.audioDuration,
            PlayType.ORIGINAL,
            object : AudioPlayer.PlaybackCallback {
            override fun onProgress(percent: Float) {
                if (originalPlaying.value == false) {
                    originalPlaying.value = true
                }
                playProgress.value = percent
            }

            // A normal finish leads through the ding into startRecording. An error only clears the
            // flag, so recording does not start.
            override fun onFinish() {
                playProgress.value = 0f
                originalPlaying.value = false
                playSound(R.raw.repository_ding)
            }

            override fun onError(errorMsg: String) {
                originalPlaying.value = false
            }
        })
    }

    fun playRecordedAnswer() {
        replaying.value = true
        // Needs an entry in userAnswers at answerIndex, which onRecordResult creates before the
        // pass or fail sound leads here.
        WorkLauncher.audioPlayer.playUrl(userAnswers[answerIndex].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(percent: Float) {
                    recordProgress.value = percent
                }

                override fun onFinish() {
                    recordProgress.value = 100f
                    // A score below the pass mark runs the read-again prompt, the original audio,
                    // the ding and a new recording. A passing score moves on instead.
                    if (mode.isBelowPass(userAnswers[answerIndex].lastAnswer!!.score)) {
                        retryRequired.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else {
                        moveToNextItem()
                    }
                }

                // A failed replay is treated as a finished one, so the flow still reaches either
                // the retry or the next item.
                override fun onError(errorMsg: String) {
                    onFinish()
                }
            })
    }

    fun moveToNextItem() {
        // An entry at the current index means the item is answered, so the index steps forward.
        // Otherwise the current item is reloaded in place. Example with 3 items: index 1 with 2
        // answers steps to 2, and index 2 with 3 answers submits.
        if (userAnswers.size > workDataIndex.value!!) {
            if (workDataIndex.value!! + 1 < workData!!.content.size) {
                // autoPlay is cleared here, so the autoPlayIfEnabled call below starts nothing in
                // this branch.
                autoPlay.value = false
                workDataIndex.value = workDataIndex.value!! + 1
                answerIndex = workDataIndex.value!!
                currentDataEntity = workData!!.content[answerIndex]
                titleText.value = currentDataEntity.item!!.text
                recordResult.value = null
                autoPlayIfEnabled()
            } else {
                workDataIndex.value = workData!!.content.size - 1
                answerIndex = workDataIndex.value!!
                submitAnswers()
            }
        } else {
            // Reloads the unanswered current item and, if autoPlay is still set, starts it again.
            // An index past the end is clamped and the answers are submitted.
            if (workDataIndex.value!! < workData!!.content.size) {
                answerIndex = workDataIndex.value!!
                currentDataEntity = workData!!.content[answerIndex]
                titleText.value = currentDataEntity.item!!.text
                recordResult.value = null
                autoPlayIfEnabled()
            } else {
                workDataIndex.value = workData!!.content.size - 1
                answerIndex = workDataIndex.value!!
                submitAnswers()
            }
        }
    }

    // 用户开始作答
    fun startRecording() {
        // The recording length comes from the item's recordDuration. The engine reports the volume
        // through onVolumeChanged and the score through onRecordResult.
        WorkLauncher.recorder.startRecord(engineType, currentDataEntity.item.textForEngine, currentDataEntity.item.id, currentDataEntity.item.recordDuration.toLong(), object : SpeechEngine.EngineCallback {
            override fun onStart() {
                recordStatus.value = WorkDataRecordStatus(0, 0f, true)
            }

            override fun onResult(id: String, audioUrl: String?, offlineResultUrl: String?, extra: String?) {
                // Copies the upload addresses onto each saved answer whose lastAnswer or best
                // answer matches the engine id. The scan stops at the first match on a best
                // answer.
                for (index in 0 until userAnswers.size) {
                    if (userAnswers[index].lastAnswer != null && userAnswers[index].lastAnswer!!.id == id) {
                        userAnswers[index].lastAnswer!!.audioUrl = audioUrl
                        userAnswers[index].lastAnswer!!.offlineResultUrl = offlineResultUrl
                    }
                    if (userAnswers[index].highUserAnswerItem != null && userAnswers[index].highUserAnswerItem!!.answer.id == id) {
                        userAnswers[index].highUserAnswerItem!!.answer.audioUrl = audioUrl
                        userAnswers[index].highUserAnswerItem!!.answer.offlineResultUrl = offlineResultUrl
                        break
                    }
                }
                // This save sends the plain cache entity without selectedCache, unlike the save
                // made after scoring.
                dispatchEvent(Event(EventType.SAVE, CacheEntity(workDataIndex.value!!, 0, tickElapsed(), progress.value!!.currentCount, userAnswers)))
            }

            // 作答结果回调时，更新当前句子的评分和录音结果，并触发下一个动作（播放或下一题）
            override fun onRecordResult(score: Int, result: EngineRecordResult) {
                // Re-recording an answered item passes its highUserAnswerItem into the merge so
                // the best attempt is kept. A first recording merges with null and is appended,
                // which places it at answerIndex only when items are answered in order.
                if (userAnswers.size > answerIndex) {
                    val item = AnswerCacheConverter.Companion.mergeUserAnswer(
                        currentDataEntity.item!!.text,
                        result,
                        currentDataEntity.item.id,
                        currentDataEntity.item.textForEngine,
                        "",
                        workData!!.audioPath,
                        currentDataEntity.item.audioStart,
                        currentDataEntity.item.audioDuration,
                        currentDataEntity.item.recordDuration,
                        userAnswers[answerIndex].highUserAnswerItem
                    )
                    userAnswers[answerIndex] = UserAnswerCacheItem(result, item!!)
                } else {
                    val item = AnswerCacheConverter.Companion.mergeUserAnswer(
                        currentDataEntity.item.text,
                        result,
                        currentDataEntity.item.id,
                        currentDataEntity.item.textForEngine,
                        "",
                        workData!!.audioPath,
                        currentDataEntity.item.audioStart,
                        currentDataEntity.item.audioDuration,
                        currentDataEntity.item.recordDuration,
                        null)
                    userAnswers.add(UserAnswerCacheItem(result, item!!))
                }
                recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                recordResult.value = WorkDataRecordResult(score, result)
                // 保存本题结果
                dispatchEvent(
                    Event(
                        EventType.SAVE,
                        ReadSentenceOneCacheEntity(
                            CacheEntity(workDataIndex.value!!, 0, tickElapsed(), progress.value!!.currentCount, userAnswers),
                            selectedCache
                        )
                    )
                )
                // 展示结果后自动推进
                if (mode.handleScore(score)) {
                    // A score of 60 or more plays the pass sound, and 59 or less plays the fail
                    // sound. Either sound then replays the recording, and mode.isBelowPass decides
                    // the retry separately. The cue plays at once if options marks the item as
                    // answered, otherwise after delayMillis.
                    handler.postDelayed({
                        if (score > 59) {
                            playSound(R.raw.repository_hw_pass)
                        } else {
                            playSound(R.raw.repository_hw_not_pass)
                        }
                    }, if (options.value!!.isAnswered) 0L else delayMillis)
                } else {
                    // When the mode does not handle the score, the replay is skipped and the next
                    // item follows after delayMillis.
                    handler.postDelayed({
                        moveToNextItem()
                    }, delayMillis)
                }
            }

            override fun onVolumeChanged(percent: Float, status: Int) {
                recordStatus.value = WorkDataRecordStatus(status, percent, false)
            }

            override fun onError(errorMsg: String) {
                // An engine error shows its message and resets the status without moving on, so
                // the item must be started again.
                statusText.value = errorMsg
                recordStatus.value = WorkDataRecordStatus(0, 0f, false)
            }
        })
    }

    fun stopOriginalPlayback() {
        // A ready recorder is stopped first. Otherwise, original playback caught part-way through
        // is stopped and the ding plays, which starts recording and skips ahead to answering.
        when {
            WorkLauncher.recorder.isReady() -> WorkLauncher.recorder.stopRecord()
            WorkLauncher.audioPlayer.isPlaying() && playProgress.value!! > 0f && playProgress.value!! < 100f -> {
                WorkLauncher.audioPlayer.stop()
                playProgress.value = 0f
                originalPlaying.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }

    fun autoPlayIfEnabled() {
        // When the mode supports retry, the item starts from the original audio. Otherwise it goes
        // straight to the ding and then to recording.
        if (autoPlay.value!!) {
            if (mode.supportsRetry()) {
                playOriginalAudio()
            } else {
                playSound(R.raw.repository_ding)
            }
        }
    }

    fun resetPlaybackState() {
        originalPlaying.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        playProgress.value = 0f
        // recordProgress returns to -1, while playProgress returns to 0.
        recordProgress.value = -1f
    }

    fun resetForNewRound() {
        // Unlike resetRound, this stops no playback or recording. It only resets the shown state,
        // turns autoPlay back on and clears replaying.
        resetPlaybackState()
        autoPlay.value = true
        replaying.value = false
    }

    // 停止播放与录音并重置回放状态
    override fun resetRound() {
        super.resetRound()
        // Removing every pending handler post stops a delayed cue or moveToNextItem queued by
        // onRecordResult from running after the reset.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetPlaybackState()
    }

    override fun onReset() {
        hintVisible.value = true
    }

    // 提交全部作答
    override fun onRoundEnd() {
        // Sends the best answer of each item, taken from userAnswers, together with the elapsed
        // time.
        dispatchEvent(Event(EventType.SUBMIT,UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers))))
    }

    // 用户返回或离开页面
    override fun onFinish2() {
        // Sends the same answer summary as onRoundEnd, but as a BACK event.
        dispatchEvent(Event(EventType.BACK, UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers))))
    }

    fun submitAnswers() {
        workDataIndex.value = workData!!.content.size - 1
        // A paused session submits through the SUBMIT event. Otherwise, including when options is
        // null, the answers go out through answerEvent.
        if (options.value?.isPaused == true) {
            onRoundEnd()
        } else {
            answerEvent.value =
                UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers))
        }
    }
}
