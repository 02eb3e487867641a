/*
 * Runs a two-stage exercise for each question. First the learner fills ordered answer slots by
 * picking correct entries from a choice grid. Then the learner reads each answer sentence aloud,
 * and a speech engine scores each recording. Private indices and lists hold the state, and
 * LiveData fields mirror it to the view. onDataLoaded restores cached progress, loadWord sets up a
 * question, and nextAnswer steps through its sentences. Audio and recorder callbacks chain the
 * reading loop: sentence playback, a ding, recording, a pass or fail sound, replay of the
 * recording, then either a retry prompt or the next sentence.
 */
package app.work.readsentence.view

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
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadWordAnswerCache
import com.lanvifen.draveto.model.ReadWordEntity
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
import work.launcher.WorkLauncher

/**
 * currentIndex follows workDataIndex for the question, answerIndex counts filled slots in the
 * choice stage, and currentWordIndex follows workDataAnswerIndex for the sentence being read;
 * delayed handler callbacks carry the flow between steps.
 */
class ReadWordViewModel : BaseWorkViewModel<ReadWordEntity>() {

    // 当前句子项
    private lateinit var currentDataEntity: ReadSentenceItem

    // 是否正在展示句子列表
    private var showingSentences = false

    // 当前答案项索引
    private var answerIndex = 0

    // 当前题目索引
    private var currentIndex = 0

    // 当前跟读句子索引
    private var currentWordIndex = 0

    // UI数据流 ---------------------------------------------------------------------------------/

    // 词汇、句子数据
    val workDataIndex = MutableLiveData(0)
    /**
     * Position of the sentence being read in the current question; nextAnswer copies it into
     * currentWordIndex and advances it only once that sentence already has a cached result.
     */
    val workDataAnswerIndex = MutableLiveData(0)
    /**
     * Answer slots for the current question, built from its answer texts with the flag false; a
     * slot's flag turns true when a correct choice fills it.
     */
    val workDataSyveNex = MutableLiveData(arrayListOf<WorkDataSyveNexItem>())
    val workDataChoiceGrid = MutableLiveData(arrayListOf<WorkDataChoiceGridItem>())
    val workDataStem = MutableLiveData("")
    val workDataAsk = MutableLiveData("")
    val workDataSentences = MutableLiveData(arrayListOf<ReadSentenceItem>())

    // 播放、录音状态
    val workDataPlaying = MutableLiveData(false)
    /**
     * True while the prompt to read again plays after a below-pass score; cleared when that prompt
     * ends and the sentence replays.
     */
    val workDataRepeating = MutableLiveData(false)
    /**
     * Playback progress in percent; -1 is the idle value that resetPlaybackState restores, and
     * togglePlayback acts only while it lies strictly between 0 and 100.
     */
    val workDataPlayProgress = MutableLiveData(-1f)
    val workDataRecordProgress = MutableLiveData(-1f)
    val workDataRecordStatus = MutableLiveData<WorkDataRecordStatus>()
    val workDataRecordResult = MutableLiveData<WorkDataRecordResult>()

    val workDataReady = MutableLiveData(false)

    // 是否显示答案列表
    val workDataShowAnswers = MutableLiveData(false)

    // 答题移动效果
    val workDataMoveAnim = MutableLiveData<WorkDataMoveAnim>()

    // 当前词汇、句子数据 ----------------------------------------------------------------------/

    private val syveNexItems = arrayListOf<WorkDataSyveNexItem>()
    /**
     * Choice grid for the current question; picked entries are replaced rather than changed in
     * place, and the same list instance is set again on workDataChoiceGrid to notify observers.
     */
    private val rvChoiceList = arrayListOf<WorkDataChoiceGridItem>()
    /**
     * Finished answer caches, one per question, kept at the same index as the question in content;
     * saveCurrentAnswer writes into it and every submission path reads all of it.
     */
    private val itemAnswerList = arrayListOf<ReadWordAnswerCache>()

    // 词汇作答缓存及答题状态 ------------------------------------------------------------------/

    // 单个词汇练习作答缓存
    private var userAnswerCaches = arrayListOf<UserAnswerCacheItem>()

    // 全部题目已作答
    private var allAnswered = false

    // 词汇、句子数据 -----------------------------------------------------------------------------/

    override fun onDataLoaded(data: ReadWordEntity) {
        workDataTitle.value = data.workInfo.name
        // The shown count is one-based, so a cached progressIndex of 2 is displayed as 3 out of
        // content.size.
        progress.value = WorkDataProgress(
            data.progressIndex + 1, data.content.size, data.workInfo.doCount, data.workInfo.allCount
        )
        loading.value = data.workInfo.canBack
        // Resumes the answer timer from the time already spent.
        elapsedSeconds = data.workInfo.answerTime

        // 填充缓存进度 -------------------------------------------------------------------------/

        if (data.finish.isNotEmpty()) {
            // Cached answers keep each question's cache at its question index, and progressIndex
            // picks the question to resume.
            itemAnswerList.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            currentIndex = workDataIndex.value!!
            // 已有题目缓存
            if (itemAnswerList.size > currentIndex) {
                val answers = itemAnswerList[currentIndex].answers
                if (!answers.isNullOrEmpty()) {
                    // 缓存的句子数量
                    val sentences = answers.size
                    // 单组答题句子数量
                    val sum = data.content[currentIndex].answer.size
                    // Every sentence of this question was recorded, so the code moves on to the
                    // next question, or, if this was the last one, keeps its answers and submits
                    // straight away.
                    if (sentences == sum) {
                        // 答完了这一组
                        if (data.content.size - 1 > workDataIndex.value!!) {
                            workDataIndex.value = workDataIndex.value!! + 1
                            currentIndex = workDataIndex.value!!
                        } else {
                            // 直接提交
                            userAnswerCaches.addAll(answers)
                            allAnswered = true
                        }
                    } else {
                        // Each restored item must have a non-null lastAnswer, whose score and data
                        // rebuild the results for sentences already read.
                        answers.forEach {
                            recordResults.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!))
                        }
                        userAnswerCaches.addAll(answers)
                        // 没做完这一组
                        workDataAnswerIndex.value = userAnswerCaches.size - 1
                        currentWordIndex = workDataAnswerIndex.value!!
                        // The partial cache now lives in userAnswerCaches, so it is taken out of
                        // itemAnswerList; saveCurrentAnswer writes the group back at currentIndex
                        // when the question ends.
                        itemAnswerList.removeAt(currentIndex)
                    }
                }
            }
        }

        // 恢复状态 -----------------------------------------------------------------------------/

        if (allAnswered) {
            // When all questions are done, the answers are submitted without showing any question.
            submitAnswers()
        } else {
            if (userAnswerCaches.size > 0) {
                // A partly read question resumes at its sentence list; because false schedules no
                // nextAnswer, reading restarts from onStart2.
                showSentenceList(false)
            } else {
                loadWord(false)
            }
        }
    }

    /**
     * With isAdd true, moves to the next question and clears the per-question sentence state; with
     * false, reloads the question at workDataIndex, as on first load. Past the last question it
     * submits instead of building slots.
     */
    private fun loadWord(isAdd: Boolean) {
        recordResults.clear()
        showingSentences = false
        answerIndex = 0
        workDataShowAnswers.value = false
        workDataMoveAnim.value = null
        workDataRecordResult.value = null
        workData!!.run {
            if (isAdd) {
                workDataIndex.value = workDataIndex.value!! + 1
                currentWordIndex = 0
                workDataAnswerIndex.value = 0
                userAnswerCaches.clear()
            }
            // 记录适配题目、句子数据
            currentIndex = workDataIndex.value!!
            // postValue delivers the same index to observers again once the main thread handles
            // it, on top of any value set above.
            workDataIndex.postValue(workDataIndex.value)
            if (currentIndex >= content.size) {
                submitAnswers()
            } else {
                syveNexItems.clear()
                content[currentIndex].answer.forEach { answerItem ->
                    syveNexItems.add(WorkDataSyveNexItem(answerItem.text, false))
                }
                rvChoiceList.clear()
                content[currentIndex].other.forEach { otherItem ->
                    rvChoiceList.add(WorkDataChoiceGridItem(otherItem.r_text, true, true, otherItem.isTrue))
                }
                workDataSyveNex.value = syveNexItems
                workDataChoiceGrid.value = rvChoiceList
                workDataStem.value = content[currentIndex].stem
                workDataAsk.value = content[currentIndex].ask
            }
        }
    }

    // 选择题交互动画 -----------------------------------------------------------------------------/

    fun onChoiceSelected(position: Int) {
        // A correct choice fills the next empty slot in order, wherever it sits in the grid: with
        // two slots, the first correct pick fills slot 0 and the second fills slot 1, after which
        // answerIndex equals the slot count and the sentence list follows 2.2 seconds later.
        val choiceItem = rvChoiceList[position]
        if (choiceItem.isTrue) {
            // The move animation targets slot answerIndex before the 300 ms delayed step
            // increments it.
            workDataMoveAnim.value = WorkDataMoveAnim(position, answerIndex)
            // 先移动动画，再隐藏正确答案
            rvChoiceList[position] = WorkDataChoiceGridItem(rvChoiceList[position].text, false, false)
            workDataChoiceGrid.value = rvChoiceList
            // 等待0.3秒，显示答案句子
            handler.postDelayed({
                // 记录答案
                syveNexItems[answerIndex] = WorkDataSyveNexItem(choiceItem.text, true)
                workDataSyveNex.value = syveNexItems
                // 移动下标
                answerIndex++
                if (answerIndex == syveNexItems.size) {
                    toastEvent.value = WorkDataToast(1, "真棒，接下来请跟我读~")
                    // 等待2.2秒，显示句子列表
                    handler.postDelayed({
                        showSentenceList(false)
                    }, 2200)
                }
            }, 300)
        } else {
            // 立即移动，等待报错
            workDataMoveAnim.value = WorkDataMoveAnim(position, -1)

            // 等待0秒
            handler.postDelayed({
                // silent = true stops the fail sound's onFinish from starting playRecording, which
                // that sound otherwise triggers in the reading stage.
                playSound(R.raw.repository_hw_not_pass, silent = true)
                // Which replacement flags the wrong choice gets depends on
                // options.value.isAnswered, so options.value must be non-null here.
                if (options.value!!.isAnswered) {
                    rvChoiceList[position] = WorkDataChoiceGridItem(rvChoiceList[position].text, true, true)
                } else {
                    rvChoiceList[position] = WorkDataChoiceGridItem(rvChoiceList[position].text, true, false)
                }
                workDataChoiceGrid.value = rvChoiceList
            }, 0)
        }
    }

    // 播放、录音-----------------------------------------------------------------------------/

    private fun startRecording() {
        // Records against currentDataEntity, so nextAnswer or a retry must have set it first; the
        // callbacks below update the answer caches and pick the next step.
        WorkLauncher.recorder.startRecord(
            engineType, currentDataEntity.textForEngine, currentDataEntity.id, currentDataEntity.recordDuration.toLong(),
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    workDataRecordStatus.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onResult(recordId: String, audioUrl: String?, offlineResultUrl: String?, extra: String?) {
                    // 更新录音、离线包结果地址
                    for (item in userAnswerCaches) {
                        if (item.lastAnswer!!.id == recordId) {
                            item.lastAnswer!!.audioUrl = audioUrl
                            item.lastAnswer!!.offlineResultUrl = offlineResultUrl
                        }
                        if (item.highUserAnswerItem == null) {
                            continue
                        }
                        if (item.highUserAnswerItem!!.answer!!.id != recordId) {
                            continue
                        }
                        item.highUserAnswerItem!!.answer!!.audioUrl = audioUrl
                        item.highUserAnswerItem!!.answer!!.offlineResultUrl = offlineResultUrl
                        break
                    }
                    // The caches are saved right away, so the new URLs persist together with the
                    // current question and sentence position.
                    dispatchEvent(Event(EventType.SAVE, CacheEntity(
                        workDataIndex.value!!,
                        currentWordIndex,
                        tickElapsed(),
                        progress.value!!.currentCount,
                        AnswerCacheConverter.Companion.flattenAnswerCaches(itemAnswerList, userAnswerCaches)
                    )))
                }

                override fun onRecordResult(score: Int, result: EngineRecordResult) {
                    // An index inside the list means this sentence is being retried, so the new
                    // result is merged with that item's best earlier answer. Otherwise the index
                    // equals the list size and the result is appended, for example sentence 2
                    // after two cached results.
                    if (currentWordIndex < userAnswerCaches.size) {
                        // 已有作答信息
                        val answerPart = AnswerCacheConverter.Companion.mergeUserAnswer(currentDataEntity.text, result,
                            currentDataEntity.id, currentDataEntity.textForEngine, currentDataEntity.translation,
                            currentDataEntity.audioUrl, currentDataEntity.audioStart, currentDataEntity.audioDuration,
                            currentDataEntity.recordDuration, userAnswerCaches[currentWordIndex].highUserAnswerItem)
                        userAnswerCaches[currentWordIndex] = UserAnswerCacheItem(result, answerPart!!)
                    } else {
                        // 新的作答信息
                        val answerPart = AnswerCacheConverter.Companion.mergeUserAnswer(currentDataEntity.text, result,
                            currentDataEntity.id, currentDataEntity.textForEngine, currentDataEntity.translation,
                            currentDataEntity.audioUrl, currentDataEntity.audioStart, currentDataEntity.audioDuration,
                            currentDataEntity.recordDuration, null)
                        userAnswerCaches.add(UserAnswerCacheItem(result, answerPart!!))
                    }
                    workDataRecordStatus.value = WorkDataRecordStatus(0, 100f, false)
                    workDataRecordResult.value = WorkDataRecordResult(score, result)

                    // 转为缓存
                    dispatchEvent(Event(EventType.SAVE, CacheEntity(
                        workDataIndex.value!!,
                        currentWordIndex,
                        tickElapsed(),
                        progress.value!!.currentCount,
                        AnswerCacheConverter.Companion.flattenAnswerCaches(itemAnswerList, userAnswerCaches)
                    )))

                    // When the mode handles the score, a pass sound plays for 60 or more and a
                    // fail sound for lower scores, and that sound's onFinish leads on to
                    // playRecording; otherwise the flow goes to nextAnswer after delayMillis.
                    if (mode.handleScore(score)) {
                        handler.postDelayed({
                            playSound(if (score > 59) R.raw.repository_hw_pass else R.raw.repository_hw_not_pass)
                        }, if (options.value!!.isAnswered) 0L else delayMillis)
                    } else {
                        handler.postDelayed({
                            nextAnswer()
                        }, delayMillis)
                    }
                }

                override fun onVolumeChanged(volume: Float, status: Int) {
                    workDataRecordStatus.value = WorkDataRecordStatus(status, volume, false)
                }

                override fun onError(errorMsg: String) {
                    // On error the recording state resets, and no next step is scheduled here.
                    statusText.value = errorMsg
                    // 录音停止，切换状态
                    workDataRecordStatus.value = WorkDataRecordStatus(0, 0f, false)
                }
            })
    }

    /**
     * The sound id picks the step that runs on finish: the ding starts recording, pass or fail
     * replays the learner's recording, and the read-again prompt replays the sentence. Silent
     * playback ends the chain.
     */
    private fun playSound(soundId: Int, silent: Boolean = false) {
        WorkLauncher.audioPlayer.playResource(soundId, PlayType.OTHER, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(percent: Float) {
                // 不做处理
            }

            override fun onError(errorMsg: String) {
                // 不做处理
            }

            override fun onFinish() {
                if (silent) return // 静默播放完成，不做处理
                when (soundId) {
                    R.raw.repository_ding -> startRecording()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playRecording()
                    R.raw.repository_hw_again_read -> {
                        workDataRepeating.value = false
                        playSentence()
                    }
                }
            }
        })
    }

    private fun playSentence() {
        // Plays only this sentence's segment of the source audio; the ding played on finish starts
        // recording.
        WorkLauncher.audioPlayer.play(currentDataEntity.audioUrl, currentDataEntity.audioStart, currentDataEntity.audioDuration,
            PlayType.ORIGINAL, object : AudioPlayer.PlaybackCallback {
                override fun onProgress(percent: Float) {
                    // Playing is switched on at the first progress tick rather than at start.
                    if (workDataPlaying.value == false) {
                        workDataPlaying.value = true
                    }
                    workDataPlayProgress.value = percent
                }

                override fun onError(errorMsg: String) {
                    workDataPlaying.value = false
                }

                override fun onFinish() {
                    workDataPlayProgress.value = 100f
                    workDataPlaying.value = false
                    playSound(R.raw.repository_ding)
                }
            })
    }

    private fun playRecording() {
        // Needs a cached result with a lastAnswer at currentWordIndex; onRecordResult stores one
        // before the pass or fail sound leads here.
        WorkLauncher.audioPlayer.playUrl(userAnswerCaches[currentWordIndex].lastAnswer!!.recordPath,
            PlayType.RECORD, object : AudioPlayer.PlaybackCallback {
                override fun onProgress(percent: Float) {
                    workDataRecordProgress.value = percent
                }

                override fun onError(errorMsg: String) {
                    // An error counts as finished playback, so the exercise still moves on or
                    // retries.
                    onFinish()
                }

                override fun onFinish() {
                    workDataRecordProgress.value = 100f
                    // A below-pass score replays the sentence through the read-again prompt
                    // without advancing the index, so the next result replaces this sentence's
                    // cache.
                    if (mode.isBelowPass(userAnswerCaches[currentWordIndex].lastAnswer!!.score)) {
                        workDataRepeating.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else {
                        nextAnswer()
                    }
                }
            })
    }

    private fun resetPlaybackState() {
        // 恢复播放、录音的UI状态
        workDataPlaying.value = false
        // The -1 progress values match the initial ones.
        workDataRecordStatus.value = WorkDataRecordStatus(0, 0f, false)
        workDataPlayProgress.value = -1f
        workDataRecordProgress.value = -1f
    }

    private fun saveCurrentAnswer() {
        // Past the last question there is nothing to save.
        if (currentIndex >= workData!!.content.size) return
        // The list is copied because loadWord(true) later clears userAnswerCaches, and a shared
        // list would empty the saved entry. An existing entry at the question's index is replaced;
        // otherwise the cache is appended.
        val cache = ReadWordAnswerCache(workData!!.content[currentIndex].id, ArrayList(userAnswerCaches))
        if (currentIndex < itemAnswerList.size) {
            itemAnswerList[currentIndex] = cache
        } else {
            itemAnswerList.add(cache)
        }
    }

    // 句子列表 -------------------------------------------------------------------------------/

    private fun showSentenceList(resume: Boolean) {
        // Sets showingSentences, which tells onStart2 to resume reading. With resume true, the
        // first nextAnswer runs after delayMillis if options.value.isAnswered, otherwise after 4.1
        // seconds.
        resetPlaybackState()
        workDataShowAnswers.value = true
        workDataSentences.value = workData!!.content[currentIndex].answer
        showingSentences = true
        if (resume) {
            handler.postDelayed({
                nextAnswer()
            }, if (options.value!!.isAnswered) delayMillis else 4100L)
        }
    }

    // 切换答案 -------------------------------------------------------------------------------/

    private fun nextAnswer() {
        // Advances only when the sentence at the index already has a result. With three sentences:
        // with no results it stays on 0, with one result it moves to 1, and with two results it
        // moves to 2. Once the results equal the sentence count, the question is saved and the
        // next one loaded. An index outside the list does nothing.
        val currAnswers = workData!!.content[currentIndex].answer
        currentWordIndex = workDataAnswerIndex.value!!
        if (currentWordIndex >= 0 && currentWordIndex < currAnswers.size) {
            if (userAnswerCaches.size < currAnswers.size) {
                if (currentWordIndex > userAnswerCaches.size - 1) {
                    // 还没有作答
                } else {
                    workDataAnswerIndex.value = workDataAnswerIndex.value!! + 1
                }
                currentWordIndex = workDataAnswerIndex.value!!
                currentDataEntity = currAnswers[currentWordIndex]
                // Modes that support retry play the model sentence first; others go straight to
                // the ding and recording.
                if (mode.supportsRetry()) {
                    playSentence()
                } else {
                    playSound(R.raw.repository_ding)
                }
            } else {
                // 答完了这一组，进入下一题
                saveCurrentAnswer()
                loadWord(true)
            }
        }
    }

    // 提交答案 -------------------------------------------------------------------------------/

    override fun onFinish2() {
        // Sends BACK with itemAnswerList as it stands, without saving the current question first.
        dispatchEvent(Event(
            EventType.BACK,
            UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractReadWordAnswers(itemAnswerList)
            )
        ))
    }

    override fun onRoundEnd() {
        // Saves the current question first so the submitted answers include it.
        saveCurrentAnswer()
        dispatchEvent(Event(
            EventType.SUBMIT,
            UserAnswer(
                workDataTitle.value!!,
                tickElapsed(),
                AnswerCacheConverter.Companion.extractReadWordAnswers(itemAnswerList)
            )
        ))
    }

    fun submitAnswers() {
        // Resets the index to 0 before reporting; while paused the answers go out as a SUBMIT
        // event, otherwise through answerEvent.
        workDataIndex.value = 0
        if (options.value?.isPaused == true) {
            onRoundEnd()
            return
        }
        answerEvent.value = UserAnswer(
            workDataTitle.value!!,
            tickElapsed(),
            AnswerCacheConverter.Companion.extractReadWordAnswers(itemAnswerList)
        )
    }

    // 触发行为 -------------------------------------------------------------------------------/

    override fun onStart2() {
        super.onStart2()
        // During the reading stage, resuming continues with nextAnswer. During the choice stage,
        // if every slot is filled (including a question with no slots, where 0 equals 0), the
        // praise toast shows and the sentence list follows with resume set.
        if (showingSentences) {
            nextAnswer()
        } else {
            if (answerIndex == syveNexItems.size) {
                toastEvent.value = WorkDataToast(1, "真棒，接下来请跟我读~")
                handler.postDelayed({
                    showSentenceList(true)
                }, 2200)
            }
        }
    }

    fun onPause() {

    }

    override fun onReset() {
        hintVisible.value = true
    }

    override fun resetRound() {
        super.resetRound()
        // Drops every pending delayed step so that no queued callback continues the old flow, then
        // stops audio and recording.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetPlaybackState()
    }

    fun togglePlayback() {
        // 如果正在录音，则手动停止录音
        if (WorkLauncher.recorder.isReady) {
            WorkLauncher.recorder.stopRecord()
        } else if (WorkLauncher.audioPlayer.isPlaying() && workDataPlayProgress.value!! > 0 && workDataPlayProgress.value!! < 100) {
            WorkLauncher.audioPlayer.stop()
            workDataPlayProgress.value = 0f
            workDataPlaying.value = false
            playSound(R.raw.repository_ding)
        }
    }
}
