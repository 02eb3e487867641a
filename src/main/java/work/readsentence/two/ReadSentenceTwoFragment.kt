/*
 * Runs a sentence-reading exercise as a list of sentences kept in step with a ViewModel shared at
 * activity scope. The hint comes from the first content entry, and adapter clicks are passed back
 * to the ViewModel. autoPlayFlag switches between an intro state, which shows the hint and start
 * button, and a running state, which hides them, asks for confirmation and turns on score and
 * record display. The other observers forward the current index, playback, recording and result
 * updates to the adapter.
 */
package work.readsentence.two

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadSentenceTwoEntity
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.fragment.BaseFragment
import app.reading.sentence.PlayState
import app.reading.sentence.ReadSentenceAdapter

class ReadSentenceTwoFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_two_choice
    }

    lateinit var mViewModel: ReadSentenceTwoViewModel
    lateinit var adapter: ReadSentenceAdapter
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Taken from the activity's store, so the instance outlives this fragment's view and its
        // data is still there when the view is rebuilt.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadSentenceTwoViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvHint = requireView().findViewById<TextView>(R.id.tv_hint)
        // Requires workData to be a ReadSentenceTwoEntity with at least one content entry;
        // otherwise the cast or the index throws.
        val workQuestionEntity = (mViewModel.workData as ReadSentenceTwoEntity).content[0]
        tvHint.text = workQuestionEntity.hint
        val state = PlayState().apply {
            recording = true
            enabled = false
            vipMode = mViewModel.session
        }
        adapter = ReadSentenceAdapter(activity!!, mViewModel.readSentenceItems, state)
        val rvSentence = requireView().findViewById<RecyclerView>(R.id.rv_sentence)
        rvSentence.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter.onPlayOriginClick = {
            mViewModel.noop()
        }
        adapter.onRecorderClick = {
            mViewModel.togglePlayback()
        }
        rvSentence.adapter = adapter
        adapter.addResults(mViewModel.recordResults)
        // Set before the observer is registered, so the observer receives it at once. Cached
        // answers start the running state, and an empty cache starts the intro.
        mViewModel.autoPlayFlag.value = mViewModel.answerCache.size > 0
        mViewModel.autoPlayFlag.observe(viewLifecycleOwner, {
            if (it) {
                showExitDialog()

                mViewModel.showScore.value = true
                mViewModel.showRecord.value = true

                requireView().findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_divider).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_goto_read).visibility = View.GONE
            } else {
                mViewModel.showScore.value = false

                mViewModel.showRecord.value = false

                requireView().findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_divider).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_goto_read).visibility = View.VISIBLE
                // The index observer ignores -1, so returning to the intro leaves no row active
                // and does not scroll.
                mViewModel.progress.value!!.current = -1
                mViewModel.workDataIndex.value = -1
            }
        })

        mViewModel.workDataIndex.observe(viewLifecycleOwner, {
            if (it >= 0) {
                adapter.setActivePosition(it)
                requireView().findViewById<RecyclerView>(R.id.rv_sentence).smoothScrollToPosition(it)
                val progressData = mViewModel.progress
                val progress = mViewModel.progress.value!!
                // The index is zero-based and the progress count is one-based, so index 2 shows as
                // 3. Reassigning the same mutated object makes progress observers fire.
                progress.current = it + 1
                progressData.value = progress
            }
        })

        mViewModel.originalPlaying.observe(viewLifecycleOwner, {
            adapter.setPlayingState(it)
        })

        mViewModel.recordStatus.observe(viewLifecycleOwner, {
            adapter.updateRecordStatus(it)
        })

        mViewModel.recordResult.observe(viewLifecycleOwner, {
            adapter.addResult(it)
        })

        mViewModel.finishing.observe(viewLifecycleOwner, {
            if (it) {
                adapter.clearResults()
            }
        })

        mViewModel.recordProgress.observe(viewLifecycleOwner, {
            adapter.updateProgress(it)
        })

        mViewModel.recordPlaying.observe(viewLifecycleOwner, {
            adapter.setPlayAgainVisible(it)
        })

        mViewModel.chinese.observe(viewLifecycleOwner, {
            adapter.setOptionsFlag(it)
        })

        // The start button resets progress and enters the running state.
        requireView().findViewById<TextView>(R.id.tv_goto_read).setOnClickListener { resetProgress() }
    }

    private fun resetProgress() {
        mViewModel.progress.value!!.current = 0
        // The index is set before the flag, so row 0 is activated and progress reads 1 before the
        // running-state views change.
        mViewModel.workDataIndex.value = 0
        mViewModel.autoPlayFlag.value = true
    }

    private fun showExitDialog() {
        val exitDialog = ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                // Playback starts only if the running state still holds, active is true and the
                // fragment is visible when the user confirms, since these may have changed while
                // the dialog was open.
                if (mViewModel.autoPlayFlag.value!!) {
                    if (mViewModel.active.value!! && isVisible) {
                        mViewModel.onStart2()
                    }
                }
            }
        })
        exitDialog.setType(1)
        exitDialog.initView()
        exitDialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
