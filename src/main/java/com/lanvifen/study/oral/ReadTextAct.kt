/*
 * Runs the read-along text exercise: it loads the exercise from a compressed local cache or from
 * the json extra, hands it to a template built by WorkLauncher, and acts on the events the
 * template sends back. SAVE events write the template's answers into the sentence list and rewrite
 * the cache. SUBMIT events build one submit entry per sentence, upload them through
 * SubmitUploader, and post the answers with request code 105 for homework (workType 101) or 125
 * for training. A success with either code leads to finishWithResult, which averages the scores,
 * clears the cache and opens the result screen. initAnswerData must run before initTemplateOwn,
 * since the template is built from hwTextBean and the restored progress fields.
 */
package com.lanvifen.study.oral

import android.content.Intent
import android.util.Base64
import app.analytics.speech.ZhugeEventTracker
import app.speech.download.NetworkProbe
import app.callback2.RequestListener2
import app.json.JsonUtils
import app.homework.parse.HomeworkJsonParser
import app.homework.parse.StudyDialogs
import app.shared.homework.parse.tools.util.GzipUtils
import app.speech.recorder.SubmitUploader
import app.util2.SpokenText
import app.util2.StringUtils2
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
import com.lanvifen.study.entity.HwReadEntity
import com.lanvifen.study.entity.HwReadSentenceBean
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

class ReadTextAct : OralAct(), RequestListener2 {

    /**
     * Set only in initAnswerData, from the cache or from json; when neither yields an entity the
     * activity finishes before anything reads it.
     */
    lateinit var hwTextBean: HwReadEntity //课文跟读数据

    /**
     * Sentence list taken from hwTextBean; fillCacheAnswers writes answers into its entries by
     * index, and its size decides when saveCache marks the reading as complete.
     */
    var sentenceLists: ArrayList<HwReadSentenceBean>? = null

    /**
     * Both lists are filled by buildUserAnswers from cached sentence results; cacheItems pairs
     * each answered sentence's last attempt with its answer item and is passed to the template.
     */
    val cacheItems: ArrayList<UserAnswerCacheItem> = arrayListOf()
    val answerItems: ArrayList<UserAnswerItem> = arrayListOf()

    override fun getLayoutId(): Int = R.layout.study_act_oral_container

    /**初始化获取本地缓存数据*/
    override fun initAnswerData() {
        pageId = "课文跟读"
        if (!isHistory) {
            // The cache key joins type, hid and hwcid, plus archiveId when present; for example
            // type 3, hid "h1", hwcid "c2" and archiveId "a9" give "3_h1_c2_a9". saveCache,
            // finishWithResult and the EXCEPTION handler reuse this key.
            extraInfo = "$type" + "_" + hid + "_" + hwcid
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = extraInfo!! + "_" + hwList?.archiveId
            }
            val strCache = mHwCacheDataManager!!.getJson2(extraInfo)
            if (strCache != null && strCache != "") {
                // The progress fields come back crosswise from what saveCache stored:
                // progressIndex was saved as cache_index, currentNum as cache_num and answerTime
                // as cache_time.
                submitted = true
                //缓存可能是明文JSON，也可能是Base64编码的GZIP数据
                hwTextBean = if (!strCache.contains("audio")) {
                    JsonUtils.fromJson(GzipUtils.decompress(Base64.decode(strCache, Base64.DEFAULT), "UTF-8"), HwReadEntity::class.java)
                } else {
                    JsonUtils.fromJson(strCache, HwReadEntity::class.java)
                }
                displayMode = hwTextBean.cache_num
                templateIndex = hwTextBean.cache_index
                readMode = hwTextBean.cache_cur_status
                currentIndex = hwTextBean.cache_time
            } else {
                HomeworkJsonParser.parseReadEntity(json)?.let { hwTextBean = it }
            }
        } else {
            // History views never read the cache and always parse the passed json.
            HomeworkJsonParser.parseReadEntity(json)?.let { hwTextBean = it }
        }
        // Both parse paths can leave hwTextBean unset; returning here keeps the lateinit from
        // being read after finish.
        if (!this::hwTextBean.isInitialized) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            finish()
            return
        }
        //从缓存或者json里取 设置测评模式
        sentenceLists = hwTextBean.sentence
        // retryCount comes from stress_num and workStatus from tone_num, with 0 as the given
        // default; finishWithResult uses them as divisors and as switches for the stress and tone
        // scores.
        retryCount = SpokenText.parseIntOrDefault(hwTextBean.stress_num, 0)
        workStatus = SpokenText.parseIntOrDefault(hwTextBean.tone_num, 0)
    }

    /**实例化TemplateOwn*/
    override fun initTemplateOwn() {
        val entity = buildReadSentenceEntity()
        template = WorkLauncher.createReadSentenceText(this, entity, modeOptions)
        // The listener reports every event type as consumed by returning true, including the ones
        // it does not handle.
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    /*提交*/
                    EventType.SUBMIT -> {
                        // The answer is kept in userAnswer because buildFinishSubmitList and later
                        // finishWithResult both read it.
                        userAnswer = e.data as UserAnswer
                        /*设置时长*/
                        duration = userAnswer.duration.toString()
                        /*点击提交*/
                        clickSubmit()
                    }
                    /*返回退出*/
                    EventType.BACK -> this@ReadTextAct.finish()
                    /*保存测评模式*/
                    EventType.WORKMODE -> saveWorkMode(e.data as WorkModeName)
                    /*保存引导开关状态*/
                    EventType.SMODEGUIDE -> saveModeGuide(e.data as Boolean)
                    /*引擎异常*/
                    EventType.EXCEPTION -> {
                        // An engine failure drops the saved progress for this key, so the next
                        // launch starts from json; history views never wrote a cache.
                        if (!isHistory) mHwCacheDataManager!!.delete(extraInfo)
                        ZhugeEventTracker.trackFilteredEvent(
                            "student_oral_read_text",
                            arrayOf("hid", "hwcid", "uid", "mIshistory"),
                            arrayOf(hid, hwcid, uid, isHistory.toString())
                        )
                        this@ReadTextAct.finish()
                    }
                    /*保存本地缓存*/
                    EventType.SAVE -> {
                        val cacheEntity = e.data as CacheEntity
                        saveCache(cacheEntity, cacheEntity.progressIndex, cacheEntity.answerTime, cacheEntity.currentNum)
                    }
                    else -> {}
                }
                return true
            }
        })
    }

    /**数据缓存*/
    fun saveCache(cacheEntity: CacheEntity, progressIndex: Int, answerTime: Int, currentNum: Int) {
        // Answers are merged into sentenceLists first, so the JSON built below includes them.
        fillCacheAnswers(cacheEntity)
        hwTextBean.cache_index = progressIndex
        hwTextBean.cache_num = currentNum
        hwTextBean.cache_time = answerTime
        // Mode 2 is resolved here: with 5 sentences, progressIndex 5 gives 3 and any lower index
        // gives 1. Other modes are stored unchanged.
        if (readMode == 2) {
            readMode = if (sentenceLists != null && progressIndex == sentenceLists!!.size) 3 else 1
        }
        hwTextBean.cache_cur_status = readMode
        val strCache = JsonUtils.toJson(hwTextBean)
        // systemTime is in seconds; if the device clock is behind it, the save time falls back to
        // systemTime in milliseconds. A clock at 1000 s with systemTime 1200 saves 1200000.
        var finalTime = System.currentTimeMillis()
        if (finalTime / 1000 < systemTime) {
            finalTime = systemTime * 1000L
        }
        // The record is stored as Base64 of the GZIP output, the form initAnswerData decodes when
        // the text lacks "audio".
        mHwCacheDataManager!!.saveRecord(
            extraInfo,
            hwcid,
            hid,
            type,
            tkBiz,
            hwList!!.end_time,
            cacheSubPath,
            Base64.encodeToString(GzipUtils.compress(strCache)!!.toByteArray(), Base64.DEFAULT),
            hwTextBean.javaClass.name,
            status,
            finalTime
        )
    }

    /**提交*/
    fun clickSubmit() {
        //判断是课外作业还是训练
        if (101 == workType) {
            // The homework branch checks the network with the activity and the training branch
            // with the application context; otherwise both show the progress dialog and upload the
            // same list.
            if (NetworkProbe.isNetworkAvailable(this)) {
                showCommitProgressDialog()
                val readCheckedUpload = SubmitUploader<UserAnswer>()
                // The upload result comes back through UploadCallback, which passes it on to
                // submitAnswers.
                readCheckedUpload.checkUpload(pageId, buildFinishSubmitList(userAnswer), UploadCallback())
            } else {
                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
            }
        } else {
            if (NetworkProbe.isNetworkAvailable(this.applicationContext)) {
                showCommitProgressDialog()
                val readCheckedUpload = SubmitUploader<UserAnswer>()
                readCheckedUpload.checkUpload(pageId, buildFinishSubmitList(userAnswer), UploadCallback())
            } else {
                ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
            }
        }
    }

    /**
     * Connects SubmitUploader back to the activity; the cast expects a list of
     * HwFinishSubmitEntity, the element type buildFinishSubmitList produces.
     */
    inner class UploadCallback : SubmitOnUploadListener<UserAnswer> {
        override fun <T> onUploadFinished(result: T) {
            submitAnswers(result as ArrayList<HwFinishSubmitEntity>)
        }
    }

    /**构建 课外作业实体*/
    fun buildFinishSubmitList(userAnswer: UserAnswer): ArrayList<HwFinishSubmitEntity> {
        // Two passes: first one entry per sentence with its text and timing, then the engine
        // result of answer i is written onto entry i. For example, 5 sentences and 3 answers give
        // 5 entries, the last 2 carrying only sentence data and no audio or scores.
        val list = arrayListOf<HwFinishSubmitEntity>()
        for (item in hwTextBean.sentence) {
            val hwFinishSubmitEntity = HwFinishSubmitEntity()
            hwFinishSubmitEntity.id = item.id
            hwFinishSubmitEntity.text = item.text
            hwFinishSubmitEntity.realText = item.real_txt
            hwFinishSubmitEntity.role = item.role
            hwFinishSubmitEntity.duration = item.duration
            hwFinishSubmitEntity.record_duration = item.record_duration
            hwFinishSubmitEntity.start = item.start
            list.add(hwFinishSubmitEntity)
        }
        for (splitIndex in 0 until userAnswer.content.size) {
            val item = userAnswer.content[splitIndex]
            val engineReadSRes = item.answer
            val finishSubmitEntity = list[splitIndex]
            finishSubmitEntity.audio = engineReadSRes.audioUrl
            finishSubmitEntity.offline_result_path = engineReadSRes.offlineResultUrl
            finishSubmitEntity.record_id = engineReadSRes.id
            finishSubmitEntity.score = engineReadSRes.score.toString()
            finishSubmitEntity.fluency = engineReadSRes.scoreFluency.toString()
            finishSubmitEntity.accuracy = engineReadSRes.scorePronunciation.toString()
            finishSubmitEntity.integrity = engineReadSRes.scoreIntegrity.toString()
            finishSubmitEntity._from = engineReadSRes.form
            finishSubmitEntity.tone = engineReadSRes.scoreTone
            finishSubmitEntity.local_record_path = engineReadSRes.recordPath
            finishSubmitEntity.stress = engineReadSRes.scoreStress
            // The flag is the inverse of the engine's offline marker.
            finishSubmitEntity.online_speech = !engineReadSRes.offline
            list[splitIndex] = finishSubmitEntity
        }
        return list
    }

    /**构建课文朗读实体*/
    fun buildReadSentenceEntity(): ReadSentenceEntity {
        // Sentences are copied into template items in their original order.
        val readItems = ArrayList<ReadSentenceItem>()
        for (item in hwTextBean.sentence) {
            readItems.add(
                ReadSentenceItem(
                    item.start,
                    item.duration,
                    item.record_duration,
                    item.role,
                    item.text,
                    item.real_txt,
                    item.translation,
                    item.id
                )
            )
        }
        // Must run before the constructor below, because it fills cacheItems, which the entity
        // takes.
        buildUserAnswers()
        return ReadSentenceEntity(
            hwTextBean.id,
            WorkInfo("课文跟读", true, displayMode, hwNum, currentIndex),
            hwTextBean.audio,
            readItems,
            cacheItems,
            templateIndex
        )
    }

    /**构建 用户回答内容实体*/
    fun buildUserAnswers() {
        // When the first sentence has no saved result, the whole list is treated as never answered
        // and both lists stay empty.
        if (hwTextBean.sentence[0].speechEntity == null) {
            return
        }
        for (splitIndex in 0 until hwTextBean.sentence.size) {
            val item = hwTextBean.sentence[splitIndex]
            // Sentences without a stored best result are skipped, so cacheItems holds only
            // answered sentences.
            if (item.speechEntity == null || item.speechEntity.recordResult == null) continue
            var lastRecordResult: EngineRecordResult? = null
            // The last attempt is optional; without one, the cache item carries null for it.
            if (item.recordResult != null) {
                lastRecordResult = transformData(item.recordResult, item.recordPathA)
            }
            // speechEntity holds the answer that fillCacheAnswers took from highUserAnswerItem, so
            // it becomes the item's main answer again.
            val itemAnswer =
                UserAnswerItem(
                    transformData(item.speechEntity.recordResult, item.speechEntity.record_path),
                    item.text,
                    item.real_txt,
                    item.translation,
                    item.id,
                    item.audio,
                    item.start,
                    item.duration,
                    item.record_duration
                )
            answerItems.add(itemAnswer)
            cacheItems.add(UserAnswerCacheItem(lastRecordResult, itemAnswer))
        }
    }

    /**填充 缓存数据实体*/
    fun fillCacheAnswers(data: CacheEntity?) {
        // Each template answer is written onto the sentence at the same index. Entries beyond the
        // sentence count are ignored, because return@outer only ends that one lambda call.
        data!!.userAnswerList.forEachIndexed outer@{ index, item ->
            if (index >= sentenceLists!!.size) return@outer
            val rm = sentenceLists!![index]
            val lastCopy = item.lastAnswer
            rm.score = lastCopy?.score.toString()
            rm.recordPathA = item.lastAnswer?.recordPath
            // The best answer goes to speechEntity and the last one to recordResult, the pair
            // buildUserAnswers reads back when the cache is restored.
            rm.speechEntity = transformDataBack(item.highUserAnswerItem!!.answer, rm.id)
            rm.recordResult = transformDataBack(item.lastAnswer)
        }
    }

    /**提交答案*/
    fun submitAnswers(answerList: java.util.ArrayList<HwFinishSubmitEntity>) {
        // More answers than sentences means the cache and the exercise disagree; the dialog is
        // closed and nothing is posted.
        if (hwTextBean.sentence.size < answerList.size) {
            ToastUtils.showToastAt("请退出答题，清除缓存重试～", true)
            dismissProgressDialog()
            return
        }
        // The whole list is sent as one JSON string in the answer field.
        val answer = JsonUtils.toJson(answerList)
        if (101 == workType) {
            //作业提交，请求码105
            reqPostParamsHwDoItem(
                "https://mapi.homework.example/student/Hw/hwdoitem",
                arrayOf("hid", "hwcid", "method", "pause", "duration", "answer", "is_exercise", "archiveId"),
                arrayOf(
                    hid,
                    hwcid,
                    method,
                    pause,
                    duration,
                    answer,
                    HomeworkJsonParser.boolToFlag(isHistory),
                    hwList!!.archiveId
                ),
                105,
                this@ReadTextAct,
                true,
                hwDetail!!.tk_biz
            )
        } else {
            //训练提交，请求码125
            reqPostParams(
                "https://mapi.homework.example/student/train/itemsubmit",
                arrayOf("unit_id", "type", "record_id", "duration", "answer", "is_exercise", "self_id", "archiveId"),
                arrayOf(
                    hwDetail!!.unit_id,
                    "$type",
                    hwDetail!!.record_id,
                    duration,
                    answer,
                    HomeworkJsonParser.boolToFlag(isHistory),
                    hwDetail!!.hid,
                    hwList!!.archiveId
                ),
                125,
                this,
                true
            )
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        //关闭提交进度框
        this.dismissProgressDialog()
        // Exam error codes get a dialog chosen by request code, with 1001 passed for homework and
        // 1002 for training. Every other failure goes to the generic handler.
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            when (where) {
                105 -> {
                    StudyDialogs.showDialogWithAction(
                        this, hid, errorCode, result, true, 1001
                    )
                }
                125 -> {
                    StudyDialogs.showDialog(this, errorCode, result, true, 1002)
                }
                else -> NetworkProbe.handleErrorResponse(errorCode, result)
            }
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }

    override fun onReqSuccess(result: String?, where: Int) {
        when (where) {
            // Both submit codes share one path; if the response fails to parse, a retry toast is
            // shown and the activity stays open.
            105, 125 -> {
                try {
                    val resultBean = JsonUtils.parseJson<HwSubmitResultBean>(result, HwSubmitResultBean::class.java)
                    // finishWithResult catches its own errors, so the catch below mostly covers
                    // parsing.
                    this.finishWithResult(resultBean)
                    this.dismissProgressDialog()
                } catch (e: Exception) {
                    this.dismissProgressDialog()
                    ToastUtils.showToastAt("提交失败，请重试~", true)
                }
            }
            else -> {
            }
        }
    }

    fun finishWithResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            // The cache is removed first, so a relaunch does not restore answers that were already
            // submitted.
            mHwCacheDataManager!!.delete(extraInfo)
            val itemList = ArrayList<HwAnsRecordResultEntity>()
            // Pronunciation, fluency and integrity start at 0 and are averaged over all sentences.
            // Tone and stress start at -1, meaning no score, and change to 0 only when the first
            // real score arrives.
            var pronunciation = 0
            var fluency = 0
            var integrity = 0
            var tone = -1
            var stress = -1

            // A null or empty list skips all averaging and the division by size, leaving the three
            // scores at 0 and tone and stress at -1.
            sentenceLists?.takeIf { it.size > 0 }?.let {
                val size = it.size
                it.forEachIndexed { index, bean ->
                    val entity = HwAnsRecordResultEntity()
                    // Sentences without an answer add 0 but still count in the divisor, e.g. 4
                    // sentences with pronunciation 80, 90 and 70 give pronunciation = 240 / 4 = 60.
                    if (index < userAnswer.content.size) {
                        val tmpRes = userAnswer.content[index].answer
                        entity.recordResult = transformDataBack(tmpRes)
                        pronunciation += tmpRes.scorePronunciation
                        fluency += tmpRes.scoreFluency
                        integrity += tmpRes.scoreIntegrity

                        val tempTone = tmpRes.scoreTone
                        // An engine tone of -1 is left out, and tone is summed only when
                        // workStatus is nonzero.
                        if (workStatus != 0 && tempTone != -1) {
                            if (tone == -1)
                                tone = 0
                            tone += tempTone
                        }
                        val tempStress = tmpRes.scoreStress
                        // Stress follows the same rule, using retryCount as its switch.
                        if (retryCount != 0 && tempStress != -1) {
                            if (stress == -1)
                                stress = 0
                            stress += tempStress
                        }
                    }
                    entity.id = bean.id
                    itemList.add(entity)
                }
                pronunciation /= size
                fluency /= size
                integrity /= size
                if (retryCount != 0) {
                    // Stress is averaged over retryCount, not the sentence count, and clamped at
                    // 0, e.g. stress = 150 with retryCount 2 gives 75. With no stress scores, stress = -1
                    // gives (-0.5).toInt() = 0, so -1 survives only when retryCount is 0.
                    stress = if ((stress / retryCount.toFloat()).toInt() < 0) 0 else (stress / retryCount.toFloat()).toInt()
                }
                if (workStatus != 0) {
                    // Tone is clamped and averaged like stress but divided by workStatus; for
                    // example, tone 160 with workStatus 2 gives 80.
                    tone = if ((tone / workStatus.toFloat()).toInt() < 0) 0 else (tone / workStatus.toFloat()).toInt()
                }
            }
            // The submitted score is appended to the key before the per-sentence results are
            // stored under it.
            cacheKeyPrefix = cacheKeyPrefix + hwSubmitResult.score
            LanvifenJsonDataManager(mContext).replaceJson(cacheKeyPrefix, JsonUtils.toJson(itemList))
            hwSubmitResult.setPronunciation("" + pronunciation.toString())
            hwSubmitResult.setFluency("" + fluency.toString())
            hwSubmitResult.setIntegrity("" + integrity.toString())
            hwSubmitResult.tone = tone
            hwSubmitResult.stress = stress
            val intent = Intent(this, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            // duration must be an integer string; if parsing fails, the catch shows the
            // load-failure toast instead of opening the result screen.
            intent.putExtra("time", Integer.parseInt(duration!!))
            intent.putExtra("json", json)
            intent.putExtra("HW_OR_XL", workType)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            // Finishing removes the exercise from the back stack, so Back from the result screen
            // does not return to it.
            finish()
        } catch (e: Exception) {
            dismissProgressDialog()
            ToastUtils.showToastAt("结果加载失败", true)
        }
    }
}
