/*
 * Shows a list of sentences in a RecyclerView and keeps it in step with a view model shared across
 * the activity. Adapter clicks, the interrupt icon and the mode-info area call into the view
 * model. LiveData observers push items, record status, progress, score, selection and results back
 * into the adapter. A mode popup and a confirm dialog feed choices back to the same view model, so
 * it must be set in onAttach before onViewCreated runs.
 */
package app.work.readsentence

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.oral.span.RecyclerScrollUtils
import app.oral.span.dpToPx
import app.reading.sentence.ReadSentenceAdapter2
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import work.launcher.WorkLauncher

class ReadSentenceFragment : BaseFragment() {

    /**
     * Scoped to the activity, so any fragment asking the same activity's provider gets this
     * instance and its state outlives this fragment's view.
     */
    private lateinit var viewModel: FindReadViewModel
    private lateinit var adapter: ReadSentenceAdapter2

    override fun getLayoutId() = R.layout.work_read_sentence_protrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProvider(requireActivity()).get(FindReadViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts empty; rows arrive only through the readSentences observer below.
        adapter = ReadSentenceAdapter2(ArrayList()).apply {
            setItemClickListener(object : ReadSentenceAdapter2.OnItemClickListener {
                override fun onPlayOClick(index: Int) {
                    viewModel.onIndexIgnored(index)
                }
                override fun onRecordClick(index: Int) {
                    viewModel.stopRecord(index)
                }
            })
        }
        view.findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
        view.findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.resetRound()
        }
        view.findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            viewModel.ignoreInput.setValue(true)
        }
        // Only a true value acts: it marks the view model active and opens a dialog whose confirm
        // can start the round.
        viewModel.showResult.observe(viewLifecycleOwner) { showResult ->
            if (showResult) {
                viewModel.active.value = true
                showTipPopup(true)
            }
        }
        // Recordable mode locks input instead of prompting; otherwise the dialog opens with
        // startOnConfirm false, so confirming only closes it.
        if (viewModel.isRecordableFlag()) {
            viewModel.inputLocked.value = true
        } else {
            showTipPopup(false)
        }
        view.findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // A new popup is built on every tap from the view model's current session, cache flag,
            // mode and lock state.
            ModePopupWindow(
                context,
                viewModel.session.passed,
                viewModel.isFromCache,
                WorkType.FIND_SENTENCE,
                viewModel.currentMode,
                viewModel.options!!.value!!.isLocked
            ).also {
                it.setModeSwitchListener(object : ModeSwitchListener {
                    override fun onModeSelected(mode: WorkMode?) {
                        viewModel.switchMode(mode!!)
                    }
                    override fun onFollowClick() {
                        WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                    }
                    override fun onSpeedClick() {
                        WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                    }
                    override fun onDismiss() {
                        // Undoes the true set just before showing, so showError is true only while
                        // the popup is open.
                        viewModel.showError.value = false
                    }
                })
                viewModel.showError.value = true
                // Anchored under the mode layout, shifted 12dp left and 24dp down.
                it.showAsDropDown(
                    requireView().findViewById(R.id.hw_mode_ll),
                    -dpToPx(12f, context!!),
                    dpToPx(24f, context!!)
                )
            }
        }
        // Clearing first and then draining recordResults means results saved while the view was
        // gone are shown once; a recreated view sees an empty list and adds nothing twice.
        adapter.clearResults()
        if (!viewModel.recordResults.isEmpty()) {
            adapter.addResults(viewModel.recordResults)
            viewModel.recordResults.clear()
        }
        viewModel.modeName.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
        }
        // A false value replaces this screen with FindSentencePortraitFragment; true is ignored.
        viewModel.unitFinished.observe(viewLifecycleOwner) { unitFinished ->
            if (!unitFinished) {
                showFragment(FindSentencePortraitFragment())
            }
        }
        viewModel.readSentences.observe(viewLifecycleOwner) {
            adapter.replaceItems(it)
        }
        viewModel.recordStatus.observe(viewLifecycleOwner) {
            adapter.updateRecordStatus(it)
        }
        viewModel.progress2.observe(viewLifecycleOwner) {
            adapter.updatePlayOProgress(it)
        }
        viewModel.score.observe(viewLifecycleOwner) {
            adapter.updatePlayRProgress(it)
        }
        // Selects the row, jumps to it, then passes the row view and a 110dp margin to
        // scrollToVisibleEdge to adjust its position.
        viewModel.readIndex.observe(viewLifecycleOwner) {
            adapter.setSelectedIndex(it)
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(it)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.wrs_rv)
            val view = recyclerView.layoutManager!!.findViewByPosition(it)
            RecyclerScrollUtils.Companion.scrollToVisibleEdge(recyclerView, view, dpToPx(110f, context!!))
        }
        viewModel.recordResult.observe(viewLifecycleOwner) {
            // Null results are skipped; others are added or updated in the adapter.
            if (it != null) {
                adapter.addOrUpdateResult(it)
            }
        }
        viewModel.setupData.observe(viewLifecycleOwner) {
            adapter.setVipMode(it.vipMode, viewModel.isFromCache)
        }
    }

    private fun showTipPopup(startOnConfirm: Boolean) {
        // The confirm callback is the only action wired; no cancel handling is registered.
        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                // Short-circuits: with startOnConfirm false, active is never read; the round
                // starts only if still active and the fragment is visible.
                if (startOnConfirm && viewModel.active.value!! && isVisible) {
                    viewModel.onStart2()
                }
            }
        }).also {
            it.setDialogType(1)
            it.prepare()
            it.show()
        }
    }
}
