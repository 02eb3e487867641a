/*
 * Drives the record stage of a paragraph-by-paragraph reading exercise. A flip view pages through
 * the view model's paragraph list, and each page lets the user play the original audio, record
 * themselves and see a score. The fragment takes the activity-scoped BookReadingViewModel in
 * onAttach, wires adapter callbacks, flip listeners and LiveData observers in onViewCreated, and
 * re-syncs button and paging state in onResume. Paging is enabled only when the current paragraph
 * already has a recording result. The shared flags flipAllowed and dialogShowing gate the preview
 * dialog, back handling and stage completion.
 */
package app.bookreading.practice

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.template.bookreading.BookReadingFlipView
import com.lanvifen.draveto.widget.dialog.FinishTaskDialog
import com.lanvifen.draveto.widget.flipview.FlipView
import com.lanvifen.draveto.widget.flipview.OverFlipMode
import work.launcher.WorkLauncher
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.work.core.fragment.bookreading.PracticeStudyFragment

/**
 * onAttach must run before onViewCreated and onResume, because every listener and observer reads
 * mViewModel.
 */
class RecordStudyFragment : BaseFragment(){

    /**
     * The view model is scoped to the activity, so followIndex, bookworkdata and playback state
     * are shared with the stage fragments opened through showFragment.
     */
    private lateinit var mViewModel: BookReadingViewModel
    private lateinit var mAdapterStudy: BookReadingStudyRecordAdapter
    /**
     * Set while the finish, exit-confirm or preview dialog is open. It blocks reopening those
     * dialogs and stops the active observer from calling enterWork. Once the finish dialog sets
     * it, nothing here clears it, so that dialog opens at most once per view.
     */
    private var dialogShowing = false
    /**
     * Cleared when a recording starts. It is set again when the score animation ends, when status
     * text arrives, when a hint shows, on a later resume and on back. The book-title click refuses
     * to open the preview while it is false.
     */
    var flipAllowed = true

    override fun getLayoutId(): Int =
        R.layout.work_bookreading_study_record_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mViewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
    }

    /**
     * Skips the reset on the first resume, which follows directly after onViewCreated has set up
     * the initial state.
     */
    var firstResume: Boolean = true
    override fun onResume() {
        super.onResume()
        // On later resumes a recording may have been interrupted by leaving the screen, so the
        // play button and flipAllowed are restored.
        if (!firstResume) {
            mAdapterStudy.setPlayButtonState(true)
            flipAllowed = true
        }
        // Paging is only allowed once the current paragraph has a recording
        if (mViewModel.currentEntity.recordResult != null) {
            (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(true)
        } else {
            (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(false)
        }
        firstResume = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays true until the first followIndex emission sets it false. A recordResult that
        // arrives before then is shown statically instead of animated.
        mViewModel.autoPlayEnabled = true
        val ll_words = requireView().findViewById<LinearLayout>(R.id.br_ll_words)
        ll_words.visibility = View.INVISIBLE
        if (mViewModel.bookReadingInfoEntity.hasNotch) BookReadingStudyRecordAdapter.setMarginVisible(true)
        // Throws if optionalIndex is null.
        mAdapterStudy = BookReadingStudyRecordAdapter(requireContext(), mViewModel.paragraph, mViewModel.optionalIndex!!)
        // The callback is held statically by the adapter. It is therefore set to null before
        // switching to the start or practice fragment, and the null view check covers an animation
        // that ends after the view is gone.
        BookReadingStudyRecordAdapter.setAnimationCallback(object : BookReadingStudyRecordAdapter.AnimationCallback {
            override fun onAnimationFinished() {
                if (this@RecordStudyFragment.view?.findViewById<BookReadingFlipView>(R.id.br_fv_book) != null) {
                    (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setPlayingAnim(false)
                    (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(true)
                    Log.e(tagName, "动画播放完了=============")
                    // After the score animation, paging and playback are unlocked and the VIP hint
                    // is refreshed from the session result.
                    mAdapterStudy.setVipHintState(mViewModel.session.passed, mViewModel.isFromCache)
                    mAdapterStudy.setPlayButtonState(true)
                    flipAllowed = true
                }
            }
        })
        mAdapterStudy.setVipMode(mViewModel.session, mViewModel.isFromCache)
        mAdapterStudy.setClickListener(object : BookReadingStudyRecordAdapter.RecordClickListener {
            override fun onPlayRecordClicked(position: Int) {
                mViewModel.resumeRecordPlayback()
            }

            override fun onPlayOriginalClicked(position: Int) {
                mViewModel.resumeParagraphPlayback()
            }

            override fun onRecordClicked(position: Int) {
                WorkLauncher.dialogFactory.buildFollowDialog(requireContext()).show2()
            }

            // The lock applies only when the recorder is idle, that is, when this tap begins a
            // take. In either case player audio is stopped and both progress values are reset to
            // -1 before togglePlay runs.
            override fun onRecordNoResultClicked(position: Int) {
                if (!WorkLauncher.recorder.isRecording) {
                    mAdapterStudy.setPlayButtonState(false)
                    flipAllowed = false
                    (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(false)
                }
                WorkLauncher.audioPlayer.stop()
                mViewModel.originProgress.value = -1.0f
                mViewModel.recordProgress.value = -1.0f
                mViewModel.togglePlay()
            }
        })
        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setAdapter(mAdapterStudy)
        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setOverFlipMode(OverFlipMode.RUBBER_BAND)
        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(false)
        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipeCallback(object : BookReadingFlipView.FlipCallback {
            override fun onFlipCompleted() {
                // Shows the unfinished-recording toast whenever the flip view invokes this
                // callback.
                WorkLauncher.workToast.showLong(requireContext(), "当前句未完成录音")
            }
        })
        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setOnFlipListener(object : FlipView.OnFlipListener {
            // Paging is disabled first, and the followIndex observer re-enables it only if the new
            // page already has a result. Playback, recording and progress are cleared before
            // followIndex changes, because that change triggers the observer that renders the new
            // page.
            override fun onFlip(view: FlipView, page: Int, id: Long) {
                (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(false)
                BookReadingStudyRecordAdapter.setSoundEnabled(false)
                mViewModel.resetPlayback()
                WorkLauncher.recorder.cancel()
                mAdapterStudy.resetRecordProgress()
                mViewModel.followIndex.value = page
                // Progress is saved only while the stage is STUDYING. For example, flipping to
                // page 3 stores BookWorkInfo(3, elapsed time, STUDYING). The double-bang lookups
                // throw if the RECORD entry is missing.
                if (mViewModel.bookworkdata.value!![BookWorkType.RECORD]!!.status == BookWorkStatus.STUDYING) {
                    mViewModel.bookworkdata.value!![BookWorkType.RECORD] =
                        BookWorkInfo(mViewModel.followIndex.value!!, mViewModel.tickElapsed(), BookWorkStatus.STUDYING)
                    mViewModel.saveBookState()
                }
            }
        })
        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setOnOverFlipListener(object : FlipView.OnOverFlipListener {
            override fun onOverFlip(
                view: FlipView,
                mode: OverFlipMode,
                overFlipping: Boolean,
                overFlipDistance: Float,
                flipDistancePerPage: Float
            ) {
                // An over-flip at the start shows the first-page toast. On the last page (index 4
                // of 5 paragraphs), the finish branch runs once the over-flip is released and no
                // dialog is open. That branch marks RECORD finished, switches to PRACTICE at the
                // current index, and then shows the finish dialog.
                if (view.currentPage == 0 && overFlipping) {
                    WorkLauncher.workToast.showLong(requireContext(), "当前是第一页哦～")
                }  else if (view.currentPage >= mViewModel.paragraph.size - 1 && !overFlipping && !dialogShowing) {
                    mViewModel.finishWorkAndSwitch(BookWorkType.RECORD, BookWorkType.PRACTICE, mViewModel.followIndex.value!!)
                    // The listener is set statically on the dialog class, so the view model
                    // receives its back presses.
                    FinishTaskDialog.backPressListener = mViewModel
                    val dialog = FinishTaskDialog(context!!)
                    dialog.updateWorkStatus(mViewModel.bookworkdata.value!!, BookWorkType.RECORD)
                    dialog.setContinueCallBack(object :FinishTaskDialog.ContinueCallback{
                        override fun onContinue() {
                            mViewModel.stopPlaying()
                            BookReadingStudyRecordAdapter.setSoundEnabled(false)
                            // advanceToNextWork is expected to change currentType, which the
                            // observer at 285 turns into the practice fragment.
                            mViewModel.advanceToNextWork(BookWorkType.PRACTICE)
                        }

                        override fun onFinished() {
                            mViewModel.onRoundEnd()
                        }
                    })
                    // With no practice items, the dialog hides the option to continue into
                    // practice.
                    if (mViewModel.practices.size == 0) {
                        dialog.setPracticeVisible(false)
                    }
                    dialogShowing = true
                    dialog.show()
                }
            }
        })

        mViewModel.recordResult.observe(viewLifecycleOwner, Observer { result ->
            if (mViewModel.autoPlayEnabled) {
                mAdapterStudy.showScoreResult(result,mViewModel.followIndex.value!!)
            } else {
                BookReadingStudyRecordAdapter.setSoundEnabled(true)
                (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setPlayingAnim(true)
                mAdapterStudy.playScoreAnimation(result,mViewModel.followIndex.value!!)
            }
        })

        // Builds a one-based counter: index 2 of 10 paragraphs shows "3/10". Each page change
        // re-enters the RECORD work and recomputes paging. A paragraph that was already recorded
        // shows its stored score, which requires both score and lastAnswer to be non-null.
        mViewModel.followIndex.observe(viewLifecycleOwner, Observer { index ->
            requireView().findViewById<TextView>(R.id.bookreading_tv_index).text = "${index+1}/${mViewModel.paragraph.size}"
            mAdapterStudy.setSelectedPosition(index)
            mViewModel.enterWork(BookWorkType.RECORD)
            if (mViewModel.currentEntity.recordResult != null) {
                (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(true)
            } else {
                (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(false)
            }
            mViewModel.autoPlayEnabled = false
            if (mViewModel.paragraph[mViewModel.followIndex.value!!].recordResult != null) {
                mAdapterStudy.showScoreResult(
                    WorkDataRecordResult(mViewModel.paragraph[mViewModel.followIndex.value!!].score!!,mViewModel.paragraph[mViewModel.followIndex.value!!].recordResult!!.lastAnswer!!)
                    ,mViewModel.followIndex.value!!)
            }
        })
        // When the screen becomes active, the RECORD work is re-entered unless a dialog currently
        // owns the flow.
        mViewModel.active.observe(viewLifecycleOwner, Observer { active ->
            if (active && !dialogShowing) mViewModel.enterWork(BookWorkType.RECORD)
        })
        mViewModel.originProgress.observe(viewLifecycleOwner, Observer { progress ->
            mAdapterStudy.updatePlayOriginalProgress(mViewModel.followIndex.value!!,progress)
        })
        // Once recording reports a positive percent, any playing original or recorded audio is
        // stopped and its progress reset. This keeps playback from overlapping the take.
        mViewModel.recordStatus.observe(viewLifecycleOwner, Observer {
            if (it.percent > 0) {
                if (WorkLauncher.audioPlayer.isPlaying()) {
                    WorkLauncher.audioPlayer.stop()
                    mViewModel.originProgress.value = -1.0f
                    mViewModel.recordProgress.value = -1.0f
                }
            }
            mAdapterStudy.updateRecordStatus(mViewModel.followIndex.value!!,it)
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            mAdapterStudy.updateRecordProgress(mViewModel.followIndex.value!!,it)
        })
        // Any status text is treated as the end of a recording step, so the controls unlock and
        // paging follows whether a result exists.
        mViewModel.statusText.observe(viewLifecycleOwner, Observer {
            mAdapterStudy.setPlayButtonState(true)
            flipAllowed = true
            if (mViewModel.currentEntity.recordResult != null) {
                (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(true)
            } else {
                (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).setFlipEnabled(false)
            }
        })

        // Back always cancels playback and recording first. While the stage is STUDYING it asks
        // for confirmation: the cancel handler leaves for the start fragment, and the confirm
        // handler stays and re-enters RECORD. Otherwise it leaves directly.
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            mViewModel.resetPlayback()
            WorkLauncher.recorder.cancel()
            mAdapterStudy.setPlayButtonState(true)
            flipAllowed = true
            if (mViewModel.bookworkdata.value!![BookWorkType.RECORD]!!.status == BookWorkStatus.STUDYING) {
                if (dialogShowing) return@setOnClickListener
                val dialog = WorkLauncher.dialogFactory.buildResultDialog(requireContext())
                dialog.setTitle("当前环节未完成，确定要退出吗？")
                dialog.setOnCancel { _, dia ->
                    BookReadingStudyRecordAdapter.setSoundEnabled(false)
                    // The static animation callback is cleared before leaving so that it no longer
                    // points at this fragment.
                    BookReadingStudyRecordAdapter.setAnimationCallback(null)
                    dia.onDismiss()
                    dialogShowing = false
                    mViewModel.currentType.value = BookWorkType.START
                    showFragment(BookReadingStartFragment())
                }
                dialog.setOnConfirm { _, dia ->
                    dia.onDismiss()
                    mViewModel.enterWork(BookWorkType.RECORD)
                    dialogShowing = false
                }
                dialogShowing = true
                dialog.show2()
            } else {
                BookReadingStudyRecordAdapter.setSoundEnabled(false)
                BookReadingStudyRecordAdapter.setAnimationCallback(null)
                mViewModel.currentType.value = BookWorkType.START
                showFragment(BookReadingStartFragment())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener {

            // The preview is refused while a take is running or the controls are locked, and it is
            // skipped silently while a dialog is open.
            if (WorkLauncher.recorder.isRecording || !flipAllowed) {
                WorkLauncher.workToast.showLong(requireContext(), "当前句未完成录音")
            } else {
                if (dialogShowing) return@setOnClickListener
                mViewModel.resetPlayback()
                BookReadingStudyRecordAdapter.setSoundEnabled(false)
                val previewDialog: BookReadingPreviewDialog = BookReadingPreviewDialog(
                    requireContext(),
                    mViewModel.paragraph
                )
                if (mViewModel.data2?.title != null) previewDialog.setBookTitle(mViewModel.data2!!.title!!)
                previewDialog.setWorkType(BookWorkType.RECORD)
                previewDialog.setReadMode(mViewModel.readMode)
                previewDialog.setVipMode(mViewModel.session)
                // The preview highlights the current paragraph when an index is set.
                mViewModel.followIndex.value?.let { index -> previewDialog.setSelectedIndex(index) }
                previewDialog.setClickListener(object : BookReadingPreviewDialog.PreviewListener {
                    override fun onReadModeChanged(readWorkMode: ReadMode) {
                        mViewModel.enterWork(BookWorkType.RECORD)
                        dialogShowing = false
                    }

                    // Picking an item jumps the flip view to it, which fires onFlip and so saves
                    // the position and renders that page.
                    override fun onItemClick(index: Int, readWorkMode: ReadMode) {
                        (requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book)).flipTo(index)
                        mViewModel.enterWork(BookWorkType.RECORD)
                        dialogShowing = false
                    }
                })
                dialogShowing = true
                previewDialog.show()
            }
        }




        // Reacts only to PRACTICE. It clears the static callback and resets the practice sync tip
        // before replacing this fragment.
        mViewModel.currentType.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            when (it) {
                BookWorkType.PRACTICE -> {
                    BookReadingStudyRecordAdapter.setAnimationCallback(null)
                    PracticeStudyFragment.setSyncTipShown(false)
                    showFragment(PracticeStudyFragment())
                }
                else ->{}
            }
        })
        // hintVisible may be null, in which case nothing is observed. A shown hint stops playback
        // and unlocks the controls.
        mViewModel.hintVisible?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it) {
                mViewModel.resetPlayback()
                mAdapterStudy.setPlayButtonState(true)
                flipAllowed = true
            }
        })

        // The first visit to this stage marks it as started
        val info = mViewModel.bookworkdata.value?.get(BookWorkType.RECORD)
        // info was read before this put, so the check below still sees UNSTUDY on a first visit.
        // The index and use time carry over unchanged.
        if (info?.status == BookWorkStatus.UNSTUDY) {
            mViewModel.bookworkdata.value?.put(
                BookWorkType.RECORD,
                BookWorkInfo(info.index, info.useTime, BookWorkStatus.STUDYING)
            )
        }
        // Restores the saved page and needs followIndex to be set already.
        requireView().findViewById<BookReadingFlipView>(R.id.br_fv_book).flipTo(mViewModel.followIndex.value!!)

        // The sync toast appears only when returning to a stage that was already in progress and
        // canNext is false.
        if (info?.status == BookWorkStatus.STUDYING) {
            if (!mViewModel.canNext) {
                WorkLauncher.workToast.showLong(requireContext(), "已同步上次答题记录，请继续答题吧～")
            }
        }

        // canNext is consumed once, so a later view creation shows the sync toast again.
        if (mViewModel.canNext) mViewModel.canNext = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
