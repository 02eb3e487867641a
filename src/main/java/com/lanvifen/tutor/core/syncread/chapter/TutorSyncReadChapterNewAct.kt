/*
 * Shows a textbook's chapters for read-along and dialogue practice, and opens a practice screen
 * once a tapped chapter's audio has been downloaded. onCreate builds the view model, then
 * initExtras loads the stored book or requests it, then initAdapter and initView bind the chapter
 * list. A tap goes through onChapterClicked, the count request, downloadChapterFile and
 * DownloadHelper; ChapterDownloadListener then calls launchTargetActivity. The readTextClick flag
 * blocks further taps while one tap is being handled. SelectBookLauncher and onActivityResult let
 * the user switch books, which runs loadBook again.
 */
package com.lanvifen.tutor.core.syncread.chapter

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.httpplus.NetworkRequestWrapper
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.TutorAuditionAct
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct
import com.lanvifen.tutor.entity.ChapterEntity
import com.lanvifen.tutor.entity.TutorEntity
import app.tutor.binding.SyncReadChapterBinding
import app.util2.Logger3
import app.util2.ToastUtils
import app.util2.ValueUtil
import tutor.store.TutorPrefs
import tutor.state.TutorState
import app.params.TutorUtils
import app.analytics.speech.ZhugeEventTracker
import app.json.JsonUtils
import app.dialog3.LoadingPopupHelper
import app.speech.download.DownloadHelper
import app.speech.download.NetworkProbe
import app.reading.SyncViewModel
import app.chapter.ChapterAdapter
import java.io.Serializable

/**
 * 跟读/对话课程单元
 */
@Route(path = "/tutorCore/ui_tutorSyncReadChapter")
class TutorSyncReadChapterNewAct : BaseBindingActivity<SyncReadChapterBinding>() {

    /**
     * Supplies the count and book requests and their result LiveData, and holds the text fields
     * bound into the layout.
     */
    private lateinit var viewModel: SyncViewModel

    private var mOralDownloadDialog: LoadingPopupHelper? = null
    private var mDownFileUtil: DownloadHelper? = null

    private lateinit var mAdapter: ChapterAdapter
    private var mTutorEntity: TutorEntity? = null
    /**
     * True while a tap is being handled. It is cleared on request or download failure, on an empty
     * audio URL and in onResume.
     */
    private var readTextClick = false
    private var chapterProgress = 0;
    private var bookId: String? = ""
    private var maxProgress = 10;
    private var stageId: String? = ""
    /**
     * Copied from mCurReadOrDialogState just before the download, and sent to the practice screen
     * as "type".
     */
    private var curTypeState = -1
    private var mCurReadOrDialogState = -1 //当前点击的单元跟读或对话状态
    private var curJson: String = ""
    private var selectedAction = -1 // 1:开始跟读按钮 , 2:其他按钮
    /**
     * Index of the tapped chapter in mTutorEntity.chapters. launchTargetActivity reads the chapter
     * at this index.
     */
    private var curPos = -1

    /**
     * Success opens the practice screen. Failure or cancel only accepts list taps again.
     */
    inner class ChapterDownloadListener : DownloadHelper.DownloadCallback {
        override fun afterDownSuccess() {
            launchTargetActivity()
        }

        override fun afterDownFailureOrCancel(isFailure: Boolean) {
            updateReadTextClick(false)
        }

    }


    /**
     * Requires initExtras to have run first, so the adapter starts with the stored chapters. If
     * nothing is stored it starts empty, and loadBook fills it later through setItems.
     */
    fun initAdapter() {
        // requestWrapper is shared by the downloads and by the cancel call in onDestroy.
        requestWrapper = NetworkRequestWrapper(this)
        val dialog = LoadingPopupHelper(this)
        mOralDownloadDialog = dialog
        val callback = ChapterDownloadListener()
        mDownFileUtil = DownloadHelper(dialog, Handler(), this, callback)
        val list = if (mTutorEntity != null) mTutorEntity!!.chapters else emptyList<ChapterEntity>()
        mAdapter = ChapterAdapter(list)
        mAdapter.listener = { id, pos ->
            if (!readTextClick) {
                updateReadTextClick(true)
                // Any view id other than the start button counts as action 2, which opens the
                // audition screen.
                selectedAction = if (id == R.id.start_reading_btn) 1 else 2
                curPos = pos
                val entity = mTutorEntity?.chapters?.get(curPos)
                onChapterClicked(entity)
            }
        }
    }

    /**
     * Only codes 112 and 115 update the state. Any other code leaves the value from the previous
     * tap in place, which is -1 on the first tap.
     */
    fun onChapterClicked(entity: ChapterEntity?) {
        when (TutorUtils.mapCourseCodeToType(entity?.biz)) {
            112 -> mCurReadOrDialogState = 112
            115 -> mCurReadOrDialogState = 115
            else -> {}
        }
        val params = hashMapOf<String, String?>().apply {
            // Assumes a book is loaded. Taps come from adapter items, which exist only after an
            // entity is set.
            put("book_id", mTutorEntity!!.book_chosen.book_id)
            put("chapter_id", entity?.chapter_id)
            put("biz", entity?.biz)
        };
        showProgressBar()
        viewModel.loadCount(params)
        // One observer serves the taps: a new one would at once get the former chapter's reply.
        if (!viewModel.countResult.hasObservers()) viewModel.countResult.observe(this) {
            if (it.isSuccess) {
                downloadChapterFile(it.data, mCurReadOrDialogState)
            } else {
                updateReadTextClick(false);
                NetworkProbe.handleErrorResponse(it.intend, it.data)
            }
            dismissProgressBar()
        }
    }

    fun downloadChapterFile(data: String, readOrDialogState: Int) {
        // These values are stored before the URL check. With an empty URL nothing is downloaded,
        // so the success callback never fires and no screen opens; list taps are accepted again.
        curTypeState = readOrDialogState
        curJson = data
        val url = TutorUtils.parseAudioUrl(data)
        if (TextUtils.isEmpty(url)) {
            updateReadTextClick(false)
            return
        }
        // When the download succeeds, ChapterDownloadListener.afterDownSuccess opens the screen
        // using the curJson and curTypeState stored above.
        mDownFileUtil?.downloadFile(url, requestWrapper)
    }

    /**
     * Runs its body through runOnUiThread, so startActivity happens on the UI thread. When
     * selectedAction is still -1, no intent is built and nothing opens.
     */
    fun launchTargetActivity() {
        runOnUiThread {
            // Falls back to an empty entity only to avoid a null here. The chapter index below
            // still has to match a real chapter.
            val entity: TutorEntity = if (mTutorEntity != null) this.mTutorEntity!! else TutorEntity()
            var intent: Intent? = null
            when (selectedAction) {
                1 -> intent = Intent(this, TutorReadCommonStartNewActivity::class.java)
                2 -> intent = Intent(this, TutorAuditionAct::class.java)
                else -> {}
            }
            if (intent != null) {
                val bookName =
                    entity.book_chosen.book_name + entity.book_chosen.book_subname
                val grade = entity.grade
                val bookId = entity.book_chosen.book_id
                val chapterId = entity.chapters[curPos].chapter_id
                intent.putExtra("chapter", entity.chapters[curPos] as Serializable)
                intent.putExtra("book_id", entity.book_chosen.book_id)
                // The chapter index and the click type tell the result page's 下一篇 which list to go on in.
                TutorState.retryCount = curPos
                TutorPrefs.setClickType("TUTOR_CLICK_XL")
                // The count response passed to downloadChapterFile, handed on unchanged to the
                // practice screen.
                intent.putExtra("json", curJson)
                intent.putExtra("type", curTypeState)
                intent.putExtra("target_id", "0")
                intent.putExtra("msg_id", "0")
                intent.putExtra("pkname", "对手")
                intent.putExtra("pkscore", "0")
                intent.putExtra("isShowNext", true)
                intent.putExtra("pk", false)
                startActivity(intent)
            }
        }
    }

    /**
     * A null or empty id is replaced with the stored book id before the request is sent.
     */
    fun loadBook(bookId: String?) {
        var bookId = bookId
        val params = hashMapOf<String, String?>().apply {
            if (bookId.isNullOrEmpty())
                bookId = TutorPrefs.getXlBookId()
            put("book_id", bookId)
        }
        showProgressBar()
        viewModel.loadByUrl(params, "https://mapi.tutor.example/student/spoken/index")
        // One observer serves every load: a new one would at once get the former reply.
        if (!viewModel.urlResult.hasObservers()) viewModel.urlResult.observe(this) {
            if (it.isSuccess) {
                try {
                    val entity = JsonUtils.fromJson(it.data, TutorEntity::class.java)
                    // A reply without chapters leaves the current entity and list untouched and
                    // shows a toast instead.
                    if (entity?.chapters != null && entity.chapters.size > 0) {
                        mTutorEntity = entity
                        this.bookId = mTutorEntity!!.book_chosen.book_id
                        // Saves the book id and the whole entity, so initExtras can restore this
                        // book the next time the screen opens.
                        TutorPrefs.setXlBookId(this.bookId)
                        TutorPrefs.setXlSpoken(mTutorEntity)
                        updateProgress()
                        mAdapter.setItems(mTutorEntity!!.chapters)
                    } else ToastUtils.showBottomToast("该单元暂时没数据！")
                } catch (e: Exception) {
                    // A parse error is only logged. The progress bar below is still dismissed.
                    Logger3.warn(javaClass.simpleName, e.toString())
                }
            } else {
                updateReadTextClick(false)
                // On failure, keeps the current entity's book id as the stored one, but only when
                // both its book id and unit id are set.
                if (mTutorEntity != null && mTutorEntity!!.book_chosen.book_id != null && mTutorEntity!!.book_chosen.unit_id != null) {
                    this.bookId = mTutorEntity!!.book_chosen.book_id
                    TutorPrefs.setXlBookId(this.bookId)
                }
                ToastUtils.showBottomToast("该单元暂时没数据！")
            }
            dismissProgressBar()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_sync_read_text
    }

    fun updateReadTextClick(click: Boolean) {
        readTextClick = click
    }

    /**
     * Needs mTutorEntity to be non-null. Callers run it only after an entity has been stored.
     */
    fun updateProgress() {
        viewModel.secondText.set(mTutorEntity!!.book_chosen.book_title)
        chapterProgress = ValueUtil.toInt(mTutorEntity!!.chapter_progress,1)
        maxProgress = ValueUtil.toInt(mTutorEntity!!.chapter_total,1)
        // Counts from 0 up to chapterProgress over one second at an even rate, updating the text
        // and the ring on each frame.
        val animator = ValueAnimator.ofInt(0, chapterProgress)
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            viewModel.fifthText.set(String.format("%d/%d",animatedValue,maxProgress))
            // The ring shows whole percents using integer division. For example, progress "3" of
            // total "12" animates up to the text "3/12" and a ring value of 3*100/12 = 25.
            // A screen closed before the ring finishes has no views left to update.
            binding?.circleProgress?.progress = animatedValue * 100 / maxProgress
        }
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.start()
    }

    /**
     * bookId is still "" at this point, so when nothing is stored, loadBook falls back to the book
     * id kept in TutorPrefs.
     */
    fun initExtras() {
        mTutorEntity = TutorPrefs.getXlSpokenTutor()
        if (mTutorEntity == null) {
            loadBook(bookId)
        } else if (mTutorEntity!!.book_chosen.book_id != null) {
            bookId = mTutorEntity!!.book_chosen.book_id
        }
        // Sets the screen title from the tutor_readchapter string resource.
        viewModel.firstText.set(
            this.resources
                .getString(R.string.tutor_readchapter)
        )
    }

    /**
     * Needs initAdapter to have run, because mAdapter is lateinit. With no stored entity, the
     * progress is drawn later by loadBook.
     */
    fun initView() {
        binding.tvChangeBook.visibility = View.VISIBLE
        binding.tvBookUnit.visibility = View.GONE
        binding.tvTextName.visibility = View.GONE
        if (mTutorEntity != null) {
            updateProgress()
        }
        binding.syncTextLeftIcon.setOnClickListener { finish() }
        binding.lessonList.layoutManager = LinearLayoutManager(binding.lessonList.context)
        binding.lessonList.adapter = mAdapter
    }

    /**
     * Bound to the layout as syncReadHandler. launch opens book selection with request code 1.
     */
    inner class SelectBookLauncher {
        fun launch() {
            ZhugeEventTracker.trackDeviceEvent("student_extendedProgram_changeText")
            val intent = Intent(this@TutorSyncReadChapterNewAct, TutorSelectBookNewAct::class.java)
            // With no stage chosen yet, the loaded book's grade is used as the stage.
            if (TextUtils.isEmpty(stageId) && mTutorEntity != null) stageId = mTutorEntity!!.grade
            intent.putExtra("book_id", bookId)
            intent.putExtra("stage_id", stageId)
            intent.putExtra("exercise_type", "expand_books_page")
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Checks only the result code, not the request code. A selection that returns EXPAND_RESULT
     * with data reloads the chapter list for the chosen book.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == TutorSelectBookNewAct.EXPAND_RESULT) {
            if (data != null) {
                bookId = data.getStringExtra("book_id")
                stageId = data.getStringExtra("stage_id")
                loadBook(bookId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before the init calls, since each of them uses it.
        viewModel = ViewModelProvider(this).get(SyncViewModel::class.java)
        binding.viewModel = viewModel
        binding.syncReadHandler = SelectBookLauncher()
        initExtras()
        initAdapter()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running download, so the success callback cannot open a screen after this one is
        // gone.
        mDownFileUtil?.cancelDownload(requestWrapper)
        mOralDownloadDialog?.release()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a practice screen, or from anywhere else, makes the list accept a new
        // tap.
        updateReadTextClick(false)
    }

}
