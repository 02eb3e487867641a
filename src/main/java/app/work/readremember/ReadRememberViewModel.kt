/*
 * Runs a read-and-recite exercise. For each sentence it optionally plays the original audio, plays
 * a chime, records and scores the user, then either replays the recording after a pass or fail
 * chime or moves straight on. Control is a chain of callbacks: moveToNext picks the sentence,
 * playSentenceOrChime starts playback, the chime's onFinish starts recording, and onRecordResult
 * stores the answer and schedules the next step. Each item is gone through first in follow mode
 * (isSentenceMode true) and then again in recite mode. workDataIndex, workDataItemIndex,
 * currentIndex and the two current objects must point at the same sentence before any playback or
 * recording starts.
 */
package app.work.readremember

import androidx.lifecycle.MutableLiveData
import work.launcher.WorkLauncher
import app.event.Event
import app.engine.SpeechEngine
import app.media.AudioPlayer
import app.oral.span.AnswerCacheConverter
import app.fragment.WorkMode
import app.draveto.switchmap.BaseWorkViewModel
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadRememberCacheEntity
import com.lanvifen.draveto.model.ReadRememberEntity
import com.lanvifen.draveto.model.ReadRememberItem
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserReadRememberAnswer
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType
import com.lanvifen.draveto.template.WorkEngineType

/**
 * 读背作业ViewModel
 */
class ReadRememberViewModel : BaseWorkViewModel<ReadRememberEntity>() {

    /** 当前项目索引 */
    var currentIndex: Int = 0
    /** 当前项目对象 */
    lateinit var currentDataEntity: ReadRememberItem
    /** 当前句子对象 */
    lateinit var currentDataEntityItem: ReadSentenceItem
    /** 作业项目进度索引 */
    val workDataIndex = MutableLiveData(0)
    /** 是否正在播放音频 */
    val isAudioPlaying = MutableLiveData(false)
    /** 是否提示重读 */
    val isReplaying = MutableLiveData(false)
    /** 音频播放进度(-1不显示，0-100播放中，100播放完毕) */
    val audioProgress = MutableLiveData(-1f)
    /** 录音回放进度 */
    val recordProgress = MutableLiveData(-1f)
    /** 录音状态与音量变化 */
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    /** 录音结果 */
    var recordResult = MutableLiveData<WorkDataRecordResult>()
    /** 是否提交成功 */
    val hasSubmitted = MutableLiveData(false)
    /** 用户答案 */
    val userAnswerList = ArrayList<ArrayList<UserAnswerCacheItem>>()
    /** 项目内句子数据索引 */
    val workDataItemIndex = MutableLiveData(0)
    /** 是否为跟读阶段（false时为背诵阶段，不播放原音） */
    val isSentenceMode = MutableLiveData(true)

    /** 是否保存中 */
    val isSaving = MutableLiveData(false)
    /** 作业模式 */
    var engine = WorkMode.defaultMode()

    /**
     * 保存作业进度
     */
    private fun saveProgress() {
        // When options report isPaused, the answers are submitted through onRoundEnd instead of
        // being cached, and isSaving is left unchanged.
        if (options.value?.isPaused() == true) {
            onRoundEnd()
            return
        }
        // Once true, this makes moveToNext return at once, so no further sentence is started after
        // the final save.
        isSaving.value = true

        // progressIndex comes from workDataIndex, and the whole nested userAnswerList (indexed
        // [item][sentence]) is handed to the SAVE event.
        val answer = ReadRememberCacheEntity(
            progressIndex = workDataIndex.value!!,
            answerTime = tickElapsed(),
            currentNum = progress.value!!.currentCount,
            userAnswerList = userAnswerList
        )
        dispatchEvent(Event(EventType.SAVE, answer))
    }

    /**
     * 加载当前项目
     */
    private fun loadCurrentItem() {
        workDataItemIndex.value = 0
        currentIndex = workDataIndex.value!!
        currentDataEntity = data!!.content[currentIndex]
        currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
        isSentenceMode.value = true
    }

    /**
     * 重来
     */
    private fun resetCurrentItem() {
        // Restarts the same item for the recite phase, because isSentenceMode is set to false
        // below.
        workDataItemIndex.value = 0
        // 重置状态
        userAnswerList.removeAt(currentIndex)
        currentDataEntity = data!!.content[currentIndex]
        currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
        isSentenceMode.value = false
    }

    /**
     * 重播（暂无操作）
     */
    fun replay() {
    }

    /**
     * ui控件：点击开始录音/录音播放
     */
    fun togglePlayback() {
        // Only the first matching case acts. A tap while neither recording nor playing does
        // nothing.
        when {
            // 如果正在录音，点击则停止
            WorkLauncher.recorder.isReady() -> {
                WorkLauncher.recorder.stopRecord()
            }
            // 如果正在播放原音频，点击则停止
            WorkLauncher.audioPlayer.isPlaying() && (audioProgress.value!! > 0 && audioProgress.value!! < 100) -> {
                // Stopping the original mid-sentence (progress strictly between 0 and 100) still
                // plays the ding, whose onFinish starts recording, so the tap skips the rest of
                // the sentence.
                WorkLauncher.audioPlayer.stop()
                audioProgress.value = 0f
                isAudioPlaying.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }

    /**
     * 进入下一步
     */
    private fun moveToNext() {
        // 保存中则不再继续
        if (isSaving.value!!) {
            return
        }
        // 下一句
        when {
            // 当前句已有作答记录
            userAnswerList.size > workDataIndex.value!! &&
                    userAnswerList[currentIndex].size > workDataItemIndex.value!!
            -> {
                // 如果当前句子索引为项目内最后一句
                if (workDataItemIndex.value!! >=
                    data!!.content[currentIndex].items.size - 1
                ) {
                    // 重来
                    if (isSentenceMode.value!!) {
                        // After the last sentence in follow mode, the same item is repeated in
                        // recite mode rather than advancing.
                        resetCurrentItem()
                    } else {
                        // In recite mode, the last item triggers the save; any other item moves on
                        // to the next one.
                        if (workDataIndex.value!! >= data!!.content.size - 1) {
                            // 最后一个项目，保存进度
                            saveProgress()
                        } else {
                            // 进入下一个项目
                            workDataIndex.value = workDataIndex.value!! + 1
                            // workDataIndex is incremented first because loadCurrentItem copies it
                            // into currentIndex.
                            loadCurrentItem()
                        }
                    }
                } else {
                    // 如果不是最后一句 下一句
                    workDataItemIndex.value = workDataItemIndex.value!! + 1
                    // Example: an item with 3 sentences whose sentence 1 is answered moves to
                    // sentence 2 and plays it. When sentence 2 is answered, the last-sentence
                    // branch above is taken.
                    currentIndex = workDataIndex.value!!
                    currentDataEntity = data!!.content[currentIndex]
                    currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
                    playSentenceOrChime()
                }
            }
            // 当前项目已有作答，但当前句尚未作答
            userAnswerList.size > workDataIndex.value!! -> {
                // The item has an answer list, but the current sentence has no entry yet. The
                // current objects are re-pointed at workDataItemIndex without advancing it.
                currentIndex = workDataIndex.value!!
                currentDataEntity = data!!.content[currentIndex]
                currentDataEntityItem = currentDataEntity.items[workDataItemIndex.value!!]
                playSentenceOrChime()
            }
            // 当前项目尚无作答
            else -> {
                // No answers exist for this item. The current objects already set by onDataLoaded,
                // loadCurrentItem or resetCurrentItem are used as they are.
                playSentenceOrChime()
            }
        }
    }

    /**
     * 播放声音
     */
    private fun playSound(resId: Int) {
        WorkLauncher.audioPlayer.playResource(resId, PlayType.OTHER, object :
            AudioPlayer.PlaybackCallback {
            override fun onFinish() {
                // Chaining is keyed by resource id. The ding starts recording, and the pass or
                // fail chimes replay the user's recording. Any other resource ends the chain here.
                when (resId) {
                    // 提示音播放完毕，开始录音
                    R.raw.repository_ding -> startRecording()
                    R.raw.repository_hw_pass,
                    R.raw.repository_hw_not_pass
                    -> playRecording()

                    // After the re-read prompt, the hint is cleared and the ding leads to a fresh
                    // recording of the same sentence.
                    R.raw.repository_hw_again_read -> {
                        isReplaying.value = false
                        playSound(R.raw.repository_ding)
                    }
                }
            }

            override fun onProgress(progress: Float) {

            }

            override fun onError(errorMsg: String) {
            }
        })
    }

    /**
     * 播放单句音频
     */
    fun playSentenceAudio() {
        // Plays only the slice of audioUrl that starts at audioStart and lasts audioDuration.
        WorkLauncher.audioPlayer.play(currentDataEntityItem.audioUrl, currentDataEntityItem.audioStart, currentDataEntityItem
            .audioDuration, PlayType.ORIGINAL, object : AudioPlayer
            .PlaybackCallback {
            override fun onError(errorMsg: String) {
                isAudioPlaying.value = false
            }

            override fun onProgress(progress: Float) {
                // isAudioPlaying turns true on the first progress callback, not when play is
                // called.
                if (isAudioPlaying.value == false) {
                    isAudioPlaying.value = true
                }
                audioProgress.value = progress
            }

            // Reaching the end marks progress as 100 and chains through the ding into recording.
            // onError only clears the flag, so no chime or recording follows an error.
            override fun onFinish() {
                audioProgress.value = 100f
                isAudioPlaying.value = false
                // 播放提示音后，开始录音
                playSound(R.raw.repository_ding)
            }
        })
    }

    /**
     * 播放用户录音
     */
    private fun playRecording() {
        // Reads lastAnswer at [currentIndex][workDataItemIndex], so onRecordResult must already
        // have stored an entry there.
        WorkLauncher.audioPlayer.playUrl(userAnswerList[currentIndex][workDataItemIndex.value!!].lastAnswer!!
            .recordPath, PlayType.RECORD, object :
            AudioPlayer.PlaybackCallback {
            override fun onError(errorMsg: String) {
                // A playback error is handled like a finish, so the score check and the next step
                // still run.
                onFinish()
            }

            override fun onProgress(progress: Float) {
                recordProgress.value = progress
            }

            override fun onFinish() {
                recordProgress.value = 100f
                // Retry versus advance is decided by mode.isBelowPass on the stored score. A
                // failed sentence keeps its entry, so the next recording takes the merge branch
                // and carries highUserAnswerItem forward.
                if (mode.isBelowPass(userAnswerList[currentIndex][workDataItemIndex.value!!].lastAnswer!!.score)) {
                    // 不及格，重来
                    isReplaying.value = true
                    playSound(R.raw.repository_hw_again_read)
                } else {
                    // 及格则进入下一句
                    moveToNext()
                }
            }
        })
    }

    /**
     * 启动录音引擎
     */
    private fun startRecording() {
        // recordDuration is converted to Long for the recorder, and the sentence id becomes the
        // result id matched later in onResult.
        WorkLauncher.recorder.startRecord(
            engineType,
            currentDataEntityItem.textForEngine,
            currentDataEntityItem.id,
            currentDataEntityItem.recordDuration.toLong(),
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    recordStatus.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(
                    id: String,
                    speechResult: String?,
                    extraData: String?,
                    audioUrl: String?
                ) {
                    // Only in recite mode, every answer whose lastAnswer id matches gets
                    // speechResult as audioUrl and extraData as offlineResultUrl. A match on
                    // highUserAnswerItem only updates offlineResultUrl and stops scanning that
                    // item's list. The cache is then re-saved.
                    if (!isSentenceMode.value!!) {
                        // 更新对应录音的结果地址
                        for (outList in userAnswerList) {
                            for (item in outList) {
                                if (item.lastAnswer != null && item.lastAnswer!!.id == id) {
                                    item.lastAnswer!!.audioUrl = speechResult
                                    item.lastAnswer!!.offlineResultUrl = extraData
                                }
                                if (item.highUserAnswerItem != null && item.highUserAnswerItem!!.answer.id == id) {
                                    item.highUserAnswerItem!!.answer.offlineResultUrl = extraData
                                    break
                                }
                            }
                        }
                        val answer = ReadRememberCacheEntity(
                            progressIndex = workDataIndex.value!!,
                            answerTime = tickElapsed(),
                            currentNum = progress.value!!.currentCount,
                            userAnswerList = userAnswerList
                        )
                        dispatchEvent(Event(EventType.SAVE, answer))
                    }
                }

                override fun onRecordResult(score: Int, result: EngineRecordResult) {
                    // An existing entry for this sentence is replaced by a merge. The previous
                    // highUserAnswerItem is passed in, so the merge can keep the best attempt.
                    if (userAnswerList.size != 0 && userAnswerList.size > currentIndex && userAnswerList[currentIndex].size > workDataItemIndex.value!!) {
                        // 合并当前句历史最高分数
                        val mergeUserAnswer = AnswerCacheConverter.Companion.mergeUserAnswer(
                            currentDataEntityItem.text,
                            result,
                            currentDataEntityItem.id,
                            currentDataEntityItem.textForEngine,
                            currentDataEntityItem.translation,
                            currentDataEntityItem.audioUrl,
                            currentDataEntityItem.audioStart,
                            currentDataEntityItem.audioDuration,
                            currentDataEntityItem.recordDuration,
                            userAnswerList[currentIndex][workDataItemIndex.value!!].highUserAnswerItem
                        )
                        userAnswerList[currentIndex][workDataItemIndex.value!!] = UserAnswerCacheItem(result, mergeUserAnswer!!)
                    } else {
                        // 新增当前句答案
                        val mergeUserAnswer = AnswerCacheConverter.Companion.mergeUserAnswer(
                            currentDataEntityItem.text,
                            result,
                            currentDataEntityItem.id,
                            currentDataEntityItem.textForEngine,
                            currentDataEntityItem.translation,
                            currentDataEntityItem.audioUrl,
                            currentDataEntityItem.audioStart,
                            currentDataEntityItem.audioDuration,
                            currentDataEntityItem.recordDuration,
                            null
                        )
                        // Appending puts the answer at workDataItemIndex only when sentences are
                        // answered in order. Example: an item list with 2 entries gets its third
                        // at position 2. A missing item list is created with this answer as its
                        // first entry.
                        if (userAnswerList.size != 0 && userAnswerList.size > currentIndex) {
                            userAnswerList[currentIndex].add(UserAnswerCacheItem(result, mergeUserAnswer!!))
                        } else {
                            userAnswerList.add(ArrayList<UserAnswerCacheItem>().apply {
                                add(UserAnswerCacheItem(result, mergeUserAnswer!!))
                            })
                        }
                    }

                    // 录音状态与音量重置
                    recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                    // 显示获得的分数结果
                    recordResult.value = WorkDataRecordResult(score, result)
                    // 更新缓存
                    if (!isSentenceMode.value!!) {
                        val answer = ReadRememberCacheEntity(
                            progressIndex = workDataIndex.value!!,
                            answerTime = tickElapsed(),
                            currentNum = progress.value!!.currentCount,
                            userAnswerList = userAnswerList
                        )
                        dispatchEvent(Event(EventType.SAVE, answer))
                    }
                    // 需要处理分数时，播放及格/不及格提示音
                    if (mode.handleScore(score)) {
                        // 已作答过则不延时
                        handler.postDelayed(
                            object : Runnable {
                                override fun run() {
                                    // 根据分数播放及格或不及格提示音
                                    if (score > 59) {
                                        playSound(R.raw.repository_hw_pass)
                                    } else {
                                        playSound(R.raw.repository_hw_not_pass)
                                    }
                                }
                            },
                            if (options.value!!.isAnswered()) 0L else delayMillis
                        )
                    } else {
                        // 下一句
                        handler.postDelayed({
                            // When scores are not handled, the recording is not replayed, and the
                            // flow advances after delayMillis.
                            moveToNext()
                        }, delayMillis)
                    }
                }

                override fun onVolumeChanged(volume: Float, status: Int) {
                    // The status and volume from the engine are passed straight through for the
                    // recording indicator.
                    recordStatus.value = WorkDataRecordStatus(status, volume, false)
                }

                override fun onError(errorMsg: String) {
                    // The error text is shown and recording state is cleared. No retry or advance
                    // is scheduled from here.
                    statusText.value = errorMsg
                    recordStatus.value = WorkDataRecordStatus(0, 0f, false)
                }
            })
    }

    /**
     * 重置录音状态
     */
    private fun resetState() {
        // Per the field docs, -1 hides both progress displays.
        isAudioPlaying.value = false
        // 录音状态与音量重置
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        audioProgress.value = -1f
        recordProgress.value = -1f
    }

    /**
     * 每次切换句子，先播放句子或者直接播放声音
     */
    private fun playSentenceOrChime() {
        // The original audio is played only in follow mode and only when mode.supportsRetry(). In
        // every other case the ding goes straight into recording.
        if (isSentenceMode.value!!) {
            if (mode.supportsRetry()) {
                playSentenceAudio()
            } else {
                playSound(R.raw.repository_ding)
            }
        } else {
            playSound(R.raw.repository_ding)
        }
    }

    /**
     * 作业数据加载成功回调
     * @param data 作业数据
     */
    override fun onDataLoaded(data: ReadRememberEntity) {
        // engine takes mode's current value here, after the data has loaded.
        engine = mode
        setElapsedSeconds(data.workInfo.answerTime)
        // 设置作业名称
        workDataTitle.value = data.workInfo.name
        // progressIndex is zero-based, so 1 is added for the displayed count.
        progress.value = WorkDataProgress(data.progressIndex + 1, data.content.size, data.workInfo.doCount, data.workInfo.allCount)
        // 设置是否可返回
        loading.value = data.workInfo.canBack
        // 设置已完成的项目
        if (data.finish.isNotEmpty()) {
            // Restores saved answers. Example: 3 items, progressIndex 1, and list[1] holding 4 of
            // 4 sentences moves workDataIndex to 2. Holding 2 of 4 instead removes list[1], so
            // item 1 restarts.
            userAnswerList.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            currentIndex = workDataIndex.value!!
            // 移动读背多句单项策略，直接到下一个未完成项目
            if (userAnswerList.size > workDataIndex.value!!) {
                if (userAnswerList[currentIndex].isNotEmpty()) {
                    //此项目已完成,要移动到下一个项目
                    if (userAnswerList[currentIndex].size == data.content[currentIndex].items.size && data.content.size - 1 > workDataIndex.value!!) {
                        workDataIndex.value = workDataIndex.value!! + 1
                    } else if (userAnswerList[currentIndex] != null && userAnswerList[currentIndex].size < data.content[currentIndex].items.size) {
                        userAnswerList.removeAt(currentIndex)
                    }
                }
            }
        }
        // This re-syncs currentIndex after a possible advance above, which changes only
        // workDataIndex.
        currentIndex = workDataIndex.value!!
        currentDataEntity = data!!.content[currentIndex]
        // A restored session always starts at the item's first sentence.
        currentDataEntityItem = currentDataEntity.items[0]
        // 设置是否可以跳过
        canSkip.value = false
        // 设置相关规则
        setChinese(true)
    }

    override fun onReset() {
        hintVisible.value = true
    }

    override fun onFinish2() {
        // Sends the same flattened answer shape as onRoundEnd, but as a BACK event.
        showTips.value = true

        val answer = UserReadRememberAnswer(
            title = workDataTitle.value!!,
            duration = tickElapsed(),
            content = AnswerCacheConverter.Companion.extractNestedUserAnswers(userAnswerList)
        )
        dispatchEvent(Event(EventType.BACK, answer))
    }

    override fun resetRound() {
        super.resetRound()
        // Removes the pending chime and moveToNext runnables posted in onRecordResult, so nothing
        // from the old round fires after the reset.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetState()
    }

    override fun onStart2() {
        super.onStart2()
        // Starts the callback chain. The first sentence comes from the current objects set in
        // onDataLoaded.
        moveToNext()
    }

    /**
     * 提交作业
     */
    override fun onRoundEnd() {
        // Flattens the nested [item][sentence] answers and dispatches them as SUBMIT. This is also
        // reached from saveProgress when options report isPaused.
        val answer = UserReadRememberAnswer(
            title = workDataTitle.value!!,
            duration = tickElapsed(),
            content = AnswerCacheConverter.Companion.extractNestedUserAnswers(userAnswerList)
        )
        dispatchEvent(Event(EventType.SUBMIT, answer))
    }
}
