/*
 * Runs a read-and-remember word exercise by loading the word list from a saved progress cache or
 * from the homework JSON and handing it to a template built by WorkLauncher. It then reacts to the
 * template's events. SAVE events copy the template's answers back into wordList and store a
 * compressed snapshot under extraInfo. SUBMIT events turn the UserAnswer into one
 * HwFinishSubmitEntity per word, pass them through SubmitUploader and post them with request code
 * 101, whose success callback opens the result screen and drops the cache. The template entity
 * reads wordList and the fields that initAnswerData restores, so those must be set before it is
 * built.
 */
package com.lanvifen.study.oral

import android.content.Intent
import android.util.Base64
import app.analytics.speech.ZhugeEventTracker
import app.json.JsonUtils
import app.speech.download.NetworkProbe
import app.callback2.RequestListener2
import app.homework.parse.StudyCountPrefs
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.speech.recorder.SubmitUploader
import app.shared.homework.parse.tools.util.GzipUtils
import app.util2.SpokenText
import app.util2.StringUtils2
import app.util2.ToastUtils
import work.launcher.WorkLauncher
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.CommonHwEntity
import com.lanvifen.study.entity.HwCacheUserCntDataEntity
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ReadRememberWordEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WordItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName

class ReadRememberWordAct() : OralAct(), RequestListener2 {
    /**
     * Holds the last snapshot that was loaded or saved; saveCache reuses it, so it overwrites only
     * the fields it sets.
     */
    private var cacheData: HwCacheUserCntDataEntity<CommonHwEntity>? = null

    /**
     * Holds one entry per word; template answers are matched to it by position in buildSubmitList
     * and restoreCacheAnswers.
     */
    private var wordList: List<CommonHwEntity>? = null

    /**
     * Filled only by collectRecordResults and handed to the template so it can show earlier
     * attempts.
     */
    private val userAnswerCacheItems = ArrayList<UserAnswerCacheItem>()

    private val userAnswerItems = ArrayList<UserAnswerItem>()

    override fun getLayoutId(): Int {
        return R.layout.study_act_oral_container
    }

    /**
     * Requires wordList to be non-null and non-empty, because the first word is read at once. Only
     * words that carry a stored best speech result produce an item.
     */
    fun collectRecordResults() {
        if (wordList!![0].
            getSpeechEntity() != null) {
            wordList!!.forEach {
                if (it.speechEntity != null &&
                    it.speechEntity.recordResult != null) {
                    // Stays null when the word has no latest attempt, so the cache item then
                    // carries only the best answer.
                    var recordResult: EngineRecordResult? = null
                    if (it.recordResult != null) {
                        recordResult = transformData(it.recordResult, it.recordPath)
                    }
                    val speechRecordResult =
                        transformData(it.speechEntity.recordResult, it.speechEntity.record_path)
                    val item = UserAnswerItem(
                        speechRecordResult, it.text,
                        it.realText, it.translation,
                        it.id, it.audio,
                        it.start, it.keep,
                        it.record_duration
                    )
                    userAnswerItems.add(item)
                    userAnswerCacheItems.add(
                        UserAnswerCacheItem(
                            recordResult,
                            item
                        )
                    )
                }
            }
        }
    }

    /**
     * Any exception, such as a non-numeric duration, is swallowed, and the user stays on this
     * screen.
     */
    fun jumpToResult(hwSubmitResultBean: HwSubmitResultBean) {
        try {
            if (!isHistory) {
                mHwCacheDataManager!!.delete(extraInfo)
            }
            //点击提交 进入结果页
            val intent = Intent(this, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResultBean)
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("title", pageId)
            // Passes the key rather than the content; initExtras in this class treats this same
            // value as a pointer into StudyCountPrefs.
            intent.putExtra("json", "key_cnt_json")
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            finish()
        } catch (ignored: Exception) {
        }
    }

    override fun initAnswerData() {
        pageId = "读记词语"
        //判断缓存
        if (!isHistory) {
            // Builds the cache key from type, hid and hwcid, for example type 3, hid "a", hwcid
            // "b" and archive "c" give "3_a_b_c".
            extraInfo = "${type}_${hid}_${hwcid}"
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = extraInfo!! + "_${hwList?.archiveId}"
            }
            val json: String = mHwCacheDataManager!!.getJson2(extraInfo)
            // A non-empty cache marks the work as submitted and restores progress instead of
            // parsing fresh words.
            if (json != null && json != "") {
                setSubmitted(true)
                cacheData =
                    if (!json.contains("audio")) {
                        val parseBase64Binary = Base64.decode(json, Base64.DEFAULT)
                        val jsonGzip = GzipUtils.decompress(parseBase64Binary, "UTF-8")
                        StudyDataUtils.parseCacheUserData(jsonGzip, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                    } else {
                        StudyDataUtils.parseCacheUserData(json, CommonHwEntity::class.java) as HwCacheUserCntDataEntity<CommonHwEntity>
                    }
                // These pair with saveCache, which stores currentNum in cache_num and answerTime
                // in cache_time, so they come back as displayMode and currentIndex.
                displayMode = cacheData!!.cache_num
                readMode = cacheData!!.cache_cur_status
                templateIndex = cacheData!!.cache_index
                currentIndex = cacheData!!.cache_time
                wordList = cacheData!!.cache_list as List<CommonHwEntity>
            } else {
                wordList = StudyDataUtils.parseWordsByType(
                    this.json,
                    type
                ) as List<CommonHwEntity>
            }
        } else {
            // History runs never read or write the progress cache.
            wordList = StudyDataUtils.parseWordsByType(json, type) as List<CommonHwEntity>
        }
        wordList?.let {
            if (it.isNotEmpty()) {
                // The retry count and work status come from the first word only; a value that
                // cannot be parsed becomes 0.
                retryCount = SpokenText.parseIntOrDefault(it[0].stress_num, 0)
                workStatus = SpokenText.parseIntOrDefault(it[0].tone_num, 0)
            }
        }
        // A missing or empty list shows an error toast, deletes the cache by hid and closes the
        // screen.
        if (StringUtils2.isEmpty(wordList)) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    override fun initExtras() {
        super.initExtras()
        if ("key_cnt_json" == json) {
            json = StudyCountPrefs.getInstance().getString("key_cnt_json")
        }
    }

    /**
     * This stores progress and answers as Base64 gzip JSON through the cache manager, under
     * extraInfo.
     */
    fun saveCache(
        cacheEntity: CacheEntity?,
        progressIndex: Int,
        answerTime: Int,
        currentNum: Int
    ) {
        // Answers are merged into wordList first, so cache_list carries the latest scores and
        // recordings.
        restoreCacheAnswers(cacheEntity)
        if (cacheData == null) {
            cacheData = HwCacheUserCntDataEntity()
        }
        cacheData?.cache_index = progressIndex
        cacheData?.cache_num = currentNum
        cacheData?.cache_time = answerTime
        cacheData?.cache_cur_status = readMode
        cacheData?.cache_list = wordList as MutableList<CommonHwEntity>
        var current = System.currentTimeMillis()
        // Guards against a device clock that runs behind systemTime, compared in seconds; for
        // example, systemTime 500 and a clock of 400000 ms give current = 500000.
        if (current / 1000 < systemTime) current = systemTime * 1000
        val s = JsonUtils.toJson(cacheData)
        val stream = GzipUtils.compress(s)
        // Uses the same Base64.DEFAULT flag that initAnswerData uses to decode.
        val jsonGzip = Base64.encodeToString(stream!!.toByteArray(), Base64.DEFAULT)
        mHwCacheDataManager!!.saveRecord(
            extraInfo, hwcid,
            hid, type, tkBiz, hwList!!.end_time,
            cacheSubPath, jsonGzip, cacheData!!.javaClass.name, status, current
        )
    }

    override fun initTemplateOwn() {
        val entity: ReadRememberWordEntity = buildReadRememberWordEntity()
        template = WorkLauncher.createReadRememberWord(this, entity, this@ReadRememberWordAct.modeOptions)
        // The listener returns true for every event type, including those that are ignored.
        template.setEventListener {
            when (it.type) {
                EventType.SAVE -> {
                    val cacheEntity = it.data as CacheEntity
                    saveCache(cacheEntity, cacheEntity.progressIndex, cacheEntity.answerTime, cacheEntity.currentNum)
                }
                EventType.SUBMIT -> {
                    // userAnswer and duration must be set before clickSubmit, because
                    // buildSubmitList and postAnswers read them.
                    userAnswer = (it.data) as UserAnswer
                    duration = userAnswer.duration.toString()
                    clickSubmit()
                }
                EventType.BACK -> {
                    finish()
                }
                // On a template failure, a non-history run drops its cache, logs an analytics
                // event with the ids and closes.
                EventType.EXCEPTION -> {
                    if (!isHistory) {
                        mHwCacheDataManager!!.delete(extraInfo)
                    }
                    ZhugeEventTracker.trackFilteredEvent(
                        "student_oral_read_remember_word",
                        arrayOf("hid", "hwcid", "uid", "mIshistory"),
                        arrayOf(hid, hwcid, uid, isHistory.toString())
                    )
                    finish()
                }
                EventType.SMODEGUIDE -> {
                    saveModeGuide(it.data as Boolean)
                }
                EventType.WORKMODE -> {
                    saveWorkMode(it.data as WorkModeName)
                }
                else -> {
                }
            }
            true
        }
    }

    fun buildReadRememberWordEntity(): ReadRememberWordEntity {
        val words = ArrayList<WordItem>()
        if (wordList != null) {
            for (item in wordList!!) {
                words.add(
                    WordItem(
                        item.start,
                        item.keep, item.record_duration,
                        item.phonetic, item.text,
                        item.realText, item.word_type,
                        item.translation, item.sentence,
                        item.sentence_exp, item.pic, item.id, item.audio
                    )
                )
            }
        }
        // Must run before the entity is created, because userAnswerCacheItems is passed into it.
        collectRecordResults()
        val info = WorkInfo("读记词语", true, displayMode, hwNum, currentIndex)
        return ReadRememberWordEntity(hwcid!!, info, words, userAnswerCacheItems, retryCount)
    }

    fun clickSubmit() {
        // When offline, only a toast is shown and no progress dialog is opened.
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog()
            val validate = SubmitUploader<UserAnswer>()
            validate.checkUpload(pageId, buildSubmitList(userAnswer),
                object : SubmitOnUploadListener<UserAnswer> {
                override fun <T> onUploadFinished(finished: T) {
                    postAnswers(finished as ArrayList<HwFinishSubmitEntity>)
                }
            })
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    /**
     * Builds one entry per word from wordList, then overlays answer i onto entry i.
     */
    fun buildSubmitList(userAnswer: UserAnswer): ArrayList<HwFinishSubmitEntity> {
        val output = ArrayList<HwFinishSubmitEntity>()
        for (wordItem in wordList!!) {
            val entity = HwFinishSubmitEntity()
            entity.id = wordItem.id
            entity.text = wordItem.text
            entity.realText = wordItem.realText
            entity.duration = wordItem.keep
            entity.record_duration = wordItem.record_duration
            entity.start = wordItem.start
            output.add(entity)
        }
        // If there are fewer answers than words, the trailing entries keep only id, text and
        // timing. For example, 3 words and 2 answers leave the third entry without audio or score.
        // More answers than words make output[index] throw.
        for (index in 0 until userAnswer.content.size) {
            val item = userAnswer.content[index]
            val answer: EngineRecordResult = item.answer
            val entity = output[index]
            entity.audio = answer.audioUrl
            entity.record_id = answer.id
            entity.score = answer.score.toString()
            entity._from = answer.form
            // The online flag is the inverse of the engine's offline flag.
            entity.online_speech = !answer.offline
            entity.local_record_path = answer.recordPath
            entity.offline_result_path = answer.offlineResultUrl
        }
        return output
    }

    fun postAnswers(answer: ArrayList<HwFinishSubmitEntity>) {
        // Refuses to post when the answers outnumber the words, asking the user to clear the cache
        // instead.
        if (wordList!!.size < answer.size) {
            ToastUtils.showToastAt("请退出答题，清除缓存重试～", true)
            dismissProgressDialog()
        } else {
            val answerJson = JsonUtils.toJson(answer)
            val params: MutableMap<String, String> = HashMap()
            params["hid"] = hid!!
            params["hwcid"] = hwcid!!
            params["method"] = method!!
            params["pause"] = pause!!
            params["duration"] = duration!!
            params["answer"] = answerJson
            params["is_exercise"] = StudyDataUtils.getIsExercise(isHistory)
            params["archiveId"] = hwList!!.archiveId
            val url = "https://mapi.example/student/Hw/hwdoitem"
            // Request code 101 is the code that onReqSuccess and onReqFailure check.
            reqPostParamsHwDoItem(
                url, params,
                101,
                this@ReadRememberWordAct,
                true,
                hwDetail!!.tk_biz
            )
        }
    }

    fun restoreCacheAnswers(cacheEntity: CacheEntity?) {
        // A null cacheEntity or answer list throws here through the non-null assertion.
        cacheEntity?.userAnswerList!!.forEachIndexed { index, cacheItem ->
            if (index >= wordList!!.size) {
                // Because forEachIndexed is inline, this return leaves restoreCacheAnswers
                // entirely, so extra cached entries are ignored.
                return
            }
            // When lastAnswer is null, Kotlin's toString on null stores the text "null" as the
            // score.
            wordList!![index].score = cacheItem.lastAnswer?.score.toString()
            wordList!![index].recordPath = cacheItem.lastAnswer?.recordPath
            // highUserAnswerItem must be present for every cached entry, or the non-null assertion
            // throws.
            wordList!![index].speechEntity = transformDataBack(
                cacheItem.highUserAnswerItem!!.answer,
                wordList!![index].id
            )
            wordList!![index].recordResult =
                transformDataBack(cacheItem.lastAnswer)
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        dismissProgressDialog()
        // Exam-specific error codes on the submit request show a dialog with action 1001; all
        // other failures go to the generic network handler.
        if (StudyDialogs.isExamErrorCode(errorCode) && where == 101) {
            StudyDialogs.showDialogWithAction(
                this,
                hid,
                errorCode,
                result,
                true,
                1001
            )
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }

    override fun onReqSuccess(result: String?, where: Int) {
        if (where == 101) {
            // jumpToResult swallows its own errors, so this catch mainly handles a response that
            // fails to parse, which shows a retry toast.
            try {
                jumpToResult(JsonUtils.fromJson(result, HwSubmitResultBean::class.java))
                dismissProgressDialog()
            } catch (ignored: Exception) {
                dismissProgressDialog()
                ToastUtils.showToastAt("提交失败，请重试", true)
            }
        }
    }

}
