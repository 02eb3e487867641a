/*
 * Hosts a picture-book reading task: it builds a display model from a locally cached draft or from
 * the book JSON in the intent, hands that model to the template made by WorkLauncher, and acts on
 * the events the template sends back. initAnswerData converts the parsed BookReadInfoEntity, whose
 * numbers are strings, into BookReadingInfoEntity, whose numbers are ints. A SAVE event runs
 * cache, which converts the model back and stores it. A SUBMIT event uploads the answer, and the
 * upload callback then posts the form with where code 100. The reply to that post clears the
 * drafts and opens the result screen. initAnswerData must run before initTemplateOwn, because the
 * lateinit data it fills is read there. extraInfo is the shared key for drafts and guide flags.
 */
package com.lanvifen.study.core.bookreadingnew

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import app.speech.download.NetworkProbe
import app.common.base.util.BaseUtils
import app.base.common.json.CommonJsonBuilder
import app.callback2.RequestListener2
import app.homework.parse.ExamH5Parser
import app.homework.parse.StudyDialogs
import app.homework.parse.StudyGuidePrefs
import app.speech.recorder.SubmitUploader
import app.util2.StringUtils2
import app.util2.ToastUtils
import work.launcher.WorkLauncher
import app.event.Event
import app.event.EventListener
import com.lanvifen.data.utils.SubmitOnUploadListener
import com.lanvifen.study.StudyApplication
import com.lanvifen.study.core.R
import com.lanvifen.study.entity.Asks
import com.lanvifen.study.entity.BookReadInfoEntity
import com.lanvifen.study.entity.BookReadResultEntity
import com.lanvifen.study.entity.BookReadUserAnswer
import com.lanvifen.study.entity.HwDetailListEntity
import com.lanvifen.study.entity.Item
import com.lanvifen.study.entity.Paragraphs
import com.lanvifen.study.entity.Sentences
import com.lanvifen.study.entity.Words
import com.lanvifen.study.oral.OralAct
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.BookReadingAskEntity
import com.lanvifen.draveto.model.BookReadingAskItem
import com.lanvifen.draveto.model.BookReadingInfoEntity
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.lanvifen.draveto.model.BookReadingSentenceEntity
import com.lanvifen.draveto.model.BookReadingUserAnswer
import com.lanvifen.draveto.model.BookReadingWordEntity
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.widget.dialog.ReadFloatGuideDialog
import com.lanvifen.draveto.widget.dialog.WordFloatGuideDialog

/**
 * Implements RequestListener2 so that replies to postHwItem come back to onReqSuccess or
 * onReqFailure, tagged with the where code passed at request time.
 */
class BookReadingAct : OralAct(), RequestListener2 {
    /**
     * The model given to the template; it is built once in initAnswerData from bookReadingEntity.
     */
    lateinit var data: BookReadingInfoEntity
    private lateinit var bookReadingEntity: BookReadInfoEntity
    /**
     * Progress of each stage; a fresh map starts with WORD as UNSTUDY and READ and RECORD as LOCK,
     * while a restored draft brings back its own saved map.
     */
    private lateinit var workData: HashMap<BookWorkType, BookWorkInfo>
    private lateinit var userAnswer: BookReadingUserAnswer
    private var hwEntity: HwDetailListEntity? = null
    private var isPractice = false
    private var isDoAgain: Boolean = false//重做
    /**
     * Holds the raw JSON the book was read from: the cached draft when resuming, otherwise the
     * intent's "json" extra.
     */
    var cntJson: String? = ""

    override fun initAnswerData() {
        pageId = "绘本阅读"
        // Builds the draft and guide key by concatenation, e.g. type 3, hid "h", hwcid "c", uid
        // "u" gives "3_h_cu", and with archiveId "a" it becomes "3_h_cu_a".
        extraInfo = type.toString() + "_" + hid + "_" + hwcid + uid
        if (StringUtils2.isNotEmpty(hwList?.archiveId)) {
            extraInfo = extraInfo + "_" + hwList?.archiveId
        }
        cacheKeyPrefix = "bookReading$extraInfo"

        // Outside history mode, a non-empty cached JSON under extraInfo means an earlier session
        // saved progress, so that copy is restored together with its workData and flagged as
        // isSubmitted.
        if (!isHistory) {
            val json: String = mHwCacheDataManager!!.getJson2(extraInfo)
            if (StringUtils2.isNotEmpty(json)) {
                isSubmitted = true
                cntJson = json
                bookReadingEntity = CommonJsonBuilder.toObject(json, BookReadInfoEntity::class.java)
                workData = bookReadingEntity.workData
            } else {
                // A fresh start reads the book from the "text" field inside the intent's JSON.
                cntJson = intent.getStringExtra("json")
                bookReadingEntity = CommonJsonBuilder.toObject(ExamH5Parser.optJsonString(cntJson, "text"), BookReadInfoEntity::class.java)
                workData = HashMap()
                workData[BookWorkType.WORD] = BookWorkInfo(0, 0, BookWorkStatus.UNSTUDY)
                workData[BookWorkType.READ] = BookWorkInfo(0, 0, BookWorkStatus.LOCK)
                workData[BookWorkType.RECORD] = BookWorkInfo(0, 0, BookWorkStatus.LOCK)
            }
        } else {
            // History mode always starts from the intent JSON with fresh stage states and never
            // reads the cache.
            cntJson = intent.getStringExtra("json")
            bookReadingEntity = CommonJsonBuilder.toObject(ExamH5Parser.optJsonString(cntJson, "text"), BookReadInfoEntity::class.java)
            workData = HashMap()
            workData[BookWorkType.WORD] = BookWorkInfo(0, 0, BookWorkStatus.UNSTUDY)
            workData[BookWorkType.READ] = BookWorkInfo(0, 0, BookWorkStatus.LOCK)
            workData[BookWorkType.RECORD] = BookWorkInfo(0, 0, BookWorkStatus.LOCK)
        }
        isPractice = intent.getBooleanExtra("isPractice", false)
        isDoAgain = intent.getBooleanExtra("isDoAgain", false)
        hwEntity = intent.getSerializableExtra("hw") as HwDetailListEntity

        //练一练/头次进入练习前
        if (bookReadingEntity.asks.isNotEmpty() && !isSubmitted) {
            // The PRACTICE stage is added only when the book has questions and nothing was
            // restored, because a restored workData already carries its saved stages.
            workData[BookWorkType.PRACTICE] = BookWorkInfo(0, 0, BookWorkStatus.LOCK)
        }

        // The loops below turn string numbers into ints by stripping spaces and mapping empty to
        // 0, e.g. " 1 2" becomes 12; any other non-numeric text makes toInt throw
        // NumberFormatException.
        val words: ArrayList<BookReadingWordEntity> = ArrayList()
        val paragraphs: ArrayList<BookReadingParagraphEntity> = ArrayList()
        val asks: ArrayList<BookReadingAskEntity> = ArrayList()
        bookReadingEntity.words.forEach {
            words.add(
                BookReadingWordEntity(
                    it.id,
                    it.text,
                    it.word_type,
                    it.duration.replace(" ", "").let { if (it.isEmpty()) 0 else it.toInt() },
                    it.translation,
                    it.phonogram,
                    it.img,
                    it.word_audio
                )
            )
        }
        bookReadingEntity.paragraphs.forEach {
            val ent: ArrayList<BookReadingSentenceEntity> = ArrayList()
            it.sentences.forEach { ent.add(BookReadingSentenceEntity(
                it.start.replace(" ", "").let { if (it.isEmpty()) 0 else it.toInt() },
                it.duration.replace(" ", "").let { if (it.isEmpty()) 0 else it.toInt() },
                it.text,
                it.real_txt
            )) }
            // record_duration is parsed as a float and truncated, so "3.7" becomes 3, and a null
            // record_audio becomes an empty string.
            paragraphs.add(BookReadingParagraphEntity(it.id, it.article_id, it.img, it.img_ratio, it.audio,
                it.record_duration.toFloat().toLong(), it.start, it.duration, ent, it.recordResult, it.record_audio?:"", it.score, ""))
        }

        bookReadingEntity.asks.forEach {
            val item: ArrayList<BookReadingAskItem> = ArrayList()
            it.item.forEach {

                item.add(
                    BookReadingAskItem(
                        it.key, it.img, it.text
                    )
                )
            }
            // A null userAnswer on a question becomes an empty string, so the model never holds
            // null here.
            asks.add(
                BookReadingAskEntity(
                    it.id,
                    it.ask,
                    it.askType,
                    it.answer,
                    it.userAnswer ?: "",
                    it.orders,
                    item,
                    ""
                )
            )
        }
        // With no saved answer, a blank one is made from the book picture, two empty lists, an
        // empty map and a duration of 0.
        val info = if (bookReadingEntity.userAnswer == null) {
            BookReadingUserAnswer(bookReadingEntity.pic, ArrayList(), ArrayList(), HashMap(), 0)
        } else {
            bookReadingEntity.userAnswer
        }

        // The three preference flags default to true, meaning the guide has not been shown yet;
        // the start and word-guide keys include extraInfo, so they reset for each homework, but
        // the read-guide key uses only uid, so it is shown once per user.
        data = BookReadingInfoEntity(
            bookReadingEntity.id,
            bookReadingEntity.title,
            bookReadingEntity.pic,
            bookReadingEntity.audio,
            bookReadingEntity.pages.replace(" ", "").let { if (it.isEmpty()) 0 else it.toInt() },
            bookReadingEntity.wordsNum.replace(" ", "").let { if (it.isEmpty()) 0 else it.toInt() },
            bookReadingEntity.topic,
            words,
            paragraphs,
            asks,
            workData,
            info,
            StudyGuidePrefs.getInstance().getBoolean("${extraInfo}BookReadingStart", true),
            StudyGuidePrefs.getInstance().getBoolean("${extraInfo}BookReadingStudyWordView", true),
            StudyGuidePrefs.getInstance().getBoolean("BookReadingStudyReadView$uid", true),
            isPractice,isDoAgain, BaseUtils.isEnabled(this)
        )
    }

    /**
     * Resets the configuration to defaults and applies it on every call, so the system font scale
     * (set to 1 by setToDefaults) does not change text size on this screen.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()

//        把系统字体大小改为默认大小
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)//设置默认系统字体为1
        return resources
    }

    override fun getLayoutId(): Int {
        return R.layout.study_act_oral_container
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the window to fullscreen after super.onCreate has run.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initTemplateOwn() {
        // Practice mode turns on modeOptions before createBookReading, so the template receives
        // the options already changed.
        if (isPractice) {
            modeOptions.enabled = true
        }
        template = WorkLauncher.createBookReading(this, data, modeOptions)
        template.setEventListener(object : EventListener {
            override fun onEvent(e: Event): Boolean {
                when (e.type) {
                    EventType.SUBMIT -> {
                        // The duration is kept in studyDuration for the later submit form; the
                        // upload starts only when the network is up, otherwise a toast is shown
                        // and nothing is sent.
                        userAnswer = e.data as BookReadingUserAnswer
                        studyDuration = userAnswer.duration
                        if (NetworkProbe.isNetworkAvailable(applicationContext)) {
                            showProgressDialog()
                            SubmitUploader<BookReadingUserAnswer>().uploadReadingAnswers(cacheSubPath,
                                    userAnswer, SubmitUploadListener()
                            )
                        }
                        else ToastUtils.showBottomToast("网络异常，请检查网络设置后重试")
                    }
                    EventType.SAVE -> {
                        // Drafts are written only in a normal session, never in history or
                        // practice mode.
                        if (!isHistory && !isPractice) cache(e.data as BookReadingInfoEntity)
                        Log.e("bookreading", "data = " + e.data.toString())
                    }
                    EventType.BACK -> {
                        finish()
                        Log.e("bookreading", "data = " + e.data.toString())
                    }
                    EventType.SAVESP -> {
                        // The template reports guide points by name; each guide is shown only
                        // while its flag is still true, and the flag is set to false right after,
                        // so it appears at most once per key.
                        when (e.data as String) {
                            "BookReadingStudyReadViewT" -> {
                                if (StudyGuidePrefs.getInstance().getBoolean("BookReadingStudyReadView$uid", true)) {
                                    val dailog = ReadFloatGuideDialog(this@BookReadingAct)
                                    dailog.show()
                                    StudyGuidePrefs.getInstance().putBoolean("BookReadingStudyReadView$uid", false).apply()
                                }

                            }
                            "BookReadingStudyReadViewF" -> {
                                // The "F" variant marks the read guide as seen without showing it.
                                StudyGuidePrefs.getInstance().putBoolean("BookReadingStudyReadView$uid", false).apply()
                            }
                            "BookReadingStudyWordView" -> {
                                if (StudyGuidePrefs.getInstance().getBoolean("${extraInfo}BookReadingStudyWordView", true)) {
                                    // The dialog is stored in WordFloatGuideDialog's static
                                    // instance holder and then shown through that holder.
                                    WordFloatGuideDialog.setInstance(WordFloatGuideDialog(this@BookReadingAct))
                                    WordFloatGuideDialog.getInstance()!!.show()
                                    StudyGuidePrefs.getInstance().putBoolean("${extraInfo}BookReadingStudyWordView", false).apply()

                                }
                            }
                            "BookReadingStart" -> {
                                if (StudyGuidePrefs.getInstance().getBoolean(e.data as String, true)) {
                                    StudyGuidePrefs.getInstance().putBoolean("${extraInfo}BookReadingStart", false).apply()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    EventType.CLEAR -> {
                        // CLEAR removes the draft stored under extraInfo.
                        mHwCacheDataManager!!.delete(extraInfo)
                    }
                    else -> {}
                }
                // Returns true for every event type, including ones not matched above.
                return true
            }
        })
    }

    /**
     * Reverses the conversion in initAnswerData: ints become strings again (12 becomes "12"), the
     * model is wrapped in BookReadInfoEntity, and the JSON is saved under extraInfo along with the
     * homework identifiers and status.
     */
    fun cache(data: BookReadingInfoEntity) {
        val words: ArrayList<Words> = ArrayList()
        val paragraphs: ArrayList<Paragraphs> = ArrayList()
        val asks: ArrayList<Asks> = ArrayList()
        data.words.forEach {
            words.add(
                Words(it.id, it.text, it.word_type, it.duration.toString(),
                    it.translation, it.phonogram, it.img,it.word_audio
                )
            )
        }
        data.paragraphs.forEach {
            val sentences: ArrayList<Sentences> = ArrayList()
            it.sentences.forEach {
                sentences.add(Sentences(it.start.toString(), it.duration.toString(),
                    it.text, it.real_txt))
            }
            paragraphs.add(
                Paragraphs(
                    it.id,
                    it.article_id,
                    it.img,
                    it.img_ratio,
                    it.audio,
                    it.record_duration.toString(),
                    it.start,
                    it.duration,
                    sentences,
                    "",
                    it.score,
                    it.recordResult
                )
            )
        }
        data.asks.forEach {
            val item: ArrayList<Item> = ArrayList()
            it.item.forEach { item.add(Item(it.key, it.img, it.text)) }
            asks.add(Asks(it.id, it.ask, it.askType, it.answer, it.userAnswer, it.orders, item, ""))
        }
        var ent = BookReadInfoEntity(
            data.id,
            data.title,
            data.pic,
            data.audio,
            data.pages.toString(),
            data.wordsNum.toString(),
            data.topic,
            words,
            paragraphs,
            asks,
            data.bookWorkData,
            data.userAnswer
        )
        // systemTime is compared in seconds: if the device time is behind it, e.g. device 1000000
        // ms (1000 s) against systemTime 2000, then 2000000 ms is stored instead of the device
        // time.
        val time: Long = System.currentTimeMillis()
        mHwCacheDataManager!!.saveRecord(
                        extraInfo,
                        hwcid, hid, type, tkBiz,
                        hwList!!.end_time,
                        cacheSubPath,
                        CommonJsonBuilder.toJson(ent),
                        BookReadInfoEntity::class.java.name,
                        status,
                        if ((time / 1000) < systemTime) systemTime * 1000L else time)
    }

    /**
     * Bridges upload completion to submit by casting the uploaded value back to
     * BookReadingUserAnswer.
     */
    inner class SubmitUploadListener : SubmitOnUploadListener<BookReadingUserAnswer> {
        override fun <T> onUploadFinished(info: T) {
            submit(info as BookReadingUserAnswer)
        }
    }

    /**
     * Set by the SUBMIT event and sent as the "duration" form field in submit.
     */
    private var studyDuration: Int = 0

    /**
     * The where value tags the reply; submit uses 100, the only code onReqSuccess handles.
     */
    fun postHwItem(where: Int, params: Map<String, String>) {
        reqPostParams("https://api.example/student/Hw/hwdoitem", params, where, this, true)
    }

    override fun onReqSuccess(result: String?, where: Int) {
        when (where) {
            // On a successful submit, studyLevel is set to 1, both the extraInfo and
            // cacheKeyPrefix drafts are deleted, the result screen opens, and the progress dialog
            // from SUBMIT is dismissed.
            100 -> {
                StudyApplication.getInstance().studyLevel = 1
                mHwCacheDataManager!!.delete(extraInfo)
                mHwCacheDataManager!!.delete(cacheKeyPrefix)
                jumpResult(result)
                dismissProgressDialog()
            }
        }
    }

    /**
     * Marks hwDetail as finished, deletes both draft keys, parses the server reply into
     * BookReadResultEntity, and starts the result activity with it; finish then closes this
     * screen, so Back does not return to it.
     */
    fun jumpResult(result: String?) {
        hwDetail?.finish = "y"
        mHwCacheDataManager?.delete(extraInfo)
        mHwCacheDataManager?.delete(cacheKeyPrefix)

        val submit = CommonJsonBuilder.fromJson(result, BookReadResultEntity::class.java)
        val intent = Intent(this, BookReadingResultActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("hw", hwDetail)
        intent.putExtra("hw_list", hwList)
        intent.putExtra("submit", submit)
        intent.putExtra("time", duration)
        intent.putExtra("json", json)
        intent.putExtra("HW_OR_XL", type)
        intent.putExtra("useJson", true)
        intent.putExtra("isPractice", isPractice)
        intent.putExtra("UNFINISH_OR_HISTORY", unfinishOrHistory)

        //标志成绩页是否从提交页来
        intent.putExtra("FLAG_FROM_SUBMIT", true)

        startActivity(intent)
        finish()
    }

    /**
     * Builds the submit form; hwEntity and hwList must be non-null here or the !! throws, and the
     * answer is sent as JSON of its pic, word preview, speaking practice, choice practice and
     * duration.
     */
    fun submit(userAnswerData: BookReadingUserAnswer) {
        val map: MutableMap<String, String> = HashMap()
        map["hid"] = hwEntity!!.hid
        map["hwcid"] = hwEntity!!.id
        map["archiveId"] = hwList!!.archiveId
        map["method"] = "0"
        map["pause"] = "0"
        map["duration"] = studyDuration.toString()
        val bookReadUserAnswer = BookReadUserAnswer(
            userAnswerData.pic,
            userAnswerData.words_preview,
            userAnswerData.speaking_practice,
            userAnswerData.choice_practice,
            userAnswerData.duration
        )
        val json: String = CommonJsonBuilder.toJson(bookReadUserAnswer)
        map["answer"] = json
        //是否是练习
        map["is_exercise"] = if (isPractice) "1" else "0"
        postHwItem(100, map)
    }

    /**
     * Adds up useTime over all stages, e.g. WORD 30 and READ 45 give 75; an empty map gives 0.
     */
    fun getUsertime(workData: HashMap<BookWorkType, BookWorkInfo>): Int {
        var time = 0
        workData.forEach { (_, data) -> time += data.useTime }
        return time
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        // The progress dialog is closed on every failure; an exam error code from the submit
        // request (100) opens a StudyDialogs dialog with code 1002, and every other failure goes
        // to NetworkProbe.handleErrorResponse.
        dismissProgressDialog()
        if (StudyDialogs.isExamErrorCode(errorCode)) {
            if (where == 100) {
                StudyDialogs.showDialog(this, errorCode, result, true, 1002)
            } else {
                NetworkProbe.handleErrorResponse(errorCode, result)
            }
        } else {
            NetworkProbe.handleErrorResponse(errorCode, result)
        }
    }

    /**
     * Left empty; the fullscreen look comes from the window flag set in onCreate.
     */
    override fun applyImmersion() {}


}
