/*
 * Runs a read-aloud exercise in which each content item holds several sentences, and the learner
 * hears, records and is scored on each sentence in turn. Playback callbacks chain the steps:
 * original audio, then a ding that starts recording, then the scored result, then a pass or fail
 * sound that replays the recording, then either a retry or nextSentence. Answers for the current
 * item build up in currentAnswers and move into itemAnswerList when the item is done. Every
 * recognition result and score dispatches a SAVE event with both lists flattened, so onDataLoaded
 * can resume from the cached finish list.
 */
package app.readword

import androidx.lifecycle.MutableLiveData

import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadWordAnswerCache
import com.lanvifen.draveto.model.ReadWordThreeEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.plugin.player.PlayType

import app.draveto.switchmap.BaseWorkViewModel
import app.oral.span.AnswerCacheConverter
import app.event.Event
import app.media.AudioPlayer
import app.engine.SpeechEngine
import work.launcher.WorkLauncher

/**
 * ReadWordThree 作业 ViewModel。
 * 音频播放/录音直接通过 WorkLauncher 单例获取。
 */
class ReadWordThreeViewModel : BaseWorkViewModel<ReadWordThreeEntity>() {
    /**
     * Index of the current content item; currentIndex copies it whenever an item is loaded.
     */
    val workDataIndex = MutableLiveData(0)
    private var currentIndex = 0

    val stem = MutableLiveData("")
    val ask = MutableLiveData("")



    val sentences = MutableLiveData<ArrayList<ReadSentenceItem>>(ArrayList())

    /**
     * Position of the sentence within the current item; currentWordIndex is re-read from it in
     * nextSentence.
     */
    val sentenceIndex = MutableLiveData(0)
    val playing = MutableLiveData(false)
    val canPlayRecord = MutableLiveData(false)
    /**
     * -1 means nothing has played yet, and 100 is set on finish; togglePlayback treats only values
     * strictly between 0 and 100 as mid-play.
     */
    val playProgress = MutableLiveData(-1f)
    val recordProgress = MutableLiveData(-1f)
    val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    val recordResult = MutableLiveData<WorkDataRecordResult>()
    val showingAnswers = MutableLiveData(false)



    /**
     * One entry per completed item, kept at the item's content position, so nextSentence either
     * appends or overwrites at currentIndex.
     */
    private val itemAnswerList = ArrayList<ReadWordAnswerCache>()
    /**
     * One entry per answered sentence of the current item, at the same position as that sentence,
     * so its size tells nextSentence how far the learner has got.
     */
    private var currentAnswers = ArrayList<UserAnswerCacheItem>()
    private var currentWordIndex = 0
    private var finished = false
    /**
     * Assigned in nextSentence, so playSentenceAudio and startRecording must not run earlier;
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var currentDataEntity: ReadSentenceItem
    /** True while the current original audio was started as a manual play. */
    private var manualPlay = false

    override fun onReset() {
        hintVisible.value = true
    }

    override fun onDataLoaded(data: ReadWordThreeEntity) {
        workDataTitle.value = data.workInfo.name
        setElapsedSeconds(data.workInfo.answerTime)
        progress.value = WorkDataProgress(
            data.progressIndex + 1, data.content.size,
            data.workInfo.doCount, data.workInfo.allCount
        )
        loading.value = data.workInfo.canBack
        // Resume logic. With 3 items, progressIndex 1, and cached item 1 holding all its sentence
        // answers, the exercise moves to item 2; if item 1 was the last, it is marked finished.
        // With 2 of 4 answers, those answers are restored, sentenceIndex becomes 1, and the entry
        // is removed so nextSentence re-adds it once complete.
        if (data.finish.isNotEmpty()) {
            itemAnswerList.addAll(data.finish)
            workDataIndex.value = data.progressIndex
            currentIndex = workDataIndex.value!!
            if (itemAnswerList.size > currentIndex) {
                val answers = itemAnswerList[currentIndex].answers
                if (!answers.isNullOrEmpty()) {
                    if (answers.size == data.content[currentIndex].text.size) {
                        if (data.content.size - 1 > workDataIndex.value!!) {
                            workDataIndex.value = workDataIndex.value!! + 1
                            currentIndex = workDataIndex.value!!
                        } else {
                            finished = true
                        }
                    } else {
                        answers.forEach { recordResults.add(WorkDataRecordResult(it.lastAnswer!!.score, it.lastAnswer!!)) }
                        currentAnswers.addAll(answers)
                        sentenceIndex.value = currentAnswers.size - 1
                        currentWordIndex = sentenceIndex.value!!
                        itemAnswerList.removeAt(currentIndex)
                    }
                }
            }
        }
        // A fully finished cache submits at once, a partly answered item is shown before
        // continuing, and otherwise the current item starts fresh.
        if (finished) {
            submitAnswer()
        } else {
            if (currentAnswers.size > 0) {
                showAnswers()
            } else {
                loadWord(false)
            }
        }
    }

    /** 播放提示音；非手动播放时，结束后按音效继续录音、回放录音或重听原音。 */
    private fun playSound(resId: Int, manual: Boolean = false) {
        WorkLauncher.audioPlayer.playResource(resId, PlayType.OTHER, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(progress: Float) {}
            override fun onFinish() {
                if (manual) return
                // The sound that just ended picks the next step; any other resource ends the chain
                // here.
                when (resId) {
                    R.raw.repository_ding -> startRecording()
                    R.raw.repository_hw_pass, R.raw.repository_hw_not_pass -> playRecording()
                    R.raw.repository_hw_again_read -> {
                        canPlayRecord.value = false
                        playSentenceAudio()
                    }
                }
            }
            override fun onError(errorMsg: String) {}
        })
    }

    private fun playAudio(audioPath: String, ss: Int, t: Int, manual: Boolean = false) {
        // Stored so togglePlayback knows whether a stopped playback should still lead on to
        // recording.
        manualPlay = manual
        WorkLauncher.audioPlayer.play(audioPath, ss, t, PlayType.ORIGINAL, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(progress: Float) {
                // Sets playing only on the first progress tick rather than on every update.
                if (playing.value == false) playing.value = true
                playProgress.value = progress
            }
            override fun onError(errorMsg: String) { playing.value = false }
            override fun onFinish() {
                playProgress.value = 100f
                playing.value = false
                // Only non-manual playback chains on; the ding's onFinish then calls
                // startRecording.
                if (!manual) playSound(R.raw.repository_ding)
            }
        })
    }


    private fun playRecording() {
        // Requires that onRecordResult has already stored an answer at currentWordIndex.
        WorkLauncher.audioPlayer.playUrl(currentAnswers[currentWordIndex].lastAnswer!!.recordPath,
            PlayType.RECORD, object : AudioPlayer.PlaybackCallback {
                override fun onProgress(progress: Float) {
                    recordProgress.value = progress
                }
                // A playback error is handled like a normal finish, so the sequence still advances
                // or retries.
                override fun onError(errorMsg: String) { onFinish() }
                override fun onFinish() {
                    recordProgress.value = 100f
                    // A below-pass score enables replay and plays the again-read sound, whose
                    // onFinish plays the sentence audio again; otherwise it moves on.
                    if (mode.isBelowPass(currentAnswers[currentWordIndex].lastAnswer!!.score)) {
                        canPlayRecord.value = true
                        playSound(R.raw.repository_hw_again_read)
                    } else nextSentence()
                }
            })
    }


    fun playWordAudio() {
        // Passes manual as true, so the item's audio ending starts no ding or recording.
        playAudio(data!!.content[currentIndex].audio, 0, 0, true)
    }

    private fun playSentenceAudio() {
        playAudio(
            currentDataEntity.audioUrl,
            currentDataEntity.audioStart,
            currentDataEntity.audioDuration
        )
    }

    private fun startRecording() {
        // The sentence's recordDuration, converted to Long, is handed to the recorder together
        // with the engine text and id.
        WorkLauncher.recorder.startRecord(engineType, currentDataEntity.textForEngine, currentDataEntity.id, currentDataEntity.recordDuration.toLong(), object : SpeechEngine.EngineCallback {
            override fun onStart() {
                recordStatus.value = WorkDataRecordStatus(0, 0f, true)
            }

            override fun onResult(id: String, filePath: String?, offlinePath: String?, asrAnswer: String?) {
                // Copies the returned file paths onto whichever cached answer, the latest or the
                // highest, has the same id; the loop stops after the highest-answer match is
                // updated.
                for (cache in currentAnswers) {
                    if (cache.lastAnswer!!.id == id) {
                        cache.lastAnswer!!.audioUrl = filePath
                        cache.lastAnswer!!.offlineResultUrl = offlinePath
                    }
                    if (cache.highUserAnswerItem != null && cache.highUserAnswerItem!!.answer!!.id == id) {
                        cache.highUserAnswerItem!!.answer!!.audioUrl = filePath
                        cache.highUserAnswerItem!!.answer!!.offlineResultUrl = offlinePath
                        break
                    }
                }
                dispatchEvent(Event(EventType.SAVE, CacheEntity(workDataIndex.value!!, currentWordIndex, tickElapsed(), progress.value!!.currentCount, AnswerCacheConverter.Companion.flattenAnswerCaches(itemAnswerList, currentAnswers))))
            }

            override fun onRecordResult(score: Int, entity: EngineRecordResult) {
                // The first attempt at a sentence is appended; a retry replaces that slot and
                // passes its existing highUserAnswerItem into the merge.
                if (currentWordIndex >= currentAnswers.size) {
                    val userEntity = AnswerCacheConverter.Companion.mergeUserAnswer(
                        currentDataEntity.text, entity, currentDataEntity.id, currentDataEntity.textForEngine,
                        currentDataEntity.translation, currentDataEntity.audioUrl, currentDataEntity.audioStart,
                        currentDataEntity.audioDuration, currentDataEntity.recordDuration, null
                    )
                    currentAnswers.add(UserAnswerCacheItem(entity, userEntity!!))
                } else {
                    val userEntity = AnswerCacheConverter.Companion.mergeUserAnswer(
                        currentDataEntity.text, entity, currentDataEntity.id, currentDataEntity.textForEngine,
                        currentDataEntity.translation, currentDataEntity.audioUrl, currentDataEntity.audioStart,
                        currentDataEntity.audioDuration, currentDataEntity.recordDuration, currentAnswers[currentWordIndex].highUserAnswerItem
                    )
                    currentAnswers[currentWordIndex] = UserAnswerCacheItem(entity, userEntity!!)
                }
                recordStatus.value = WorkDataRecordStatus(0, 100f, false)
                recordResult.value = WorkDataRecordResult(score, entity)
                dispatchEvent(Event(EventType.SAVE, CacheEntity(workDataIndex.value!!, currentWordIndex, tickElapsed(), progress.value!!.currentCount, AnswerCacheConverter.Companion.flattenAnswerCaches(itemAnswerList, currentAnswers))))
                // When handleScore returns true, a result sound follows, with no delay when
                // options say the item is answered. A score of 59 plays not-pass and 60 plays
                // pass, and either sound then leads to playRecording. Otherwise the exercise skips
                // straight to the next sentence after delayMillis.
                if (mode.handleScore(score)) {
                    val delay = if (options.value!!.isAnswered) 0L else delayMillis
                    handler.postDelayed({
                        if (score > 59)
                            playSound(R.raw.repository_hw_pass)
                        else
                            playSound(R.raw.repository_hw_not_pass)
                    }, delay)
                } else {
                    handler.postDelayed({ nextSentence() }, delayMillis)
                }
            }

            override fun onVolumeChanged(volume: Float, status: Int) {
                recordStatus.value = WorkDataRecordStatus(status, volume, false)
            }

            // Shows the error and clears the recording state; nothing is chained, so the sequence
            // stops here.
            override fun onError(error: String) {
                statusText.value = error
                recordStatus.value = WorkDataRecordStatus(0, 0f, false)
            }
        })
    }



    fun loadWord(isAdd: Boolean) {
        showingAnswers.value = false
        recordResult.value = null
        recordResults.clear()
        val entity = data!!
        // Moving to a new item resets the sentence position and clears the previous item's
        // answers, which nextSentence has already saved into itemAnswerList.
        if (isAdd) {
            workDataIndex.value = workDataIndex.value!! + 1
            sentenceIndex.value = 0
            currentWordIndex = sentenceIndex.value!!
            currentAnswers.clear()
        }
        currentIndex = workDataIndex.value!!
        workDataIndex.postValue(workDataIndex.value)

        // Going past the last item ends the exercise by submitting.
        if (currentIndex >= entity.content.size) {
            submitAnswer()
        } else {
            stem.value = entity.content[currentIndex].stem
            ask.value = entity.content[currentIndex].ask
            playWordAudio()
        }
    }

    /**
     * On a fresh item, sentenceIndex is 0 and currentAnswers is empty, so 0 <= -1 fails and
     * sentence 0 is used. After it is answered, size is 1, so 0 <= 0 advances the index to 1.
     */
    fun nextSentence() {
        val currAnswers = data!!.content[currentIndex].text
        currentWordIndex = sentenceIndex.value!!
        if (currentWordIndex in 0 until currAnswers.size) {
            if (currentAnswers.size < currAnswers.size) {
                if (currentWordIndex <= currentAnswers.size - 1)
                    sentenceIndex.value = sentenceIndex.value!! + 1
                currentWordIndex = sentenceIndex.value!!
                currentDataEntity = currAnswers[currentWordIndex]
                // When retry is supported, the sentence audio plays first and its finish leads to
                // the ding; otherwise the ding and recording start at once.
                if (mode.supportsRetry()) playSentenceAudio()
                else playSound(R.raw.repository_ding)
            } else {
                // 当前单词的所有句子都已作答，缓存答案后进入下一个单词
                val workData = ReadWordAnswerCache(data!!.content[currentIndex].id, ArrayList(currentAnswers))
                if (currentIndex >= itemAnswerList.size)
                    itemAnswerList.add(workData)
                else
                    itemAnswerList[currentIndex] = workData
                loadWord(true)
            }
        }
    }



    fun togglePlayback() {
        val l = WorkLauncher.INSTANCE
        // While the recorder is ready, the control stops recording. Otherwise it stops original
        // audio only if that audio is part-way through.
        if (l.recorder.isReady) {
            l.recorder.stopRecord()
        } else if (l.audioPlayer.isPlaying && playProgress.value!! > 0 && playProgress.value!! < 100) {
            l.audioPlayer.stop()
            playProgress.value = 0f
            playing.value = false
            // Skipping non-manual audio still moves on to the ding and recording.
            if (!manualPlay) playSound(R.raw.repository_ding)
        }
    }

    fun submitAnswer() {
        // Resets the item index before ending. A paused round goes through onRoundEnd; otherwise
        // answerEvent carries the completed items' answers.
        workDataIndex.value = 0
        if (options.value?.isPaused == true) {
            onRoundEnd()
        } else {
            answerEvent.value = UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractReadWordAnswers(itemAnswerList))
        }
    }

    private fun resetRecordState() {
        playing.value = false
        recordStatus.value = WorkDataRecordStatus(0, 0f, false)
        // Returns both progress values to the -1 "not started" state.
        playProgress.value = -1f
        recordProgress.value = -1f
    }

    override fun resetRound() {
        super.resetRound()
        // Pending delayed sounds or nextSentence calls are removed first, so none fires after
        // audio and recording are stopped.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()
        resetRecordState()
    }

    fun showAnswers() {
        WorkLauncher.audioPlayer.stop()
        resetRecordState()
        showingAnswers.value = true
        sentences.value = data!!.content[currentIndex].text
        // After showing the item's sentences, the exercise continues with nextSentence: after
        // delayMillis if the item is answered, otherwise after 4100 ms.
        handler.postDelayed({ nextSentence() }, if (options.value!!.isAnswered) delayMillis else 4100)
    }

    override fun onStart2() {
        super.onStart2()
        // If answers are being shown when this runs, the sentence sequence is resumed directly.
        if (showingAnswers.value!!) nextSentence()
    }

    override fun onFinish2() {
        // Only itemAnswerList is extracted, so a partly answered current item is not included in
        // the BACK event.
        dispatchEvent(Event(EventType.BACK, UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractReadWordAnswers(itemAnswerList))))
    }

    override fun onRoundEnd() {
        // Sends the same completed-item answers as a SUBMIT event.
        dispatchEvent(Event(EventType.SUBMIT, UserAnswer(workDataTitle.value!!, tickElapsed(), AnswerCacheConverter.Companion.extractReadWordAnswers(itemAnswerList))))
    }

    fun noop() {}


}
