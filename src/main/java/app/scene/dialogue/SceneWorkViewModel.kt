package app.scene.dialogue

import androidx.lifecycle.MutableLiveData
import work.launcher.WorkLauncher
import app.event.Event
import app.engine.SpeechEngine
import app.media.AudioPlayer
import app.fragment.WorkMode
import app.draveto.switchmap.BaseWorkViewModel
import app.oral.span.AnswerCacheConverter
import app.oral.span.toSafeArrayList
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntityStep
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.SceneDialogueEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType
import java.util.Random

//跟读句子 专用ViewModel
class SceneWorkViewModel : BaseWorkViewModel<SceneDialogueEntity>() {
    private lateinit var sceneCacheResults: Array<WorkDataRecordResult?>//长度是content的长度

    private lateinit var userAnswerList: Array<UserAnswerCacheItem?>

    //实时答案 缓存 长度是content的长度 包含答案和评级结果等其他
    fun getUserAnswerArray(): Array<UserAnswerCacheItem?> {
        return userAnswerList
    }

    fun getUserAnswerList(): ArrayList<UserAnswerCacheItem> {
        return userAnswerList.toSafeArrayList() as ArrayList<UserAnswerCacheItem>
    }

    val workDataIndex = MutableLiveData(0)

    val recordResultList: ArrayList<WorkDataRecordResult>
        get() = sceneCacheResults.toSafeArrayList() as ArrayList<WorkDataRecordResult>

    private var currentIndex = 0

    val audioPlaying = MutableLiveData(false)//是否播放中  默认false
    val replayEnabled = MutableLiveData(false)//是否可回放   默认false
    val audioProgress = MutableLiveData(-1f)//[原音]播放进度 0~100.0 默认-1

    val recordProgress = MutableLiveData(-1f)//[录音]进度 0~100.0 默认-1
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()//录音状态
    val recordResult = MutableLiveData<WorkDataRecordResult>()//识别结果

    val backEnabled = MutableLiveData(false)

    lateinit var currentDataEntity: ReadSentenceItem
        private set

    val sceneText = MutableLiveData("")

    val nextEnabled = MutableLiveData(false)//是否继续当前进度

    var randomBranch: Int = 0
    var randomStep: Int = 1


    fun randomizeBranch() {
        val random = Random()
        // randomBranch is 0..4. From 2 upward randomStep is below it, so branch 3 gives 0..2; for
        // 0 or 1 it is 2..4.
        randomBranch = random.nextInt(5)//0~4
        if (randomBranch >= 2) {
            randomStep = random.nextInt(randomBranch)
        } else {
            randomStep = random.nextInt(3) + 2
        }
    }

    var currentStep = MutableLiveData(0)//当前步骤(1、2、3 依次推进，10000 为全部完成)
    val isIndexEven: Boolean// 当前下标是否为偶数
        get() = workDataIndex.value!! % 2 == 0

    private var finished = false
    val isFinished: Boolean
        get() = finished

    //重置播放和录音状态
    private fun resetState() {
        audioPlaying.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        audioProgress.value = -1f
        recordProgress.value = -1f
    }

    //切换到下一句（isNext 为 false 时处理当前句）
    fun advance(isNext: Boolean) {
        // Reaching the last sentence with isNext ends the current pass instead of moving on. Step
        // 1 becomes 2, step 2 becomes 3, and any other step saves everything as done. The index
        // stays on the last sentence and no audio starts from here.
        if (isNext && workDataIndex.value!! >= data!!.content.size - 1) {
            finished = true
            if (currentStep.value == 1) {
                currentStep.value = 2//进入下一步骤
            } else if (currentStep.value == 2) {
                currentStep.value = 3//进入下一步骤
            } else {
                saveProgress()//全部完成
            }
            return
        }
        if (isNext && workDataIndex.value!! < data!!.content.size - 1) {
            workDataIndex.value = workDataIndex.value!! + 1
        }
        currentIndex = workDataIndex.value!!
        // An index out of range leaves the previous sentence in place.
        if (currentIndex in 0 until data!!.content.size) {
            currentDataEntity = data!!.content[currentIndex]
        }
        if (currentStep.value == 1) {
            playSentenceAudio()//播放当前句原音
        } else if (currentStep.value == 2) {
            // In step 2 even-indexed sentences play the original and odd-indexed ones are for the
            // user to read; step 3 swaps the roles. With five sentences, step 2 records indices 1
            // and 3, and step 3 records 0, 2 and 4.
            if (isIndexEven) {
                playSentenceAudio()//播放原音
            } else {
                // A sentence that already holds a best answer is skipped by recursing into
                // advance(true); the recursion depth is bounded by the number of sentences left.
                if (userAnswerList[currentIndex] != null && userAnswerList[currentIndex]!!.highUserAnswerItem != null) {
                    advance(true)//直接播放下一句
                } else {
                    // Recording does not start here; it starts from the ding's onFinish callback.
                    playSound(R.raw.repository_ding)
                }
            }
        } else if (currentStep.value == 3) {
            if (!isIndexEven) {
                playSentenceAudio()//播放原音
            } else {
                if (userAnswerList[currentIndex] != null && userAnswerList[currentIndex]!!.highUserAnswerItem != null) {
                    advance(true)//直接播放下一句
                } else {
                    playSound(R.raw.repository_ding)
                }
            }
        }
    }

    override fun resetRound() {
        super.resetRound()
        // Pending delayed advance calls are dropped so none fires after the round is reset.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetState()
    }

    override fun onDataLoaded(data: SceneDialogueEntity) {
        currentStep.value = data.currentStep    //进度
        mode = WorkMode.defaultMode()
        sceneText.value = data.sceneText    //场景
        setElapsedSeconds(data.workInfo.answerTime)  //计时
        workDataTitle.value = data.workInfo.name//标题
        // progressIndex is zero-based and the shown count one-based, so index 2 of 8 shows 3 of 8.
        progress.value = WorkDataProgress(data.progressIndex + 1, data.content.size, data.workInfo.doCount, data.workInfo.allCount)//进度
        loading.value = data.workInfo.canBack //返回按钮
        userAnswerList = arrayOfNulls(data!!.content.size)
        sceneCacheResults = arrayOfNulls(data!!.content.size)
        // Only entries with a lastAnswer are restored; the rest stay null. Without saved progress,
        // currentDataEntity stays unset until advance(false) assigns it at index 0.
        if (!data.finish.isEmpty()) {//存在已完成进度
            for (i in data.finish.indices) {
                if (data.finish[i] != null && data.finish[i].lastAnswer != null) {
                    userAnswerList[i] = data.finish[i]
                    sceneCacheResults[i] =
                        WorkDataRecordResult(data.finish[i].lastAnswer!!.score, data.finish[i].lastAnswer!!)
                }
            }
            workDataIndex.value = data.progressIndex//标注下句
            currentIndex = workDataIndex.value!!
            currentDataEntity = data!!.content[currentIndex]
        }
        // A saved step of 10000 means everything was already done, so the answer is emitted at
        // once and nextEnabled stays false, which keeps onStart2 from replaying.
        if (currentStep.value == 10000) {
            answerEvent.value = UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractHighUserAnswers(getUserAnswerList())
            )
        } else {
            nextEnabled.value = currentStep.value == 2 || currentStep.value == 3 || currentStep.value == 1
        }
        canSkip.value = false
        setChinese(false)

        randomizeBranch()
    }

    private fun playSound(resId: Int) {
        val audioPlayer = WorkLauncher.audioPlayer
        audioPlayer.playResource(resId, PlayType.OTHER, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(progress: Float) {
            }

            override fun onError(errorMsg: String) {
            }

            override fun onFinish() {
                when (resId) {
                    // The ding is the cue to read, so recording begins only once it has finished
                    // playing.
                    R.raw.repository_ding -> {
                        testStartRecording()
                    }

                    R.raw.repository_hw_pass,
                    R.raw.repository_hw_not_pass -> {

                    }

                    R.raw.repository_hw_again_read -> {
                        // 提示音播完了 重置回放状态  播放该句
                        replayEnabled.value = false
                        playSentenceAudio()
                    }
                }
            }
        })
    }

    /**
     * 核心方法：播放当前句子的区间音频
     */
    private fun playSentenceAudio() {
        val path = data!!.audioPath
        // 调用 AudioPlayer 的区间播放 API
        WorkLauncher.audioPlayer.play(
            path,
            currentDataEntity.audioStart,
            currentDataEntity.audioDuration,
            PlayType.ORIGINAL,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    // 1. 播放开始回调
                    if (audioPlaying.value == false)
                        audioPlaying.value = true
                    // 2. 更新进度
                    audioProgress.value = progress
                }

                override fun onError(errorMsg: String) { // 播放出错
                    audioPlaying.value = false
                }

                override fun onFinish() {
                    // 3. 播放完成
                    audioProgress.value = 100f
                    // 4. 停止状态
                    audioPlaying.value = false
                    val cacheEntityStep = CacheEntityStep(
                        workDataIndex.value!!,
                        0,
                        tickElapsed(),
                        progress.value!!.currentCount,
                        currentStep.value!!,
                        getUserAnswerList()
                    )
                    dispatchEvent(Event(EventType.SAVE, cacheEntityStep))
                    // All three steps move on the same way after delayMillis; any other step value
                    // leaves the flow where it is.
                    when (currentStep.value) {
                        1 -> {
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    advance(true)
                                }
                            }, delayMillis)
                        }

                        2 -> {
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    advance(true)
                                }
                            }, delayMillis)
                        }

                        3 -> {
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    advance(true)
                                }
                            }, delayMillis)
                        }

                        else -> {
                        }
                    }
                }
            }
        )
    }

    //开始录音
    private fun testStartRecording() {
        WorkLauncher.recorder.startRecord(
            engineType,
            currentDataEntity.textForEngine,
            currentDataEntity.id,
            currentDataEntity.recordDuration.toLong(),
            object : SpeechEngine.EngineCallback {
                // No advance is scheduled on error, so the flow stays on this sentence.
                override fun onError(errorMsg: String) {
                    statusText.value = errorMsg
                    recordStatus.value = WorkDataRecordStatus(0, 0f, false)
                }

                override fun onRecordResult(code: Int, result: EngineRecordResult) {
                    val isAnswerText = AnswerCacheConverter.Companion.mergeUserAnswer(
                        currentDataEntity.text,
                        result,
                        currentDataEntity.id,
                        currentDataEntity.textForEngine,
                        currentDataEntity.translation,
                        data!!.audioPath,
                        currentDataEntity.audioStart,
                        currentDataEntity.audioDuration,
                        currentDataEntity.recordDuration,
                        null
                    )
                    // Stored at currentIndex, the sentence that was current when recording
                    // started, and saved before the delayed advance moves on.
                    getUserAnswerArray()[currentIndex] = UserAnswerCacheItem(result, isAnswerText!!)
                    val entityStep = CacheEntityStep(
                        workDataIndex.value!!,
                        0,
                        tickElapsed(),
                        progress.value!!.currentCount,
                        currentStep.value!!,
                        getUserAnswerList()
                    )
                    dispatchEvent(Event(EventType.SAVE, entityStep))
                    recordStatus.value = WorkDataRecordStatus(0, 100.0f, false)
                    recordResult.value = WorkDataRecordResult(code, result)
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            advance(true)
                        }
                    }, delayMillis)
                }

                override fun onStart() {
                    recordStatus.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(id: String, audioUrl: String?, offlineResultUrl: String?, extra: String?) {
                    // The engine reports upload URLs later and by answer id, so every cached item
                    // is searched. The scan stops at the first best answer with that id, while
                    // every lastAnswer match up to that point is patched.
                    for (i in getUserAnswerArray().indices) {
                        if (getUserAnswerArray()[i]?.lastAnswer != null && getUserAnswerArray()[i]?.lastAnswer!!.id == id) {
                            getUserAnswerArray()[i]?.lastAnswer!!.audioUrl = audioUrl
                            getUserAnswerArray()[i]?.lastAnswer!!.offlineResultUrl = offlineResultUrl
                        }
                        if (getUserAnswerArray()[i]?.highUserAnswerItem != null && getUserAnswerArray()[i]?.highUserAnswerItem!!.answer.id == id) {
                            getUserAnswerArray()[i]?.highUserAnswerItem!!.answer.audioUrl = audioUrl
                            getUserAnswerArray()[i]?.highUserAnswerItem!!.answer.offlineResultUrl = offlineResultUrl
                            break
                        }
                    }
                    val cacheEntityStep = CacheEntityStep(
                        workDataIndex.value!!,
                        0,
                        tickElapsed(),
                        progress.value!!.currentCount,
                        currentStep.value!!,
                        getUserAnswerList()
                    )
                    dispatchEvent(Event(EventType.SAVE, cacheEntityStep))
                }

                override fun onVolumeChanged(volume: Float, second: Int) {
                    recordStatus.value = WorkDataRecordStatus(second, volume, false)
                }
            })
    }

    fun togglePlayback() {
        // 如果录音正在进行，停止录音
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
            return // 录音停止后直接返回，不执行播放逻辑
        }
        if (WorkLauncher.audioPlayer.isPlaying()) {
            // Only a clip that is mid-play can be cut short; -1 (not started) and 100 (finished)
            // fall through and nothing happens. Cutting it goes straight to the ding and so to
            // recording.
            if (audioProgress.value!! > 0f && audioProgress.value!! < 100f) {
                WorkLauncher.audioPlayer.stop()
                audioProgress.value = 0f
                audioPlaying.value = false
                playSound(R.raw.repository_ding)
                return
            }
        }
    }

    override fun onReset() {
        hintVisible.value = true
    }

    override fun onRoundEnd() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractUserAnswerItems(userAnswerList.toSafeArrayList()) as List<UserAnswerItem>
                )
            )
        )
    }

    fun saveProgress() {
        // 10000 marks the whole work as done; index 0 and this step are saved so that a reload
        // takes the answer branch in onDataLoaded.
        currentStep.value = 10000
        workDataIndex.value = 0
        val cacheEntityStep = CacheEntityStep(
            workDataIndex.value!!,
            0,
            tickElapsed(),
            progress.value!!.currentCount,
            currentStep.value!!,
            getUserAnswerList()
        )//保存进度
        dispatchEvent(Event(EventType.SAVE, cacheEntityStep))


        // When paused, the answers go out through onRoundEnd with every item; otherwise
        // answerEvent carries only the best answer per sentence.
        if (options.value != null && options.value!!.isPaused()) {
            onRoundEnd()
        } else {// 发送答案
            answerEvent.value = UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractHighUserAnswers(getUserAnswerList())
            )
        }
    }

    override fun onStart2() {
        super.onStart2()
        //可以继续时，重新处理当前句
        if (nextEnabled.value!!) {
            // advance(false) replays the current sentence under the current step without moving
            // the index.
            advance(false)
        }
    }

    override fun onFinish2() {
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractUserAnswerItems(userAnswerList.toSafeArrayList()) as List<UserAnswerItem>
                )
            )
        )
    }

    fun noOp() {}
}
