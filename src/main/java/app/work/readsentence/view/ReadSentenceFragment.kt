/*
 * Shows the sentence list using ReadSentenceAdapter and an activity-scoped ReadWordViewModel.
 * Reading does not start until the user confirms a tip dialog. The adapter starts with playback
 * disabled. Any record results already pending in the view model are added once and then cleared.
 * LiveData observers forward sentences, the active index, playing and record state, progress,
 * repeat visibility and the translation flag to the adapter. When workDataShowAnswers emits false,
 * the fragment is replaced with a ReadWordChoiceFragment.
 */
package app.work.readsentence.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.fragment.BaseFragment
import app.reading.sentence.PlayState
import app.reading.sentence.ReadSentenceAdapter
import com.lanvifen.draveto.R

internal class ReadSentenceFragment : BaseFragment() {
    private val wrs_rv get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wrs_rv)!!

    private lateinit var mViewModel: ReadWordViewModel
    private lateinit var mAdapter: ReadSentenceAdapter

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog is shown before mViewModel is assigned. This works because the listener reads
        // mViewModel only when the user confirms, and by then the assignment has run.
        showTipDialog()

        mViewModel = ViewModelProvider(requireActivity())[ReadWordViewModel::class.java]

        wrs_rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mAdapter = ReadSentenceAdapter(
            requireContext(),
            ArrayList(),
            PlayState().apply {
                // The adapter's PlayState starts disabled, and its vipMode is taken from the view
                // model session.
                enabled = false
                vipMode = mViewModel.session
            }
        )
        wrs_rv.adapter = mAdapter

        mAdapter.onPlayOriginClick = {
            mViewModel.onPause()
        }

        mAdapter.onRecorderClick = {
            mViewModel.togglePlayback()
        }
        // Pending results are added and then cleared, so a later view recreation does not add them
        // again.
        if (mViewModel.recordResults.isNotEmpty()) {
            mAdapter.addResults(mViewModel.recordResults)
            mViewModel.recordResults.clear()
        }

        /**
         * 是否展示答案
         */
        mViewModel.workDataShowAnswers.observe(viewLifecycleOwner, { answer ->
            if (answer == false) {
                replaceWithSubFragment()
            }
        })

        /**
         * 句子
         */
        mViewModel.workDataSentences.observe(viewLifecycleOwner, { sentences ->
            mAdapter.setSentences(sentences)
        })

        /**
         * 句子激活
         */
        mViewModel.workDataAnswerIndex.observe(viewLifecycleOwner, { index ->
            if (index >= 0) {
                mAdapter.setActivePosition(index)
                // Unlike the scroll in the portrait fragment, this scroll is animated.
                wrs_rv.smoothScrollToPosition(index)
            }
        })

        /**
         * 主界面 音波播放逻辑
         */
        mViewModel.workDataPlaying.observe(viewLifecycleOwner, { playing ->
            mAdapter.setPlayingState(playing)
        })

        /**
         * 录音状态更新
         */
        mViewModel.workDataRecordStatus.observe(viewLifecycleOwner, { status ->
            mAdapter.updateRecordStatus(status)
        })

        // Null results are skipped; each non-null result is appended through addResult.
        mViewModel.workDataRecordResult.observe(viewLifecycleOwner, { result ->
            result ?: return@observe
            mAdapter.addResult(result)
        })

        mViewModel.workDataReady.observe(viewLifecycleOwner, { ready ->
            if (ready) {
                // Results are cleared only when ready becomes true.
                mAdapter.clearResults()
            }
        })

        mViewModel.workDataRecordProgress.observe(viewLifecycleOwner, { progress ->
            mAdapter.updateProgress(progress)
        })

        // 重复播放
        mViewModel.workDataRepeating.observe(viewLifecycleOwner, { visible ->
            mAdapter.setPlayAgainVisible(visible)
        })

        mViewModel.chinese.observe(viewLifecycleOwner, { set ->
            mAdapter.setOptionsFlag(set)
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence
    }

    // 点击提示框的开始后开始跟读
    inner class StartDialogListener : DialogCallback {
        override fun onConfirm() {
            // Starts only if active is true and the fragment is still visible; a null active value
            // throws here.
            if (mViewModel.active.value!! && isVisible) mViewModel.onStart2()
        }
    }

    private fun showTipDialog() {
        // This throws if the fragment is no longer attached to an activity.
        val dialog = ConfirmDialog(activity!!, StartDialogListener())
        dialog.setStyle(1)
        dialog.initView()
        dialog.show()
    }

    /**
     * The replacement fragment gets no arguments bundle.
     */
    private fun replaceWithSubFragment() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.wc_layout, ReadWordChoiceFragment())
            .commit()
    }
}
