/*
 * Runs the reading step of a book-reading task, showing the pages of viewModel.paragraph in a
 * FlipView while the current page lives in storyIndex of the shared BookReadingViewModel. A flip
 * writes storyIndex, and its observer refreshes the counter, the selection and auto-play. While
 * READ is STUDYING, each flip also saves the page and the elapsed time. Over-flipping past the
 * last page finishes READ and shows a finish dialog, and currentType changes then swap in the
 * record or practice fragment. One dialogShowing flag lets only one dialog open at a time and
 * holds back auto-play.
 */
package app.work.book.ui.reading

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.widget.dialog.FinishTaskDialog
import com.lanvifen.draveto.widget.flipview.FlipView
import com.lanvifen.draveto.widget.flipview.OverFlipMode

import lanvifen.bookreading.ui.WordCardDialog
import app.fragment.BaseFragment
import work.launcher.WorkLauncher
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.bookreading.practice.RecordStudyFragment
import app.work.core.fragment.bookreading.PracticeStudyFragment
import app.bookreading.practice.BookReadingStartFragment
import app.bookreading.practice.BookReadingStudyReadAdapter
import app.bookreading.practice.BookReadingPreviewDialog
import app.bookreading.practice.ReadMode

class ReadStudyFragment : BaseFragment() {
    /**
     * Taken from the activity in onAttach, so page index, work data and read mode outlive swaps
     * between the step fragments.
     */
    private lateinit var viewModel: BookReadingViewModel
    private lateinit var adapterStudy: BookReadingStudyReadAdapter
    /**
     * Set when any dialog here opens and cleared by its close callbacks; it blocks a second
     * dialog, a repeated finish on over-flip, and auto-play from the active observer.
     */
    private var dialogShowing = false
    /**
     * Makes the page-1 event below fire at most once per fragment instance.
     */
    private var firstFlip = true

    override fun getLayoutId(): Int =
        R.layout.work_bookreading_study_read_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = requireActivity().let {
            ViewModelProvider(it)[BookReadingViewModel::class.java]
        }
    }

    override fun onResume() {
        super.onResume()
        // importantWordDialog is assigned in initClickListeners during onViewCreated, which runs
        // before the first onResume, so the lateinit is set here.
        if (importantWordDialog.isShowing) importantWordDialog.setAudioPlaying(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: adapterStudy must exist before the observers call it, and checkWorkState
        // runs last so its flipTo happens with every listener attached.
        initFlipView()
        initObservers()
        initClickListeners()
        checkWorkState()
    }

    private fun initFlipView() {
        // optionalIndex must be non-null at this point or the !! throws.
        adapterStudy = BookReadingStudyReadAdapter(
            requireContext(),
            viewModel.paragraph,
            viewModel.optionalIndex!!
        ).apply {
            setClickListener(object : BookReadingStudyReadAdapter.ClickListener {
                override fun onItemClick(position: Int) {
                    // Tapping a paragraph selects it and plays its audio directly, whatever the
                    // read mode.
                    setSelectedPosition(position)
                    viewModel.playParagraphAudio()
                }
            })
        }

        requireView().findViewById<FlipView>(R.id.br_fv_book).apply {
            setAdapter(adapterStudy)
            overFlipMode = OverFlipMode.RUBBER_BAND
        }

        requireView().findViewById<FlipView>(R.id.br_fv_book).setOnFlipListener { _, newPageIndex, _ ->
            // The first flip to the second page is reported once, outside practice and redo runs
            if (newPageIndex == 1 && firstFlip) {
                firstFlip = false
                if (!viewModel.bookReadingInfoEntity.isPractice && !viewModel.bookReadingInfoEntity.isDoAgain) {
                    viewModel.postSaveSpEvent("BookReadingStudyReadViewF")
                }
            }
            // Writing storyIndex drives the observer in initObservers, which updates the counter
            // and selection and may start auto-play.
            viewModel.storyIndex.value = newPageIndex
            // The READ entry must already be in bookworkdata, otherwise this throws.
            val work = viewModel.bookworkdata.value!![BookWorkType.READ]!!
            if (work.status == BookWorkStatus.STUDYING) {
                // Example: flipping to page 3 while studying stores BookWorkInfo(3, tickElapsed(),
                // STUDYING), reposts the same map so observers see it, then saves.
                viewModel.bookworkdata.value!![BookWorkType.READ] =
                    BookWorkInfo(viewModel.storyIndex.value!!, viewModel.tickElapsed(), BookWorkStatus.STUDYING)
                viewModel.bookworkdata.postValue(viewModel.bookworkdata.value)
                viewModel.saveBookState()
            }
        }

        requireView().findViewById<FlipView>(R.id.br_fv_book).setOnOverFlipListener { flipView, position, isRightSide, overFlipDistanceProgress, overFlipProgress ->
            if (flipView.currentPage == 0 && isRightSide) {
                WorkLauncher.workToast.showLong(requireContext(), "当前是第一页哦～")
            } else if (flipView.currentPage >= viewModel.paragraph.size - 1 && !isRightSide && !dialogShowing) {
                // Over-flipping past the last page finishes the reading step
                viewModel.resetPlayback()
                // With 5 paragraphs, a left-side over-flip on page 4 or later lands here; READ is
                // closed at the current page and RECORD becomes the next work.
                viewModel.finishWorkAndSwitch(BookWorkType.READ, BookWorkType.RECORD, viewModel.storyIndex.value!!)
                FinishTaskDialog.backPressListener = viewModel
                val dialog = FinishTaskDialog(context!!)
                dialog.updateWorkStatus(viewModel.bookworkdata.value!!, BookWorkType.READ)
                dialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallback {
                    override fun onContinue() {
                        viewModel.resetPlayback()
                        // Continue moves on to the RECORD work; onFinished takes no action.
                        viewModel.advanceToNextWork(BookWorkType.RECORD)
                    }

                    override fun onFinished() {
                    }
                })
                // With no practices the dialog hides its practice option.
                if (viewModel.practices.size == 0) {
                    dialog.setPracticeVisible(false)
                }
                dialogShowing = true
                dialog.show()
            }
        }
    }

    private fun initObservers() {
        viewModel.storyIndex.observe(viewLifecycleOwner) {
            // The counter is 1-based: storyIndex 0 with 5 paragraphs shows "1/5".
            requireView().findViewById<TextView>(R.id.bookreading_tv_index).text = "${it + 1}/${viewModel.paragraph.size}"
            requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(viewModel.storyIndex.value!!)
            viewModel.resetPlayback()
            adapterStudy.setSelectedPosition(it)
            if (viewModel.readMode.isAutoRead || (viewModel.readMode.isAutoMode && !viewModel.wordPlaying.value!!)) {
                // After 500 ms both the player and wordPlaying are checked again, so audio that
                // started during the delay is not overlapped.
                viewModel.handler.postDelayed({
                    if (!WorkLauncher.audioPlayer.isPlaying && !viewModel.wordPlaying.value!!) {
                        viewModel.playParagraphAudio()
                    }
                }, 500)
            }
        }

        viewModel.originProgress.observe(viewLifecycleOwner) { progress ->
            if (progress == 100f && viewModel.storyIndex.value == 0 && viewModel.storyIndex.value == 0 && !viewModel.bookReadingInfoEntity.isPractice && !viewModel.bookReadingInfoEntity.isDoAgain) {
                viewModel.postSaveSpEvent("BookReadingStudyReadViewT")
            }
            // storyIndex must be non-null whenever progress changes.
            adapterStudy.updateProgress(progress, viewModel.storyIndex.value!!)
        }

        viewModel.currentType.observe(viewLifecycleOwner) {
            when (it) {
                BookWorkType.RECORD -> {
                    // The page index goes back to 0 before the record fragment is shown, so
                    // recording starts at the first page.
                    viewModel.storyIndex.value = 0
                    showFragment(RecordStudyFragment())
                }
                BookWorkType.PRACTICE -> {
                    // The sync-tip flag is cleared before a new practice fragment is shown.
                    PracticeStudyFragment.setSyncTipShown(false)
                    showFragment(PracticeStudyFragment())
                }
                else -> {}
            }
        }

        viewModel.active.observe(viewLifecycleOwner) {
            // Auto-play resumes when active turns true, but not while a dialog is up or audio is
            // already playing.
            if (it && !dialogShowing && (viewModel.readMode.isAutoRead || viewModel.readMode.isAutoMode) && !WorkLauncher.audioPlayer.isPlaying) {
                viewModel.playParagraphAudio()
            }
        }

        // hintVisible may be null, and then no observer is attached; a visible hint stops
        // playback.
        viewModel.hintVisible?.observe(viewLifecycleOwner) {
            if (it) viewModel.resetPlayback()
        }
    }

    private lateinit var importantWordDialog: WordCardDialog

    private fun initClickListeners() {
        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            viewModel.resetPlayback()
            // Only an unfinished (STUDYING) READ asks for confirmation; otherwise back goes
            // straight to the start fragment.
            if (viewModel.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.STUDYING) {
                if (!dialogShowing) {
                    val dialog = WorkLauncher.dialogFactory.buildResultDialog(requireContext())
                    dialog.setTitle("当前环节未完成，确定要退出吗？")
                    // Cancel leaves the step by setting currentType to START, while confirm stays
                    // and resumes auto-play in the auto modes.
                    dialog.setOnCancel { _, resultDialog ->
                        resultDialog.onDismiss()
                        dialogShowing = false
                        viewModel.currentType.value = BookWorkType.START
                        showFragment(BookReadingStartFragment())
                    }
                    dialog.setOnConfirm { _, resultDialog ->
                        resultDialog.onDismiss()
                        dialogShowing = false
                        if (viewModel.readMode.isAutoRead || viewModel.readMode.isAutoMode) viewModel.playParagraphAudio()
                    }
                    dialogShowing = true
                    dialog.show2()
                }
            } else {
                viewModel.currentType.value = BookWorkType.START
                showFragment(BookReadingStartFragment())
            }
        }

        requireView().findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener {
            // Ignored while another dialog is open.
            if (dialogShowing) return@setOnClickListener
            viewModel.resetPlayback()
            val dialog = BookReadingPreviewDialog(requireContext(), viewModel.paragraph)
            viewModel.bookReadingInfoEntity?.title?.let { dialog.setBookTitle(it) }
            dialog.setWorkType(BookWorkType.READ)
            dialog.setSelectedIndex(viewModel.storyIndex.value!!)
            dialog.setReadMode(viewModel.readMode)
            dialog.setClickListener(object : BookReadingPreviewDialog.PreviewListener {
                override fun onItemClick(index: Int, mode: ReadMode) {
                    viewModel.readMode = mode
                    dialogShowing = false
                    requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(index)
                    // Choosing another page plays through the flip listener and the storyIndex
                    // observer, so audio is started here only when the current page is chosen
                    // again.
                    if (index == viewModel.storyIndex.value && (mode.isAutoRead || mode.isAutoMode)) {
                        viewModel.playParagraphAudio()
                    }
                }

                override fun onReadModeChanged(mode: ReadMode) {
                    viewModel.readMode = mode
                    dialogShowing = false
                    // Changing only the mode closes the flag and starts audio at once in the auto
                    // modes.
                    if (mode.isAutoRead || mode.isAutoMode) viewModel.playParagraphAudio()
                }
            })
            dialogShowing = true
            dialog.show()
        }

        requireView().findViewById<LinearLayout>(R.id.br_ll_words).setOnClickListener {
            if (dialogShowing) return@setOnClickListener
            viewModel.resetPlayback()
            // Progress is zeroed before the word cards open; the observer passes it on to
            // adapterStudy.updateProgress for the current page.
            viewModel.originProgress.value = 0f
            importantWordDialog.resetToFirst()
            dialogShowing = true
            importantWordDialog.show()
        }

        // Built once per view; its dismiss callback clears dialogShowing and resumes auto-play in
        // the auto modes.
        importantWordDialog = WordCardDialog(
            activity!!,
            viewModel.words
        ).apply {
            setDismissCallback(object : WordCardDialog.DismissCallback {
                override fun onDismiss() {
                    dialogShowing = false
                    if (viewModel.readMode.isAutoRead || viewModel.readMode.isAutoMode) viewModel.playParagraphAudio()
                }
            })
        }
    }

    private fun checkWorkState() {
        // readState is read before the update below, so a READ just moved from UNSTUDY to STUDYING
        // still counts as UNSTUDY in the toast check and shows no toast.
        val readState = viewModel.bookworkdata.value?.get(BookWorkType.READ)
        if (readState?.status == BookWorkStatus.UNSTUDY) {
            // The entry is replaced in place, keeping index and use time, and the map is not
            // reposted.
            viewModel.bookworkdata.value?.put(
                BookWorkType.READ,
                BookWorkInfo(readState.index, readState.useTime, BookWorkStatus.STUDYING)
            )
        }

        // Reopens the book at the saved page.
        requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(viewModel.storyIndex.value!!)
        if (readState?.status == BookWorkStatus.STUDYING) {
            // The resume toast is shown only for a READ that was already in progress and only when
            // canNext is false.
            if (!viewModel.canNext) {
                WorkLauncher.workToast.showLong(requireContext(), "已同步上次学习记录，请继续答题吧～")
            }
        }
        if (viewModel.canNext) {
            // canNext is used up here, so a later view creation shows the toast.
            viewModel.canNext = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
