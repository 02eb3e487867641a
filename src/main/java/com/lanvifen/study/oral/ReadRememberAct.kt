/*
 * Hosts the read-and-remember oral exercise: it loads the sentence data, hands it to a template,
 * and turns the template's events into saving progress, going back or submitting. initAnswerData
 * either restores a serialised TargetSentenceBean from the local cache keyed by extraInfo or
 * parses the homework JSON. buildReadRememberEntity then builds the template data, including
 * answers restored from that cache. On submit, the answers are uploaded through SubmitUploader and
 * posted to the server. A success response then drives handleSubmitResult, which computes average
 * scores, deletes the cache and opens the result screen. sentenceList and userAnswerRememberSubmit
 * are the state these steps share.
 */
package com.lanvifen.study.oral

import android.content.Intent

import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.study.entity.TargetSentenceBean
import com.lanvifen.study.entity.TargetSentenceListBean
import com.lanvifen.study.entity.TargetSentences
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadRememberCacheEntity
import com.lanvifen.draveto.model.ReadRememberEntity
import com.lanvifen.draveto.model.ReadRememberItem
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.UserReadRememberAnswer
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName

import app.speech.recorder.SubmitUploader
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.util2.ValueUtil
import app.homework.parse.HomeworkJsonParser
import app.homework.parse.StudyDialogs
import app.speech.download.NetworkProbe
import app.callback2.RequestListener2
import app.event.Event
import app.event.EventListener
import work.launcher.WorkLauncher
import app.json.JsonUtils

/**
 * RequestListener2 lets the submit posted in postHomeworkAnswers report back to this activity
 * through onReqSuccess and onReqFailure.
 */
class ReadRememberAct : OralAct(), RequestListener2 {
    /**
     * The whole exercise, parsed or restored; saveProgress writes the cache_* progress fields onto
     * it and serialises it as the cache record.
     */
    var targetSentence: TargetSentenceBean? = null
    /**
     * One entry per question holding its sentences; index i lines up with the outer index of
     * userAnswerCache, the template's answer content and the submitted result list.
     */
    var sentenceList: ArrayList<TargetSentenceListBean>? = null

    /**
     * 提交时模板传回的作答数据
     */
    lateinit var userAnswerRememberSubmit: UserReadRememberAnswer

    /**
     * Outer list per question, inner list per sentence that has a saved answer; filled by
     * buildUserAnswerCache and given to the template as restored answers.
     */
    val userAnswerCache: ArrayList<ArrayList<UserAnswerCacheItem>> = ArrayList()

    override fun getLayoutId(): Int = R.layout.study_act_oral_container

    /**
     * 当页面，整个数据创建完成，把数据提交到模板里面进行使用
     */
    override fun initTemplateOwn() {
        // Relies on initAnswerData having set sentenceList, templateIndex and currentIndex, since
        // the entity is built from them.
        val data: ReadRememberEntity = buildReadRememberEntity()

        template = WorkLauncher.createReadRemember(this, data, modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                //本地提交数据，服务器提交数据
                when (e.type) {
                    // The answers are stored in the field before clickSubmit because
                    // buildResultEntities and later handleSubmitResult both read
                    // userAnswerRememberSubmit.
                    EventType.SUBMIT -> {
                        userAnswerRememberSubmit = e.data as UserReadRememberAnswer
                        updateDuration(userAnswerRememberSubmit.duration.toString())
                        clickSubmit()
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> saveWorkMode(e.data as WorkModeName)
                    EventType.SMODEGUIDE -> saveModeGuide(e.data as Boolean)
                    //保存当前操作进度
                    EventType.SAVE -> saveProgress(e.data as ReadRememberCacheEntity)
                    else -> {
                    }
                }
                // Every event is reported as handled, including types that fall into the empty
                // else branch.
                return true
            }
        })
    }

    /**
     * 初始化答题数据：有缓存时读取缓存，否则解析作业json
     */
    override fun initAnswerData() {
        // pageId is also the tag passed to the uploader in clickSubmit.
        pageId = "读记目标句"

        // Only non-history runs build extraInfo and use the cache; history runs always reparse the
        // homework JSON.
        if (!isHistory) {
            // extraInfo is the cache key for reading here, saving in saveProgress and deleting
            // after submit; e.g. type 3, hid "a", hwcid "b" and archiveId "c" give "3_a_b_c".
            extraInfo = "${type}_${hid}_${hwcid}"
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = StringBuilder(extraInfo!!).append("_").append(hwList?.archiveId).toString()
            }
            //首先检测是否有缓存
            val cacheStr = mHwCacheDataManager!!.getJson2(extraInfo)
            //有缓存时从缓存里面取，不从json里面获取
            if (cacheStr != null && "" != cacheStr) {
                submitted = true
                submitted = true
                // The cached JSON is the TargetSentenceBean serialised by saveProgress, so its
                // cache_* fields give back the read mode, question index and elapsed time.
                targetSentence = JsonUtils.fromJson(cacheStr, TargetSentenceBean::class.java)
                readMode = targetSentence!!.cache_cur_status
                templateIndex = targetSentence!!.cache_cur_stem_index
                currentIndex = targetSentence!!.cache_time
                targetSentence?.let {
                    // The cast does not copy, so sentenceList and targetSentence share the same
                    // sentence objects; restoreAnswers writes through one and saveProgress
                    // serialises the other.
                    sentenceList = it.list as ArrayList<TargetSentenceListBean>?
                }
            } else {
                targetSentence = HomeworkJsonParser.parseTargetSentenceBean(json)
                targetSentence?.let {
                    sentenceList = it.list as ArrayList<TargetSentenceListBean>?
                }
            }
        } else {
            targetSentence = HomeworkJsonParser.parseTargetSentenceBean(json)
            targetSentence?.let {
                sentenceList = it.list as ArrayList<TargetSentenceListBean>?
            }
        }
    }

    /**
     * 构造模板数据，为每个题目生成一个容器存储数据
     */
    fun buildReadRememberEntity(): ReadRememberEntity {
        // One ReadRememberItem per question, keeping the question id and its sentences in order.
        val data: ArrayList<ReadRememberItem> = ArrayList()
        sentenceList?.forEach { sentenceListBean ->
            //添加默认一道题和题目的Id
            val sentenceItems: ArrayList<ReadSentenceItem> = ArrayList()
            sentenceListBean.sentence.forEach { sentenceSubBean ->
                sentenceItems.add(
                        ReadSentenceItem(
                                sentenceSubBean.start, sentenceSubBean.duration, sentenceSubBean.record_duration,
                                "", sentenceSubBean.text, sentenceSubBean.real_txt, sentenceSubBean.translation,
                                sentenceSubBean.id, sentenceSubBean.audio
                        )
                )
            }
            data.add(ReadRememberItem(sentenceItems, sentenceListBean.id))
        }

        // Restored answers are built before the entity is created so userAnswerCache is already
        // filled when it is passed in; without saved answers it stays empty.
        buildUserAnswerCache()
        val workInfo = WorkInfo("读记目标句", true,
                0, 0, currentIndex)
        // templateIndex tells the template which question to resume on.
        return ReadRememberEntity(data, userAnswerCache, templateIndex, workInfo)
    }

    /**
     * 用户缓存啊～
     */
    fun buildUserAnswerCache() {
        // Only the first sentence of the first question is checked; if it has no recordResult
        // nothing is restored, and a negative templateIndex also skips restoring.
        if (sentenceList != null && sentenceList!![0].sentence[0].recordResult != null && templateIndex >= 0) {
            // 只恢复到当前进度所在的题目为止
            for (index in 0..templateIndex) {
                val sentenceListBean = sentenceList!![index]
                val cacheItems: ArrayList<UserAnswerCacheItem> = ArrayList()
                sentenceListBean.sentence.forEach { sentence ->
                    if (sentence.recordResult != null) {
                        // This mirrors restoreAnswers: the sentence's recordResult (from
                        // lastAnswer) becomes the engine result, and speechEntity (from
                        // highUserAnswerItem) becomes the user answer.
                        val engineBean = transformData(sentence.recordResult, sentence.recordPath)
                        val speechEntity = transformData(sentence.speechEntity.recordResult, sentence.speechEntity.record_path)
                        val userAnswer = UserAnswerItem(speechEntity, sentence.text, sentence.real_txt,
                                "", sentence.id, sentence.audio, sentence.start, sentence.duration,
                                sentence.record_duration)
                        cacheItems.add(UserAnswerCacheItem(engineBean, userAnswer))
                    }
                }
                userAnswerCache.add(cacheItems)
            }
        }

    }

    /**
     * 提交按钮点击事件
     */
    fun clickSubmit() {
        // The network is checked before the progress dialog appears, so an offline tap only shows
        // a toast and changes no state.
        if (!NetworkProbe.isNetworkAvailable(applicationContext)) {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
            return
        }

        showCommitProgressDialog()
        val uploader = SubmitUploader<ArrayList<ResultEntity>>()
        // When the upload finishes, ResultUploadListener passes the list on to
        // postHomeworkAnswers; the progress dialog stays open across both steps.
        uploader.uploadResults(pageId, buildResultEntities(userAnswerRememberSubmit), ResultUploadListener())
    }

    /**
     * 上传结果列表后，再提交作业项
     */
    inner class ResultUploadListener : SubmitOnUploadListener<ArrayList<ResultEntity>> {

        /**
         * The generic T is cast back to the list type the uploader was created with.
         */
        override fun <T> onUploadFinished(t: T) {
            postHomeworkAnswers(t as ArrayList<ResultEntity>)
        }
    }

    /**
     * 构建结果对象
     */
    fun buildResultEntities(data: UserReadRememberAnswer): ArrayList<ResultEntity> {
        // The first pass builds a skeleton with one ResultEntity per question and one
        // HwFinishSubmitEntity per sentence, carrying only text and timing.
        val result: ArrayList<ResultEntity> = ArrayList()
        sentenceList?.forEach { subBeans ->
            val sentenceListBeans = subBeans.sentence
            //一个题目的所有ans
            val ans: ArrayList<HwFinishSubmitEntity> = ArrayList()
            val resultEntity = ResultEntity()
            resultEntity.id = subBeans.id
            //有几个sentence
            sentenceListBeans.forEach { sentence ->
                val finishSubmit = HwFinishSubmitEntity()
                finishSubmit.id = sentence.id
                finishSubmit.text = sentence.text
                finishSubmit.realText = sentence.real_txt
                finishSubmit.translation = sentence.translation
                finishSubmit.duration = sentence.duration
                finishSubmit.record_duration = sentence.record_duration
                finishSubmit.start = sentence.start
                ans.add(finishSubmit)
            }
            resultEntity.ans = ans
            result.add(resultEntity)
        }

        //填入用户作答数据
        val listOuter = data.content!!
        val sizeOuter = listOuter.size
        var engineResult: EngineRecordResult?
        var finishSubmitEntity: HwFinishSubmitEntity
        for (i in 0 until sizeOuter) {
            val listInner = data.content[i]

            val sizeInner = listInner.size
            for (j in 0 until sizeInner) {
                engineResult = listInner[j].answer
                // Sentences without an answer keep only the skeleton fields.
                if (engineResult != null) {
                    finishSubmitEntity =
                            result[i].ans[j]
                    finishSubmitEntity.audio = engineResult.audioUrl
                    finishSubmitEntity.record_id = engineResult.id
                    // Scores are sent as strings, and accuracy is taken from scorePronunciation.
                    finishSubmitEntity.score = engineResult.score.toString()
                    finishSubmitEntity.fluency = engineResult.scoreFluency.toString()
                    finishSubmitEntity.accuracy = engineResult.scorePronunciation.toString()
                    finishSubmitEntity.integrity = engineResult.scoreIntegrity.toString()
                    finishSubmitEntity._from = engineResult.form
                    finishSubmitEntity.tone = engineResult.scoreTone
                    finishSubmitEntity.stress = engineResult.scoreStress
                    // online_speech is the inverse of the engine's offline flag.
                    finishSubmitEntity.online_speech = !engineResult.offline
                    finishSubmitEntity.offline_result_path = engineResult.offlineResultUrl
                    finishSubmitEntity.local_record_path = engineResult.recordPath
                }
            }
        }

        return result
    }

    /**
     * 提交服务端
     */
    fun postHomeworkAnswers(resultJsonLists: ArrayList<ResultEntity>) {
        try {
            // Any exception while building the map, such as a null field hit by !!, goes to the
            // catch, which closes the dialog and shows a retry toast.
            val resultStr = JsonUtils.toJson(resultJsonLists)
            val map = HashMap<String, String>()
            map["hid"] = hid!!
            map["hwcid"] = hwcid!!
            map["method"] = method!!
            map["pause"] = pause!!
            map["duration"] = duration!!
            map["answer"] = resultStr
            // is_exercise is isHistory converted to a flag.
            map["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory)
            map["archiveId"] = (hwList!!.archiveId)
            // 107 is the request code both callbacks compare against to recognise this submit.
            reqPostParamsHwDoItem("https://mapi.study.example/student/Hw/hwdoitem", map, 107, this, true, hwDetail!!.tk_biz)
        } catch (ignore: Exception) {
            dismissProgressDialog()
            ToastUtils.showBottomToast("提交失败，请重试")
        }

    }

    override fun onReqSuccess(result: String?, where: Int) {
        // Successes for other request codes are ignored here.
        if (where == 107) {
            try {
                val bean = JsonUtils.parseBean(result, HwSubmitResultBean::class.java)
                // A parse failure goes to the catch below; handleSubmitResult catches its own
                // failures.
                handleSubmitResult(bean)
                dismissProgressDialog()
            } catch (ignore: Exception) {
                dismissProgressDialog()
                ToastUtils.showBottomToast("提交失败，请重试")
            }

        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        // Error codes that StudyDialogs recognises for this request open a dialog; all others go
        // to the generic handler.
        if (StudyDialogs.isExamErrorCode(errorCode) && where == 107) {
            StudyDialogs.showDialogWithAction(this, hid, errorCode, result, true, 1001)
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }

    /**
     * 处理提交结果
     */
    fun handleSubmitResult(hwSubmitResult: HwSubmitResultBean) {
        //显示结果界面
        try {
            // The cache is deleted first, so saved progress is already gone if a later step
            // throws.
            mHwCacheDataManager!!.delete(extraInfo)

            //保存数据
            var pronunciationSumResult = 0
            var fluencySumResult = 0
            var integritySumResult = 0
            var arraySumResult = 0
            var pronunciationResult = 0
            var fluencyResult = 0
            var integrityResult = 0

            val resultJsons: ArrayList<HwAnsRecordResultEntity> = ArrayList()
            var item: HwAnsRecordResultEntity
            var listBeans: List<TargetSentences>?
            var size: Int
            // Every sentence of every question counts in arraySumResult, answered or not, and
            // unanswered ones add 0 to the sums. E.g. pronunciation 80 and 60 plus one unanswered
            // sentence give (80+60+0)/3 = 46 by integer division.
            if (sentenceList != null && sentenceList!!.size > 0) {
                size = sentenceList!!.size

                for (i in 0 until size) {
                    listBeans = sentenceList!![i].sentence
                    if (listBeans != null) {
                        val listBeansSize = listBeans.size
                        for (j in 0 until listBeansSize) {
                            item = HwAnsRecordResultEntity()

                            // The bounds checks cover template content shorter than sentenceList;
                            // positions it lacks keep recordResult null.
                            if (userAnswerRememberSubmit.content.size > i &&
                                    (userAnswerRememberSubmit.content[i] as ArrayList<*>).size > j) {

                                item.recordResult =
                                        transformDataBack(
                                                userAnswerRememberSubmit.content[i].get(j).answer)
                            }

                            arraySumResult++

                            if (item.recordResult != null) {
                                pronunciationSumResult += ValueUtil.toInt(item.recordResult.pronunciation, 0)
                                fluencySumResult += ValueUtil.toInt(item.recordResult.fluency, 0)
                                integritySumResult += ValueUtil.toInt(item.recordResult.integrity, 0)
                            }

                            item.id = listBeans[j].id
                            resultJsons.add(item)
                        }
                    }
                }
                // cacheKeyPrefix itself is extended with the submit score, so the field keeps that
                // suffix afterwards.
                cacheKeyPrefix = cacheKeyPrefix + hwSubmitResult.score
                LanvifenJsonDataManager(mContext).replaceJson(
                        cacheKeyPrefix,
                        JsonUtils.toJson(resultJsons))

                // Integer division truncates. If sentenceList is null or empty, this block is
                // skipped and all three averages stay 0.
                pronunciationResult = pronunciationSumResult / arraySumResult
                fluencyResult = fluencySumResult / arraySumResult
                integrityResult = integritySumResult / arraySumResult
            }

            // The averages are written onto the server result as strings before it goes to the
            // result screen.
            hwSubmitResult.setPronunciation(pronunciationResult.toString())
            hwSubmitResult.setFluency(fluencyResult.toString())
            hwSubmitResult.setIntegrity(integrityResult.toString())
            hwSubmitResult.setType(119)

            val resultIntent = Intent(this@ReadRememberAct, HWSubmitResultActivity::class.java)
            resultIntent.putExtra("submit", hwSubmitResult)
            resultIntent.putExtra("type", type)
            resultIntent.putExtra("hw", hwDetail)
            resultIntent.putExtra("hw_list", hwList)
            // duration must hold an integer string; otherwise toInt throws and the catch shows the
            // failure toast.
            resultIntent.putExtra("time", duration!!.toInt())
            resultIntent.putExtra("json", json)
            resultIntent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            resultIntent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(resultIntent)
            // finish removes this screen, so going back from the results does not return here.
            finish()
        } catch (ignore: Exception) {
            dismissProgressDialog()
            ToastUtils.showBottomToast("结果加载失败")
        }

    }

    /**
     * 保存当前作答进度
     */
    fun saveProgress(cacheEntity: ReadRememberCacheEntity) {
        // Answers are written onto the sentence objects first, so the serialised targetSentence
        // below includes them.
        restoreAnswers(cacheEntity)

        //保存缓存(类型（都一样）,targetSentence)
        targetSentence?.run {
            this.cache_cur_stem_index = cacheEntity.progressIndex
            this.cache_time = cacheEntity.answerTime
            this.cache_cur_status = readMode
            val currentTime = System.currentTimeMillis()
            // systemTime is compared in seconds; if the device clock is behind it, systemTime
            // converted to milliseconds is used instead. E.g. a device time of 1000000 ms (1000 s)
            // with systemTime 2000 gives 2000000.
            val updateTime = if (currentTime / 1000 < systemTime) {
                systemTime * 1000
            } else {
                currentTime
            }
            val jsonStrLines = JsonUtils.toJson(this)
            val classType = this.javaClass.name
            // This relies on extraInfo having been set by initAnswerData and on hwList being
            // non-null.
            mHwCacheDataManager!!.saveRecord(extraInfo, hwcid, hid, type, tkBiz, hwList!!.end_time, cacheSubPath, jsonStrLines, classType, this@ReadRememberAct.status, updateTime)
        }
    }

    /**
     * 将缓存的作答数据写回题目数据
     */
    fun restoreAnswers(cacheEntity: ReadRememberCacheEntity?) {
        val userAnswerList = cacheEntity?.userAnswerList
        val progressIndex = cacheEntity!!.progressIndex
        var itemUser: UserAnswerCacheItem
        var itemSentences: TargetSentences
        // A null or empty answer list leaves the sentences untouched.
        if (userAnswerList != null && userAnswerList.isNotEmpty()) {
            for (i in 0 until userAnswerList.size) {
                // Outer index i is the question and inner index j the sentence, matched by
                // position to sentenceList.
                val sentences = sentenceList?.get(i)
                for (j in userAnswerList[i]!!.indices) {
                    itemUser = userAnswerList[i][j]
                    itemSentences = sentences!!.sentence[j]
                    //模板里面应该拿这个答案的分数，他只显示最后的
                    itemSentences.score = itemUser.lastAnswer!!.score.toString()
                    itemSentences.recordPath = itemUser.lastAnswer!!.recordPath
                    //设置答案
                    itemSentences.speechEntity = transformDataBack(itemUser.highUserAnswerItem!!.answer, itemSentences.id)

                    // recordResult is the field buildUserAnswerCache checks to decide whether a
                    // sentence has a saved answer.
                    itemSentences.recordResult = transformDataBack(itemUser.lastAnswer!!)
                }
            }
        }
    }

}
