/*
 * Drives a read-aloud sentence exercise. It loads sentences from a saved draft or from the
 * assignment JSON, then hands them to a template screen together with any earlier recordings, and
 * handles that screen's events. SAVE events write the current answers back into the sentence list
 * and store it as a draft under extraInfo. SUBMIT events check the network, upload recordings,
 * post the scored answers with request code 110, and on success turn the reply into averaged
 * scores and open the result screen. initAnswerData must fill sentences before initTemplateOwn
 * reads sentences[0], and userAnswer must be set before the upload callback runs.
 */
package com.lanvifen.study.oral

import android.content.Intent

import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwReadSentenceTwoEntity
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadSentenceTwoEntity
import com.lanvifen.draveto.model.ReadSentenceTwoItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName

import app.speech.download.NetworkProbe
import app.callback2.RequestListener2
import app.json.JsonUtils
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.speech.recorder.SubmitUploader
import app.util2.AppContextHolder
import app.oral.span.NumberUtils
import app.util2.StringUtils2
import app.util2.ToastUtils
import work.launcher.WorkLauncher

/**
 * 朗读句子2
 */
class ReadSentenceTwoAct : OralAct(), RequestListener2 {
    /**
     * 句子数据
     */
    private var sentences: ArrayList<HwReadSentenceTwoEntity>? = null
    /**
     * Resumable draft state: filled from the stored draft on resume, created on the first save
     * otherwise, and rewritten in full by each saveCache call.
     */
    private var cacheData: HwCacheUserCntDataEntity<HwReadSentenceTwoEntity>? = null
    /**
     * Earlier answers rebuilt by buildUserAnswers; passed to the template as its starting answers,
     * so it must be filled before the entity is built.
     */
    val sentenceAnswers = ArrayList<UserAnswerCacheItem>()
    /**
     * Receives the same UserAnswerItem objects that are wrapped into sentenceAnswers, in the same
     * order.
     */
    val userAnswerItemList = ArrayList<UserAnswerItem>()

    override fun initAnswerData() {
        // Also passed as the upload tag in clickSubmit.
        pageId = "\u6717\u8bfb\u53e5\u5b50\uff08\u65e0\u9009\u9879\uff09"
        if (!isHistory) {
            // Draft key, built only outside history mode. For example, type 3, hid 12 and hwcid 7
            // give "3_12_7", and a non-empty archiveId "a" makes it "3_12_7_a".
            extraInfo = "${type}_${hid}_${hwcid}"
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = extraInfo!! + "_" + hwList?.archiveId
            }
            val cacheJson = mHwCacheDataManager!!.getJson2(extraInfo)
            // A non-empty draft marks the work as submitted and restores progress. The restore
            // mirrors saveCache: cache_num becomes displayMode, cache_cur_status becomes readMode,
            // cache_index becomes templateIndex and cache_time becomes currentIndex.
            if (cacheJson != null && "" != cacheJson) {
                submitted = true
                cacheData = StudyDataUtils.parseCacheUserData(
                    cacheJson,
                    HwReadSentenceTwoEntity::class.java
                ) as HwCacheUserCntDataEntity<HwReadSentenceTwoEntity>
                displayMode = cacheData!!.cache_num
                readMode = cacheData!!.cache_cur_status
                templateIndex = cacheData!!.cache_index
                currentIndex = cacheData!!.cache_time
                sentences = cacheData!!.cache_list as ArrayList<HwReadSentenceTwoEntity>
            } else {
                sentences = StudyDataUtils.parseReadSentenceTwo(json)
            }
        } else {
            // History mode never reads a draft, so it always starts from the assignment JSON.
            sentences = StudyDataUtils.parseReadSentenceTwo(json)
        }
        if (!sentences.isNullOrEmpty()) {
            // stress_num and tone_num of the first sentence set retryCount and workStatus. At
            // submit these act as divisors for the stress and tone sums, and 0 turns that score
            // off.
            retryCount = NumberUtils.parseInt(sentences!![0].stress_num, 0)
            workStatus = NumberUtils.parseInt(sentences!![0].tone_num, 0)
        }

        // Covers both a failed parse and an empty list. The stored data for hid is deleted in the
        // background and the screen closes.
        if (StringUtils2.isEmpty(sentences)) {
            ToastUtils.showToastAt("\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u83b7\u53d6\u6570\u636e~", true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    override fun initTemplateOwn() {
        // Calling it here fills sentenceAnswers through buildUserAnswers, so earlier recordings
        // appear when the template is created.
        val readSentenceTwoEntity = buildReadSentenceEntity() //构建朗读句子实体类
        template = WorkLauncher.createReadSentenceTwo(
            this,
            readSentenceTwoEntity,
            modeOptions
        )
        // The listener returns true for every event type, including ones it ignores.
        template!!.setEventListener { event ->
            when (event.type) {
                EventType.SUBMIT -> {
                    // userAnswer and duration must be set before clickSubmit, because postAnswers
                    // and handleSubmitResult read them later.
                    userAnswer = event.data as UserAnswer
                    duration = userAnswer.duration.toString()
                    clickSubmit()
                }
                EventType.BACK -> finish()
                EventType.WORKMODE -> saveWorkMode(event.data as WorkModeName)
                EventType.SMODEGUIDE -> saveModeGuide(event.data as Boolean)
                EventType.SAVE -> {
                    val save = event.data as CacheEntity
                    saveCache(save, save.progressIndex, save.answerTime, save.currentNum)
                }
                else -> {}
            }
            true
        }
    }

    fun saveCache(save: CacheEntity?, index: Int, time: Int, num: Int) {
        // Cached answers are copied into sentences first, so the list stored in cache_list already
        // carries the latest scores and recordings.
        restoreAnswers(save)
        if (cacheData == null) {
            cacheData = HwCacheUserCntDataEntity()
        }
        cacheData?.cache_index = index
        cacheData?.cache_num = num
        cacheData?.cache_time = time
        // readMode is taken from this screen, not from the CacheEntity.
        cacheData?.cache_cur_status = readMode
        cacheData?.cache_list = sentences as MutableList<HwReadSentenceTwoEntity>
        val currentTimeMillis = System.currentTimeMillis()
        val currentTimeMillisMy =
            if (currentTimeMillis / 1000 < systemTime) systemTime * 1000 else currentTimeMillis
        val replace = JsonUtils.toJson(cacheData)
        mHwCacheDataManager!!.saveRecord(
            extraInfo,
            hwcid,
            hid,
            type,
            tkBiz,
            hwList!!.end_time,
            cacheSubPath,
            replace,
            cacheData!!::class.java.name,
            status,
            currentTimeMillisMy
        )
    }

    override fun getLayoutId(): Int = R.layout.study_act_oral_container

    private fun clickSubmit() {
        // The check runs before the progress dialog opens, so a failure leaves no dialog to
        // dismiss.
        if (!NetworkProbe.isNetworkAvailable(AppContextHolder.getContext())) {
            ToastUtils.showBottomToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e\u91cd\u8bd5")
            return
        }
        showCommitProgressDialog()
        //构建结果实体类
        val resultEntities = buildResultEntities(userAnswer)
        // The upload finishes asynchronously through UploadListener. The dialog opened above is
        // closed later in postAnswers, onReqFailure or onReqSuccess.
        SubmitUploader<UserAnswer>().uploadResults(pageId, resultEntities, UploadListener())

    }

    /**
     * 录音上传完成后的回调
     */
    private inner class UploadListener : SubmitOnUploadListener<UserAnswer> {
        override fun <T> onUploadFinished(resultJsonLists: T) {
            // The generic result is cast back to the list built by buildResultEntities;
            // postAnswers then sends it as JSON.
            postAnswers(userAnswer, resultJsonLists as ArrayList<ResultEntity>)
        }
    }

    /**
     * 提交数据
     */
    private fun postAnswers(
        userAnswer: UserAnswer,
        resultJsonLists: ArrayList<ResultEntity>
    ) {
        try {
            // Rejects the submit when there are more answers than sentences, for example from a
            // draft of a changed assignment, and closes the dialog.
            if (sentences!!.size < userAnswer.content.size) {
                ToastUtils.showToastAt("\u8bf7\u9000\u51fa\u7b54\u9898\uff0c\u6e05\u9664\u7f13\u5b58\u91cd\u8bd5\uff5e", true)
                dismissProgressDialog()
                return
            }
            val resultJson = JsonUtils.toJson(resultJsonLists)
            //请求参数
            val params = HashMap<String, String>()
            params["hid"] = hid!!
            params["hwcid"] = hwcid!!
            params["method"] = method!!
            params["pause"] = pause!!
            params["duration"] = duration!!
            params["answer"] = resultJson
            // Marks the submission as an exercise when this screen runs in history mode.
            params["is_exercise"] = StudyDataUtils.boolToFlag(isHistory)
            params["archiveId"] = hwList!!.archiveId
            // Request code 110 is the only code that onReqSuccess and onReqFailure act on for this
            // submit.
            reqPostParamsHwDoItem(
                "https://api.example/student/Hw/hwdoitem",
                params,
                110,
                this,
                true,
                hwDetail!!.tk_biz
            )
        } catch (ignored: Exception) {
            dismissProgressDialog()
        }
    }

    /**
     * 把已有录音结果的句子还原为作答记录
     */
    private fun buildUserAnswers() {
        // Runs only when the first sentence has a restored result. Earlier answers are therefore
        // taken only as a leading run of answered sentences.
        if (sentences!![0].recordResult != null) {
            // The range is inclusive, so it covers templateIndex + 1 sentences and stops early at
            // the first sentence with no result.
            for (i in 0..templateIndex) {
                if (sentences!![i].recordResult == null)
                    break
                // The last-answer data (recordResult) goes into the cache item. The high answer
                // (speechEntity) goes into the UserAnswerItem, reversing how restoreAnswers stored
                // them.
                val packedData =
                    transformData(sentences!![i].recordResult, sentences!![i].recordPath)
                val packedDataHigh = transformData(
                    sentences!![i].speechEntity.recordResult,
                    sentences!![i].speechEntity.record_path
                )
                val item = UserAnswerItem(
                    packedDataHigh,
                    sentences!![i].text,
                    sentences!![i].real_txt,
                    "",
                    sentences!![i].id,
                    sentences!![i].audio,
                    sentences!![i].start,
                    sentences!![i].duration,
                    sentences!![i].record_duration
                )
                userAnswerItemList.add(item)
                sentenceAnswers.add(
                    UserAnswerCacheItem(
                        packedData,
                        item
                    )
                )
            }
        }
    }

    private fun buildReadSentenceEntity(): ReadSentenceTwoEntity {
        val readSentenceTwoItems = ArrayList<ReadSentenceTwoItem>()
        // One template item per sentence, in list order, so template positions match sentence
        // indices used elsewhere.
        sentences?.apply {
            for (sentence in this)
                readSentenceTwoItems.add(
                    ReadSentenceTwoItem(
                        sentence.sid,
                        sentence.stem,
                        ReadSentenceItem(
                            sentence.start,
                            sentence.duration,
                            sentence.record_duration,
                            "",
                            sentence.text,
                            sentence.real_txt,
                            "",
                            sentence.id,
                            sentence.audio
                        )
                    )
                )
        }
        buildUserAnswers()
        return ReadSentenceTwoEntity(
            hwcid!!,
            readSentenceTwoItems,
            sentences!![0].audio,
            WorkInfo(
                "\u6717\u8bfb\u53e5\u5b50\uff08\u65e0\u9009\u9879\uff09",
                true,
                0,
                0,
                currentIndex
            ),
            sentenceAnswers,
            templateIndex
        )
    }

    private fun buildResultEntities(userAnswer: UserAnswer): ArrayList<ResultEntity> {
        //作业录音的题号
        val ids = HashSet<String>()
        if (sentences != null && sentences!!.isNotEmpty()) {
            for (entity in sentences!!) {
                ids.add(entity.sid)
            }
        }
        //作业录音对应每个题的完成情况
        val resultJsonLists = ArrayList<ResultEntity>()
        if (ids.isNotEmpty()) {
            val it = ids.iterator()
            while (it.hasNext()) {//构建作业录音的基本数据
                val id = it.next()
                val resultEntity = ResultEntity()
                resultEntity.id = id
                val ans = ArrayList<HwFinishSubmitEntity>()
                // Each result entity starts with one submit entry per sentence, holding only the
                // sentence's own fields.
                for (entity in sentences!!) {
                    val submitEntity = HwFinishSubmitEntity()
                    submitEntity.id = entity.id
                    submitEntity.text = entity.text
                    submitEntity.realText = entity.real_txt
                    submitEntity.duration = entity.duration
                    submitEntity.record_duration = entity.record_duration
                    submitEntity.start = entity.start
                    ans.add(submitEntity)
                }
                // Answers are overlaid by position: answer i fills entry i. Sentences past the
                // answered count keep no audio or scores.
                userAnswer.content.indices.forEach {
                    val answer = userAnswer.content[it].answer
                    ans[it].apply {
                        audio = answer.audioUrl
                        record_id = answer.id
                        score = answer.score.toString()
                        fluency = answer.scoreFluency.toString()
                        accuracy = answer.scorePronunciation.toString()
                        integrity = answer.scoreIntegrity.toString()
                        _from = answer.form
                        tone = answer.scoreTone
                        stress = answer.scoreStress
                        // online_speech is the inverse of the answer's offline flag.
                        online_speech = !answer.offline
                        offline_result_path = answer.offlineResultUrl
                        local_record_path = answer.recordPath
                    }
                }
                resultEntity.ans = ans
                resultJsonLists.add(resultEntity)
            }
        }
        return resultJsonLists
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        // The action dialog with code 1001 is shown only for a special exam error on the submit
        // request; every other failure goes to the generic handler.
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            if (where == 110) {
                StudyDialogs.showDialogWithAction(
                    this,
                    hid,
                    errorCode,
                    result,
                    true,
                    1001
                )
                return
            }
        }
        NetworkProbe.handleErrorResponse(errorCode, result)
    }

    override fun onReqSuccess(result: String?, where: Int) {
        if (where == 110)
            // A parse or processing error only closes the dialog. Other request codes are ignored
            // and leave the dialog open.
            try {
                val hwSubmitResult = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                handleSubmitResult(hwSubmitResult)
                dismissProgressDialog()
            } catch (ignored: Exception) {
                dismissProgressDialog()
            }
    }

    /**
     * 把初步解析数据转换成最终数据，并保存在数据库中
     */
    private fun handleSubmitResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            // The draft is removed before scoring, so it is gone even if a later step fails.
            mHwCacheDataManager!!.delete(extraInfo)
            //构建作业录音的最终作答数据实体类，并缓存在数据库中
            var pronunSum = 0
            var fluencySum = 0
            var integritySum = 0
            // Starts at -1 to mean "no tone score collected yet"; the first valid tone resets it
            // to 0. If workStatus is 0 it stays -1 and is sent as -1.
            var tonesSum = -1
            // The stress sum uses the same -1 sentinel, controlled by retryCount instead of
            // workStatus.
            var stressesSum = -1
            var pronunciation = 0
            var fluency = 0
            var integrity = 0
            val rrLists = ArrayList<HwAnsRecordResultEntity>()
            if (null != sentences && sentences!!.size > 0) {
                for (index in sentences!!.indices) {
                    val readSentenceEntity = HwAnsRecordResultEntity()
                    val entity = sentences!![index]
                    // Sentences beyond the answered count still get a record with only the id, and
                    // add nothing to the sums.
                    if (index < userAnswer.content.size) {
                        val answer = userAnswer.content[index].answer!!
                        readSentenceEntity.recordResult = transformDataBack(answer)
                        pronunSum += answer.scorePronunciation
                        fluencySum += answer.scoreFluency
                        integritySum += answer.scoreIntegrity
                        answer.scoreTone.let { tone ->
                            if (workStatus != 0 && tone != -1) {
                                if (tonesSum == -1) {
                                    tonesSum = 0
                                }
                                tonesSum += tone
                            }
                        }
                        answer.scoreStress.let { stress ->
                            if (retryCount != 0 && stress != -1) {
                                if (stressesSum == -1) {
                                    stressesSum = 0
                                }
                                stressesSum += stress
                            }
                        }
                    }
                    readSentenceEntity.id = entity.id
                    rrLists.add(readSentenceEntity)
                }
                // The sum is divided by all sentences, not just answered ones, using integer
                // division. For example, 3 sentences with pronunciation scores 80 and 90 on two of
                // them give 170 / 3 = 56.
                pronunciation = pronunSum / sentences!!.size
                integrity = integritySum / sentences!!.size
                fluency = fluencySum / sentences!!.size
                stressesSum.let { sum ->
                    if (retryCount != 0) {
                        // For example, retryCount 2 and stresses 70 and 80 give 150 / 2 = 75. A
                        // sum still at -1 gives a negative result and becomes 0.
                        val stresses = sum.div(retryCount.toFloat())
                        stressesSum = if (stresses < 0) 0 else stresses.toInt()
                    }
                }
                tonesSum.let { sum ->
                    if (workStatus != 0) {
                        // Example: workStatus = 3 and tones 80, 90 and -1 give a sum of 170, and
                        // 170 / 3 = 56.67 becomes 56. If no tone was ever collected, -1 / 3 is
                        // negative and clamps to 0.
                        val tones = sum.div(workStatus.toFloat())
                        tonesSum = if (tones < 0) 0 else tones.toInt()
                    }
                }
            }
            // The final records are stored under cacheKeyPrefix with the returned score appended.
            cacheKeyPrefix += hwSubmitResult.score
            //缓存最终数据在数据库中，作业录音最终作答数据
            LanvifenJsonDataManager(mContext).replaceJson(cacheKeyPrefix, JsonUtils.toJson(rrLists))
            hwSubmitResult.setPronunciation("$pronunciation")
            hwSubmitResult.setFluency("$fluency")
            hwSubmitResult.setIntegrity("$integrity")
            hwSubmitResult.tone = tonesSum
            hwSubmitResult.stress = stressesSum
            //准备提交作业后的结果界面需要的数据
            val intent = Intent(
                this@ReadSentenceTwoAct,
                HWSubmitResultActivity::class.java
            )
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            // duration comes from the SUBMIT event; a non-numeric value throws and ends in the
            // catch below.
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("end_time", hwList!!.end_time)
            intent.putExtra("return_s", status)
            intent.putExtra("title", "\u6717\u8bfb\u53e5\u5b50\u4e8c")
            intent.putExtra("json", json)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            // This screen closes once the result screen starts, so going back does not return to a
            // finished exercise.
            finish()
        } catch (ignored: Exception) {
            // Any failure here, including a bad duration or a missing field, shows a load-failure
            // toast after closing the dialog.
            dismissProgressDialog()
            ToastUtils.showToastAt("结果加载失败", true)
        }
    }

    /**
     * 把缓存中的作答记录写回句子数据
     */
    private fun restoreAnswers(save: CacheEntity?) {
        save?.userAnswerList?.apply {
            if (this.size > 0)
                run {
                    // Cached answer i is written into sentence i, so the cached list must not be
                    // longer than sentences.
                    for (i in 0 until this.size) {
                        sentences!![i].score = this[i].lastAnswer!!.score.toString()
                        sentences!![i].recordPath = this[i].lastAnswer!!.recordPath
                        // The high answer becomes speechEntity and the last answer becomes
                        // recordResult. buildUserAnswers reads these two fields to rebuild the
                        // template's answers on the next launch.
                        sentences!![i].speechEntity =
                            transformDataBack(this[i].highUserAnswerItem!!.answer, sentences!![i].id)
                        sentences!![i].recordResult = transformDataBack(this[i].lastAnswer!!)
                    }
                }
        }
    }
}
