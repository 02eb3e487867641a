/*
 * Shows the sentence list in portrait and binds it to the activity-scoped ReadWordViewModel. In
 * onViewCreated, each view-model LiveData (sentences, active index, playback and scoring progress,
 * record status and results, translation flag, mode name) is observed and pushed into
 * ReadSentenceAdapter2. Item clicks, the interrupt button and the mode popup call back into the
 * same view model. The fragment needs a "type" argument. When workDataShowAnswers emits false, it
 * replaces itself in wc_layout with a WorkChoiceFragment that carries the same type.
 */
package app.work.readsentence.view

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import work.launcher.WorkLauncher
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import app.fragment.BaseFragment
import app.fragment.ModeState
import app.fragment.WorkMode
import app.reading.sentence.ReadSentenceAdapter2
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType

class PortraitReadSentenceFragment : BaseFragment(), ReadSentenceAdapter2.OnItemClickListener {
    /**
     * Each getter calls requireView() on every access, so these views can only be read while the
     * fragment has a view; the !! throws if the layout lacks the id.
     */
    private val hw_interrupt_iv get() = requireView().findViewById<android.widget.ImageView>(R.id.hw_interrupt_iv)!!
    private val hw_mode_ll get() = requireView().findViewById<android.widget.LinearLayout>(R.id.hw_mode_ll)!!
    private val hw_mode_switch_tv get() = requireView().findViewById<android.widget.TextView>(R.id.hw_mode_switch_tv)!!
    private val layout_mode_info get() = requireView().findViewById<android.widget.LinearLayout>(R.id.layout_mode_info)!!
    private val wrs_rv get() = requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.wrs_rv)!!

    private lateinit var mViewModel: ReadWordViewModel
    private lateinit var mAdapter: ReadSentenceAdapter2
    lateinit var workType: WorkType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "type" argument throws here; the value is later passed to the mode popup and
        // to the replacement fragment.
        workType = arguments?.getParcelable("type")!!
        // Scoping the view model to the activity shares its state with the other fragments that
        // replace this one in wc_layout.
        mViewModel = ViewModelProvider(requireActivity())[ReadWordViewModel::class.java]
        wrs_rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mAdapter = ReadSentenceAdapter2(arrayListOf())
        wrs_rv.adapter = mAdapter

        /**
         * 是否展示答案
         */
        mViewModel.workDataShowAnswers.observe(viewLifecycleOwner, { answer ->
            if (answer == false) {
                // Only an explicit false switches fragments; true and null emissions are ignored.
                replaceWithLandscapeFragment()
            }
        })

        /**
         * 句子
         */
        mViewModel.workDataSentences.observe(viewLifecycleOwner, { sentences ->
            mAdapter.replaceItems(sentences)
            // These settings and the view model's stored recordResults are applied again on every
            // sentence emission, right after the items are replaced.
            mAdapter.setUseEngineScore(false)
            mAdapter.setItemClickListener(this@PortraitReadSentenceFragment)
            mAdapter.setVipMode(mViewModel.session, mViewModel.isFromCache)
            mAdapter.addResults(mViewModel.recordResults)
        })

        hw_interrupt_iv.setOnClickListener {
            mViewModel.resetRound()
        }

        layout_mode_info.setOnClickListener {
            mViewModel.ignoreInput.value = true
        }

        // Correction is turned off before the round starts. If the record flag is set, input is
        // locked instead of calling onStart2.
        mViewModel.setCorrectable(false)
        if (mViewModel.isRecordableFlag()) {
            mViewModel.inputLocked.value = true
        } else {
            mViewModel.onStart2()
        }
        hw_mode_ll.setOnClickListener {
            val window = ModePopupWindow(
                context,
                mViewModel.session.passed,
                mViewModel.isFromCache,
                workType,
                mViewModel.currentMode,
                (mViewModel.options!!.value!! as ModeState).isLocked
            )
            window.setModeSwitchListener(object : ModeSwitchListener {
                override fun onModeSelected(mode: WorkMode?) {
                    mViewModel.switchMode(mode!!)
                }

                override fun onDismiss() {
                    // Clears the showError flag that is set to true just before the popup is
                    // shown.
                    mViewModel.showError.value = false
                }

                override fun onFollowClick() {
                    WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                }

                override fun onSpeedClick() {
                    WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                }
            })
            mViewModel.showError.value = true
            // The dp offsets are converted to pixels, so the popup opens 12dp to the left of and
            // 24dp below hw_mode_ll.
            window.showAsDropDown(
                hw_mode_ll,
                -(12f.dpToPx(context!!)),
                24f.dpToPx(context!!)
            )
        }

        /**
         * 句子激活
         */
        mViewModel.workDataAnswerIndex.observe(viewLifecycleOwner, { index ->
            Log.i(tagName, "onViewCreated: ====> index=$index")
            // A negative index means no sentence is active, so selection and scrolling are
            // skipped.
            if (index >= 0) {
                mAdapter.setSelectedIndex(index)
                wrs_rv.scrollToPosition(index)
            }
        })

        /**
         * 原音播放进度
         */
        mViewModel.workDataPlayProgress.observe(viewLifecycleOwner, { progress ->
            mAdapter.updatePlayOProgress(progress)
        })
        /**
         * 录音状态更新
         */
        mViewModel.workDataRecordStatus.observe(viewLifecycleOwner, { status ->
            status ?: return@observe
            // Null status emissions are dropped before they reach the adapter.
            mAdapter.updateRecordStatus(status)
        })
        /**
         * 录音结果
         */
        mViewModel.workDataRecordResult.observe(viewLifecycleOwner, { result ->
            result ?: return@observe
            mAdapter.addOrUpdateResult(result)
        })

        // 更新 评分 进度
        mViewModel.workDataRecordProgress.observe(viewLifecycleOwner, { progress ->
            mAdapter.updatePlayRProgress(progress)
        })

        mViewModel.chinese.observe(viewLifecycleOwner, { set ->
            mAdapter.setShowTranslation(set)
        })

        // 模式变更 响应
        mViewModel.modeName.observe(viewLifecycleOwner, { modeName ->
            hw_mode_switch_tv.text = modeName
            // The mode is read from the view model when the name changes, not taken from the
            // emitted value.
            mAdapter.setWorkMode(mViewModel.mode)
        })
    }

    /**
     * The clicked position is ignored; any original-audio click just pauses the view model.
     */
    override fun onPlayOClick(position: Int) {
        mViewModel.onPause()
    }

    override fun onRecordClick(position: Int) {
        mViewModel.togglePlayback()
    }

    override fun getLayoutId(): Int {
        return R.layout.work_read_sentence_protrait
    }

    /**
     * The new fragment gets a fresh Bundle containing the same workType, because this fragment is
     * removed by the replace.
     */
    private fun replaceWithLandscapeFragment() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.wc_layout, WorkChoiceFragment().apply {
                val args = Bundle()
                args.putParcelable("type", workType)
                arguments = args
            })
            .commit()
    }
}
