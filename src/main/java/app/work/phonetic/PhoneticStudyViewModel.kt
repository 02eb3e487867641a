/*
 * Runs a phonetic reading exercise in three steps, tracked by workStep. Step 0 records the
 * phonetic prompt itself. Step 1 walks every word and then every sentence. Step 2 is the review
 * state, reached once the last item has an answer. In step 1 each item runs one chain:
 * playItemAudio plays the original clip, its finish plays a ding, startRecording sends the text to
 * the recorder, the engine result is merged into userAnswers, the user's recording plays back, and
 * its finish calls submitAnswerAndAdvance, which moves workIndex and calls goToNextItem.
 * onDataLoaded must run first, since it fills allItems and userAnswers, which every other method
 * indexes.
 */
package app.work.phonetic

import androidx.lifecycle.MutableLiveData

import work.launcher.WorkLauncher
import app.event.Event
import app.engine.SpeechEngine
import app.media.AudioPlayer
import app.media.VideoPlayer
import app.oral.span.AnswerCacheConverter
import app.draveto.switchmap.BaseWorkViewModel

import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CachePhoneticEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ItemReadEntity
import com.lanvifen.draveto.model.PhoneticContentEntity
import com.lanvifen.draveto.model.PhoneticStudyEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordIndexResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.model.observe.WorkDataToast
import com.lanvifen.draveto.plugin.player.PlayType
import com.lanvifen.draveto.template.WorkEngineType

class PhoneticStudyViewModel : BaseWorkViewModel<PhoneticStudyEntity>() {

    var phoneticContent: PhoneticContentEntity? = null
        private set
    /**
     * Number of entries in allItems, fixed at load time; it is the length of userAnswers.
     */
    private var totalCount = 0
    /**
     * Words first, then sentences, in one list, so any index below words.size is a word and any
     * later index is a sentence.
     */
    var allItems: ArrayList<ItemReadEntity>? = null
        private set
    var words: ArrayList<ItemReadEntity> = ArrayList()
        private set
    var sentences: ArrayList<ItemReadEntity> = ArrayList()
        private set
    var currentItem: ItemReadEntity? = null
    /**
     * One slot per entry of allItems at the same index; a slot stays null until that item has a
     * result. It is a lateinit, so reading it before onDataLoaded throws.
     */
    private lateinit var userAnswers: Array<UserAnswerCacheItem?>
    var engineResult: EngineRecordResult? = null

    private val recordIndexResult = MutableLiveData<WorkDataRecordIndexResult>()
    private val workIndex = MutableLiveData(0)
    /**
     * -1f marks idle, 0f marks stopped or finished, and values strictly between 0 and 100 mean the
     * original clip is playing; the button handlers test that range.
     */
    private val playProgress = MutableLiveData(-1f)
    private val recordProgress = MutableLiveData(-1f)
    private val recordingState = MutableLiveData(false)
    private val canPlayRecord = MutableLiveData(false)
    private val recordStatus = MutableLiveData<WorkDataRecordStatus>()
    private val allDone = MutableLiveData(false)
    /**
     * 0 = prompt recording, 1 = item-by-item reading, 2 = review; goToNextItem and
     * submitAnswerAndAdvance branch on this.
     */
    private val workStep = MutableLiveData(0)
    /**
     * Lets a step-0 recording result start playback of the user's recording only once;
     * updatePromptStatus and the first result both clear it.
     */
    private val canContinue = MutableLiveData(true)

    val recordIndexResultLive: MutableLiveData<WorkDataRecordIndexResult> get() = recordIndexResult
    val workIndexLive: MutableLiveData<Int> get() = workIndex
    val playProgressLive: MutableLiveData<Float> get() = playProgress
    val recordProgressLive: MutableLiveData<Float> get() = recordProgress
    val recordingLive: MutableLiveData<Boolean> get() = recordingState
    val canPlayRecordLive: MutableLiveData<Boolean> get() = canPlayRecord
    val recordStatusLive: MutableLiveData<WorkDataRecordStatus> get() = recordStatus
    val allDoneLive: MutableLiveData<Boolean> get() = allDone
    val workStepLive: MutableLiveData<Int> get() = workStep
    val canContinueLive: MutableLiveData<Boolean> get() = canContinue

    val userAnswersLive: Array<UserAnswerCacheItem?> get() = userAnswers

    /**
     * Builds the item list, restores earlier answers from each item's userResult, and places
     * workIndex on the saved progress.
     */
    override fun onDataLoaded(data: PhoneticStudyEntity) {
        workDataTitle.value = data.workInfo.name
        loading.value = data.workInfo.canBack
        setElapsedSeconds(data.workInfo.answerTime)
        phoneticContent = data.phoneticContent
        words = data.phoneticContent.words!!
        sentences = data.phoneticContent.sentence!!
        allItems = ArrayList(words)
        allItems!!.addAll(sentences)
        totalCount = allItems!!.size
        // Clamps a saved progress past the end; for example, with 3 words and 2 sentences the size
        // is 5, so a progress of 7 becomes 4.
        if (data.progress >= allItems!!.size) data.progress = allItems!!.size - 1
        showAnswer.value = false
        showScore.value = false
        showAnswer.value = false
        workStep.value = data.workStep
        workIndex.value = data.progress
        currentItem = allItems!![data.progress]
        progress.value = WorkDataProgress(data.progress, allItems!!.size, data.workInfo.doCount, data.workInfo.allCount)
        // Rebuilt from the items' own userResult fields, so restored answers and
        // currentItem.userResult start as the same objects.
        userAnswers = arrayOfNulls(totalCount)
        for (i in allItems!!.indices) {

            if (allItems!![i]?.userResult != null) {
                userAnswers[i] = allItems!![i]?.userResult
            }

        }
        // If the last item already has an answer, the whole exercise was done earlier, so it opens
        // straight in review at index 0.
        if (userAnswers.size >= totalCount && userAnswers[totalCount - 1]?.lastAnswer != null) {
            workStep.value = 2
            workIndex.value = 0
        }
    }

    /**
     * In step 0 it prepares the prompt, and in step 1 it plays the item at workIndex. Step 2 is
     * not handled here and does nothing.
     */
    fun goToNextItem() {
        if (workStep.value == 0) {
            updatePromptStatus()
        } else if (workStep.value == 1) {
            // Reaching past the last item switches to review. The one-second delay before
            // workIndex goes back to 0 lets observers see the step change first.
            if (workIndex.value!! >= allItems!!.size) {
                workStep.value = 2
                handler.postDelayed({
                    workIndex.value = 0
                }, 1_000)
                return
            }
            if (workIndex.value!! >= 0) {
                // An item that already has an answer is skipped once: if index 2 is answered,
                // index 3 is played instead.
                if (userAnswers[workIndex.value!!]?.lastAnswer != null) workIndex.value = workIndex.value!! + 1
                currentItem = allItems!![workIndex.value!!]
                playItemAudio()
            }
        }
    }

    /**
     * With an existing prompt recording, the user may play it back but continuing is blocked.
     * Without one, the prompt video starts playing.
     */
    fun updatePromptStatus() {
        if (phoneticContent!!.recordPath != null) {
            canPlayRecord.value = true
            canContinue.value = false
        } else {
            WorkLauncher.videoPlayer.start()
        }
        // This listener replaces any earlier one on the shared video player, so it must be set
        // again for each new prompt.
        WorkLauncher.videoPlayer.setListener(object : VideoPlayer.VideoListener {

            override fun onCompleted() {
                canPlayRecord.value = true
            }

            override fun onStart() {
                // Starting the video hides record playback and stops any recording in progress, so
                // the video sound is not recorded.
                if (canPlayRecord.value == true) canPlayRecord.value = false
                if (WorkLauncher.recorder.isReady()) WorkLauncher.recorder.stopRecord()
            }

            override fun onError() {

            }

            override fun onPause() {

            }
        })
    }

    /**
     * setAutoNext(true) here is matched by setAutoNext(false) in the engine's onRecordResult and
     * onError. Recording starts only after the ding finishes, so the ding itself is not recorded.
     */
    fun playDingThenRecord() {
        setAutoNext(true)
        WorkLauncher.audioPlayer.playResource(R.raw.repository_ding,
            PlayType.OTHER, object : AudioPlayer.PlaybackCallback {

                override fun onFinish() {
                    startRecording()
                }

                override fun onError(errorMsg: String) {


                }

                override fun onProgress(progress: Float) {

                }
            })
    }

    fun showEncouragementToast() {
        if (words.size > 0) {
            toastEvent.value =
                WorkDataToast(1, "真棒，接下来词汇拓展~")
        } else {
            toastEvent.value =
                WorkDataToast(1, "真棒，接下来句子拓展~")
        }
    }

    /**
     * Before playing, it saves a snapshot of the current progress, so a restart resumes on this
     * item.
     */
    fun playItemAudio() {
        currentItem = allItems!![workIndex.value!!]
        dispatchEvent(Event(EventType.SAVE, CachePhoneticEntity(workIndex.value!!,
            tickElapsed(), phoneticContent!!.recordPath!!, null, workStep.value!!,
            userAnswers.toMutableList() as ArrayList<UserAnswerCacheItem>)))

        WorkLauncher.audioPlayer.play(currentItem!!.audioUrl, currentItem!!.audioStart, currentItem!!.audioDuration,
            PlayType.ORIGINAL, object : AudioPlayer.PlaybackCallback {

                override fun onProgress(progress: Float) {
                    playProgress.value = progress
                    // recordingState is set true while the original clip plays, not while the mic
                    // records.
                    if (recordingLive.value == false) recordingState.value = true
                }

                override fun onFinish() {
                    playProgress.value = 0f
                    recordingState.value = false
                    // Only step 1 chains from the clip into recording. In other steps, playback
                    // just ends.
                    if (workStepLive.value == 1) {
                        playDingThenRecord()
                    }
                }

                override fun onError(errorMsg: String) {
                    recordingState.value = false
                }
            })
    }

    /**
     * Step 0 plays the prompt recording, and other steps play the latest answer for the current
     * item. Either way it returns quietly when there is no path.
     */
    fun playUserRecord() {
        var recordPath: String
        if (workStep.value == 0) {
            if (phoneticContent == null || phoneticContent!!.recordPath == null) return
            recordPath = phoneticContent!!.recordPath!!
        } else {
            currentItem = allItems!![workIndex.value!!]
            // The elvis return ends the call early when the current item has not been recorded.
            recordPath = currentItem!!.userResult?.lastAnswer?.recordPath ?: return
        }
        WorkLauncher.audioPlayer.playUrl(recordPath, PlayType.RECORD, object : AudioPlayer.PlaybackCallback {
            override fun onProgress(progress: Float) {
                recordProgress.value = progress
            }

            override fun onFinish() {
                recordProgress.value = 100f

                // Finish and error both lead here, so a failed playback still moves the exercise
                // forward.
                submitAnswerAndAdvance()
            }

            override fun onError(errorMsg: String) {
                onFinish()
            }

        })
    }

    /**
     * Stops the prompt video first, so the mic does not pick it up.
     */
    private fun startRecording() {
        if (WorkLauncher.videoPlayer.isPlaying()) WorkLauncher.videoPlayer.stop()
        currentItem = allItems!![workIndex.value!!]
        // Engine type comes from the text. Step 0 always uses ALPHA; for example, "good morning"
        // contains a space and uses SENTENCE, while "apple" uses WORD.
        val type = when {
            workStep.value == 0 -> {
                WorkEngineType.ALPHA
            }
            currentItem!!.textForEngine.contains(" ") -> {
                WorkEngineType.SENTENCE
            }
            else -> {
                WorkEngineType.WORD
            }
        }
        WorkLauncher.recorder.startRecord(
            type,
            if (workStep.value == 0) phoneticContent!!.phonetic else currentItem!!.textForEngine,
            if (workStep.value == 0) phoneticContent!!.id else currentItem!!.id,
            (if (workStep.value == 0) phoneticContent!!.recordDuration else currentItem!!.recordDuration).toLong(),
            object : SpeechEngine.EngineCallback {
                override fun onStart() {
                    recordStatus.postValue(WorkDataRecordStatus(0, 0f, true))
                }

                // Called when the engine sends the uploaded audio and result locations for a
                // recording id. Every answer with that id gets the new URLs, and the scan stops at
                // the first best-answer match.
                override fun onResult(id: String, audio: String?, result: String?, origin: String?) {
                    // 更新口语发音url
                    for (i in userAnswers.indices) {
                        if (userAnswers[i]?.lastAnswer?.id == id) {
                            userAnswers[i]?.lastAnswer!!.audioUrl = audio
                            userAnswers[i]?.lastAnswer!!.offlineResultUrl = result
                        }
                        if (userAnswers[i]?.highUserAnswerItem != null && userAnswers[i]?.highUserAnswerItem!!.answer?.id == id) {
                            userAnswers[i]?.highUserAnswerItem!!.answer!!.audioUrl = audio
                            userAnswers[i]?.highUserAnswerItem!!.answer!!.offlineResultUrl = result
                            break
                        }
                    }
                    // 更新录音缓存
                    dispatchEvent(Event(EventType.SAVE, CachePhoneticEntity(
                        workIndex.value!!,
                        tickElapsed(),
                        phoneticContent!!.recordPath!!,
                        null, workStep.value!!,
                        userAnswers.toMutableList() as ArrayList<UserAnswerCacheItem>)))
                }

                // The main result handler. It turns off auto-next, reports 100% record progress,
                // then either stores an item answer (step 1 or 2) or a prompt result (step 0).
                override fun onRecordResult(duration: Int, result: EngineRecordResult) {
                    setAutoNext(false)
                    recordStatus.postValue(WorkDataRecordStatus(0, 100f, false))
                    if (workStep.value != 0) {
                        recordIndexResult.value =
                            WorkDataRecordIndexResult(workIndex.value!!, duration, result)
                        // The first attempt merges against null. Later attempts pass the previous
                        // best answer, so mergeUserAnswer can keep whichever scores higher.
                        if (currentItem!!.userResult == null) {
                            val item =
                                AnswerCacheConverter.Companion.mergeUserAnswer(currentItem!!.text,
                                    result,
                                    currentItem!!.id,
                                    currentItem!!.textForEngine,
                                    currentItem!!.translation,
                                    currentItem!!.audioUrl,
                                    currentItem!!.audioStart,
                                    currentItem!!.audioDuration,
                                    currentItem!!.recordDuration, null)
                            currentItem!!.userResult = UserAnswerCacheItem(result, item!!)
                            userAnswers[workIndex.value!!] = UserAnswerCacheItem(result, item)
                        } else {
                            // The item's userResult and its userAnswers slot are both updated
                            // here; the slot gets a new wrapper holding the same result and merged
                            // best answer.
                            val item = AnswerCacheConverter.Companion.mergeUserAnswer(
                                currentItem!!.text,
                                result,
                                currentItem!!.id,
                                currentItem!!.textForEngine,
                                currentItem!!.translation,
                                currentItem!!.audioUrl,
                                currentItem!!.audioStart,
                                currentItem!!.audioDuration,
                                currentItem!!.recordDuration,
                                currentItem!!.userResult!!.highUserAnswerItem)
                            currentItem!!.userResult!!.lastAnswer = result
                            currentItem!!.userResult!!.highUserAnswerItem = item!!
                            userAnswers[workIndex.value!!] = UserAnswerCacheItem(result, item)
                        }

                        dispatchEvent(Event(EventType.SAVE, CachePhoneticEntity(
                            workIndex.value!!,
                            tickElapsed(),
                            phoneticContent!!.recordPath!!,
                            engineResult,
                            workStep.value!!,
                            userAnswers.toMutableList() as ArrayList<UserAnswerCacheItem>)))

                        // In step 1 the recording plays back automatically. That playback's finish
                        // then advances the exercise through submitAnswerAndAdvance.
                        if (workStep.value == 1) {  // 录音结束后自动播放录音
                            if (options.value!!.isAnswered()) {
                                playUserRecord()
                            } else {
                                // Unless options report answered, playback waits delayMillis.
                                // The finishing check stops a delayed playback from starting after
                                // the page has closed.
                                handler.postDelayed({
                                    if (finishing.value != true) playUserRecord()   // 页面关闭后不再播放录音
                                }, delayMillis)
                            }
                        }
                    } else {
                        // Step 0 keeps the engine result and the new recording path, which all
                        // later SAVE snapshots read.
                        engineResult = result
                        phoneticContent!!.recordPath = result.recordPath
                        // Only the first prompt result plays back automatically. After that,
                        // canContinue stays false.
                        if (canContinue.value == true) {
                            canContinue.value = false
                            playUserRecord()
                        }
                    }

                }

                override fun onVolumeChanged(progress: Float, volume: Int) {
                    recordStatus.postValue(WorkDataRecordStatus(volume, progress, false))
                }

                override fun onError(errorMsg: String) {
                    setAutoNext(false)
                    statusText.value = errorMsg
                    recordStatus.postValue(WorkDataRecordStatus(0, 0f, false))
                }
            })
    }

    /**
     * Advances after a reviewed answer, then always saves a snapshot, even in steps 0 and 2.
     */
    fun submitAnswerAndAdvance() {
        if (workStep.value == 1) {
            // When the last item has an answer, it goes to review. This can happen even mid-list
            // if items were answered out of order on an earlier pass.
            if (userAnswers.size >= totalCount && userAnswers[totalCount - 1]?.lastAnswer != null) {
                if (userAnswers.size >= totalCount) {
                    workStep.value = 2
                    handler.postDelayed({
                        workIndex.value = 0
                    }, 1_000)
                }
            } else {
                // Inside the word range, the end of the words gets special handling; sentence
                // indexes just move ahead by one.
                if (workIndex.value!! < words.size) {
                    if (options.value!!.isAnswered()) {
                        workIndex.value = workIndex.value!! + 1
                        // With options answered, leaving the last word sets allDone and stops; for
                        // example, with 3 words, index 2 becomes 3, allDone turns true, and no
                        // audio plays until something else resumes.
                        if (workIndex.value == words.size && words.size > 0) {
                            allDone.value = true    // 词汇部分完成
                        } else {
                            goToNextItem()
                        }
                    } else {
                        // Without the options answered, the last word shows a toast and waits 2.5
                        // seconds before starting the first sentence.
                        if (workIndex.value == words.size - 1 && words.size > 0) {
                            // 最后一个词汇：提示后延迟进入句子
                            toastEvent.value = WorkDataToast(1, "真棒，接下来句子拓展~")
                            handler.postDelayed({
                                // Advances only if the page is not closing and no other path has
                                // already moved the index off the last word during the wait.
                                if (finishing.value != true && workIndex.value == words.size - 1) {
                                    workIndex.value = workIndex.value!! + 1
                                    goToNextItem()
                                }
                            }, 2_500)
                        } else {
                            workIndex.value = workIndex.value!! + 1
                            goToNextItem()
                        }
                    }
                } else {
                    workIndex.value = workIndex.value!! + 1
                    goToNextItem()
                }
            }
        }
        // The snapshot is taken after any index change, so it records where a restart should
        // resume.
        dispatchEvent(Event(EventType.SAVE, CachePhoneticEntity(
            workIndex.value!!,
            tickElapsed(),
            phoneticContent!!.recordPath!!,
            null,
            workStep.value!!,
            userAnswers.toMutableList() as ArrayList<UserAnswerCacheItem>)))
    }

    /**
     * On resume, an item that already has a result is treated as finished and advanced from.
     * Otherwise the current item is played from the start.
     */
    override fun onStart2() {
        super.onStart2()
        if (allItems!![workIndex.value!!].userResult != null) {    // 当前项是已录音状态
            submitAnswerAndAdvance()
        } else goToNextItem()   // 当前项是未录音状态
    }

    /**
     * Leaving the page sends only the best answer per item, pulled from userAnswers, with the
     * title and elapsed time.
     */
    override fun onFinish2() {
        dispatchEvent(Event(EventType.BACK, UserAnswer(workDataTitle.value!!,
            tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers.toMutableList() as ArrayList<UserAnswerCacheItem>))))
    }

    /**
     * The same payload as onFinish2, sent as SUBMIT when the round ends.
     */
    override fun onRoundEnd() {
        dispatchEvent(Event(EventType.SUBMIT, UserAnswer(workDataTitle.value!!,
            tickElapsed(), AnswerCacheConverter.Companion.extractHighUserAnswers(userAnswers.toMutableList() as ArrayList<UserAnswerCacheItem>))))
    }

    override fun onReset() {
        hintVisible.value = true
    }

    /**
     * Stops all activity before a new round, so no stale callback can drive the exercise
     * afterward.
     */
    override fun resetRound() {
        super.resetRound()
        // Removing every pending callback cancels delayed advances, delayed playback and the
        // review index reset.
        handler.removeCallbacksAndMessages(null)
        WorkLauncher.audioPlayer.stop()
        WorkLauncher.recorder.cancel()

        // Puts every progress indicator back to the -1f idle value.
        recordStatus.value = WorkDataRecordStatus(0, -1f, false)
        playProgress.value = -1f
        recordProgress.value = -1f
        recordingState.value = false
        setAutoNext(false)
        // Posting the current index again makes observers redraw the review page.
        if (workStep.value == 2) {
            workIndexLive.postValue(workIndexLive.value)
        }
    }

    /**
     * The record-button logic: a running recording is stopped and the original clip replays.
     * Playing audio is told apart by playProgress: 0 < p < 100 means the original clip is playing,
     * so it is stopped. Anything else is taken as the user's recording, which is stopped and
     * replaced by the original.
     */
    fun onRecordPressed() {
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
            playItemAudio()
        } else {
            if (WorkLauncher.audioPlayer.isPlaying()) {
                if (playProgress.value!! > 0f && playProgress.value!! < 100f) {
                    playProgress.value = 0f
                    recordingState.value = false
                    WorkLauncher.audioPlayer.stop()
                } else {
                    // 当前播放的录音或调录音均设置进度为0，更优交互可区分是点击的那一个来分别置零的
                    recordProgress.value = 0f
                    WorkLauncher.audioPlayer.stop()
                    playItemAudio()
                }
            } else {
                playItemAudio()
            }
        }
    }

    /**
     * The play-button logic: a running recording is stopped and played back. If the original clip
     * is playing, it is stopped and the recording plays instead. If neither applies, audio that is
     * already playing is taken as the recording and stopped.
     */
    fun onPlayPressed() {
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
            playUserRecord()
        } else {
            if (WorkLauncher.audioPlayer.isPlaying()) {
                if (playProgress.value!! > 0f && playProgress.value!! < 100f) {
                    playProgress.value = 0f
                    WorkLauncher.audioPlayer.stop()
                    playUserRecord()
                } else {
                    recordProgress.value = 0f
                    WorkLauncher.audioPlayer.stop()
                }
            } else {
                playUserRecord()
            }
        }
    }

    /**
     * The stop-button logic: it ends a running recording. Otherwise it interrupts playback of
     * either the original or the recording and starts a fresh ding-and-record, or, when idle,
     * starts one directly.
     */
    fun onStopPressed() {
        if (WorkLauncher.recorder.isReady()) {
            WorkLauncher.recorder.stopRecord()
        } else {
            if (WorkLauncher.audioPlayer.isPlaying()) {
                if (playProgress.value!! > 0f && playProgress.value!! < 100f) {
                    WorkLauncher.audioPlayer.stop()
                    playProgress.value = 0f
                    playDingThenRecord()
                } else if (recordProgress.value!! > 0f && recordProgress.value!! < 100f) {
                    WorkLauncher.audioPlayer.stop()
                    recordProgress.value = 0f
                    playDingThenRecord()
                }
            } else {
                playDingThenRecord()
            }
        }
    }
}
