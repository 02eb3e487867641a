/*
 * Drives a sentence-building exercise: each item's words appear as empty answer slots and as a
 * shuffled grid of choices, and the finished sentence is then read aloud and scored. onDataLoaded
 * restores cached answers and picks the starting item. loadItem builds an item's slots and
 * choices, checkAnswer fills the slots in order, and startItem switches to the read-along phase by
 * setting locked and isAwaitingNext. Audio runs as a callback chain: sample audio, ding,
 * recording, a pass or not-pass sound, playback of the recording, and then either a reread loop or
 * loadItem(true). Delayed steps are posted on the shared handler, so resetRound drops them all by
 * clearing it. userAnswers, indexed by item, is saved through SAVE events after each change.
 */
package syvenex.adapter

import androidx.lifecycle.MutableLiveData
import work.launcher.WorkLauncher
import app.event.Event
import app.media.AudioPlayer.PlaybackCallback
import app.engine.SpeechEngine.EngineCallback
import app.oral.span.AnswerCacheConverter
import app.draveto.switchmap.BaseWorkViewModel
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.MakeSenCacheEntity
import com.lanvifen.draveto.model.MakeSentenceEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataSyveNexItem
import com.lanvifen.draveto.model.observe.WorkDataChoiceGridItem
import com.lanvifen.draveto.model.observe.WorkDataMoveAnim
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.model.observe.WorkDataToast
import com.lanvifen.draveto.plugin.player.PlayType

/**
 * 造句作业的 ViewModel。
 */
class MakeSentenceViewModel : BaseWorkViewModel<MakeSentenceEntity>() {

    // 下面这一组 LiveData 是页面层观察的核心状态。
    val workDataIndex = MutableLiveData(0)
    /**
     * Holds the same list instance as answerItems, and slot changes reassign that list to notify
     * observers.
     */
    val syveNexItems = MutableLiveData<ArrayList<WorkDataSyveNexItem>>(ArrayList())
    val choiceGridItems = MutableLiveData<ArrayList<WorkDataChoiceGridItem>>(ArrayList())
    val sampleText = MutableLiveData("")
    val hintText = MutableLiveData("")
    val locked = MutableLiveData(false)
    /**
     * Playback progress of the user's own recording; it starts at -1, is forced to 100 when
     * playback ends and goes back to -1 in resetRecordState.
     */
    val recordProgress = MutableLiveData(-1f)
    val moveAnim = MutableLiveData<WorkDataMoveAnim?>()
    val currentText = MutableLiveData("")
    private val currentSample = MutableLiveData("")
    val playing = MutableLiveData(false)
    /**
     * Set when a below-pass score forces the sentence to be read again; playSound clears it once
     * the again-read prompt finishes and the sample restarts.
     */
    val needsReread = MutableLiveData(false)
    val playProgress = MutableLiveData(-1f)
    val recordStatus = MutableLiveData<WorkDataRecordStatus?>()
    val recordResult = MutableLiveData<WorkDataRecordResult?>()
    val recordingNow = MutableLiveData(false)

    // 当前题的答案位、候选词，以及各题的作答缓存。
    private val answerItems = ArrayList<WorkDataSyveNexItem>()
    /**
     * Choice entries come from a shuffled copy of the words, so their positions differ from
     * answerItems and matching is done by text.
     */
    private val choiceItems = ArrayList<WorkDataChoiceGridItem>()
    /**
     * Entry i holds the recording result for item i. onRecordResult replaces the entry at
     * currentIndex when one exists and appends otherwise, and the list size is compared with
     * workDataIndex to tell whether an item was already recorded.
     */
    val userAnswers = ArrayList<UserAnswerCacheItem>()

    /** 当前题目的下标。 */
    private var currentIndex = 0

    /** 当前这一句已经填到第几位。 */
    private var answerIndex = 0

    /** 当前句子是否已拼完并进入跟读阶段。 */
    private var isAwaitingNext = false

    /**
     * 提交当前作业。
     */
    fun submitAnswers() {
        // The index is reset on both paths, including when loadItem arrives here after stepping
        // past the last item.
        workDataIndex.value = 0
        // 配置要求直接提交时发送提交事件，否则只下发答题结果。
        if (options.value?.isPaused() == true) {
            // onRoundEnd sends the answers as a SUBMIT event instead of posting them on
            // answerEvent.
            onRoundEnd()
            return
        }
        answerEvent.value = UserAnswer(
            workDataTitle.value!!,
            tickElapsed(),
            AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
        )
    }

    override fun onReset() {
        hintVisible.value = true
    }

    override fun onDataLoaded(data: MakeSentenceEntity) {
        // 题干标题、进度和返回配置等基础页面状态集中在这里更新。
        workDataTitle.value = data.workInfo.name
        // Items are counted from one, so a progressIndex of 0 displays item 1 of content.size.
        progress.value =
            WorkDataProgress(data.progressIndex + 1, data.content.size, data.workInfo.doCount, data.workInfo.allCount)
        loading.value = data.workInfo.canBack
        setElapsedSeconds(data.workInfo.answerTime)

        // 恢复已完成的作答记录及成绩。
        if (data.finish.isNotEmpty()) {
            // Cached entries are appended in order, so entry i lines up with item i; every
            // finished entry needs a non-null lastAnswer for the score lookup below.
            userAnswers.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            for (item in data.finish) {
                recordResults.add(
                    WorkDataRecordResult(
                        item.lastAnswer!!.score,
                        item.lastAnswer!!
                    )
                )
            }
            // 全部题目都已完成时直接下发答题结果。
            if (data.finish.size >= data.content.size) {
                // Emitted when finish.size covers content.size, for example 5 cached answers for 5
                // items.
                answerEvent.value = UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            }
        }

        // 恢复进入页面时应该停留在哪一题。
        currentIndex = workDataIndex.value!!
        // Trace: progressIndex 2 with 3 cached answers means item 2 is already recorded, so
        // loadItem(true) moves to item 3. With exactly 2 cached answers, item 2 is unrecorded and
        // resumes either at read-along or at word picking, depending on chooseFinish. When the
        // index is past the number of cached answers, neither branch runs.
        if ((workData as MakeSentenceEntity).content.size > workDataIndex.value!!) {
            if (currentIndex < userAnswers.size) {
                loadItem(true)
            } else if (currentIndex == userAnswers.size) {
                // startItem(false) only locks the page and sets the read-along text; it starts no
                // audio.
                if (data.content[currentIndex].chooseFinish) {
                    startItem(false)
                } else {
                    loadItem(false)
                }
            }
        }
    }

    /**
     * isAdd advances to the next item, while false rebuilds the item at the current index; either
     * way, slot progress, the read-along flag and the last record result are cleared first.
     */
    private fun loadItem(isAdd: Boolean) {
        // 切题逻辑的核心：要么进入下一题，要么重新加载当前题的所有状态。
        isAwaitingNext = false
        answerIndex = 0
        recordResult.value = null
        val entity = workData as MakeSentenceEntity

        if (isAdd) {
            locked.value = false
            moveAnim.value = null
            workDataIndex.value = workDataIndex.value!! + 1
        }

        currentIndex = workDataIndex.value!!

        // Stepping past the last item ends the round through submitAnswers and leaves the slots
        // and choices as they were.
        if (currentIndex >= entity.content.size) {
            submitAnswers()
            return
        }

        // Queues an asynchronous re-delivery of the current index to observers, even when isAdd
        // did not change it.
        workDataIndex.postValue(workDataIndex.value)

        // 未处于跟读阶段时保存一次进度缓存。
        if (!locked.value!!) {
            // Saves only while unlocked. Advancing always unlocks first, so this save runs on
            // every advance, while a reload keeps the previous lock state. The fifth cache
            // argument is false here, whereas startItem and onRecordResult pass true.
            dispatchEvent(
                Event(
                    EventType.SAVE,
                    MakeSenCacheEntity(workDataIndex.value!!, 0, tickElapsed(), 1, false, userAnswers)
                )
            )
        }

        // 题区和候选区都从这里重新按当前题构建。
        answerItems.clear()
        // Slots follow the sentence's word order, which checkAnswer enforces through answerIndex.
        for (s in entity.content[currentIndex].words) {
            answerItems.add(WorkDataSyveNexItem(s, false))
        }
        choiceItems.clear()
        for (s in entity.content[currentIndex].words.shuffled()) {
            choiceItems.add(WorkDataChoiceGridItem(s, true, true))
        }
        syveNexItems.value = answerItems
        choiceGridItems.value = choiceItems
        sampleText.value = entity.content[currentIndex].sample
        hintText.value = entity.content[currentIndex].hint
    }

    /**
     * 校验点击的候选词是否正确。
     */
    fun checkAnswer(index: Int) {
        // Ignores an out-of-range choice and any tap once every slot has been matched.
        if (index >= choiceItems.size) return
        if (answerIndex >= answerItems.size) return
        isAwaitingNext = false

        // Matching is by text, so a repeated word in a sentence is interchangeable: either copy
        // fits whichever of its slots comes first.
        if (choiceItems[index].text == answerItems[answerIndex].text) {
            // 填对时，不只是改按钮状态，还要告诉页面这一次选择对应哪个答案位。
            moveAnim.value = WorkDataMoveAnim(index, answerIndex)

            // Any choice the page still shows but cannot click is restored to (true, true); used
            // picks were set with both flags false, so they are skipped.
            for (i in choiceItems.indices) {
                if (!choiceItems[i].clickable && choiceItems[i].visible) {
                    choiceItems[i] = WorkDataChoiceGridItem(choiceItems[i].text, true, true)
                }
            }
            choiceItems[index] = WorkDataChoiceGridItem(choiceItems[index].text, false, false)
            choiceGridItems.value = choiceItems

            val slot = answerIndex
            answerIndex++
            // 延迟后再填入答案位；整句拼完时提示并进入跟读。
            handler.postDelayed({
                // The slot is taken at click time and answerIndex advances at once, so a second
                // correct pick inside the 300 ms compares against the next slot.
                answerItems[slot] = WorkDataSyveNexItem(answerItems[slot].text, true)
                syveNexItems.value = answerItems

                // Runs for the final slot only; with 4 words that is slot 3, after which the toast
                // shows and read-along begins 2200 ms later.
                if (slot == answerItems.size - 1) {
                    toastEvent.value = WorkDataToast(1, "真棒，接下来请跟我读~")
                    handler.postDelayed({
                        // With resume false no audio starts here; the sample or ding is left to
                        // onStart2's isAwaitingNext branch.
                        startItem(false)
                    }, 2200)
                }
            }, 300)
        } else {
            // 填错时给出“错误反馈 + 候选区状态恢复”。
            moveAnim.value = WorkDataMoveAnim(index, -1)
            // Posted with zero delay, so the error sound and grid reset run after moveAnim has
            // been set with -1.
            handler.postDelayed({
                // Uses the no-op listener, because playSound with this resource would chain into
                // playing back the recording.
                playRawResource(R.raw.repository_hw_not_pass)
                // With isAnswered true the wrong choice gets the same flags as an untouched
                // choice; otherwise it is rebuilt with its last flag false.
                choiceItems[index] = if (options.value!!.isAnswered()) {
                    WorkDataChoiceGridItem(choiceItems[index].text, true, true)
                } else {
                    WorkDataChoiceGridItem(choiceItems[index].text, true, false)
                }
                choiceGridItems.value = choiceItems
            }, 0)
        }
    }

    /**
     * Sends the same payload as onFinish2, but as SUBMIT rather than BACK.
     */
    override fun onRoundEnd() {
        dispatchEvent(
            Event(
                EventType.SUBMIT, UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            )
        )
    }

    /**
     * 需要退出时调用。
     */
    override fun onFinish2() {
        dispatchEvent(
            Event(
                EventType.BACK, UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            )
        )
    }

    /**
     * 重置当前轮次，清理定时任务和播放状态。
     */
    override fun resetRound() {
        super.resetRound()
        // Drops every pending delayed step, including a 300 ms slot fill, the 2200 ms start of
        // read-along and the delayed score sounds.
        handler.removeCallbacksAndMessages(null)
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        // Recording and playback are both halted here, then resetRecordState clears their progress
        // values.
        WorkLauncher.recorder.cancel()
        playing.value = false
        WorkLauncher.audioPlayer.stop()
        resetRecordState()
    }

    /**
     * 恢复作业流程。
     */
    override fun onStart2() {
        super.onStart2()
        // 跟读阶段：本题已有录音则进入下一题，否则重新开始跟读；整句刚拼完时提示后进入跟读。
        if (isAwaitingNext) {
            // A cached answer at the current index means this item was already recorded, so the
            // page moves on. Otherwise read-along restarts with the sample when mode.supportsRetry
            // allows it, or goes straight to the ding and recording.
            if (userAnswers.size > workDataIndex.value!!) {
                loadItem(true)
            } else {
                if (mode.supportsRetry()) {
                    playSampleAudio()
                } else {
                    playSound(R.raw.repository_ding)
                }
            }
        } else if (answerIndex == answerItems.size) {
            // Reached when every slot is matched but read-along has not begun, for example after
            // resetRound cleared the delayed startItem; startItem(true) here also starts the
            // audio.
            toastEvent.value = WorkDataToast(1, "真棒，接下来请跟我读~")
            handler.postDelayed({
                startItem(true)
            }, 2200)
        }
    }

    /**
     * 优先停止录音；否则中途停止正在播放的音频并播放提示音。
     */
    fun onClick() {
        // A ready recorder takes priority, and the tap ends the recording early.
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
        } else if (WorkLauncher.audioPlayer.isPlaying()) {
            // In this class only the sample audio updates playProgress, and it is set back to 0
            // when the sample ends. So a tap during playback of the user's recording does nothing,
            // while a tap mid-sample skips ahead to the ding and recording.
            if (playProgress.value!! > 0 && playProgress.value!! < 100) {
                WorkLauncher.audioPlayer.stop()
                playProgress.value = 0f
                playing.value = false
                playSound(R.raw.repository_ding)
            }
        }
    }

    /**
     * Ignores every callback; it is used for one-off sounds that must not start the next step of
     * the chain.
     */
    private class NoOpPlayListener : PlaybackCallback {
        override fun onProgress(progress: Float) {}
        override fun onError(errorMsg: String) {}
        override fun onFinish() {}
    }

    /**
     * 播放原始资源音频，忽略播放结果。
     */
    private fun playRawResource(audioResource: Int) {
        WorkLauncher.audioPlayer.playResource(audioResource, PlayType.OTHER, NoOpPlayListener())
    }

    /**
     * 播放提示音，结束后按提示音进入录音、回放录音或示范音频播放。
     */
    private fun playSound(resId: Int) {
        WorkLauncher.audioPlayer.playResource(resId, PlayType.OTHER, object : PlaybackCallback {
            override fun onProgress(progress: Float) {}
            override fun onError(errorMsg: String) {}
            override fun onFinish() {
                // Routes by resource: ding starts recording, pass and not-pass play back the
                // recording, and again-read replays the sample. Any other resource ends the chain
                // here.
                when (resId) {
                    R.raw.repository_ding -> startRecording()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playRecordedAudio()
                    R.raw.repository_hw_again_read -> {
                        needsReread.value = false
                        playSampleAudio()
                    }
                }
            }
        })
    }

    /**
     * 播放录音。
     */
    private fun playRecordedAudio() {
        recordingNow.value = true
        // Reads the answer stored at currentIndex by onRecordResult, so this runs only after a
        // recording for the current item has been stored.
        WorkLauncher.audioPlayer.playUrl(
            userAnswers[currentIndex].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : PlaybackCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onError(errorMsg: String) {}

                override fun onFinish() {
                    // 回放结束后按分数决定是否要求重读。
                    recordProgress.value = 100f
                    // The reread decision uses mode.isBelowPass, separate from the fixed cutoff
                    // that chose the pass or not-pass sound; a reread loops back through sample,
                    // ding and a new recording.
                    if (mode.isBelowPass(userAnswers[currentIndex].lastAnswer!!.score)) {
                        needsReread.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else {
                        locked.value = false
                        moveAnim.value = null
                        loadItem(true)
                    }
                }
            })
    }

    /**
     * 播放示范音频。
     */
    private fun playSampleAudio() {
        // Plays only this item's segment of the shared audio, from its start and for its duration.
        WorkLauncher.audioPlayer.play(
            (workData as MakeSentenceEntity).audio,
            (workData as MakeSentenceEntity).content[currentIndex].start,
            (workData as MakeSentenceEntity).content[currentIndex].duration,
            PlayType.ORIGINAL,
            object : PlaybackCallback {
                override fun onProgress(progress: Float) {
                    // playing turns true on the first progress report, not when play is called.
                    if (playing.value == false) {
                        playing.value = true
                    }
                    playProgress.value = progress
                }

                override fun onError(errorMsg: String) {
                    playing.value = false
                }

                override fun onFinish() {
                    playing.value = false
                    playProgress.value = 0f
                    // The ding's finish handler in playSound then starts recording.
                    playSound(R.raw.repository_ding)
                }
            })
    }

    /**
     * 启动录音。
     */
    private fun startRecording() {
        // Captured once, so the merged answer below uses the item that was current when recording
        // started.
        val item = (workData as MakeSentenceEntity).content[currentIndex]
        WorkLauncher.recorder.startRecord(
            engineType, item.textForEngine, item.id, item.recordDuration.toLong(),
            object : EngineCallback {
                override fun onStart() {
                    recordStatus.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(
                    id: String,
                    audioUrl: String?,
                    subAudioUrl: String?,
                    warmUrl: String?
                ) {
                    // 按 id 在缓存中找到对应答案，补上音频地址和离线结果地址。
                    for (i in userAnswers.indices) {
                        // Patches every entry whose lastAnswer carries this id, but the loop stops
                        // at the first entry whose highUserAnswerItem matches, so later entries go
                        // unchecked.
                        if (userAnswers[i].lastAnswer != null) {
                            if (userAnswers[i].lastAnswer!!.id == id) {
                                userAnswers[i].lastAnswer!!.audioUrl = audioUrl
                                userAnswers[i].lastAnswer!!.offlineResultUrl = subAudioUrl
                            }
                        }
                        if (userAnswers[i].highUserAnswerItem != null) {
                            if (userAnswers[i].highUserAnswerItem!!.answer.id == id) {
                                userAnswers[i].highUserAnswerItem!!.answer.audioUrl = audioUrl
                                userAnswers[i].highUserAnswerItem!!.answer.offlineResultUrl = subAudioUrl
                                break
                            }
                        }
                    }
                    // Saves through CacheEntity with progress.currentCount, unlike the
                    // MakeSenCacheEntity saves elsewhere.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            CacheEntity(
                                workDataIndex.value!!,
                                0,
                                tickElapsed(),
                                progress.value!!.currentCount,
                                userAnswers
                            )
                        )
                    )
                }

                override fun onRecordResult(
                    score: Int,
                    result: EngineRecordResult
                ) {
                    recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                    // An existing entry is replaced and its previous highUserAnswerItem is passed
                    // into mergeUserAnswer, while a first recording appends and passes null.
                    if (userAnswers.size > currentIndex) {
                        userAnswers[currentIndex] = UserAnswerCacheItem(
                            result,
                            AnswerCacheConverter.Companion.mergeUserAnswer(
                                item.text,
                                result,
                                item.id,
                                item.textForEngine,
                                "",
                                (workData as MakeSentenceEntity).audio,
                                item.start,
                                item.duration,
                                item.recordDuration,
                                userAnswers[currentIndex].highUserAnswerItem
                            )!!
                        )
                    } else {
                        userAnswers.add(
                            UserAnswerCacheItem(
                                result,
                                AnswerCacheConverter.Companion.mergeUserAnswer(
                                    item.text,
                                    result,
                                    item.id,
                                    item.textForEngine,
                                    "",
                                    (workData as MakeSentenceEntity).audio,
                                    item.start,
                                    item.duration,
                                    item.recordDuration,
                                    null
                                )!!
                            )
                        )
                    }
                    recordResult.value = WorkDataRecordResult(score, result)

                    // Saved right after the result, so the cached userAnswers already includes
                    // this recording.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            MakeSenCacheEntity(
                                workDataIndex.value!!,
                                0,
                                tickElapsed(),
                                1,
                                true,
                                userAnswers
                            )
                        )
                    )

                    // When mode.handleScore is false, the score sounds and playback are skipped
                    // and the next item loads after delayMillis.
                    if (mode.handleScore(score)) {
                        // 按分数播放通过或未通过的提示音。
                        val playDelay = if (options.value!!.isAnswered()) 0L else delayMillis
                        // The wait is 0 ms when isAnswered is true and delayMillis otherwise.
                        handler.postDelayed({
                            // The cutoff is fixed: 60 plays the pass sound and 59 the not-pass
                            // sound, and both then play back the recording.
                            if (score > 59) {
                                playSound(R.raw.repository_hw_pass)
                            } else {
                                playSound(R.raw.repository_hw_not_pass)
                            }
                        }, playDelay)
                    } else {
                        handler.postDelayed({
                            locked.value = false
                            moveAnim.value = null
                            loadItem(true)
                        }, delayMillis)
                    }
                }

                override fun onVolumeChanged(volume: Float, level: Int) {
                    // Volume events send the third flag as false, whereas onStart set it to true.
                    recordStatus.value = WorkDataRecordStatus(level, volume, false)
                }

                override fun onError(errorMsg: String) {
                    statusText.value = errorMsg
                }
            })
    }

    /**
     * 重置录音相关状态。
     */
    private fun resetRecordState() {
        // Returns playback and record values to their initial states, except playProgress, which
        // goes to 0 instead of its initial -1.
        playing.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        playProgress.value = 0f
        recordProgress.value = -1f
    }

    /**
     * 开始当前句子的跟读分支。
     */
    private fun startItem(resume: Boolean) {
        val i: Int = workDataIndex.value!!
        dispatchEvent(
            Event(
                EventType.SAVE,
                MakeSenCacheEntity(
                    workDataIndex.value!!,
                    0,
                    tickElapsed(),
                    1,
                    true,
                    userAnswers
                )
            )
        )
        resetRecordState()
        // While locked, loadItem's progress save is skipped unless an advance unlocks first;
        // isAwaitingNext below lets onStart2 resume this phase.
        locked.value = true
        currentText.value = (workData as MakeSentenceEntity).content[i].text
        currentSample.value = (workData as MakeSentenceEntity).content[i].sample
        isAwaitingNext = true
        recordingNow.value = false
        if (!resume) return
        // Waits delayMillis when isAnswered is true and 4100 ms otherwise, then plays the sample
        // or, without retry support, the ding that starts recording.
        handler.postDelayed({
            if (mode.supportsRetry()) {
                playSampleAudio()
            } else {
                playSound(R.raw.repository_ding)
            }
        }, if (options.value!!.isAnswered()) delayMillis else 4100)
    }
}
