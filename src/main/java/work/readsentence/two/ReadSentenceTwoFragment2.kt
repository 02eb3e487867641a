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

class ReadSentenceTwoFragment2 : BaseFragment(),ReadSentenceAdapter2.OnItemClickListener {

    private lateinit var viewModel:ReadSentenceTwoViewModel
    private lateinit var workType:WorkType
    private lateinit var adapter:ReadSentenceAdapter2


    fun getWorkType() = workType

    override fun getLayoutId(): Int  =R.layout.work_read_sentence_two_choices_protrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The "type" argument must be present: a missing or null value throws here, before any
        // view exists.
        workType=arguments?.getParcelable("type")!!
        // Scoped to the activity, so this ViewModel and its LiveData state are shared with other
        // fragments of the same activity.
        viewModel= ViewModelProvider(requireActivity()).get(ReadSentenceTwoViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter= ReadSentenceAdapter2(viewModel.getReadSentenceItems())
        adapter.bindData(viewModel.getSession(),viewModel.isFromCache())
        adapter.setShowOrigin(true)
        adapter.setUseEngineScore(isFromCache = false)
        adapter.setWorkMode(viewModel.getMode())
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).apply {

            layoutManager=LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter=this@ReadSentenceTwoFragment2.adapter
        }
        // Requires loaded data with at least one content entry; only the first entry's hint is
        // shown.
        requireView().findViewById<TextView>(R.id.tv_question_hint).text=viewModel.getData2()!!.content[0].hint
        requireView().findViewById<TextView>(R.id.tv_bottom_goread).setOnClickListener {
            resetProgress()
        }
        // Set before the observers below are registered; LiveData hands the latest value to each
        // new observer, so the auto-play branch runs once with it when the view starts.
        viewModel.getAutoPlayFlag().value=viewModel.getAnswerCache().size>0
        // The dialog is shown on every view creation and again each time a result is shown.
        showExitDialog()
        viewModel.getModeName().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(viewModel.getMode())
        })
        viewModel.getAutoPlayFlag().observe(viewLifecycleOwner, Observer {
            if(it){
                requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility= View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility= View.GONE

            }else{
                requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility= View.GONE
                requireView().findViewById<TextView>(R.id.tv_bottom_goread).visibility= View.VISIBLE
                // -1 marks no current item; the work index observer then skips the progress
                // update.
                viewModel.getProgress().value!!.current=-1
                viewModel.getWorkIndex().value=-1
            }
        })
        viewModel.getActive().observe(viewLifecycleOwner, Observer {
            if(it){
               // Requires the work index to be set before the page turns active.
               adapter.notifyItemChanged(viewModel.getWorkIndex().value!!)
            }
        })
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = viewModel.getModeName().value
        adapter.setItemClickListener(this)
        adapter.addResults(viewModel.getRecordResults())
        requireView().findViewById<View>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.resetRound()
        }
        requireView().findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            viewModel.getIgnoreInput().value=true
        }
        viewModel.getShowResult().observe(
            viewLifecycleOwner,
            Observer {
                if (it) {
                    // Active is set before the dialog is shown, so its confirm can pass the active
                    // check.
                    viewModel.getActive().value=true
                    showExitDialog()
                }
            }
        )

        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            val modePopupWindow = ModePopupWindow(
                context,
                viewModel.getSession().passed,
                viewModel.isFromCache(),
                workType,
                viewModel.getCurrentMode(),
                viewModel.getOptions()!!.value!!.isLocked()
            )
            modePopupWindow.setModeSwitchListener(object : ModeSwitchListener {
                override fun onSpeedClick() {
                    WorkLauncher.getDialogFactory().buildSpeedDialog(context!!).show()
                }

                override fun onModeSelected(mode: WorkMode?) {
                    viewModel.switchMode(mode!!)
                }

                override fun onFollowClick() {
                    WorkLauncher.getDialogFactory().buildFollowDialog(context!!).show()
                }

                override fun onDismiss() {
                    viewModel.getShowError().value = false
                }
            })
            // Stays true while the popup is open; onDismissed sets it back to false.
            viewModel.getShowError().value = true
            modePopupWindow.showAsDropDown(
                requireView().findViewById(R.id.hw_mode_ll),
                -dpToPx(12f, context!!), dpToPx(24f, context!!)
            )
        }
        viewModel.getWorkIndex().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(it)
            if (it >= 0) {
                // Progress is 1-based while the index is 0-based: index 2 of 5 items gives current
                // 3, total 5.
                viewModel.getProgress().value!!.current = it + 1
                viewModel.getProgress().value!!.total = adapter.itemCount
                // The same progress object is mutated in place, so it is posted again to notify
                // its observers.
                viewModel.getProgress().postValue(viewModel.getProgress().value)
            }
            adapter.setSelectedIndex(it)
        })
        viewModel.getOriginalProgress().observe(
            viewLifecycleOwner,
            Observer {
                adapter.updatePlayOProgress(it)
            }
        )
        viewModel.getRecordStatus().observe(
            viewLifecycleOwner,
            Observer {
                adapter.updateRecordStatus(it)
            }
        )
        viewModel.getRecordResult().observe(
            viewLifecycleOwner,
            Observer {
                adapter.addOrUpdateResult(it)
            }
        )
        viewModel.getAutoFlag().observe(
            viewLifecycleOwner,
            Observer {
                if (it) {
                    // A true auto flag drops all shown results; false leaves them as they are.
                    adapter.clearResults()
                }
            }
        )
        viewModel.getRecordProgress().observe(
            viewLifecycleOwner,
            Observer {
                adapter.updatePlayRProgress(it)
            }
        )
    }

    override fun onPlayOClick(position: Int) {
        viewModel.noop()
    }

    override fun onRecordClick(position: Int) {
        viewModel.togglePlayback()
    }


    // On confirm, starts playback only while auto play is on, the page is active and visible.
    private fun showExitDialog() {
        ConfirmDialog(activity!!,object :DialogCallback{
            override fun onConfirm() {
                if (viewModel.getAutoPlayFlag().value!!&&viewModel.getActive().value!!&&isVisible) {
                    viewModel.onStart2()
                }
            }

        }).apply {
            setStyle(1)
            setupViews()
        }.show()
    }

    /**
     * Restarts from the first item with auto play on. A recordable task only locks input here;
     * otherwise playback starts at once.
     */
    fun resetProgress(){
        viewModel.getProgress().value!!.current=0
        viewModel.getWorkIndex().value=0
        viewModel.getAutoPlayFlag().value=true
        if(viewModel.isRecordableFlag()){
            viewModel.getInputLocked().value=true
        }else{
            viewModel.onStart2()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
