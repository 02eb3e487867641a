/*
 * Shows the final confirmation list in landscape and links it to the PhoneticStudyViewModel that
 * the activity shares with its other screens. When the view is created, the fragment resets the
 * view model's display flags and fills a ReadAdapter from the view model's items. It then sends
 * row and button clicks to view model calls and observes the view model's LiveData to push index,
 * progress, status and result into the adapter. A row switch is refused while audio plays, while
 * recording or while auto-advance is on. The finish button turns itself off when tapped and is
 * turned back on in onResume.
 */
package app.work.phonetic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.dialog.InfoDialog
import app.fragment.BaseFragment
import app.oral.span.ClickThrottle
import com.lanvifen.draveto.R
import work.launcher.WorkLauncher

class LandscapeConfirmFragment : BaseFragment() {

    /**
     * Fetched from the activity's ViewModelProvider, so this fragment and any other fragment of
     * the same activity work on one instance.
     */
    lateinit var viewModel: PhoneticStudyViewModel
    /**
     * Built on the first click that needs it and reused after that.
     */
    private var popup: InfoDialog? = null
    private lateinit var adapter: ReadAdapter

    override fun getLayoutId(): Int = R.layout.work_final_confirm

    override fun onResume() {
        super.onResume()
        // Turns back on the finish button that its click handler turns off, so after returning to
        // this fragment the user can finish again.
        requireView().findViewById<TextView>(R.id.tv_finish).isClickable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(PhoneticStudyViewModel::class.java)
        // These flags are reset every time the view is created, so values left by an earlier
        // screen in the shared view model don't carry over.
        viewModel.showAnswer.value = false
        viewModel.showPrompt.value = false
        viewModel.showScore.value = false
        viewModel.replayable.value = true
        viewModel.wordSelected.value = true

        adapter = ReadAdapter()
        // allItems must already be set here, or the !! throws during view creation.
        adapter.setData(viewModel.allItems!!)
        adapter.setVipMode(viewModel.session)
        adapter.setSentencePosition(viewModel.words.size)

        requireView().findViewById<RecyclerView>(R.id.wfc_rv_main).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The this@ label is needed because inside apply a bare adapter refers to the
            // RecyclerView's own property.
            adapter = this@LandscapeConfirmFragment.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        adapter.setListener(object : ReadAdapter.ReadListener {
            override fun onRowClick(position: Int) {
                // Playback is checked first, then recording or auto-advance; the selected index
                // changes only if both checks pass.
                if (WorkLauncher.audioPlayer.isPlaying()) {
                    WorkLauncher.workToast.showLong(requireContext(), "播放中，不可切换")
                    return
                }
                if (WorkLauncher.recorder.isRecording() || viewModel.isAutoNext) {
                    WorkLauncher.workToast.showLong(requireContext(), "录音中，不可切换")
                    return
                }
                // Setting this value fires the workIndexLive observer below, which moves the
                // adapter's record position.
                viewModel.workIndexLive.value = position
            }

            override fun onRecordClick() {
                // Until the session has passed, the record button only shows the dialog and makes
                // no view model call.
                if (!viewModel.session.passed) {
                    showPopup()
                    return
                }
                viewModel.onStopPressed()
            }

            override fun onPlayOriginalClick() {
                viewModel.onRecordPressed()
            }

            override fun onPlayRecordClick() {
                viewModel.onPlayPressed()
            }
        })

        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed
        // and is registered again on the next onViewCreated.
        viewModel.workIndexLive.observe(viewLifecycleOwner, Observer {
            adapter.setRecordPosition(it)
        })

        viewModel.playProgressLive.observe(viewLifecycleOwner, Observer {
            adapter.setOriginalProgress(it)
        })

        viewModel.recordStatusLive.observe(viewLifecycleOwner, Observer {
            adapter.updateRecordStatus(it)
        })

        viewModel.recordIndexResultLive.observe(viewLifecycleOwner, Observer {
            adapter.updateResult(it.position, it.resultResult)
        })

        viewModel.recordProgressLive.observe(viewLifecycleOwner, Observer {
            adapter.setRecordProgress(it)
        })

        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // After an allowed tap, the button stays unclickable until onResume runs, so
            // onRoundEnd can't fire twice from this screen.
            if (ClickThrottle.Companion.isClickAllowed()) {
                requireView().findViewById<TextView>(R.id.tv_finish).isClickable = false
                viewModel.onRoundEnd()
            }
        }
    }

    private fun showPopup() {
        if (popup == null)
            popup = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        popup?.show2()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
