/*
 * Shows the final confirmation list in portrait, with a PhoneticSinkPortraitAdapter linked to the
 * PhoneticStudyViewModel that the activity shares. Item and button clicks call the view model, and
 * LiveData observers push selection, progress, results and record status into the adapter. Whether
 * the data came from cache is also passed in, and it changes how the record button behaves. If
 * data2's workStep is 2, a confirm dialog appears once setup is done. Its confirm calls onStart2
 * only while the view model is active and the fragment is visible.
 */
package app.work.phonetic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.fragment.BaseFragment
import app.oral.span.ScaleTouchHelper
import com.lanvifen.draveto.R
import work.launcher.WorkLauncher

class PortraitConfirmFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProvider, so this fragment shares one instance with the
     * activity's other fragments.
     */
    lateinit var viewModel: PhoneticStudyViewModel
    private lateinit var portraitAdapter: PhoneticSinkPortraitAdapter

    override fun getLayoutId(): Int = R.layout.work_final_confirm_portrait

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(PhoneticStudyViewModel::class.java)
        viewModel.showAnswer.value = false
        viewModel.showPrompt.value = false
        // Unlike the landscape screen, this sets ready and leaves the score, replayable and
        // wordSelected flags alone.
        viewModel.ready.value = true

        portraitAdapter = PhoneticSinkPortraitAdapter()
        // allItems must be non-null by now, or the !! throws.
        portraitAdapter.setReadData(viewModel.allItems!!)
        // The adapter gets isFromCache together with the session here and again with each status
        // update below.
        portraitAdapter.setVipMode(viewModel.session, viewModel.isFromCache)
        portraitAdapter.setWordCount(viewModel.words.size)
        portraitAdapter.setListener(object : PhoneticSinkPortraitAdapter.PhoneticSinkListener {

            override fun onItemClick(view: View?, position: Int) {
                if (WorkLauncher.audioPlayer.isPlaying()) {
                    WorkLauncher.workToast.showLong(
                        requireContext(),
                        "播放中，不可切换"
                    )
                    return
                }
                // Auto-advance blocks switching the same way active recording does.
                if (WorkLauncher.recorder.isRecording() || viewModel.isAutoNext) {
                    WorkLauncher.workToast.showLong(requireContext(), "录音中，不可切换")
                    return
                }
                viewModel.workIndexLive.value = position
            }

            override fun onPlayRClick(view: View?) {
                viewModel.onPlayPressed()
            }

            override fun onPlayOClick(view: View?) {
                viewModel.onRecordPressed()
            }

            override fun onRecordClick(view: View?) {
                // Three cases: not passed and from cache does nothing; passed calls onStopPressed;
                // not passed and not from cache builds a new follow dialog on every tap.
                if (!viewModel.session.passed && viewModel.isFromCache) return
                if (viewModel.session.passed) viewModel.onStopPressed() else
                    WorkLauncher.dialogFactory.buildFollowDialog(requireContext()).show2()
            }

        })

        val manager = LinearLayoutManager(requireContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {
            layoutManager = manager
            adapter = portraitAdapter
        }

        // The finish button gets touch feedback but no throttle, so every tap calls onRoundEnd.
        ScaleTouchHelper.Companion.attachTouchFeedback(requireView().findViewById(R.id.tv_finish))
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            viewModel.onRoundEnd()
        }

        viewModel.workIndexLive.observe(viewLifecycleOwner, Observer {
            // A new index scrolls the list to that row first and then marks it selected.
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).smoothScrollToPosition(it)
            portraitAdapter.setSelectedPosition(it)
        })

        viewModel.playProgressLive.observe(viewLifecycleOwner, Observer {
            portraitAdapter.setPlayOProgress(it)
        })

        viewModel.recordIndexResultLive.observe(viewLifecycleOwner, Observer {
            portraitAdapter.updateRecordResult(it.position, it.resultResult)
        })

        viewModel.recordProgressLive.observe(viewLifecycleOwner, Observer {
            portraitAdapter.setPlayRProgress(it)
        })

        // Session and isFromCache are read again at each status change, so the adapter always gets
        // their current values.
        viewModel.recordStatusLive.observe(viewLifecycleOwner, Observer {
            portraitAdapter.updateRecordStatus(
                it,
                viewModel.session,
                viewModel.isFromCache
            )
        })
        // data2 must be non-null here; the reminder appears only when workStep equals 2.
        if (viewModel.data2!!.workStep == 2)
            showReminder()
    }

    private fun showReminder() {
        // Needs the fragment to be attached, since activity!! throws otherwise.
        ConfirmDialog(activity!!, adjustPlay = true, callback = object : DialogCallback {
            override fun onConfirm() {
                // active must hold a value, or the !! throws; checking isVisible keeps a late
                // confirm from starting the next step while the fragment is hidden.
                if (viewModel.active.value!! && isVisible)
                    viewModel.onStart2()
            }
        }).apply {
            setType(1)
            setupViews()
            show()
        }
    }

}
