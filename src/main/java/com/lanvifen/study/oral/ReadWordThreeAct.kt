/*
 * Runs one oral read-aloud homework exercise: it loads the question stems, hands them to a
 * template built by WorkLauncher, and reacts to the template's events. Outside history mode, data
 * comes from a locally saved json when one exists, so earlier answers, indices and time are
 * restored; otherwise it is parsed fresh from the homework json. SAVE events write the cached
 * answers back into dataList's text beans and store the whole bean locally. SUBMIT events upload
 * result entities, post them to the server, and on success open the result page and delete the
 * local cache. initAnswerData must run before initTemplateOwn, because building the template reads
 * dataBean, dataList and the restored indices.
 */
package com.lanvifen.study.oral

import android.content.Intent
import app.speech.download.NetworkProbe
import app.json.JsonUtils
import app.callback2.RequestListener2
import app.homework.parse.HomeworkJsonParser
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.speech.recorder.SubmitUploader
import app.util2.ToastUtils
import app.event.Event
import app.event.EventListener
import work.launcher.WorkLauncher
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwGrammarAskWord3DataBean
import com.lanvifen.study.entity.HwGrammarAskWord3ListBean
import com.lanvifen.study.entity.HwGrammarAskWord3TextBean
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadWordAnswerCache
import com.lanvifen.draveto.model.ReadWordThreeEntity
import com.lanvifen.draveto.model.ReadWordThreeItem
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName
import java.util.ArrayList
import java.util.HashMap

/**
 * 按要求读词三
 */
class ReadWordThreeAct : OralAct(), RequestListener2 {
    /**
     * Stems of the exercise. Both the template and the submit payload iterate it, and restoreCache
     * writes cached answers into its text beans before it is stored back into dataBean.
     */
    var dataList: ArrayList<HwGrammarAskWord3ListBean>? = null //用于初始化数据
    private var dataBean:HwGrammarAskWord3DataBean? = null
    /**
     * Set only outside history mode, so in history mode it stays null; the same key is used to
     * save and to delete the local record.
     */
    private var cacheKey: String? = null //缓存使用的key
    override fun getLayoutId(): Int = R.layout.study_act_oral_container
    /**
     * 初始化数据
     */
    override fun initAnswerData() {
        pageId = "按要求读词三"
        // The cache key joins type, hid and detail id with underscores, e.g. type 3, hid "h1", id
        // "9" gives "3_h1_9".
        if(!isHistory) {
            hwList!!.end_time
            val key: String = type.toString() + "_" + hid + "_" + hwDetail!!.id
            cacheKey = key
            //获取本地储存数据  json

            val json = mHwCacheDataManager!!.getJson2(key)

            // A non-empty saved json means an earlier session stored progress, so the saved
            // status, indices and answer time replace the defaults and the template can resume.
            if (json != null && "" != json){
                isSubmitted = true
                dataBean = JsonUtils.fromJson(json, HwGrammarAskWord3DataBean::class.java)
                //获取储存的数据
                cacheStatus = dataBean!!.getCache_cur_status()
                stemIndex = dataBean!!.getCache_current_stem_Index()
                cacheIndex = dataBean!!.getCache_index()
                answerTime = dataBean!!.getCache_time()
            } else{
                // No saved progress: parse the activity's own json property, not the empty local
                // value.
                dataBean = HomeworkJsonParser.parseGrammarAskWord(this.json)
            }
        } else{
            // History mode never reads the local cache; it always parses the activity json.
            dataBean = HomeworkJsonParser.parseGrammarAskWord(json)
        }
        dataList = dataBean!!.getList() as ArrayList<HwGrammarAskWord3ListBean>
        // Null or empty stems show a toast and finish the activity.
        if(dataList.isNullOrEmpty()) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            finish()
        }
    }

    /**
     * Per-stem cached answers handed to the template; filled in buildTemplateEntity.
     */
    private val answerCaches = ArrayList<ReadWordAnswerCache>()
    /**
     * Scratch list cleared for each stem in buildTemplateEntity; a copy is kept per stem.
     */
    private val answerCacheItems = ArrayList<UserAnswerCacheItem>()
    /**
     * Highest-score answer items collected across all stems.
     */
    private val userAnswerItems = ArrayList<UserAnswerItem>()
    var stemIndex = 0
    var cacheIndex = 0
    var answerTime = 0
    /**
     * Becomes 1 only when restoreCache placed every cached answer; buildTemplateEntity passes
     * cacheIndex to the template only in that case, otherwise -1.
     */
    var cacheStatus = 0 //0完成一部分 1缓存答案已全部还原

    /**
     * 保存进度
     * @param cacheEntity 缓存实体
     * @param answerTime 作答用时
     */
    fun cacheData(cacheEntity: CacheEntity, answerTime: Int) {
        // History views are never cached.
        if(isHistory) return
        // Must run first: it writes answers into dataList and updates the indices that are then
        // copied into dataBean.
        restoreCache(cacheEntity)

        //将所有数据保存进json
        dataBean!!.setCache_time(answerTime) // 作答用时
        dataBean!!.setCache_cur_status(cacheStatus) // 记录状态码：0  做完一部分，1  全部做完
        dataBean!!.setCache_current_stem_Index(stemIndex) //记录题干index
        dataBean!!.setCache_index(cacheIndex) //记录题干中的第几题
        dataBean!!.setList(dataList)

        //保存数据到本地
        val timeStamp = System.currentTimeMillis()
        // Uses whichever clock is later, in milliseconds. With the device at 1000 s and systemTime
        // 1500 s, lastTime is 1,500,000.
        val lastTime = if (timeStamp / 1000 < systemTime) {
            systemTime * 1000L
        } else {
            timeStamp
        }
        mHwCacheDataManager!!.saveRecord(cacheKey, hwcid, hid, type, hwDetail!!.tk_biz,
                hwList!!.end_time, cacheSubPath, JsonUtils.toJson(dataBean), dataBean!!.javaClass.name, hwList!!.status, lastTime)
    }

    /**
     * Builds the template entity, creates the template, then attaches a listener that returns true
     * for every event type.
     */
    override fun initTemplateOwn() {
        val templateEntity: ReadWordThreeEntity = buildTemplateEntity()
        //封装好的模版类
        template = WorkLauncher.createReadWordThree(this, templateEntity, modeOptions)

        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        // Stored on the activity because clickSubmit reads it to build the result
                        // entities; the duration is updated first so postAnswer sends it.
                        userAnswer = e.data as UserAnswer
                        updateDuration((userAnswer.duration).toString())
                        clickSubmit()
                    }
                    EventType.BACK -> {
                        //返回键
                        release()
                        finish()
                    }
                    EventType.WORKMODE -> {
                        saveWorkMode(e.data as WorkModeName)
                    }
                    EventType.SMODEGUIDE -> {
                        saveModeGuide(e.data as Boolean)
                    }
                    EventType.SAVE ->{
                        // The saved entity carries its own answer time, which becomes the cached
                        // time.
                        val cacheEntity = e.data as CacheEntity
                        cacheData(cacheEntity, cacheEntity.answerTime)
                    }
                    else -> {

                    }
                }
                return true
            }
        })
    }

    /**
     * Turns each stem's text beans into ReadSentenceItems. Text beans that already hold a record
     * result also become cache items, and a stem with at least one of them adds a
     * ReadWordAnswerCache.
     */
    private fun buildTemplateEntity(): ReadWordThreeEntity {
        //1、先设置全局的值
        val stem = dataBean!!.getStem()
        //2、设置题干
        val dataItems = ArrayList<ReadWordThreeItem>()
        val t = dataList!!.size
        for( i in 0 until t){
            val dataListBean = dataList!![i]
            // Reset for each stem so cached items never spill into the next stem.
            answerCacheItems.clear()
            //3、设置题型
            val wordSentenceItems = ArrayList<ReadSentenceItem>()
            val textBeans = dataListBean.getText()
            for(textBean: HwGrammarAskWord3TextBean in textBeans) {
                recordAnswer(textBean)
                //设置类型建立模版实体类
                val readSentenceItem = ReadSentenceItem(textBean.getStart(), textBean.getDuration(),
                        textBean.getRecord_duration(), "", textBean.getText(), textBean.getReal_text(),
                        "", textBean.getId(), textBean.getAudio())
                wordSentenceItems.add(readSentenceItem)
            }

            // A copy is stored because answerCacheItems is cleared on the next stem.
            if (answerCacheItems.size > 0){
                //断点保存
                answerCaches.add(ReadWordAnswerCache(dataListBean.id, ArrayList(answerCacheItems)))
                if (i == (dataList!!.size - 1) && answerCacheItems.size < dataListBean.text.size){
                }
            }
            val readWordFollowItem =
                    ReadWordThreeItem(stem, dataListBean.getId(), dataListBean.getAsk(),
                        dataListBean.getR_ask(), dataListBean.getAudio(), wordSentenceItems)
            dataItems.add(readWordFollowItem)
        }
        // answerTime is 0 unless it was restored from the local cache.
        val workInfo = WorkInfo(pageId, true, 0, 0, answerTime)
        // The resume detail index is passed only when all cached answers were restored; otherwise
        // -1.
        return ReadWordThreeEntity(hid!!, dataItems, workInfo,
                answerCaches, stemIndex, if(cacheStatus == 1) cacheIndex else -1)
    }

    /**
     * Only text beans carrying a record result, i.e. restored from cache, produce items. Each item
     * pairs the last attempt with the highest-score attempt from the speech entity.
     */
    private fun recordAnswer(answer: HwGrammarAskWord3TextBean) {
        if (answer.getRecordResult() != null) {
            val record = transformData(answer.getRecordResult(), answer.getRecordPath())
            val highRecord = transformData(answer.getSpeechEntity().recordResult, answer.getSpeechEntity().record_path)
            // 创建本题最高分作答记录
            val highUserAnswerItem = UserAnswerItem(highRecord, answer.getText(),
                    answer.getReal_text(),"", answer.getId(),
                    answer.getAudio(), answer.getStart(), answer.getDuration(), answer.getRecord_duration())
            userAnswerItems.add(highUserAnswerItem)
            answerCacheItems.add(UserAnswerCacheItem(record, highUserAnswerItem))
        }
    }

    /**
     * Without network only a toast is shown. Otherwise the progress dialog opens, result entities
     * are built and uploaded, and SubmitUploadListener then calls postAnswer.
     */
    fun clickSubmit() {
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog()
            val uploader = SubmitUploader<ArrayList<ResultEntity>>()
            val uploadListener = SubmitUploadListener()
            val entities: ArrayList<ResultEntity> = buildResultEntities(userAnswer)
            uploader.uploadResults(pageId, entities, uploadListener)
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    /**
     * 上传完成后提交答案
     */
    private inner class SubmitUploadListener : SubmitOnUploadListener<ArrayList<ResultEntity>> {
        /**
         * The generic list is cast back to the result entities built in clickSubmit.
         */
        override fun <T> onUploadFinished(podList: T) {
            postAnswer(podList as ArrayList<ResultEntity>)
        }
    }
    /**
     * Walks dataList in stem order, then text order, and pairs each text bean with the next entry
     * of data.content through a running count. With two stems of three texts and four answers, all
     * of stem one and the first text of stem two get audio and scores; the last two go without
     * them.
     */
    private fun buildResultEntities(data: UserAnswer): ArrayList<ResultEntity> {
        val answerList = data.content
        val answerNum = data.content.size
        var count = 0
        val list = ArrayList<ResultEntity>()
        val questions = dataList//细化的题目
        for (question:HwGrammarAskWord3ListBean in questions!!) {
            val answer = question.getText()
            val resultEntity = ResultEntity()
            resultEntity.id = question.getId()
            val subList = ArrayList<HwFinishSubmitEntity>()
            for(answerChild: HwGrammarAskWord3TextBean in answer) {
                val submitEntity = HwFinishSubmitEntity()
                submitEntity.id = answerChild.getId() // 子题id
                submitEntity.text = answerChild.getText() // 题干
                submitEntity.realText = answerChild.getReal_text() // 翻译
                submitEntity.duration = answerChild.getDuration() // 作答时长
                submitEntity.record_duration = answerChild.getRecord_duration() // 实际录音时长
                submitEntity.start = answerChild.getStart() // 开始时间点
                if (count < answerNum) {
                    val highUserAnswer = answerList[count++].answer // 本题的作答结果
                    submitEntity.audio = highUserAnswer.audioUrl // 每个答案对应的音频文件地址
                    submitEntity.record_id = highUserAnswer.id //评测id
                    // Scores are sent as strings.
                    submitEntity.score = java.lang.String.valueOf(highUserAnswer.score)
                    submitEntity.fluency = java.lang.String.valueOf(highUserAnswer.scoreFluency)
                    submitEntity.accuracy = java.lang.String.valueOf(highUserAnswer.scorePronunciation)
                    submitEntity.integrity = java.lang.String.valueOf(highUserAnswer.scoreIntegrity)
                    submitEntity._from = highUserAnswer.form
                    submitEntity.tone = highUserAnswer.scoreTone //声调分数
                    submitEntity.stress = highUserAnswer.scoreStress // 重音分数
                    // The online flag is the inverse of the answer's offline flag.
                    submitEntity.online_speech = !highUserAnswer.offline // 是否在线评测
                    submitEntity.offline_result_path = highUserAnswer.offlineResultUrl // 离线评测结果地址
                    submitEntity.local_record_path = highUserAnswer.recordPath // 离线录音路径
                }
                subList.add(submitEntity)
            }
            resultEntity.ans = subList
            list.add(resultEntity)
        }
        return list
    }
    override fun onReqSuccess(result: String?, where: Int) {
        // 111 is the request code postAnswer passes; responses for other codes are ignored here.
        if(where == 111) {
            try {
                val resultBean: HwSubmitResultBean = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                // A parse failure falls into the catch, dismisses the dialog and shows a retry
                // toast instead of opening the result page.
                openResultPage(resultBean)
                dismissProgressDialog()
            } catch (e: Exception) {
                dismissProgressDialog()
                ToastUtils.showToastAt("提交失败，请重试", true)
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        // Exam-specific error codes on the submit request open a dialog; every other failure goes
        // to the generic handler.
        if(StudyDialogs.isExamErrorCode(errorCode) && where == 111){
            StudyDialogs.showDialogWithAction(this, hid, errorCode, result, true, 1001)
        } else{
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }

    /**
     * 发送答案
     */
    private fun postAnswer(model: ArrayList<ResultEntity>) {
        // Answers go as one json string under "answer". A null hid, hwcid or duration throws
        // inside the try, so the exception is printed and no request is sent.
        try {
            val arrayStr = JsonUtils.toJson(model)
            val params = HashMap<String, String>()
            params["hid"] = hid!!
            params["hwcid"] = hwcid!!
            params["method"] = method
            params["pause"] = pause
            params["duration"] = duration!!
            params["answer"] = arrayStr
            params["is_exercise"] = StudyDataUtils.getIsExercise(isHistory)
            params["archiveId"] = hwList!!.archiveId
            reqPostParams("https://mapi.study-app.example/student/Hw/hwdoitem", params, 111, this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 缓存 还原数据
     */
    private fun restoreCache(cacheEntity: CacheEntity) {
        // Writes cached answers into the text beans in stem order, then text order, and stops once
        // all cached answers are placed. With two stems of three texts and four cached answers, it
        // fills stem one and the first text of stem two, sets cacheStatus to 1 at count 3, and
        // returns.
        val userAnswers = cacheEntity.userAnswerList
        val answerSize = userAnswers.size
        // An empty cache leaves the indices and the status unchanged.
        if (answerSize <= 0) return
        stemIndex = cacheEntity.progressIndex
        cacheIndex = cacheEntity.detailIndex
        // Stays 0 if the loop ends before the last cached answer is placed.
        cacheStatus = 0
        var count = 0
        val size = dataList!!.size
        for (i in 0 until size) {
            val dataListBean = dataList!![i]
            val textBeans = dataListBean.getText()
            val t = textBeans.size
            for(j in 0 until t) {
                val textBean = textBeans[j]
                // userAnswers is one flat list covering every text bean of every stem, in stem order and
                // then text order. count walks that same order, so the cached answer at position n
                // lands on the n-th text bean overall.
                val userAnswerCacheItem = userAnswers[count]
                textBean.setScore(java.lang.String.valueOf(userAnswerCacheItem.lastAnswer!!.score))
                textBean.setRecordPath(userAnswerCacheItem.lastAnswer!!.recordPath)
                val answer = userAnswerCacheItem.highUserAnswerItem!!.answer
                val id = dataListBean.id
                // The highest-score answer becomes the speech entity, tagged with the stem id; the
                // last attempt becomes the record result.
                textBean.setSpeechEntity(transformDataBack(answer, id))
                textBean.setRecordResult(transformDataBack(userAnswerCacheItem.lastAnswer!!))
                // Compared before the increment, so the check is true on the last cached answer.
                if (count++ >= answerSize - 1) { // 已还原全部缓存答案
                    cacheStatus = 1
                    return
                }
            }
        }
    }

    private fun openResultPage(hwSubmitResult: HwSubmitResultBean) {
        // The local progress is removed once the server accepts the answers, so the next visit
        // starts fresh.
        mHwCacheDataManager!!.delete(cacheKey)
        val intent = Intent(this, HWSubmitResultActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("hw", hwDetail)
        intent.putExtra("submit", hwSubmitResult)
        intent.putExtra("time", duration!!.toInt())
        intent.putExtra("hw_list", hwList)
        intent.putExtra("title", pageId)
        intent.putExtra("json", json)
        intent.putExtra("UNFINISH_OR_HISTORY", getUnfinishOrHistory())
        intent.putExtra("FLAG_FROM_SUBMIT", true) // 用于区分是作业提交结果
        startActivity(intent)
        // The template is released before finish, as on the back event.
        release()
        finish()
    }
}
