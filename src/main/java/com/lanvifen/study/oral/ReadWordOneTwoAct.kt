/*
 * Runs the answer screen for word listening and reading-aloud homework. It loads the stem list
 * either from the homework JSON or from a locally cached attempt, builds the entity the launcher
 * template renders, and handles the template's events. SAVE events write recording results back
 * into grammarList and store them under cacheKey, so a later visit can resume at cacheStemIndex
 * and cacheIndex. SUBMIT builds ResultEntity lists, uploads the recordings through SubmitUploader,
 * then posts the answers with request code 114; a successful reply deletes the cache and opens the
 * result screen. grammarList must be set by initAnswerData before initTemplateOwn builds the
 * template from it.
 */
package com.lanvifen.study.oral

import android.content.Intent
import app.callback2.RequestListener2
import app.event.Event
import app.event.EventListener
import app.homework.parse.HomeworkJsonParser
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.json.JsonUtils
import app.speech.download.NetworkProbe
import app.speech.recorder.SubmitUploader
import app.util2.ToastUtils
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwGrammarWordAnswerBean
import com.lanvifen.study.entity.HwGrammarWordListBean
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.OtherItem
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadWordAnswerCache
import com.lanvifen.draveto.model.ReadWordEntity
import com.lanvifen.draveto.model.ReadWordItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName
import work.launcher.WorkLauncher

/**
 * 单词听读 / 单词跟读作答页
 */
class ReadWordOneTwoAct : OralAct(), RequestListener2 {
    override fun getLayoutId(): Int = R.layout.study_act_oral_container

    /**
     * Stems in display order; each stem's answer list holds the sub-items. Both the cache restore
     * and the result building walk this nested order as one flat sequence.
     */
    lateinit var grammarList: List<HwGrammarWordListBean>
    /**
     * Built as type_hid_homeworkId, for example 107_55_9. It stays null for history views, which
     * neither read nor write the cache.
     */
    var cacheKey: String? = null
    var cacheStemIndex = 0   //缓存答题的题目索引
    var cacheIndex = 0   //缓存答题的子题目位置
    var cacheTime = 0    //作答时长
    /**
     * 1 when the last restored cache item landed on a sub-item, 0 otherwise; only when it is 1 is
     * cacheIndex passed to the template as the detail position.
     */
    var cacheStatus = 0   //是否缓存完作答
    /**
     * Created on the first save when no cache was loaded, then reused and overwritten on every
     * later save.
     */
    var cacheUserData: HwCacheUserCntDataEntity<HwGrammarWordListBean>? = null

    /**
     * One entry per stem that already has recorded sub-answers; passed to the template so it can
     * show earlier results.
     */
    val answerCaches = ArrayList<ReadWordAnswerCache>()
    /**
     * Scratch list refilled for each stem in buildReadWordEntity and copied into answerCaches.
     */
    val userAnswerCacheItems = ArrayList<UserAnswerCacheItem>()
    val userAnswerItems = ArrayList<UserAnswerItem>()

    /**
     * Saves progress after a SAVE event. The cached answers are first merged into grammarList, so
     * the stored cache_list carries the recordings as well as the indices.
     */
    fun cacheData(cacheEntity: CacheEntity, answerTime: Int) {
        if (isHistory) {
            return
        }
        restoreCacheAnswers(cacheEntity)
        if (cacheUserData == null) {
            cacheUserData = HwCacheUserCntDataEntity()
        }
//        保存缓存数据
        cacheUserData!!.also {
            it.cache_current_stem_Index = cacheStemIndex
            it.cache_index = cacheIndex
            it.cache_time = answerTime
            it.cache_cur_status = cacheStatus
            it.cache_list = grammarList
            // Uses the later of the device clock and systemTime, which is compared in seconds and
            // scaled to milliseconds; for example, now=1000500 ms and systemTime=2000 s gives
            // 2000000 ms.
            var timeStamp = System.currentTimeMillis()
            timeStamp = if (timeStamp / 1000 < systemTime) {
                systemTime * 1000
            } else {
                timeStamp
            }
            mHwCacheDataManager!!.saveRecord(
                cacheKey,
                hwcid,
                hid,
                type,
                hwDetail!!.tk_biz,
                hwList!!.end_time,
                cacheSubPath,
                JsonUtils.toJson(cacheUserData),
                it.javaClass.name,
                hwList!!.status,
                timeStamp
            )
        }
    }

    /**
     * Called by SubmitUploader when the recordings are uploaded; the generic data is cast back to
     * the ResultEntity list and sent on to uploadAnswers.
     */
    inner class AnswerUploadListener : SubmitOnUploadListener<ArrayList<ResultEntity>> {
        override fun <T> onUploadFinished(data: T) {
            uploadAnswers(data as ArrayList<ResultEntity>)
        }
    }

    /**
     * 点击提交
     */
    fun clickSubmit() {
        // Without a network nothing is built or uploaded; only a toast is shown, and the answers
        // stay in userAnswer.
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog() //显示提交进度
            val uploader = SubmitUploader<ArrayList<ResultEntity>>()
            // Pairs the template's answers with grammarList; the uploader sends pageId with this
            // list.
            val uploadList = buildResultEntities(userAnswer)
            uploader.uploadResults(pageId, uploadList, AnswerUploadListener())
        } else {
            ToastUtils.showToastBottom("网络异常，请检查网络设置后重试")
        }
    }


    //录音结果转换并添加答案集合
    fun recordAnswer(answer: HwGrammarWordAnswerBean) {
        // Sub-items without a last recording add nothing, so the cache lists hold only answered
        // sub-items.
        if (answer.recordResult != null) {
            val cache =
                transformData(answer.recordResult, answer.recordPath) //最后一次作答的缓存结果
            // The last recording becomes the cache entry, while speechEntity becomes the answer
            // item; restoreCacheAnswers fills these two fields from lastAnswer and
            // highUserAnswerItem, so the data round-trips.
            val headCache =
                transformData(answer.speechEntity.recordResult, answer.speechEntity.record_path)
            val item = UserAnswerItem(
                headCache,
                answer.text,
                answer.real_text,
                "",
                answer.id,
                answer.audio,
                answer.start,
                answer.duration,
                answer.record_duration
            )
            userAnswerItems.add(item)
            userAnswerCacheItems.add(UserAnswerCacheItem(cache, item))
        }
    }

    /**
     * 跳转提交结果界面
     *
     * @param hwSubmitResult
     */
    fun openSubmitResult(hwSubmitResult: HwSubmitResultBean?) {
        try {
            // The cache is deleted first, so reopening the homework after submission starts fresh.
            // Any exception in this block is swallowed, and the screen then stays open.
            mHwCacheDataManager!!.delete(cacheKey)
            val intent = Intent(this@ReadWordOneTwoAct, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            // duration holds the template's answer duration as a string, set when SUBMIT arrives.
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("title", title)
            intent.putExtra("json", json)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            finish()
        } catch (ignore: Exception) {
        }

    }

    /**
     * Walks every sub-item of every stem in order and takes answers from data.content by one
     * running position.
     */
    fun buildResultEntities(data: UserAnswer): ArrayList<ResultEntity> {
        val content = data.content
        val answerCount = data.content.size
        var currentPosition = 0
        val list = ArrayList<ResultEntity>()
        for (item in grammarList) {
            val answer = item.answer
            val entity = ResultEntity()
            entity.id = item.id
            val subList = ArrayList<HwFinishSubmitEntity>()
            for (subItem in answer) {
                val cntEntity = HwFinishSubmitEntity()
                cntEntity.id = subItem.id
                cntEntity.text = subItem.text
                cntEntity.realText = subItem.real_text
                cntEntity.duration = subItem.duration
                cntEntity.record_duration = subItem.record_duration
                cntEntity.isRight = subItem.isRight
                cntEntity.start = subItem.start
                // Example: two stems with 3 and 2 sub-items and 4 answers. The first four
                // sub-items get audio and scores; the fifth keeps only its text and timing fields.
                if (currentPosition < answerCount) {//只提交已经答题的结果
                    val cacheItem = content[currentPosition].answer
                    cntEntity.audio = cacheItem.audioUrl
                    cntEntity.record_id = cacheItem.id
                    // The scores are sent as strings, while tone and stress are copied as they
                    // are.
                    cntEntity.score = cacheItem.score.toString()
                    cntEntity.fluency = cacheItem.scoreFluency.toString()
                    cntEntity.accuracy = cacheItem.scorePronunciation.toString()
                    cntEntity.integrity = cacheItem.scoreIntegrity.toString()
                    cntEntity._from = cacheItem.form
                    cntEntity.tone = cacheItem.scoreTone
                    cntEntity.stress = cacheItem.scoreStress
                    cntEntity.online_speech = !cacheItem.offline
                    cntEntity.offline_result_path = cacheItem.offlineResultUrl
                    cntEntity.local_record_path = cacheItem.recordPath
                    currentPosition++
                }
                subList.add(cntEntity)
            }
            entity.ans = subList
            list.add(entity)
        }
        return list
    }

    /**
     * History views always parse the original JSON; new attempts prefer the cache when it is
     * present and non-empty.
     */
    override fun initAnswerData() {
        if (isHistory) {//历史作答展示
            grammarList = HomeworkJsonParser.parseGrammarWordList(json) as ArrayList<HwGrammarWordListBean>
        } else {//新作答，尝试去加载缓存的作答展示
            hwList!!.end_time
            cacheKey = type.toString() + "_" + hid + "_" + hwDetail!!.id
            val cacheJson = mHwCacheDataManager!!.getJson2(cacheKey)
            if (cacheJson == null || "" == cacheJson) {
                grammarList = HomeworkJsonParser.parseGrammarWordList(json) as ArrayList<HwGrammarWordListBean>
            } else {
                // Set only when cached progress is restored; the cached list replaces the JSON
                // list, together with its indices and elapsed time.
                submitted = true
                cacheUserData =
                    StudyDataUtils.parseCacheUserData(cacheJson, HwGrammarWordListBean::class.java) as HwCacheUserCntDataEntity<HwGrammarWordListBean>
                cacheStatus = cacheUserData!!.cache_cur_status
                cacheStemIndex = cacheUserData!!.cache_current_stem_Index
                cacheIndex = cacheUserData!!.cache_index
                cacheTime = cacheUserData!!.cache_time
                grammarList = cacheUserData!!.cache_list as ArrayList<HwGrammarWordListBean>
            }
        }
        // An empty list from either source ends the screen with a toast instead of building a
        // template.
        if (grammarList.isNullOrEmpty()) {
            ToastUtils.showToast("数据错误，请重新获取数据~", true)
            finish()
        }
    }

    override fun initTemplateOwn() {
        // Type 107 selects the first page id, and every other type selects the second. The page id
        // is later sent with the uploads and put into WorkInfo.
        pageId = if (type == 107)
            getString(R.string.study_press_claim_read_words_one_str)
        else
            getString(R.string.study_press_claim_read_words_two_str)
        var readWordEntity = buildReadWordEntity()
        template = WorkLauncher.createReadWordOneTwo(this,readWordEntity,modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    // The template's UserAnswer is stored before clickSubmit, which reads it.
                    EventType.SUBMIT -> {
                        userAnswer = e.data as UserAnswer
                        duration = userAnswer.duration.toString()
                        clickSubmit()
                    }
                    EventType.WORKMODE -> {
                        saveWorkMode(e.data as WorkModeName)
                    }
                    EventType.SMODEGUIDE -> {
                        saveModeGuide(e.data as Boolean)
                    }
                    EventType.BACK -> finish()
                    // The entity's answerTime is passed as the elapsed time to store.
                    EventType.SAVE -> {
                        var cacheEntity = e.data as CacheEntity
                        cacheData(cacheEntity,cacheEntity.answerTime)
                    }
                    else -> {
                    }
                }
                // Every event, handled or not, is reported as consumed.
                return true
            }
        })
    }

    /**
     * Converts grammarList into template items. While doing so, it collects the cached recordings
     * per stem through recordAnswer.
     */
    fun buildReadWordEntity(): ReadWordEntity {
        var list = ArrayList<ReadWordItem>()
        for (i in grammarList.indices) {
            val grammarWordListBean = grammarList[i]
            val sentenceList = ArrayList<ReadSentenceItem>()
            val othersList = ArrayList<OtherItem>()
            // Cleared per stem so that each ReadWordAnswerCache holds only that stem's items; the
            // ArrayList copy below keeps it separate from later clears.
            userAnswerCacheItems.clear()
            for (answerItem in grammarWordListBean.answer) {
                recordAnswer(answerItem)
                sentenceList.add(ReadSentenceItem(answerItem.start,answerItem.duration,
                    answerItem.record_duration,answerItem.role,answerItem.text,answerItem.real_text,
                    "",answerItem.id,answerItem.audio))
            }
            if (userAnswerCacheItems.size > 0) {
                answerCaches.add(
                    ReadWordAnswerCache(
                        grammarWordListBean.id,
                        ArrayList(userAnswerCacheItems)
                    )
                )
                // Example: the last stem has 4 sub-items and all 4 have recordings, so
                // modeOptions.isPaused is set; a stem that is only partly answered leaves it
                // unchanged.
                if (i == grammarList.size - 1 && userAnswerCacheItems.size == grammarWordListBean.answer.size) {  //最后一题所有子题都保存过，则开启提交按钮
                    modeOptions.isPaused = true
                }
            }
//            缓存用
            for (otherForCache in grammarWordListBean.other) {
                othersList.add(OtherItem(otherForCache.id,otherForCache.text,
                    otherForCache.r_text,otherForCache.isTrue))
            }
            list.add(ReadWordItem(grammarWordListBean.id,grammarWordListBean.pid,
                grammarWordListBean.stem,grammarWordListBean.stem_audio,grammarWordListBean.ask,
                sentenceList,othersList))
        }
        // The template receives -1 as the detail index unless the cache restore ended on a cached
        // item.
        return ReadWordEntity(hid!!, list,
            WorkInfo(pageId!!, true, 0,0,cacheTime),
            answerCaches, cacheStemIndex,
            if (cacheStatus == 1 )cacheIndex else -1)
    }


    /**
     * Sends the uploaded results as JSON with the session fields. Request code 114 routes the
     * reply to onReqSuccess or onReqFailure.
     */
    fun uploadAnswers(resultList: ArrayList<ResultEntity>) {
        val ans = JsonUtils.toJson(resultList)
        val paramJson = HashMap<String, String>()
        paramJson["hid"] = hid!!
        paramJson["hwcid"] = hwcid!!
        paramJson["method"] = method
        paramJson["pause"] = pause
        paramJson["duration"] = duration!!
        paramJson["answer"] = ans
        // For history views the flag marks the submission as an exercise.
        paramJson["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory)
        paramJson["archiveId"] = hwList!!.archiveId
        reqPostParamsHwDoItem("https://api.homework.example/student/Hw/hwdoitem", paramJson, 114, this, true, hwDetail!!.tk_biz)
    }

    //将缓存的作答结果按顺序写回各子题
    fun restoreCacheAnswers(cacheEntity: CacheEntity) {
        // The cached list is flat: its n-th entry belongs to the n-th sub-item when counting
        // through all stems in order.
        val cacheItems = cacheEntity.userAnswerList
        val cacheSize = cacheItems.size
        if (cacheSize <= 0) {
            return
        }
        cacheIndex = cacheEntity.detailIndex
        cacheStemIndex = cacheEntity.progressIndex
        // Reset so that a cache longer than the list of sub-items leaves the status at 0.
        cacheStatus = 0
        var index = 0
        for (i in grammarList.indices) {
            val item = grammarList[i]
            for (answerItem in item.answer) {
                answerItem.run {
                    val cacheItem = cacheItems[index]
                    score = cacheItem.lastAnswer!!.score.toString()
                    recordPath = cacheItem.lastAnswer!!.recordPath
                    speechEntity = transformDataBack(cacheItem.highUserAnswerItem!!.answer, item.id)
                    recordResult = transformDataBack(cacheItem.lastAnswer!!)
                    // Stops right after the last cached item. Example: stems with 3 and 2
                    // sub-items and 4 cached items fill the first three sub-items and the fourth,
                    // then set status 1 at index 3.
                    if (index >= cacheSize - 1) {
                        cacheStatus = 1
                        return
                    }
                    index++
                }

            }
        }
    }

    /**
     * Only request 114 is handled. A reply that fails to parse shows a retry toast, and the screen
     * stays open.
     */
    override fun onReqSuccess(result: String?, where: Int) {
        if (where == 114) {
            try {
                val hwSubmitResult = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                openSubmitResult(hwSubmitResult)
                dismissProgressDialog()
            } catch (ignore: Exception) {
                dismissProgressDialog()
                ToastUtils.showToastAt("提交失败，请重试", true)
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        // Exam-specific error codes on the submit request open a dialog; all other failures go to
        // the generic handler.
        if (StudyDialogs.isExamErrorCode(errorCode) && where == 114) {
            StudyDialogs.showDialogWithAction(this, hid, errorCode, result, true, 1001)
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }


}
