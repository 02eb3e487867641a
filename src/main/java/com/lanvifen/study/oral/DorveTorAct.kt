/*
 * Runs the oral question-answering activity. initAnswerData fills dataList from the local draft
 * cache when there is one, and otherwise from the homework JSON. initTemplateOwn then builds the
 * template entity from the first list element and routes the template's events. SAVE events write
 * progress back into dataList and the draft cache. SUBMIT events post the answers with request
 * code 104, and onReqSuccess or onReqFailure then opens the result screen or shows an error.
 * dataList is shared state: the cache, the template entity and the submit payload all read or
 * change its first element's items in place.
 */
package com.lanvifen.study.oral

import android.content.Intent
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwOralAnswerQuestionAskEntity
import com.lanvifen.study.entity.HwOralAnswerQuestionEntity
import com.lanvifen.study.entity.HwOralAnswerQuestionSubmitEntity
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.DorveTorAnswer
import com.lanvifen.draveto.model.DorveTorAnswerCacheItem
import com.lanvifen.draveto.model.DorveTorAnswerItem
import com.lanvifen.draveto.model.DorveTorCacheEntity
import com.lanvifen.draveto.model.DorveTorContentItem
import com.lanvifen.draveto.model.DorveTorEntity
import com.lanvifen.draveto.model.DorveTorQuestionItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName
import work.launcher.WorkLauncher
import app.event.Event
import app.event.EventListener
import app.speech.download.NetworkProbe
import app.callback2.RequestListener2
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.util2.ToastUtils
import app.json.JsonUtils

/**
 * 口头回答问题
 */
class DorveTorAct : OralAct(), RequestListener2 {

    /**
     * Assigned only by the SUBMIT event handler, just before clickSubmit reads it.
     */
    private lateinit var dorveTorAnswer: DorveTorAnswer

    /**
     * Only element 0 is read anywhere here. Its item list drives the template questions, the draft
     * restore and the submit payload.
     */
    private var dataList: ArrayList<HwOralAnswerQuestionEntity>? = null

    override fun getLayoutId(): Int {
        return R.layout.study_act_oral_container
    }

    /**
     * Non-null only after a draft was restored or cacheData ran. It is reused so that later saves
     * overwrite the same object.
     */
    private var cacheUserData: HwCacheUserCntDataEntity<HwOralAnswerQuestionEntity>? = null

    private var currentStemIndex: Int = 0

    /**
     * Gets one entry per question item, in item order, so index i lines up with item i in
     * buildReplyEntity and restoreAnswers.
     */
    private val answerCacheList = arrayListOf<DorveTorAnswerCacheItem>()

    /**
     * 录音时间限制
     */
    private val recordTimeoutMillis = 15 * 1000

    /**
     * 答题时间限制
     */
    private val answerTimeLimitMillis = 15 * 1000

    /**
     * History views always parse the raw JSON and never read or write the draft cache.
     */
    override fun initAnswerData() {
        if (!isHistory) {
            // The draft key joins type, hid and hwcid with underscores, for example type 7, hid 12
            // and hwcid 3 give "7_12_3". cacheData and showSubmitResult use the same key.
            extraInfo = "${type}_${hid}_$hwcid"
            val json = mHwCacheDataManager!!.getJson2(extraInfo)
            if (json != null && "" != json) {
                submitted = true
                // The field pairs restored below must mirror the writes in cacheData. Note that
                // currentIndex is filled from cache_time, which cacheData stores from answerTime.
                cacheUserData = StudyDataUtils.parseCacheUserData(json, HwOralAnswerQuestionEntity::class.java) as HwCacheUserCntDataEntity<HwOralAnswerQuestionEntity>
                readMode = cacheUserData!!.cache_cur_status
                displayMode = cacheUserData!!.cache_num
                currentStemIndex = cacheUserData!!.cache_current_stem_Index
                templateIndex = cacheUserData!!.cache_index
                currentIndex = cacheUserData!!.cache_time
                ToastUtils.showToastById(R.string.study_hw_cache_restore_hint, true)
                dataList = cacheUserData!!.cache_list as ArrayList<HwOralAnswerQuestionEntity>
            } else {
                dataList = StudyDataUtils.parseOralAnswerList(this.json) as ArrayList<HwOralAnswerQuestionEntity>
            }
        } else {
            dataList = StudyDataUtils.parseOralAnswerList(json) as ArrayList<HwOralAnswerQuestionEntity>
        }

        if (checkDataInValid(dataList)) return
    }

    /**
     * Must run after initAnswerData, because buildReplyEntity dereferences dataList.
     */
    override fun initTemplateOwn() {
        val entity = buildReplyEntity()
        template = WorkLauncher.createDorveTor(this, entity, modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(event: Event): Boolean {
                when (event.type) {
                    EventType.BACK -> {
                        finish()
                    }

                    EventType.SUBMIT -> {
                        // The answer is stored in the field before clickSubmit, so a retry after
                        // an offline toast can resend it.
                        dorveTorAnswer = event.data as DorveTorAnswer
                        duration = dorveTorAnswer.duration.toString()
                        clickSubmit()
                    }

                    EventType.WORKMODE -> {
                        val workMode = event.data as WorkModeName
                        saveWorkMode(workMode)
                    }

                    EventType.SMODEGUIDE -> {
                        val guide = event.data as Boolean
                        saveModeGuide(guide)
                    }

                    EventType.SAVE -> {
                        val entity = event.data as DorveTorCacheEntity
                        cacheData(entity)
                    }

                    else -> {
                    }
                }
                // Returns true for every event type, including the ones ignored by the else
                // branch.
                return true
            }
        })
    }

    /**
     * 构造所有题目的数据
     */
    private fun buildReplyEntity(): DorveTorEntity {
        // Each item both appends its cache slot and its question, so both lists end up the same
        // length and in the same order.
        val entity = dataList!![0]
        val questionItems = arrayListOf<DorveTorQuestionItem>()
        entity.item.forEachIndexed { _, item ->
            //  创建单个答题项
            addAnswerCacheItem(item)
            //  创建单个题目数据
            questionItems.add(
                DorveTorQuestionItem(id = item.id,
                    ask = item.ask,
                    answers = item.answer,
                    answersForEngine = item.answer,
                    keyWords = item.keywords,
                    unKeyWords = item.unkeywords,
                    recordDuration = answerTimeLimitMillis)
            )
        }

        // The WorkInfo's last argument carries the restored answer time, and templateIndex carries
        // the restored progress position.
        val content = DorveTorContentItem(id = entity.id, hint = entity.stem, content = entity.content, questions = questionItems)
        val info = WorkInfo("口头回答问题", true, 0, 0, currentIndex)
        return DorveTorEntity(info, content, answerCacheList, templateIndex)
    }


    /**
     * 创建一个用户答案数据项
     */
    private fun addAnswerCacheItem(question: HwOralAnswerQuestionAskEntity) {
        //  检查是否答案记录
        if (question.recordResult != null) {
            // The latest attempt comes from the item's own recordResult and record_path. The best
            // attempt comes from its speechEntity.
            val starAudioResult = question.recordResult
            val lastRecordPath = question.record_path
            val lastAnswer = transformData(starAudioResult, lastRecordPath)
            val highAnswerResult = question.speechEntity.recordResult
            val highRecordPath = question.speechEntity.record_path
            val highUserAnswerItem = transformData(highAnswerResult, highRecordPath)
            // question.answer is passed twice, matching answers and answersForEngine in the
            // question item.
            val highUserAnswer = DorveTorAnswerItem(highUserAnswerItem, question.answer, question.answer, question.id, question.record_duration)
            answerCacheList.add(DorveTorAnswerCacheItem(lastAnswer, highUserAnswer))
        } else {
            // An unanswered question still gets a slot with both parts null, which keeps the
            // indexes aligned.
            answerCacheList.add(DorveTorAnswerCacheItem(null, null))
        }
    }

    /**
     * 恢复每个题目的学生答案数据
     */
    private fun restoreAnswers(cacheEntity: DorveTorCacheEntity) {
        // Writes template answers back into dataList in place. A question is updated only when its
        // slot exists, is non-null and has a latest answer with a score of 0 or more; the others
        // keep their earlier values.
        val answers = cacheEntity.userAnswerList
        val entity = dataList!![0]
        entity.item.forEachIndexed { index, item ->
            if (index < answers.size) {
                if (null != answers[index]) {
                    val cacheItem = answers[index]
                    if (null != cacheItem?.lastAnswer && cacheItem.lastAnswer!!.score >= 0) {
                        // For a question that passes the check, the score and record path come
                        // from the best attempt, and recordResult comes from the latest attempt.
                        item.score = cacheItem.highUserAnswerItem?.answer!!.score
                        item.record_path = cacheItem.highUserAnswerItem?.answer!!.recordPath
                        item.speechEntity = transformDataBack(cacheItem.highUserAnswerItem!!.answer, entity.id)
                        item.recordResult = transformDataBack(cacheItem.lastAnswer!!)
                    }
                }
            }
        }
    }

    /**
     * 提交
     */
    fun clickSubmit() {


        // When offline, dorveTorAnswer stays set, so a later submit sends the same answer.
        if (NetworkProbe.isNetworkAvailable(this)) {
            // Sends the answer held in the field. The check only looks at the connection, so no
            // request is queued while offline.
            submitAnswer(dorveTorAnswer)
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    /**
     * 提交用户答案接口
     */
    private fun submitAnswer(data: DorveTorAnswer) {
        // Changes the dataList items in place, so the draft cache and later submits see these
        // values.
        val answers = data.content
        val entity = HwOralAnswerQuestionSubmitEntity()
        val where = ArrayList<HwOralAnswerQuestionAskEntity>()
        val replyEntity = dataList!![0]
        for (i in replyEntity.item.indices) {
            val ent = replyEntity.item[i]
            // A negative score is clamped to 0. A matching non-null answer below then replaces it
            // with that answer's score, audio URL and record id.
            if (ent.score < 0) {
                ent.score = 0
            }
            if (answers.isNotEmpty()) {
                if (i < answers.size) {
                    if (null != answers[i]) {
                        if (null != answers[i]!!.answer) {
                            ent.audio = answers[i]!!.answer!!.audioUrl
                            ent.recordId = answers[i]!!.answer!!.id
                            ent.score = answers[i]!!.answer!!.score
                        }
                    }
                }
            }
            // The local record path is cleared on every item, whether or not it was answered.
            ent.record_path = ""
            where.add(ent)
        }
        val firstEntity = dataList!![0]
        entity.id = firstEntity.sid
        entity.ans = where
        val submitEntityArrayList = ArrayList<HwOralAnswerQuestionSubmitEntity>()
        submitEntityArrayList.add(entity)
        // The payload is a one-element list whose id is the first entity's sid and whose ans holds
        // all items.
        val json = JsonUtils.toJson(submitEntityArrayList)

        val parm = hashMapOf<String, String>()
        parm["hid"] = hid!!
        parm["hwcid"] = hwcid!!
        parm["method"] = method
        parm["pause"] = pause
        parm["duration"] = duration!!
        parm["answer"] = json
        parm["is_exercise"] = StudyDataUtils.getIsExercise(isHistory)
        parm["archiveId"] = hwList!!.archiveId

        // Request code 104 ties this call to the 104 branches in onReqSuccess and onReqFailure.
        reqPostParamsHwDoItem("https://mapi.study.example/student/Hw/hwdoitem", parm, 104, this, true, hwDetail!!.tk_biz)
    }

    /**
     * 缓存数据
     */
    fun cacheData(cacheEntity: DorveTorCacheEntity) {
        // In history mode a SAVE event does nothing, so neither dataList nor the draft changes.
        if (!isHistory) {
            //  答案
            restoreAnswers(cacheEntity)
            //  数据类
            if (cacheUserData == null) {
                cacheUserData = HwCacheUserCntDataEntity()
            }
            cacheUserData!!.cache_current_stem_Index = currentStemIndex
            // These writes mirror the reads in initAnswerData: progressIndex comes back as
            // templateIndex and answerTime as currentIndex.
            cacheUserData!!.cache_index = cacheEntity.progressIndex
            cacheUserData!!.cache_num = displayMode
            cacheUserData!!.cache_time = cacheEntity.answerTime
            cacheUserData!!.cache_cur_status = readMode
            cacheUserData!!.cache_list = dataList
            //  时间补充为最新时间
            var time = System.currentTimeMillis()
            // systemTime is compared in seconds, so the saved time is never earlier than it. For
            // example, with systemTime 1000 and a clock at 500000 ms, 500 < 1000 gives time =
            // 1000000.
            if (time / 1000 < systemTime) {
                time = systemTime * 1000
            }
            //  保存缓存
            mHwCacheDataManager!!.saveRecord(extraInfo,
                hwDetail!!.id,
                hid,
                type,
                hwDetail!!.tk_biz,
                hwList!!.end_time,
                cacheSubPath,
                JsonUtils.toJson(cacheUserData),
                cacheUserData!!::class.java.name,
                hwList!!.status,
                time)
        }
    }

    /**
     * 显示作业提交结果
     */
    private fun showSubmitResult(hwSubmitResult: HwSubmitResultBean?) {
        if (!isHistory) {
            // The draft is deleted before the null check, so it is removed even when no result
            // screen follows.
            mHwCacheDataManager!!.delete(extraInfo)
        }
        if (hwSubmitResult != null) {
            val it = Intent(mContext, HWSubmitResultActivity::class.java)
            it.putExtra("type", type)
            it.putExtra("hw", hwDetail)
            it.putExtra("submit", hwSubmitResult)
            // duration holds the string set from the answer's duration in the SUBMIT handler.
            it.putExtra("time", duration!!.toInt())
            it.putExtra("json", json)
            it.putExtra("hw_list", hwList)
            it.putExtra("title", getString(R.string.study_hw_oral_answer_question))
            it.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            it.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(it)
            finish()
        }
    }


    /**
     * Only code 104 is handled. If the result cannot be parsed, a toast is shown and the draft is
     * kept, because showSubmitResult never runs.
     */
    override fun onReqSuccess(result: String?, where: Int) {
        when (where) {
            104 -> {
                try {
                    val hwSubmitResult: HwSubmitResultBean = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                    showSubmitResult(hwSubmitResult)
                } catch (e: Exception) {
                    ToastUtils.showBottomToast("提交失败，请稍后重试")
                }
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        // Exam error codes on the submit request open a dialog with action code 1001. All other
        // failures go to the generic handler.
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            if (where == 104) {
                StudyDialogs.showDialogWithAction(this, hid, errorCode, result, true, 1001)
            } else {
                NetworkProbe.handleErrorResponse(errorCode, result)
            }
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }
}
