/*
 * Shows the sentence list of the current read-and-remember item, drives it from a ViewModel shared
 * at activity scope, and swaps itself for ReadRememberPortraitFragment once sentence mode ends.
 * onAttach reads the "type" argument and fetches the ViewModel. onViewCreated then builds the
 * adapter, subscribes it to the ViewModel's LiveData, and wires the mode popup. Last, it either
 * restores cached answers and goes straight to the result screen, or calls onStart2. Adapter taps
 * are passed back to the ViewModel, whose state changes return to the adapter through the
 * observers.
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
import work.launcher.WorkLauncher
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import app.oral.span.dpToPx
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.reading.sentence.ReadSentenceAdapter2
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.ReadRememberEntity
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus

class ReadRememberFragment : BaseFragment(), ReadSentenceAdapter2.OnItemClickListener {


    override fun getLayoutId() = R.layout.work_read_remember_protrait

    lateinit var workType: WorkType

    lateinit var mViewModel: ReadRememberViewModel
    lateinit var adapter: ReadSentenceAdapter2
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The "type" argument is required, and the `!!` throws if it is absent; the value is later
        // reused by the mode popup and the result fragment.
        workType = arguments?.getParcelable<WorkType>("type")!!
        // Activity scope means the ViewModel's state outlives this fragment when it is replaced in
        // openResultScreen.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadRememberViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The mode is reset to the default on every view creation, before the adapter reads
        // mViewModel.mode below.
        mViewModel.updateMode(WorkMode.defaultMode())
        adapter = ReadSentenceAdapter2(mViewModel.currentDataEntity.items)
        adapter.setVipMode(mViewModel.session, mViewModel.isFromCache)
        adapter.setShowTranslation(true)
        adapter.setWorkMode(mViewModel.mode)
        adapter.setUseEngineScore(false)
        // Results are cleared here and refilled from recordResults once the click listener is set.
        adapter.clearResults()

        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = adapter
        mViewModel.modeName.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            adapter.setWorkMode(mViewModel.mode)
        })
        // A false value always leaves for the result screen, including the cached-answer path
        // further down, which sets false after this observer is registered.
        mViewModel.isSentenceMode.observe(viewLifecycleOwner, Observer {
            if (!it) openResultScreen()
        })


        requireView().findViewById<RelativeLayout>(R.id.hw_text_bottom).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = mViewModel.modeName.value
        adapter.setItemClickListener(this)
        adapter.addResults(mViewModel.recordResults)

        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            mViewModel.resetRound()
        }

        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // Both `options` and its current value must be loaded before the mode area is tapped,
            // or the `!!` throws.
            val popup = ModePopupWindow(context, (mViewModel.session.passed), mViewModel.isFromCache, workType, mViewModel.currentMode, mViewModel.options!!.value!!.isLocked)
            popup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onSpeedClick() {
                    WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                }

                override fun onModeSelected(mode: WorkMode?) {
                    mViewModel.switchMode(mode!!)
                }

                override fun onFollowClick() {
                    WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                }

                override fun onDismiss() {
                    mViewModel.showError.value = false
                }

            })
            // showError stays true while the popup is visible; onDismiss resets it to false.
            mViewModel.showError.value = true
            popup.showAsDropDown(requireView().findViewById(R.id.hw_mode_ll), -dpToPx(12F, context!!), dpToPx(24F, context!!))
        }

        mViewModel.workDataIndex.observe(viewLifecycleOwner, Observer {
            // The zero-based index becomes one-based progress, e.g. index 0 with 5 content entries
            // gives 1 of 5; negative indexes are ignored. The same progress object is mutated and
            // re-posted to notify its observers.
            if (it >= 0) {
                mViewModel.progress.value!!.current = it + 1
                mViewModel.progress.value!!.total = (mViewModel.data2!! as ReadRememberEntity).content.size
                mViewModel.progress.postValue(mViewModel.progress.value)
            }
        })
        // Scrolls to the active sentence and highlights it in the adapter.
        mViewModel.workDataItemIndex.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(it)
            adapter.setSelectedIndex(it)
        })
        mViewModel.audioProgress.observe(viewLifecycleOwner, Observer {
            adapter.updatePlayOProgress(it)
        })

        mViewModel.recordStatus.observe(viewLifecycleOwner, Observer<WorkDataRecordStatus> {
            adapter.updateRecordStatus(it)

        })
        mViewModel.recordResult.observe(viewLifecycleOwner, Observer<WorkDataRecordResult?> {
            it?.let {
                adapter.addOrUpdateResult(it)
            }
        })
        // openResultScreen sets this to true, so results shown here are cleared while leaving.
        mViewModel.hasSubmitted.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                adapter.clearResults()
            }
        })

        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer<Float> {
            adapter.updatePlayRProgress(it)
        })

        // Every sentence of the current item already has a cached answer: restore the results and go to the result screen
        if (mViewModel.userAnswerList.size == (mViewModel.data2!! as ReadRememberEntity).content.size && mViewModel.userAnswerList[mViewModel.currentIndex].size == (mViewModel.data2!! as ReadRememberEntity).content[mViewModel.currentIndex].items.size) {
            for (cacheItem in mViewModel.userAnswerList[mViewModel.currentIndex]) {
                // Each cached entry's lastAnswer must be non-null; its score and answer are
                // rebuilt into a result.
                mViewModel.recordResults.add(WorkDataRecordResult(cacheItem.lastAnswer!!.score, cacheItem.lastAnswer!!))
            }
            // This triggers the isSentenceMode observer, which opens the result screen, so
            // onStart2 is skipped on this path.
            mViewModel.isSentenceMode.value = false
            mViewModel.isSaving.value = true

        } else mViewModel.onStart2()

    }

    fun openResultScreen() {
        // The new fragment replaces whatever is in wc_layout and gets the same type argument,
        // since its arguments start empty.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = ReadRememberPortraitFragment()
        val args = Bundle()
        args.putParcelable("type", workType)
        fragment.arguments = args
        transaction.replace(R.id.wc_layout, fragment)
        // Set before the commit so this fragment's hasSubmitted observer clears the adapter's
        // results.
        mViewModel.hasSubmitted.value = true
        transaction.commit()
    }


    override fun onRecordClick(position: Int) {
        // The tapped position is not used; playback toggles whatever item the ViewModel considers
        // current.
        mViewModel.togglePlayback()

    }

    override fun onPlayOClick(position: Int) {
        // As with recording, the position is ignored and replay is left to the ViewModel.
        mViewModel.replay()
    }

}
