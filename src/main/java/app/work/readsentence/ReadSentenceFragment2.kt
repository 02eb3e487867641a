/*
 * Binds the activity-scoped FindReadViewModel to a sentence list in a RecyclerView, so each
 * LiveData change is pushed into ReadSentenceAdapter. The view model is fetched in onAttach,
 * because onViewCreated writes to it and observes it straight away. onViewCreated sets the score
 * and record flags and shows a confirm dialog. It then builds the adapter, replays any buffered
 * record results and subscribes observers that forward each change to the adapter.
 */
package app.work.readsentence

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.fragment.BaseFragment
import app.reading.sentence.PlayState
import app.reading.sentence.ReadSentenceAdapter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus

class ReadSentenceFragment2 : BaseFragment() {

    lateinit var viewModel: FindReadViewModel
    lateinit var adapter: ReadSentenceAdapter

    override fun getLayoutId() = R.layout.work_read_sentence

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to requireActivity() means every fragment of this activity gets the same
        // instance, so state such as recordResults outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(FindReadViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.showScore.value = true
        viewModel.showRecord.value = true
        showConfirmDialog()

        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(this@ReadSentenceFragment2.context)
        }

        adapter = ReadSentenceAdapter(requireContext(), arrayListOf<ReadSentenceItem>(), PlayState()).apply {
            onPlayOriginClick = { viewModel.onIndexIgnored(it) }
            onRecorderClick = { viewModel.stopRecord(it) }
        }
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
        // The adapter is emptied first, then buffered results are copied in. The buffer is then
        // cleared, so a later view creation does not add the same results twice.
        adapter.clearResults()
        if (viewModel.recordResults.isNotEmpty()) {
            adapter.addResults(viewModel.recordResults)
            viewModel.recordResults.clear()
        }

        // Observers use viewLifecycleOwner, so they stop when this view is destroyed rather than
        // when the fragment is.
        viewModel.unitFinished.observe(viewLifecycleOwner, Observer {
            if (!it) {
                // A false value hands the screen over to FindSentenceLandscapeFragment; true is
                // ignored.
                showFragment(FindSentenceLandscapeFragment())
            }
        })

        viewModel.readSentences.observe(viewLifecycleOwner, Observer {
            Log.e("asdfg", "new data $it")
            adapter.setSentences(it)
        })

        viewModel.recordStatus.observe(viewLifecycleOwner, Observer<WorkDataRecordStatus> {
            adapter.updateRecordStatus(it)
        })

        viewModel.score.observe(viewLifecycleOwner, Observer {
            adapter.updateProgress(it)
        })

        viewModel.recording.observe(viewLifecycleOwner, Observer {
            adapter.setPlayingState(it)
        })

        viewModel.readIndex.observe(viewLifecycleOwner, Observer {
            // The same index both scrolls the list and marks the active row.
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(it)
            adapter.setActivePosition(it)
        })

        viewModel.recordResult.observe(viewLifecycleOwner, Observer<WorkDataRecordResult?> {
            // Null results are skipped.
            it?.let { adapter.addResult(it) }
        })

        viewModel.setupData.observe(viewLifecycleOwner, Observer {

            adapter.options = it
        })

        viewModel.playingAgain.observe(viewLifecycleOwner, Observer {
            adapter.setPlayAgainVisible(it)
        })
    }

    fun showConfirmDialog() {
        // activity!! throws if the fragment is detached; here it is only called from
        // onViewCreated.
        ConfirmDialog(activity!!, ConfirmCallback()).apply {
            setMode(1)
            prepare()
            show()
        }
    }

    // 对话框回调,不做任何处理
    class ConfirmCallback : DialogCallback {
        override fun onConfirm() {}
    }

}
