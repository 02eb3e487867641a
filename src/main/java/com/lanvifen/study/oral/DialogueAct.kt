/*
 * Runs a dialogue read-along exercise: it loads the sentence list either from a saved progress
 * cache or from the homework JSON, hands it to a read-sentence template, and reacts to that
 * template's events. SAVE events write Gzip+Base64 progress under the key extraInfo, and SUBMIT
 * events start the submit chain. That chain uploads the recordings, then AnswerUploadListener
 * passes the result to submitAnswers, which posts it under request code 102 or 124. onReqSuccess
 * then calls handleSubmitResult, which averages the scores and opens the result screen.
 * initAnswerData has to run before initTemplateOwn, because the template entity reads sentenceList
 * and its first element.
 */
package com.lanvifen.study.oral

import android.content.Intent
import android.util.Base64
import app.analytics.speech.ZhugeEventTracker
import app.json.JsonUtils
import app.speech.download.NetworkProbe
import app.callback2.RequestListener2
import app.homework.parse.HomeworkJsonParser
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.shared.homework.parse.tools.util.GzipUtils
import app.speech.recorder.SubmitUploader
import app.util2.CollectionUtils
import app.util2.SpokenText
import app.util2.ToastUtils
import app.event.Event
import app.event.EventListener
import work.launcher.WorkLauncher
import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.CommonHwEntity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwSubmitResultBean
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

/**
 * 对话跟读
 */
class DialogueAct : OralAct(), RequestListener2 {

    /**
     * Holds the restored cache, or is created on the first save, and is then reused and
     * overwritten by every later saveCache call.
     */
    var hwCacheData: HwCacheUserCntDataEntity<CommonHwEntity>? = null

    /**
     * Sentences from the cache or the parser; saveCache and restoreAnswerCache change its elements
     * in place, so the cached list carries the user's answers.
     */
    var sentenceList: List<CommonHwEntity>? = null

    /**
     * Filled by collectRecordAnswers and only appended to; userAnswerCacheItems is what goes into
     * the template entity.
     */
    val userAnswerItems: java.util.ArrayList<UserAnswerItem> = java.util.ArrayList()
    val userAnswerCacheItems: java.util.ArrayList<UserAnswerCacheItem> = java.util.ArrayList()

    override fun getLayoutId() = R.layout.study_act_oral_container

    override fun initAnswerData() {
        pageId = "对话跟读"
        if (!isHistory) { // 完成作业
            // Cache key type_hid_hwcid, with _archiveId added when that is not empty; for example
            // type 5, hid h1, hwcid c2 and archiveId a3 give 5_h1_c2_a3. The same key is used to
            // read, save and delete the progress.
            extraInfo = "${type}_${hid}_${this.hwcid}"
            if (CollectionUtils.isNotEmpty(hwList?.archiveId)) extraInfo = "${extraInfo!!}_${hwList?.archiveId}"
            val cacheJson: String = mHwCacheDataManager!!.getJson2(extraInfo)
            if (cacheJson.isNullOrEmpty()) { // 没有缓存
                sentenceList = HomeworkJsonParser.parseWordsByType(json, type) as List<CommonHwEntity>
            } else { // 有缓存
                // A cache hit means progress already exists, so the stored position fields below
                // overwrite the defaults.
                submitted = true
                // Caches that contain the text audio are read as plain JSON; any other cache is
                // Base64-decoded and then gunzipped, which reverses what saveCache writes.
                val data = if (cacheJson.contains("audio")) { // 之前没有采用Gzip压缩
                    StudyDataUtils.parseCacheUserData(cacheJson, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                } else { // 解压
                    val decode = Base64.decode(cacheJson, Base64.DEFAULT)
                    StudyDataUtils.parseCacheUserData(GzipUtils.decompress(decode, "UTF-8"), CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                }
                hwCacheData = data
                // The fields are read back crosswise to how saveCache writes them: cache_num
                // becomes displayMode, cache_time becomes currentIndex, cache_index becomes
                // templateIndex and cache_cur_status becomes readMode.
                displayMode = data.cache_num
                readMode = data.cache_cur_status
                templateIndex = data.cache_index
                currentIndex = data.cache_time
                sentenceList = data.cache_list as List<CommonHwEntity>
            }
        } else { // 查看解析
            sentenceList = HomeworkJsonParser.parseWordsByType(json, type) as List<CommonHwEntity>
        }
        sentenceList?.apply {
            if (isNotEmpty()) {
                val firstEntity = this[0]
                // Only the first sentence sets these; retryCount comes from stress_num and
                // workStatus from tone_num, and handleSubmitResult divides by them. A value that
                // cannot be parsed becomes 0, which turns that score off.
                retryCount = SpokenText.parseIntOrDefault(firstEntity.stress_num, 0)
                workStatus = SpokenText.parseIntOrDefault(firstEntity.tone_num, 0)
            }
        }
        // With a null or empty list the screen cannot work, so the record keyed by hid is deleted
        // asynchronously and the activity finishes.
        if (CollectionUtils.isEmpty(sentenceList)) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    override fun initTemplateOwn() {
        val readEntity = buildReadSentenceEntity()
        // Builds the template from the loaded sentences and any restored answers; the listener
        // below is the only path from the template back to this activity.
        template = WorkLauncher.createReadSentenceDialogue(this, readEntity, modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        // 提交
                        userAnswer = e.data as UserAnswer
                        // duration is kept as a string because submitAnswers and
                        // handleSubmitResult both read it later.
                        duration = "${userAnswer.duration}"
                        clickSubmit()
                    }
                    EventType.BACK -> { // 返回
                        finish()
                    }
                    EventType.EXCEPTION -> { // 异常
                        // An engine exception drops the saved progress (outside history mode) so
                        // that the next launch starts from the homework JSON.
                        if (!isHistory) mHwCacheDataManager!!.delete(extraInfo)
                        ZhugeEventTracker.trackFilteredEvent("student_oral_dialogue", arrayOf("hid", "hwcid", "uid", "mIshistory"), arrayOf(hid, hwcid, uid, isHistory.toString()))
                        finish()
                    }
                    EventType.WORKMODE -> { // Mode切换
                        saveWorkMode(e.data as WorkModeName)
                    }
                    EventType.SMODEGUIDE -> { // 是否显示新手模式引导
                        saveModeGuide(e.data as Boolean)
                    }
                    EventType.SAVE -> { // 缓存
                        val entity = e.data as CacheEntity
                        saveCache(entity, entity.progressIndex, entity.answerTime, entity.currentNum)
                    }
                    else -> {
                    }
                }
                // Every event type, unknown ones included, is reported as handled.
                return true
            }
        })
    }

    /**
     * 点击提交
     */
    fun clickSubmit() {
        // Both branches do the same thing; they differ only in which context is passed to the
        // network check. Without a network only a toast is shown and nothing is uploaded.
        if (101 == workType) {
            if (NetworkProbe.isNetworkAvailable(this)) { // 在线
                showCommitProgressDialog()
                SubmitUploader<UserAnswer>().checkUpload(pageId, buildFinishSubmitList(userAnswer), AnswerUploadListener())
            } else {
                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
            }
        } else {
            if (NetworkProbe.isNetworkAvailable(applicationContext)) {
                showCommitProgressDialog()
                SubmitUploader<UserAnswer>().checkUpload(pageId, buildFinishSubmitList(userAnswer), AnswerUploadListener())
            } else {
                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
            }
        }
    }

    /**
     * 作业状态缓存
     * @param entity 用户操作模式类
     * @param index 节点
     * @param sentenceSpendTime 句子耗时
     * @param itemLevelIndex 句子顺序
     */
    fun saveCache(entity: CacheEntity, index: Int, sentenceSpendTime: Int, itemLevelIndex: Int) {
        // Writes the template's answers into the sentence objects first, so the cache_list stored
        // below carries them.
        restoreAnswerCache(entity) // 作用于句子以存储用户作答数据并写入缓存
        // 缓存作答数据
        if (null == hwCacheData) {
            hwCacheData = HwCacheUserCntDataEntity()
        }
        hwCacheData?.cache_index = index // 节点
        hwCacheData?.cache_num = itemLevelIndex // 句子顺序
        hwCacheData?.cache_time = sentenceSpendTime
        hwCacheData?.cache_cur_status = readMode
        hwCacheData?.cache_list = sentenceList as MutableList<CommonHwEntity>
        // Guards against a device clock set in the past: systemTime is compared in seconds. For
        // example, a clock at 1000 s with systemTime 1500 stores 1,500,000 ms.
        var mCurrentTime = System.currentTimeMillis()
        if (mCurrentTime / 1000 < systemTime) {
            mCurrentTime = systemTime * 1000
        }
        val cacheJson = JsonUtils.toJson(hwCacheData)
        val bs = GzipUtils.compress(cacheJson)!!
        // Base64 with DEFAULT flags matches the decode in initAnswerData.
        val encode = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT)
        mHwCacheDataManager!!.saveRecord(
                extraInfo,
                hwcid,
                hid,
                type,
                tkBiz,
                hwList!!.end_time,
                cacheSubPath,
                encode,
                hwCacheData!!.javaClass.name,
                status,
                mCurrentTime
        )
    }

    /**
     * 构建句子引擎实体类（主要用于完成作业恢复答案数据）
     */
    fun buildReadSentenceEntity(): ReadSentenceEntity {
        val readItems = ArrayList<ReadSentenceItem>()
        // 构建句子项
        sentenceList?.forEach {
            // One engine item per sentence, in sentence order; answers are matched to sentences by
            // this position.
            readItems.add(ReadSentenceItem(it.start, it.keep, it.record_duration, it.role,
                    it.text, it.realText, it.translation, it.id))
        }
        collectRecordAnswers() // 构建引擎配置类中句子项答案集合
        // sentenceList!![0] throws on an empty list; initAnswerData finishes the activity in that
        // case.
        val childEntity = ReadSentenceEntity(hwcid!!, WorkInfo("对话跟读", true, displayMode, hwNum, currentIndex),
                sentenceList!![0].audio, readItems, userAnswerCacheItems, templateIndex)
        return childEntity
    }

    /**
     * 构建答案数据
     */
    fun collectRecordAnswers() {
        sentenceList.run {
            when {
                // Only when the first sentence carries a speechEntity is the list treated as
                // holding stored answers. After that, each sentence with a recorded speechEntity
                // result adds an item.
                this!![0].speechEntity != null -> {
                    this!!.forEach {
                        if (it.speechEntity != null && it.speechEntity.recordResult != null) {
                            // 初始化最新结果
                            var latestAnswer: EngineRecordResult? = null
                            if (it.recordResult != null) {
                                // The latest attempt is optional; the scored result from
                                // speechEntity is always paired with it in the cache item.
                                latestAnswer = transformData(it.recordResult, it.recordPath)
                            }
                            val scoreResult = transformData(it.speechEntity.recordResult, it.speechEntity.record_path)
                            val sentenceAnswer = UserAnswerItem(scoreResult, it.text, it.realText, it.translation, it.id, it.audio, it.start, it.keep, it.record_duration)
                            userAnswerItems.add(sentenceAnswer)
                            userAnswerCacheItems.add(UserAnswerCacheItem(latestAnswer, sentenceAnswer))
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun buildFinishSubmitList(data: UserAnswer): ArrayList<HwFinishSubmitEntity> {
        val finishItems = ArrayList<HwFinishSubmitEntity>()
        // 构建句子项
        sentenceList!!.forEach {
            val item = HwFinishSubmitEntity()
            item.id = it.id
            item.text = it.text
            item.realText = it.realText
            item.role = it.role
            item.duration = it.keep
            item.record_duration = it.record_duration
            item.start = it.start
            finishItems.add(item)
        }
        // Answers are matched to sentences by index, so data.content must not be longer than
        // sentenceList or finishItems[index] throws.
        for (index in 0 until data.content.size) {
            val answer = data.content[index].answer
            val finish = finishItems[index]
            /**服务器上句子路径*/
            finish.audio = answer.audioUrl
            finish.offline_result_path = answer.offlineResultUrl
            /**服务器记录ID*/
            finish.record_id = answer.id
            /**分数*/
            finish.score = answer.score.toString()
            /**流畅度*/
            finish.fluency = answer.scoreFluency.toString()
            /**准确度*/
            finish.accuracy = answer.scorePronunciation.toString()
            /**完整度*/
            finish.integrity = answer.scoreIntegrity.toString()
            // Copied as it stands from answer.form.
            finish._from = answer.form
            /**声调分数*/
            finish.tone = answer.scoreTone
            /**重音分数*/
            finish.stress = answer.scoreStress
            /**当前音在本地的路径*/
            finish.local_record_path = answer.recordPath
            /**线上句子判分标志*/
            finish.online_speech = !answer.offline
        }
        return finishItems
    }

    /**
     * 提交答案数据
     */
    fun submitAnswers(answerList: ArrayList<HwFinishSubmitEntity>) {
        // More answers than sentences means the cache and the resources disagree, so nothing is
        // posted and the progress dialog is closed.
        if (sentenceList!!.size < answerList.size) { // 资源与答案数量错误
            ToastUtils.showToastAt("请退出答题，清除缓存重试～", true)
            dismissProgressDialog()
            return
        }
        val jsonInfo = JsonUtils.toJson(answerList)
        // Homework (workType 101) posts under request code 102 and practice posts under 124;
        // onReqSuccess and onReqFailure tell the two apart by these codes.
        if (101 == workType) { // 作业
            val paramMap = java.util.HashMap<String, String>()
            paramMap["hid"] = hid!!
            paramMap["hwcid"] = hwcid!!
            paramMap["method"] = method!!
            paramMap["pause"] = pause!!
            paramMap["duration"] = duration!!
            paramMap["answer"] = jsonInfo
            paramMap["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory)
            paramMap["archiveId"] = hwList!!.archiveId
            reqPostParamsHwDoItem("https://api.example/student/Hw/hwdoitem", paramMap, 102, this, true, hwDetail!!.tk_biz)
        } else {// 练习
            val paramMap = java.util.HashMap<String, String>()
            paramMap["unit_id"] = hwDetail!!.unit_id
            paramMap["type"] = type.toString()
            paramMap["record_id"] = hwDetail!!.record_id
            paramMap["duration"] = duration!!
            paramMap["answer"] = jsonInfo
            paramMap["self_id"] = hwDetail!!.hid
            paramMap["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory)
            paramMap["archiveId"] = hwList!!.archiveId
            reqPostParams("https://api.example/student/train/itemsubmit", paramMap, 124, this, true)
        }
    }

    /**
     * 恢复句子答案缓存
     */
    fun restoreAnswerCache(userAnswerCache: CacheEntity?) { // 作用于句子以存储用户作答数据
        val dataCacheList = userAnswerCache?.userAnswerList
        // The cached answers line up with sentences by index; extra cached entries are skipped. A
        // null lastAnswer makes score the text null, because that is how a string template renders
        // null.
        dataCacheList?.forEachIndexed { index, dataCache ->
            if (index < sentenceList!!.size) {
                val sentence = sentenceList!![index]
                val dataItem = dataCache
                sentence.score = "${dataCache.lastAnswer?.score}"
                sentence.recordPath = dataCache.lastAnswer?.recordPath
                // The high-scoring answer becomes speechEntity and the last attempt becomes
                // recordResult; collectRecordAnswers reads them back in that roles.
                sentence.speechEntity = transformDataBack(dataItem.highUserAnswerItem!!.answer, sentence.id)
                sentence.recordResult = transformDataBack(dataItem.lastAnswer)
            }
        }
    }

    /**
     * 处理上传结果
     */
    fun handleSubmitResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            // Progress is cleared before the results are built, so a failure below still leaves no
            // cache behind.
            mHwCacheDataManager!!.delete(extraInfo)
            val answerList = ArrayList<HwAnsRecordResultEntity>()
            var accuracy: Int
            var integrity: Int
            var fluency: Int
            // -1 means the dimension is absent; the first valid score resets the total to 0 before
            // adding to it.
            var mStress = -1 //默认没有
            var mTone = -1 //默认没有
            if (sentenceList != null && sentenceList!!.size > 0) {
                //总句数
                val fullMark = sentenceList!!.size
                var averageAccuracy = 0
                var averageFluency = 0
                var averageIntegrity = 0
                for (index in 0 until sentenceList!!.size) {
                    val answerRecord = HwAnsRecordResultEntity()
                    val speechEntity = sentenceList!![index]
                    if (index < userAnswer.content.size) {
                        val answer = userAnswer.content[index].answer
                        answerRecord.recordResult = transformDataBack(answer)
                        averageAccuracy += answer.scorePronunciation//准确度
                        averageFluency += answer.scoreFluency//流畅度
                        averageIntegrity += answer.scoreIntegrity//完整度
                        val stress = answer.scoreTone//声调
                        // The scoreTone total (kept in mTone) is controlled by workStatus, and the
                        // scoreStress total (kept in mStress) by retryCount. A score of -1 is left
                        // out of the total.
                        if (workStatus != 0 && stress != -1) {//不为零说明有声调模式，需要返回数据
                            if (mTone == -1) {
                                mTone = 0
                            }
                            mTone += stress
                        }
                        val tone = answer.scoreStress//重音
                        if (retryCount != 0 && tone != -1) {//不为零说明有重音模式，需要返回数据
                            if (mStress == -1) {
                                mStress = 0
                            }
                            mStress += tone
                        }
                    }
                    answerRecord.id = speechEntity.id
                    answerList.add(answerRecord)
                }
                //求平均分
                accuracy = averageAccuracy / fullMark
                integrity = averageIntegrity / fullMark
                fluency = averageFluency / fullMark
                // The total is divided by retryCount, not by the sentence count: a total of 140
                // with retryCount 2 gives 70. A total still at -1 gives -0.5, which is clamped to
                // 0.
                mStress = if (retryCount != 0) {
                    val temp = mStress.toFloat() / retryCount
                    if (temp < 0) 0 else temp.toInt()
                } else {
                    -1
                }
                mTone = if (workStatus != 0) {
                    val temp = mTone.toFloat() / workStatus
                    if (temp < 0) 0 else temp.toInt()
                } else {
                    -1
                }
            } else {
                accuracy = 0//准确度
                integrity = 0//完整度
                fluency = 0//流畅度
            }
            // The score is added to the prefix, and the per-sentence results are stored under the
            // resulting key.
            cacheKeyPrefix += hwSubmitResult.score
            val dataManager = LanvifenJsonDataManager(mContext)
            dataManager.replaceJson(cacheKeyPrefix, JsonUtils.toJson(answerList))
            hwSubmitResult.setPronunciation("" + accuracy.toString())
            hwSubmitResult.setFluency("" + fluency.toString())
            hwSubmitResult.setIntegrity("" + integrity.toString())
            hwSubmitResult.tone = mTone
            hwSubmitResult.stress = mStress
            val intent = Intent(this@DialogueAct, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)//作业类型
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            // A duration that is not numeric throws here and ends in the catch, which shows the
            // failure toast.
            intent.putExtra("time", duration!!.toInt())//秒数
            intent.putExtra("json", json)
            intent.putExtra("HW_OR_XL", workType)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            dismissProgressDialog()
            ToastUtils.showToastAt("结果加载失败", true)
        }
    }

    override fun onReqFailure(errCode: Int, response: String?, where: Int) {
        dismissProgressDialog()
        // Only exam error codes for the two submit requests get the dedicated dialog, with 1001
        // for homework and 1002 for practice; every other failure goes to the generic handler.
        if (StudyDialogs.isExamErrorCode(errCode))
            when (where) {
                102 -> StudyDialogs.showDialog(this, errCode, response, true, 1001)
                124 -> StudyDialogs.showDialog(this, errCode, response, true, 1002)
                else -> NetworkProbe.handleErrorResponse(errCode, response)
            }
        else NetworkProbe.handleErrorResponse(errCode, response)
    }

    override fun onReqSuccess(result: String?, where: Int) {
        // Other request codes are ignored. A parse failure lands in the catch below, while
        // handleSubmitResult catches its own errors.
        if (where == 102 || where == 124) {
            try {
                val hwSubmitResult = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                handleSubmitResult(hwSubmitResult)
                dismissProgressDialog()
            } catch (e: Exception) {
                dismissProgressDialog()
                ToastUtils.showToastAt("提交失败，请重试", true)
            }
        }
    }

    inner class AnswerUploadListener : SubmitOnUploadListener<UserAnswer> {
        override fun <T> onUploadFinished(answerList: T) {
            // The uploader gives the list back as a generic T, so it is cast to the list that
            // buildFinishSubmitList produced.
            submitAnswers(answerList as ArrayList<HwFinishSubmitEntity>)
        }
    }
}
