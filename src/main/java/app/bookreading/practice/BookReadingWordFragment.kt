package app.bookreading.practice

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.oral.span.SpacingItemDecoration
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.model.WordsPreviewInfo
import com.lanvifen.draveto.widget.dialog.FinishTaskDialog
import com.lanvifen.draveto.widget.dialog.WordFloatGuideDialog
import work.launcher.WorkLauncher
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.work.book.ui.reading.ReadStudyFragment
import app.work.core.fragment.bookreading.PracticeStudyFragment

/**
 * Screen for the word step of a book-reading task: shows the words as a grid of cards, plays each
 * word's audio and records per-word preview flags. It moves to the other steps through the shared
 * BookReadingViewModel.
 */
class BookReadingWordFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.work_bookreading_study_word_layout
    /**
     * Scoped to the activity in onAttach, so words, answers and step status outlive this fragment
     * and are shared with the other step fragments it switches to.
     */
    private lateinit var mViewModel: BookReadingViewModel
    private lateinit var mAdapter: WordCardAdapter
    /**
     * Stops a second dialog from opening over one already shown by the back or finish button. The
     * back dialog's callbacks set it to false again.
     */
    private var dialogShowing = false
    /**
     * Set when finishing turns true while the floating word guide is showing. It is consumed the
     * next time active turns true.
     */
    private var guidePending = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mViewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Four cards per row.
        val layoutManager = GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.bookreading_word_rv).setLayoutManager(layoutManager)
        // Both spacings are given in dp and converted to pixels for the current display before
        // being passed to the decoration.
        requireView().findViewById<RecyclerView>(
            R.id.bookreading_word_rv
        ).addItemDecoration(
            SpacingItemDecoration(
                dpToPx(25F, requireContext()),
                dpToPx(20F, requireContext())
            )
        )
        // Card animation is switched on only for a first-time study, never for practice or redo
        // mode.
        if (!mViewModel.bookReadingInfoEntity.isPractice && !mViewModel.bookReadingInfoEntity.isDoAgain) {
            WordCardAdapter.setAnimEnabled(true)
        }

        mAdapter = WordCardAdapter(requireContext(), mViewModel.words)
        // firstInitWordCard is read and then cleared, so only the first adapter created while this
        // ViewModel lives gets true. A recreated view gets false.
        mAdapter.setEnabled(mViewModel.bookReadingInfoEntity.firstInitWordCard)
        mViewModel.bookReadingInfoEntity.firstInitWordCard = false
        requireView().findViewById<RecyclerView>(R.id.bookreading_word_rv).adapter = mAdapter

        // Adds one preview record per word, in word order, with both flags at 0, when none exist
        // yet. The click handler indexes this list by adapter position, so it must line up with
        // mViewModel.words.
        if (mViewModel.userAnswer.words_preview.isEmpty()) {
            for (word in mViewModel.words) {
                mViewModel.userAnswer.words_preview.add(WordsPreviewInfo(word.id, 0, 0))
            }
        }

        mAdapter.setOnWordClickListener(object : WordCardAdapter.OnWordClickListener {
            override fun onWordClick(position: Int, view: View) {
                // Passes the current playing state to the adapter before new audio starts. The !!
                // makes this throw if wordPlaying has no value yet.
                mAdapter.selectWord(position, mViewModel.wordPlaying.value!!)
                mViewModel.playWordAudio(position)
                mAdapter.updatePlayIcon(true)
                // Position indexes words_preview directly. For example, tapping the third card
                // sets both flags of entry 2 to 1, which only holds because that list was filled
                // in word order above.
                mViewModel.userAnswer.words_preview[position].listen_audio = 1
                mViewModel.userAnswer.words_preview[position].watch_text = 1
            }

            // Replays audio only. Unlike a card tap, it leaves the preview flags unchanged.
            override fun onPlayClick(position: Int) {

                mViewModel.playWordAudio(position)
                mAdapter.updatePlayIcon(true)
            }

        })

        requireView().findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            // Playback is stopped and the icon reset before any dialog or navigation, so audio
            // does not carry over to the start screen.
            mViewModel.resetPlayback()
            mAdapter.updatePlayIcon(false)
            // Only a step still being studied asks for confirmation. Any other status returns to
            // the start screen at once.
            if (mViewModel.bookworkdata.value!![BookWorkType.WORD]!!.status == BookWorkStatus.STUDYING) {
                if (!dialogShowing) {
                    val dialog = WorkLauncher.dialogFactory.buildResultDialog(requireContext())
                    dialog.setTitle("当前环节未完成，确定要退出吗？")
                    // Here the cancel handler is the one that leaves for the start screen. The
                    // confirm handler only closes the dialog and stays on this step.
                    dialog.setOnCancel { _, dialog ->
                        dialogShowing = false
                        dialog.onDismiss()
                        mViewModel.currentType.value = BookWorkType.START
                        showFragment(BookReadingStartFragment().apply {})
                    }
                    dialog.setOnConfirm { _, dialog ->
                        dialogShowing = false
                        dialog.onDismiss()
                    }
                    dialogShowing = true
                    dialog.show2()
                }
            } else {
                mViewModel.currentType.value = BookWorkType.START
                showFragment(BookReadingStartFragment().apply {})
            }
        }
        requireView().findViewById<TextView>(R.id.bookreading_word_tv_finish).setOnClickListener {
            if (!dialogShowing) {
                // Runs before updateWorkStatus reads bookworkdata for the finish dialog.
                mViewModel.finishWorkAndSwitch(BookWorkType.WORD, BookWorkType.READ, 0)
                FinishTaskDialog.backPressListener = mViewModel
                val finishTaskDialog = FinishTaskDialog(context!!)
                finishTaskDialog.updateWorkStatus(mViewModel.bookworkdata.value!!, BookWorkType.WORD)
                finishTaskDialog.setContinueCallBack(object : FinishTaskDialog.ContinueCallback {
                    override fun onContinue() {
                        mViewModel.resetPlayback()
                        mAdapter.updatePlayIcon(false)
                        mViewModel.advanceToNextWork(BookWorkType.READ)
                    }

                    override fun onFinished() {
                    }
                })
                // The practice entry is hidden when there are no practices, for example when
                // practices.size is 0.
                if (mViewModel.practices.size == 0) {
                    finishTaskDialog.setPracticeVisible(false)
                }
                dialogShowing = true
                finishTaskDialog.show()
            }
        }

        mViewModel.wordPlaying.observe(viewLifecycleOwner, Observer {
            if (it) {
                mAdapter.updatePlayIcon(true)
            } else {
                mAdapter.updatePlayIcon(false)
            }
        })

        // READ, RECORD and PRACTICE swap in their own fragment. START is shown directly by the
        // back button, and any other value is ignored here.
        mViewModel.currentType.observe(viewLifecycleOwner, Observer {
            when (it) {
                BookWorkType.READ -> {
                    showFragment(ReadStudyFragment().apply {})
                }
                BookWorkType.RECORD -> {
                    showFragment(RecordStudyFragment().apply {})
                }

                BookWorkType.PRACTICE -> {
                    // The sync tip flag is reset before the practice fragment is created.
                    PracticeStudyFragment.setSyncTipShown(false)
                    showFragment(PracticeStudyFragment().apply {})
                }

                else -> {
                }
            }
        })


        // Audio is stopped whenever a hint becomes visible, but nothing happens when it hides.
        mViewModel.hintVisible.observe(viewLifecycleOwner, Observer {
            if (it) {
                mViewModel.resetPlayback()
            }
        })

        // Remembers that finishing happened while the guide was on screen, so the guide can be
        // shown again once the screen is active.
        mViewModel.finishing.observe(viewLifecycleOwner, Observer {
            if (it) {
                WordFloatGuideDialog.getInstance()?.let { dialog ->
                    if (dialog.isShowing) {
                        guidePending = true
                    }
                }
            }
        })

        mViewModel.active.observe(viewLifecycleOwner, Observer {
            if (!it) return@Observer
            WordFloatGuideDialog.getInstance()?.let { dialog ->
                if (dialog.isShowing && guidePending) {
                    dialog.show()
                    guidePending = false
                }
            }
        })

        // Entering the word step marks it as being studied
        val status = mViewModel.bookworkdata.value?.get(BookWorkType.WORD)?.status
        // status is read before this update. The resume toast below therefore appears only when
        // the step was already STUDYING on entry, not when it has just moved from UNSTUDY.
        if (status == BookWorkStatus.UNSTUDY) {
            mViewModel.bookworkdata.value?.put(
                BookWorkType.WORD,
                BookWorkInfo(
                    mViewModel.bookworkdata.value!![BookWorkType.WORD]!!.index,
                    mViewModel.bookworkdata.value!![BookWorkType.WORD]!!.useTime,
                    BookWorkStatus.STUDYING
                )
            )
        }

        if (!mViewModel.bookReadingInfoEntity.isPractice && !mViewModel.bookReadingInfoEntity.isDoAgain) {
            // The view event is saved only in first-time study mode.
            mViewModel.postSaveSpEvent("BookReadingStudyWordView")
        }
        // This reads the current map, so it covers both a step just marked here and a resumed one.
        // The index is reset to 0, useTime is taken from tickElapsed(), and the state is
        // persisted.
        if (mViewModel.bookworkdata.value!![BookWorkType.WORD]!!.status === BookWorkStatus.STUDYING) {
            mViewModel.bookworkdata.value!!.put(
                BookWorkType.WORD, BookWorkInfo(
                    0, mViewModel.tickElapsed(), BookWorkStatus.STUDYING
                )
            )
            mViewModel.saveBookState()
        }

        if (status === BookWorkStatus.STUDYING) {

            if (!mViewModel.canNext) {
                WorkLauncher.workToast.showLong(requireContext(), "已同步上次学习记录，请继续答题吧～")
            }
        }
        // canNext is cleared after the toast check has read it, so it only affects this one entry.
        if (mViewModel.canNext) {
            mViewModel.canNext = false
        }

    }



    /**
     * Only delegates to super. The observers above are bound to viewLifecycleOwner, so LiveData
     * removes them when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
