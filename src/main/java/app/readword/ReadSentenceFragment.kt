/*
 * Shows the sentence list for the answer stage of the read-word exercise, working from the
 * activity-scoped ReadWordThreeViewModel it shares with ReadWordThreeSentenceFragment. When the
 * view is created, it shows a tip dialog, builds the adapter and hands over any record results the
 * view model buffered. After that, it forwards each LiveData change to the adapter. When
 * showingAnswers turns false, it replaces itself in wc_layout with ReadWordThreeSentenceFragment,
 * which swaps back when the flag turns true, so the two screens alternate on that flag.
 */
package app.readword

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.fragment.BaseFragment
import app.reading.sentence.PlayState
import app.reading.sentence.ReadSentenceAdapter
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus

class ReadSentenceFragment : BaseFragment() {

    /**
     * Taken from requireActivity(), so the same instance and its state outlive each replacement of
     * this fragment.
     */
    private lateinit var mViewModel: ReadWordThreeViewModel
    private lateinit var mAdapter: ReadSentenceAdapter

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTipDialog()
        // 关联主控viewModel
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWordThreeViewModel::class.java)
        // 初始化列表
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).let {
            it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // Playback starts disabled, and vipMode is copied once from mViewModel.session at
            // creation, not observed afterwards.
            mAdapter = ReadSentenceAdapter(requireContext(), ArrayList(), PlayState().apply { enabled = false; vipMode = mViewModel.session })
            it.adapter = mAdapter.apply {
                onPlayOriginClick = { mViewModel.noop() }
                onRecorderClick = { mViewModel.togglePlayback() }
            }
            // Results collected while no list existed are passed in bulk and then cleared, so a
            // later re-creation of this view does not add them a second time.
            if (mViewModel.recordResults.isNotEmpty()) {
                mAdapter.addResults(mViewModel.recordResults)
                mViewModel.recordResults.clear()
            }
        }
        // 监听数据源
        mViewModel.showingAnswers.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(showing: Boolean?) {
                // The comparison is written as false == showing, so a null value is ignored and
                // only an explicit false leaves this screen.
                if (false == showing) {
                    returnToWordFragment()
                }
            }
        })
        mViewModel.sentences.observe(viewLifecycleOwner, object : Observer<ArrayList<ReadSentenceItem>> {
            override fun onChanged(sentences: ArrayList<ReadSentenceItem>) {
                mAdapter.setSentences(sentences)
            }
        })
        mViewModel.sentenceIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(activePosition: Int) {
                // A negative index, such as -1, neither highlights nor scrolls; any index of 0 or
                // more does both.
                if (activePosition >= 0) {
                    mAdapter.setActivePosition(activePosition)
                    requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(activePosition)
                }
            }
        })
        mViewModel.playing.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(isPlayingAnswer: Boolean) {
                mAdapter.setPlayingState(isPlayingAnswer)
            }
        })
        mViewModel.recordStatus.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {
            override fun onChanged(status: WorkDataRecordStatus) {
                mAdapter.updateRecordStatus(status)
            }
        })
        mViewModel.recordResult.observe(viewLifecycleOwner, object : Observer<WorkDataRecordResult> {
            override fun onChanged(result: WorkDataRecordResult?) {
                // A null result is skipped rather than passed to addResult.
                if (null == result) return
                mAdapter.addResult(result)
            }
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(progress: Float) {
                mAdapter.updateProgress(progress)
            }
        })
        mViewModel.canPlayRecord.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(visible: Boolean) {
                mAdapter.setPlayAgainVisible(visible)
            }
        })
        mViewModel.chinese.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(opt: Boolean) {
                mAdapter.setOptionsFlag(opt)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence
    }

    private fun showTipDialog() {
        // The callback's onConfirm is empty, so the dialog only informs; activity!! throws if the
        // fragment is not attached.
        val dialog = ConfirmDialog(activity!!, ReadSentenceTipCallback())
        dialog.setType(1)
        dialog.setupViews()
        dialog.show()
    }

    private fun returnToWordFragment() {
        val tran = requireActivity().supportFragmentManager.beginTransaction()
        // A fresh fragment instance is created on every switch, and this fragment's observers end
        // with its view lifecycle.
        tran.replace(R.id.wc_layout, ReadWordThreeSentenceFragment())
        tran.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
