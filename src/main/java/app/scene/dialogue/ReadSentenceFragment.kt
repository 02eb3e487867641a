/*
 * Shows a dialogue's lines in a vertical list and runs a reading exercise of up to three steps,
 * sharing state with the activity through SceneWorkViewModel. When the view is created it sets the
 * display flags, builds a DialogueAdapter with two icon pairs and saves a SAVE event. It then
 * observes LiveData: index changes scroll the list, mark item state and move progress, and audio,
 * recording and back signals are passed to the adapter. Step changes start step 1 at once, but
 * steps 2 and 3 save again and wait for a hint dialog whose confirm calls onStart2.
 */
package app.scene.dialogue

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.event.Event
import app.fragment.BaseFragment
import app.work.core.fragment.dialogue.DialogueAdapter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntityStep
import com.lanvifen.draveto.model.SceneDialogueEntity
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus

class ReadSentenceFragment : BaseFragment(){
    /**
     * This is looked up through requireView on every access, so it only works while the view
     * exists. The !! throws if the layout has no wrs_rv.
     */
    private val wrs_rv get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wrs_rv)!!

    /**
     * The instance comes from the activity scope, so this fragment shares its state with the
     * activity.
     */
    private lateinit var mViewModel: SceneWorkViewModel

    /**
     * The dialog is created on the first hint and reused for later hints.
     */
    private var hintDialog: ConfirmDialog? = null

    override fun getLayoutId()= R.layout.work_read_sentence

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run first, because every later statement reads mViewModel.
        mViewModel = ViewModelProvider(requireActivity()).get(SceneWorkViewModel::class.java)

        mViewModel.showScore.value = true
        mViewModel.showAnswer.value = true
        mViewModel.showPrompt.value = true

        // Each list holds two drawable ids, with the focus variant at index 0 and the lost variant
        // at index 1. Only index 0 is used here, for the hint dialog.
        val leftIcons = getIconResIds(mViewModel.randomBranch)
        val rightIcons = getIconResIds(mViewModel.randomStep)
        // The cast throws ClassCastException if data2 is not a SceneDialogueEntity, and the step
        // observer repeats it.
        val adapter = DialogueAdapter(requireContext(), (mViewModel.data2 as SceneDialogueEntity).content, mViewModel.recordResultList, leftIcons, rightIcons)
        adapter.setItemClickListener{
            // A click on any item toggles playback, and the clicked item is ignored.
            mViewModel.togglePlayback()
        }
        adapter.setVipMode(mViewModel.session)
        wrs_rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        wrs_rv.adapter = adapter

        // The current position is saved once when the view is built, with 0 as the second field.
        // Each !! throws if that LiveData has no value yet.
        mViewModel.dispatchEvent(Event(
                EventType.SAVE,
                CacheEntityStep(
                        mViewModel.workDataIndex.value!!,
                        0,
                        mViewModel.tickElapsed(),
                        mViewModel.progress.value!!.currentCount,
                        mViewModel.currentStep.value!!,
                        mViewModel.getUserAnswerList())
        ))

        // LiveData delivers its current value when the observer registers, so this block runs once
        // right away with the existing index.
        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            wrs_rv.smoothScrollToPosition(it)
            // Step 1 always passes false. When isIndexEven is false, only step 2 passes true, and
            // when it is true, only step 3 does. Any other step value, including null, is treated
            // as 3.
            if (!(mViewModel.isIndexEven)) {
                when (mViewModel.currentStep.value) {
                    1   ->  adapter.updateState(it, false, 1)
                    2   ->  adapter.updateState(it, true, 2)
                    else->  adapter.updateState(it, false, 3)
                }
            } else {
                when (mViewModel.currentStep.value) {
                    1   ->  adapter.updateState(it, false, 1)
                    2   ->  adapter.updateState(it, false, 2)
                    else->  adapter.updateState(it, true, 3)
                }
            }
            // The existing object is changed and then reassigned, so observers of progress are
            // notified. The zero-based index becomes one-based, so index 4 gives current 5.
            mViewModel.progress.value = mViewModel.progress.value!!.apply {
                current = it + 1
            }
        })

        // Each of these observers forwards the value unchanged to the matching adapter update.
        mViewModel.audioPlaying.observe(viewLifecycleOwner, EnabledObserver(adapter))
        mViewModel.recordStatus.observe(viewLifecycleOwner, RecordStatusObserver(adapter))
        mViewModel.recordResult.observe(viewLifecycleOwner, RecordResultObserver(adapter))
        mViewModel.backEnabled.observe(viewLifecycleOwner, ReadyObserver(adapter))

        // Step 1 starts right away; steps 2 and 3 first show a hint for the role to read
        mViewModel.currentStep.observe(viewLifecycleOwner, Observer {
            when (it) {
                1   ->  {
                    // postValue applies later on the main thread, unlike the direct value
                    // assignments above.
                    mViewModel.showPrompt.postValue(false)
                    mViewModel.onStart2()
                }
                2   ->  {
                    mViewModel.showPrompt.postValue(true)
                    // The reset happens before the save, so the save below stores index 0, and the
                    // index observer scrolls back to the first line.
                    if (mViewModel.isFinished) {
                        mViewModel.workDataIndex.value = 0
                    }
                    mViewModel.dispatchEvent(Event(
                            EventType.SAVE,
                            CacheEntityStep(
                                    mViewModel.workDataIndex.value!!,
                                    0,
                                    mViewModel.tickElapsed(),
                                    mViewModel.progress.value!!.currentCount,
                                    mViewModel.currentStep.value!!,
                                    mViewModel.getUserAnswerList())
                    ))
                    // The role is read from content[1], so content needs at least two entries or
                    // this throws IndexOutOfBoundsException.
                    showHint(rightIcons[0], (mViewModel.data2 as SceneDialogueEntity).content[1].role, getString(R.string.scene_hint_right))
                }
                3   ->  {
                    mViewModel.showPrompt.postValue(true)
                    if (mViewModel.isFinished) {
                        mViewModel.workDataIndex.value = 0
                    }
                    mViewModel.dispatchEvent(Event(
                            EventType.SAVE,
                            CacheEntityStep(
                                    mViewModel.workDataIndex.value!!,
                                    0,
                                    mViewModel.tickElapsed(),
                                    mViewModel.progress.value!!.currentCount,
                                    mViewModel.currentStep.value!!,
                                    mViewModel.getUserAnswerList())
                    ))
                    // Step 3 mirrors step 2 but uses the left icon and the role of the first line.
                    showHint(leftIcons[0],(mViewModel.data2 as SceneDialogueEntity).content[0].role, getString(R.string.scene_hint_left))
                }
            }
        })
    }

    /**
     * In steps 2 and 3, onStart2 is called only from this dialog's confirm.
     */
    private fun showHint(imgResId: Int, tip1: String, tip2: String) {
        if (hintDialog == null) {
            hintDialog = ConfirmDialog(activity!!, true, object : DialogCallback{
                override fun onConfirm() {
                    // The start is skipped if the fragment is not visible when the user confirms.
                    if (isVisibleToUser()) {
                        mViewModel.onStart2()
                    }
                }
            })
        }
        hintDialog?.run{
            setContent(imgResId, tip1, tip2)
            setDelay(4)
            show()
        }
    }

    /**
     * Values 1 to 4 map to their own drawable pairs, and any other value, including 0 or a
     * negative number, falls back to the five set.
     */
    private fun getIconResIds(step: Int): ArrayList<Int> {
        val ids = ArrayList<Int>()
        when(step) {
            1   ->  {
                ids.add(R.drawable.oral_dialogue_one_focus)
                ids.add(R.drawable.oral_dialogue_one_lost)
            }
            2   ->  {
                ids.add(R.drawable.oral_dialogue_two_focus)
                ids.add(R.drawable.oral_dialogue_two_lost)
            }
            3   ->  {
                ids.add(R.drawable.oral_dialogue_three_focus)
                ids.add(R.drawable.oral_dialogue_three_lost)
            }
            4   ->  {
                ids.add(R.drawable.oral_dialogue_fore_focus)
                ids.add(R.drawable.oral_dialogue_fore_lost)
            }
            else->  {
                ids.add(R.drawable.oral_dialogue_five_focus)
                ids.add(R.drawable.oral_dialogue_five_lost)
            }
        }
        return ids
    }

    class EnabledObserver(private val adapter: DialogueAdapter): Observer<Boolean> {
        override fun onChanged(enabled: Boolean) {
            adapter.updateRecording(enabled)
        }
    }

    class RecordStatusObserver(private val adapter: DialogueAdapter): Observer<WorkDataRecordStatus> {
        override fun onChanged(status: WorkDataRecordStatus) {
            adapter.updateStatus(status)
        }
    }

    class RecordResultObserver(private val adapter: DialogueAdapter): Observer<WorkDataRecordResult> {
        override fun onChanged(result: WorkDataRecordResult) {
            adapter.updateResult(result)
        }
    }

    /**
     * Results are cleared only when backEnabled becomes true, and a false value does nothing.
     */
    class ReadyObserver (private val adapter: DialogueAdapter): Observer<Boolean> {
        override fun onChanged(ready: Boolean) {
            if (ready) {
                adapter.clearResults()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // The dialog is dismissed when the fragment stops, but the instance is kept, so a later
        // hint shows it again.
        hintDialog?.dismiss()
    }
}
