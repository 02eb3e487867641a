/*
 * Shows a unit's word chapters, downloads the audio of a tapped chapter and then opens the word
 * reading screen. loadChapters fetches the chapter list, saves its JSON, fills the header texts
 * and animates the progress ring. A tap sets selectedIndex and isBusy, and loadChapter requests
 * that chapter's data. downloadAudios keeps the JSON in curJson and hands the audio URLs to
 * DownloadHelper, whose callback opens TutorReadWordActivity. isBusy blocks further taps until a
 * failed or cancelled download, or onResume, clears it.
 */
package com.lanvifen.tutor.core.syncread.word

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.data.study.UnitInfoManager
import com.lanvifen.db.LanvifenJsonDataManager
import com.lanvifen.httpplus.NetworkRequestWrapper
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.readword.TutorReadWordActivity
import com.lanvifen.tutor.entity.ChapterEntity
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.TutorEntity
import app.dialog3.LoadingPopupHelper
import app.tutor.binding.SyncReadChapterBinding
import app.util2.Logger3
import app.util2.ToastUtils
import app.util2.ValueUtil
import app.speech.download.DownloadHelper
import app.speech.download.NetworkProbe
import app.json.JsonUtils
import app.analytics.speech.ZhugeEventTracker
import tutor.store.TutorPrefs
import tutor.state.TutorState
import app.reading.SyncViewModel
import app.tutor.chapter.simple.ChapterWordAdapter
import app.params.TutorUtils
import java.io.Serializable

@Route(path = "/tutorCore/ui_tutorSyncReadWord")
class TutorSyncReadWordNewAct : BaseBindingActivity<SyncReadChapterBinding>() {
    /**
     * Holds the last non-empty chapter list and stays null until the first successful load.
     */
    private var mTutorEntity: TutorEntity? = null
    private lateinit var mOralDownLoadDialog: LoadingPopupHelper
    private lateinit var mDownFileUtil: DownloadHelper
    private lateinit var viewModel: SyncViewModel
    private lateinit var mTutorAdapter: ChapterWordAdapter
    private var chapterProgress = 0//已完成单元数
    /**
     * While true, chapter taps are ignored.
     */
    private var isBusy = false
    /**
     * Written by downloadAudios and read by the download success callback, which runs later.
     */
    private var curJson = ""
    private var maxProgress = 10//总数
    /**
     * Index into mTutorEntity.chapters of the last tapped chapter, or -1 before any tap.
     */
    private var selectedIndex = -1

    override fun getLayoutId(): Int {
            return R.layout.tutor_activity_sync_read_text
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters here: loadChapters in initExtras needs viewModel. initHelpers creates the
        // adapter that the list observer uses once LiveData starts delivering after the activity
        // is started.
        viewModel = ViewModelProvider(this).get(SyncViewModel::class.java)
        binding.viewModel = viewModel
        initExtras()
        initHelpers()
        initView()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the chapter list and progress whenever the activity comes back to the
        // foreground.
        loadChapters()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables taps after returning, because the download success path never clears isBusy
        // itself.
        setBusy(false)
    }

    fun loadChapter(entity: ChapterEntity?) {
        val params: HashMap<String, String?> = hashMapOf()
        params["book_id"] = mTutorEntity?.book_chosen?.book_id
        params["chapter_id"] = entity?.chapter_id
        params["biz"] = entity?.biz
        params["path"] = entity?.path
        showProgressBar()
        // LiveData replays its current value to a new observer. Removing old observers and
        // skipping the value identical to previousResult means only the new response for this
        // chapter is handled.
        viewModel.countResult.removeObservers(this)
        val previousResult = viewModel.countResult.value
        viewModel.loadCount(params)
        viewModel.countResult.observe(this, Observer {
            if (it === previousResult) return@Observer
            if (it.isSuccess) {
                // A successful result is assumed to carry data.
                downloadAudios(it.data!!)
            } else {
                setBusy(false)
                NetworkProbe.handleErrorResponse(it.intend, it.data)
            }
            dismissProgressBar()
        })
    }

    fun initHelpers() {
        mOralDownLoadDialog = LoadingPopupHelper(this@TutorSyncReadWordNewAct)//语音下载框
        // requestWrapper is an inherited field, set here before downloadAudios passes it to the
        // downloader.
        requestWrapper = NetworkRequestWrapper(this@TutorSyncReadWordNewAct)
        mDownFileUtil = DownloadHelper(
            mOralDownLoadDialog,
            Handler(),
            this@TutorSyncReadWordNewAct,
            DownloadCallback()
        )
        // mTutorEntity is usually still null at this point, so the adapter starts empty and is
        // filled later by updateItems.
        mTutorAdapter =
            ChapterWordAdapter(this@TutorSyncReadWordNewAct, mTutorEntity?.chapters ?: emptyList())
    }

    fun downloadAudios(jsonResult: String) {
        // Type 127 is the same value sent to the reading page as "type".
        val oralEntityList = TutorUtils.getOralEntitiesByType(jsonResult, 127)
        val downloadUrlList = arrayListOf<String>()
        if (oralEntityList != null && oralEntityList.isNotEmpty()) {
            oralEntityList.forEach {
                downloadUrlList.add(it.audio)
            }
        }
        // Stored before the download starts so afterDownSuccess can hand it on.
        curJson = jsonResult
        // If the helper was never created, nothing downloads and isBusy stays true until onResume.
        if (this::mDownFileUtil.isInitialized) {
            mDownFileUtil.downloadFiles(downloadUrlList, requestWrapper)
        }
    }

    fun openReadPage(json: String) {
        // Builds and starts the intent on the UI thread, whichever thread the download callback
        // uses.
        runOnUiThread {
            val intent = Intent(this@TutorSyncReadWordNewAct, TutorReadWordActivity::class.java)
            val entity = mTutorEntity ?: TutorEntity()
            // selectedIndex comes from the last tap and must index an existing chapter.
            TutorState.retryCount = selectedIndex
            intent.putExtra(
                "chapter",
                entity.chapters[selectedIndex] as Serializable
            )
            intent.putExtra("book_id", entity.book_chosen.book_id)
            intent.putExtra("json", json)
            intent.putExtra("type", 127)
            intent.putExtra("target_id", "0")
            intent.putExtra("msg_id", "0")
            intent.putExtra("pkname", "对手")
            intent.putExtra("pkscore", "0")
            intent.putExtra("isShowNext", true)
            intent.putExtra("pk", false)
            startActivity(intent)
        }
    }

    inner class DownloadCallback : DownloadHelper.DownloadCallback {
        /**
         * Failure and cancel both re-enable taps, so the user can pick a chapter again.
         */
        override fun afterDownFailureOrCancel(isCancelled: Boolean) {
            setBusy(false)
        }

        override fun afterDownSuccess() {
            openReadPage(curJson)
        }
    }

    fun loadChapters() {
        val params: HashMap<String, String> = hashMapOf()
        params["unit_id"] = UnitInfoManager.getInstance().selectUnitId
        params["book_id"] = UnitInfoManager.getInstance().selectBookId
        params["type"] = "word"
        showProgressBar()
        viewModel.loadByUrl(
            params,
            "https://mapi.learning.example/student/spoken/spokenindex"
        )
        // onRestart calls loadChapters again, so the guard stops a second observer from handling
        // the same result twice.
        if (!viewModel.urlResult.hasObservers()) viewModel.urlResult.observe(this, Observer {
            if (it.isSuccess) {
                try {
                    val entity = JsonUtils.fromJson(it.data, TutorEntity::class.java)
                    // A missing or empty chapter list shows a toast and keeps the previous entity
                    // and list.
                    if (entity != null && entity.chapters != null && entity.chapters.size > 0) {
                        mTutorEntity = entity
                        // Saves the raw response under "tutor_read_word" only when it parsed into
                        // a usable entity.
                        LanvifenJsonDataManager(this).replaceJson("tutor_read_word", it.data)
                        bindBookInfo()
                        mTutorAdapter.updateItems(mTutorEntity!!.chapters)
                    } else {
                        ToastUtils.showBottomToast("该单元暂时没数据！")
                    }
                } catch (e: Exception) {
                    // A parse failure is only logged, and the screen keeps its previous state.
                    Logger3.info(this@TutorSyncReadWordNewAct.javaClass.simpleName, e.toString())
                } finally {
                    dismissProgressBar()
                }
            } else {
                setBusy(false)
                NetworkProbe.handleErrorResponse(it.intend, it.data)
            }
            // Also reached on the failure branch, where the finally above does not run.
            dismissProgressBar()
        })
    }

    fun setBusy(flag: Boolean) {
        isBusy = flag
    }

    fun bindBookInfo() {
        mTutorEntity!!.book_chosen.run {
            viewModel.secondText.set("${book_name}${book_subname}")
            viewModel.thirdText.set(unit_title)
            viewModel.fourthText.set(unit_topic)
        }
        mTutorEntity!!.run {
            chapterProgress = ValueUtil.toInt(this.chapter_progress, 1)
            maxProgress = ValueUtil.toInt(this.chapter_total, 1)
            // Guards the division at the progress ring against a zero total.
            maxProgress = if (maxProgress == 0) 1 else maxProgress
            //任务进度条动画
            val valueAnimator = ValueAnimator.ofInt(0, chapterProgress)
            valueAnimator.addUpdateListener { animation ->
                val count = animation.animatedValue as Int
                viewModel.fifthText.set(String.format("%d/%d", count, maxProgress))
                binding?.circleProgress?.progress = count * 100 / maxProgress
            }
            valueAnimator.duration = 1000
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.start()
        }
    }

    fun initExtras() {
        loadChapters()
        viewModel.firstText.set(resources.getString(R.string.tutor_read_word))
    }

    fun initView() {
        binding.syncTextLeftIcon.setOnClickListener {
            finish()
        }
        // Usually false, because the chapter list arrives later and bindBookInfo then runs from
        // the list observer.
        if (mTutorEntity != null) {
            bindBookInfo()
        }
        mTutorAdapter.setListener {
            // The click type is recorded even when the tap is then ignored as busy.
            TutorPrefs.setClickType("TUTOR_CLICK_HW")
            if (isBusy)
                return@setListener
            ZhugeEventTracker.trackDeviceEvent("student_wordlist_WordstartRead")
            selectedIndex = it
            // loadChapter returns before the response arrives, and isBusy is set right after it,
            // so a second tap is blocked while that request is in flight.
            loadChapter(mTutorEntity!!.chapters[selectedIndex])
            isBusy = true
        }
        binding.lessonList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mTutorAdapter
        }
        binding.tvTextName.viewTreeObserver.apply {
            // Runs on every layout pass. When the text name wraps to two or more lines, the book
            // title sits higher (dp_70 top instead of dp_81), and the left margin stays dp_155 in
            // both cases.
            addOnGlobalLayoutListener {
                val linecount = binding.tvTextName.lineCount
                val layoutparams = binding.tvBookTitle.layoutParams as RelativeLayout.LayoutParams
                if (linecount >= 2) {
                    layoutparams.setMargins(
                        resources.getDimension(R.dimen.dp_155).toInt(),
                        resources.getDimension(R.dimen.dp_70).toInt(),
                        0,
                        0
                    )
                } else {
                    layoutparams.setMargins(
                        resources.getDimension(R.dimen.dp_155).toInt(),
                        resources.getDimension(R.dimen.dp_81).toInt(),
                        0,
                        0
                    )
                }
                // Reassigning the params applies the new margins.
                binding.tvBookTitle.layoutParams = layoutparams
            }
        }
    }
}
