/*
 * Runs a phonetic-study session: initAnswerData parses the content JSON into mCntEntity and, when
 * the work is not history, replaces it with a locally cached copy and restores the saved time,
 * step and position. initTemplateOwn turns that entity into a PhoneticStudyEntity for the template
 * built by WorkLauncher, then handles the template's SAVE, BACK and SUBMIT events. SAVE writes the
 * answers back into mCntEntity and persists it through cacheHw. SUBMIT uploads the recordings
 * through SubmitUploader, whose listener calls submit to post the answers. The response tagged 126
 * leads to jumpToResult, which averages the sentence scores and opens the result screen.
 */
package com.lanvifen.study.oral

import android.content.Intent

import com.lanvifen.business.entity.HwAnsRecordResultEntity
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.result.HwPhoneticAlphabetAct
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity.StudyPhoneticCntText
import com.lanvifen.study.entity.HwStudyPhoneticCntEntity.StudyPhoneticReadContent
import com.lanvifen.study.entity.HwSubmitResultBean
import com.lanvifen.study.entity.SpeechTempEntity
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CachePhoneticEntity
import com.lanvifen.draveto.model.ItemReadEntity
import com.lanvifen.draveto.model.PhoneticContentEntity
import com.lanvifen.draveto.model.PhoneticStudyEntity
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.UserAnswerItem
import com.lanvifen.draveto.model.WorkInfo

import app.speech.recorder.SubmitUploader
import app.util2.SpokenText
import app.util2.Logger2
import app.util2.ValueUtil
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.speech.download.NetworkProbe
import app.homework.parse.StudyDialogs
import app.common.study.util.StudyDataUtils
import app.callback2.RequestListener2
import app.event.Event
import app.event.EventListener
import work.launcher.WorkLauncher
import app.json.JsonUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements RequestListener2 so that the post made in submit reports back through onReqSuccess
 * and onReqFailure, which match on the same tag 126.
 */
class PhoneticStudyAct : OralAct(), RequestListener2 {

    /**
     * Holds both the lesson content and the learner's results. The template is built from it,
     * cacheHw writes answers into it and saves it, and its text part is what gets uploaded and
     * submitted.
     */
    var mCntEntity: HwStudyPhoneticCntEntity? = null

    //缓存时需要新增的字段
    var cacheTime: Int = 0
    /**
     * These are passed into PhoneticStudyEntity so the template resumes at the saved step and
     * position. Both stay 0 when no cache entry exists.
     */
    var cacheCurrentStep: Int = 0
    var cacheCurrentPosition: Int = 0

    /**
     * Must run before buildStudyEntity, which dereferences mCntEntity with !! and would throw if
     * it were null.
     */
    override fun initAnswerData() {
        pageId = "音标学习"
        mCntEntity = JsonUtils.fromJson(json, HwStudyPhoneticCntEntity::class.java)
        if (!isHistory) {
            // The cache key is type_hid_hwcid, with _archiveId added when present. For example,
            // type 3, hid "a", hwcid "b" and archiveId "z" give "3_a_b_z". cacheHw saves under
            // this key, and a successful or rejected submit deletes it.
            extraInfo = "${this.type}_${this.hid}_${this.hwcid}"
            if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
                extraInfo = extraInfo!! + "_" + hwList?.archiveId
            }

            // A non-empty cached JSON replaces the freshly parsed content entirely, so cached
            // recordings and results take priority over the server json. submitted is also set to
            // true.
            val tmp = mHwCacheDataManager!!.getJson2(extraInfo)
            if (null != tmp && "" != tmp) {
                submitted = true
                mCntEntity = JsonUtils.fromJson(tmp, HwStudyPhoneticCntEntity::class.java)
                cacheTime = mCntEntity!!.cacheTime
                cacheCurrentStep = mCntEntity!!.cacheCurrentStep
                cacheCurrentPosition = mCntEntity!!.cacheCurrentPosition
            }
        }
        // Reached when whichever parse ran last yielded null. The method does not return early, so
        // the code after finish() still runs.
        if (mCntEntity == null) {
            ToastUtils.showToastAt("数据错误，请重新获取数据~", true)
            mHwCacheDataManager!!.deleteAsync(hid)
            finish()
        }
    }

    override fun initTemplateOwn() {
        val entity = buildStudyEntity()
        template = WorkLauncher.createPhoneticStudy(this, entity, modeOptions)
        // The casts assume SAVE always carries a CachePhoneticEntity and SUBMIT a UserAnswer; any
        // other payload throws ClassCastException. Every event returns true, including event types
        // that are ignored.
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SAVE -> cacheHw(e.data as CachePhoneticEntity)
                    EventType.BACK -> finish()
                    EventType.SUBMIT -> {
                        val answer = e.data as UserAnswer
                        // Stored as a string because jumpToResult later reads it with
                        // duration!!.toInt(), so it must hold an integer.
                        this@PhoneticStudyAct.duration = "${answer.duration}"
                        clickSubmit()
                    }
                    else -> {}
                }
                return true
            }
        })
    }

    /**
     * Words and sentences are mapped in their list order. cacheHw relies on that order: it maps
     * index i of the template's answer list to words[i] first and then to sentence[i -
     * words.size]. Sentences get an empty word type and phonetic, cnt.duration is truncated by
     * toInt, and cacheTime is passed to WorkInfo as the time already spent.
     */
    fun buildStudyEntity(): PhoneticStudyEntity {
        val cnt = mCntEntity!!.text
        val words: ArrayList<ItemReadEntity> = ArrayList()
        if (null != cnt.words && cnt.words.isNotEmpty()) {
            for (word in cnt.words) {
                words.add(
                    ItemReadEntity(
                        word.start, word.duration, word.record_duration, word.word_type,
                        word.text, word.realtext, word.translation, word.phonetic,
                        word.id, word.audio, toAnswerCacheItem(word)
                    )
                )
            }
        }
        val sentences: ArrayList<ItemReadEntity> = ArrayList()
        if (null != cnt.sentence && cnt.sentence.isNotEmpty()) {
            for (sentence in cnt.sentence) {
                sentences.add(
                    ItemReadEntity(
                        sentence.start, sentence.duration, sentence.record_duration, "",
                        sentence.text, sentence.realtext, sentence.translation, "",
                        sentence.id, sentence.audio, toAnswerCacheItem(sentence)
                    )
                )
            }
        }
        val entity = PhoneticContentEntity(
            cnt.id, cnt.director, cnt.title, cnt.audio,
            cnt.guize, cnt.phonetic, cnt.duration.toInt(),
            cnt.recordPath, words, sentences
        )
        return PhoneticStudyEntity(
            WorkInfo("音标学习", true, 0, 0, cacheTime),
            cacheCurrentStep, cacheCurrentPosition, entity
        )
    }

    /**
     * Returns null when the item has no recordResult, which tells the template the item was never
     * answered. Otherwise it pairs the last attempt (recordResult with recordAudio) with the best
     * attempt kept in speechEntity. speechEntity must therefore be non-null whenever recordResult
     * is set, and cacheHw always writes the two together.
     */
    fun toAnswerCacheItem(word: StudyPhoneticReadContent): UserAnswerCacheItem? {
        if (null == word.recordResult) {
            return null
        }
        return UserAnswerCacheItem(
            transformData(word.recordResult, word.recordAudio),
            UserAnswerItem(
                transformData(word.speechEntity.recordResult, word.speechEntity.record_path),
                word.text, word.realtext, word.translation, word.id,
                word.audio, word.start, word.duration, word.record_duration
            )
        )
    }

    /**
     * Inverse of toAnswerCacheItem: it copies the template's cached answers back into mCntEntity
     * and then writes the whole entity to the local cache.
     */
    fun cacheHw(ansData: CachePhoneticEntity) {
        if (null != ansData.alphaResult) {
            mCntEntity!!.text.alphaResult = transformDataBack(ansData.alphaResult)
        }
        mCntEntity!!.cacheTime = ansData.answerTime
        mCntEntity!!.cacheCurrentPosition = ansData.progressIndex
        mCntEntity!!.cacheCurrentStep = ansData.currentStep
        val words = mCntEntity!!.text
        words.recordPath = ansData.recordPath
        // With 3 words and 2 sentences, i = 0..2 updates words, i = 3 updates sentence[0] and i =
        // 4 updates sentence[1]; indices from 5 upward are skipped. A null entry leaves that
        // item's earlier data unchanged.
        if (null != ansData.userAnswerList && ansData.userAnswerList.size > 0) {
            for (i in 0 until ansData.userAnswerList.size) {
                if (null == ansData.userAnswerList[i]) {
                    continue
                }
                val answerCacheItem = ansData.userAnswerList[i]
                if ((i < mCntEntity!!.text.words.size)) {
                    // lastAnswer and highUserAnswerItem.answer are dereferenced with !!, so every
                    // non-null entry must carry both.
                    mCntEntity!!.text.words[i].recordAudio = answerCacheItem.lastAnswer!!.recordPath
                    mCntEntity!!.text.words[i].recordResult = transformDataBack(answerCacheItem.lastAnswer!!)
                    mCntEntity!!.text.words[i].speechEntity = transformDataBack(answerCacheItem.highUserAnswerItem!!.answer!!, answerCacheItem.highUserAnswerItem!!.id)
                } else if ((i >= mCntEntity!!.text.words.size) && i < mCntEntity!!.text.words.size + mCntEntity!!.text.sentence.size) {
                    mCntEntity!!.text.sentence[i - mCntEntity!!.text.words.size].recordAudio = answerCacheItem.lastAnswer!!.recordPath
                    mCntEntity!!.text.sentence[i - mCntEntity!!.text.words.size].recordResult = transformDataBack(answerCacheItem.lastAnswer!!)
                    mCntEntity!!.text.sentence[i - mCntEntity!!.text.words.size].speechEntity = transformDataBack(answerCacheItem.highUserAnswerItem!!.answer!!, answerCacheItem.highUserAnswerItem!!.id)
                }
            }
        }
        // 本地时间早于系统时间时，以系统时间为准
        val currentTimeMillis = System.currentTimeMillis()
        // The comparison is made in seconds because systemTime is scaled by 1000 to give
        // milliseconds. For example, a device clock of 1000 s against a systemTime of 1200 stores
        // 1200000 ms.
        val timeMillis: Long =
            if (currentTimeMillis / 1000 < systemTime)
                systemTime * 1000
            else
                currentTimeMillis
        // The whole mCntEntity is serialized under extraInfo, the same key initAnswerData reads
        // back with getJson2. hwList must be non-null here.
        mHwCacheDataManager!!.saveRecord(
            extraInfo, hwcid, hid, type, tkBiz, hwList!!.end_time, cacheSubPath,
            JsonUtils.toJson(mCntEntity), mCntEntity!!.javaClass.name, status, timeMillis
        )
    }

    /**
     * Submission runs in two stages: SubmitUploader first receives the text, and its listener then
     * calls submit with the object it passes back. With no network only a toast is shown. Once
     * shown, the progress dialog is dismissed in onReqFailure for any tag, but in onReqSuccess
     * only for tag 126.
     */
    fun clickSubmit() {
        if (NetworkProbe.isNetworkAvailable(this)) {
            showCommitProgressDialog()
            val uploader = SubmitUploader<StudyPhoneticCntText>()
            uploader.uploadPhoneticText(pageId, mCntEntity!!.text, SubmitUploadListener())
        } else {
            ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
        }
    }

    /**
     * Only tag 126 is handled; responses with any other tag are ignored, including the dialog.
     */
    override fun onReqSuccess(result: String?, where: Int) {
        if (where == 126) {
            dismissProgressDialog()
            val resultBean = JsonUtils.parseJson(result, HwSubmitResultBean::class.java)
            jumpToResult(resultBean)
        }
    }

    /**
     * For exam error codes the local cache is deleted before the dialog is shown, so those answers
     * will not be restored. Other errors go to the generic handler, and the cache stays in place.
     */
    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        dismissProgressDialog()
        if (where == 126) {
            if (StudyDialogs.isExamErrorCode(errorCode)) {
                mHwCacheDataManager!!.delete(extraInfo)
                StudyDialogs.showDialog(this, errorCode, result, true, 1002)
            } else {
                NetworkProbe.handleErrorResponse(errorCode, result)
            }
        }
    }

    /**
     * Scores are averaged over sentences only; words do not contribute. The cache is deleted
     * first. Any exception in the block is caught below and only logged, so finish() is then not
     * reached.
     */
    fun jumpToResult(hwSubmitResult: HwSubmitResultBean) {
        try {
            mHwCacheDataManager!!.delete(extraInfo)
            var pronunciation = 0
            var fluency = 0
            var integrity = 0
            var tone = -1
            var stress = -1
            val records: MutableList<HwAnsRecordResultEntity> = ArrayList()
            val sentences = mCntEntity!!.text.sentence
            // With no sentences, pronunciation, fluency and integrity stay 0, and tone and stress
            // stay -1.
            if (sentences != null && sentences.size > 0) {
                val wordSize = sentences.size
                for (item in sentences) {
                    if (item.speechEntity != null) {
                        // A missing score counts as 0, and the sum is later divided by the number
                        // of all sentences. For example, 80, 60 and one unanswered sentence give
                        // 140 / 3 = 46.
                        pronunciation += ValueUtil.toInt(item.speechEntity.accuracy, 0)
                        fluency += ValueUtil.toInt(item.speechEntity.fluency, 0)
                        integrity += ValueUtil.toInt(item.speechEntity.integrity, 0)
                        val item_tone = ValueUtil.toInt(item.speechEntity.tone, -1)
                        Logger2.error(TAG, "111——item_tone=$item_tone")
                        // -1 means no value. tone leaves -1 only when the first real value
                        // arrives, so it reports -1 if no sentence has a tone. For example, tones
                        // 70 and 90 average to 160 / 2 = 80.
                        if (item_tone != -1) {
                            if (tone == -1) {
                                tone = 0
                            }
                            tone += item_tone
                            // workStatus counts the sentences that add a tone, and retryCount
                            // those that add a stress. Both are incremented from whatever value
                            // they already hold; neither is reset in this method.
                            workStatus++
                        }
                        val item_stress = ValueUtil.toInt(item.speechEntity.stress, -1)
                        Logger2.error(TAG, "111——item_stress=$item_stress")
                        if (item_stress != -1) {
                            if (stress == -1) {
                                stress = 0
                            }
                            stress += item_stress
                            retryCount++
                        }
                    }
                    // Every sentence gets a record, even an unanswered one. recordResult is filled
                    // only when speechEntity exists.
                    val result = HwAnsRecordResultEntity()
                    result.id = item.id
                    if (item.speechEntity != null) {
                        result.recordResult = item.speechEntity.recordResult
                    }
                    records.add(result)
                }
                pronunciation /= wordSize
                fluency /= wordSize
                integrity /= wordSize
                if (retryCount != 0) {
                    val average = stress.toFloat() / retryCount.toFloat()
                    // A negative average is clamped to 0, and a positive one is truncated toward
                    // zero.
                    stress = if (average < 0) 0 else average.toInt()
                }
                if (workStatus != 0) {
                    val average = tone.toFloat() / workStatus.toFloat()
                    tone = if (average < 0) 0 else average.toInt()
                }
            }
            // The submit score is appended to the key before the per-sentence records are stored
            // under it with replaceJson.
            cacheKeyPrefix += hwSubmitResult.score
            LanvifenJsonDataManager(mContext).replaceJson(cacheKeyPrefix, JsonUtils.toJson(records))
            hwSubmitResult.setPronunciation("" + pronunciation.toString())
            hwSubmitResult.setFluency("" + fluency.toString())
            hwSubmitResult.setIntegrity("" + integrity.toString())
            hwSubmitResult.tone = tone
            hwSubmitResult.stress = stress
            val intent = Intent(this, HwPhoneticAlphabetAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("content_id", hwSubmitResult.data.content_id)
            intent.putExtra("hw", hwDetail)
            intent.putExtra("hw_list", hwList)
            intent.putExtra("submit", hwSubmitResult)
            // Throws if duration is null or not an integer string; the catch below then only logs
            // the error.
            intent.putExtra("time", duration!!.toInt())
            intent.putExtra("json", json)
            intent.putExtra("HW_OR_XL", 102)
            intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)
            intent.putExtra("FLAG_FROM_SUBMIT", true)
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            Logger2.error(TAG, "jumpResult——>e=$e")
        }
    }

    /**
     * Builds the answer JSON with words, sentence and, when present, alphas. Score fields are
     * added only for items that have a speechEntity; sentences also carry stress and tone. A
     * JSONException stops filling answer, but the request is still posted with whatever was
     * already added.
     */
    fun submit(submit: StudyPhoneticCntText) {

        val answer = JSONObject()

        val words: MutableList<StudyPhoneticReadContent> = submit.words
        try {
            var wordsArray = JSONArray()
            for (i in 0 until words.size) {
                val wordItem = JSONObject()
                val word = words[i]
                wordItem.put("id", word.id)
                wordItem.put("text", word.text)
                wordItem.put("realText", word.realtext)
                wordItem.put("translation", word.translation)
                val tempLevel: SpeechTempEntity? = word.speechEntity
                if (tempLevel != null) {
                    wordItem.put("audio", tempLevel.audioUrl)
                    wordItem.put("offline_result_path", tempLevel.offlineResultPath)
                    wordItem.put("local_record_path", tempLevel.record_path)
                    wordItem.put("record_id", tempLevel.record_id)
                    wordItem.put("_from", tempLevel._from)
                    wordItem.put("score", tempLevel.score)
                    wordItem.put("integrity", tempLevel.integrity)
                    wordItem.put("fluency", tempLevel.fluency)
                    wordItem.put("accuracy", tempLevel.accuracy)
                }
                wordsArray.put(wordItem)
            }
            answer.put("words", wordsArray)

            val sentences: MutableList<StudyPhoneticReadContent> = submit.sentence
            wordsArray = JSONArray()
            for (i in 0 until sentences.size) {
                val wordItem = JSONObject()
                val word = sentences[i]
                wordItem.put("id", word.id)
                wordItem.put("text", word.text)
                wordItem.put("realText", word.realtext)
                wordItem.put("translation", word.translation)
                val tempLevel: SpeechTempEntity? = word.speechEntity
                if (tempLevel != null) {
                    wordItem.put("audio", tempLevel.audioUrl)
                    wordItem.put("offline_result_path", tempLevel.offlineResultPath)
                    wordItem.put("local_record_path", tempLevel.record_path)
                    wordItem.put("stress", tempLevel.stress)
                    wordItem.put("tone", tempLevel.tone)
                    wordItem.put("integrity", tempLevel.integrity)
                    wordItem.put("fluency", tempLevel.fluency)
                    wordItem.put("accuracy", tempLevel.accuracy)
                    wordItem.put("record_id", tempLevel.record_id)
                    wordItem.put("_from", tempLevel._from)
                    wordItem.put("score", tempLevel.score)
                }
                wordsArray.put(wordItem)
            }
            answer.put("sentence", wordsArray)
            // The alphas entry is added only when an alphabet recording exists. Slashes are
            // stripped from the phonetic before the SpokenText lookup, so "/æ/" is looked up as
            // "æ".
            if (null != submit.alphaResult) {
                wordsArray = JSONArray()
                val wordItem = JSONObject()
                wordItem.put("id", submit.id)
                wordItem.put("phonetic", submit.phonetic)
                val phonetic = submit.phonetic.replace("/", "")
                if (null != phonetic) wordItem.put("alpha", SpokenText.lookup(phonetic))
                wordItem.put("video", mCntEntity!!.text.audio)
                wordItem.put("duration", mCntEntity!!.text.duration)
                wordItem.put("record_audio", submit.alphaResult!!.audioUrl)
                wordItem.put("record_id", submit.alphaResult!!.id)
                wordItem.put("_from", submit.alphaResult!!._from)
                wordItem.put("score", submit.alphaResult!!.score)
                wordsArray.put(wordItem)
                answer.put("alphas", wordsArray)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // ext records how many words and sentences were submitted.
        val extJsonObj = JSONObject()
        extJsonObj.put("wordNum", submit.words.size)
        extJsonObj.put("sentenceNum", submit.sentence.size)

        // hwDetail and hwList are dereferenced with !!, so both must be set. Tag 126 routes the
        // response to onReqSuccess or onReqFailure above.
        val params: MutableMap<String, String> = HashMap()
        params["self_id"] = hwDetail!!.hid
        params["unit_id"] = mCntEntity!!.unit_id
        params["type"] = type.toString()
        params["record_id"] = hwDetail!!.record_id
        params["duration"] = duration.toString()
        params["ext"] = extJsonObj.toString()
        params["answer"] = answer.toString()
        params["is_exercise"] = StudyDataUtils.getIsExercise(isHistory)
        params["archiveId"] = hwList!!.archiveId

        reqPostParams("https://mapi.example/student/train/itemsubmit", params, 126, this, true)
    }

    /**
     * Declared inner so it can call the activity's submit. The cast assumes the uploader passes
     * back the StudyPhoneticCntText it was given.
     */
    inner class SubmitUploadListener :
        SubmitOnUploadListener<StudyPhoneticCntText> {
        override fun <T> onUploadFinished(extra: T) {
            submit(extra as StudyPhoneticCntText)
        }
    }

    override fun getLayoutId(): Int = R.layout.study_act_oral_container
}
