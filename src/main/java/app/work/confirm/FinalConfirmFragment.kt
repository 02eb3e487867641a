/*
 * Shows a final confirmation list of a work round's cached answers, where the user can pick a
 * sentence, record again, or play back the original or their recording before finishing. It shares
 * a WorkAnswerViewModel with its activity, fetched in onAttach, which runs before onViewCreated.
 * The adapter is seeded from answerCacheList and one record result per answer. Observers on the
 * view model's LiveData then keep it current for index, progress, status, results and language
 * mode. Adapter clicks come back through the SentenceActionListener methods, which mostly forward
 * to view-model toggles, and the finish button ends the round.
 */
package app.work.confirm

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.InfoDialog
import app.fragment.BaseFragment
import app.oral.span.WorkEngineTypeMapper
import app.reading.sentence.PlayState
import app.work.oral.ui.sentence.ReadSentenceAdapter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataRecordIndexResult
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import work.launcher.WorkLauncher

class FinalConfirmFragment : BaseFragment(), ReadSentenceAdapter.SentenceActionListener {
    /**
     * Looks the list up again on each access, so it works only while the fragment has a view;
     * requireView throws otherwise.
     */
    private val wfc_rv_main get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wfc_rv_main)!!

    private lateinit var viewModel: WorkAnswerViewModel
    private lateinit var adapter: ReadSentenceAdapter
    private var dialog: InfoDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.work_final_confirm
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets the four display flags on the shared view model each time this view is built.
        viewModel.showAnswer.value = false
        viewModel.showPrompt.value = false
        viewModel.showScore.value = false
        viewModel.showError.value = false


        // The PlayState takes its VIP mode from the session, and its enabled and recording flags
        // from the two work-type checks on viewModel.workType.
        adapter = ReadSentenceAdapter(requireContext(),viewModel.answerCacheList,PlayState().apply { setVipMode(viewModel.session) ;setEnabled( WorkEngineTypeMapper.Companion.isSentenceScored(viewModel.workType));setRecording(WorkEngineTypeMapper.Companion.isSentenceTwo(viewModel.workType))})
        adapter.addResults(buildRecordList())
        adapter.setListener(this)
        wfc_rv_main.layoutManager = LinearLayoutManager(requireContext())
        wfc_rv_main.adapter = adapter
        // Index changes, including those set by onItemSelected, scroll the list to that row and
        // mark it selected.
        viewModel.workDataIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                wfc_rv_main.smoothScrollToPosition(integer)
                requireAdapter().setSelectedPosition(integer)
            }
        })
        viewModel.originalProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(progress: Float) {
                requireAdapter().setOriginalProgress(progress)
            }
        })
        viewModel.recordStatus.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {
            override fun onChanged(result: WorkDataRecordStatus) {
                requireAdapter().updateStatus(result)
            }
        })
        viewModel.recordIndexResult.observe(viewLifecycleOwner, object : Observer<WorkDataRecordIndexResult> {
            override fun onChanged(result: WorkDataRecordIndexResult) {
                // Repacks the index result's score and result into a WorkDataRecordResult for the
                // row at result.position.
                requireAdapter().updateResult(result.position, WorkDataRecordResult(result.score,result.resultResult))
            }
        })
        viewModel.recordProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(progress: Float) {
                requireAdapter().setRecordProgress(progress)
            }
        })
        viewModel.chinese.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(chinese: Boolean) {
                requireAdapter().setVipMode(chinese)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            viewModel.onRoundEnd()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoping to the activity gives this fragment the same view model instance as other
        // fragments of that activity.
        viewModel = ViewModelProvider(requireActivity()).get(WorkAnswerViewModel::class.java)
    }

    /**
     * Builds one record result per cached answer, in the same order, from its last answer and that
     * answer's score. Every entry must have a lastAnswer, or the !! throws.
     */
    fun buildRecordList(): List<WorkDataRecordResult> {
        val list = ArrayList<WorkDataRecordResult>()
        viewModel.answerCacheList.forEach {
            val score = it.lastAnswer!!.score
            list.add(WorkDataRecordResult(score, it.lastAnswer!!))
        }
        return list
    }

    /**
     * Switching is refused with a toast while audio plays, while recording, or while auto-advance
     * is on. Otherwise the new index reaches the list through the workDataIndex observer.
     */
    override fun onItemSelected(index: Int) {
        if (WorkLauncher.audioPlayer.isPlaying()) {
            WorkLauncher.workToast.showLong(requireContext(), "播放中，不可切换")
            return
        }
        if (WorkLauncher.recorder.isRecording() || viewModel.isAutoNext) {
            WorkLauncher.workToast.showLong(requireContext(), "录音中，不可切换")
            return
        }
        viewModel.workDataIndex.value = index
    }

    override fun onRecordClick() {
        // Recording is toggled only for a passed session; any other session gets the follow dialog
        // instead.
        if (viewModel.session.passed) {
            viewModel.togglePromptedRecord()
        } else {
            showExitDialog()
        }
    }

    override fun onPlayOriginalClick() {
        viewModel.togglePlayOriginal()
    }

    override fun onPlayRecordClick() {
        viewModel.togglePlayRecording()
    }

    fun showExitDialog() {
        // The dialog is built on the first call and reused on later ones.
        if (dialog == null) {
            dialog = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        }
        dialog?.show2()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.onDismiss()
    }

    private fun requireAdapter(): ReadSentenceAdapter {
        return adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
