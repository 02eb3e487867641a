package app.work.readsentence

import android.util.Log

import androidx.lifecycle.MutableLiveData

import app.engine.SpeechEngine
import app.event.Event
import app.fragment.ModeState
import app.fragment.PassResult
import app.media.AudioPlayer
import app.oral.span.AnswerCacheConverter
import app.reading.sentence.PlayState
import app.draveto.switchmap.BaseWorkViewModel

import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.FindReadCacheEntity
import com.lanvifen.draveto.model.FindSentenceEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.observe.WorkDataFindSencenceChoice
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.model.observe.WorkDataToast
import com.lanvifen.draveto.plugin.player.PlayType

import work.launcher.WorkLauncher

class FindReadViewModel : BaseWorkViewModel<FindSentenceEntity>() {

    /**
     * Set in onDataLoaded and read by almost every other method, so nothing that uses it may run
     * before data has loaded.
     */
    private lateinit var rawData: FindSentenceEntity
    /**
     * Correct picks made in the current unit. It is compared with the unit's correctNum to decide
     * when reading starts, and prepareReadUnit sets it back to 0.
     */
    private var unitCorrectCount = 0
    /**
     * Picks restored from saved data. loadUnit moves this value into unitCorrectCount once and
     * then zeroes it, so only the first unit loaded after a restore starts with those picks.
     */
    private var finishedCorrectCount = 0
    /**
     * Position of the current unit in rawData.list and choiceLists. It is advanced in
     * onSentenceFinished, or set from saved answers by updateCurrentUnit.
     */
    private var unitIndex = 0
    /**
     * Number of saved answers that fall inside the partly read unit, set by updateCurrentUnit. It
     * is used as the sentence to resume reading from.
     */
    private var lastUnitCorrect = 0
    /**
     * Count of options marked answerCorrect across all units, summed in onDataLoaded. When the
     * saved answers reach this count, the work is reported as fully read.
     */
    private var totalCorrectCount = 0

    val choices = MutableLiveData<ArrayList<WorkDataFindSencenceChoice>>()
    val correctNum = MutableLiveData<Int>()
    val correctCount = MutableLiveData<Int>()
    val title = MutableLiveData<String>()
    /**
     * True during the read phase of a unit and false during selection. onStart2 uses it to choose
     * between resuming reading and rechecking the selection.
     */
    val unitFinished = MutableLiveData<Boolean>(false)
    val readSentences = MutableLiveData<ArrayList<ReadSentenceItem>>()
    /**
     * Set true while playSentence plays the original clip, and false when the clip ends, fails or
     * is skipped by stopRecord.
     */
    val recording = MutableLiveData(false)
    val setupData = MutableLiveData<PlayState>()
    /**
     * One option list per unit, in the order of rawData.list. chooseOption marks picks in it, and
     * every SAVE event sends it whole.
     */
    val choiceLists = arrayListOf<ArrayList<WorkDataFindSencenceChoice>>()

    /**
     * Position in readSentences of the sentence being read. It is sent with SAVE events and used
     * by onStart2 to resume.
     */
    val readIndex = MutableLiveData(0)
    /**
     * Playback percent of the original clip, where -1 or 0 mean no clip is playing. stopRecord
     * only skips a clip when this value is strictly between 0 and 100.
     */
    val progress2 = MutableLiveData(-1f)
    /**
     * Playback percent of the user's own recording in playRecordFile, not the engine score. It is
     * -1 when idle.
     */
    val score = MutableLiveData(-1f)
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    val recordResult = MutableLiveData<WorkDataRecordResult>()
    val playingAgain = MutableLiveData(false)
    /**
     * One entry per sentence read so far, in reading order across units, restored from
     * data.finished. Its size is compared with countCorrectBefore to tell whether a sentence
     * already has an answer.
     */
    private val userAnswers = arrayListOf<UserAnswerCacheItem>()

    /**
     * In the read phase, a sentence whose answer is already stored counts as done and the flow
     * moves on; otherwise that sentence is played again. In the selection phase,
     * checkAndSave(true) saves and, if enough correct picks were made, schedules reading.
     */
    override fun onStart2() {
        super.onStart2()
        if (unitFinished.value == true) {
            val idx = readIndex.value ?: 0
            // Example: if countCorrectBefore gives 4 for readIndex and four answers are stored,
            // the sentence at readIndex is already answered.
            if (userAnswers.isNotEmpty() && userAnswers.size >= countCorrectBefore(idx)) {
                onSentenceFinished(idx)
            } else {
                playSentence(idx)
            }
        } else {
            checkAndSave(true)
        }
    }

    override fun onReset() {
        hintVisible.value = true
    }

    override fun resetRound() {
        super.resetRound()
        // Drops every pending delayed step, such as the 2 s and 4 s starts and the score delays,
        // so none of them fire after the round is reset.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetRecordUi()
    }

    /**
     * The !! requires every stored answer to have a highUserAnswerItem. The same holds for
     * onFinish2 and for answerEvent.
     */
    override fun onRoundEnd() {
        dispatchEvent(
            Event(
                EventType.SUBMIT,
                UserAnswer(workDataTitle.value!!, tickElapsed(), userAnswers.map { it.highUserAnswerItem!! })
            )
        )
    }

    override fun onFinish2() {
        dispatchEvent(
            Event(
                EventType.BACK,
                UserAnswer(workDataTitle.value!!, tickElapsed(), userAnswers.map { it.highUserAnswerItem!! })
            )
        )
    }

    override fun onDataLoaded(data: FindSentenceEntity) {
        rawData = data
        elapsedSeconds = data.workInfo.answerTime
        workDataTitle.value = data.workInfo.name
        loading.value = data.workInfo.canBack
        // vipMode is false when options holds null.
        setupData.value = PlayState().apply {
            vipMode = PassResult((options.value as ModeState?)?.isFinished ?: false)
        }
        userAnswers.addAll(data.finished)
        // Builds one choice list per unit from the raw options, keeping the saved selected and
        // correct flags, and counts totalCorrectCount at the same time.
        data.list.forEach {
            val choiceList = arrayListOf<WorkDataFindSencenceChoice>()
            it.sentences.forEach {
                if (it.optionDetail.answerCorrect) totalCorrectCount++
                choiceList.add(
                    WorkDataFindSencenceChoice(
                        it.text,
                        it.optionDetail.answerCorrect,
                        it.optionDetail.isSelected,
                        it.optionDetail.isCorrect
                    )
                )
            }
            choiceLists.add(choiceList)
        }
        finishedCorrectCount = data.finishSelectCorrectNum
        if (data.finished.isNotEmpty()) {
            // Places unitIndex and lastUnitCorrect where the saved answers end.
            updateCurrentUnit(false)
            val helpSize = userAnswers.size

            // Rebuilds recordResults for the sentences already read in the current unit, which are
            // the last lastUnitCorrect stored answers. Example: 4 answers with lastUnitCorrect 1
            // gives only i = 3.
            for (i in helpSize - lastUnitCorrect until helpSize) {
                recordResults.add(
                    WorkDataRecordResult(
                        userAnswers[i].lastAnswer!!.score,
                        userAnswers[i].lastAnswer!!
                    )
                )
            }
            // Every correct sentence has an answer, so the work is reported as finished without
            // loading a unit.
            if (data.finished.size >= totalCorrectCount) {
                answerEvent.value = UserAnswer(
                    rawData.workInfo.name,
                    tickElapsed(), userAnswers.map { it.highUserAnswerItem!! })
            } else {
                // If selection of this unit was already complete, reading resumes at the first
                // unread sentence; otherwise selection of the unit is loaded again.
                if (finishedCorrectCount >= data.list[unitIndex].correctNum) {
                    prepareReadUnit(lastUnitCorrect)
                } else {
                    loadUnit(unitIndex)
                }
            }
        } else {
            // With no saved answers, this check reads the unit at progressIndex, while unitIndex
            // stays 0 for prepareReadUnit and loadUnit(0).
            if (finishedCorrectCount >= rawData.list[rawData.progressIndex].correctNum) {
                prepareReadUnit()
            } else {
                loadUnit(0)
            }
        }
        // Runs after loadUnit, so it replaces the progress that loadUnit sets with the work's
        // doCount and allCount.
        progress.value = WorkDataProgress(unitIndex + 1, data.list.size, data.workInfo.doCount, data.workInfo.allCount)
    }

    private fun checkAndSave(save: Boolean) {
        // Once the unit's correctNum is reached, a toast shows and the read phase starts after 2
        // s; resetRound removes that start if it is still pending.
        if (unitCorrectCount >= rawData.list[unitIndex].correctNum) {
            toastEvent.value = WorkDataToast(1, "\u771f\u68d2\uff0c\u63a5\u4e0b\u6765\u8bf7\u8ddf\u6211\u8bfb~")
            handler.postDelayed({
                prepareReadUnit()
            }, 2000)
        }
        if (save) {
            dispatchEvent(
                Event(
                    EventType.SAVE,
                    FindReadCacheEntity(
                        CacheEntity(unitIndex, readIndex.value!!, tickElapsed(), 1, userAnswers),
                        choiceLists, unitCorrectCount
                    )
                )
            )
        }
    }

    /**
     * Ignores positions whose option is null or already selected, so a repeated tap counts only
     * once.
     */
    fun chooseOption(position: Int) {
        val temp = choices.value
        if (temp?.get(position) != null && !temp[position]?.isSelected!!) {
            val list = choices.value!!

            // A picked option is stored as selected, with isCorrect equal to whether it is a right
            // answer.
            list[position] = WorkDataFindSencenceChoice(
                list[position].text,
                list[position].answerCorrect,
                true,
                list[position].answerCorrect
            )
            // Mirrors the pick into choiceLists, which is the list that is saved.
            choiceLists[unitIndex][position].isSelected = true
            choiceLists[unitIndex][position].isCorrect = list[position].answerCorrect
            // Assigning the same list again makes observers see the change.
            choices.value = list

            // A right pick raises the count and may schedule the read phase through checkAndSave.
            // A wrong pick changes no count.
            if (choices.value?.get(position) != null && choices.value?.get(position)?.answerCorrect == true) {
                unitCorrectCount++
                correctCount.value = unitCorrectCount
                //保存
                checkAndSave(false)
            }
            // Saves after every new pick, right or wrong.
            dispatchEvent(
                Event(
                    EventType.SAVE,
                    FindReadCacheEntity(
                        CacheEntity(unitIndex, readIndex.value!!, tickElapsed(), 1, userAnswers),
                        choiceLists, unitCorrectCount
                    )
                )
            )
        }
    }

    /**
     * Starts the selection phase of the unit at index. Callers pass unitIndex itself, which the
     * save and the progress below also use.
     */
    private fun loadUnit(index: Int) {
        recordResults.clear()
        unitFinished.value = false
        if (finishedCorrectCount <= 0) {
            unitCorrectCount = 0
        } else {
            unitCorrectCount = finishedCorrectCount
            finishedCorrectCount = 0
        }
        // This sets readIndex to 0 before the save below reads it.
        resetRecordState()
        dispatchEvent(
            Event(
                EventType.SAVE,
                FindReadCacheEntity(
                    CacheEntity(unitIndex, readIndex.value!!, tickElapsed(), 1, userAnswers),
                    choiceLists, unitCorrectCount
                )
            )
        )
        // 设置选项
        val choiceList = arrayListOf<WorkDataFindSencenceChoice>()
        // Options come from rawData rather than choiceLists, so the flags shown are those loaded
        // with the data.
        rawData.list[index].sentences.forEach {
            choiceList.add(
                WorkDataFindSencenceChoice(
                    it.text,
                    it.optionDetail.answerCorrect,
                    it.optionDetail.isSelected,
                    it.optionDetail.isCorrect
                )
            )
        }
        choices.value = choiceList
        correctNum.value = rawData.list[index].correctNum
        correctCount.value = unitCorrectCount
        title.value = rawData.question
        progress.value = WorkDataProgress(unitIndex + 1, rawData.list.size, 1, 1)
    }

    /**
     * Starts the read phase of the current unit at sentence start, after a 4 s delay that
     * resetRound can remove.
     */
    private fun prepareReadUnit(start: Int = 0) {
        unitFinished.value = true
        // Saves the read position as start and the selection count as the unit's full correctNum.
        dispatchEvent(
            Event(
                EventType.SAVE,
                FindReadCacheEntity(
                    CacheEntity(unitIndex, start, tickElapsed(), 1, userAnswers),
                    choiceLists, rawData.list[unitIndex].correctNum
                )
            )
        )
        finishedCorrectCount = 0
        unitCorrectCount = 0
        val readList = arrayListOf<ReadSentenceItem>()
        val piece = rawData.list[unitIndex].audio
        val audio = piece
        // Only sentences with a positive duration are read. All of them share the unit's audio,
        // and each is cut from it by its start and duration.
        rawData.list[unitIndex].sentences.filter { it.duration > 0 }.forEach {
            readList.add(
                ReadSentenceItem(
                    it.start, it.duration, it.recordDuration, "",
                    it.text, it.realText, "", it.id, audio
                )
            )
        }
        readSentences.value = readList
        handler.postDelayed({
            playSentence(start)
        }, 4000)
    }

    fun onIndexIgnored(index: Int) {}

    /**
     * Example: with three read sentences, index 2 ends the unit, and the next unit's selection
     * loads or, after the last unit, the answers are reported. Index 0 or 1 plays the next
     * sentence.
     */
    fun onSentenceFinished(index: Int) {
        if (index == readSentences.value!!.size - 1) {
            if (unitIndex < rawData.list.size - 1) {
                loadUnit(++unitIndex)
            } else {
                answerEvent.value = UserAnswer(
                    rawData.workInfo.name,
                    tickElapsed(), userAnswers.map { it.highUserAnswerItem!! })
            }
        } else {
            playSentence(index + 1)
        }
    }

    /**
     * Each sentence runs as a chain: original clip (in retry modes), cue sound, recording, score
     * sound, playback of the recording, and then either a retry or the next sentence.
     */
    private fun playSentence(index: Int) {
        readIndex.value = index
        val readMode = mode
        // In modes that support retry, the original clip plays first. Otherwise only the cue and
        // the recording run.
        if (readMode.supportsRetry()) {
            val sentence = readSentences.value!![index]
            WorkLauncher.audioPlayer.play(
                sentence.audioUrl, sentence.audioStart, sentence.audioDuration, PlayType.ORIGINAL,
                object : AudioPlayer.PlaybackCallback {
                    override fun onProgress(percent: Float) {
                        progress2.value = percent
                        if (recording.value == false) {
                            recording.value = true
                        }
                    }

                    override fun onFinish() {
                        recording.value = false
                        progress2.value = 100f
                        playSoundThen(R.raw.repository_ding) {
                            recordSentence(index)
                        }
                    }

                    // After a playback error no recording starts, and the chain stops here.
                    override fun onError(errorMsg: String) {
                        recording.value = false
                        toastEvent.value = WorkDataToast(0, errorMsg)
                    }
                })
        } else {
            playSoundThen(R.raw.repository_ding) {
                recordSentence(index)
            }
        }
    }

    /**
     * Plays the user's recording, then either rereads the same sentence or moves on, depending on
     * whether score is below the mode's pass level.
     */
    private fun playRecordFile(localPath: String, score: Int, index: Int) {
        Log.e("asdfg", "play record start: $localPath")
        WorkLauncher.audioPlayer.playUrl(localPath, PlayType.RECORD, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(percent: Float) {
                this@FindReadViewModel.score.value = percent
            }

            override fun onFinish() {
                this@FindReadViewModel.score.value = 100f
                val readMode = mode
                // A below-pass score sets playingAgain, plays the retry prompt and reads the same
                // sentence again.
                if (readMode.isBelowPass(score)) {
                    playingAgain.value = true
                    playSoundThen(R.raw.repository_hw_again_read) { playSentence(index) }
                } else {
                    onSentenceFinished(index)
                }
            }

            // A playback failure takes the same decision as a finished playback, so it never
            // blocks the flow.
            override fun onError(errorMsg: String) {
                this@FindReadViewModel.score.value = 0f
                if (mode.isBelowPass(score)) {
                    playingAgain.value = true
                    playSoundThen(R.raw.repository_hw_again_read) { playSentence(index) }
                } else {
                    onSentenceFinished(index)
                }
            }
        })
    }

    /**
     * Runs action whether the sound finishes or fails, so a missing cue never stalls the chain.
     */
    private fun playSoundThen(rawRes: Int, action: () -> Unit) {
        WorkLauncher.audioPlayer.playResource(rawRes, PlayType.OTHER, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(percent: Float) {}

            override fun onFinish() {
                action()
            }

            override fun onError(errorMsg: String) {
                action()
            }
        })
    }

    private fun recordSentence(index: Int) {
        val sentence = readSentences.value!![index]
        // The recording length is the sentence's recordDuration. The results arrive through the
        // callbacks below.
        WorkLauncher.recorder.startRecord(engineType, sentence.textForEngine, sentence.id, sentence.recordDuration.toLong(), object : SpeechEngine.EngineCallback {
            override fun onStart() {
                recordStatus.value = WorkDataRecordStatus(0, 0f, true)
            }

            // Fills the audio and result URLs into stored answers whose id equals recordId. The
            // loop stops at the first matching high-score answer.
            override fun onResult(recordId: String, audioUrl: String?, resultUrl: String?, extra: String?) {
                val helpSize = userAnswers.size
                for (i in 0 until helpSize) {
                    if(userAnswers[i].lastAnswer != null) {
                        if(userAnswers[i].lastAnswer!!.id == recordId) {
                            userAnswers[i].lastAnswer!!.audioUrl = audioUrl
                            userAnswers[i].lastAnswer!!.offlineResultUrl = resultUrl
                        }
                    }
                    if(userAnswers[i].highUserAnswerItem != null) {
                        if(userAnswers[i].highUserAnswerItem!!.answer.id == recordId) {
                            userAnswers[i].highUserAnswerItem!!.answer.audioUrl = audioUrl
                            userAnswers[i].highUserAnswerItem!!.answer.offlineResultUrl = resultUrl
                            break
                        }
                    }
                }
                // From sentence correctNum - 1 onward, the saved selection count is 0; before it,
                // the count is correctNum. Example: with correctNum 3, index 0 and 1 save 3, and
                // index 2 saves 0.
                if (index >= rawData.list[unitIndex].correctNum - 1) {
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            FindReadCacheEntity(
                                CacheEntity(
                                    unitIndex,
                                    index,
                                    tickElapsed(),
                                    1,
                                    userAnswers
                                ), choiceLists, 0
                            )
                        )
                    )
                } else {
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            FindReadCacheEntity(
                                CacheEntity(
                                    unitIndex,
                                    index,
                                    tickElapsed(),
                                    1,
                                    userAnswers
                                ), choiceLists, rawData.list[unitIndex].correctNum
                            )
                        )
                    )
                }
            }

            override fun onRecordResult(score: Int, result: EngineRecordResult) {
                recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                recordResult.value = WorkDataRecordResult(score, result)
                // If the answers counted up to this sentence are already stored, this is a retry:
                // the new result is merged with the previous best into the last stored entry.
                // Otherwise a new entry is appended.
                if (userAnswers.size > 0 && userAnswers.size >= countCorrectBefore(index)) {
                    val item = AnswerCacheConverter.Companion.mergeUserAnswer(
                        sentence.text,
                        result,
                        sentence.id,
                        sentence.textForEngine,
                        sentence.translation,
                        sentence.audioUrl,
                        sentence.audioStart,
                        sentence.audioDuration,
                        sentence.recordDuration,
                        userAnswers[userAnswers.size - 1].highUserAnswerItem
                    )
                    userAnswers[userAnswers.size - 1] = UserAnswerCacheItem(result, item!!)
                } else {
                    userAnswers.add(
                        UserAnswerCacheItem(result,
                        UserAnswerItem(
                            result,
                            sentence.text,
                            sentence.textForEngine,
                            sentence.translation,
                            sentence.id,
                            sentence.audioUrl,
                            sentence.audioStart,
                            sentence.audioDuration,
                            sentence.recordDuration
                        )
                    ))
                }
                // Same saving rule as in onResult, now with the new answer included.
                if (index >= rawData.list[unitIndex].correctNum - 1) {
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            FindReadCacheEntity(
                                CacheEntity(
                                    unitIndex,
                                    index,
                                    tickElapsed(),
                                    1,
                                    userAnswers
                                ),
                                choiceLists, 0
                            )
                        )
                    )
                } else {
                    dispatchEvent(
                        Event(
                            EventType.SAVE,
                            FindReadCacheEntity(
                                CacheEntity(
                                    unitIndex,
                                    index,
                                    tickElapsed(),
                                    1,
                                    userAnswers
                                ),
                                choiceLists, rawData.list[unitIndex].correctNum
                            )
                        )
                    )
                }
                val readMode = mode
                // When the mode handles the score, a pass or fail sound plays and then the
                // recording. The wait is skipped once options is answered, and scores above 59
                // pick the pass sound.
                if (readMode.handleScore(score)) {
                    val delay = if (options.value!!.isAnswered) 0L else delayMillis
                    handler.postDelayed({
                        val soundRes = if (score > 59) R.raw.repository_hw_pass else R.raw.repository_hw_not_pass
                        playSoundThen(soundRes) { playRecordFile(result.recordPath, result.score, index) }
                    }, delay)
                } else {
                    // Otherwise the flow moves on after delayMillis without playing the recording
                    // back.
                    handler.postDelayed({ onSentenceFinished(index) }, delayMillis)
                }
            }

            override fun onVolumeChanged(volume: Float, level: Int) {
                recordStatus.value = WorkDataRecordStatus(level, volume, false)
            }

            // A recording error triggers no move to another sentence.
            override fun onError(errorMsg: String) {
                statusText.value = errorMsg
                recordStatus.value = WorkDataRecordStatus(0, 0f, false)
            }
        })
    }

    /**
     * Clears only the recording UI and sets progress2 to -1. Unlike resetRecordState, it leaves
     * recordResult, playingAgain and readIndex as they are.
     */
    private fun resetRecordUi() {
        recording.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        progress2.value = -1f
        score.value = -1f
    }

    private fun resetRecordState() {
        recordResult.value = null
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        progress2.value = 0f
        score.value = -1f
        playingAgain.value = false
        readIndex.value = 0
    }

    /**
     * While recording, stops the recorder and lets the engine callbacks continue. While the
     * original clip is mid-play, skips the rest of it and starts the cue and recording for index.
     * Otherwise nothing happens.
     */
    fun stopRecord(index: Int) {
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
        } else if (progress2.value!! > 0f && progress2.value!! < 100f) {
            WorkLauncher.audioPlayer.stop()
            progress2.value = 0f
            recording.value = false
            playSoundThen(R.raw.repository_ding) { recordSentence(index) }
        }
    }

    // Finds the unit (and the correct sentences already read in it) that the saved answers reach.
    private fun updateCurrentUnit(helpData: Boolean) {
        // Walks the correct sentences of every unit in order, using up one saved answer for each.
        // The unit where answers run out becomes current, or the next unit with count 0 if its
        // correctNum is reached. Example: units with 3 and 2 correct sentences and matching
        // correctNum: 4 answers give unit 1 with count 1, and 3 answers give unit 1 with count 0.
        var helpIndex = -1
        var helpSize = userAnswers.size
        for (question in rawData.list) {
            helpIndex += 1
            var helpCorrectCount = 0
            for (sentence in question.sentences) {
                if (sentence.optionDetail.answerCorrect) {
                    helpCorrectCount += 1
                    helpSize -= 1
                    if (helpSize <= 0) {
                        if (question.correctNum <= helpCorrectCount) {
                            helpIndex += 1
                            helpCorrectCount = 0
                        }
                        // With helpData true, only lastUnitCorrect is updated.
                        if(!helpData) {
                            unitIndex = helpIndex
                        }
                        lastUnitCorrect = helpCorrectCount
                        return
                    }
                }
            }
        }
    }

    // Counts the correct sentences up to the given sentence of the current unit.
    private fun countCorrectBefore(index: Int): Int {
        // Returns how many answers exist once sentence index of the current unit is read: all
        // correct sentences of earlier units plus up to index + 1 of the current one. Example:
        // unitIndex 1 with 3 correct in unit 0 and index 0 gives 4. Units after unitIndex are
        // skipped.
        var count = 0
        var unit = 0
        for (question in data2!!.list) {
            if (unitIndex >= unit) {
                unit += 1
                var innerIndex = 0
                for (sentence in question.sentences) {
                    if (sentence.optionDetail!!.answerCorrect) {
                        // innerIndex only grows on counted sentences, so in the current unit at
                        // most index + 1 are counted.
                        if (index >= innerIndex || unitIndex > unit - 1) {
                            count++
                            innerIndex += 1
                        }
                    }
                }
            }
        }
        return count
    }
}
