/*
 * Runs a read-aloud sentence exercise with answer choices. It loads sentences either from a saved
 * in-progress cache or from the homework JSON, converts them into the entity the WorkLauncher
 * template needs, and reacts to the template's events. SAVE events write the template's progress
 * back onto sentenceList and store it as cacheData under the extraInfo key, which initAnswerData
 * reads again on the next launch. A SUBMIT event keeps the UserAnswer, uploads per-sentence
 * results through SubmitUploader and then posts them with request code 108; on success the scores
 * are averaged, the cache is deleted and HWSubmitResultActivity opens. sentenceList must be set by
 * initAnswerData before initTemplateOwn builds the template.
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
import com.lanvifen.study.entity.HwReadSentenceItemOneEntity
import com.lanvifen.study.entity.HwReadSentenceOneEntity
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.ReadSentenceOneCacheEntity
import com.lanvifen.draveto.model.ReadSentenceOneEntity
import com.lanvifen.draveto.model.ReadSentenceOneItem
import com.lanvifen.draveto.model.ReadSentenceOneItemChoices
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.template.WorkModeName

import app.speech.recorder.SubmitUploader
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.speech.download.NetworkProbe
import app.homework.parse.HomeworkJsonParser
import app.common.study.util.StudyDataUtils
import app.homework.parse.StudyDialogs
import app.callback2.RequestListener2
import app.event.Event
import app.event.EventListener
import app.json.JsonUtils
import work.launcher.WorkLauncher

/**
 * 朗读句子（有选项）
 */
class ReadSentenceOneAct : OralAct(), RequestListener2 {

    /**
     * Cached progress read back in initAnswerData; saveCache creates it when absent and overwrites
     * its fields on every save, so a restored session and later saves share this one object.
     */
    var cacheData: HwCacheUserCntDataEntity<HwReadSentenceOneEntity>? = null
    /**
     * Pairs of last and highest answers per sentence, rebuilt by buildAnswerRecords and handed to
     * the template as its finished items, so a resumed session shows earlier recordings.
     */
    val cacheAnswerItems = ArrayList<UserAnswerCacheItem>()
    /**
     * Items built from each sentence's highest-scoring attempt, filled alongside cacheAnswerItems
     * by buildAnswerRecords.
     */
    val userAnswerItems = ArrayList<UserAnswerItem>()
    /**
     * Sentences in display order; an index here matches the same position in UserAnswer.content,
     * the cached userAnswerList and sentenceOneOtherList everywhere in this class.
     */
    var sentenceList: ArrayList<HwReadSentenceOneEntity>? = null

    override fun getLayoutId(): Int = R.layout.study_act_oral_container

    override fun initAnswerData() {
        pageId = "朗读句子（有选项）"
        // Only non-history sessions use the cache; history sessions always parse the JSON afresh.
        if (!isHistory) {//非历史记录
            //缓存使用: type,hid,hwcid
            extraInfo = "${type}_${hid}_${hwcid}"
            // The archive id, when present, is appended so the same homework in different archives
            // gets separate cache entries: type 3, hid a, hwcid b and archive c give the key
            // 3_a_b_c.
            if (StringUtils2.isNotEmpty(hwList?.getArchiveId())) extraInfo =
                "${extraInfo!!}_${hwList?.getArchiveId()}"

            val jsonCache = mHwCacheDataManager!!.getJson2(extraInfo)
            // A non-empty cached JSON means an unfinished attempt exists; the whole cached
            // sentence list then replaces the JSON, so scores, selections and recordings come from
            // the cache.
            if (jsonCache != null && "" != jsonCache) {
                //有缓存数据
                submitted = true
                cacheData = StudyDataUtils.parseCacheUserData(
                    jsonCache,
                    HwReadSentenceOneEntity::class.java
                ) as HwCacheUserCntDataEntity<HwReadSentenceOneEntity>
                // These reads mirror saveCache: cache_num holds the template's currentNum,
                // cache_cur_status the read mode, cache_index its progressIndex and cache_time its
                // elapsed answerTime.
                displayMode = cacheData!!.getCache_num()
                readMode = cacheData!!.getCache_cur_status()
                this.templateIndex = cacheData!!.getCache_index()
                this.currentIndex = cacheData!!.getCache_time()
                sentenceList = cacheData!!.getCache_list() as ArrayList<HwReadSentenceOneEntity>
            }else{
                sentenceList = HomeworkJsonParser.parseReadSentenceOne(json)
            }
        } else {
            sentenceList = HomeworkJsonParser.parseReadSentenceOne(json)
        }
        sentenceList?.let {
            // hwNum is updated only for a non-empty list, so it keeps its previous value
            // otherwise.
            if (it.isNotEmpty()) hwNum = it.size
        }

        //错误数据判断
        if (StringUtils2.isEmpty(sentenceList)) {
            // A missing or empty list aborts the page and deletes whatever cache is stored for
            // this hid.
            ToastUtils.showToastAt("数据错误，请重新获取数据~",true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    /**
     * buildWorkEntity also fills cacheAnswerItems before the template is created from its result,
     * so the template sees any restored attempts from the start.
     */
    override fun initTemplateOwn() {
        //转换原始数据
        val workEntity = buildWorkEntity()
        //创建作业引擎
        template = WorkLauncher.createReadSentenceOne(this, workEntity,modeOptions)
        //通知监听
        template.setEventListener(object : EventListener {
            // Returns true for every event type, including the ones ignored by the else branch.
            override fun onEvent(event: Event): Boolean {
                when (event.type) {
                    EventType.SUBMIT -> {
                        //用户作答数据
                        userAnswer = event.data as UserAnswer
                        // duration is set before clickSubmit because postAnswers sends it and
                        // submitResult parses it as an integer.
                        duration = userAnswer.duration.toString()
                        //提交
                        clickSubmit()
                    }
                    EventType.BACK -> {
                        //回退监听
                        finish()
                    }
                    EventType.WORKMODE -> {
                        val workModeName = event.data as WorkModeName
                        saveWorkMode(workModeName)
                    }
                    EventType.SMODEGUIDE -> {
                        val saved = event.data as Boolean
                        saveModeGuide(saved)
                    }
                    // The template sends one of two cache shapes: ReadSentenceOneCacheEntity also
                    // restores the selected and right flags of the choices, while a plain
                    // CacheEntity restores only scores and recordings.
                    EventType.SAVE -> {
                        if (event.data is CacheEntity) {
                            val cacheEntity = event.data as CacheEntity
                            //缓存
                            saveCache(null, cacheEntity)
                        } else if (event.data is ReadSentenceOneCacheEntity) {
                            val cacheReadSentenceEntity = event.data as ReadSentenceOneCacheEntity
                            //保存缓存（保存数据到数据库）
                            saveCache(cacheReadSentenceEntity, null)
                        }
                    }
                    else -> {
                    }
                }
                return true
            }
        })
    }

    /**
     * 数据转换：
     * 把题目数据转换为作业模板所需的数据
     */
    fun buildWorkEntity(): ReadSentenceOneEntity {
        // One template item is built per sentence; the answer records are built after the loop but
        // before the entity, because cacheAnswerItems is passed as finsih. The entity takes its
        // audio path from the first sentence, and answerTime and progressIndex carry the restored
        // currentIndex and templateIndex so a resumed session keeps its timer and position.
        val readSentenceOneItem: ArrayList<ReadSentenceOneItem> = ArrayList()
        sentenceList?.let { datas ->
            //遍历数据
            for (data in datas) {
                val sid = data.getSid()//组id
                val pid = data.getPid()//段落id
                val stem = data.getStem()//题干
                val ask = data.getAsk()//问题
                val item = data.getItem()//选项
                // Choices keep their source order; see convertChoices.
                val itemChoices = convertChoices(item)//转换ReadSentenceOneItemChoices数据
                val answer = data.getAnswer()//答案
                val selected = data.isSelected()//是否已选
                val right = data.isRight()//是否正确
                val start = data.getStart()//开始时间
                val duration = data.getDuration()//时长
                val record_duration = data.getRecord_duration()//录音时长
                val text = data.getText()//原文
                val real_txt = data.getReal_txt()//参考答案
                val id = data.getId()//ID
                val question_audio = data.getQuestion_audio()
                // Two ReadSentenceItem slots are passed empty strings because this sentence entity
                // supplies no value for them.
                val speechEntity = ReadSentenceItem(
                    start,
                    duration,
                    record_duration,
                    "",
                    text,
                    real_txt,
                    "",
                    id,
                    question_audio
                )
                val readSentenceOneItem1 = ReadSentenceOneItem(
                    sid, pid, stem, ask,
                    itemChoices, answer, selected, right,
                    speechEntity
                )
                readSentenceOneItem.add(readSentenceOneItem1)
            }
        }
        //构建答案数据
        buildAnswerRecords()
        //作答数据
        return ReadSentenceOneEntity(
            hwcid!!, readSentenceOneItem, audioPath = sentenceList!![0].question_audio,
            workInfo = WorkInfo(
                "朗读句子（有选项）", canBack = true,
                doCount = 0, allCount = 0, answerTime = currentIndex
            ),
            finsih = cacheAnswerItems,
            progressIndex = templateIndex
        )
    }

    /**
     * 创建用户提交的模板数据
     */
    fun buildAnswerRecords() {
        // Records are rebuilt only when the first sentence already holds a last result, which is
        // the case after sentences were restored from the cache.
        val readSentenceOneEntity = sentenceList!![0]
        readSentenceOneEntity.recordResult?.let {
            // templateIndex is inclusive, so an index of 2 scans sentences 0, 1 and 2; a negative
            // index means nothing is added.
            if (templateIndex < 0) return
            for (i in 0..templateIndex) {
                val data = sentenceList!![i]
                // The first sentence without a last result ends the whole method, not just this
                // iteration: with templateIndex 2 and results only on sentences 0 and 1, two
                // records are added.
                val lastResult = data.recordResult ?: return
                // The last attempt and the highest attempt are converted separately; the highest
                // goes into the answer item and the last into the cache pair.
                val speechResult =
                    transformData(
                        lastResult,
                        data.recordPath
                    )

                val highSpeechResult =
                    transformData(
                        data.speechEntity.recordResult,
                        data.speechEntity.record_path
                    )

                val userAnswerItem = UserAnswerItem(
                    highSpeechResult /*最高的*/, data.text, id = data.id, translation = "",
                    oriAudioUrl = data.question_audio /*音频题音*/, start = data.start,
                    textForEngine = data.real_txt /*参考答案*/,
                    end = data.duration,
                    recordDuration = data.record_duration
                )
                // Both lists are only appended to here, never cleared.
                userAnswerItems.add(userAnswerItem)//用户作答数据

                cacheAnswerItems.add(
                    UserAnswerCacheItem(
                        speechResult/*最后的*/,
                        userAnswerItem
                    )
                )//缓存model数据
            }
        }
    }

    /**
     * 转换选项数据
     */
    fun convertChoices(oriData: ArrayList<HwReadSentenceItemOneEntity>): ArrayList<ReadSentenceOneItemChoices> {
        // Copies only key and text, one choice per source entry in the same order; an empty source
        // list gives an empty result.
        val choices: ArrayList<ReadSentenceOneItemChoices> = ArrayList()
        oriData.forEach {
            val key = it.getKey()
            val text = it.getText()
            choices.add(ReadSentenceOneItemChoices(key, text))
        }
        return choices
    }

    ///提交音频结果
    fun postAnswers(data: UserAnswer, resultJsonLists: ArrayList<ResultEntity>) {
        try {
            //数据容错
            if (this.sentenceList!!.size < data.content.size) {
                ToastUtils.showToastAt("请退出答题，清除缓存重试～",true)
                dismissProgressDialog()
                return
            }
            val resultJson =
                JsonUtils.toJson(resultJsonLists) //上传结果
            // Form fields of the submit request; the !! reads require hid, hwcid, method, pause,
            // duration and the homework list to be set, otherwise the catch below handles the
            // exception.
            val hash: MutableMap<String, String> =
                HashMap()
            hash["hid"] = hid!!
            hash["hwcid"] = hwcid!!
            hash["method"] = method!!
            hash["pause"] = pause!!
            hash["duration"] = duration!!
            // answer carries the uploaded ResultEntity list serialized as JSON.
            hash["answer"] = resultJson
            // History sessions are sent as exercise submissions via boolToFlag.
            hash["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory) //是否为练习
            hash["archiveId"] = hwList!!.getArchiveId()
            // Request code 108 routes the response to the branches in onReqSuccess and
            // onReqFailure.
            reqPostParamsHwDoItem(
                "https://api.homework.example/student/Hw/hwdoitem",
                hash,
                108,
                this,
                true,
                hwDetail!!.getTk_biz()
            )
        } catch (e: Exception) {
            // Any exception while building the request closes the dialog and shows a retry toast
            // instead of propagating.
            dismissProgressDialog()
            ToastUtils.showToastAt("提交失败，请重试",true)
        }
    }

    /**
     * Writes the template's cached answers back onto sentenceList by position: sentence i gets the
     * score and recording path of its last attempt, speechEntity from its highest attempt together
     * with the sentence id, and recordResult from the last one, so the next saved cacheData holds
     * both attempts.
     */
    fun restoreAnswers(cacheEntity: CacheEntity) {

        val answers = cacheEntity.userAnswerList
        val dataSize = answers.size
        if (answers.size > 0) {
            for (i in 0 until dataSize) {
                val readSentenceOneCache =
                    sentenceList?.get(i) as HwReadSentenceOneEntity //组成员列表
                val userAnswerCache = answers[i]
                val lastAnswer = userAnswerCache.lastAnswer!! //最后一次作答
                //用户做题时记录分数
                readSentenceOneCache.setScore(lastAnswer.score.toString())
                //用户的作答录音
                readSentenceOneCache.setRecordPath(lastAnswer.recordPath)
                val highUserAnswerItem = userAnswerCache.highUserAnswerItem!!
                val highAnswer = highUserAnswerItem.answer
                val id = readSentenceOneCache.getId()
                readSentenceOneCache.speechEntity = transformDataBack(highAnswer, id) ///最高的
                readSentenceOneCache.recordResult = transformDataBack(lastAnswer)        //最后的
            }
        }
    }

    /**
     * Runs once the server has accepted the answers: deletes the cache, builds one result record
     * per sentence plus averaged scores, stores the records, then opens the result page and closes
     * this one.
     */
    fun submitResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            //提交后删除记录
            mHwCacheDataManager!!.delete(extraInfo)
            //提交记录
            val resultList: MutableList<HwAnsRecordResultEntity> = ArrayList()
            var accuracyValue = 0
            var fluencyValue = 0
            var integrityValue = 0
            // Tone and stress start at -1, which the result bean receives unchanged when no answer
            // scored them; an answer value of -1 means that dimension was not scored.
            var toneValue = -1
            var stressValue = -1
            var accuracySum = 0
            var fluencySum = 0
            var integritySum = 0
            var toneCount = 0
            var stressCount = 0
            if (this.sentenceList != null && this.sentenceList!!.size > 0) {
                val size = this.sentenceList!!.size
                //获取每一题的分数
                for (i in this.sentenceList!!.indices) {
                    val entity = HwAnsRecordResultEntity()
                    val readSentenceOneCache = this.sentenceList!![i]
                    // Sentences past the answered count still get a record, carrying only their
                    // id.
                    if (i < userAnswer.content.size) {
                        //准确度
                        val useAnswer = userAnswer.content[i].answer!!
                        entity.setRecordResult(transformDataBack(useAnswer))
                        accuracySum += useAnswer.scorePronunciation
                        //流利度
                        fluencySum += useAnswer.scoreFluency
                        //完整度
                        integritySum += useAnswer.scoreIntegrity
                        var val5 = useAnswer.scoreTone
                        if(val5 != -1){
                            // The first scored value switches the total from -1 to 0 before
                            // adding, so it is not reduced by one.
                            if (toneValue == -1) toneValue = 0
                            toneValue += val5
                            toneCount++
                        }
                        val5 = useAnswer.scoreStress
                        if(val5 != -1){
                            if (stressValue == -1) stressValue = 0
                            stressValue += val5
                            stressCount++
                        }
                    }
                    entity.setId(readSentenceOneCache.getId())
                    resultList.add(entity)
                }
                //准确度 [均值:最后的]
                accuracyValue = accuracySum / size
                //流利度 [均值:最后的]
                fluencyValue = fluencySum / size
                //完整度 [均值:最后的]
                integrityValue = integritySum / size
                // Tone and stress divide only by the number of scored answers: tones 70, unscored
                // and 80 give 150 / 2 = 75; a negative mean is clamped to 0.
                if(stressCount != 0){
                    val average = stressValue.toFloat() / stressCount
                    stressValue = if (average < 0) 0 else average.toInt()
                }
                if(toneCount != 0){
                    val average = toneValue.toFloat() / toneCount
                    toneValue = if (average < 0) 0 else average.toInt()
                }
            }
            // The returned score is appended to the cacheKeyPrefix field itself, and the
            // per-sentence records are stored under that combined key.
            cacheKeyPrefix = cacheKeyPrefix + hwSubmitResult.getScore()
            LanvifenJsonDataManager(mContext).replaceJson(
                cacheKeyPrefix,
                JsonUtils.toJson(resultList)
            )
            hwSubmitResult.setPronunciation("" + accuracyValue)
            hwSubmitResult.setFluency("" + fluencyValue)
            hwSubmitResult.setIntegrity("" + integrityValue)
            hwSubmitResult.setTone(toneValue)
            hwSubmitResult.setStress(stressValue)
            // Extras for the result screen; time parses the duration string, so it has to hold an
            // integer.
            val intent = Intent(this@ReadSentenceOneAct, HWSubmitResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("end_time", hwList!!.getEnd_time())
            intent.putExtra("return_s", status)
            intent.putExtra("title", "朗读句子一")
            intent.putExtra("json", json)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            this@ReadSentenceOneAct.finish()
        } catch (e: Exception) {
            // Errors while building results or starting the result page close the dialog and leave
            // this page open.
            dismissProgressDialog()
            ToastUtils.showToastAt("结果加载失败",true)
        }
    }

    /**
     * Creates one ResultEntity per distinct sid; the HashSet drops duplicates and its iteration
     * order is not defined. Each entity's ans list gets an entry for every sentence in
     * sentenceList, in list order, and answers are then matched to entries by position.
     */
    fun buildSubmitEntities(data: UserAnswer): ArrayList<ResultEntity> {
        //按组id去重
        val ids = HashSet<String>()
        if (this.sentenceList != null && !this.sentenceList!!.isEmpty()) {
            for (i in this.sentenceList!!.indices) {
                val sid = this.sentenceList!![i].getSid()
                ids.add(sid)
            }
        }
        val resultJsonList: MutableList<ResultEntity> = ArrayList()
        if (!ids.isEmpty()) {
            val it: Iterator<*> = ids.iterator()
            while (it.hasNext()) {
                val id = it.next().toString()
                //构建结果
                val entity = ResultEntity()
                entity.setId(id)
                //做题内容
                val ansResultArray: ArrayList<HwFinishSubmitEntity> =
                    ArrayList()
                for (i in this.sentenceList!!.indices) {
                    val temp = HwFinishSubmitEntity()
                    val readSentenceOneCache = this.sentenceList!![i]
                    //id-索引
                    temp.setId(readSentenceOneCache.getId())
                    //原文
                    temp.setText(readSentenceOneCache.getText())
                    //参考答案
                    temp.setRealText(readSentenceOneCache.getReal_txt())
                    //时长
                    temp.setDuration(readSentenceOneCache.getDuration())
                    //录音时长
                    temp.setRecord_duration(readSentenceOneCache.getRecord_duration())
                    //开始时间
                    temp.setStart(readSentenceOneCache.getStart())
                    ansResultArray.add(temp)
                }
                // Answer i fills the entry of sentence i, so entries past the answer count keep
                // only the sentence fields; each answer must be non-null.
                for (i in 0 until data.content.size) {
                    val useAnswer = data.content[i].answer!!
                    val temp = ansResultArray[i]
                    //录音地址
                    temp.setAudio(useAnswer.audioUrl)
                    //录音记录id
                    temp.setRecord_id(useAnswer.id)
                    //最终分数
                    temp.setScore(useAnswer.score.toString())
                    //流利度
                    temp.setFluency(useAnswer.scoreFluency.toString())
                    //准确度
                    temp.setAccuracy(useAnswer.scorePronunciation.toString())
                    //完整度
                    temp.setIntegrity(useAnswer.scoreIntegrity.toString())
                    //评分类型
                    temp._from = useAnswer.form
                    //声调分数
                    temp.setTone(useAnswer.scoreTone)
                    //重音分数
                    temp.setStress(useAnswer.scoreStress)
                    //是否是在线评测（false离线，true在线）
                    temp.online_speech = !useAnswer.offline
                    //离线评测结果路径
                    temp.setOffline_result_path(useAnswer.offlineResultUrl)
                    //本地录音路径
                    temp.setLocal_record_path(useAnswer.recordPath)
                }
                entity.setAns(ansResultArray)
                resultJsonList.add(entity)
            }
        }
        return resultJsonList as ArrayList<ResultEntity>
    }

    /**
     * 恢复缓存数据
     * 1. 做题时的分数
     * 2. 做题时的选项
     * 3. 做题时的录音
     * 4. 做题时的评测结果
     */
    fun restoreSentenceCache(cacheEntity: ReadSentenceOneCacheEntity) {
        // Same write-back as restoreAnswers, plus each answered sentence's right and selected
        // flags taken from sentenceOneOtherList at the same index, which therefore needs at least
        // as many entries as there are cached answers.
        val cacheReadSentenceOneData = cacheEntity.cacheEntity?.userAnswerList
        val sentenceOneOtherList = cacheEntity.sentenceOneOtherList
        val dataSize = cacheReadSentenceOneData!!.size
        if (cacheReadSentenceOneData.size > 0) {
            for (i in 0 until dataSize) {
                val readSentenceOneCache =
                    sentenceList?.get(i) as HwReadSentenceOneEntity //组成员列表
                val userAnswerCache = cacheReadSentenceOneData[i]
                val lastAnswer = userAnswerCache.lastAnswer!! //最后一次作答
                //用户做题时记录分数
                readSentenceOneCache.setScore(lastAnswer.score.toString())

                //restore 用户选中的选项
                readSentenceOneCache.setRight(sentenceOneOtherList[i].right)
                readSentenceOneCache.setSelected(sentenceOneOtherList[i].selected)
                //用户的作答录音
                readSentenceOneCache.setRecordPath(lastAnswer.recordPath)
                val highUserAnswerItem = userAnswerCache.highUserAnswerItem!!
                val highAnswer = highUserAnswerItem.answer
                val id = readSentenceOneCache.getId()
                readSentenceOneCache.speechEntity = transformDataBack(highAnswer, id) ///最高的
                readSentenceOneCache.recordResult = transformDataBack(lastAnswer)        //最后的
            }
        }

        // One selection may exist beyond the answered sentences, such as a choice made before
        // recording. With 2 answers, 3 selection entries and 5 sentences, sentence 2 gets its
        // flags; nothing happens when the selection list is longer than sentenceList or not longer
        // than the answer list.
        if (sentenceOneOtherList.size > sentenceList!!.size) return
        if (sentenceOneOtherList.size <= cacheReadSentenceOneData.size) return
        val idx = sentenceOneOtherList.size - 1
        val readSentenceOneCache = sentenceList!![idx]
        readSentenceOneCache.setRight(sentenceOneOtherList[idx].right)
        readSentenceOneCache.setSelected(sentenceOneOtherList[idx].selected)
    }

    /**
     * 保存缓存（把作答时的数据保存到数据库）
     * 公共缓存数据
     */
    fun saveCache(cacheSentenceEntity: ReadSentenceOneCacheEntity?, cacheEntity: CacheEntity?) {
        // onEvent passes exactly one non-null argument; each branch writes the template state back
        // onto sentenceList and then saves the same record.
        if (cacheSentenceEntity != null) {
            val cacheEntity1 = cacheSentenceEntity.cacheEntity!!
            //用户的缓存数据重新构建一份，用来保存到数据库
            restoreSentenceCache(cacheSentenceEntity)
            if (this.cacheData == null) {
                this.cacheData = HwCacheUserCntDataEntity()
            }
            // Read back by initAnswerData: progressIndex becomes templateIndex, currentNum becomes
            // displayMode and answerTime becomes currentIndex.
            this.cacheData?.setCache_index(cacheEntity1.progressIndex) //当前进度
            this.cacheData?.setCache_num(cacheEntity1.currentNum)
            this.cacheData?.setCache_time(cacheEntity1.answerTime) //已耗时间
            this.cacheData?.setCache_cur_status(readMode) //当前作答模式
            this.cacheData?.setCache_list(sentenceList as MutableList<HwReadSentenceOneEntity>)
            var natureCp = System.currentTimeMillis()
            // systemTime is compared in seconds and the later clock wins: a local time of
            // 1,000,000 ms is 1000 s, so with systemTime 1500 the saved time becomes 1,500,000 ms.
            if (natureCp / 1000 < systemTime) natureCp = systemTime * 1000L //本地时间早于系统时间时使用系统时间
            mHwCacheDataManager!!.saveRecord(
                extraInfo,
                hwcid,
                hid,
                type,
                tkBiz,
                hwList!!.getEnd_time(),
                cacheSubPath,
                JsonUtils.toJson(this.cacheData),
                this.cacheData!!.javaClass.name,
                status,
                natureCp
            )
        }

        if (cacheEntity != null) {
            //用户的缓存数据重新构建一份，用来保存到数据库
            restoreAnswers(cacheEntity)
            if (this.cacheData == null) {
                this.cacheData = HwCacheUserCntDataEntity()
            }
            this.cacheData?.setCache_index(cacheEntity.progressIndex) //当前进度
            this.cacheData?.setCache_num(cacheEntity.currentNum)
            this.cacheData?.setCache_time(cacheEntity.answerTime) //已耗时间
            this.cacheData?.setCache_cur_status(readMode) //当前作答模式
            this.cacheData?.setCache_list(sentenceList as MutableList<HwReadSentenceOneEntity>)
            var natureCp = System.currentTimeMillis()
            if (natureCp / 1000 < systemTime) natureCp = systemTime * 1000L //本地时间早于系统时间时使用系统时间
            mHwCacheDataManager!!.saveRecord(
                extraInfo,
                hwcid,
                hid,
                type,
                tkBiz,
                hwList!!.getEnd_time(),
                cacheSubPath,
                JsonUtils.toJson(this.cacheData),
                this.cacheData!!.javaClass.name,
                status,
                natureCp
            )
        }

    }

    /**
     * 提交按钮
     */
    fun clickSubmit() {
        // Without a network connection nothing is uploaded and no dialog is shown.
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog()
            // Results built from userAnswer are uploaded first; UploadListener then passes the
            // uploaded list to postAnswers, which sends the request.
            val uploader = SubmitUploader<UserAnswer>()
            uploader.uploadResults(
                pageId,
                buildSubmitEntities(userAnswer), UploadListener()
            )
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    override fun onReqSuccess(result: String?, where: Int) {
        // Only request code 108 is handled; the dialog is closed after submitResult has started
        // the result page.
        if (where == 108) {
            //提交答案结果
            try {
                val hwSubmitResult =
                    JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
                submitResult(hwSubmitResult)
                dismissProgressDialog()
            } catch (e: Exception) {
                // Parse or result errors close the dialog and keep the user on this page to retry.
                dismissProgressDialog()
                ToastUtils.showToastAt("提交失败，请重试",true)
            }
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        // The dialog is closed for every failure; exam-specific error codes on the submit request
        // get an action dialog with request code 1001, and anything else goes to the generic error
        // handler.
        dismissProgressDialog()
        if (StudyDialogs.isExamErrorCode(errorCode) && where == 108) {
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

    /**
     * 上传完成后提交作答结果
     */
    inner class UploadListener : SubmitOnUploadListener<UserAnswer> {
        override fun <T> onUploadFinished(result: T) {
            // The uploader's result is cast back to the ResultEntity list that buildSubmitEntities
            // produced.
            postAnswers(userAnswer, result as ArrayList<ResultEntity>)
        }
    }


}
