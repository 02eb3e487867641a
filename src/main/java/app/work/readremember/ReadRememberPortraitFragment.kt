/*
 * Drives a portrait screen for a read-and-remember exercise by binding a sentence list to a view
 * model shared with the hosting activity. onAttach reads the parcelable work type and gets the
 * activity-scoped view model, and onViewCreated relies on both being set. onViewCreated then
 * builds the adapter from the current data entity's items and wires observers that push index,
 * audio, recording and saving state into the adapter and layout. Taps on buttons forward to view
 * model calls, and a popup switches the work mode. When the view model reports sentence mode, the
 * fragment replaces itself with ReadRememberFragment in the activity's container, passing the same
 * work type.
 */
package app.work.readremember

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.reading.sentence.ReadSentenceAdapter2
import work.launcher.WorkLauncher
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType

class ReadRememberPortraitFragment : BaseFragment(), ReadSentenceAdapter2.OnItemClickListener {

    private lateinit var viewModel: ReadRememberViewModel
    private lateinit var adapter: ReadSentenceAdapter2
    /**
     * Set in onAttach from the "type" argument, where the !! throws if that argument is missing,
     * and passed on to the mode popup and to the next fragment.
     */
    lateinit var workType: WorkType

    override fun getLayoutId() = R.layout.work_read_remember_protrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        workType = arguments?.getParcelable("type")!!
        // Scoping to the activity shares this view model with other fragments in it, so state such
        // as isSaving and recordResults outlives the swap to ReadRememberFragment.
        viewModel = ViewModelProvider(requireActivity()).get(ReadRememberViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // engine must be non-null here and is applied as the mode before the adapter is built.
        viewModel.switchMode(viewModel.engine!!)

        adapter = ReadSentenceAdapter2(viewModel.currentDataEntity.items)
        adapter.setVipMode(viewModel.session, viewModel.isFromCache)
        adapter.setUseFolwLayout(true)
        adapter.setShowTranslation(true)
        adapter.setWorkMode(viewModel.engine)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter

        viewModel.modeName.observe(viewLifecycleOwner, Observer { it: String ->
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(viewModel.mode)
        })
        // Only a true value navigates away; since the value is reset to false further down before
        // the view lifecycle starts, a leftover true is not delivered on creation.
        viewModel.isSentenceMode.observe(viewLifecycleOwner, Observer { it: Boolean ->
            if (it) {
                openReadRememberFragment()
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.hw_text_bottom).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = viewModel.engine!!.modeNameZh.name
        adapter.setItemClickListener(this)
        adapter.setShowPlayO(false)
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            viewModel.resetRound()
        }
        requireView().findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            viewModel.ignoreInput.value = true
        }
        // active is set before the dialog because the dialog's confirm only starts a round while
        // active is true.
        viewModel.showResult.observe(viewLifecycleOwner, Observer { it: Boolean ->
            if (it) {
                viewModel.active.value = true
                replaceWithResultFragment()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // Both options and its value must be non-null here, or the !! throws when the mode bar
            // is tapped.
            ModePopupWindow(context, viewModel.session.passed, viewModel.isFromCache, workType, viewModel.currentMode, viewModel.options!!.value!!.isLocked).run {
                setModeSwitchListener(object : ModeSwitchListener {
                    override fun onModeSelected(h: WorkMode?) {
                        viewModel.switchMode(h!!)
                        // Storing the choice as engine means the next onViewCreated applies this
                        // same mode again.
                        viewModel.engine = h
                    }

                    override fun onDismiss() {
                        viewModel.showError.value = false
                    }

                    override fun onFollowClick() {
                        WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                    }

                    override fun onSpeedClick() {
                        WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                    }

                })
                // showError stays true while the popup is open and onDismiss sets it back to
                // false.
                viewModel.showError.value = true
                showAsDropDown(requireView().findViewById<LinearLayout>(R.id.hw_mode_ll), -dpToPx(12f, context!!), dpToPx(24f, context!!))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            viewModel.onRoundEnd()
        }
        viewModel.apply {
            // The index is zero-based and progress is one-based: index 2 gives current 3 out of
            // data2's content size, while a negative index is skipped.
            workDataIndex.observe(viewLifecycleOwner, Observer { index ->
                if (index >= 0) {
                    progress.value!!.current = index + 1
                    progress.value!!.total = data2!!.content.size
                    // The same mutated object is posted again so that observers of progress get
                    // notified.
                    progress.postValue(progress.value)
                }
            })
            workDataItemIndex.observe(viewLifecycleOwner, Observer { index ->
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(index)
                adapter.setSelectedIndex(index)
                // A new item starts with its audio progress cleared to -1f.
                audioProgress.value = -1f
            })
            audioProgress.observe(viewLifecycleOwner, Observer { silentProgress ->
                adapter.updatePlayOProgress(silentProgress)
            })
            recordStatus.observe(viewLifecycleOwner, Observer { newStatus ->
                adapter.updateRecordStatus(newStatus)
            })
            recordResult.observe(viewLifecycleOwner, Observer { result ->
                if (result != null)
                    adapter.replaceResult(result)
            })
            hasSubmitted.observe(viewLifecycleOwner, Observer {
                // Results are kept while saving, so a submit during saving does not wipe them.
                if (it && !isSaving.value!!) {
                    adapter.clearResults()
                }
            })
            recordProgress.observe(viewLifecycleOwner, Observer {
                adapter.updatePlayRProgress(it)
            })
            isSentenceMode.value = false
            isSaving.observe(viewLifecycleOwner, Observer {
                if (it) {
                    requireView().findViewById<LinearLayout>(R.id.ll_finish).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility = View.GONE
                    showPrompt.value = false
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_finish).visibility = View.GONE
                    viewModel.showPrompt.value = true
                    requireView().findViewById<View>(R.id.view_hw_change_pause_in).visibility = View.VISIBLE
                }
            })
            // On creation without saving, old results are cleared, and the screen either flags
            // showError or goes straight to the confirm dialog; while saving, the stored
            // recordResults are loaded back and the whole list is redrawn.
            if (!isSaving.value!!) {
                adapter.clearResults()
                recordResult.value = null
                if (viewModel.isRecordableFlag()) {
                    showError.value = true
                } else {
                    replaceWithResultFragment()
                }
            } else {
                adapter.addResults(recordResults)
                adapter.notifyDataSetChanged()
            }
        }
    }

    // Shows the confirm dialog; confirming starts the round if still in this mode and visible.
    fun replaceWithResultFragment() {
        ConfirmDialog(activity!!, object : DialogCallback {
            override fun onConfirm() {
                // Both checks keep a late confirm from starting a round after navigating to
                // sentence mode or once this fragment is no longer visible; each !! throws if its
                // LiveData has no value.
                if (!viewModel.isSentenceMode.value!!) {
                    if (viewModel.active.value!! && isVisible) {
                        viewModel.onStart2()
                    }
                }
            }
        }).run {
            setType(1)
            init()
            show()
        }
    }

    override fun onRecordClick(position: Int) {
        // The position is ignored, and playback is toggled for whatever item the view model holds
        // as current.
        viewModel.togglePlayback()
    }

    override fun onPlayOClick(position: Int) {
        viewModel.replay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun openReadRememberFragment() {
        requireActivity().supportFragmentManager.apply {
            beginTransaction().apply {
                // The new fragment replaces this one in wc_layout and gets the same "type"
                // argument, so its own onAttach can read it.
                replace(R.id.wc_layout, ReadRememberFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("type", workType)
                    }
                })
                // hasSubmitted is set before commit, which through the observer above clears the
                // adapter's results unless saving.
                viewModel.hasSubmitted.value = true
                commit()
            }
        }
    }
}
