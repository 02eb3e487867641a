/*
 * Shows a list of sentences to read aloud, driven by a ReadSentenceViewModel that is scoped to the
 * host activity. When the view is created, it builds a ReadSentenceAdapter from the view model's
 * content and routes the adapter's click callbacks back to the view model. It then mirrors the
 * view model's LiveData into the adapter. A confirm dialog showing the total count appears on each
 * view creation, and confirming it may start the session.
 */
package app.reading.sentence

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadSentenceItem

class ReadSentenceFragment : BaseFragment() {

    private lateinit var viewModel: ReadSentenceViewModel

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to the activity means that fragments of the same activity share this instance,
        // and its state outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(ReadSentenceViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // data2 must be non-null and its content must be an ArrayList, or this throws.
        val adapter = ReadSentenceAdapter(
            requireContext(),
            viewModel.data2!!.content as ArrayList<ReadSentenceItem>,
            PlayState().apply {
                vipMode = viewModel.session
            }
        )
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }.also {
            adapter.onPlayOriginClick = {
                viewModel.onReserved()
            }
            adapter.onRecorderClick = {
                viewModel.toggleOriginalPlayback()
            }
            it.adapter = adapter
        }

        // Stored recordResults are pushed before observers attach, so results from earlier are
        // shown again after a view is recreated.
        adapter.addResults(viewModel.recordResults)
        this.showTotalCountDialog()
        viewModel.workDataIndex.observe(viewLifecycleOwner) {
            // A negative index means no active item and is ignored. Index 0 sets progress.current
            // to 1.
            if (it >= 0) {
                adapter.setActivePosition(it)
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(it)
                // The progress object is changed in place and then reassigned so its observers
                // fire. It must already hold a value.
                viewModel.progress.value = viewModel.progress.value!!.apply {
                    current = it + 1
                }
            }
        }
        viewModel.playing.observe(viewLifecycleOwner) {
            adapter.setPlayingState(it)
        }

        viewModel.recordStatus.observe(viewLifecycleOwner) {
            adapter.updateRecordStatus(it)
        }

        viewModel.recordResult.observe(viewLifecycleOwner) {
            adapter.addResult(it)
        }

        viewModel.finished.observe(viewLifecycleOwner) {
            // Only true clears the results. False is ignored.
            if (it) adapter.clearResults()
        }

        viewModel.recordProgress.observe(viewLifecycleOwner) {
            adapter.updateProgress(it)
        }

        viewModel.retryRequired.observe(viewLifecycleOwner) {
            adapter.setPlayAgainVisible(it)
        }

        viewModel.chinese.observe(viewLifecycleOwner) {
            adapter.setOptionsFlag(it)
        }
    }

    private fun showTotalCountDialog() {
        val activity = this.activity!!
        val callback = object : DialogCallback {
            override fun onConfirm() {
                // The dialog can be confirmed after the fragment is hidden, so the start is gated
                // on both checks. active must hold a value.
                if (viewModel.active.value!! && isVisible)
                    viewModel.onStart2()
            }
        }
        val dialog = ConfirmDialog(activity, callback).apply {
            type = 2
            message = viewModel.progress.value!!.totalCount.toString()
            setup()
        }
        dialog.show()
    }

}
