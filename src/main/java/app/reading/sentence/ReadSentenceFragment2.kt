/*
 * Shows the sentences of a reading task as a vertical list and keeps that list in step with a
 * ReadSentenceViewModel that is shared at activity scope. The work type and the ViewModel are
 * fetched in onAttach. onViewCreated then builds the adapter from the model's entity content and
 * subscribes to LiveData fields that push mode, current index, playback and recording progress,
 * record status, results and translation visibility into the adapter. User actions run the other
 * way: adapter item clicks, the interrupt icon, the mode-info area, the mode popup and the
 * completion dialog all call into the ViewModel.
 */
package app.reading.sentence

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.ReadSentenceEntity
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import work.launcher.WorkLauncher
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener

class ReadSentenceFragment2 : BaseFragment(), ReadSentenceAdapter2.OnItemClickListener {

    lateinit var workType: WorkType
    private lateinit var viewModel: ReadSentenceViewModel
    private lateinit var adapter: ReadSentenceAdapter2

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment must be created with a parcelable WorkType under the key "type"; otherwise
        // the !! throws.
        workType = arguments?.getParcelable("type")!!
        // Scoped to the activity, so the fragment shares this ViewModel with anything else in the
        // same activity and gets the same instance back after it is recreated.
        viewModel = ViewModelProvider(requireActivity())[ReadSentenceViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.work_read_sentence_protrait, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This observer uses adapter, which is only assigned further down. That works because
        // LiveData delivers values only once viewLifecycleOwner is started, and that happens after
        // this method returns.
        viewModel.modeName.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(it: String) {
                requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
                adapter.setWorkMode(viewModel.mode)
            }
        })
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text =
            viewModel.modeName.value
        // Throws a ClassCastException unless data2 is a ReadSentenceEntity whose content is an
        // ArrayList of ReadSentenceItem.
        adapter = ReadSentenceAdapter2((viewModel.data2!! as ReadSentenceEntity).content as ArrayList<ReadSentenceItem>)
        adapter.setVipMode(viewModel.session, viewModel.isFromCache)
        adapter.setWorkMode(viewModel.mode)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
        adapter.setItemClickListener(this)
        // Loads the results the ViewModel already holds, so a recreated view shows earlier
        // recordings again.
        adapter.addResults(viewModel.recordResults)
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.resetRound()
        }
        requireView().findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            viewModel.ignoreInput.value = true
        }

        viewModel.showResult.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                if (it) {
                    viewModel.active.value = true
                    showCompleteDialog()
                }
            }
        })
        // Recordable work locks input here; work that cannot be recorded goes straight to the
        // completion dialog.
        if (viewModel.isRecordableFlag()) {
            viewModel.inputLocked.value = true
        } else {
            showCompleteDialog()
        }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // Throws if options or its value is null when the mode row is tapped.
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

                // Clears the showError flag that is set to true just before the popup is shown, so
                // the flag is true only while the popup is open.
                override fun onDismiss() {
                    viewModel.showError.value = false
                }
            })
            viewModel.showError.value = true
            // Places the popup under the mode row, 12dp to the left and 24dp down.
            modePopupWindow.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                -dpToPx(12f, context!!),
                dpToPx(24f, context!!)
            )
        }
        viewModel.workDataIndex.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(it: Int) {
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(it)
                // Changes the progress object in place, then posts the same object again so that
                // its observers are notified. Fields on the object are 1-based: index 0 gives
                // current 1, and total is the adapter's row count.
                viewModel.progress.value!!.apply {
                    current = it + 1
                    total = adapter.itemCount
                }
                viewModel.progress.postValue(viewModel.progress.value)
                adapter.setSelectedIndex(it)
            }

        }) //使用postValue,不会及时变化
        viewModel.originalProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(it: Float) {
                adapter.updatePlayOProgress(it)
            }
        })
        viewModel.recordStatus.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {

            override fun onChanged(it: WorkDataRecordStatus) {
                adapter.updateRecordStatus(it)
            }
        })
        viewModel.recordResult.observe(viewLifecycleOwner, object : Observer<WorkDataRecordResult> {
            override fun onChanged(it: WorkDataRecordResult) {
                adapter.addOrUpdateResult(it)
            }
        })
        // When finished turns true, the adapter's results are wiped, so a later round starts with
        // an empty result list.
        viewModel.finished.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                if (it) adapter.clearResults()
            }
        })
        viewModel.recordProgress.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(it: Float) {
                adapter.updatePlayRProgress(it)
            }
        })
        viewModel.chinese.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                adapter.setShowTranslation(it)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_protrait
    }

    /**
     * Ignores position and forwards to viewModel.onReserved().
     */
    override fun onPlayOClick(position: Int) {
        viewModel.onReserved()
    }

    /**
     * Ignores position and forwards to viewModel.toggleOriginalPlayback().
     */
    override fun onRecordClick(position: Int) {
        viewModel.toggleOriginalPlayback()
    }

    private fun showCompleteDialog() {
        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                // Starts the next round only if the ViewModel is still active and the fragment is
                // visible, so confirming after the user has left does nothing. active must be
                // non-null or the !! throws.
                if (viewModel.active.value!! && isVisible) {
                    viewModel.onStart2()
                }
            }
        }).apply {
            setType(2)
            // The dialog's message is the progress totalCount written as a string.
            setMessage(viewModel.progress.value!!.totalCount.toString())
            applyLayout()
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
