/*
 * Shows the sentences of a work as a vertical list and keeps that list in step with a
 * ReadWordThreeViewModel that the fragment shares with its activity. LiveData observers pass
 * index, playback, recording, result, translation and mode changes to the adapter. Clicks on the
 * list, the interrupt icon, the mode info and the mode button are turned into view model calls.
 * When showingAnswers becomes false, the fragment replaces itself with the result page and hands
 * on the same work type.
 */
package app.readword

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.oral.span.dpToPx
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import app.reading.sentence.ReadSentenceAdapter2
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import work.launcher.WorkLauncher

class ReadSentenceFragment2 : BaseFragment(), ReadSentenceAdapter2.OnItemClickListener {

    /**
     * Assigned in onViewCreated, so calling getWorkType before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var workType: WorkType
    private lateinit var mViewModel: ReadWordThreeViewModel
    private lateinit var mAdapter: ReadSentenceAdapter2
    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_protrait
    }

    fun getWorkType(): WorkType {
        return workType
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "type" argument is required: if it is missing, the !! throws a NullPointerException.
        workType = arguments?.getParcelable<WorkType>("type")!!
        // The view model is scoped to the activity, so its state outlives this fragment when
        // openResultPage replaces it.
        mViewModel = ViewModelProvider(requireActivity()).get(ReadWordThreeViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The adapter starts empty and gets its items only from the sentences observer.
        mAdapter = ReadSentenceAdapter2(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.wrs_rv).adapter = mAdapter

        mViewModel.showingAnswers.observe(
            viewLifecycleOwner
        ) { showingAnswers ->
            if (showingAnswers == false) {
                openResultPage()
            }
        }
        mViewModel.sentences.observe(viewLifecycleOwner) { sentences ->
            mAdapter.replaceItems(sentences)
            // Every new sentence list resets the adapter and then adds back the view model's
            // recordResults, so stored results survive a list change.
            mAdapter.setUseEngineScore(false)
            mAdapter.clearResults()
            mAdapter.setItemClickListener(this)
            mAdapter.setVipMode(mViewModel.session, mViewModel.isFromCache)
            mAdapter.addResults(mViewModel.recordResults)
        }
        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            mViewModel.resetRound()
        }

        requireView().findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            mViewModel.ignoreInput.value = true
        }

        // These flags are set again each time the view is created, including after a configuration
        // change.
        mViewModel.isCorrectable = false
        if (mViewModel.isRecordable) {
            mViewModel.inputLocked.value = true
        }


        // A new popup is built on each click from the current view model state; options or its
        // value being null makes the !! throw.
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {

            // ====> 弹窗(PopupWindow)
            val popup = ModePopupWindow(
                context,
                mViewModel.session.passed,
                mViewModel.isFromCache,
                getWorkType(),
                mViewModel.currentMode,
                mViewModel.options!!.value!!.isLocked
            )
            popup.setModeSwitchListener(object : ModeSwitchListener {
                override fun onFollowClick() {
                    /**=== 展示播读弹窗 ===*/
                    WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                }

                override fun onSpeedClick() {
                    /**=== 展示快速弹窗 ===*/
                    WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                }

                // A null mode fails the !! before switchMode runs.
                override fun onModeSelected(mode: WorkMode?) {
                    mViewModel.switchMode(mode!!)
                }

                override fun onDismiss() {
                    /*=== 弹窗隐藏回调 ===*/
                    mViewModel.showError.value = false
                }
            })
            // showError stays true while the popup is open and is set back to false in onDismiss.
            mViewModel.showError.value = true
            // 在模式切换按钮正下方显示弹窗
            popup.showAsDropDown(
                requireView().findViewById<LinearLayout>(R.id.hw_mode_ll),
                -dpToPx(12f, context!!),
                dpToPx(24f, context!!)
            )
        }

        /** 状态 */
        mViewModel.sentenceIndex.observe(viewLifecycleOwner) { sentenceIndex ->
            Log.i(tagName, "onViewCreated: ====> index=$sentenceIndex")
            // A negative index, for example -1, leaves the selection and the scroll position
            // unchanged.
            if (sentenceIndex >= 0) {
                mAdapter.setSelectedIndex(sentenceIndex)
                requireView().findViewById<RecyclerView>(R.id.wrs_rv).scrollToPosition(sentenceIndex)
            }
        }
        mViewModel.playProgress.observe(viewLifecycleOwner) { playProgress: Float ->
            mAdapter.updatePlayOProgress(playProgress)
        }
        mViewModel.recordStatus.observe(viewLifecycleOwner) { recording: WorkDataRecordStatus ->
            mAdapter.updateRecordStatus(recording)
        }
        mViewModel.recordResult.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe
            mAdapter.addOrUpdateResult(result)
        }
        mViewModel.recordProgress.observe(viewLifecycleOwner) { progress ->
            mAdapter.updatePlayRProgress(progress)
        }
        mViewModel.chinese.observe(
            viewLifecycleOwner
        ) { show -> mAdapter.setShowTranslation(show) }
        mViewModel.modeName.observe(viewLifecycleOwner) { modeName ->
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = modeName
            mAdapter.setWorkMode(mViewModel.mode)
        }
    }

    /**
     * The clicked position is not used; the view model call takes no item.
     */
    override fun onPlayOClick(position: Int) {
        mViewModel.noop()
    }

    /**
     * The position is ignored; togglePlayback acts on the view model's own current state.
     */
    override fun onRecordClick(position: Int) {
        mViewModel.togglePlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Swaps the content of wc_layout for the result fragment and passes workType under the same
     * "type" key that onViewCreated reads. commit() is asynchronous, so the swap happens later on
     * the main thread.
     */
    private fun openResultPage() {
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        val fragment: Fragment = ReadWordThreeSentencePortraitFragment()
        val args = Bundle()
        args.putParcelable("type", workType)
        fragment.arguments = args
        transaction.replace(R.id.wc_layout, fragment)
        transaction.commit()
    }
}
