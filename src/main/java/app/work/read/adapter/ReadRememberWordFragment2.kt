/*
 * Runs a word read-and-record exercise on a ViewModel shared with the host activity, showing one
 * word per page in a ViewPager2 whose page follows only the ViewModel's index. Adapter item clicks
 * go back to the ViewModel as playback or recording toggles, and LiveData observers push playback
 * progress, record status and results into the adapter. A state mode of 1 hides the mode and
 * interrupt controls and shows a next button instead. onAttach must run before onViewCreated,
 * because the ViewModel and workType it sets are used there without checks.
 */
package app.work.read.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.dialog.InfoDialog
import work.launcher.WorkLauncher
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.oral.span.dpToPx
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.WordItem

class ReadRememberWordFragment2 : BaseFragment(), ReadRememberWordAdapter.ItemClickListener {
    /**
     * Each getter calls requireView and findViewById on every access, so it only works while the
     * view exists and throws if the id is missing from the layout.
     */
    private val hw_interrupt_iv get() = requireView().findViewById<android.widget.ImageView>(R.id.hw_interrupt_iv)!!
    private val hw_mode_ll get() = requireView().findViewById<android.widget.LinearLayout>(R.id.hw_mode_ll)!!
    private val hw_mode_switch_tv get() = requireView().findViewById<android.widget.TextView>(R.id.hw_mode_switch_tv)!!
    private val layout_mode_info get() = requireView().findViewById<android.widget.LinearLayout>(R.id.layout_mode_info)!!
    private val wrs_vp get() = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.wrs_vp)!!
    private val tv_next get() = requireView().findViewById<android.widget.TextView>(R.id.tv_next)!!

    lateinit var workType: WorkType

    private var helper: InfoDialog? = null

    // Lazily builds the dialog shown when recording is requested without permission
    private fun initHelper() {
        // The dialog is built once and then reused, so later calls only show it again.
        if (helper == null) {
            helper = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        }
        helper!!.show2()
    }

    override fun onOralPlay(position: Int) {
        // Taps only act while stateModeLiveData holds 1; any other value, null included, ignores
        // them.
        if (viewModel.stateModeLiveData.value == 1) {
            viewModel.toggleOriginalPlayback()
        }
    }

    override fun onReadPlay(position: Int) {
        if (viewModel.stateModeLiveData.value == 1) {
            viewModel.toggleRecordPlayback()
        }
    }

    override fun onRecordClick(isPlayback: Boolean, position: Int) {
        if (isPlayback) {
            viewModel.toggleRecording()
        } else {
            // The dialog shows when the session has passed, or when the data is not from cache;
            // only a session that has not passed and comes from cache gets no response.
            if (viewModel.session.passed) {
                initHelper()
            } else if (!viewModel.isFromCache) {
                initHelper()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the arguments or the "type" parcelable are absent; the ViewModel is scoped to
        // the activity, so it outlives this fragment's view.
        workType = arguments?.getParcelable<WorkType>("type")!!
        viewModel = ViewModelProvider(requireActivity()).get(ReadRememberWordViewModel::class.java)
    }

    private lateinit var viewModel: ReadRememberWordViewModel
    private lateinit var adapter: ReadRememberWordAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Flags are set before any observer is attached; ready stays false until setup finishes
        // further down.
        viewModel.workDataTitle.value = viewModel.workData!!.workInfo.name
        viewModel.showNext.value = true
        viewModel.showAnswer.value = true
        viewModel.ready.value = false
        viewModel.showPrompt.value = true
        viewModel.backAllowed.value = false
        viewModel.modeName.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String) {
                hw_mode_switch_tv.text = s
            }

        })
        // The text is set directly as well, so it is filled before the observer first fires.
        hw_mode_switch_tv.text = viewModel.modeName.value

        // The content is cast to ArrayList, so a list of another class fails here.
        adapter = ReadRememberWordAdapter(viewModel.workData!!.content as ArrayList<WordItem>).apply {
            setVipMode(viewModel.session, viewModel.isFromCache)
            setWorkMode(viewModel.mode)
        }

        wrs_vp.adapter = adapter
        adapter.setItemClickListener(this)
        // Swiping is off, so pages change only through indexLiveData.
        wrs_vp.isUserInputEnabled = false
        // Results already held by the ViewModel are restored into a freshly built adapter.
        adapter.addResults(viewModel.recordResults)
        hw_interrupt_iv.setOnClickListener {
            viewModel.resetRound()
        }
        layout_mode_info
            .setOnClickListener { viewModel.ignoreInput.value = true }
        // Next acts only when auto-next is off: it frees audio, sets state 0 (which brings the
        // mode controls back through the observer below), then restarts with onStart2.
        tv_next.setOnClickListener { if (!viewModel.isAutoNext) { viewModel.releaseAudio(); viewModel.stateModeLiveData.value = 0; viewModel.onStart2() } }
        viewModel.showResult.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(aBoolean: Boolean) {
                if (aBoolean) {
                    // active is set before the dialog so that its confirm can restart the work.
                    viewModel.active.value = true
                    showFinishDialog()
                }
            }
        })
        // Without recording ability, the finish dialog appears at once instead of locking input.
        if (viewModel.isRecordableFlag()) {
            viewModel.inputLocked.value = true
        } else {
            showFinishDialog()
        }
        hw_mode_ll.setOnClickListener {
            val modePopupWindow = ModePopupWindow(
                context,
                viewModel.session.passed, viewModel.isFromCache,
                workType, viewModel.currentMode, viewModel.options!!.value!!.isLocked
            )
            modePopupWindow.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeSelected(mode: WorkMode?) {
                    viewModel.switchMode(mode!!)
                }

                override fun onFollowClick() {
                    WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                }

                override fun onSpeedClick() {
                    WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                }

                override fun onDismiss() {
                    viewModel.showError.value = false
                }
            })
            // showError stays true while the popup is open and is reset to false when it is
            // dismissed.
            viewModel.showError.value = true
            // Offsets are in dp converted to pixels: 12 dp to the left and 24 dp down from the
            // anchor.
            modePopupWindow.showAsDropDown(
                hw_mode_ll,
                -12f.dpToPx(context!!),
                24f.dpToPx(context!!)
            )
        }
        viewModel.indexLiveData.observe(viewLifecycleOwner, Observer {
            wrs_vp.currentItem = it

            // The progress value is one-based and changed in place, then re-posted to notify
            // observers; index 0 with 10 items reads 1 of 10.
            viewModel.progress.value!!.current = it + 1
            viewModel.progress.value!!.total = adapter.itemCount
            viewModel.progress.postValue(viewModel.progress.value)
            adapter.selectedPosition = it
            // Audio is freed on every page change so playback does not carry onto the next word.
            viewModel.releaseAudio()
        })
        // ready turns true only after the index observer is attached.
        viewModel.ready.value = true
        viewModel.originalProgressLiveData.observe(viewLifecycleOwner, Observer {
            adapter.updatePlayOProgress(it)
        })
        viewModel.recordStatusLiveData.observe(viewLifecycleOwner, Observer {
            adapter.updateRecordStatus(it)
        })
        viewModel.recordResultLiveData.observe(viewLifecycleOwner, Observer {
            adapter.addResult(it)
        })
        viewModel.completedLiveData.observe(viewLifecycleOwner, Observer {
            if (it) adapter.clearResults()
        })
        viewModel.recordProgressLiveData.observe(viewLifecycleOwner, Observer {
            adapter.updatePlayRProgress(it)
        })
        viewModel.stateModeLiveData.observe(viewLifecycleOwner, Observer {
            // State 1 shows only the next button; any other value shows the three other controls
            // and hides it.
            if (it == 1) {
                tv_next.visibility = View.VISIBLE
                hw_mode_ll.visibility = View.GONE
                hw_interrupt_iv.visibility = View.GONE
                layout_mode_info.visibility = View.GONE
            } else {
                tv_next.visibility = View.GONE
                hw_mode_ll.visibility = View.VISIBLE
                hw_interrupt_iv.visibility = View.VISIBLE
                layout_mode_info.visibility = View.VISIBLE
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_remember_word_portrait
    }

    // Confirming restarts the work only while it is still active and the fragment is shown
    private fun showFinishDialog() {
        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                // Throws if active has no value; a restart happens only while the fragment is
                // visible.
                if (viewModel.active.value!!) {
                    if (isVisible) viewModel.onStart2()
                }
            }
        }).apply {
            setStyle(2)
            setTotalText(viewModel.progress.value!!.totalCount.toString())
            bindViews()
            show()
        }
    }
}
