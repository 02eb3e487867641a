/*
 * Shows one two-option question from the activity-scoped ReadSentenceOneViewModel, using the
 * current item's hint, question and first two choices. It marks the correct option when the user
 * taps one, or at once when the item was already answered. A tap stores the right and selected
 * flags on the item and copies them into selectedCache at the current workDataIndex. It then
 * dispatches a SAVE event carrying timing, progress and answers. The read link swaps in
 * ReadSentenceLandFragment with the same work type and resets the view model for a new round.
 */
package app.work.readsentence2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.event.Event
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.CacheEntity
import com.lanvifen.draveto.model.ReadSentenceOneCacheEntity
import com.lanvifen.draveto.model.ReadSentenceOneItem
import com.lanvifen.draveto.model.ReadSentenceOneOrherCacheEntity
import com.lanvifen.draveto.widget.ReadSentenceOptionView

class ReadSentenceOneChoiceFragment : BaseFragment() {
    private lateinit var viewModel: ReadSentenceOneViewModel
    lateinit var workType: WorkType
    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_one_choice
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "type" argument is required (a missing one throws here) and is passed on to the next
        // fragment in navigateToResult.
        workType = arguments?.getParcelable("type")!!
        // Scoped to the activity, so the current item, index, caches and progress are shared with
        // the other fragments of this flow.
        viewModel = ViewModelProvider(requireActivity()).get(ReadSentenceOneViewModel::class.java)
        viewModel.canSkip.value = false
        viewModel.showScore.value = false
        viewModel.showRecord.value = false
        requireView().findViewById<TextView>(R.id.tv_hint).text = viewModel.currentDataEntity.hint
        requireView().findViewById<TextView>(R.id.tv_question).text = viewModel.currentDataEntity.ask
        // Options are labelled "A." and "B."; with a single choice the second option view keeps
        // whatever its layout holds.
        if (viewModel.currentDataEntity.choices!=null && viewModel.currentDataEntity.choices!!.isNotEmpty()) {
            requireView().findViewById<ReadSentenceOptionView>(R.id.read_option1).setText("A." + viewModel.currentDataEntity.choices!![0].text)
            if (viewModel.currentDataEntity.choices!!.size > 1) requireView().findViewById<ReadSentenceOptionView>(R.id.read_option2).setText("B." + viewModel.currentDataEntity.choices!![1].text)
        }
        // Restores an already answered item: no index is passed, so the stored right flag is
        // reused and nothing is saved again.
        if (viewModel.currentDataEntity.selected) {
            checkAnswer(viewModel.currentDataEntity)
        }
        viewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            // Progress is 1-based, so index 0 shows current 1; total is the item count of
            // data2.content.
            viewModel.progress.value!!.current = it + 1
            viewModel.progress.value!!.total = viewModel.data2!!.content.size
            viewModel.progress.postValue(viewModel.progress.value)
        })
        requireView().findViewById<ReadSentenceOptionView>(R.id.read_option1).setOnClickListener {
            checkAnswer(viewModel.currentDataEntity, 0)
        }
        requireView().findViewById<ReadSentenceOptionView>(R.id.read_option2).setOnClickListener {
            checkAnswer(viewModel.currentDataEntity, 1)
        }
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener {
            navigateToResult()
        }
        if (viewModel.autoAdvance) {
            showConfirmDialog()
        }
    }

    /**
     * The correct option is always highlighted, and the other one is marked wrong only when the
     * answer was wrong. Both are then disabled so the answer cannot change.
     */
    private fun showAnswerState(rightIndex: Int, isRight: Boolean) {
        if (rightIndex == 0) {
            requireView().findViewById<ReadSentenceOptionView>(R.id.read_option1).showRightState()
            if (!isRight) {
                requireView().findViewById<ReadSentenceOptionView>(R.id.read_option2)
                    .showErrorState()
            }
        } else {
            requireView().findViewById<ReadSentenceOptionView>(R.id.read_option2).showRightState()
            if (!isRight) {
                requireView().findViewById<ReadSentenceOptionView>(R.id.read_option1)
                    .showErrorState()
            }
        }
        requireView().findViewById<ReadSentenceOptionView>(R.id.read_option1).isClickable = false
        requireView().findViewById<ReadSentenceOptionView>(R.id.read_option2).isClickable = false
    }

    private fun navigateToResult() {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            val fragment = ReadSentenceLandFragment()
            val bundle = Bundle()
            bundle.putParcelable("type", workType)
            fragment.arguments = bundle
            replace(R.id.wc_layout, fragment)
            commit()
        }
        // This runs right after the transaction is committed, and commit() only schedules it, so
        // the reset happens before the new fragment is shown.
        viewModel.resetForNewRound()
    }

    private fun showConfirmDialog() {
        // Confirming only clears autoAdvance, so the dialog does not appear again when this view
        // is recreated.
        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                viewModel.autoAdvance = false
            }

        }).apply {
            setButtonType(1)
            setup()
            show()
        }
    }

    private fun checkAnswer(sentenceItem: ReadSentenceOneItem?, selectIndex: Int? = null) {
        if (sentenceItem == null || sentenceItem.choices==null || sentenceItem.choices!!.isEmpty()) {
            return
        }
        // Index 0 is chosen only when the standard answer equals the first choice's key; any other
        // value, including one matching neither key, gives index 1.
        val rightIndex = if (sentenceItem.standardAnswer == sentenceItem.choices!![0].key) 0 else 1
        // A tap decides correctness by comparing indices; on restore (null index) the item's saved
        // right flag is used.
        val isRight = selectIndex?.let { rightIndex == it } ?: sentenceItem.right
        showAnswerState(rightIndex, isRight)
        requireView().findViewById<TextView>(R.id.tv_goto_read).visibility = View.VISIBLE
        if (selectIndex != null) {
            sentenceItem.right = isRight
            sentenceItem.selected = true
            // Appends a new entry when the cache has none at the current index (size ≤ index);
            // otherwise the existing entry is updated in place.
            if(viewModel.selectedCache.size<=viewModel.workDataIndex.value!!){
                viewModel.selectedCache.add(ReadSentenceOneOrherCacheEntity(sentenceItem.selected,sentenceItem.right))
            }else{
                viewModel.selectedCache[viewModel.workDataIndex.value!!].selected = sentenceItem.selected
                viewModel.selectedCache[viewModel.workDataIndex.value!!].right = sentenceItem.right
            }
            // The SAVE payload pairs a CacheEntity (index, 0, elapsed time, progress count,
            // userAnswers) with the whole selectedCache.
            viewModel.dispatchEvent(
                Event(
                    EventType.SAVE,
                    ReadSentenceOneCacheEntity(
                        CacheEntity(
                        viewModel.workDataIndex.value!!, 0, viewModel.tickElapsed(),
                        viewModel.progress.value!!.currentCount, viewModel.userAnswers
                    ), viewModel.selectedCache)
                )
            )
        }
    }
}
