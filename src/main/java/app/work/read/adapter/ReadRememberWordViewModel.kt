/*
 * Runs a read-and-record word exercise. Each word is played as original audio or a prompt tone,
 * then recorded and scored by the speech engine. The score decides whether the learner hears a
 * pass or fail tone, their own recording, and a retry. The steps are chained by playback callbacks
 * and by playSound, where the id of the finished sound picks the next step. stateModeLiveData
 * gates the chain: 0 lets it continue, and 1, set by resetWordState, halts refreshWordState and
 * the steps after playback. Answers live in userAnswers in word order, and each change is
 * persisted by dispatching a SAVE event with a CacheEntity. Once the last word has an attempt, the
 * round is counted and attempts are cleared, or the work is submitted when the round count is
 * reached.
 */
package app.work.read.adapter

import androidx.lifecycle.MutableLiveData
import work.launcher.WorkLauncher
import app.event.Event
import app.engine.SpeechEngine.EngineCallback
import app.media.AudioPlayer.PlaybackCallback
import app.fragment.ModeState
import app.draveto.switchmap.BaseWorkViewModel
import app.oral.span.AnswerCacheConverter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadRememberWordEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.WordItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType

/**
 * progress, workData, mode, handler, options, statusText and the other members used without a
 * declaration here come from BaseWorkViewModel. onStart2 is the step that presents the current
 * word.
 */
class ReadRememberWordViewModel : BaseWorkViewModel<ReadRememberWordEntity>() {

    //Data LiveData
    val indexLiveData = MutableLiveData(0)
    /**
     * Copy of indexLiveData set in refreshWordState and onDataLoaded. The recording and playback
     * callbacks index userAnswers with it, so it must match the word held in currentWord.
     */
    private var currentIndex = 0
    /**
     * Set from the content size in onDataLoaded. The finished-round checks compare
     * userAnswers.size against it.
     */
    private var wordCount = 0
    /**
     * lateinit: any playback or recording that runs before refreshWordState or onDataLoaded
     * assigns it throws.
     */
    private lateinit var currentWord: WordItem
    val originalPlayingLiveData = MutableLiveData(false)      //原音播放状态
    val retryNeededLiveData = MutableLiveData(false)         //是否需要查看再次在读的提示
    /**
     * -1 means not played yet for this word, 0 means stopped and 100 means finished. The toggle
     * methods treat only values strictly between 0 and 100 as playing now, and the same scale
     * applies to recordProgressLiveData.
     */
    val originalProgressLiveData = MutableLiveData(-1f)      //原音播放进度
    val recordProgressLiveData = MutableLiveData(-1f)        //录音回放进度
    val recordStatusLiveData = MutableLiveData<WorkDataRecordStatus>()     //录音状态与音量
    val recordResultLiveData = MutableLiveData<WorkDataRecordResult>()         //录音的评测结果
    val completedLiveData = MutableLiveData(false)           //一轮单词完成
    /**
     * One entry per word, in word order. lastAnswer is the attempt in the current round and is
     * cleared by saveProgress. highUserAnswerItem is carried across attempts through
     * mergeUserAnswer.
     */
    private val userAnswers = ArrayList<UserAnswerCacheItem>()//每个单词的作答缓存
    val pausedFlag = MutableLiveData(false)
    val backAllowed = MutableLiveData(false)
    private val exitFlag = MutableLiveData(false)
    val marked = MutableLiveData(false)              //标记状态
    /**
     * 0 lets the audio chain continue on its own. 1 marks the word as done: refreshWordState does
     * nothing and playOriginalAudio and playRecordAudio stop after finishing. Any other value,
     * including null, is treated like 1 after a score arrives.
     */
    var stateModeLiveData: MutableLiveData<Int> = MutableLiveData(0) //当前单词学习的状态

    /**
     * 刷新当前单词；stateMode为1时不处理
     */
    private fun refreshWordState() {
        // enabled becomes true only once progress.currentCount has reached progress.totalCount.
        enabled.value = progress.value!!.currentCount >= progress.value!!.totalCount
        currentIndex = indexLiveData.value!!
        if (stateModeLiveData.value == null || stateModeLiveData.value != 1) {
            //未点击标记，则执行正常切换页面逻辑
            currentIndex = indexLiveData.value!!
            // An index outside content keeps the previous word in currentWord.
            if (currentIndex in workData!!.content.indices) {
                currentWord = workData!!.content[currentIndex]//切换单词
            }
            //所有单词都已作答
            if (userAnswers.size >= wordCount && (userAnswers.size < wordCount || userAnswers[wordCount - 1].lastAnswer != null)) {
                if (userAnswers.size >= wordCount) {
                    if (progress.value!!.currentCount >= progress.value!!.totalCount) {
                        submitWhenComplete()
                    } else {
                        //切换页面逻辑
                        saveProgress()
                        // saveProgress ends in resetWordState, which sets mode 1. Setting it back
                        // to 0 lets the nested onStart2 pass the guard. Because the attempts were
                        // just cleared, the check above then fails and word 0 is presented.
                        stateModeLiveData.value = 0
                        onStart2()
                    }
                }
                return
            }
            //如果刷新的时候，需要判断index是否需要+1更新
            if (indexLiveData.value!! != 0 || userAnswers.size != 0) {
                // Example: index 2 with 3 stored entries and entry 2 already attempted gives index
                // 3. With fewer entries than the index it also steps by one. With exactly as many
                // entries as the index it stays, because that word has not been recorded yet.
                when {
                    userAnswers.size < currentIndex -> indexLiveData.value = indexLiveData.value!! + 1
                    userAnswers.size > currentIndex && userAnswers[currentIndex].lastAnswer != null -> indexLiveData.value =
                        indexLiveData.value!! + 1
                }
                currentIndex = indexLiveData.value!!
                // Throws if the advanced index runs past the end of content.
                currentWord = workData!!.content[currentIndex]//切换单词
            }
            //播放原音或提示音
            if (mode.supportsRetry()) {
                playOriginalAudio()
            } else {
                playSound(R.raw.repository_ding)
            }
        }
    }


    /**
     * Restores a saved session: timing, title, progress, earlier answers and their scores.
     */
    override fun onDataLoaded(data: ReadRememberWordEntity) {
        //数据设置
        elapsedSeconds = data.workInfo.answerTime
        wordCount = data.content.size
        workDataTitle.value = data.workInfo.name
        progress.value = WorkDataProgress(
            data.progressIndex + 1,
            data.content.size,
            data.workInfo.doCount,
            data.workInfo.allCount
        )
        loading.value = data.workInfo.canBack
        // Only entries that have a lastAnswer add a result to recordResults.
        if (data.finish.isNotEmpty()) {
            userAnswers.addAll(data.finish)
            indexLiveData.value = data.progressIndex
            data.finish.forEach { item ->
                item.lastAnswer?.let { recordResults.add(WorkDataRecordResult(it.score, it)) }
            }
            currentIndex = indexLiveData.value!!
            // Reads from workData rather than data, so workData must already be set here or the !!
            // throws.
            currentWord = workData!!.content[currentIndex]
            //已全部做完则直接给出答案
            if (data.finish.size >= wordCount && userAnswers.size >= wordCount && userAnswers[wordCount - 1].lastAnswer != null && progress.value!!.currentCount >= progress.value!!.totalCount) {
                answerEvent.value = UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            }
        }
        //不存在跳过功能的开启
        canSkip.value = false
        setChinese(false)
    }


    /**
     * 进入标记状态并切换标记
     */
    fun resetWordState() {
        stateModeLiveData.value = 1
        marked.value = !marked.value!!
        enabled.value = progress.value!!.currentCount >= progress.value!!.totalCount
    }


    /**
     * exitFlag is set only after the base pause logic runs.
     */
    public override fun onPause2() {
        super.onPause2()
        exitFlag.value = true
    }

    /**
     * 提交作业
     */
    override fun onRoundEnd() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            )
        )
    }

    /**
     * Same payload as onRoundEnd, but sent as a BACK event.
     */
    override fun onFinish2() {
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
                )
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        pausedFlag.value = true
    }

    /**
     * 页面可以播放语音
     */
    override fun canPlay(): Boolean {
        // Whether audio may play follows backAllowed, which starts false. The !! relies on it
        // never holding null.
        return backAllowed.value!!
    }

    /**
     * 播放当前单词的原始音频，并处理播放进度和播放完成的UI更新
     */
    private fun playOriginalAudio() {
        // Plays only the clip audioStart..audioDuration of the word's audioUrl.
        WorkLauncher.audioPlayer.play(
            currentWord.audioUrl,
            currentWord.audioStart,
            currentWord.audioDuration,
            PlayType.ORIGINAL,
            object : PlaybackCallback {
                override fun onProgress(percent: Float) {
                    // The first progress tick marks the original as playing, without setting it
                    // again on every tick.
                    if (originalPlayingLiveData.value == false) {
                        originalPlayingLiveData.value = true
                    }
                    originalProgressLiveData.value = percent
                }

                override fun onFinish() {
                    originalProgressLiveData.value = 100f
                    originalPlayingLiveData.value = false
                    // Only mode 0 continues to the tone and then to recording, so a word that is
                    // done stops here.
                    if (stateModeLiveData.value != null && stateModeLiveData.value == 0) {
                        playSound(R.raw.repository_ding)
                    }
                }

                // An error only clears the playing flag; the chain does not move on.
                override fun onError(errorMsg: String) {
                    originalPlayingLiveData.value = false
                }
            })
    }

    /**
     * 播放当前单词已录制的音频，并处理播放进度和播放完成后的操作
     */
    private fun playRecordAudio() {
        // Plays the current word's last attempt. lastAnswer must be non-null here, so this runs
        // only after a recording for currentIndex.
        WorkLauncher.audioPlayer.playUrl(
            userAnswers[currentIndex].lastAnswer!!.recordPath,
            PlayType.RECORD,
            object : PlaybackCallback {
                override fun onProgress(percent: Float) {
                    recordProgressLiveData.value = percent
                }

                override fun onFinish() {
                    recordProgressLiveData.value = 100f
                    if (stateModeLiveData.value != null && stateModeLiveData.value == 0) {
                        // Below the pass score the retry flag and retry prompt start. That
                        // prompt's finish replays the original, then the tone, then recording
                        // again. Otherwise the word is marked done.
                        if (mode.isBelowPass(
                                userAnswers[currentIndex].lastAnswer!!.score
                            )
                        ) {
                            retryNeededLiveData.value = true
                            playSound(R.raw.repository_hw_again_read)
                        } else {
                            resetWordState()
                        }
                    }
                }

                // A playback error is handled as a finish, so the score branch still runs.
                override fun onError(errorMsg: String) { onFinish() }
            })
    }

    /**
     * 播放提示音，并在播放完成后进入下一步
     */
    private fun playSound(resId: Int) {
        // The finished resource picks the next step. The tone enables auto-next and records. The
        // pass or not-pass tone plays back the learner's recording. The retry prompt replays the
        // original. Any other id, and any error, ends the chain.
        WorkLauncher.audioPlayer.playResource(
            resId,
            PlayType.OTHER,
            object : PlaybackCallback {
                override fun onProgress(percent: Float) {}
                override fun onFinish() {
                    if (resId == R.raw.repository_ding) {
                        setAutoNext(true)
                        startRecording()
                    } else if (resId == R.raw.repository_hw_pass || resId == R.raw.repository_hw_not_pass) {
                        playRecordAudio()
                    } else if (resId == R.raw.repository_hw_again_read) {
                        retryNeededLiveData.value = false //再来一遍复位
                        playOriginalAudio()
                    }
                }

                override fun onError(errorMsg: String) {}
            })
    }

    /**
     * 根据当前播放状态，切换原声音频的播放或停止
     */
    fun toggleOriginalPlayback() {
        // Any active recording is stopped first.
        if (WorkLauncher.recorder.isReady) WorkLauncher.recorder.stopRecord()
        if (WorkLauncher.audioPlayer.isPlaying()) {
            // A value strictly between 0 and 100 means the original is mid-play, so this tap stops
            // it. Anything else playing, such as the recording or a tone, is stopped and the
            // original starts over.
            if (originalProgressLiveData.value!! > 0 && originalProgressLiveData.value!! < 100) {
                WorkLauncher.audioPlayer.stop()
                originalProgressLiveData.value = 0f
            } else {
                recordProgressLiveData.value = 0f
                WorkLauncher.audioPlayer.stop()
                playOriginalAudio()
            }
        } else {
            playOriginalAudio()
        }
    }

    /**
     * 切换录音的播放或停止
     */
    fun toggleRecordPlayback() {
        if (WorkLauncher.recorder.isReady) WorkLauncher.recorder.stopRecord()
        // Mirror of toggleOriginalPlayback: an original mid-play is swapped for the recording,
        // while any other audio playing is stopped and nothing new starts.
        if (WorkLauncher.audioPlayer.isPlaying()) {
            if (originalProgressLiveData.value!! > 0 && originalProgressLiveData.value!! < 100) {
                originalProgressLiveData.value = 0f
                WorkLauncher.audioPlayer.stop()
                playRecordAudio()
            } else {
                WorkLauncher.audioPlayer.stop()
                recordProgressLiveData.value = 0f
            }
        } else {
            playRecordAudio()
        }
    }

    /**
     * 录音中则停止录音；否则停止正在进行的播放，播放提示音后重新录音
     */
    fun toggleRecording() {
        // A ready recorder is stopped, which ends the current take.
        if (WorkLauncher.recorder.isReady) {
            WorkLauncher.recorder.stopRecord()
        } else if (WorkLauncher.audioPlayer.isPlaying()) {
            if (originalProgressLiveData.value!! > 0 && originalProgressLiveData.value!! < 100) {
                WorkLauncher.audioPlayer.stop()
                originalProgressLiveData.value = 0f
                originalPlayingLiveData.value = false
                // Returns so the recording check below does not also stop the player and play the
                // tone a second time.
                playSound(R.raw.repository_ding)
                return
            }
            // If the player is busy with neither mid-play original nor mid-play recording, such as
            // a tone or a bar at 0 or 100, the tap does nothing.
            if (recordProgressLiveData.value!! > 0 && recordProgressLiveData.value!! < 100) {
                WorkLauncher.audioPlayer.stop()
                recordProgressLiveData.value = 0f
                playSound(R.raw.repository_ding)
            }
        } else {
            playSound(R.raw.repository_ding)
        }
    }

    /**
     * 开始单词的语音评测录制，并处理录制过程中 音波变化的回调和最终结果的处理
     */
    private fun startRecording() {
        // Starts a scored recording of textForEngine for this word id, limited by recordDuration.
        // The callbacks feed the recording indicator, the stored answers and the next step.
        WorkLauncher.recorder.startRecord(
            engineType,
            currentWord.textForEngine,
            currentWord.id,
            currentWord.recordDuration.toLong(),
            object : EngineCallback {
                override fun onStart() {
                    recordStatusLiveData.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(
                    wordId: String,
                    audioUrl: String?,
                    offlineResultUrl: String?,
                    extra: String?
                ) {
                    // Copies the engine's audioUrl and offlineResultUrl into every entry whose
                    // attempt or best answer has this wordId.
                    for (i in userAnswers.indices) {
                        if (userAnswers[i].lastAnswer != null && userAnswers[i].lastAnswer!!.id == wordId) {
                            userAnswers[i].lastAnswer!!.audioUrl = audioUrl
                            userAnswers[i].lastAnswer!!.offlineResultUrl = offlineResultUrl
                        }
                        if (userAnswers[i].highUserAnswerItem != null && userAnswers[i].highUserAnswerItem!!.answer.id == wordId) {
                            userAnswers[i].highUserAnswerItem!!.answer.audioUrl = audioUrl
                            userAnswers[i].highUserAnswerItem!!.answer.offlineResultUrl =
                                offlineResultUrl
                            // Stops at the first best-answer match. Attempt matches in entries
                            // before it have all been updated.
                            break
                        }
                    }
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            CacheEntity(
                                indexLiveData.value!!,
                                0,
                                tickElapsed(),
                                progress.value!!.currentCount,
                                userAnswers
                            )
                        )
                    )
                }

                override fun onRecordResult(score: Int, result: EngineRecordResult) {
                    setAutoNext(false)
                    // An existing entry is replaced, merging with its previous best, when the
                    // current word is the last entry or the list is full. Example: with 3 entries,
                    // index 2 replaces, index 3 appends and index 5 fails the check below.
                    if (userAnswers.size - 1 == currentIndex || userAnswers.size == wordCount) {
                        val highUserAnswerItem = AnswerCacheConverter.Companion.mergeUserAnswer(
                            currentWord.text,
                            result,
                            currentWord.id,
                            currentWord.textForEngine,
                            currentWord.translation,
                            currentWord.audioUrl,
                            currentWord.audioStart,
                            currentWord.audioDuration,
                            currentWord.recordDuration,
                            userAnswers[currentIndex].highUserAnswerItem
                        )
                        userAnswers[currentIndex] =
                            UserAnswerCacheItem(result, highUserAnswerItem!!)
                    } else {
                        if (userAnswers.size != currentIndex) {
                            // The attempt is dropped with no save and no next step.
                            statusText.value = "cleanAnswer"
                            return
                        }
                        val highUserAnswerItem = AnswerCacheConverter.Companion.mergeUserAnswer(
                            currentWord.text,
                            result,
                            currentWord.id,
                            currentWord.textForEngine,
                            currentWord.translation,
                            currentWord.audioUrl,
                            currentWord.audioStart,
                            currentWord.audioDuration,
                            currentWord.recordDuration,
                            null
                        )
                        userAnswers.add(UserAnswerCacheItem(result, highUserAnswerItem!!))
                    }
                    recordStatusLiveData.value = WorkDataRecordStatus(0, 100f, false)
                    recordResultLiveData.value = WorkDataRecordResult(score, result)
                    //保存当前进度
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            CacheEntity(
                                indexLiveData.value!!,
                                0,
                                tickElapsed(),
                                progress.value!!.currentCount,
                                userAnswers
                            )
                        )
                    )
                    // Mode 1 or any unknown value marks the word done after delayMillis.
                    when (stateModeLiveData.value) {
                        1 -> {
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    resetWordState()
                                }
                            }, delayMillis)
                        }
                        0 -> {
                            // When mode.handleScore accepts the score, a score above 59 plays the
                            // pass tone and a lower one the not-pass tone; either then plays back
                            // the recording. The delay is 0 once options reports isAnswered.
                            if (mode.handleScore(score)) {
                                handler.postDelayed(object : Runnable {
                                    override fun run() {
                                        if (score > 59) playSound(R.raw.repository_hw_pass) else playSound(
                                            R.raw.repository_hw_not_pass
                                        )
                                    }
                                }, if ((options.value as ModeState).isAnswered) 0L else delayMillis)
                                // Returning here keeps the word from being marked done while its
                                // playback is still pending.
                                return
                            }

                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    resetWordState()
                                }
                            }, delayMillis)
                        }
                        else -> {
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    resetWordState()
                                }
                            }, delayMillis)
                        }
                    }
                }

                override fun onVolumeChanged(volume: Float, level: Int) {
                    recordStatusLiveData.value = WorkDataRecordStatus(level, volume, false)
                }

                // Auto-next is turned off and the indicator reset. No retry is scheduled, so the
                // learner must start the next take by hand.
                override fun onError(errorMsg: String) {
                    setAutoNext(false)
                    statusText.value = errorMsg
                    recordStatusLiveData.value =
                        WorkDataRecordStatus(0, 0f, false)
                }
            })
    }

    /**
     * 所有单词完成后提交作业或给出最终答案
     */
    fun submitWhenComplete() {
        // The index is reset before either route. SUBMIT is sent only when options reports
        // isPaused; otherwise, including when options is null, answerEvent shows the answers.
        indexLiveData.value = 0
        if ((options.value as ModeState?)?.isPaused == true) {
            onRoundEnd()
        } else {
            answerEvent.value = UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers)
            )
        }
    }

    /**
     * 保存当前进度，包括用户的答案和当前单词的状态，触发 SAVE 事件并进入下一个单词的学习流程
     */
    fun saveProgress() {
        // Mutates the object inside progress instead of assigning a new value, so this line alone
        // does not notify progress observers.
        progress.value!!.currentCount = progress.value!!.currentCount + 1
        // Clearing every attempt makes the next round start with no word answered.
        // highUserAnswerItem is kept.
        for (i in userAnswers.indices) userAnswers[i].lastAnswer = null    //清空试读记录
        // The first SAVE stores the index the round ended on, and the second one below stores the
        // reset index 0.
        dispatchEvent(
            Event(
                EventType.SAVE,
                CacheEntity(
                    indexLiveData.value!!, 0,
                    tickElapsed(),
                    progress.value!!.currentCount, userAnswers
                )
            )
        )
        indexLiveData.value = 0
        dispatchEvent(
            Event(
                EventType.SAVE,
                CacheEntity(
                    indexLiveData.value!!, 0,
                    tickElapsed(),
                    progress.value!!.currentCount, userAnswers
                )
            )
        )
        // postValue delivers on the main thread later, after this method returns.
        completedLiveData.postValue(true)
        // Leaves mode 1. refreshWordState sets it back to 0 before presenting the next round.
        resetWordState()
    }

    /**
     * 释放与音频播放器和录音器相关的资源，停止所有播放和录制操作
     */
    fun releaseAudio() {
        // Pending delayed steps, such as the pass tone or resetWordState, are dropped so they
        // cannot run after the player is released.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.release()
        WorkLauncher.recorder.cancel()
        resetPlayback(true)
    }

    /**
     * 复位播放状态，包括录音状态和进度，准备进入下一个单词的学习流程
     */
    private fun resetPlayback(isNext: Boolean) {
        // isNext true returns both bars to -1, the not-played state. false rewinds only bars that
        // were already played to 0, so -1 stays distinct.
        originalPlayingLiveData.value = false
        recordStatusLiveData.value = WorkDataRecordStatus(0, 0f, false)
        if (isNext) {
            originalProgressLiveData.value = -1f
            recordProgressLiveData.value = -1f
        } else {
            if (originalProgressLiveData.value!! >= 0) originalProgressLiveData.value = 0f
            if (recordProgressLiveData.value!! >= 0) recordProgressLiveData.value = 0f
        }
    }

    /**
     * 停止播放与录音并复位播放状态
     */
    override fun resetRound() {
        // Same cleanup as releaseAudio, but the player is only stopped, not released, and played
        // bars rewind to 0.
        super.resetRound()
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetPlayback(false)
    }

    /**
     * 刷新当前单词
     */
    public override fun onStart2() {
        super.onStart2()
        // Presents the current word once the base start logic has run.
        refreshWordState()
    }

    override fun onReset() {
        // Resetting only shows the hint; the answers and index are left as they are.
        hintVisible.value = true
    }
}
