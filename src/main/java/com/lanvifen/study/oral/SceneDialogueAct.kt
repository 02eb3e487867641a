/*
 * Hosts a scene-dialogue oral exercise: it loads the sentence list from a saved draft or from the
 * homework JSON, wraps it with any cached answers into a template, and reacts to the template's
 * SUBMIT, SAVE and BACK events. initAnswerData must run before initTemplateOwn, because
 * buildTemplateEntity dereferences sentenceLists and its first item. On submit, results are
 * uploaded first, the upload callback posts the answers with request flag 112, and onReqSuccess
 * hands the parsed reply to handleSubmitResult. That method averages the scores, stores the
 * per-sentence results and opens the result screen. SAVE events write answers back into the
 * sentence list and persist it as a draft.
 */
package com.lanvifen.study.oral

import android.content.Intent

import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.CommonHwEntity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.CacheEntityStep
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.SceneDialogueEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo

import app.speech.recorder.SubmitUploader
import app.speech.download.NetworkProbe
import app.util2.Logger2
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.callback2.RequestListener2
import app.json.JsonUtils
import work.launcher.WorkLauncher
import app.event.Event
import app.event.EventListener

/**
 * Shares sentenceLists, userAnswer and cacheData across the load, save and submit paths, so each
 * path sees what the previous one left in them.
 */
class SceneDialogueAct : OralAct(), RequestListener2 {

    /**
     * Draft snapshot that is filled on save and parsed on load. It is created lazily by saveCache
     * the first time nothing was restored.
     */
    var cacheData: HwCacheUserCntDataEntity<CommonHwEntity>? = null

    /**
     * Ordered sentence list; an index here lines up with the same index in userAnswer.content,
     * userAnswerCacheList and the built result list.
     */
    var sentenceLists: List<CommonHwEntity>? = null

    /** 用户答案缓存列表 */
    val userAnswerCacheList = ArrayList<UserAnswerCacheItem>()

    /**
     * 结果上传完成后提交答案
     */
    inner class ResultUploadListener : SubmitOnUploadListener<ArrayList<ResultEntity>> {
        // The inner class reads userAnswer when the upload finishes rather than when it starts, so
        // the answer set at the SUBMIT event is the one that gets posted.
        @Suppress("UNCHECKED_CAST")
        override fun <T> onUploadFinished(dataS: T) {
            postAnswers(userAnswer, dataS as ArrayList<ResultEntity>)
        }
    }

    /**
     * 点击提交
     */
    fun clickSubmit() {
        // Offline taps only show a toast, so no progress dialog is left open.
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog()
            SubmitUploader<ArrayList<ResultEntity>>().uploadResults(pageId, buildResultList(userAnswer), ResultUploadListener())
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    /**
     * Answers are first copied from the cache entity into sentenceLists, and that updated list is
     * what gets serialized. sentenceLists must be non-null here.
     */
    fun saveCache(cacheEntity: CacheEntity, progressIndex: Int, answerTime: Int, currentNum: Int, step: Int) {
        //保存用户数据
        restoreAnswers(cacheEntity)
        if (null == cacheData) {
            cacheData = HwCacheUserCntDataEntity()
        }
        // These fields are read back in initAnswerData: cache_cur_status becomes readMode,
        // cache_index becomes templateIndex and cache_time becomes currentIndex.
        cacheData?.cache_cur_status = step
        cacheData?.cache_index = progressIndex
        cacheData?.cache_num = currentNum
        cacheData?.cache_time = answerTime
        cacheData?.cache_list = sentenceLists as MutableList<CommonHwEntity>

        val currentTimeMillis = System.currentTimeMillis()
        // systemTime is compared against seconds, so a device clock behind it is replaced. For
        // example, a clock of 1,000,000 ms (1000 s) against a systemTime of 1200 yields 1,200,000
        // ms.
        var curtime = if (currentTimeMillis / 1000 < systemTime) {
            systemTime * 1000
        } else currentTimeMillis

        mHwCacheDataManager!!.saveRecord(
            extraInfo, hwcid, hid, type, tkBiz, hwList!!.end_time, cacheSubPath, JsonUtils.toJson(cacheData),
            cacheData!!.javaClass.name, status, curtime
        )
    }

    override fun getLayoutId() = R.layout.study_act_oral_container

    /**
     * Appends one pair per sentence in list order, without clearing the list first. The answered
     * entries carry both the normal result and the speechEntity result.
     */
    fun buildUserAnswers() {
        for (i in sentenceLists!!.indices) {
            val sentenceBean = sentenceLists!![i]
            // A missing result or a negative score counts as unanswered, and a null pair keeps the
            // index aligned.
            if (sentenceBean.recordResult == null || sentenceBean.recordResult.score < 0) {
                //没有答案
                userAnswerCacheList.add(UserAnswerCacheItem(null, null))
                continue
            }
            //转换评测答案
            val answer = transformData(sentenceBean.recordResult, sentenceBean.recordPath)
            val highAnswer = transformData(sentenceBean.speechEntity.recordResult, sentenceBean.speechEntity.record_path)
            val item = UserAnswerItem(
                highAnswer, sentenceBean.text, sentenceBean.realText, sentenceBean.translation, sentenceBean.id,
                sentenceBean.audio, sentenceBean.start, sentenceBean.keep, sentenceBean.record_duration
            )
            userAnswerCacheList.add(UserAnswerCacheItem(answer, item))
        }
    }

    /**
     * The draft is deleted before anything else, so a later failure in this method still leaves no
     * cache. Any exception is only logged, and the screen then stays open.
     */
    fun handleSubmitResult(hwSubmitResult: HwSubmitResultBean) {
        //跳转答案页面
        try {
            mHwCacheDataManager!!.delete(extraInfo)
            var totalScore = -1
            var totalStress = -1
            var pron_score = 0
            var flu_sorce = 0
            var int_score = 0
            val speechEntities = ArrayList<HwAnsRecordResultEntity>()
            // Denominator for the three averages. Unanswered sentences count too: pronunciation
            // scores of 80, 70 and none over 3 sentences give 150 / 3 = 50, using integer
            // division.
            val localTone = sentenceLists?.size ?: 0
            if (sentenceLists?.isNotEmpty() == true) {

                val serverTone = userAnswer.content.size

                sentenceLists?.forEachIndexed { index, commonHwEntity ->
                    val entity = HwAnsRecordResultEntity()
                    val item = commonHwEntity
                    /** 根据评测结果计算平均得分 */
                    if (index < serverTone) {
                        (userAnswer.content[index] as UserAnswerItem?)?.answer?.also { result ->
                            entity.recordResult = transformDataBack(result)
                            pron_score += result.scorePronunciation
                            flu_sorce += result.scoreFluency
                            int_score += result.scoreIntegrity
                            result.scoreTone.also { t ->
                                Logger2.e(TAG, "111——item_tone=$t")
                                // totalScore stays -1 until the first accepted tone, then starts
                                // from 0. When workStatus is 0, nothing is added and -1 is
                                // reported.
                                if (workStatus != 0 && t != -1) {
                                    if (totalScore == -1) totalScore = 0
                                    totalScore += t
                                }
                            }
                            result.scoreStress.also { s ->
                                Logger2.e(TAG, "111——item_stress=$s")
                                // Stress follows the same -1 sentinel rule, but it is gated and
                                // divided by retryCount.
                                if (retryCount != 0 && s != -1) {
                                    if (totalStress == -1) totalStress = 0
                                    totalStress += s
                                }
                            }
                        }
                    }
                    entity.id = item.id
                    speechEntities.add(entity)
                }
                // These divisions cannot divide by zero, because this branch only runs for a
                // non-empty list.
                pron_score /= localTone
                flu_sorce /= localTone
                int_score /= localTone
                if (retryCount != 0) {
                    totalStress = (totalStress.toFloat() / retryCount).toInt()
                    if (totalStress < 0) {
                        totalStress = 0
                    }
                }
                if (workStatus != 0) {
                    // Tones of 60 and 90 with workStatus 2 give 150 / 2 = 75. If no tone was
                    // accepted, -1 / 2 truncates to 0, and the clamp below also covers negatives.
                    totalScore = (totalScore.toFloat() / workStatus).toInt()
                    if (totalScore < 0) {
                        totalScore = 0
                    }
                }
                Logger2.e(TAG, "111——tone=$totalScore——stress=$totalStress")
            }
            // The per-sentence results are stored under cacheKeyPrefix with the submitted score
            // appended to the field itself.
            cacheKeyPrefix += hwSubmitResult.score
            val dPreference = LanvifenJsonDataManager(mContext)
            dPreference.replaceJson(cacheKeyPrefix, JsonUtils.toJson(speechEntities))
            hwSubmitResult.setPronunciation(pron_score.toString() + "")
            hwSubmitResult.setFluency(flu_sorce.toString() + "")
            hwSubmitResult.setIntegrity(int_score.toString() + "")
            hwSubmitResult.tone = totalScore
            hwSubmitResult.stress = totalStress
            // The result screen gets the submit reply with the averages filled in, along with the
            // homework context. This activity then finishes, so back navigation skips it.
            val intent = Intent(this, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            Logger2.e(TAG, "jumpResult——>e=$e")
        }
    }

    /**
     * History mode always parses fresh JSON and ignores any draft.
     */
    override fun initAnswerData() {
        pageId = "场景对话"
        if (!isHistory) {
            // For example, type 3, hid "h1", hwcid "c2" and archiveId "a9" give the cache key
            // "3_h1_c2_a9".
            extraInfo = type.toString() + "_" + hid + "_" + hwcid
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = extraInfo!! + "_" + hwList?.archiveId
            }
            val cacheJson: String = mHwCacheDataManager!!.getJson2(extraInfo)
            if (cacheJson != null && "" != cacheJson) {
                //读取缓存
                submitted = true
                cacheData = StudyDataUtils.parseCacheData(cacheJson, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                readMode = cacheData!!.cache_cur_status
                templateIndex = cacheData!!.cache_index
                currentIndex = cacheData!!.cache_time
                sentenceLists = cacheData!!.cache_list as List<CommonHwEntity>
                // A stored status of 4 is resumed as mode 10000, the same value that plain
                // CacheEntity saves write.
                if (readMode == 4) {
                    readMode = 10000
                }
            } else {
                readMode = 0
                sentenceLists = StudyDataUtils.parseWordsByType(json, type) as List<CommonHwEntity>
            }
        } else {
            readMode = 0
            sentenceLists = StudyDataUtils.parseWordsByType(json, type) as List<CommonHwEntity>
        }

        // An empty or missing list ends the activity. It also removes cached data keyed by hid,
        // asynchronously.
        if (StringUtils2.isEmpty(sentenceLists)) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    override fun initTemplateOwn() {
        //构建练习实体
        val templateEntity = buildTemplateEntity()
        //初始化练习模板
        template = WorkLauncher.createSceneDialogue(this, templateEntity, modeOptions)
        // Every event returns true, including the ignored ones.
        template.setEventListener(object : EventListener {
            override fun onEvent(event: Event): Boolean {
                when (event.type) {
                    EventType.SUBMIT -> {
                        // userAnswer must be set before clickSubmit, because both buildResultList
                        // and the upload callback read it.
                        userAnswer = event.data as UserAnswer
                        updateDuration(userAnswer.duration.toString())
                        clickSubmit()
                    }
                    EventType.BACK -> finish()
                    EventType.SAVE -> {
                        when (event.data) {
                            is CacheEntity -> {
                                val cacheEntity = event.data as CacheEntity
                                // A plain CacheEntity carries no step, so it is saved with status
                                // 10000. The step variant is rebuilt into a CacheEntity and keeps
                                // its own currentStep.
                                saveCache(cacheEntity, cacheEntity.progressIndex, cacheEntity.answerTime, cacheEntity.currentNum, 10000)
                            }
                            is CacheEntityStep -> {
                                val cacheEntity = event.data as CacheEntityStep
                                saveCache(
                                    CacheEntity(
                                        cacheEntity.progressIndex, cacheEntity.detailIndex, cacheEntity.answerTime,
                                        cacheEntity.currentNum, cacheEntity.userAnswerList
                                    ),
                                    cacheEntity.progressIndex, cacheEntity.answerTime, cacheEntity.currentNum, cacheEntity.currentStep
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    else -> {}
                }
                return true
            }
        })
    }

    /**
     * 构建结果
     */
    fun buildResultList(data: UserAnswer): ArrayList<ResultEntity> {
        // Produces one ResultEntity per sentence, each wrapping a single-element ans list.
        // Sentences past the end of data.content, or with a null answer, keep only their static
        // fields.
        val size = data.content.size
        val results = ArrayList<ResultEntity>()
        sentenceLists?.forEachIndexed { index, commonHwEntity ->
            val item = commonHwEntity
            val entity = HwFinishSubmitEntity().apply {
                setId(item.id)
                setText(item.text)
                setRealText(item.realText)
                setRole(item.role)
                setDuration(item.keep)
                setRecord_duration(item.record_duration)
                setStart(item.start)
                setPlay_audio(item.audio)
            }
            val result = if(index<size){
                (data.content[index] as UserAnswerItem?)?.answer
            }else{
                null
            }
            result?.let{
                entity.run {
                    audio = it.audioUrl
                    record_id = it.id
                    score = it.score.toString()
                    fluency = it.scoreFluency.toString()
                    accuracy = it.scorePronunciation.toString()
                    integrity = it.scoreIntegrity.toString()
                    // online_speech is the inverse of the answer's offline flag.
                    _from = it.form
                    online_speech = !it.offline
                    offline_result_path = it.offlineResultUrl
                    local_record_path = it.recordPath
                }
            }
            results.add(ResultEntity().apply { ans = (arrayListOf(entity)) })
        }
        return results
    }

    /**
     * 构建练习的实体类
     */
    fun buildTemplateEntity(): SceneDialogueEntity {
        // buildUserAnswers runs after the dialogue models are built, and both iterate
        // sentenceLists in the same order. The audio and txt for the whole dialogue come from the
        // first sentence.
        val dialogueModels = ArrayList<ReadSentenceItem>()
        sentenceLists?.forEach {
            dialogueModels.add(
                ReadSentenceItem(
                    it.start, it.keep, it.record_duration, it.role, it.text,
                    it.realText, it.translation, it.id
                )
            )
        }
        buildUserAnswers()
        val info = WorkInfo("场景对话", true, 0, 0, currentIndex)
        return SceneDialogueEntity(
            hwcid!!, info, sentenceLists!![0].audio, dialogueModels, userAnswerCacheList,
            templateIndex, sentenceLists!![0].txt, readMode
        )
    }

    /**
     * 提交评测结果
     */
    fun postAnswers(data: UserAnswer, resultJsonLists: ArrayList<ResultEntity>) {
        // The post is refused when there are more answers than sentences, and the progress dialog
        // opened in clickSubmit is closed.
        if (sentenceLists!!.size < data.content.size) {
            ToastUtils.showToastAt("请退出答题，清除缓存重试～", true)
            dismissProgressDialog()
            return
        }
        val json = JsonUtils.toJson(resultJsonLists)
        val map = HashMap<String, String>()
        map["hid"] = hid!!
        map["hwcid"] = hwcid!!
        map["method"] = method!!
        map["pause"] = pause!!
        map["duration"] = duration!!
        map["answer"] = json
        map["is_exercise"] = StudyDataUtils.getIsExercise(isHistory)
        map["archiveId"] = hwList!!.archiveId
        // Flag 112 ties this request to the branches in onReqSuccess and onReqFailure.
        reqPostParamsHwDoItem("https://mapi.service.example/student/Hw/hwdoitem", map, 112, this, true, hwDetail!!.tk_biz)
    }

    /**
     * 从缓存数据中取出答案，写回题目列表
     */
    fun restoreAnswers(cacheEntity: CacheEntity?) {
        // Modifies the shared sentence objects in place. Entries are skipped when the answer list
        // is absent, shorter than the sentence list, null, or has no lastAnswer.
        val answerList = cacheEntity?.userAnswerList
        val listCache = sentenceLists!!
        for (i in listCache.indices) {
            val interviewContent = listCache[i]
            if (answerList == null || answerList.size <= i || answerList[i] == null) {
                continue
            }
            val item = answerList[i]
            if (item.lastAnswer == null) {
                continue
            }
            val answer = item.lastAnswer!!
            // Only non-negative scores are written back, and each one needs a non-null
            // highUserAnswerItem.
            if (answer.score >= 0) {
                interviewContent.setScore(answer.score.toString())
                interviewContent.recordPath = answer.recordPath
                interviewContent.speechEntity = transformDataBack(item.highUserAnswerItem!!.answer, interviewContent.id)
                interviewContent.recordResult = transformDataBack(answer)
            }
        }
    }

    override fun onReqFailure(errorCode: Int, msg: String?, flag: Int) {
        dismissProgressDialog()
        // Exam-specific dialogs are shown only for the submit request. Every other failure goes to
        // the generic handler.
        if (StudyDialogs.isExamErrorCode(errorCode) && flag == 112) {
            StudyDialogs.showDialogWithAction(this, hid, errorCode, msg, true, 1001)
        } else {
            NetworkProbe.handleErrorResponse(errorCode,msg)
        }
    }

    override fun onReqSuccess(result: String?, flag: Int) {
        when (flag) {
            112 -> {
                try {
                    // Exceptions from parsing reach this catch, while handleSubmitResult catches
                    // and logs its own errors.
                    val entity = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                    handleSubmitResult(entity)
                    dismissProgressDialog()
                } catch (e: Exception) {
                    dismissProgressDialog()
                    ToastUtils.showToastAt("提交失败，请重试", true)
                }
            }
        }
    }
}
