/*
 * Runs a speaking exercise in which each question is answered by recording speech that a speech
 * engine scores. Loading fills two arrays, indexed by question position, with cached answers and
 * results, picks the question to resume on, and then either submits at once or publishes hint,
 * content and questions to LiveData. toggleRecord plays a ding whose finish starts evaluation.
 * Each engine result is merged into the answer cache and saved through a SAVE event, and a pass or
 * fail cue follows after a delay. onDataLoaded must run first, because the lateinit arrays and
 * currentDataEntity are set only there or through setCurrentIndex.
 */
package app.dorvetor

import androidx.lifecycle.MutableLiveData
import app.engine.SpeechEngine
import app.event.Event
import app.media.AudioPlayer
import app.oral.span.AnswerCacheConverter
import app.oral.span.toSafeArrayList
import app.draveto.switchmap.BaseWorkViewModel
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.DorveTorAnswer
import com.lanvifen.draveto.model.DorveTorAnswerCacheItem
import com.lanvifen.draveto.model.DorveTorCacheEntity
import com.lanvifen.draveto.model.DorveTorEntity
import com.lanvifen.draveto.model.DorveTorQuestionItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType
import work.launcher.WorkLauncher

class DorveTorViewModel : BaseWorkViewModel<DorveTorEntity>() {

    // ===== 基础数据 =====
    private lateinit var currentDataEntity: DorveTorQuestionItem
    /**
     * Question position that recording, playback and saving write to. setCurrentIndex keeps it
     * equal to index.value, and loading may first copy a resumed position into it.
     */
    private var currentIndex = 0

    // ===== 状态标记 =====
    private var allAnsweredOnLoad = false
    /**
     * allAnsweredOnLoad is set only while loading a non-empty cache with no empty slot.
     * allAnswered is recomputed after loading and after each scored recording.
     */
    private var allAnswered = false

    // ===== 业务数据 =====
    private lateinit var userAnswerList: Array<DorveTorAnswerCacheItem?>
    /**
     * Holds one slot per question, like userAnswerList. It is written only while loading, from
     * cached entries.
     */
    private lateinit var replyCacheResults: Array<WorkDataRecordResult?>

    // ===== 显示状态 =====
    val index = MutableLiveData(0)
    val hint2 = MutableLiveData("")
    val content2 = MutableLiveData("")
    val questions2 = MutableLiveData<ArrayList<DorveTorQuestionItem>>()
    /**
     * Starts at -1 before any playback. It is set to 0 on stop or reset, to the player's fraction
     * while playing, and to 100 on finish.
     */
    val playProgress = MutableLiveData(-1f)
    val recordStatus = MutableLiveData<WorkDataRecordStatus?>()
    val recordResult = MutableLiveData<WorkDataRecordResult?>()
    val active2 = MutableLiveData(true)

    // ===== 用户操作 =====
    fun togglePlayback() {
        // One control with two actions: if the player is busy it stops and zeroes progress,
        // otherwise it plays back the stored recording of the current question.
        if (WorkLauncher.audioPlayer.isPlaying()) {
            WorkLauncher.audioPlayer.stop()
            playProgress.setValue(0f)
        } else {
            playRecord()
        }
    }

    fun toggleRecord() {
        // If the recorder reports ready, the press ends the recording. Otherwise playback is
        // stopped first, and recording begins only when the ding finishes, as wired in playSound.
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
        } else {
            // 停止播放
            if (WorkLauncher.audioPlayer.isPlaying()) {
                WorkLauncher.audioPlayer.stop()
                playProgress.setValue(0f)
            }
            // 播放提示音，然后开始录音
            playSound(R.raw.repository_ding)
        }
    }

    // ===== 结果数据访问 =====
    fun getReplyCacheResults(): ArrayList<WorkDataRecordResult?> {
        return replyCacheResults.toSafeArrayList()
    }

    fun getAnswerCacheList(): ArrayList<DorveTorAnswerCacheItem?> {
        return userAnswerList.toSafeArrayList()
    }

    /**
     * Returns the backing array itself, not a list, so writes through it change the cache that
     * saving and submitting read.
     */
    fun getUserAnswerArray(): Array<DorveTorAnswerCacheItem?> {
        return userAnswerList
    }

    // ===== 数据加载 =====
    override fun onDataLoaded(data: DorveTorEntity) {
        workDataTitle.value = data.workInfo.name
        setElapsedSeconds(data.workInfo.answerTime)
        // Progress counts from one: a progressIndex of 0 is shown as question 1 of the question
        // count.
        progress.value = WorkDataProgress(
            data.progressIndex + 1,
            data.content.questions.size,
            data.workInfo.doCount,
            data.workInfo.allCount
        )
        loading.value = data.workInfo.canBack

        // Both arrays are sized by the question count, so cache entry i lines up with question i.
        // The cached finish list must not be longer than the question list.
        userAnswerList = arrayOfNulls<DorveTorAnswerCacheItem?>(
            (data.content.questions.size)
        )
        replyCacheResults = arrayOfNulls<WorkDataRecordResult?>(
            (data.content.questions.size)
        )

        if (!data.finish.isEmpty()) {
            val answerCacheItems = data.finish
            // Only entries with a last answer are restored. Such an entry must carry a
            // highUserAnswerItem with an answer, because the restored result takes its score and
            // answer from there.
            for (i in answerCacheItems.indices) {
                if (answerCacheItems[i] != null && answerCacheItems[i]!!.lastAnswer != null) {
                    userAnswerList[i] = answerCacheItems[i]
                    replyCacheResults[i] = WorkDataRecordResult(
                        answerCacheItems[i]!!.highUserAnswerItem!!.answer!!.score,
                        answerCacheItems[i]!!.highUserAnswerItem!!.answer!!
                    )
                }
            }

            index.value = data.progressIndex
            // Example with three questions, cached answers at 0 and 1, and progressIndex 1: a slot
            // is still empty, slot 1 is filled and 1 < 2, so loading resumes on question 2. With
            // all three answered, allAnsweredOnLoad is set instead. The index never moves past the
            // last question.
            if (userAnswerList.contains(null)) {
                if ((userAnswerList[index.value!!] != null) ||
                    (userAnswerList[index.value!!]?.highUserAnswerItem != null)
                ) {
                    if (index.value!! < userAnswerList.size - 1) {
                        index.value = index.value!! + 1
                    }
                }
            } else {
                allAnsweredOnLoad = true
            }

            currentIndex = index.value!!
        }

        // 加载时已全部作答且满足该模式：回到第一题并直接提交
        if (options.value != null && options.value!!.isPaused() && allAnsweredOnLoad) {
            index.value = 0
            onRoundEnd()
        } else {
            // 显示提示和题目内容
            hint2.value = data.content.hint
            content2.value = data.content.content
            questions2.value = data.content.questions
            setCurrentIndex(currentIndex)
        }

        // 检查是否全部答完
        allAnswered = userAnswerList.filterNotNull().size >= workData!!.content.questions.size
        showHelp.value = allAnswered
    }

    // ===== 播放控制 =====
    fun stopAll() {
        // 停止语音播放
        WorkLauncher.audioPlayer.stop()
        // 停止录音
        WorkLauncher.recorder.cancel()
        // 重置状态
        resetRecordState()
    }

    /**
     * 播放提示音
     *
     * @param resId 资源ID
     */
    fun playSound(resId: Int) {
        // Only the ding chains into startRecording when it finishes. The pass and fail cues end
        // without further action, and progress and errors of every sound are ignored.
        WorkLauncher.audioPlayer.playResource(
            resId,
            PlayType.OTHER,
            object : AudioPlayer.PlaybackCallback {
                override fun onFinish() {
                    // 提示音播放完成后，开始录音
                    if (resId == R.raw.repository_ding) {
                        startRecording()
                    }
                }

                override fun onProgress(fraction: Float) {
                }

                override fun onError(errorMsg: String) {
                }
            }
        )
    }

    /**
     * Uses play type RECORD, while the cue sounds use OTHER. A playback error leaves playProgress
     * where it was.
     */
    fun playRecord() {
        // Plays only for an index inside the answer array whose slot holds a last answer.
        if ((currentIndex >= 0) && currentIndex < userAnswerList.size &&
            userAnswerList[currentIndex]?.lastAnswer != null
        ) {
            WorkLauncher.audioPlayer.playUrl(
                userAnswerList[currentIndex]!!.lastAnswer!!.recordPath,
                PlayType.RECORD,
                object : AudioPlayer.PlaybackCallback {
                    override fun onProgress(fraction: Float) {
                        playProgress.setValue(fraction)
                    }

                    override fun onFinish() {
                        playProgress.setValue(100f)
                    }

                    override fun onError(errorMsg: String) {
                    }
                }
            )
        }
    }

    /**
     * Evaluation is configured from the current question: its engine answers, keyWords,
     * unKeyWords, id and recordDuration.
     */
    fun startRecording() {
        if (currentDataEntity == null) {
            return
        }
        // 开始评测
        WorkLauncher.recorder.startEvaluate(
            engineType,
            currentDataEntity.answersForEngine,
            currentDataEntity.keyWords,
            currentDataEntity.unKeyWords,
            currentDataEntity.id,
            currentDataEntity.recordDuration.toLong(),
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    // onStart is the only callback here that passes true as the third argument of
                    // WorkDataRecordStatus.
                    recordStatus.setValue(WorkDataRecordStatus(0, 0f, true))
                }

                override fun onRecordResult(score: Int, result: EngineRecordResult) {
                    // The slot's existing highUserAnswerItem, or null on a first attempt, is
                    // passed with the new engine result. The merged answer must not be null.
                    val lastAnswer =
                        AnswerCacheConverter.Companion.mergeDorveTorAnswer(
                            currentDataEntity.answers,
                            result,
                            currentDataEntity.id,
                            currentDataEntity.answersForEngine,
                            currentDataEntity.recordDuration,
                            if (getUserAnswerArray()[currentIndex] == null) null else getUserAnswerArray()[currentIndex]!!.highUserAnswerItem
                        )

                    // The slot is overwritten on every attempt, so repeated recordings keep one
                    // cache entry per question.
                    userAnswerList[currentIndex] =
                        DorveTorAnswerCacheItem(result, lastAnswer!!)
                    recordStatus.setValue(WorkDataRecordStatus(0, 100f, false))
                    recordResult.value = WorkDataRecordResult((score), result)

                    // 当前问答完成，检查是否全部答完
                    allAnswered =
                        userAnswerList.filterNotNull().size >= workData!!.content.questions.size
                    showHelp.value = allAnswered
                    // Each scored recording saves the current index, elapsed time, progress count
                    // and the whole answer list.
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            DorveTorCacheEntity(
                                currentIndex,
                                tickElapsed(),
                                progress.value!!.currentCount,
                                getAnswerCacheList() as ArrayList<DorveTorAnswerCacheItem>
                            )
                        )
                    )

                    // 播放评价提示音
                    val delay = if (options.value!!.isAnswered()) 0L else getDelayMillis()
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            // A score of 60 or more plays the pass sound. For example, 60 passes
                            // and 59 plays the fail sound.
                            if ((score) > 59) {
                                playSound(R.raw.repository_hw_pass)
                            } else {
                                playSound(R.raw.repository_hw_not_pass)
                            }
                        }
                    }, delay)
                }

                override fun onVolumeChanged(dbLevel: Float, volume: Int) {
                    recordStatus.setValue(WorkDataRecordStatus(volume, dbLevel, false))
                }

                override fun onError(errorData: String) {
                    // An engine error is shown through statusText, and the record status returns
                    // to zero with the flag off.
                    statusText.setValue(errorData)
                    recordStatus.setValue(WorkDataRecordStatus(0, 0f, false))
                }

                override fun onResult(
                    resultId: String,
                    resultCode: String?,
                    rsptype: String?,
                    extraInfo: String?
                ) {
                }
            }
        )
    }

    fun resetRecordState() {
        recordStatus.setValue(WorkDataRecordStatus(0, 0f, false))
        playProgress.setValue(0f)
    }

    // ===== 状态控制 =====
    fun setCurrentIndex(position: Int) {
        // Out-of-range positions are ignored and leave index, currentIndex and currentDataEntity
        // unchanged. With three questions, only 0 to 2 are accepted.
        if (position >= 0 && position < workData!!.content.questions.size) {
            index.value = position
            currentIndex = position

            currentDataEntity = workData!!.content.questions.get(position)
        }
    }

    override fun onReset() {
        hintVisible.value = true
    }

    // ===== 流程控制 =====
    public override fun onFinish2() {
        // Sends BACK with the same payload shape that onRoundEnd sends with SUBMIT: title, elapsed
        // time and the answers extracted from the cache.
        dispatchEvent(
            Event(
                EventType.BACK,
                DorveTorAnswer(
                    workDataTitle.value!!,
                    tickElapsed(),
                    AnswerCacheConverter.Companion.extractDorveTorAnswers(getAnswerCacheList())
                )
            )
        )
    }

    override fun resetRound() {
        super.resetRound()
        // Pending cues posted on the handler are removed before audio and recording stop, so no
        // pass or fail sound plays after the reset.
        handler.removeCallbacksAndMessages(null)
        stopAll()
        active2.value = false
    }

    override fun onStart2() {
        super.onStart2()
        active2.value = true
    }

    override fun onResume() {
        super.onResume()
        // Resuming submits the current answers straight away through onRoundEnd.
        onRoundEnd()
    }

    override fun canRetry(): Boolean {
        // True only once every question slot is filled, as computed after loading or after the
        // latest recording.
        return allAnswered
    }

    override fun onRoundEnd() {
        dispatchEvent(
            Event(
                EventType.SUBMIT, DorveTorAnswer(
                    (workDataTitle.value)!!, tickElapsed(),
                    AnswerCacheConverter.Companion.extractDorveTorAnswers(getAnswerCacheList())
                )
            )
        )
    }
}
