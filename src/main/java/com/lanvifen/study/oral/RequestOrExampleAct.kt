/*
 * Runs a spoken sentence-making homework screen: it loads the question set from a local cache or
 * from the homework JSON, hands it to a make-sentence template, and reacts to that template's
 * events. SAVE events write progress back into speakBean and persist it under the extraInfo key,
 * and initAnswerData reads the same fields back on the next launch. A SUBMIT event stores
 * userAnswer and starts a fixed chain: clickSubmit uploads the recordings, UploadListener calls
 * uploadAnswers, that posts the form with request code 109, and onReqSuccess passes the parsed
 * reply to handleSubmitResult. The cache entry is deleted only on that success path, then averaged
 * scores and per-question results go to the result screen.
 */
package com.lanvifen.study.oral

import android.content.Intent

import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.engine.RecordResult
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwSpeakBean
import com.lanvifen.study.entity.HwSpeakQuestonBean
import com.lanvifen.study.entity.HwSpeakTitleBean
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.MakeSenCacheEntity
import com.lanvifen.draveto.model.MakeSentenceEntity
import com.lanvifen.draveto.model.MakeSentenceItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName

import app.callback2.RequestListener2
import app.json.JsonUtils
import app.speech.download.NetworkProbe
import app.homework.parse.HomeworkJsonParser
import app.homework.parse.StudyDialogs
import app.speech.recorder.SubmitUploader
import app.util2.Logger2
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.event.Event
import app.event.EventListener
import work.launcher.WorkLauncher

import java.util.ArrayList
import java.util.HashMap

/**
 * Request code 109 is the only code this activity sends, so both callbacks use it to recognise the
 * submit reply.
 */
class RequestOrExampleAct : OralAct(), RequestListener2 {

    /**
     * Set by initAnswerData, and later rewritten by every SAVE so that it doubles as the cache
     * payload.
     */
    lateinit var speakBean: HwSpeakBean
    lateinit var speakQuestList: ArrayList<HwSpeakQuestonBean>
    lateinit var titleList: ArrayList<HwSpeakTitleBean>

    /**
     * Filled by buildUserAnswers with one item per cached question. Each item is built from that
     * question's stored speechEntity.
     */
    val userAnswerItemList = ArrayList<UserAnswerItem>()
    /**
     * Pairs each cached question's record result with its answer item. It goes into the template's
     * entity so that answered questions reappear on resume.
     */
    val answerCacheList = ArrayList<UserAnswerCacheItem>()

    override fun getLayoutId(): Int {
        return R.layout.study_act_oral_container
    }

    /**
     * Only non-history sessions use the cache. History sessions always parse json, so earlier
     * progress is never restored for them.
     */
    override fun initAnswerData() {
        if (!isHistory) {
            // The cache key is type, hid and hwcid joined by underscores, with archiveId appended
            // when it is not empty, for example 117_h_c_a. saveCacheState and handleSubmitResult
            // must use the same key.
            extraInfo = type.toString() + "_" + hid + "_" + hwcid
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = extraInfo!! + "_" + hwList?.archiveId
            }
            val cacheJson: String = mHwCacheDataManager!!.getJson2(extraInfo)
            // A cache hit restores the screen counters from the cache_* fields that saveCacheState
            // wrote. The mapping is crossed by name: cache_num goes to displayMode, cache_index to
            // templateIndex, cache_cur_status to readMode and cache_time to currentIndex.
            if (cacheJson != null && "" != cacheJson) {
                //缓存有数据
                isSubmitted = true
                speakBean = JsonUtils.toObject(cacheJson, HwSpeakBean::class.java)
                displayMode = speakBean.cache_num
                templateIndex = speakBean.cache_index
                readMode = speakBean.cache_cur_status
                currentIndex = speakBean.cache_time
            } else {
                speakBean = HomeworkJsonParser.parseSpeakBean(json)
            }
        } else {
            speakBean = HomeworkJsonParser.parseSpeakBean(json)
        }
        if (speakBean == null) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            finish()
        }
        if (speakBean != null) {
            // Both lists come from the same bean, so cached per-question state such as
            // recordResult travels with speakQuestList.
            speakQuestList = speakBean.list.question
            titleList = speakBean.list.title
        }
    }

    /**
     * The page id depends on type: 117 picks one string and every other type picks the example
     * string. The page id is also used as the upload label in clickSubmit.
     */
    override fun initTemplateOwn() {
        pageId = if (117 == type) resources.getString(R.string.study_press_claim_speak_sen_str)
        else resources.getString(R.string.study_copy_example_speak_sen_str)
        // buildMakeSentenceEntity reads speakQuestList and templateIndex, so initAnswerData must
        // have run before this call.
        template = WorkLauncher.createMakeSentence(this, buildMakeSentenceEntity(), modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.BACK -> finish()  //返回
                    EventType.SAVE -> {  //缓存
                        // A plain CacheEntity is saved with isDone false. A MakeSenCacheEntity is
                        // first copied into a CacheEntity, and its currentChooseDone flag is
                        // passed through as isDone.
                        if (e.data is CacheEntity) {
                            val ce = e.data as CacheEntity
                            saveCacheState(
                                    false,
                                    ce,
                                    ce.progressIndex,
                                    ce.answerTime,
                                    ce.currentNum
                            )
                        } else if (e.data is MakeSenCacheEntity) {
                            val mce = e.data as MakeSenCacheEntity
                            val ce = CacheEntity(
                                    mce.progressIndex,
                                    mce.detailIndex,
                                    mce.answerTime,
                                    mce.currentNum,
                                    mce.userAnswerList
                            )
                            saveCacheState(
                                    mce.currentChooseDone,
                                    ce,
                                    ce.progressIndex,
                                    ce.answerTime,
                                    ce.currentNum
                            )
                        }
                    }
                    EventType.SUBMIT -> {  //提交
                        // userAnswer must be set before clickSubmit, because both the upload and
                        // handleSubmitResult read it later.
                        userAnswer = e.data as UserAnswer
                        updateDuration(userAnswer.duration.toString())
                        clickSubmit()
                    }
                    EventType.WORKMODE -> saveWorkMode(e.data as WorkModeName)   //保存模式
                    EventType.SMODEGUIDE -> saveModeGuide(e.data as Boolean)   //保存引导
                    else -> {}
                }
                return true
            }
        })
    }

    /**
     * 提交
     */
    fun clickSubmit() {
        // Without a network only a toast appears. No dialog is opened, and userAnswer stays set,
        // so a later SUBMIT can retry.
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog()
            // The upload gets the result entities built from the current answer. When it finishes,
            // UploadListener passes the resulting list on to uploadAnswers.
            SubmitUploader<ArrayList<ResultEntity>>().uploadResults(
                    pageId, buildResultEntities(userAnswer), UploadListener()
            )
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    /**
     * 构建造句题型需要的实体类
     */
    fun buildMakeSentenceEntity(): MakeSentenceEntity {
        // Builds one MakeSentenceItem per question, in list order, and flattens each question's
        // item texts into a string list.
        val list = ArrayList<MakeSentenceItem>()
        lateinit var questionTxt: String
        for (detail in speakQuestList) {
            val cns = ArrayList<String>()
            for (cnBean in detail.item) {
                cns.add(cnBean.text)
            }
            list.add(
                    MakeSentenceItem(
                            detail.stem, detail.ask, detail.answer, detail.real_txt, cns, detail.isIsdo,
                            detail.start,detail.duration,detail.record_duration,detail.id
                    )
            )
            // Reassigned on every pass, so it ends as the question_audio of the last question.
            questionTxt = detail.question_audio
        }
        // Must run before the entity is built, because answerCacheList is passed into it.
        buildUserAnswers()
        return MakeSentenceEntity(
                hwList!!.hid, list, questionTxt, WorkInfo(
                pageId, true, 0, 0, currentIndex
        ), answerCacheList, templateIndex
        )
    }

    fun buildUserAnswers() {
        // Rebuilding runs only when the first question has a cached record and a cached index
        // exists. It then walks questions 0 through templateIndex inclusive, skipping any
        // without a record.
        if (speakQuestList[0].recordResult == null) {
            return
        }
        if (templateIndex < 0) {
            return
        }
        var i = 0
        var hwAns: UserAnswerItem
        var record: EngineRecordResult
        var templateRecord: EngineRecordResult
        while (true) {
            val item = speakQuestList[i]
            if (item.recordResult != null) {
                // The question's recordResult and recordPath are written by restoreCacheState from
                // the last answer, and here they become the cached record.
                val engineRecordResult: RecordResult = item.recordResult
                val recordPath: String = item.recordPath //缓存的路径
                record = transformData(engineRecordResult, recordPath)

                // speechEntity holds the best-scoring answer that restoreCacheState stored. It
                // becomes the answer item's record, so resume shows the best attempt.
                val recordResult: RecordResult = item.speechEntity.recordResult
                val path: String = item.speechEntity.record_path

                templateRecord = transformData(recordResult, path)
                hwAns = UserAnswerItem(
                        templateRecord, speakQuestList[i].answer, speakQuestList[i].real_txt, "", item.id,
                        item.question_audio, item.start, item.duration, item.record_duration
                )
                userAnswerItemList.add(hwAns)

                answerCacheList.add(UserAnswerCacheItem(record, hwAns))
            }
            if (i == templateIndex) {
                break
            }
            i++
        }
    }

    /**
     * 构建提交数据
     */
    fun buildResultEntities(data: UserAnswer): ArrayList<ResultEntity> {
        // Each title gets an entry for every question. Answer fields are filled only when the
        // answer exists at that index and the question's pid matches the title id. For example, 2
        // titles and 3 questions give 6 entries, 3 under each title. If either list is empty, the
        // result is an empty list.
        val list = ArrayList<ResultEntity>()
        if (titleList != null && titleList.isNotEmpty() && speakQuestList != null && speakQuestList.isNotEmpty()) {
            for (title in titleList) {
                val entity = ResultEntity()
                entity.id = title.id
                val listInner = ArrayList<HwFinishSubmitEntity>()
                for ((index, question) in speakQuestList.withIndex()) {
                    val itemEntity = HwFinishSubmitEntity()
                    itemEntity.text = question.answer
                    itemEntity.realText = question.real_txt
                    itemEntity.id = question.id

                    itemEntity.duration = question.duration
                    itemEntity.record_duration = question.record_duration
                    itemEntity.start = question.start
                    // Answers are matched to questions by position in data.content, not by id.
                    if (data.content.size > index && title.id == question.pid) {
                        val ans = data.content[index].answer
                        itemEntity.audio = ans.audioUrl
                        itemEntity.record_id = ans.id
                        itemEntity.score = ans.score.toString()
                        itemEntity.accuracy = ans.scorePronunciation.toString()
                        itemEntity.integrity = ans.scoreIntegrity.toString()
                        itemEntity.fluency = ans.scoreFluency.toString()
                        itemEntity._from = ans.form
                        itemEntity.online_speech = !ans.offline
                        itemEntity.offline_result_path = ans.offlineResultUrl
                        itemEntity.local_record_path = ans.recordPath
                    }
                    listInner.add(itemEntity)
                }
                entity.ans = listInner
                list.add(entity)
            }
        }
        return list
    }

    fun uploadAnswers(data: UserAnswer, resultJsonLists: ArrayList<ResultEntity>) {
        try {
            // More answers than questions means the cache does not match this question set, so the
            // dialog is closed and nothing is sent.
            if (speakQuestList.size < data.content.size) {
                ToastUtils.showToastAt("请退出答题，清除缓存重试～", true)
                dismissProgressDialog()
                return
            }
            val res = JsonUtils.toJson(resultJsonLists)
            val params = HashMap<String, String>()
            params["hid"] = hid!! //发布的作业hid
            params["hwcid"] = hwcid!!
            params["method"] = method!! //作业方式
            params["duration"] = duration!!
            params["pause"] = pause!!//暂停次数
            params["answer"] = res
            // The exercise flag comes from isHistory, so a history session is submitted as an
            // exercise.
            params["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory)
            params["archiveId"] = hwList!!.archiveId
            // Sent with request code 109. The reply comes back through onReqSuccess or
            // onReqFailure on this activity.
            reqPostParamsHwDoItem(
                    "https://mapi.homework.example/student/Hw/hwdoitem",
                    params,
                    109,
                    this@RequestOrExampleAct,
                    true, hwDetail!!.tk_biz
            )
        } catch (e: Exception) {
            // Any exception while building the parameters closes the progress dialog and shows a
            // retry toast. This also covers a null value hit by one of the !! operators.
            dismissProgressDialog()
            ToastUtils.showToastAt("提交失败，请重试", true)
            return
        }
    }

    /**
     * 恢复
     * 缓存状态
     */
    fun restoreCacheState(done: Boolean, cacheEntity: CacheEntity?) {
        // Copies each cached answer onto the question at the same index, marks that question as
        // done, and stores its score, last record path and both engine results.
        val answerList = cacheEntity?.userAnswerList
        val qIndex = cacheEntity?.progressIndex
        for (i in 0 until answerList!!.size) {
            val oldEn = speakQuestList[i]
            val newEn = answerList[i]
            oldEn.isIsdo = true
            oldEn.score = newEn.lastAnswer!!.score.toString()
            oldEn.recordPathA = newEn.lastAnswer!!.recordPath
            val engineResult =
                    newEn.highUserAnswerItem!!.answer//用户答案逆向转换
            oldEn.speechEntity = transformDataBack(engineResult, oldEn.id)
            oldEn.recordResult = transformDataBack(newEn.lastAnswer!!)
        }
        //设置当前题目的isdo
        if (qIndex!! >= answerList.size && qIndex < speakQuestList.size) {
            speakQuestList[qIndex].isIsdo = done
        }
        speakBean.list.question = speakQuestList
    }

    /**
     * 缓存作答状态
     */
    fun saveCacheState(
            isDone: Boolean, cacheEntity: CacheEntity?, progressIndex: Int,
            answerTime: Int, currentNum: Int
    ) {
        // The answers are merged into speakBean before it is serialised, so the saved JSON already
        // holds the per-question results.
        restoreCacheState(isDone, cacheEntity)
        speakBean.cache_index = progressIndex
        speakBean.cache_num = displayMode
        speakBean.cache_time = answerTime
        speakBean.cache_cur_status = readMode
        var currentTime = System.currentTimeMillis()
        // systemTime is compared in seconds, so a device clock behind it is raised to systemTime *
        // 1000 ms. For example, a device time of 1000 s with systemTime 1500 saves 1500000.
        if (currentTime / 1000 < systemTime) currentTime = systemTime * 1000L
        //缓存数据
        mHwCacheDataManager!!.saveRecord(
                extraInfo, hwcid, hid, type, tkBiz, hwList!!.end_time,
                cacheSubPath, JsonUtils.toJson(speakBean), speakBean.javaClass.name, status, currentTime
        )
    }

    override fun onReqFailure(errorCode: Int, data: String?, reqCode: Int) {
        dismissProgressDialog()
        // Exam error codes on the submit request show an action dialog with code 1001. Every other
        // failure goes to the generic error handler.
        if (StudyDialogs.isExamErrorCode(errorCode) && reqCode == 109 /*提交*/) {
            StudyDialogs.showDialogWithAction(
                    this, hid, errorCode, data, true,
                    1001
            )
        } else {
            NetworkProbe.handleErrorResponse(errorCode, data)
        }
    }

    override fun onReqSuccess(data: String?, reqCode: Int) {
        if (reqCode == 109) {//提交成功
            try {
                val result: HwSubmitResultBean? = JsonUtils.parseObject(data, HwSubmitResultBean::class.java)
                // A null parse result skips navigation but still closes the dialog, leaving the
                // user on the answering screen.
                result?.let {
                    handleSubmitResult(it)
                }
                dismissProgressDialog()
            } catch (e: Exception) {
                Logger2.debug(TAG, e.toString())
            }
        }
    }

    /**
     * 提交返回结果
     */
    fun handleSubmitResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            // The cache entry is deleted first, so reopening after a successful submit starts
            // fresh.
            mHwCacheDataManager!!.delete(extraInfo) //删除
            val resultEntities = ArrayList<HwAnsRecordResultEntity>()
            var pronunciation = 0
            var fluency = 0
            var integrity = 0
            if (speakQuestList.size > 0) {
                var pronunciationItem = 0
                var fluencyItem = 0
                var integrityItem = 0
                val length = speakQuestList.size
                // Each question gets a result entity, but only answered positions get a record and
                // add to the score sums.
                for (i in 0 until length) {
                    val hwResultEntity = HwAnsRecordResultEntity()
                    hwResultEntity.id = speakQuestList[i].id

                    if (i < userAnswer.content.size) {
                        val itemAnswer = userAnswer.content[i]
                        val engineRecord = itemAnswer.answer!!
                        val recordResult = transformDataBack(engineRecord)
                        hwResultEntity.recordResult = recordResult

                        pronunciationItem += engineRecord.scorePronunciation
                        fluencyItem += engineRecord.scoreFluency
                        integrityItem += engineRecord.scoreIntegrity
                    }
                    resultEntities.add(hwResultEntity)
                }
                // The sums are divided by the total number of questions, using integer division,
                // so unanswered questions count as zero. For example, 3 questions with
                // pronunciation scores 80 and 70 give 150 / 3 = 50.
                pronunciation = pronunciationItem / length
                fluency = fluencyItem / length
                integrity = integrityItem / length
            }
            //解析后的评分数据需要保存到缓存中
            cacheKeyPrefix = cacheKeyPrefix + hwSubmitResult.score
            LanvifenJsonDataManager(mContext).replaceJson(cacheKeyPrefix, JsonUtils.toJson(resultEntities))
            hwSubmitResult.setPronunciation("" + pronunciation.toString())
            hwSubmitResult.setFluency("" + fluency.toString())
            hwSubmitResult.setIntegrity("" + integrity.toString())
            val intent = Intent(this, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("submit", hwSubmitResult)
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("hw_list", hwList)
            // A title extra is added only for types 117 and 118.
            if (117 == type) {
                intent.putExtra("title", resources.getString(R.string.study_press_claim_speak_sen_str))
            } else if (118 == type) {
                intent.putExtra("title", resources.getString(R.string.study_copy_example_speak_sen_str))
            }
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

    /**
     * Inner class, so it reads the activity's current userAnswer when the upload finishes, not the
     * value from the moment the upload started.
     */
    inner class UploadListener : SubmitOnUploadListener<ArrayList<ResultEntity>> {

        override fun <T> onUploadFinished(data: T) {
            uploadAnswers(userAnswer, data as ArrayList<ResultEntity>)
        }
    }
}
