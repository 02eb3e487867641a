/*
 * Shows a user's cached oral answers for review, lets them replay audio, re-record and switch
 * items, and ends the round. onAttach takes the WorkAnswerViewModel from the activity.
 * onViewCreated builds an OralAnswerAdapter from its answer cache and connects the view model's
 * LiveData (current index, playback and record progress, record status, scores, translation
 * toggle) to adapter updates. Item clicks and adapter callbacks go back to the view model, which
 * runs playback and recording. onAttach must run before onViewCreated, since onViewCreated reads
 * the view model.
 */
package app.work.confirm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import work.launcher.WorkLauncher
import app.oral.span.ClickThrottle
import app.oral.span.ScaleTouchHelper
import app.oral.span.WorkEngineTypeMapper
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult

class NextSentenceFragment : BaseFragment(), OralAnswerAdapter.ItemClickListener {

    private lateinit var viewModel: WorkAnswerViewModel
    private lateinit var adapter: OralAnswerAdapter

    override fun getLayoutId(): Int = R.layout.work_final_confirm_portrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Scoped to the activity, so any other component that gets WorkAnswerViewModel from the
        // same activity shares this instance and its state.
        viewModel = ViewModelProvider(requireActivity()).get(WorkAnswerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onResume() {
        super.onResume()
        // The finish click handler disables the button to block repeat taps, so each resume makes
        // it clickable again.
        requireView().findViewById<TextView>(R.id.tv_finish).isClickable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val oralData = viewModel.answerCacheList
        adapter = OralAnswerAdapter(oralData)
        adapter.updateVipMode(viewModel.session, viewModel.isFromCache)
        val context = requireContext()

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
            val workType = viewModel.workType
            // Highlighting is turned off only for work types that are not sentence-scored.
            if (!WorkEngineTypeMapper.Companion.isSentenceScored(workType)) {
                adapter.setHighlightMode(false)
            }
        // Skip and translation are enabled only for read-sentence types whose first content entry
        // has a non-empty translation. data2 must be a UserAnswer with at least one content entry,
        // or the cast or the [0] lookup throws.
        if (WorkEngineTypeMapper.Companion.isReadSentenceType(workType) && (viewModel.data2 as UserAnswer).content[0].translation.isNotEmpty()) {
            viewModel.canSkip.value = true
            viewModel.setChinese(true)
        } else {
            viewModel.canSkip.value = false
            viewModel.setChinese(false)
        }

        adapter.setItemClickListener(this)

        // Results follow the order of answerCacheList, so result positions match the adapter's
        // rows.
        val resultList = buildRecordResults()

        adapter.addResults(resultList)

        if (WorkEngineTypeMapper.Companion.isSentenceTwo(workType)) {
            adapter.setRichTextEnabled(true)
        }

        ScaleTouchHelper.Companion.attachTouchFeedback(requireView().findViewById<TextView>(R.id.tv_finish))

        viewModel.workDataIndex.observe(viewLifecycleOwner) { index ->
            // 控制自动滚动列表
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(index)
            // The progress object is changed in place. current is one-based, so index 2 with 5
            // items shows 3 of 5.
            val pb: WorkDataProgress = viewModel.progress.value as WorkDataProgress
            pb.current = index + 1
            pb.total = adapter.itemCount
            // Posts the same instance again so observers see the in-place change.
            viewModel.progress.postValue(viewModel.progress.value)
            adapter.selectItem(index)
        }
        viewModel.originalProgress.observe(viewLifecycleOwner) { progress ->
            adapter.updatePlayOProgress(progress)
        }
        viewModel.recordStatus.observe(viewLifecycleOwner) { status ->
            adapter.updateRecordStatus(viewModel.session, status, viewModel.isFromCache)
        }
        viewModel.recordIndexResult.observe(viewLifecycleOwner) { rst ->
            adapter.updateResult(rst.position, WorkDataRecordResult(rst.score, rst.resultResult))
        }
        viewModel.recordProgress.observe(viewLifecycleOwner) { progress ->
            adapter.updatePlayRProgress(progress)
        }
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // The throttle drops rapid repeat taps before the round can be ended twice.
            if (ClickThrottle.Companion.isClickAllowed) {
                viewModel.setBackPressed(true)
                // The back-pressed flag and the disabled button are set before onRoundEnd, so the
                // end-of-round work sees them.
                requireView().findViewById<TextView>(R.id.tv_finish)?.isClickable = false
                viewModel.onRoundEnd()
            }
        }
        viewModel.chinese.observe(viewLifecycleOwner) {
            adapter.setShowTranslation(it)
        }
        viewModel.onStart2()
    }

    /**
     * Switching is refused while audio plays, while recording, or during auto-next. Playback is
     * checked first, so if both hold, the playback message shows. Otherwise the new index triggers
     * the index observer, which scrolls to and selects the item.
     */
    override fun onItemClick(position: Int) {
        when {
            WorkLauncher.audioPlayer.isPlaying -> {
                WorkLauncher.workToast.showLong(requireContext(), "播放中，不可切换")
            }
            WorkLauncher.recorder.isRecording() || viewModel.isAutoNext -> {
                WorkLauncher.workToast.showLong(requireContext(), "录音中，不可切换")
            }
            else -> {
                viewModel.workDataIndex.value = position
            }
        }
    }

    /**
     * Every cached item must have a non-null lastAnswer, or the !! throws.
     */
    private fun buildRecordResults(): List<WorkDataRecordResult> {
        val resultList = arrayListOf<WorkDataRecordResult>()
        for (subItem in viewModel.answerCacheList) {
            resultList.add(WorkDataRecordResult(subItem.lastAnswer!!.score, subItem.lastAnswer!!))
        }
        return resultList
    }

    override fun onPlayOriginalClick() {
        viewModel.togglePlayOriginal()
    }

    override fun onRecordClick() {
        // When the session has not passed and the answers come from the cache, the click does
        // nothing. When the session has passed, prompted recording toggles. Otherwise the follow
        // dialog is shown.
        if (!viewModel.session.passed && viewModel.isFromCache) {
            return
        }

        if (viewModel.session.passed) {
            viewModel.togglePromptedRecord()
        } else {
            WorkLauncher.dialogFactory.buildFollowDialog(requireContext()).show2()
        }
    }

    override fun onPlayRecordClick() {
        viewModel.togglePlayRecording()
    }
}
