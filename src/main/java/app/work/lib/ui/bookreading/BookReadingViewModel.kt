/*
 * Drives a three-stage book-reading lesson made of READ, RECORD and PRACTICE stages. onDataLoaded
 * caches the loaded entity's paragraphs, words, asks and answer record, and the per-stage index
 * LiveData picks which paragraph is current. Paragraph audio plays through
 * WorkLauncher.audioPlayer. In RECORD mode, the end of the original audio chains to a ding and
 * then to WorkLauncher.recorder, whose callbacks merge each result into the paragraph and into
 * userAnswer.speaking_practice. Stage progress lives in the bookworkdata map, and most changes to
 * it are followed by saveBookState, which dispatches a SAVE event. onDataLoaded must run before
 * any method that reads the lateinit fields.
 */
package app.work.lib.ui.bookreading

import android.util.Log
import androidx.lifecycle.MutableLiveData
import work.launcher.WorkLauncher
import app.bookreading.practice.ReadMode
import app.event.Event
import app.engine.SpeechEngine
import app.media.AudioPlayer
import app.draveto.switchmap.BaseWorkViewModel
import app.oral.span.AnswerCacheConverter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.BookReadingAskEntity
import com.lanvifen.draveto.model.BookReadingInfoEntity
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.lanvifen.draveto.model.BookReadingUserAnswer
import com.lanvifen.draveto.model.BookReadingWordEntity
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.RecordInfo
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType

class BookReadingViewModel : BaseWorkViewModel<BookReadingInfoEntity>() {

    // -------------------- 基础数据 --------------------
    lateinit var bookReadingInfoEntity: BookReadingInfoEntity
    /**
     * Assigned in onDataLoaded by casting the loaded entity's lists, so these are the same list
     * objects the entity holds, not copies.
     */
    lateinit var words: ArrayList<BookReadingWordEntity>
    lateinit var paragraph: ArrayList<BookReadingParagraphEntity>
    lateinit var practices: ArrayList<BookReadingAskEntity>
    lateinit var userAnswer: BookReadingUserAnswer

    // -------------------- 段落指针 --------------------
    lateinit var currentEntity: BookReadingParagraphEntity

    // -------------------- 进度条 --------------------
    val storyIndex = MutableLiveData(0)
    /**
     * One paragraph index per stage; currentIndex and updateCurrentParagraph pick among
     * storyIndex, followIndex and practiceIndex by currentType.
     */
    val followIndex = MutableLiveData(0)
    val practiceIndex = MutableLiveData(0)

    val currentType = MutableLiveData<BookWorkType>()
    val currentWorkInfo = MutableLiveData<BookWorkInfo>()
    /**
     * Maps each stage to its BookWorkInfo. Entries are changed with put on the existing map, which
     * does not reassign value, so observers of this LiveData are not notified by those changes.
     */
    var bookworkdata = MutableLiveData(hashMapOf<BookWorkType, BookWorkInfo>())
    var wordPlaying = MutableLiveData(false)
    // -------------------- 引擎回调 --------------------
    val originProgress = MutableLiveData(-1f)
    /**
     * originProgress and recordProgress use -1f for idle after resetPlayback, 100f when a playback
     * finishes and 0f after a manual stop; togglePlay treats a value above 0 as that kind of audio
     * being in progress.
     */
    val recordProgress = MutableLiveData(-1f)
    val recordStatus = MutableLiveData(WorkDataRecordStatus(0, -1f, false))
    val recordResult = MutableLiveData<WorkDataRecordResult>()

    /**
     * Falls back to 0 while currentType is unset, so before any stage is selected the
     * paragraph-based methods use paragraph[0].
     */
    val currentIndex: Int
        get() = when (currentType.value) {
            BookWorkType.READ -> storyIndex.value!!
            BookWorkType.RECORD -> followIndex.value!!
            BookWorkType.PRACTICE -> practiceIndex.value!!
            else -> 0
        }

    /**
     * Sums the sentence durations to get the play length used from the first sentence's start; for
     * example, durations 1200 and 800 give 2000.
     */
    val currentDuration: Int
        get() {
            var duration = 0
            for (item in currentEntity.sentences) {
                duration += item.duration
            }
            return duration
        }

    /**
     * Joins sentence text with no separator, so "Hi." and "Bye." become "Hi.Bye."; this is the
     * display text passed to the answer merge.
     */
    private val sentenceTextOfParagraph: String
        get() {
            var sentenceText = ""
            for (item in currentEntity.sentences) {
                sentenceText += item.text
            }
            return sentenceText
        }

    /**
     * The real_txt concatenation is the reference text handed to the recorder and to the answer
     * merge.
     */
    private val realSentenceTextOfParagraph: String
        get() {
            var realSentenceText = ""
            for (item in currentEntity.sentences) {
                realSentenceText += item.real_txt
            }
            return realSentenceText
        }
    /**
     * Read in playParagraphAudio's finish callback, where auto-read mode advances storyIndex.
     */
    var readMode: ReadMode = ReadMode.FACTORY.createAutoRead()
    var autoPlayEnabled = true

    // -------------------- 其他 --------------------
    var optionalIndex: Int? = null
    var canNext = true

    /**
     * A round reset shows the hint again.
     */
    override fun onReset() {
        hintVisible.value = true
    }

    /**
     * Forwards the tag in a SAVESP event.
     */
    fun postSaveSpEvent(tag: String) {
        dispatchEvent(Event(EventType.SAVESP, tag))
    }

    override fun onDataLoaded(data: BookReadingInfoEntity) {
        //基础数据
        this.bookReadingInfoEntity = data
        bookworkdata.value = data.bookWorkData
        // These casts throw ClassCastException if the loaded lists are not ArrayList instances.
        paragraph = data.paragraphs as ArrayList<BookReadingParagraphEntity>
        words = data.words as ArrayList<BookReadingWordEntity>
        practices = data.asks as ArrayList<BookReadingAskEntity>
        userAnswer = data.userAnswer
        // -------------------- 初始化 UI --------------------
        replayable.value = false
        // Clears the per-round UI flags before the first paragraph is chosen.
        wordSelected.value = false
        showScore.value = false
        showRecord.value = false
        // -------------------- 设置当前段落 --------------------
        updateCurrentParagraph()
    }

    /**
     * Practice sessions dispatch CLEAR before BACK. Both events use data2!!, which throws if data2
     * is null.
     */
    override fun onFinish2() {
        //练习
        if (bookReadingInfoEntity.isPractice) {
            dispatchEvent(Event(EventType.CLEAR, data2!!))
        }
        dispatchEvent(Event(EventType.BACK, data2!!))
    }

    /**
     * Promotes nextType from UNSTUDY to STUDYING and saves. It then selects the first unfinished
     * stage in the order READ, RECORD, PRACTICE, which can differ from nextType. For example, with
     * READ FINISH and RECORD STUDYING, RECORD is chosen.
     */
    fun advanceToNextWork(nextType: BookWorkType) {
        canNext = true
        bookworkdata.value?.get(nextType)?.let {
            if (it.status == BookWorkStatus.UNSTUDY) {
                bookworkdata.value?.put(
                    nextType,
                    BookWorkInfo(it.index, it.useTime, BookWorkStatus.STUDYING)
                )
            }
        }
        saveBookState()
        // A missing READ entry gives a null status, which counts as unfinished.
        if (bookworkdata.value?.get(BookWorkType.READ)?.status != BookWorkStatus.FINISH) {
            this.currentType.value = BookWorkType.READ
        } else {
            if (bookworkdata.value?.get(BookWorkType.RECORD)?.status != BookWorkStatus.FINISH) {
                this.currentType.value = BookWorkType.RECORD
            } else {
                this.currentType.value = BookWorkType.PRACTICE
                if (bookworkdata.value?.get(BookWorkType.PRACTICE)?.status == BookWorkStatus.FINISH) {
                    // When every stage is finished, PRACTICE opens on its last item; an empty
                    // practices list sets the index to -1.
                    practiceIndex.value = practices.size - 1
                }
            }
        }
    }

    /**
     * A round reset also stops any audio or recording in progress.
     */
    override fun resetRound() {
        super.resetRound()
        resetPlayback()
    }

    /**
     * Drops pending handler posts before stopping the player and cancelling the recorder, so no
     * queued step restarts audio after the reset; the progress values then return to their idle
     * -1f.
     */
    fun resetPlayback() {
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        recordStatus.value = WorkDataRecordStatus(0, -1f, false)
        originProgress.value = -1f
        recordProgress.value = -1f
        wordPlaying.value = false
    }

    /**
     * Marks the current stage FINISH with index 0 and the elapsed time from tickElapsed. The next
     * stage moves from LOCK to UNSTUDY only if it was locked, and the map is then saved.
     */
    fun finishWorkAndSwitch(currentType: BookWorkType, nextType: BookWorkType, position: Int) {
        //上一个work完成
        bookworkdata.value?.put(currentType, BookWorkInfo(0, tickElapsed(), BookWorkStatus.FINISH))
        bookworkdata.value?.get(nextType)?.let {
            if (it.status == BookWorkStatus.LOCK) {
                bookworkdata.value?.put(
                    nextType,
                    BookWorkInfo(it.index, it.useTime, BookWorkStatus.UNSTUDY)
                )
            }
        }
        saveBookState()
    }

    /**
     * Ignores locked stages. A type missing from the map has a null status, so it is still
     * selected and currentWorkInfo becomes null.
     */
    fun selectWorkType(type: BookWorkType) {
        if (bookworkdata.value?.get(type)?.status != BookWorkStatus.LOCK) {
            currentType.value = type
            currentWorkInfo.value = bookworkdata.value?.get(type)
        }
    }

    /**
     * Throws IndexOutOfBoundsException if the stage index is past the paragraph list. When
     * currentType is unset, currentEntity keeps its previous value, or stays uninitialised if none
     * was set.
     */
    fun updateCurrentParagraph() {
        when (currentType.value) {
            BookWorkType.READ -> {
                currentEntity = paragraph[storyIndex.value!!]
            }

            BookWorkType.RECORD -> {
                currentEntity = paragraph[followIndex.value!!]
            }

            BookWorkType.PRACTICE -> {
                currentEntity = paragraph[practiceIndex.value!!]
            }

            else -> {

            }
        }
    }
    // -------------------- 播放原音 --------------------
    private fun playDing() {
        // Chains straight into startRecording when the ding finishes; if the ding fails, the error
        // is ignored and no recording starts.
        WorkLauncher.audioPlayer.playResource(
            R.raw.repository_ding,
            PlayType.OTHER,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {}

                override fun onFinish() {
                    startRecording()
                }

                override fun onError(errorMsg: String) {}
            })
    }

    /**
     * Resets playback first so that earlier callbacks and recordings stop. It then plays the
     * paragraph audio from sentences[0].start for currentDuration, so the paragraph needs at least
     * one sentence.
     */
    fun playParagraphAudio() {
        updateCurrentParagraph()
        resetPlayback()
        val audio = currentEntity.audio
        WorkLauncher.audioPlayer.play(
            audio,
            currentEntity.sentences[0].start,
            currentDuration,
            PlayType.ORIGINAL,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    // Progress is stored only while the player reports it is playing, so a
                    // callback arriving after stop cannot overwrite the reset value.
                    if (WorkLauncher.audioPlayer.isPlaying()) {
                        originProgress.value = progress
                    }
                }

                override fun onFinish() {
                    originProgress.value = 100f
                    if (currentType.value == BookWorkType.READ) {
                        if (readMode.isAutoRead) {
                            // Auto-read advances only below the last paragraph. On a first visit
                            // to the story, outside practice or redo, the first finish only clears
                            // firstInStory, and later finishes advance storyIndex.
                            if (storyIndex.value!! < paragraph.size - 1) {
                                if (bookReadingInfoEntity.isPractice || bookReadingInfoEntity.isDoAgain || !bookReadingInfoEntity.firstInStory) {
                                    storyIndex.value = storyIndex.value!! + 1
                                } else {
                                    bookReadingInfoEntity.firstInStory = false
                                }
                            }
                        }
                    } else if (currentType.value == BookWorkType.RECORD) {
                        // A paragraph that already has a recording only gets its progress reset;
                        // an unrecorded one goes on to the ding and then to recording.
                        if (paragraph[followIndex.value!!].recordResult != null) {
                            originProgress.value = 0f
                        } else {
                            originProgress.value = 0f
                            playDing()
                        }
                    }
                }

                override fun onError(errorMsg: String) {
                    Log.e("bookreading", "playOrigin  errorMsg.value = $errorMsg")
                }
            })
    }

    // -------------------- 播放录音 --------------------
    fun playRecording() {
        // Uses the current stage's paragraph; the !! on recordResult and lastAnswer throws if that
        // paragraph has no recording yet.
        val paragraph = paragraph[currentIndex]
        val recordResult = paragraph.recordResult!!
        val recordItem = recordResult.lastAnswer!!
        val path = recordItem.recordPath
        WorkLauncher.audioPlayer.playUrl(
            path,
            PlayType.RECORD,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }

                override fun onFinish() {
                    recordProgress.value = 100f
                }

                override fun onError(errorMsg: String) {}
            })
    }

    // -------------------- 播放单词音频 --------------------
    fun playWordAudio(position: Int) {
        // A position outside the word list leads to an empty URL being passed to playUrl.
        val word = if (words != null && position >= 0 && position < words.size) words[position].word_audio else ""
        WorkLauncher.audioPlayer.playUrl(
            word,
            PlayType.ORIGINAL,
            object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    // Sets the flag once per playback and never while finishing is true.
                    if (wordPlaying.value == false && finishing.value == false) {
                        wordPlaying.value = true
                    }
                }

                override fun onFinish() {
                    wordPlaying.value = false
                }

                override fun onError(errorMsg: String) {
                    wordPlaying.value = false
                }

            })
    }

    // -------------------- 录音操作 --------------------
    fun stopPlaying() {
        // Stops only when something is playing and leaves the progress LiveData unchanged.
        if (WorkLauncher.audioPlayer.isPlaying()) {
            WorkLauncher.audioPlayer.stop()
        }
    }

    /**
     * Refreshes currentEntity, then records against the paragraph's real text and id, with
     * record_duration passed as the recording length.
     */
    fun startRecording() {
        updateCurrentParagraph()
        WorkLauncher.recorder.startRecord(
            engineType,
            realSentenceTextOfParagraph,
            currentEntity.id,
            currentEntity.record_duration,
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    recordStatus.value = WorkDataRecordStatus(0, 0f, true)
                }

                override fun onRecordResult(originType: Int, result: EngineRecordResult) {
                    // The index is read when the result arrives, from whichever stage index is
                    // current at that moment.
                    val index = currentIndex
                    val paragraph = paragraph[index]
                    // The first result is merged with a null previous item; later results pass the
                    // stored highUserAnswerItem, so the merge can compare against the earlier
                    // attempt.
                    if (paragraph.recordResult == null) {
                        val answerItem: UserAnswerItem = AnswerCacheConverter.Companion.mergeUserAnswer(
                            sentenceTextOfParagraph,
                            result,
                            currentEntity.id,
                            realSentenceTextOfParagraph,
                            "",
                            currentEntity.audio,
                            currentEntity.sentences[0].start,
                            currentDuration,
                            currentEntity.record_duration.toInt(),
                            null
                        )!!
                        paragraph.recordResult = UserAnswerCacheItem(result, answerItem)
                    } else {
                        val recordResult = paragraph.recordResult!!
                        val answerItem: UserAnswerItem = AnswerCacheConverter.Companion.mergeUserAnswer(
                            sentenceTextOfParagraph,
                            result,
                            currentEntity.id,
                            realSentenceTextOfParagraph,
                            "",
                            currentEntity.audio,
                            currentEntity.sentences[0].start,
                            currentDuration,
                            currentEntity.record_duration.toInt(),
                            recordResult.highUserAnswerItem
                        )!!
                        paragraph.recordResult = UserAnswerCacheItem(result, answerItem)
                    }
                    // The paragraph score is set to the engine's originType, not to result.score.
                    paragraph.score = originType
                    recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                    recordResult.value = WorkDataRecordResult(originType, result)
                    // A new RecordInfo is appended at the end of the list, so its position equals
                    // index only when paragraphs were first recorded in order.
                    if (userAnswer.speaking_practice.size <= index) {
                        var realSentenceText = ""
                        var sentenceText = ""
                        for (item in paragraph.sentences) {
                            sentenceText += item.text
                            realSentenceText += item.real_txt
                        }
                        userAnswer.speaking_practice.add(
                            RecordInfo(
                                result.scorePronunciation.toString(),
                                result.audioUrl,
                                result.offlineResultUrl,
                                result.recordPath,
                                result.scoreFluency.toString(),
                                paragraph.id,
                                paragraph.img,
                                result.scoreIntegrity.toString(),
                                paragraph.audio,
                                paragraph.start.toInt(),
                                paragraph.duration.toInt(),
                                realSentenceText,
                                paragraph.record_duration.toString(),
                                result.id,
                                result.score.toString(),
                                result.scoreStress,
                                sentenceText,
                                result.scoreTone,
                                result.form,
                                result.offline
                            )
                        )
                    } else {
                        // An existing entry has only its audio, score fields and record_id
                        // replaced; offline_result_path is left for onResult to fill in.
                        userAnswer.speaking_practice[index].audio = result.audioUrl
                        userAnswer.speaking_practice[index].fluency = result.scoreFluency.toString()
                        userAnswer.speaking_practice[index].integrity =
                            result.scoreIntegrity.toString()
                        userAnswer.speaking_practice[index].record_id = result.id
                        userAnswer.speaking_practice[index].score = result.score.toString()
                        userAnswer.speaking_practice[index].stress = result.scoreStress
                        userAnswer.speaking_practice[index].tone = result.scoreTone
                    }
                    // Throws if RECORD has no entry. STUDYING and FINISH keep their status and
                    // time and store this index as the stage position, while other statuses are
                    // left unchanged.
                    val speakingInfo = bookworkdata.value?.get(BookWorkType.RECORD)!!
                    if (speakingInfo.status == BookWorkStatus.STUDYING) {
                        bookworkdata.value?.put(
                            BookWorkType.RECORD,
                            BookWorkInfo(
                                index,
                                speakingInfo.useTime,
                                BookWorkStatus.STUDYING
                            )
                        )
                    } else if (speakingInfo.status == BookWorkStatus.FINISH) {
                        bookworkdata.value?.put(
                            BookWorkType.RECORD,
                            BookWorkInfo(
                                index,
                                speakingInfo.useTime,
                                BookWorkStatus.FINISH
                            )
                        )
                    }
                    saveBookState()
                }

                // Publishes the engine's volume and status with the third field false.
                override fun onVolumeChanged(volume: Float, status: Int) {
                    recordStatus.value = WorkDataRecordStatus(status, volume, false)
                }

                // Shows the engine error and returns the record status to idle with volume 0.
                override fun onError(errorMsg: String) {
                    statusText.value = errorMsg
                    recordStatus.value = WorkDataRecordStatus(0, 0f, false)
                }

                // Back-fills uploaded audio and offline result paths by record id. In
                // speaking_practice, only the first match is changed. In the paragraphs, both
                // lastAnswer and highUserAnswerItem can match, and the loop stops at the first
                // matching high item. The state is then saved.
                override fun onResult(
                    id: String,
                    audioUrl: String?,
                    offlineResultUrl: String?,
                    extra: String?
                ) {
                    //按录音 id 回填音频地址和离线结果路径
                    for (item in userAnswer.speaking_practice) {
                        if (item != null && item.record_id == id) {
                            item.audio = audioUrl
                            item.offline_result_path = offlineResultUrl
                            break
                        }
                    }
                    for (item in paragraph) {
                        if (item?.recordResult?.lastAnswer != null && item.recordResult?.lastAnswer?.id == id) {
                            item.recordResult?.lastAnswer!!.audioUrl = audioUrl
                            item.recordResult?.lastAnswer!!.offlineResultUrl = offlineResultUrl

                        }
                        if (item?.recordResult?.highUserAnswerItem != null && item.recordResult?.highUserAnswerItem?.answer?.id == id) {
                            item.recordResult?.highUserAnswerItem?.answer!!.audioUrl = audioUrl
                            item.recordResult?.highUserAnswerItem?.answer!!.offlineResultUrl =
                                offlineResultUrl
                            break
                        }
                    }
                    saveBookState()
                }
            })
    }

    /**
     * An index past the last paragraph finishes this stage and unlocks RECORD. Otherwise the
     * paragraph becomes current and auto-plays only while active and only if it has no
     * speaking_practice entry at that position.
     */
    fun enterWork(type: BookWorkType) {
        val index = currentIndex
        if (index > paragraph.size - 1) {
            finishWorkAndSwitch(type, BookWorkType.RECORD, index)
        } else {
            currentEntity = paragraph[index]
            if (userAnswer.speaking_practice.size <= index) {
                if (active.value!!) playParagraphAudio()
            }
        }
    }

    /**
     * Rebuilds the entity from the current lists, the stage map and the answer record, then
     * dispatches it for saving; bookworkdata.value!! throws if the map is null.
     */
    fun saveBookState() {
        dispatchEvent(
            Event(
                EventType.SAVE,
                BookReadingInfoEntity(
                    bookReadingInfoEntity.id,
                    bookReadingInfoEntity.title,
                    bookReadingInfoEntity.pic,
                    bookReadingInfoEntity.audio,
                    bookReadingInfoEntity.pages,
                    bookReadingInfoEntity.wordsNum,
                    bookReadingInfoEntity.topic,
                    words,
                    paragraph,
                    practices,
                    bookworkdata.value!!,
                    userAnswer,
                    bookReadingInfoEntity.isFirst,
                    bookReadingInfoEntity.firstInitWordCard
                )
            )
        )
    }

    fun setResumeIndex(index: Int?) {}

    /**
     * Acts only when the recorder is not ready and no evaluation is running. It stops any playing
     * audio and zeroes both progress values, then replays the paragraph audio.
     */
    fun resumeParagraphPlayback() {
        if (!WorkLauncher.recorder.isReady() && !recordStatus.value!!.isEvaluating) {
            if (WorkLauncher.audioPlayer.isPlaying()) {
                WorkLauncher.audioPlayer.stop()
                originProgress.value = 0f
                recordProgress.value = 0f
            }
            playParagraphAudio()
        }
    }

    /**
     * Applies the same guard and reset, but replays the user's last recording instead.
     */
    fun resumeRecordPlayback() {
        if (!WorkLauncher.recorder.isReady() && !recordStatus.value!!.isEvaluating) {
            if (WorkLauncher.audioPlayer.isPlaying()) {
                WorkLauncher.audioPlayer.stop()
                originProgress.value = 0f
                recordProgress.value = 0f
            }
            playRecording()
        }
    }

    /**
     * If the recorder is ready, this press stops the recording. While audio plays, it stops and
     * zeroes whichever progress is above 0, then plays the ding, which leads into recording. When
     * idle, it starts recording immediately.
     */
    fun togglePlay() {
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
        } else {
            if (WorkLauncher.audioPlayer.isPlaying()) {
                if (originProgress.value!! > 0) {
                    WorkLauncher.audioPlayer.stop()
                    originProgress.value = 0f
                }
                if (recordProgress.value!! > 0) {
                    WorkLauncher.audioPlayer.stop()
                    recordProgress.value = 0f
                }
                playDing()
            } else {
                startRecording()
            }
        }
    }

    // -------------------- 提交 --------------------
    override fun onRoundEnd() {
        // Stamps the elapsed time, then builds the submitted answer from the same collections, so
        // edits to choice_practice also show in userAnswer.
        userAnswer.duration = tickElapsed()
        val answer = BookReadingUserAnswer(
            userAnswer.pic,
            userAnswer.words_preview,
            userAnswer.speaking_practice,
            userAnswer.choice_practice,
            userAnswer.duration
        )
        for (entry in answer.choice_practice.entries) {
            // Each choice's ans is taken from its order list at the chosen index; an index outside
            // order throws.
            entry.value.ans = entry.value.order[entry.value.index]
        }
        dispatchEvent(Event(EventType.SUBMIT, answer))
    }

    /**
     * Returns true only when no practice has an empty userAnswer; an empty practices list returns
     * true.
     */
    fun isAllAnswered(): Boolean {
        var allAnswered = true
        for (practice in practices) {
            if (practice.userAnswer.isEmpty()) {
                allAnswered = false
            }
        }
        return allAnswered
    }
}
