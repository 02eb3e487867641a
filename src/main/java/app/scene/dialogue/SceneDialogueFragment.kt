/*
 * Shows a two-role scene dialogue as a list of sentence rows and drives it from a
 * SceneWorkViewModel shared at activity scope. onAttach reads the work type and gets the view
 * model, and onViewCreated builds an OralAnswerAdapter from the view model's SceneDialogueEntity.
 * onViewCreated also wires the mode popup, saves a cache step and registers observers. The
 * workDataIndex observer scrolls to the active row, marks its play state and swaps which speaker
 * portrait is focused. The record observers feed the portrait ring and the adapter, while the
 * currentStep observer moves through steps 1 to 3, saving a cache step and showing a hint dialog
 * before steps 2 and 3.
 */
package app.scene.dialogue

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import app.event.Event
import app.fragment.BaseFragment
import app.fragment.ModeState
import app.fragment.WorkMode
import work.launcher.WorkLauncher
import app.oral.span.RecyclerScrollUtils
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntityStep
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.SceneDialogueEntity
import com.lanvifen.draveto.widget.CircleProgressViewPortrait

/**
 * Also receives the per-row button clicks from OralAnswerAdapter, as the listener registered in
 * onViewCreated.
 */
class SceneDialogueFragment : BaseFragment(), OralAnswerAdapter.ItemClickListener {

    /**
     * Assigned in onAttach from the activity's ViewModelProvider, so the fragment and its host
     * activity share one instance.
     */
    private lateinit var viewModel: SceneWorkViewModel
    /**
     * Assigned only in onViewCreated; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: OralAnswerAdapter
    private lateinit var workType: WorkType

    /**
     * Positions 1 to 4 map to their own drawables, and every other value, including 0 or
     * negatives, falls to the "five" pair. isCurrent picks the focus or lost variant, so (true, 2)
     * gives oral_dialogue_two_focus and (false, 7) gives oral_dialogue_five_lost.
     */
    private fun getDialogueIconRes(isCurrent: Boolean, position: Int): Int {
        return when (position) {
            1 -> if (isCurrent) R.drawable.oral_dialogue_one_focus else R.drawable.oral_dialogue_one_lost
            2 -> if (isCurrent) R.drawable.oral_dialogue_two_focus else R.drawable.oral_dialogue_two_lost
            3 -> if (isCurrent) R.drawable.oral_dialogue_three_focus else R.drawable.oral_dialogue_three_lost
            4 -> if (isCurrent) R.drawable.oral_dialogue_fore_focus else R.drawable.oral_dialogue_fore_lost
            else -> if (isCurrent) R.drawable.oral_dialogue_five_focus else R.drawable.oral_dialogue_five_lost
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.work_scene_dialogue_protrait
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The !! throws if the arguments are missing or hold no parcelable under "type".
        workType = arguments?.getParcelable("type")!!
        viewModel = ViewModelProvider(requireActivity()).get(SceneWorkViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Picks the portrait of the speaker whose turn it is: left when isIndexEven holds, right
     * otherwise; the recordProgress observer draws its ring here.
     */
    private fun getPlayerPortrait(): CircleProgressViewPortrait {
        return if (viewModel.isIndexEven) {
            requireView().findViewById(R.id.cp_left_icon)
        } else {
            requireView().findViewById(R.id.cp_right_icon)
        }
    }

    /**
     * Created on first use and reused afterwards, so repeated hints only replace the content of
     * one dialog.
     */
    private var hintPopup: ConfirmDialog? = null
    private fun showHintPopup(imgResId: Int, tip1: String, tip2: String) {
        if (hintPopup == null) {
            hintPopup = ConfirmDialog(requireActivity(), true, object : DialogCallback {

                override fun onConfirm() {
                    // Confirming restarts the round only while the fragment is visible to the
                    // user; otherwise the tap does nothing.
                    if (isVisibleToUser()) {
                        viewModel.onStart2()
                    }
                }
            })
        }
        hintPopup?.run {
            setContent(imgResId, tip1, tip2)
            setStyle(4)
            show()
        }
    }

    /**
     * Returns the value read in onAttach; the mode popup is built with it.
     */
    fun getWorkType(): WorkType {
        return workType
    }

    override fun onStop() {
        super.onStop()
        // Closes any hint dialog still open when the fragment stops; the same instance is shown
        // again by the next showHintPopup.
        hintPopup?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showAnswer.value = true
        viewModel.ready.value = true
        // INVISIBLE keeps the mode row's layout space; its click listener below stays attached.
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.layout_mode_info).visibility = View.INVISIBLE
        // Registered before the adapter exists, but LiveData only delivers once viewLifecycleOwner
        // reaches STARTED, which happens after the adapter is assigned further down.
        viewModel.modeName.observe(viewLifecycleOwner, Observer<String> {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(viewModel.mode)
        })
        // Sets the label right away, since the observer above does not run until the view starts.
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = viewModel.modeName.value

        // data2 must be a non-null SceneDialogueEntity; otherwise the !! or the cast throws.
        val entity = viewModel.data2!! as SceneDialogueEntity
        adapter =
            OralAnswerAdapter(entity.content as ArrayList<ReadSentenceItem>, viewModel.recordResultList).also { answerAdapter ->
                answerAdapter.setVipMode(viewModel.session, viewModel.isFromCache)
                answerAdapter.setWorkMode(viewModel.mode)
            }
        // Requires at least two content items: item 0 names the left speaker and item 1 the right,
        // and a shorter list throws IndexOutOfBoundsException.
        requireView().findViewById<TextView>(R.id.tv_left_name).text =
            (viewModel.data2 as SceneDialogueEntity).content[0].role
        requireView().findViewById<TextView>(R.id.tv_right_name).text =
            (viewModel.data2 as SceneDialogueEntity).content[1].role
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = this@SceneDialogueFragment.adapter
        }.also {
            adapter.setItemClickListener(this)
        }
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            // The interrupt icon resets the current round in the view model.
            viewModel.resetRound()
        }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // options must currently hold a ModeState, or the cast throws ClassCastException.
            ModePopupWindow(
                context,
                viewModel.session.passed,
                viewModel.isFromCache,
                getWorkType(),
                viewModel.currentMode,
                (viewModel.options.value!! as ModeState).isLocked
            ).run {
                setModeSwitchListener(object : ModeSwitchListener {

                    override fun onLockedModeClick() {
                        WorkLauncher.dialogFactory.buildSpeedDialog(requireContext()).show2()
                    }

                    override fun onModeSelected(v: WorkMode?) {
                        // A null mode from the popup makes the !! throw.
                        viewModel.switchMode(v!!)
                    }

                    override fun onUnavailableModeClick() {
                        WorkLauncher.dialogFactory.buildFollowDialog(requireContext()).show2()
                    }

                    override fun onDismiss() {
                        viewModel.showError.value = false
                    }

                })
                // showError stays true while the popup is open; onDismiss sets it back to false.
                viewModel.showError.value = true
                this.showAsDropDown(
                    requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                    dpToPx(-12f, requireContext()),
                    dpToPx(24f, requireContext())
                )
            }
        }
        // Saves a cache step on view creation with the current index, elapsed time, count, step
        // and answers; each LiveData value used here must be non-null.
        viewModel.dispatchEvent(Event(EventType.SAVE, CacheEntityStep(
                viewModel.workDataIndex.value!!, 0, viewModel.tickElapsed(),
                (viewModel.progress.value!!).currentCount, viewModel.currentStep.value!!, viewModel.getUserAnswerList())
        ))
        // The play-state flag is true only on step 3 with an even index or step 2 with an odd
        // index. A null step falls to the else branch, like step 3.
        viewModel.workDataIndex.observe(viewLifecycleOwner, Observer<Int> {
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(it)
            if (viewModel.isIndexEven) {
                when (viewModel.currentStep.value) {
                    in 1..1 -> {
                        adapter.setPlayState(it, false, 1)
                    }
                    in 2..2 -> {
                        adapter.setPlayState(it, false, 2)
                    }
                    else -> {
                        adapter.setPlayState(it, true, 3)
                    }
                }
                // Even index: left portrait focused with the randomBranch icon, right portrait
                // unfocused with the randomStep icon; the odd branch swaps the focus.
                requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_left_icon)
                    .setAttributeResourceId(getDialogueIconRes(true ,viewModel.randomBranch))
                requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_right_icon)
                    .setAttributeResourceId(getDialogueIconRes(false, viewModel.randomStep))

            } else {
                when (viewModel.currentStep.value) {
                    in 1..1 -> {
                        adapter.setPlayState(it, false, 1)
                    }
                    in 2..2 -> {
                        adapter.setPlayState(it, true, 2)
                    }
                    else -> {
                        adapter.setPlayState(it, false, 3)
                    }
                }
                requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_left_icon)
                    .setAttributeResourceId(getDialogueIconRes(false, viewModel.randomBranch))
                requireView().findViewById<CircleProgressViewPortrait>(R.id.cp_right_icon)
                    .setAttributeResourceId(getDialogueIconRes(true ,viewModel.randomStep))
            }

            (viewModel.progress.value!!).current = (it + 1)
            (viewModel.progress.value!!).total = adapter.itemCount
            // Sets current to index + 1 and total to the row count, so index 2 in six rows shows 3
            // of 6, then re-posts the same mutated object so observers are notified.
            viewModel.progress.postValue(viewModel.progress.value)
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
                // findViewByPosition returns null while the row is not laid out yet, for example
                // right after scrollToPosition, and then the 110dp edge scroll is skipped.
                layoutManager?.findViewByPosition(it)?.let { row ->
                    RecyclerScrollUtils.Companion.scrollToVisibleEdge(this, row, dpToPx(110f, requireContext()))
                }
            }
        })
        // Values outside [0, 100) reset the ring: -1 and 100 both draw 0, while 42.5 draws 42.5.
        viewModel.recordProgress.observe(viewLifecycleOwner, Observer<Float> {
            if (it < 0 || it >= 100) {
                getPlayerPortrait().setProgress(0f)
            } else {
                getPlayerPortrait().setProgress(it)
            }
        })
        viewModel.recordStatus.observe(viewLifecycleOwner, Observer {
            adapter.updateStatus(it)
        })
        viewModel.recordResult.observe(viewLifecycleOwner, Observer {
            adapter.updateResult(it)
        })
        // Only a true value clears the adapter's results; false is ignored.
        viewModel.finishing.observe(viewLifecycleOwner, Observer {
            if (it) {
                adapter.clearResults()
            }
        })
        // A second observer on recordProgress; it runs alongside the portrait observer above.
        viewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            adapter.updateRecordProgress(it)
        })
        viewModel.chinese.observe(viewLifecycleOwner, Observer<Boolean> {
            adapter.setShowChinese(it)
        })
        // Step 1 hides the prompt and starts at once. Steps 2 and 3 first save a cache step and
        // show a hint dialog, and the round restarts only when that dialog is confirmed. Any other
        // value does nothing.
        viewModel.currentStep.observe(viewLifecycleOwner, Observer<Int> {
            when (it) {
                in 1..1 -> {
                    viewModel.showPrompt.postValue(false)
                    viewModel.onStart2()
                }
                in 2..2 -> {
                    viewModel.showPrompt.postValue(true)
                    // setValue notifies the index observer synchronously, so the row highlight
                    // resets before the save below records index 0.
                    if (viewModel.isFinished) viewModel.workDataIndex.value = 0
                    viewModel.dispatchEvent(Event(EventType.SAVE, CacheEntityStep(
                            viewModel.workDataIndex.value!!, 0, viewModel.tickElapsed(),
                             (viewModel.progress.value!!).currentCount, viewModel.currentStep.value!!, viewModel.getUserAnswerList())
                    ))
                    // Step 2 hints with the right speaker's icon (randomStep) and role
                    // (content[1]).
                    showHintPopup(
                        getDialogueIconRes(true ,viewModel.randomStep),
                        (viewModel.data2 as SceneDialogueEntity).content[1].role,
                        getString(R.string.scene_hint_left)
                    )
                }
                in 3..3 -> {
                    viewModel.showPrompt.postValue(true)
                    if (viewModel.isFinished) viewModel.workDataIndex.value = 0
                    viewModel.dispatchEvent(Event(EventType.SAVE, CacheEntityStep(
                            viewModel.workDataIndex.value!!, 0, viewModel.tickElapsed(),
                             (viewModel.progress.value!!).currentCount, viewModel.currentStep.value!!, viewModel.getUserAnswerList())
                    ))
                    // Step 3 hints with the left speaker's icon (randomBranch) and role
                    // (content[0]).
                    showHintPopup(
                        getDialogueIconRes(true ,viewModel.randomBranch),
                        (viewModel.data2 as SceneDialogueEntity).content[0].role,
                        getString(R.string.scene_hint_right)
                    )
                }
            }
        })
    }

    /**
     * The origin-play button on any row toggles playback in the view model, the same as the record
     * button below.
     */
    override fun onPlayOriginClick(position: Int) {
        viewModel.togglePlayback()
    }

    override fun onRecordClick(position: Int) {
        viewModel.togglePlayback()
    }
}
