/*
 * Runs a find-the-target-sentence oral homework screen: it parses the homework JSON into an
 * HwFindListBean, may merge a locally cached draft into it, and turns the result into the
 * FindSentenceEntity that the WorkLauncher template draws. The template reports back through
 * events. SAVE writes the mutated rawData bean back through mHwCacheDataManager, and SUBMIT stores
 * the UserAnswer and starts submission. Submission flattens the answers into ResultEntity groups
 * and averages three sub-scores, uploads them through SubmitUploader, then posts them with request
 * code 103. Success opens the result screen with those averages. initAnswerData must run before
 * initTemplateOwn, because the template reads sentenceEntity and the later steps read rawData.
 */
package com.lanvifen.study.oral

import android.content.Intent
import app.callback2.RequestListener2
import app.event.Event
import app.event.EventListener
import app.homework.parse.HomeworkJsonParser
import app.homework.parse.StudyDialogs
import app.json.JsonUtils
import app.speech.download.NetworkProbe
import app.speech.recorder.SubmitUploader
import app.util2.StringUtils2
import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HWSubmitResultActivity
import com.lanvifen.study.entity.HwFindListBean
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.ResultEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.FindReadCacheEntity
import com.lanvifen.draveto.model.FindSentenceEntity
import com.lanvifen.draveto.model.FindSentenceItem
import com.lanvifen.draveto.model.FindSentenceUnit
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo
import com.lanvifen.draveto.model.observe.WorkDataFindSencenceChoice
import com.lanvifen.draveto.template.WorkModeName
import work.launcher.WorkLauncher

/**
 * Implements RequestListener2 so that the post made in postAnswers reports back to onReqSuccess
 * and onReqFailure in this class.
 */
class FindTargetAct : OralAct(), RequestListener2 {
    /**
     * Built once in initAnswerData and handed to the template; reading it before then throws,
     * since it is lateinit.
     */
    private lateinit var sentenceEntity: FindSentenceEntity
    /**
     * The freshly parsed bean; saveCacheData and restoreAnswers mutate it in place, then serialize
     * it as the draft cache.
     */
    private lateinit var rawData: HwFindListBean

    /**
     * Running sums and then averages filled by buildResultEntities, and read later by
     * showSubmitResult.
     */
    private var pronunciation = 0
    private var fluency = 0
    private var integrity = 0
    /**
     * Counts every available_text item across all groups, answered or not, so the averages divide
     * by the total item count.
     */
    var contentSize = 0

    override fun getLayoutId(): Int = R.layout.study_act_oral_container

    /**
     * The cache key takes the form type_hid_hwcid and must be set before loadCachedHwData, which
     * may extend it and then reads with it; in history mode the cached draft is loaded but
     * ignored.
     */
    override fun initAnswerData() {
        pageId = "找读目标语"
        extraInfo = "$type${'_'}${hid}${'_'}${hwcid}"
        val cachedData = loadCachedHwData()

        rawData = HomeworkJsonParser.parseFindList(json)
        sentenceEntity = if (isHistory) {
            buildSentenceEntity(rawData, null)
        } else {
            buildSentenceEntity(rawData, cachedData)
        }
    }

    override fun initTemplateOwn() {
        // Depends on sentenceEntity having been built by initAnswerData.
        template = WorkLauncher.createFindSentence(this, sentenceEntity, modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(event: Event): Boolean {
                when (event.type) {
                    EventType.SAVE -> {
                        // A plain CacheEntity is saved with a correct count of 0 and no options,
                        // which sends saveCacheData down its branch that marks the last group as
                        // finished.
                        if (event.data is CacheEntity) saveCacheData(event.data as CacheEntity, 0, null)
                        if (event.data is FindReadCacheEntity) {
                            val cache = event.data as FindReadCacheEntity
                            saveCacheData(cache.cacheEntity, cache.findCorrectNum, cache.optionsList)
                        }
                    }
                    EventType.SUBMIT -> {
                        // Kept in the inherited field because UploadFinishedListener reads it
                        // again once the upload completes.
                        userAnswer = event.data as UserAnswer
                        clickSubmit()
                    }
                    EventType.BACK -> finish()
                    EventType.WORKMODE -> saveWorkMode(event.data as WorkModeName)
                    EventType.SMODEGUIDE -> saveModeGuide(event.data as Boolean)
                    else -> {
                    }
                }
                // Reports the event as handled for every type, including the ignored ones.
                return true
            }
        })
    }

    private fun loadCachedHwData(): HwFindListBean? {
        // When an archiveId exists, the key gains an underscore and that id, so drafts of
        // different archives do not share one cache entry.
        if (StringUtils2.isNotNull(hwList?.archiveId)) extraInfo = extraInfo!! + "_" + hwList?.archiveId
        val manager = mHwCacheDataManager
        val cacheJson = manager?.getJson2(extraInfo)
        if (cacheJson != null) {
            // Returns null when nothing is cached or when the cached JSON does not yield a bean.
            val bean = JsonUtils.fromJsonSafe(cacheJson, HwFindListBean::class.java)
            if (bean != null) return bean
        }
        return null
    }

    /**
     * With a cached bean, the entity takes its cache_time, its restored answer list, its
     * cache_index and that group's is_do_right_num; without one, it starts at index 0 with an
     * empty cache list. origin is read only in the second case. In each word, is_true equal to "1"
     * marks a correct option, and isIs_do and isRight carry any earlier selection.
     */
    private fun buildSentenceEntity(origin: HwFindListBean, data: HwFindListBean?): FindSentenceEntity {
        val sentenceEntity: FindSentenceEntity
        if (data != null) {
            val id = data.id
            val stem = data.stem
            val workInfo = WorkInfo("找读目标语", true, 0, 0, data.cache_time)
            val content = ArrayList<FindSentenceUnit>()
            for (item in data.list) {
                val sent = item.text
                val list = ArrayList<FindSentenceItem>()
                for (word in sent) {
                    val subId = word.id
                    val text = word.text
                    val realText = word.real_text
                    val start = word.start
                    val duration = word.duration
                    val recordDuration = word.record_duration
                    val workDataFindSencenceChoice = WorkDataFindSencenceChoice(word.text,
                        word.is_true.equals("1"), word.isIs_do, word.isRight)

                    list.add(
                        FindSentenceItem(
                            subId, text, realText, start,
                            duration, recordDuration, workDataFindSencenceChoice
                        )
                    )
                }
                val audio = item.audio
                // The limit passed on is the number of available_text items in this group.
                val maxRecordTime = item.avilable_text.size
                content.add(FindSentenceUnit(list, audio, maxRecordTime))
            }
            val cacheList = buildCacheItems(data)
            val cacheIndex = data.cache_index
            // cache_index must lie within data.list; saveCacheData is what writes that value.
            val isExercise = data.list[data.cache_index].is_do_right_num
            sentenceEntity = FindSentenceEntity(
                id, stem, workInfo, content, cacheList,
                cacheIndex, isExercise
            )
        } else {
            val id = origin.id
            val stem = origin.stem
            val workInfo = WorkInfo("找读目标语", true, 0, 0, 0)
            val content = ArrayList<FindSentenceUnit>()
            for (item in origin.list) {
                val sent = item.text
                val list = ArrayList<FindSentenceItem>()
                for (word in sent) {
                    val subId = word.id
                    val text = word.text
                    val realText = word.real_text
                    val start = word.start
                    val duration = word.duration
                    val recordDuration = word.record_duration
                    val workDataFindSencenceChoice = WorkDataFindSencenceChoice(word.text,
                        word.is_true.equals("1"), word.isIs_do, word.isRight)

                    list.add(
                        FindSentenceItem(
                            subId, text, realText, start,
                            duration, recordDuration, workDataFindSencenceChoice
                        )
                    )
                }
                val audio = item.audio
                content.add(FindSentenceUnit(list, audio, item.avilable_text.size))
            }
            val cacheList = emptyList<UserAnswerCacheItem>()
            sentenceEntity = FindSentenceEntity(
                id, stem, workInfo, content, cacheList, 0,
                0
            )
        }
        return sentenceEntity
    }

    /**
     * Only items with a recordResult and a non-empty score are restored, whether right or wrong.
     * The local record and path become the first entity, and the stored speechEntity becomes the
     * answer item, mirroring how restoreAnswers stores the last and the highest-scoring attempt.
     */
    private fun buildCacheItems(data: HwFindListBean): List<UserAnswerCacheItem> {
        val list = ArrayList<UserAnswerCacheItem>()
        val processDataSubList = data.list
        for (item in processDataSubList) {
            val processData = item.avilable_text
            for (processItem in processData) {
                val record = processItem.recordResult
                val score = processItem.score
                if (record != null && score != null && score.isNotEmpty()) {
                    val lastRecordPath = processItem.recordPath
                    val speechEntity = transformData(record, lastRecordPath)
                    val recordResultList = processItem.speechEntity.recordResult
                    val recordPath = processItem.speechEntity.record_path
                    val onlineSpeechEntity = transformData(recordResultList, recordPath)
                    //不判断对错，如果有score就加入
                    val answerItem = UserAnswerItem(
                        onlineSpeechEntity, processItem.text,
                        processItem.real_text, "", processItem.id,
                        processItem.audio, processItem.start, processItem.duration,
                        processItem.record_duration
                    )
                    list.add(UserAnswerCacheItem(speechEntity, answerItem))
                }
            }
        }
        return list
    }

    /**
     * index walks result.content in step with the flattened items, so answers are matched by
     * order, not by id. For example, with groups of 2 and 3 items and 4 answers, contentSize is 5,
     * the fifth item has no score fields, and each sum of four scores is divided by 5 with integer
     * truncation.
     */
    private fun buildResultEntities(result: UserAnswer): ArrayList<ResultEntity> {
        val results = ArrayList<ResultEntity>()
        pronunciation = 0
        fluency = 0
        integrity = 0
        contentSize = 0
        val processDataSubList = rawData.list
        var index = 0
        for (processItem in processDataSubList) {
            val avilable_text = processItem.avilable_text
            val resultItem = ResultEntity()
            val list = ArrayList<HwFinishSubmitEntity>()
            resultItem.id = processItem.id
            for (i in avilable_text.indices) {
                contentSize++
                val item = avilable_text[i]
                val hwFinishSubmitEntity = HwFinishSubmitEntity()
                hwFinishSubmitEntity.id = item.id
                hwFinishSubmitEntity.text = item.text
                hwFinishSubmitEntity.realText = item.real_text
                hwFinishSubmitEntity.duration = item.duration
                hwFinishSubmitEntity.record_duration = item.record_duration
                hwFinishSubmitEntity.start = item.start
                hwFinishSubmitEntity.isRight = item.isRight
                if (result.content.size > index) {
                    val answerItem = result.content[index]
                    val answer = answerItem.answer
                    hwFinishSubmitEntity.record_id = answer.id
                    hwFinishSubmitEntity.audio = answer.audioUrl
                    hwFinishSubmitEntity.offline_result_path = answer.offlineResultUrl
                    hwFinishSubmitEntity.score = answer.score.toString()
                    hwFinishSubmitEntity.accuracy = answer.scorePronunciation.toString()
                    hwFinishSubmitEntity.integrity = answer.scoreIntegrity.toString()
                    hwFinishSubmitEntity.fluency = answer.scoreFluency.toString()
                    hwFinishSubmitEntity._from = answer.form
                    hwFinishSubmitEntity.online_speech = !answer.offline
                    hwFinishSubmitEntity.local_record_path = answer.recordPath
                    hwFinishSubmitEntity.offline_result_path = answer.offlineResultUrl
                    pronunciation += answer.scorePronunciation
                    fluency += answer.scoreFluency
                    integrity += answer.scoreIntegrity
                    index++
                }
                list.add(hwFinishSubmitEntity)
            }
            resultItem.ans = list
            results.add(resultItem)
        }
        // Turns the sums into averages over every item, answered or not.
        pronunciation /= contentSize
        fluency /= contentSize
        integrity /= contentSize
        return results
    }

    /**
     * duration is kept because showSubmitResult later passes it to the result screen as an int,
     * and is_exercise reflects the history flag.
     */
    private fun postAnswers(result: UserAnswer, subs: ArrayList<ResultEntity>) {
        duration = result.duration.toString()
        val params = HashMap<String, String?>()
        params["hid"] = hid
        params["hwcid"] = hwcid
        params["method"] = method
        params["pause"] = pause
        params["duration"] = result.duration.toString()

        params["answer"] = JsonUtils.toJson(subs)
        params["is_exercise"] = HomeworkJsonParser.boolToFlag(isHistory)
        params["archiveId"] = hwList?.archiveId
        // Request code 103 is the value onReqFailure checks before showing exam error dialogs.
        reqPostParamsHwDoItem(
            "https://mapi.example/student/Hw/hwdoitem", params, 103,
            this, true, hwDetail!!.tk_biz
        )
    }

    /**
     * Ignores its type parameter and casts the data back to the ResultEntity list type that
     * clickSubmit handed to uploadResults.
     */
    private inner class UploadFinishedListener : SubmitOnUploadListener<UserAnswer> {
        override fun <T> onUploadFinished(data: T) {
            val answer = userAnswer
            postAnswers(answer, data as ArrayList<ResultEntity>)
        }
    }

    /**
     * Without a network, nothing happens: no dialog is shown and nothing is uploaded.
     */
    fun clickSubmit() {
        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
            showCommitProgressDialog()
            SubmitUploader<UserAnswer>().uploadResults(pageId, buildResultEntities(userAnswer), UploadFinishedListener())
        }
    }

    /**
     * Skipped in history mode. Options mark the progress position and the per-word choices;
     * without options, every group is treated as done up to the last one. The old record is
     * deleted before the new one is saved.
     */
    private fun saveCacheData(
        cache: CacheEntity?,
        correctNum: Int,
        optionsList: ArrayList<ArrayList<WorkDataFindSencenceChoice>>?
    ) {
        if (isHistory) return
        if(cache == null)  return
        val origin = rawData
        if (optionsList != null) {
            origin.cache_index = cache.progressIndex
            origin.list[cache.progressIndex].is_do_right_num = correctNum
            origin.list[cache.progressIndex].recordIndex = cache.detailIndex
        }
        origin.cache_num = 0
        origin.cache_time = cache.answerTime
        mHwCacheDataManager!!.delete(extraInfo)
        var correctTime = System.currentTimeMillis()
        // systemTime is in seconds, so the saved time is never earlier than it; for example,
        // systemTime 1000 with a clock of 999500 ms gives 1000000 ms.
        if (correctTime / 1000 < systemTime) correctTime = systemTime * 1000L

        if (optionsList != null && optionsList.size > 0) {
            // Option i of entry position maps to word text[i] of the group at the same position in
            // origin.list.
            for ((position, options) in optionsList.withIndex()) {
                for (i in options.indices) {
                    //初始化数据加入缓存
                    origin.list[position].text[i].isIs_do = options[i].isSelected
                    origin.list[position].text[i].isRight = options[i].isCorrect
                }
            }
        } else { //没选项的  把cache_index直接设置为最大值  例如 一共5个小题  最大的index就是4了
            origin.cache_index = origin.list.size - 1
            origin.list[origin.cache_index].is_do_right_num = origin.list[origin.cache_index].avilable_text.size
            origin.list[origin.cache_index].recordIndex = origin.list[origin.cache_index].avilable_text.size - 1
        }
        // Runs before serialization so that the saved JSON carries the scores and recordings.
        restoreAnswers(cache, origin)
        mHwCacheDataManager!!.saveRecord(
            extraInfo,
            hwcid,
            hid,
            type,
            hwDetail!!.tk_biz,
            hwList!!.end_time,
            cacheSubPath,
            JsonUtils.toJson(origin),
            origin.javaClass.name,
            hwList!!.status,
            correctTime
        )
    }

    /**
     * Hands out cached answers in order over the flattened available_text items of every group and
     * stops as soon as the answers run out. Each cached item needs a lastAnswer and a
     * highUserAnswerItem, otherwise the !! throws.
     */
    private fun restoreAnswers(cache: CacheEntity, listOrigin: HwFindListBean) {
        val list = cache.userAnswerList
        if (list == null || list.size <= 0) return
        val userAnswerSize = list.size
        cache.progressIndex
        var temp = 0
        val processData = listOrigin.list
        var modulePosition = 0
        val length = processData.size
        while (modulePosition < length) {
            val module = processData[modulePosition]
            val processDataItem = module.avilable_text
            for (itemPosition in processDataItem.indices) {
                val i = processDataItem[itemPosition]
                if (temp > userAnswerSize - 1) {
                    return
                } else {
                    val itemCache = list[temp]
                    i.score = itemCache.lastAnswer!!.score.toString()
                    i.recordPath = itemCache.lastAnswer!!.recordPath
                    val highestScoreAnswerItem = itemCache.highUserAnswerItem!!
                    i.speechEntity =
                        transformDataBack(highestScoreAnswerItem.answer, module.id)
                    i.recordResult = transformDataBack(itemCache.lastAnswer!!)
                    temp++
                }
            }
            modulePosition++
        }
    }

    /**
     * The draft cache is deleted once submission succeeds, and the three averages computed locally
     * replace the bean's own sub-scores.
     */
    private fun showSubmitResult(bean: HwSubmitResultBean) {
        mHwCacheDataManager!!.delete(extraInfo)
        bean.setFluency(fluency.toString() + "")
        bean.setIntegrity(integrity.toString() + "")
        bean.setPronunciation(pronunciation.toString() + "")
        val intent = Intent(this, HWSubmitResultActivity::class.java)
        intent.putExtra("submit", bean)
        intent.putExtra("type", type)
        intent.putExtra("hw", hwDetail)
        intent.putExtra("hw_list", hwList)
        // duration was set in postAnswers; here it must parse as an integer.
        intent.putExtra("time", duration!!.toInt())
        intent.putExtra("json", json)
        intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
        intent.putExtra("FLAG_FROM_SUBMIT", true)
        startActivity(intent)
        // Closes this screen so that going back does not return to the submitted homework.
        finish()
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        // Exam-specific error codes on the submit request get an action dialog with code 1001; all
        // other failures go to generic error handling.
        if (StudyDialogs.isExamErrorCode(errorCode) && where == 103) {
            StudyDialogs.showDialogWithAction(
                this,
                hid, errorCode, result, true,
                1001
            )
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }

    override fun onReqSuccess(result: String?, where: Int) {
        if (result != null) {
            // On success, the response is parsed as a submit result and the result screen is
            // shown; showSubmitResult also finishes this activity.
            val bean = JsonUtils.fromJson(result, HwSubmitResultBean::class.java)
            showSubmitResult(bean)
            dismissProgressDialog()
        }
    }
}
