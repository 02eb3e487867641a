/*
 * Shows the current item's sentences in a list and switches it between a follow-reading state and
 * a self-reading state, using a ViewModel shared with the activity. onViewCreated fetches that
 * ViewModel and calls refreshState. refreshState takes one of three paths: it enters the saving
 * state once every answer is recorded, sets up follow mode, or restores the backed-up mode and
 * shows a countdown dialog. setupAdapter builds the adapter and registers the LiveData observers
 * on its first call for each view. Those observers push record status, playback, progress and
 * results into the adapter, and a change of isSentenceMode calls refreshState again.
 */
package app.work.readremember

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.oral.span.dpToPx
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.reading.sentence.PlayState
import app.reading.sentence.ReadSentenceAdapter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult

class FinalConfirmFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.work_final_confirm
    private lateinit var mViewModel: ReadRememberViewModel
    private var followMode: Boolean? = null
    /**
     * Backup of the mode that was active before follow mode, so resetWork can switch back to it;
     * it starts as speed mode.
     */
    private var workMode: WorkMode = WorkMode.factory.createSpeedMode() // 备份模式
    private var hintDialog: ConfirmDialog? = null

    private var adapter: ReadSentenceAdapter? = null

    fun refreshState(isFollow: Boolean, isFirstLoad: Boolean = false) {
        // Treated as finished when there is an answer list for every content group and the current
        // list holds one answer per item. For example, with 3 groups and 4 items in the current
        // one, this needs 3 lists and 4 answers; each of those answers must have a lastAnswer.
        if (mViewModel.userAnswerList.size == mViewModel.workData!!.content.size
                && mViewModel.userAnswerList[mViewModel.currentIndex].size == mViewModel.workData!!.content[mViewModel.currentIndex].items.size) {
            // Filled only while empty, so entering this branch again does not add the same results
            // twice.
            if (mViewModel.recordResults.isEmpty()) {
                mViewModel.userAnswerList[mViewModel.currentIndex].forEach { item ->
                    mViewModel.recordResults.add(WorkDataRecordResult(item.lastAnswer!!.score, item.lastAnswer!!))
                }
            }
            mViewModel.isSentenceMode.value = false
            resetWork(true)
            mViewModel.isSaving.value = true
        } else {
            followMode = isFollow
            if (followMode == true) {
                mViewModel.showRecord.value = false
                // Only a non-follow mode is backed up, so entering follow mode repeatedly does not
                // overwrite the backup with follow mode itself.
                if (mViewModel.mode.modeName != WorkMode.factory.createFollowMode().modeName) {
                    workMode = mViewModel.mode
                }
                //更新状态
                mViewModel.updateMode(WorkMode.factory.createFollowMode())
                setupAdapter()
            } else {
                showHintDialog()
                resetWork(isFirstLoad)
            }
        }
        // Set on every call; each new listener replaces the previous one.
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            mViewModel.onRoundEnd()
        }
        // In self-reading mode, onStart2 runs from the dialog's confirm instead; nothing starts
        // while saving.
        if (isFollow && !mViewModel.isSaving.value!!) mViewModel.onStart2()
    }

    fun setupAdapter() {
        // This null check guards both the adapter creation and observeViewModel, so the observers
        // are registered once per view.
        if (adapter == null) {
            adapter = ReadSentenceAdapter(requireContext(), ArrayList<ReadSentenceItem>(), PlayState()).apply {
                onPlayOriginClick = {
                    mViewModel.replay()
                }
                onRecorderClick = {
                    mViewModel.togglePlayback()
                }
            }
            requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).apply {
                layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                adapter = this@FinalConfirmFragment.adapter
            }
            observeViewModel()
        }
        adapter!!.apply {
            // evaluating is true only in self-reading mode; while followMode is still null, the
            // options are left as they were.
            followMode?.let {
                options.enabled = true
                options.evaluating = !it
            }
            // Results are cleared before the new sentences are set, so scores from the previous
            // item are not shown against them.
            clearResults()
            options.vipMode = mViewModel.session
            options.scoreValue = resources.getColor(R.color.color_828D93)
            setSentences(mViewModel.currentDataEntity.items)
        }
    }

    fun resetWork(isFirstLoad: Boolean) {
        mViewModel.showRecord.value = true
        mViewModel.switchMode(workMode)
        setupAdapter()
        // On first load, results recorded earlier are put back into the list.
        if (isFirstLoad) {
            adapter?.addResults(mViewModel.recordResults)
        }
    }

    fun observeViewModel() {
        // 录音状态
        mViewModel.recordStatus.observe(viewLifecycleOwner) { status ->
            adapter?.updateRecordStatus(status)
        }
        //原音播放
        mViewModel.isAudioPlaying.observe(viewLifecycleOwner) { isPlaying ->
            adapter?.setPlayingState(isPlaying)
        }
        // 答案的position
        mViewModel.workDataIndex.observe(viewLifecycleOwner) { index ->
            if (index >= 0) {
                // Stored 1-based for display: index 0 becomes current 1. Assigning the value back
                // makes the progress observers fire.
                mViewModel.progress.value = mViewModel.progress.value!!.apply { this.current = index + 1 }
            }
        }
        // 答案的position
        mViewModel.workDataItemIndex.observe(viewLifecycleOwner) { itemIndex ->
            if (itemIndex >= 0) {
                adapter?.apply {
                    setActivePosition(itemIndex)
                }
                requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).smoothScrollToPosition(itemIndex)
            }
        }
        // 录音结果
        mViewModel.recordResult.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                adapter?.addResult(result)
            }
        }
        // 切题重置
        mViewModel.hasSubmitted.observe(viewLifecycleOwner) { hasSubmitted ->
            if (hasSubmitted) {
                adapter?.clearResults()
            }
        }
        // 录音进度
        mViewModel.recordProgress.observe(viewLifecycleOwner) { progress ->
            adapter?.updateProgress(progress)
        }
        //录音是否可以再次播放
        mViewModel.isReplaying.observe(viewLifecycleOwner) { isReplaying ->
            adapter?.setPlayAgainVisible(isReplaying)
        }
        //配置'中'的显示
        mViewModel.chinese.observe(viewLifecycleOwner) { value ->
            adapter?.setOptionsFlag(value)
        }
        // 跟读页面切换
        mViewModel.isSentenceMode.observe(viewLifecycleOwner) { value ->
            if (value != followMode) {
                if (!mViewModel.isSaving.value!!) refreshState(value)
            }
        }
        // 是否保存数据
        mViewModel.isSaving.observe(viewLifecycleOwner) { isSaving ->
            val mainScrollView = requireView().findViewById<RecyclerView>(R.id.wfc_rv_main)
            val layoutParams = mainScrollView.layoutParams as ConstraintLayout.LayoutParams
            // Saving clears the highlighted row with -1, shows the overlay and finish bar, sets a
            // 100dp bottom margin on the list and hides the answer, prompt, score and record
            // controls.
            if (isSaving) {
                adapter?.setActivePosition(-1)
                requireView().findViewById<View>(R.id.view_trans).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.ll_finish).visibility = View.VISIBLE
                // 更新底部边距为100dp
                layoutParams.bottomMargin = 100f.dpToPx(requireContext())
                mViewModel.showAnswer.value = false
                mViewModel.showPrompt.value = false
                mViewModel.showScore.value = false
                mViewModel.showRecord.value = false
            } else {
                requireView().findViewById<View>(R.id.view_trans).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.ll_finish).visibility = View.GONE
                // 恢复底部边距为0
                layoutParams.bottomMargin = 0
            }
        }
        // 关闭提示弹窗
        mViewModel.showTips.observe(viewLifecycleOwner) { value ->
            if (value) hintDialog?.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity())[ReadRememberViewModel::class.java]
        refreshState(mViewModel.isSentenceMode.value!!, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter makes the next view build a new one and register its observers
        // against the new viewLifecycleOwner.
        adapter = null
    }

    fun showHintDialog() {
        // Confirming starts the session. The dialog is kept in hintDialog so the showTips observer
        // can dismiss it.
        hintDialog = ConfirmDialog(requireActivity(), object : DialogCallback {
            override fun onConfirm() {
                mViewModel.onStart2()
            }
        }).apply {
            // The dialog counts down from 3.
            setCountdown(3)
            setMessage(resources.getString(R.string.remember_hint_follow_end))
            setCancelText(resources.getString(R.string.remember_hint_read_self))
            setupViews()
            show()
        }
    }
}
