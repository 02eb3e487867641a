/*
 * Shows a set of questions one at a time in a horizontal RecyclerView whose scrolling is turned
 * off, so the visible item changes only when the view model's index changes. It shares a
 * DorveTorViewModel scoped to the activity. The adapter's callbacks are passed to that view
 * model's actions, and its LiveData streams feed the text views and the adapter. Setup order
 * matters: the flags are reset, the adapter is attached and filled with cached results, and only
 * then do the observers start.
 */
package app.dorvetor

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.template.dorvetor.DorveTorAdapter
import com.lanvifen.draveto.utils.RvScrollEnableManager
import app.fragment.BaseFragment
import work.launcher.WorkLauncher
import app.dialog.InfoDialog

class DorveTorFragment : BaseFragment() {
    /**
     * Each access looks the view up again through requireView, so these throw if used before
     * onViewCreated or after the view is destroyed.
     */
    private val tv_desc get() = requireView().findViewById<android.widget.TextView>(R.id.tv_desc)!!
    private val tv_content get() = requireView().findViewById<android.widget.TextView>(R.id.tv_content)!!
    private val rv_question get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_question)!!

    private var recorder: InfoDialog? = null

    private lateinit var mViewModel: DorveTorViewModel

    override fun getLayoutId(): Int {
        return R.layout.work_oral_reply
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is tied to the activity, so its state outlives this fragment's view; the
        // three flags below are reset each time a view is created.
        mViewModel = ViewModelProvider(requireActivity()).get(DorveTorViewModel::class.java)
        mViewModel.showAnswer.value = false
        mViewModel.showScore.value = false
        mViewModel.showRecord.value = false
        val manager = RvScrollEnableManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // With scrolling off, swipes do not change the page; only scrollToPosition in the index
        // observer does.
        manager.setScrollEnabled(false)
        val adapter = DorveTorAdapter(requireActivity())
        rv_question.run {
            layoutManager = manager
        }
        adapter.setVipMode(mViewModel.session)
        adapter.playRecordListener = { mViewModel.togglePlayback() }
        // True starts or toggles recording in the view model; false opens the dialog instead of
        // stopping through the view model.
        adapter.recordToggleListener = { isStart ->
            if (isStart) {
                mViewModel.toggleRecord()
            } else {
                stopAnswering()
            }
        }
        // On the result page the round ends. Otherwise playback and recording stop and the index
        // moves forward, for example from 2 to 3, which the index observer then shows.
        adapter.nextClickListener = { index, isResultPage ->
            if (isResultPage) {
                mViewModel.onRoundEnd()
            } else {
                mViewModel.stopAll()
                mViewModel.setCurrentIndex(index + 1)
            }
        }
        rv_question.adapter = adapter
        adapter.addResults(mViewModel.getReplyCacheResults() as List<WorkDataRecordResult>)
        mViewModel.hint2.observe(viewLifecycleOwner, Observer {
            tv_desc.text = it
        })
        mViewModel.content2.observe(viewLifecycleOwner, Observer {
            tv_content.text = it
        })
        mViewModel.questions2.observe(viewLifecycleOwner, Observer { questions ->
            adapter.replaceQuestions(questions)
        })
        mViewModel.index.observe(viewLifecycleOwner, Observer { index ->
            if (index >= 0) {
                mViewModel.progress.value = mViewModel.progress.value!!.apply {
                    current = index + 1
                }
                adapter.setCurrentPosition(index)
                rv_question.scrollToPosition(index)
            }
        })

        mViewModel.recordStatus.observe(viewLifecycleOwner, Observer {
            adapter.updateStatus(it!!)
        })
        mViewModel.recordResult.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            adapter.updateResult(it)
        })
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            adapter.updateRecordProgress(it)
        })

        mViewModel.active2.observe(viewLifecycleOwner, Observer {
            if (it) {
                // Redraws only the current item, and needs index to hold a value when active2
                // becomes true.
                adapter.notifyItemChanged(mViewModel.index.value!!)
            }
        })
    }

    // Shows the dialog, building it on first use.
    private fun stopAnswering() {
        if (recorder == null) {
            recorder = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        }
        recorder!!.show2()
    }
}
