/*
 * Shows the chapter list of the selected textbook unit and starts reading practice for a tapped
 * chapter. requestUnitData asks for the unit, parses the reply into tutorEntity, fills the header
 * and progress ring and hands the chapters to the adapter. A tap records the chapter index and
 * click type, then requestChapter fetches that chapter's data. onReadResult stores the JSON and
 * downloads its audio, and a successful download opens the reading or audition page with those
 * values. The readTextClick flag blocks further taps from the tap until a failure, an empty audio
 * URL or the next onResume clears it.
 */
package com.lanvifen.tutor.core.syncread.text

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.speech.ZhugeEventTracker
import app.json.JsonUtils
import app.dialog3.LoadingPopupHelper
import app.speech.download.DownloadHelper
import app.speech.download.NetworkProbe
import tutor.store.TutorPrefs
import tutor.state.TutorState
import app.tutor.binding.SyncReadChapterBinding
import app.reading.SyncViewModel
import app.tutor.chapter.read.ChapterTextAdapter
import app.params.TutorUtils
import app.util2.Logger3
import app.util2.ToastUtils
import app.util2.ValueUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.data.study.UnitInfoManager
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.TutorAuditionAct
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity
import com.lanvifen.tutor.entity.ChapterEntity
import com.lanvifen.tutor.entity.TutorEntity

/**
 *
 * 同步朗读，课本文章
 *
 */
@Route(path = "/tutorCore/ui_tutorSyncReadText")
class TutorSyncReadTextNewAct : BaseBindingActivity<SyncReadChapterBinding>() {

    private lateinit var viewModel: SyncViewModel

    private lateinit var adapter: ChapterTextAdapter

    private lateinit var oralTrainDLDialog: LoadingPopupHelper      //音频下载弹窗

    private lateinit var downFileUtil: DownloadHelper                //音频下载类

    /**
     * Index into tutorEntity.chapters of the last tapped item; it stays -1 until the first tap and
     * is read again in jumpToReadActivity after the download.
     */
    private var curPos = -1

    private var curClickType =
        -1  //当前项类型，1为开始朗读, 2为试听跟读

    /**
     * Copied from curReadOrDialogState in onReadResult and sent as the "type" extra.
     */
    private var curTypeState = -1   //当前课程类型

    /**
     * Chapters done and chapter total, parsed in bindBookInfo. For example, 3 and 10 animate the
     * label from 0/10 to 3/10 and the ring to 100*3/10 = 30.
     */
    private var chapterProgress: Int = 0

    private var maxProgress: Int = 10

    /**
     * Replaced with "1" when blank before the unit request. On a failed reply they are taken from
     * tutorEntity and stored through TutorPrefs.setTutorBookAndUnit.
     */
    private var bookId: String = ""

    private var unitId: String = ""

    /**
     * Must run in onCreate before any tap: onReadResult and onDestroy use downFileUtil and the
     * dialog only once they are initialized.
     */
    private fun setupAdapter() {
        oralTrainDLDialog = LoadingPopupHelper(this)
        downFileUtil = DownloadHelper(oralTrainDLDialog, handler, this, DownloadCallback())
        // On first creation tutorEntity is still null here, because the unit reply is delivered
        // only once the activity is started. The list starts empty until updateItems fills it.
        val entityList = if (tutorEntity == null) emptyList() else tutorEntity!!.chapters
        adapter = ChapterTextAdapter(this, entityList).apply {
            setListener { action, position: Int ->
                if (readTextClick) return@setListener
                curPos = position
                // The position comes from the adapter, whose items are tutorEntity.chapters, so it
                // indexes the same list.
                val chapter = tutorEntity!!.chapters[curPos]
                when (action) {
                    R.id.tv_start_read -> {
                        curClickType = 1

                        ZhugeEventTracker.registerEventProps(
                            "student_syncReading_singleSentenceRead",
                            arrayOf("sourcePage"),
                            arrayOf("同步朗读-开始朗读")
                        )
                        // Values pair with the keys by position: book name, unit id, lesson name,
                        // then the fixed device type.
                        ZhugeEventTracker.trackFilteredEvent(
                            "student_spoken_startRead",
                            arrayOf(
                                "textbookType",
                                "unitNumber",
                                "lessonNumber",
                                "deviceType"
                            ),
                            arrayOf(
                                tutorEntity!!.book_chosen.book_name,
                                tutorEntity!!.book_chosen.unit_id, chapter.lesson_name, "app"
                            )
                        )
                    }

                    R.id.tv_audition_point_read -> {
                        curClickType = 2

                        ZhugeEventTracker.trackFilteredEvent(
                            "student_spoken_tryRead",
                            arrayOf(
                                "textbookType",
                                "unitNumber",
                                "lessonNumber",
                                "deviceType"
                            ),
                            arrayOf(
                                tutorEntity!!.book_chosen.book_name,
                                tutorEntity!!.book_chosen.unit_id, chapter.lesson_name, "app"
                            )
                        )
                    }
                }

                // Runs for every action; for a view id other than the two above, curClickType
                // keeps the value of the previous tap.
                requestChapter(chapter)

                // Locks the list so a second tap cannot start another request or download while
                // this one is in flight.
                readTextClick = true
            }
        }
    }

    private var tutorEntity: TutorEntity? = null

    /**
     * Wrapped in runOnUiThread so it can be called straight from the download callback and still
     * start the activity on the main thread. A curClickType other than 1 or 2 starts nothing.
     */
    private fun jumpToReadActivity() {

        runOnUiThread {
            val entity = if (tutorEntity == null) TutorEntity() else tutorEntity
            var jumpIntent: Intent? = null
            if (curClickType == 1) {
                jumpIntent = Intent(this@TutorSyncReadTextNewAct, TutorReadCommonStartNewActivity::class.java)
            } else if (curClickType == 2) {
                jumpIntent = Intent(this@TutorSyncReadTextNewAct, TutorAuditionAct::class.java)
            }
            if (null != jumpIntent) {
                val resource = entity!!.book_chosen.book_name + entity.book_chosen.book_subname
                val grade = entity.grade
                val bookId = entity.book_chosen.book_id
                val lessonId = entity.chapters[curPos].chapter_id
                jumpIntent.putExtra("chapter", entity.chapters[curPos])
                jumpIntent.putExtra("book_id", entity.book_chosen.book_id)
                // The chapter index and the click type tell the result page's 下一篇 which list to go on in.
                TutorState.retryCount = curPos   //记录题目索引位置
                TutorPrefs.setClickType("TUTOR_CLICK_HW")
                //设置主要参数
                jumpIntent.putExtra("json", curJson)
                jumpIntent.putExtra("type", curTypeState)
                jumpIntent.putExtra("target_id", "0")
                jumpIntent.putExtra("msg_id", "0")
                jumpIntent.putExtra("pkname", "对手")
                jumpIntent.putExtra("pkscore", "0")
                jumpIntent.putExtra("isShowNext", true)
                jumpIntent.putExtra("pk", false)
                startActivity(jumpIntent)
            }
        }
    }

    /**
     * Success leaves readTextClick true, so the list stays locked until onResume runs on return.
     * Failure or cancel unlocks it at once.
     */
    private inner class DownloadCallback : DownloadHelper.DownloadCallback {

        override fun afterDownSuccess() {
            jumpToReadActivity()
        }

        override fun afterDownFailureOrCancel(isCanceled: Boolean) {
            setReadTextClick(false)
        }
    }

    private var curJson = ""

    /**
     * Set true by a tap and cleared through setReadTextClick on every path that does not lead to a
     * new page.
     */
    private var readTextClick = false

    private fun setReadTextClick(bl : Boolean) {
        readTextClick = bl
    }

    /**
     * Holds the last course type that mapped to 112 or 115; other codes leave the earlier value in
     * place.
     */
    private var curReadOrDialogState = -1

    /**
     * 请求课文，本文章）,处理解析好的json
     */
    private fun requestChapter(chapter: ChapterEntity) {
        val paramMap = HashMap<String, String>().apply {
            put("book_id", tutorEntity!!.book_chosen.book_id)
            put("chapter_id", chapter.chapter_id)
            put("biz", chapter.biz)
        }

        //按课程类型记录状态
        when (TutorUtils.mapCourseCodeToType(chapter.biz)) {
            112 -> {
                curReadOrDialogState = 112
            }
            115 -> {
                curReadOrDialogState = 115
            }
        }
        //显示进度条
        showProgressBar()
        //请求
        viewModel.loadCount(paramMap)
        // The result is handed on with whatever curReadOrDialogState holds at delivery, so the
        // type set above must be assigned before this observer fires. One observer serves the
        // taps: a new one would at once get the former text's reply.
        if (!viewModel.countResult.hasObservers()) viewModel.countResult.observe(this, androidx.lifecycle.Observer {
            // Both branches dismiss the progress bar; only the error branch unlocks the list here,
            // since success hands on to the download.
            if (it.isSuccess) {
                onReadResult(it.data, curReadOrDialogState)
            } else { // 错误提示
                setReadTextClick(false)
                NetworkProbe.handleErrorResponse(it.intend, it.data)
            }
            //隐藏进度条
            dismissProgressBar()
        })
    }

    /**
     * With an empty audio URL nothing is downloaded and the list is unlocked; otherwise the jump
     * waits for DownloadCallback.
     */
    fun onReadResult(jsonResult: String, jumpClass: Int) {
        curTypeState = jumpClass
        curJson = jsonResult
        //取出音频地址
        val url = TutorUtils.parseAudioUrl(curJson)

        //下载并跳转
        if (!TextUtils.isEmpty(url)) { // 文件下载并跳转
            if (::downFileUtil.isInitialized) {
                downFileUtil.downloadFile(url, requestWrapper)
            }
        } else {
            setReadTextClick(false)
        }
    }

    /**
     * Called from onCreate and from onRestart, so coming back from a reading page reloads the unit
     * and its progress.
     */
    private fun requestUnitData() {
        val paramMap = HashMap<String, String>().apply {
            if (bookId.isBlank()) {
                bookId = "1"
            }
            if (unitId.isBlank()) {
                unitId = "1"
            }
            put("unit_id", UnitInfoManager.getInstance().selectUnitId)
            put("book_id", UnitInfoManager.getInstance().selectBookId)
            put("type", "article")
        }
        //显示进度条
        showProgressBar()
        viewModel.loadByUrl(paramMap, "https://mapi.service.example/student/spoken/spokenindex")
        // Registered only once, so repeated calls from onRestart reuse one observer instead of
        // stacking duplicates.
        if (!viewModel.urlResult.hasObservers()) viewModel.urlResult.observe(this, androidx.lifecycle.Observer {
            if (it.isSuccess) {
                try {
                    val entity = JsonUtils.fromJson(it.data, TutorEntity::class.java)
                    // A reply without chapters keeps the previous tutorEntity and list and only
                    // shows a toast.
                    if (entity == null || entity.chapters == null || entity.chapters.size <= 0) {
                        ToastUtils.showBottomToast("该单元暂时没数据！")
                    } else {
                        tutorEntity = entity
                        TutorPrefs.setTutorInfo(entity)
                        //设置书本信息和进度
                        bindBookInfo()

                        //更新List数据
                        adapter.updateItems(tutorEntity!!.chapters)
                    }
                } catch (e: java.lang.Exception) {
                    // A parse error is only logged; the progress bar is still dismissed below.
                    Logger3.warn(this::class.java.simpleName, e.toString())
                }
            } else { // 错误提示
                setReadTextClick(false)
                //尝试找最新的book_id和unit_id
                if (tutorEntity != null) {
                    if (tutorEntity!!.book_chosen.book_id != null) {
                        if (tutorEntity!!.book_chosen.unit_id != null) {
                            bookId = tutorEntity!!.book_chosen.book_id
                            unitId = tutorEntity!!.book_chosen.unit_id
                            TutorPrefs.setTutorBookAndUnit(bookId, unitId)
                        }
                    }
                }
                ToastUtils.showBottomToast("该单元暂时没数据！")
            }
            //隐藏进度条
            dismissProgressBar()
        })
    }


    /**
     * Created during construction on the main thread and passed to DownloadHelper in setupAdapter.
     */
    private val handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_sync_read_text
    }

    private fun bindBookInfo() {
        viewModel.secondText.set(tutorEntity!!.book_chosen.book_name + tutorEntity!!.book_chosen.book_subname)
        viewModel.thirdText.set(tutorEntity!!.book_chosen.unit_title)
        viewModel.fourthText.set(tutorEntity!!.book_chosen.unit_topic)

        // Values are taken with ValueUtil.toInt, with 1 given as the second argument.
        chapterProgress = ValueUtil.toInt(tutorEntity!!.chapter_progress, 1)
        maxProgress = ValueUtil.toInt(tutorEntity!!.chapter_total, 1)

        //当前进度的动画
        val anim = ValueAnimator.ofInt(0, chapterProgress)
        anim.addUpdateListener { animation ->
            val count = animation.animatedValue as Int
            viewModel.fifthText.set(String.format("%d/%d", count, maxProgress))

            // Integer division: 1 of 3 gives 33, not 33.3.
            binding?.circleProgress?.progress = 100 * count / maxProgress
        }
        anim.duration = 1000
        anim.interpolator = LinearInterpolator()
        anim.start()
    }

    fun initExtras() {
        // Starts the unit request; its reply is delivered only after onCreate returns and the
        // activity starts.
        requestUnitData()
    }

    /**初始化view*/
    fun initView() {
        binding.syncTextLeftIcon.setOnClickListener { finish() }
        viewModel.firstText.set(resources.getString(R.string.tutor_read_text))

        // Only true once a unit reply has been stored; on first creation the header is filled
        // later by the observer.
        if (tutorEntity != null) {
            bindBookInfo()
        }

        binding.lessonList.layoutManager = LinearLayoutManager(binding.lessonList.context)
        binding.lessonList.adapter = adapter

        //界面布局时回调
        binding.tvTextName.getViewTreeObserver().addOnGlobalLayoutListener {
            // Runs on every layout pass of the text name. Two or more lines use the dp_70 top
            // margin, and one line uses dp_81.
            val layoutParams = binding.tvBookTitle.getLayoutParams() as RelativeLayout.LayoutParams

            if (binding.tvTextName.getLineCount() >= 2) {
                layoutParams.setMargins(resources.getDimension(R.dimen.dp_155).toInt(), resources.getDimension(R.dimen.dp_70).toInt(), 0, 0)
            } else {
                layoutParams.setMargins(resources.getDimension(R.dimen.dp_155).toInt(), resources.getDimension(R.dimen.dp_81).toInt(), 0, 0)
            }

            binding.tvBookTitle.setLayoutParams(layoutParams)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel must exist before initExtras, which calls it. setupAdapter must run before
        // initView, which attaches the adapter.
        viewModel = ViewModelProvider(this).get(SyncViewModel::class.java)
        binding.viewModel = viewModel
        initExtras()
        setupAdapter()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a download still running so its callback cannot open a page after the activity
        // is gone.
        if (::downFileUtil.isInitialized) {
            downFileUtil.cancelDownload(requestWrapper)
        }
        if (::oralTrainDLDialog.isInitialized) {
            oralTrainDLDialog.release()
        }
    }

    override fun onRestart() {
        super.onRestart()
        requestUnitData()
    }

    override fun onResume() {
        super.onResume()

        // Also runs when returning from the reading page, which clears the lock left by a
        // successful download.
        setReadTextClick(false)
    }
}
