/*
 * Hosts one exercise screen chosen by a WorkType: onAttach reads the type from the arguments,
 * loadWorkType fetches the matching activity-scoped ViewModel and puts the matching child fragment
 * into wc_layout, and onViewCreated then binds that ViewModel's LiveData to the header controls
 * and dialogs. The order matters, because observeViewModel needs both the ViewModel and the view.
 * When answerEvent fires, the observers are detached and a WorkAnswerViewModel takes over with the
 * FINAL_CONFIRM screen. Dialogs are built on first use and reused. The flags finishPending and
 * exitDialogShown decide whether the resume dialog, the exit-confirm dialog or a restart follows.
 */
package app.draveto.switchmap

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.bookreading.practice.BookReadingStartFragment
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.dialog.InfoDialog
import app.event.EventListener
import app.fragment.ModeState
import app.fragment.ViewCacheFragment
import app.fragment.WorkMode
import app.dorvetor.DorveTorFragment
import app.dorvetor.DorveTorViewModel
import app.reading.sentence.ReadSentenceFragment
import app.reading.sentence.ReadSentenceViewModel
import app.readword.ReadWordThreeSentenceFragment
import app.readword.ReadWordThreeViewModel
import app.scene.dialogue.SceneDialogueHintFragment
import app.scene.dialogue.SceneWorkViewModel
import app.work.confirm.FinalConfirmFragment
import app.work.confirm.WorkAnswerViewModel
import app.work.phonetic.PhoneticStudyViewModel
import app.work.phonetic.PhoneticVideoFragment
import app.work.read.adapter.ReadRememberWordFragment
import app.work.read.adapter.ReadRememberWordViewModel
import app.work.readremember.ReadRememberFragment
import app.work.readremember.ReadRememberViewModel
import app.work.readsentence.FindReadViewModel
import app.work.readsentence.FindSentenceLandscapeFragment
import app.work.readsentence.view.ReadWordChoiceFragment
import app.work.readsentence.view.ReadWordViewModel
import app.work.readsentence2.ReadSentenceOneChoiceFragment
import app.work.readsentence2.ReadSentenceOneViewModel
import syvenex.adapter.MakeSentenceFragment
import syvenex.adapter.MakeSentenceViewModel
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.WorkType.*
import com.lanvifen.draveto.widget.ModeSelectView
import work.launcher.WorkLauncher
import work.readsentence.two.ReadSentenceTwoFragment
import work.readsentence.two.ReadSentenceTwoViewModel

@Suppress("UNCHECKED_CAST")
open class WorkContainerFragment: ViewCacheFragment() {
    /**
     * Each getter runs findViewById again on every access; requireView() throws before
     * onCreateView or after the view is destroyed, and the !! throws if the id is absent from the
     * layout.
     */
    private val wc_iv_back get() = requireView().findViewById<android.widget.ImageView>(R.id.wc_iv_back)!!
    private val wc_tv_title get() = requireView().findViewById<android.widget.TextView>(R.id.wc_tv_title)!!
    private val wc_layout_title get() = requireView().findViewById<android.widget.LinearLayout>(R.id.wc_layout_title)!!
    private val wc_layout get() = requireView().findViewById<android.widget.FrameLayout>(R.id.wc_layout)!!
    private val wc_progress_title get() = requireView().findViewById<com.lanvifen.draveto.widget.WorkCountProgressBar>(R.id.wc_progress_title)!!
    private val wc_tv_complete get() = requireView().findViewById<android.widget.TextView>(R.id.wc_tv_complete)!!
    private val wc_mode_selector get() = requireView().findViewById<com.lanvifen.draveto.widget.ModeSelectView>(R.id.wc_mode_selector)!!
    private val wc_pause get() = requireView().findViewById<com.lanvifen.draveto.widget.PlayOrPauseView>(R.id.wc_pause)!!
    private val wc_switch_en_zh get() = requireView().findViewById<com.lanvifen.draveto.widget.SwitchEnAndZh>(R.id.wc_switch_en_zh)!!

    /**
     * Set by loadWorkType and replaced by the WorkAnswerViewModel in the answerEvent handler; null
     * only before the first loadWorkType call.
     */
    private var viewModel: BaseWorkViewModel<*>? = null

    // ViewModel 尚未创建时先暂存，创建后再逐个注册
    private val pendingHandlers = mutableListOf<EventListener>()

    /**
     * A listener goes straight to the current ViewModel, or is queued until loadWorkType creates
     * one; the queue is never cleared, so every later loadWorkType call registers the queued
     * listeners on the new ViewModel too.
     */
    override fun setEventListener(eventHandler: EventListener) {
        viewModel?.addHandler(eventHandler)
        if (viewModel == null) pendingHandlers.add(eventHandler)
    }

    override fun getFragment(): Fragment = this

    /**
     * 将答题模式的切换转给当前题型的 ViewModel。
     */
    fun onWorkModeChanged(mode: WorkMode) { viewModel?.switchMode(mode) }

    /**
     * Read from the "type" argument in onAttach; it is still the first type after the switch to
     * FINAL_CONFIRM, and wc_mode_selector.setupMode uses it.
     */
    lateinit var workType: WorkType

    /**
     * 根据题型创建对应的答题 Fragment。
     */
    open fun createFragment(type: WorkType): Fragment = when (type) {
        READ_SENTENCE_TEXT,
        READ_SENTENCE_DIALOGUE,
        READ_SENTENCE_PARAGRAPH -> ReadSentenceFragment()
        MAKE_SENTENCE -> MakeSentenceFragment()
        READ_WORD_ONE_TWO -> ReadWordChoiceFragment()
        READ_WORD_THREE -> ReadWordThreeSentenceFragment()
        READ_REMEMBER -> ReadRememberFragment()
        SCENE_DIALOGUE -> SceneDialogueHintFragment()
        READ_REMEMBER_WORD -> ReadRememberWordFragment()
        READ_SENTENCE_ONE -> ReadSentenceOneChoiceFragment()
        READ_SENTENCE_TWO -> ReadSentenceTwoFragment()
        PHONETIC_STUDY -> PhoneticVideoFragment()
        BOOK_READING -> BookReadingStartFragment()
        ORAL_REPLY -> DorveTorFragment()
        FINAL_CONFIRM -> FinalConfirmFragment()
        FIND_SENTENCE -> FindSentenceLandscapeFragment()
        else -> throw IllegalArgumentException("尚未支持的题型")
    }

    /**
     * 关闭可能存在的所有弹窗。
     */
    fun dismissAllDialogs() {
        // Only dialogs that were built are dismissed; clearing exitDialogShown lets
        // showResumeDialog show its dialog again afterwards.
        exitDialog?.onDismiss()
        resumeDialog?.onDismiss()
        exitConfirmDialog?.onDismiss()
        loadingDialog?.onDismiss()
        tipDialog?.onDismiss()
        errorDialog?.onDismiss()

        exitDialogShown = false
    }

    /**
     * The provider is scoped to the activity, so repeated calls for the same class return the same
     * instance, which outlives this fragment; loading FINAL_CONFIRM after the answerEvent handler
     * therefore gets back the same WorkAnswerViewModel it just initialized.
     */
    fun loadWorkType(type: WorkType) {
        // 以下 viewModel 保存好，以供访问
        val vm = ViewModelProvider(requireActivity()).get(getViewModelClass(type))
        // The smart cast throws ClassCastException unless every class from getViewModelClass
        // extends BaseWorkViewModel.
        vm as BaseWorkViewModel<*>
        if (pendingHandlers.isNotEmpty()) pendingHandlers.forEach { vm.addHandler(it) }
        viewModel = vm
        // 先根据传进来的 type 以及对应的 vm，创建 fragment
        requireActivity().supportFragmentManager.beginTransaction()
                .replace(R.id.wc_layout, createFragment(type).apply {
                    // 题型写入 args
                    arguments = Bundle().apply {
                        // The child gets its type under the same "type" key that onAttach reads
                        // for this container; WorkType must be Parcelable for this.
                        putParcelable("type", type)
                    }
                }).commit()
    }

    /**
     * 根据题型选择与 [createFragment] 对应的 [ViewModel] 类。
     */
    fun getViewModelClass(type: WorkType): Class<out ViewModel> {
        return when (type) {
            READ_SENTENCE_TEXT,
            READ_SENTENCE_DIALOGUE,
            READ_SENTENCE_PARAGRAPH -> ReadSentenceViewModel::class.java
            MAKE_SENTENCE -> MakeSentenceViewModel::class.java
            READ_WORD_ONE_TWO -> ReadWordViewModel::class.java
            READ_WORD_THREE -> ReadWordThreeViewModel::class.java
            READ_REMEMBER -> ReadRememberViewModel::class.java
            SCENE_DIALOGUE -> SceneWorkViewModel::class.java
            READ_REMEMBER_WORD -> ReadRememberWordViewModel::class.java
            READ_SENTENCE_TWO -> ReadSentenceTwoViewModel::class.java
            ORAL_REPLY -> DorveTorViewModel::class.java
            FINAL_CONFIRM -> WorkAnswerViewModel::class.java
            READ_SENTENCE_ONE -> ReadSentenceOneViewModel::class.java
            PHONETIC_STUDY -> PhoneticStudyViewModel::class.java
            BOOK_READING -> BookReadingViewModel::class.java
            FIND_SENTENCE -> FindReadViewModel::class.java
            else -> throw IllegalArgumentException("尚未支持的题型")
        }
    }

    /**
     * Runs when switching to the confirm screen; the new ViewModel's observers can show these
     * views again.
     */
    private fun hideControls() {
        wc_progress_title.visibility = View.GONE
        wc_tv_complete.visibility = View.GONE
        wc_mode_selector.visibility = View.GONE
        wc_pause.visibility = View.GONE
    }

    /**
     * Needs viewModel set and the view created, since it uses viewLifecycleOwner and the view
     * getters; observers tied to viewLifecycleOwner stop when the view is destroyed, and each one
     * gets the current value right away if one is set.
     */
    private fun observeViewModel() {

        viewModel?.let { vm ->

            vm.loading.observe(viewLifecycleOwner) { showIvBack ->
                wc_iv_back.visibility =
                        if (showIvBack) View.VISIBLE else View.INVISIBLE
            }

            vm.workDataTitle.observe(viewLifecycleOwner) {
                wc_tv_title.text = it
            }

            vm.replayable.observe(viewLifecycleOwner) { replayable ->
                wc_layout_title.visibility =
                        if (replayable) View.VISIBLE else View.GONE
            }

            // 按需给答题区加上边距
            vm.wordSelected.observe(viewLifecycleOwner) { selected ->
                if (selected) {
                    (wc_layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // The existing layout params are changed in place, with pixel sizes from
                        // dimension resources; the else branch puts all four margins back to zero
                        // so the content area returns to full size.
                        leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                        rightMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                        topMargin = resources.getDimensionPixelOffset(R.dimen.dp_13)
                        bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_25)
                    }
                } else {
                    (wc_layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = 0
                        rightMargin = 0
                        topMargin = 0
                        bottomMargin = 0
                    }
                }
            }

            // Type 0 shows a short toast and 1 a long one; any other type shows nothing.
            vm.toastEvent.observe(viewLifecycleOwner) { toast ->
                when (toast.type) {
                    0 -> WorkLauncher.workToast.showShort(requireContext(), toast.text)
                    1 -> WorkLauncher.workToast.showLong(requireContext(), toast.text)
                }
            }

            // Any emission asks for the resume dialog, which only records finishPending if the
            // exit-confirm dialog is already up.
            vm.finishDialog.observe(viewLifecycleOwner) {
                showResumeDialog()
            }

            // A non-empty text counts as an error; it is set to "" first so a replayed value does
            // not show the dialog twice, and the empty value this re-delivers is skipped by the
            // isNotEmpty check.
            vm.statusText.observe(viewLifecycleOwner) { errorMsg ->
                if (errorMsg.isNotEmpty()) {
                    viewModel!!.statusText.value = ""
                    viewModel?.onRetry()
                    showErrorDialog(errorMsg)
                }
            }

            // Clearing finishPending first means confirming this dialog restarts play only for
            // FindReadViewModel.
            vm.hintVisible.observe(viewLifecycleOwner) {
                finishPending = false
                showExitConfirmDialog()
            }

            // canSkip decides whether the English/Chinese switch is shown.
            vm.canSkip.observe(viewLifecycleOwner) { canSkip ->
                wc_switch_en_zh.visibility =
                        if (canSkip) View.VISIBLE else View.GONE
            }

            // Runs in this order: read the options and type from the old ViewModel, initialize the
            // answer ViewModel, detach all 17 observed fields, point viewModel at the new one,
            // observe it, hide the header controls and load the confirm screen.
            vm.answerEvent.observe(viewLifecycleOwner) { answer ->
                // 切换到确认页的 ViewModel，并重新监听
                val answerViewModel = ViewModelProvider(requireActivity()).get(WorkAnswerViewModel::class.java)
                // A missing options value becomes a default ModeState, but a null workType throws
                // through the !!.
                answerViewModel.initialize(answer, viewModel?.options?.value ?: ModeState(), viewModel?.workType!!)
                listOf(vm.loading, vm.workDataTitle, vm.replayable, vm.wordSelected, vm.toastEvent,
                        vm.finishDialog, vm.statusText, vm.hintVisible, vm.canSkip, vm.answerEvent,
                        vm.options, vm.progress, vm.showAnswer, vm.showScore, vm.enabled,
                        vm.showRecord, vm.showHelp).forEach { it.removeObservers(viewLifecycleOwner) }
                // Set before observeViewModel so the new observers and click handlers act on the
                // answer ViewModel.
                viewModel = answerViewModel
                observeViewModel()
                hideControls()
                loadWorkType(FINAL_CONFIRM)
            }

            // The mode selector is set up only once the round has started; its visibility also
            // reads showRecord.value!!, which throws if showRecord has no value yet.
            vm.options.observe(viewLifecycleOwner) { options ->
                options?.let {
                    if (it.isStarted) {
                        wc_mode_selector.setupMode(workType, it.mode, it.isFinished, it.isLocked)
                        wc_mode_selector.visibility =
                                if (vm.showRecord.value!!) View.VISIBLE else View.GONE
                    }
                    // The progress bar shows only when both isMuted and showAnswer are true; the
                    // showAnswer observer can later override this.
                    wc_progress_title.visibility =
                            if (it.isMuted && vm.showAnswer.value!!) View.VISIBLE else View.GONE
                }
            }

            // 有关卡计数时显示两级进度
            vm.progress.observe(viewLifecycleOwner) { progress ->
                if (progress.totalCount > 0) wc_progress_title
                        .updatePassProgress(progress.current, progress.total,
                                progress.currentCount, progress.totalCount)
                else wc_progress_title
                        .updateProgress(progress.current, progress.total)
            }

            // Sets the progress bar's visibility without checking isMuted, so whichever of this
            // observer and the options observer runs last decides it.
            vm.showAnswer.observe(viewLifecycleOwner) { showAnswer ->
                if (showAnswer) wc_progress_title.visibility = View.VISIBLE
                else wc_progress_title.visibility = View.GONE
            }

            // showScore controls whether the complete button is visible.
            vm.showScore.observe(viewLifecycleOwner) { showScore ->
                wc_tv_complete.visibility =
                        if (showScore) View.VISIBLE else View.GONE
            }

            // When enabled, the click listener set in onViewCreated is replaced; when disabled,
            // only clickability and the grey colour change.
            vm.enabled.observe(viewLifecycleOwner) { enabled ->
                wc_tv_complete.isClickable = enabled
                if (enabled) {
                    wc_tv_complete.setTextColor(resources.getColor(R.color.color_333333))
                    wc_tv_complete.setOnClickListener {
                        // A retryable round resumes at once; otherwise a locked mode shows the tip
                        // dialog and an unlocked one the exit dialog.
                        if (viewModel!!.canRetry()) viewModel?.onResume()
                        else {
                            if ((viewModel!!.options.value as ModeState).isLocked) showTipDialog()
                            else showExitDialog()
                        }
                    }
                } else wc_tv_complete.setTextColor(resources.getColor(R.color.color_a6a6a6))
            }

            // Reads options.value!!, so options must already hold a value when showRecord emits.
            vm.showRecord.observe(viewLifecycleOwner) {
                wc_mode_selector.visibility =
                        if (it && vm.options.value!!.isStarted) View.VISIBLE else View.GONE
            }

            // 控制暂停按钮显示
            vm.showHelp.observe(viewLifecycleOwner) { showPause ->
                wc_pause.visibility =
                        if (showPause) View.VISIBLE else View.GONE
            }

            vm.replayable.observe(viewLifecycleOwner) { replayable ->
                wc_layout_title.visibility =
                        if (replayable) View.VISIBLE else View.GONE
            }

            // 按需给答题区加上边距
            vm.wordSelected.observe(viewLifecycleOwner) { selected ->
                if (selected) {
                    (wc_layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                        rightMargin = resources.getDimensionPixelOffset(R.dimen.dp_160)
                        topMargin = resources.getDimensionPixelOffset(R.dimen.dp_13)
                        bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_25)
                    }
                } else {
                    (wc_layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftMargin = 0
                        rightMargin = 0
                        topMargin = 0
                        bottomMargin = 0
                    }
                }
            }
        }

        // The Boolean returned by onBackPressed is ignored here; the click only resets the round.
        wc_iv_back.setOnClickListener { onBackPressed() }
        wc_switch_en_zh.setOnEnZhChangedListener { isChinese2English ->
            // 中英文切换交给 ViewModel
            viewModel?.setChinese(isChinese2English)
        }
    }

    /**
     * Calls onReset on the current ViewModel and always returns false.
     */
    override fun onBackPressed(): Boolean {
        viewModel?.onReset()
        return false
    }

    /**
     * Each dialog is built on first use, kept for the fragment's lifetime and reused, so its
     * callbacks are bound only once.
     */
    private var exitDialog: InfoDialog? = null
    private var resumeDialog: InfoDialog? = null
    private var errorDialog: InfoDialog? = null
    private var exitConfirmDialog: InfoDialog? = null
    private var loadingDialog: InfoDialog? = null
    private var tipDialog: InfoDialog? = null

    // 退出确认弹窗关闭后是否继续作答
    private var finishPending = false
    /**
     * True from showExitConfirmDialog until either of its buttons is pressed; while true,
     * showResumeDialog does not show its dialog.
     */
    private var exitDialogShown = false

    /**
     * Cancel ends the round through onRoundEnd; confirm only closes the dialog.
     */
    private fun showExitDialog() {
        if (exitDialog == null) exitDialog = WorkLauncher.dialogFactory.buildWelcomeDialog(requireContext()).apply {
            setOnCancel { _, dialog ->
                dialog.onDismiss()
                viewModel?.onRoundEnd()
            }
            setOnConfirm { _, dialog -> dialog.onDismiss() }
        }
        exitDialog?.show2()
    }

    /**
     * 显示出错提示弹窗。
     */
    private fun showErrorDialog(errorMsg: String) {
        // The callbacks are bound on first build, but the title is set on every call, so a reused
        // dialog shows the latest message.
        if (errorDialog == null) {
            errorDialog = WorkLauncher.dialogFactory.buildRetryDialog(requireContext()).apply {
                setOnConfirm { _, dialog ->
                    dialog.onDismiss()
                    // Confirming retries by restarting through onStart2; cancel does nothing in
                    // its callback.
                    viewModel?.onStart2()
                }
                setOnCancel { _, _ -> }
            }
        }
        errorDialog?.setTitle(errorMsg)
        errorDialog?.setContent("重试")
        errorDialog?.show2()
    }

    private fun showExitConfirmDialog() {
        if (exitConfirmDialog == null) {
            // Read only when the dialog is first built, so the title stays fixed by the options at
            // that moment.
            val needExitTip = viewModel?.options?.value?.isShown ?: false
            exitConfirmDialog = WorkLauncher.dialogFactory.buildResultDialog(requireContext()).apply {
                setOnCancel { _, dialog ->
                    exitDialogShown = false
                    dialog.onDismiss()
                    // Cancel marks a back press and finishes through onFinish2.
                    viewModel?.setBackPressed(true)
                    viewModel?.onFinish2()
                }
                setOnConfirm { _, dialog ->
                    exitDialogShown = false
                    dialog.onDismiss()
                    // The type check runs at click time, so it looks at the ViewModel that is
                    // current then.
                    if (finishPending || viewModel is FindReadViewModel) {
                        viewModel?.onStart2()
                        wc_pause.showPauseState()
                    }
                }
                if (needExitTip) {
                    // This branch checks the ViewModel type only once, when the dialog is built.
                    if (viewModel is FindReadViewModel) setTitle("练一练无法保存答题记录！确认退出本页？")
                    else setTitle(requireContext().getString(R.string.history_exercise_exit))
                }
            }
        }

        exitConfirmDialog?.show2()
        // Set after showing so a finishDialog emission during this dialog only sets finishPending.
        exitDialogShown = true
    }

    /**
     * Example: finishDialog fires with no exit dialog up, so this dialog shows; confirming while
     * not paused sets finishPending, and confirming the exit-confirm dialog that follows calls
     * onStart2 and shows the pause state.
     */
    private fun showResumeDialog() {
        if (!exitDialogShown) {
            if (resumeDialog == null) {
                resumeDialog = WorkLauncher.dialogFactory.buildCorrectDialog(requireContext()).apply {
                    setOnCancel { _, dialog ->
                        dialog.onDismiss()
                        // Cancel resumes the round and switches the pause control back to its
                        // pause state.
                        viewModel?.onStart2()
                        wc_pause.showPauseState()
                    }
                    setOnConfirm { _, dialog ->
                        dialog.onDismiss()
                        // options.value!! throws if options has no value; while paused, confirm
                        // only closes the dialog.
                        if (!viewModel!!.options.value!!.isPaused) {
                            finishPending = true
                            showExitConfirmDialog()
                        }
                    }
                }
            }

            resumeDialog?.show2()
        } else finishPending = true
    }

    /**
     * Built on first use and reused; shown for a locked mode or when mode selection fails with
     * code 1.
     */
    private fun showTipDialog() {
        if (tipDialog == null) {
            tipDialog = WorkLauncher.dialogFactory.buildSpeedDialog(requireContext())
        }
        tipDialog?.show2()
    }

    /**
     * Shown when mode selection fails with code 0; built once and reused.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        }
        loadingDialog!!.show2()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The argument is required; without "type" the !! throws. The ViewModel is loaded here so
        // it exists before onViewCreated observes it.
        workType = arguments?.getParcelable<WorkType>("type")!!
        loadWorkType(workType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.work_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()

        // This first click handler reads options.value!!; the enabled observer replaces it once
        // enabled is true.
        wc_tv_complete.setOnClickListener {
            if (viewModel!!.options.value!!.isLocked) showTipDialog()
            else showExitDialog()
        }
        // Pausing shows the play state and resets the round; the dialogs that call onStart2 put
        // the pause state back.
        wc_pause.setOnClickListener {
            wc_pause.showPlayState()
            viewModel?.resetRound()
        }

        // Mode changes go to onWorkModeChanged; failure code 0 opens the loading dialog, 1 the tip
        // dialog, and other codes are ignored.
        wc_mode_selector
                .setOnModeChangedListener(object: ModeSelectView.ModeChangedListener {
            override fun onModeChanged(workMode: WorkMode) {
                onWorkModeChanged(workMode)
            }

            override fun onFailed(code: Int, msg: String) {
                when (code) {
                    0 -> showLoadingDialog()
                    1 -> showTipDialog()
                }
            }

        })
    }

    override fun onPause() {
        super.onPause()

        // The round is reset whenever the screen pauses, so a round that was in progress does not
        // go on while the screen is hidden.
        viewModel?.resetRound()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Closes any open dialog so none remains showing after the fragment is destroyed.
        dismissAllDialogs()
    }

}
