/*
 * Shows a vertical list of sentence items from a ViewModel shared with the host activity and keeps
 * the list adapter and a few controls in step with that ViewModel's LiveData. onAttach must run
 * before onViewCreated, because it reads the parcelable "type" argument and obtains the ViewModel
 * that the view setup depends on. onViewCreated builds the adapter over the ViewModel's item list
 * and registers observers. Those observers push playback progress, record status, results and the
 * selected index into the adapter. The auto-play flag switches between a pause view and a "go
 * read" button. Row clicks and button taps call back into the ViewModel, and a confirm dialog can
 * start playback.
 */
package work.readsentence.two

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.reading.sentence.ReadSentenceAdapter2
import work.launcher.WorkLauncher
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType

/**
 * Acts as the adapter's click listener, so row taps on the original or record controls are
 * forwarded to the ViewModel.
 */
class ReadSentenceTwoFragment2 : BaseFragment(),ReadSentenceAdapter2.OnItemClickListener {

    /**
     * Obtained with requireActivity() as owner, so every fragment of the same activity gets the
     * same instance and its state.
     */
    private lateinit var viewModel:ReadSentenceTwoViewModel
    private lateinit var workType:WorkType
    private lateinit var adapter:ReadSentenceAdapter2


    fun getWorkType() = workType

    override fun getLayoutId(): Int  =R.layout.work_read_sentence_two_choices_protrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the "type" argument is absent, because of the !! on a null result.
        workType=arguments?.getParcelable("type")!!
        viewModel= ViewModelProvider(requireActivity()).get(ReadSentenceTwoViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapter configuration is set before the adapter is attached to the RecyclerView, so the
        // first bind already uses these settings.
        adapter= ReadSentenceAdapter2(viewModel.readSentenceItems)
        adapter.setVipMode(viewModel.session,viewModel.isFromCache)
        adapter.setShowOrigin(true)
        adapter.setUseEngineScore(false)
        adapter.setWorkMode(viewModel.mode)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {

            layoutManager=LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter=this@ReadSentenceTwoFragment2.adapter
        }
        // Requires data2 to be non-null with at least one content entry; only the first entry's
        // hint is shown.
        requireView().findViewById<TextView>(R.id.tv_question_hint).text=viewModel.data2!!.content[0].hint
        requireView().findViewById<TextView>(R.id.tv_bottom_goread).setOnClickListener {
            resetProgress()
        }
        // Auto play starts on only when cached answers exist, e.g. three cached answers give true
        // and none give false. The observer registered below still receives this latest value once
        // the view is started.
        viewModel.autoPlayFlag.value=viewModel.answerCache.size>0
        // The confirm dialog is shown on every view creation, and again whenever showResult turns
        // true.
        showExitDialog()
        viewModel.modeName.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(viewModel.mode)
        })
        viewModel.autoPlayFlag.observe(viewLifecycleOwner, Observer {
            if(it){
                requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility= View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility= View.GONE

            }else{
                requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility= View.GONE
                requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility= View.VISIBLE
                // Turning auto play off sets both the progress position and the index to -1. The
                // workDataIndex observer then skips the progress update and passes -1 to the
                // adapter as the selection.
                viewModel.progress.value!!.current=-1
                viewModel.workDataIndex.value=-1
            }
        })
        viewModel.active.observe(viewLifecycleOwner, Observer {
            if(it){
               // Needs workDataIndex to hold a value; only that one row is rebound.
               adapter.notifyItemChanged(viewModel.workDataIndex.value!!)
            }
        })
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = viewModel.modeName.value
        adapter.setItemClickListener(this)
        adapter.addResults(viewModel.recordResults)
        requireView().findViewById<View>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.resetRound()
        }
        requireView().findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            viewModel.ignoreInput.value=true
        }
        viewModel.showResult.observe(
            viewLifecycleOwner,
            Observer {
                if (it) {
                    viewModel.active.value=true
                    showExitDialog()
                }
            }
        )

        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val modePopupWindow = ModePopupWindow(
                context,
                viewModel.session.passed,
                viewModel.isFromCache,
                workType,
                viewModel.currentMode,
                viewModel.options!!.value!!.isLocked
            )
            modePopupWindow.setModeSwitchListener(object : ModeSwitchListener {
                override fun onSpeedClick() {
                    WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                }

                override fun onModeSelected(mode: WorkMode?) {
                    viewModel.switchMode(mode!!)
                }

                override fun onFollowClick() {
                    WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                }

                override fun onDismiss() {
                    viewModel.showError.value = false
                }
            })
            // showError stays true while the popup is open and is set back to false in onDismiss.
            viewModel.showError.value = true
            modePopupWindow.showAsDropDown(
                requireView().findViewById(R.id.hw_mode_ll),
                -dpToPx(12f, context!!), dpToPx(24f, context!!)
            )
        }
        // For an index of 2 with 10 items, progress becomes 3 of 10. postValue re-emits the same
        // mutated object so progress observers see the new counts. Negative indexes still reach
        // scrollToPosition and setSelectedIndex.
        viewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(it)
            if (it >= 0) {
                viewModel.progress.value!!.current = it + 1
                viewModel.progress.value!!.total = adapter.itemCount
                viewModel.progress.postValue(viewModel.progress.value)
            }
            adapter.setSelectedIndex(it)
        })
        viewModel.originalProgress.observe(
            viewLifecycleOwner,
            Observer {
                adapter.updatePlayOProgress(it)
            }
        )
        viewModel.recordStatus.observe(
            viewLifecycleOwner,
            Observer {
                adapter.updateRecordStatus(it)
            }
        )
        viewModel.recordResult.observe(
            viewLifecycleOwner,
            Observer {
                adapter.addOrUpdateResult(it)
            }
        )
        viewModel.autoFlag.observe(
            viewLifecycleOwner,
            Observer {
                // Results are cleared only when the flag turns true; false leaves them as they
                // are.
                if (it) {
                    adapter.clearResults()
                }
            }
        )
        viewModel.recordProgress.observe(
            viewLifecycleOwner,
            Observer {
                adapter.updatePlayRProgress(it)
            }
        )
    }

    override fun onPlayOClick(position: Int) {
        // The clicked position is ignored here.
        viewModel.noop()
    }

    override fun onRecordClick(position: Int) {
        // The position is ignored; the ViewModel decides what to toggle.
        viewModel.togglePlayback()
    }


    // On confirm, starts playback only while auto play is on, the page is active and visible.
    private fun showExitDialog() {
        ConfirmDialog(activity!!,object :DialogCallback{
            override fun onConfirm() {
                // The !! throws if autoPlayFlag or active has no value when the dialog is
                // confirmed.
                if (viewModel.autoPlayFlag.value!!&&viewModel.active.value!!&&isVisible) {
                    viewModel.onStart2()
                }
            }

        }).apply {
            setStyle(1)
            setupViews()
        }.show()
    }

    /**
     * Restarts from the first item: progress position 0 and index 0, which the index observer
     * turns into progress 1 of the item count. Auto play is then switched on. Recordable work only
     * locks input here, while other work starts playback directly.
     */
    fun resetProgress(){
        viewModel.progress.value!!.current=0
        viewModel.workDataIndex.value=0
        viewModel.autoPlayFlag.value=true
        if(viewModel.isRecordableFlag()){
            viewModel.inputLocked.value=true
        }else{
            viewModel.onStart2()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
