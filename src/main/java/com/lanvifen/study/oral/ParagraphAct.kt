/*
 * Runs a paragraph read-aloud exercise. It loads the sentence list from a saved cache or from the
 * homework JSON, builds the read-sentence template around it, and reacts to the template's events.
 * SAVE events copy answers back into sentenceLists and store them as a cache entry under
 * extraInfo. SUBMIT events turn sentenceLists and userAnswer into per-sentence answer beans and
 * post them with request code 106. A successful reply clears the cache, stores per-sentence
 * results, averages the scores and opens the result screen. Building the template dereferences
 * sentenceLists and hwcid, so initAnswerData has to fill them first.
 */
package com.lanvifen.study.oral

import android.content.Intent

import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwParegraphAnswerBean
import com.lanvifen.study.entity.HwParegraphSbcDetailsBean
import com.lanvifen.study.entity.HwParegraphSubmitBean
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ParagraphSentenceBean
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadSentenceEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName

import app.event.Event
import app.event.EventListener
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.analytics.speech.ZhugeEventTracker
import app.callback2.RequestListener2
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.speech.download.NetworkProbe
import app.json.JsonUtils
import work.launcher.WorkLauncher

class ParagraphAct : OralAct(), RequestListener2 {

    /**
     * Set when a cache entry is restored, or created on the first save. Later saves reuse the same
     * object, so its fields carry over between saves.
     */
    var cacheData: HwCacheUserCntDataEntity<ParagraphSentenceBean>? = null
    var sentenceLists: List<ParagraphSentenceBean>? = null

    /**
     * Filled by buildUserAnswers and passed into the ReadSentenceEntity. Each entry pairs a
     * sentence's last-attempt result with its best answer.
     */
    val userAnswerCacheList = arrayListOf<UserAnswerCacheItem>()
    /**
     * Filled alongside userAnswerCacheList, with one entry for each sentence that has a stored
     * answer.
     */
    val userAnswerList = arrayListOf<UserAnswerItem>()

    override fun getLayoutId(): Int {
        return R.layout.study_act_oral_container
    }

    override fun initTemplateOwn() {
        val readSentenceEntity = buildReadSentenceEntity()
        template = WorkLauncher.createReadSentenceParagraph(
                this,
                readSentenceEntity,
                modeOptions
        )

        // The listener reports every event as handled, including types it ignores.
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        // Kept in the userAnswer field because clickSubmit and handleSubmitResult
                        // read it later, matching each content entry to a sentence by index.
                        userAnswer = e.data as UserAnswer
                        // Updating the duration first matters: clickSubmit sends duration in its
                        // request parameters.
                        updateDuration(userAnswer.duration.toString())

                        clickSubmit()
                    }
                    EventType.SAVE -> {
                        val data = e.data as CacheEntity
                        // The event's progressIndex, answerTime and currentNum become the cache's
                        // cache_index, cache_time and cache_num. initAnswerData reads them back in
                        // that same mapping.
                        saveCache(data, data.progressIndex, data.answerTime, data.currentNum)
                    }
                    EventType.WORKMODE ->
                        saveWorkMode(e.data as WorkModeName)
                    EventType.SMODEGUIDE ->
                        saveModeGuide(e.data as Boolean)
                    EventType.BACK ->
                        finish()
                    EventType.EXCEPTION ->{
                        if(!isHistory) {
                            // A failed practice drops its cache, except in history mode, where
                            // extraInfo is never set by initAnswerData.
                            mHwCacheDataManager!!.delete(extraInfo)
                        }

                        // The event is tracked with the homework ids and history flag before the
                        // screen closes.
                        ZhugeEventTracker.trackFilteredEvent("student_oral_paragraph",
                                arrayOf("hid", "hwcid", "uid", "mIshistory"),
                                arrayOf(hid, hwcid, uid, isHistory.toString()))

                        finish()
                    }
                    else -> {}
                }
                return true
            }
        })
    }

    /**
     * Maps each sentence to a ReadSentenceItem in order, passing an empty fourth argument. The
     * first sentence's audio serves as the paragraph audio, so an empty or null sentenceLists, or
     * a null hwcid, throws here.
     */
    fun buildReadSentenceEntity(): ReadSentenceEntity {
        val readSentenceItems = arrayListOf<ReadSentenceItem>()
        sentenceLists?.forEach {
            val ri = ReadSentenceItem(it.p_start,
                    it.p_duration, it.p_record_duration, "", it.text, it.real_txt, it.translation, it.id)
            readSentenceItems.add(ri)
        }

        // This has to run before the return, because userAnswerCacheList is handed to the entity.
        buildUserAnswers()

        val info = WorkInfo("段落朗读", true, displayMode, hwNum, currentIndex)

        return ReadSentenceEntity(hwcid!!, info, this.sentenceLists!![0].audio, readSentenceItems, userAnswerCacheList, templateIndex)
    }

    /**
     * If the first sentence has no speechEntity, no prior answers are loaded at all. Otherwise
     * each sentence lacking speechEntity or its recordResult is skipped, so both answer lists can
     * be shorter than sentenceLists and no longer line up with it by index.
     */
    fun buildUserAnswers() {
        if (sentenceLists!![0].speechEntity == null)
            return

        sentenceLists!!.forEach {
            if (it.speechEntity == null || it.speechEntity.recordResult == null)
                return@forEach

            // The last attempt stays null when the sentence has no recordResult. The best answer
            // always comes from speechEntity.
            var er: EngineRecordResult? = null
            if (it.recordResult != null)
                er = transformData(it.recordResult, it.recordAudio)
            val ui = UserAnswerItem(transformData(it.speechEntity.recordResult,
                    it.speechEntity.record_path), it.text, it.real_txt, it.translation, it.id, it.audio, it.p_start,
                    it.p_duration, it.p_record_duration)

            userAnswerList.add(ui)
            userAnswerCacheList.add(UserAnswerCacheItem(er, ui))
        }
    }

    /**
     * Outside history mode, the cache key is type_hid_hwcid, with _archiveId appended when
     * present. For example, type 3, hid h1, hwcid c2 and archive a9 give 3_h1_c2_a9. A non-empty
     * cached JSON marks the work as submitted and restores the display mode, read mode, template
     * index, position and sentence list.
     */
    override fun initAnswerData() {
        if (!isHistory) {
            extraInfo = type.toString() + "_" + hid + "_" + hwcid
            if (StringUtils2.isNotEmpty(hwList?.archiveId))
                extraInfo = extraInfo!! + "_" + hwList?.archiveId

            val savedAnswerJson = mHwCacheDataManager!!.getJson2(extraInfo)
            if (savedAnswerJson != null && "" != savedAnswerJson) {
                submitted = true

                cacheData = StudyDataUtils.parseCacheUserData(savedAnswerJson, ParagraphSentenceBean::class.java) as HwCacheUserCntDataEntity<ParagraphSentenceBean>
                cacheData!!.apply {
                    displayMode = cache_num
                    readMode = cache_cur_status
                    templateIndex = cache_index
                    currentIndex = cache_time
                    sentenceLists = cache_list as List<ParagraphSentenceBean>
                }
            } else {
                // With no cache entry, the sentences are parsed fresh from the homework JSON, as
                // in history mode.
                sentenceLists = StudyDataUtils.parseParagraphSentences(json) as List<ParagraphSentenceBean>
            }
        } else {
            sentenceLists = StudyDataUtils.parseParagraphSentences(json) as List<ParagraphSentenceBean>
        }

        // With no sentences the exercise cannot run: the user is told, data stored under hid is
        // deleted asynchronously, and the screen closes.
        if (StringUtils2.isEmpty(sentenceLists)) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    /**
     * Copies answers from the cache entity into sentenceLists by position. Index i must exist in
     * sentenceLists, and each item needs a highUserAnswerItem. The score is stored as text taken
     * from the last answer, and speechEntity is rebuilt from the best answer with the sentence id.
     */
    fun restoreAnswersFromCache(cacheEntity: CacheEntity?) {
        cacheEntity?.userAnswerList.let {
            for (i in 0 until it!!.size) {
                sentenceLists!![i].apply {
                    score = it[i].lastAnswer?.score.toString()
                    recordAudio = it[i].lastAnswer?.recordPath
                    speechEntity = transformDataBack(it[i].highUserAnswerItem!!.answer, id)
                    recordResult = transformDataBack(it[i].lastAnswer)
                }
            }
        }
    }

    /**
     * Merges the event's answers into sentenceLists first, so the serialized cache_list carries
     * them. It then writes positions and the read mode into cacheData and stores it as JSON under
     * extraInfo, together with the class name needed to parse it back.
     */
    fun saveCache(cacheEntity: CacheEntity, index: Int, time: Int, num: Int) {
        restoreAnswersFromCache(cacheEntity)

        if (cacheData == null) {
            cacheData = HwCacheUserCntDataEntity()
        }

        cacheData?.apply {
            cache_index = index
            cache_num = num
            cache_time = time
            cache_cur_status = readMode
            cache_list = sentenceLists as MutableList<ParagraphSentenceBean>
        }

        // Fall back to the system time when the local clock is behind it
        var nowTime = System.currentTimeMillis()
        // systemTime is compared in seconds while nowTime is in milliseconds. With nowTime 1000000
        // ms (1000 s) and systemTime 1200, nowTime becomes 1200000.
        if (nowTime / 1000 < systemTime)
            nowTime = systemTime * 1000

        mHwCacheDataManager!!.saveRecord(extraInfo, hwcid, hid, type, tkBiz, hwList!!.end_time, cacheSubPath,
                JsonUtils.toJson(cacheData), cacheData!!.javaClass.name, status, nowTime)
    }

    /**
     * Builds one answer bean per sentence, each with a single detail entry. It fills scores from
     * userAnswer.content by index and posts the result as request 106.
     */
    fun clickSubmit() {
        try {
            val recordList = arrayListOf<HwParegraphSubmitBean>()
            val answerList = arrayListOf<HwParegraphAnswerBean>()

            // More answers than sentences means the cache and the homework disagree, so submission
            // stops.
            if (sentenceLists!!.size < userAnswer.content.size) {
                ToastUtils.showToastAt("请退出答题，清除缓存重试～", true)
                return
            }

            sentenceLists!!.forEach {
                val ab = HwParegraphAnswerBean()
                val sbcL = arrayListOf<HwParegraphSbcDetailsBean>()
                val sb = HwParegraphSbcDetailsBean()

                ab.apply {
                    id = it.id
                    text = it.text
                    realText = it.real_txt
                    duration = it.duration
                    record_duration = it.p_record_duration
                    start = it.p_start
                }
                sb.apply {
                    text = it.text
                    realText = it.real_txt
                }
                sbcL.add(sb)
                ab.details = sbcL
                answerList.add(ab)
            }

            // Sentences beyond the answered range are still submitted, only without audio or
            // scores.
            for (i in 0 until answerList.size) {
                val ab = answerList[i]
                if (i < userAnswer.content.size) {
                    userAnswer.content[i].answer.apply {
                        ab.audio = audioUrl
                        ab.recordId = id
                        ab.score = score
                        ab.fluency = scoreFluency
                        ab.accuracy = scorePronunciation
                        ab.integrity = scoreIntegrity
                        // overall reuses the pronunciation score, and rank is fixed at 100.
                        ab.overall = scorePronunciation
                        ab._from = form
                        ab.details[0].score = score
                        ab.rank = 100
                    }
                }

                // Each answer is wrapped in its own submit bean, so the JSON is a list of
                // one-answer records.
                recordList.add(HwParegraphSubmitBean().apply {
                    ans = arrayListOf(ab)
                })
            }

            val record = JsonUtils.toJson(recordList)

            val params = hashMapOf<String, String>().apply {
                put("hid", hid!!)
                put("hwcid", hwcid!!)
                put("method", method!!)
                put("pause", pause!!)
                put("duration", duration!!)
                put("answer", record)
                put("is_exercise", StudyDataUtils.getIsExercise(isHistory))
                put("archiveId", hwList!!.archiveId)
            }

            // The code 106 here is what onReqSuccess and onReqFailure match on.
            reqPostParamsHwDoItem("https://api.example/student/Hw/hwdoitem", params, 106, this, true, hwDetail!!.tk_biz)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToastAt("提交失败，请重试~", true)
        }
    }

    /**
     * Exam-specific error codes on the submit request open a dialog carrying action code 1001. All
     * other errors go to the generic handler.
     */
    override fun onReqFailure(error_code: Int, error_msg: String?, where: Int) {
        if (StudyDialogs.isExamErrorCode(error_code) && where == 106) {
            StudyDialogs.showDialogWithAction(this, hid, error_code, error_msg, true, 1001)
            return
        }

        NetworkProbe.handleErrorResponse(error_code, error_msg)
    }

    /**
     * Only the submit reply is handled. A reply that fails to parse shows the retry toast.
     */
    override fun onReqSuccess(dataJson: String?, where: Int) {
        if (106 == where) {
            try {
                val submitResult = JsonUtils.fromJson(dataJson, HwSubmitResultBean::class.java)

                handleSubmitResult(submitResult)
            } catch (e: Exception) {
                ToastUtils.showToastAt("提交失败，请重试~", true)
            }
        }
    }

    /**
     * Deletes the cache entry first, since the work is now submitted. Each sentence gets a result
     * entity, with id and recordResult set only where an answer exists. The three score sums are
     * divided by the full sentence count, using integer division. For example, three sentences
     * with pronunciation 80 and 90 and one unanswered give 170 / 3 = 56.
     */
    fun handleSubmitResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            mHwCacheDataManager!!.delete(extraInfo)

            val rList = arrayListOf<HwAnsRecordResultEntity>()

            var avgScore = 0
            var fluency = 0
            var integrity = 0

            sentenceLists?.apply {
                if (this.isNotEmpty()) {
                    for (i in this.indices) {
                        val h = HwAnsRecordResultEntity()
                        if (i < userAnswer.content.size) {
                            val sentence = userAnswer.content[i].answer
                            h.recordResult = transformDataBack(sentence)
                            h.id = this[i].id

                            if (sentence != null) {
                                avgScore += sentence.scorePronunciation
                                fluency += sentence.scoreFluency
                                integrity += sentence.scoreIntegrity
                            }
                        }
                        rList.add(h)
                    }

                    avgScore /= this.size
                    fluency /= this.size
                    integrity /= this.size
                }
            }

            // The field itself is extended with the returned score. The per-sentence results are
            // then stored under that key.
            cacheKeyPrefix = cacheKeyPrefix + hwSubmitResult.score
            LanvifenJsonDataManager(mContext).replaceJson(cacheKeyPrefix, JsonUtils.toJson(rList))

            // The averages replace the submit result's pronunciation, fluency and integrity as
            // strings before it goes to the result screen.
            hwSubmitResult.apply {
                this.setPronunciation("" + avgScore)
                this.setFluency("" + fluency)
                this.setIntegrity("" + integrity)
            }

            val intent = Intent(this, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            // duration must hold an integer string here, or toInt throws into the catch below.
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            dismissProgressDialog()
            ToastUtils.showToastAt("结果加载失败", true)
        }
    }
}
