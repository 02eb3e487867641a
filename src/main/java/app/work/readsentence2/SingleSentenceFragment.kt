/*
 * Shows one sentence of a read-aloud exercise in portrait layout, using a view model scoped to the
 * activity, so every fragment in that activity that asks for the same class gets the same
 * instance. onAttach reads the work type and binds the view model. onViewCreated forces autoPlay
 * to true and registers LiveData observers that push the title, progress rings, score and
 * highlighted text into views. It also sets click listeners that forward taps to the view model. A
 * mode popup switches among speed, follow and correct modes, and updateRecordViews shows or hides
 * the record and playback areas to match. When autoPlay becomes false, the fragment replaces
 * itself in wc_layout with ReadSentenceOneChoicesFragment and passes it the same work type.
 */
package app.work.readsentence2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.oral.span.OralSpanHelper
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.ReadSentenceOneEntity
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.template.WorkModeName
import com.lanvifen.draveto.widget.CircleProgressViewPortrait
import work.launcher.WorkLauncher
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener

/**
 * 单句竖屏作业页面。
 */
class SingleSentenceFragment : BaseFragment() {

    /**
     * Comes from the activity's ViewModelProvider, so its state outlives this fragment's view and
     * is shared with the fragment that replaces it.
     */
    private lateinit var mViewModel: ReadSentenceOneViewModel
    private lateinit var workType: WorkType

    override fun getLayoutId(): Int = R.layout.work_single_sentence_portrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The "type" argument is required: the !! throws if it is missing. The same key carries
        // the value on to the next fragment in replaceWithResultFragment.
        workType = arguments?.getParcelable<WorkType>("type")!!
        mViewModel = ViewModelProvider(requireActivity()).get(ReadSentenceOneViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before the autoPlay observer is registered. The observer's first delivery
        // therefore sees true, and a false left over from earlier cannot swap this fragment out at
        // once.
        mViewModel.autoPlay.setValue(true)

        // ========== LiveData observers ==========

        // modeName → hw_mode_switch_tv
        mViewModel.modeName.observe(viewLifecycleOwner) { text ->
            (requireView().findViewById<View>(R.id.hw_mode_switch_tv) as TextView).text = text
            // Visibility is recomputed from currentMode each time the mode name changes; the
            // emitted text itself is not used for this.
            updateRecordViews(mViewModel.currentMode.getModeName())
        }
        // 按当前模式切换录音区域可见性
        updateRecordViews(mViewModel.currentMode.getModeName())

        // 隐藏中文释义
        (requireView().findViewById<View>(R.id.rvitem_tv_origin_zh) as TextView).visibility = View.GONE

        // titleText → rvitem_tv_origin
        mViewModel.titleText.observe(viewLifecycleOwner) { text ->
            (requireView().findViewById<View>(R.id.rvitem_tv_origin) as TextView).text = text
        }

        // playProgress → hw_play_o
        mViewModel.playProgress.observe(viewLifecycleOwner) { progress ->
            (requireView().findViewById<View>(R.id.hw_play_o) as CircleProgressViewPortrait).setProgress(progress)
        }

        // autoPlay 为 false 时替换为 ReadSentenceOneChoicesFragment
        mViewModel.autoPlay.observe(viewLifecycleOwner) { isAuto ->
            if (isAuto == false) replaceWithResultFragment()
        }

        // ========== Interactions ==========

        (requireView().findViewById<View>(R.id.hw_interrupt_iv) as ImageView).setOnClickListener(View.OnClickListener {
            mViewModel.resetRound()
        })

        (requireView().findViewById<View>(R.id.layout_mode_info) as View).setOnClickListener(View.OnClickListener {
            mViewModel.ignoreInput.setValue(true)
        })

        // If the view model reports it can record, input is locked and start is not called here.
        // Otherwise onStart2 runs at once.
        mViewModel.setCorrectable(false)
        if (mViewModel.isRecordableFlag()) {
            mViewModel.inputLocked.setValue(true)
        } else {
            mViewModel.onStart2()
        }

        // mode click → popup
        (requireView().findViewById<View>(R.id.hw_mode_ll) as LinearLayout).setOnClickListener(View.OnClickListener {
                // A new popup is built on each tap from the current session, cache and mode state.
                // The options LiveData must already hold a value, or the !! throws.
                val popupWindow =
                    ModePopupWindow(
                        context,
                        mViewModel.session.passed,
                        mViewModel.isFromCache,
                        workType,
                        mViewModel.currentMode,
                        mViewModel.options.getValue()!!
                            .isLocked
                    )
                popupWindow.setModeSwitchListener(object : ModeSwitchListener {
                    override fun onModeSelected(newMode: WorkMode?) {
                        // A null mode from the popup throws here instead of being passed on.
                        mViewModel.switchMode(newMode!!)
                    }

                    override fun onFollowClick() {
                        WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                    }

                    override fun onSpeedClick() {
                        WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                    }

                    // This clears the showError flag that was set just before the popup was shown,
                    // so the flag is true only while the popup is open.
                    override fun onDismiss() {
                        mViewModel.showError.setValue(false)
                    }
                })
                mViewModel.showError.setValue(true)
                // The popup is anchored under the mode row, shifted 12dp to the left and 24dp
                // down, with dp converted to pixels through dpToPx.
                popupWindow.showAsDropDown(
                    requireView().findViewById(R.id.hw_mode_ll),
                    -dpToPx(12f, context!!),
                    dpToPx(24f, context!!)
                )
            })

        // ========== workIndex observer ==========
        mViewModel.workDataIndex.observe(viewLifecycleOwner) { integer ->
            val p = mViewModel.progress.getValue()!!
            // The index is zero-based and shown one-based: index 0 of a five-item content list
            // gives current 1, total 5. The progress object is changed in place, so progress must
            // already hold a value.
            p.current = integer!!.toInt() + 1
            p.total = mViewModel.workData!!.content.size
            // Posting the same changed object again makes the progress observers redraw. Because
            // postValue is used, they are notified on a later main-thread pass, not at once.
            mViewModel.progress.postValue(mViewModel.progress.getValue())
            (requireView().findViewById<View>(R.id.hw_record) as CircleProgressViewPortrait).setImagePaintClick(
                true
            )
        }

        // replaying → rvitem_rl_playr 可见性
        mViewModel.replaying.observe(viewLifecycleOwner) { isReplaying ->
            if (isReplaying) {
                (requireView().findViewById<View>(R.id.rvitem_rl_playr) as RelativeLayout).visibility = View.VISIBLE
            } else {
                (requireView().findViewById<View>(R.id.rvitem_rl_playr) as RelativeLayout).visibility = View.GONE
            }
        }

        // recordProgress → hw_play_r，越界时归零
        mViewModel.recordProgress.observe(viewLifecycleOwner) { value ->
            val p = if (value < 0 || value >= 100) 0f else value
            (requireView().findViewById<View>(R.id.hw_play_r) as CircleProgressViewPortrait).setProgress(p)
        }

        // recordStatus → hw_record，越界时归零
        mViewModel.recordStatus.observe(viewLifecycleOwner) { status ->
            val p = if (status.percent <= 0 || status.percent >= 100) 0f else status.percent
            (requireView().findViewById<View>(R.id.hw_record) as CircleProgressViewPortrait).setProgress(p)
        }

        // recordResult → 显示得分与高亮
        mViewModel.recordResult.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe

            // For an unpassed session loaded from cache, the record ring is painted as not
            // clickable once a result arrives.
            if (!mViewModel.session.passed && mViewModel.isFromCache) {
                (requireView().findViewById<View>(R.id.hw_record) as CircleProgressViewPortrait).setImagePaintClick(false)
            }

            // Writes the score into the score view and highlights the sentence text from the
            // scoring result. The passed flag is passed along with them.
            OralSpanHelper.INSTANCE.bindResultViews(
                requireView().findViewById<View>(R.id.rvitem_tv_score) as TextView,
                requireView().findViewById<View>(R.id.rvitem_tv_origin) as TextView,
                result.score,
                result.resultResult,
                mViewModel.session.passed
            )
        }

        (requireView().findViewById<View>(R.id.hw_record) as CircleProgressViewPortrait).setOnClickListener(View.OnClickListener {
                // Tapping the record ring stops playback of the original audio.
                mViewModel.stopOriginalPlayback()
            })

        // 隐藏 wss_tv_text
        (requireView().findViewById<View>(R.id.wss_tv_text) as TextView).visibility = View.GONE

        // 处于激活状态且可见时开始
        if (mViewModel.active.getValue()!! && isVisible) {
            // Starts only when the view model is active and the fragment is visible. The active
            // LiveData must already hold a value, or the !! throws.
            mViewModel.onStart2()
        }
    }

    /**
     * 替换为 ReadSentenceOneChoicesFragment
     */
    private fun replaceWithResultFragment() {
        // Uses the activity's fragment manager, so the replacement takes effect in the activity's
        // wc_layout container. commit() schedules the change and does not run it at once.
        val transaction = requireActivity().getSupportFragmentManager().beginTransaction()
        val fragment: Fragment = ReadSentenceOneChoicesFragment()
        val bundle = Bundle()
        bundle.putParcelable("type", workType)
        fragment.setArguments(bundle)
        transaction.replace(R.id.wc_layout, fragment)
        transaction.commit()
    }

    /**
     * 按模式切换录音区域可见性
     */
    private fun updateRecordViews(workModeName: WorkModeName) {
        // Each branch compares against the name of a newly created mode object. A name that
        // matches none of the three modes leaves all three areas as they were. Speed mode shows
        // only the record area, while follow and correct modes also show the original-playback
        // area.
        if (workModeName == WorkMode.factory.createSpeedMode().getModeName()) {
            // 只显示 record, 隐藏 playo + playr
            (requireView().findViewById<View>(R.id.rvitem_rl_record) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.rvitem_rl_playo) as RelativeLayout).visibility = View.GONE
            (requireView().findViewById<View>(R.id.rvitem_rl_playr) as RelativeLayout).visibility = View.GONE
        } else if (workModeName == WorkMode.factory.createFollowMode().getModeName()) {
            (requireView().findViewById<View>(R.id.rvitem_rl_record) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.rvitem_rl_playo) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.rvitem_rl_playr) as RelativeLayout).visibility = View.GONE
        } else if (workModeName == WorkMode.factory.createCorrectMode().getModeName()) {
            (requireView().findViewById<View>(R.id.rvitem_rl_record) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.rvitem_rl_playo) as RelativeLayout).visibility = View.VISIBLE
            (requireView().findViewById<View>(R.id.rvitem_rl_playr) as RelativeLayout).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
