/*
 * Shows one sentence for a speaking exercise in portrait layout, driven by a MakeSentenceViewModel
 * shared at activity scope. The view model is fetched in onAttach, then onViewCreated observes its
 * LiveData to fill in text, progress circles and which record and play controls are visible for
 * the current mode, and routes clicks back into view model methods. While the mode popup is open,
 * showError stays true, and its dismissal resets it. When locked emits false, the fragment
 * replaces itself with MakeSentenceFragment2 in the activity's wc_layout container.
 */
package syvenex.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.fragment.WorkMode
import app.oral.span.OralSpanHelper
import app.oral.span.dpToPx
import app.popup.ModePopupWindow
import app.popup.ModeSwitchListener
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.template.WorkModeName
import com.lanvifen.draveto.widget.CircleProgressViewPortrait
import work.launcher.WorkLauncher

class SingleSentencePortraitFragment : BaseFragment() {
    /**
     * Assigned in onAttach, which runs before onViewCreated, so the observers below can use it.
     * Because the provider is the activity's, other fragments of that activity get the same
     * instance.
     */
    lateinit var mViewModel: MakeSentenceViewModel

    override fun getLayoutId() = R.layout.work_single_sentence_portrait

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mViewModel = ViewModelProvider(requireActivity()).get(MakeSentenceViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The label takes the emitted name, but visibility is recomputed from currentMode rather
        // than from the emitted value.
        mViewModel.modeName.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.hw_mode_switch_tv).text = it
            updateModeViews(mViewModel.currentMode.modeName)
        })
        // Applied once right away so the controls match the current mode before any observer
        // fires.
        updateModeViews(mViewModel.currentMode.modeName)
        // The secondary origin text view is always hidden in this layout.
        requireView().findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE
        mViewModel.locked.observe(viewLifecycleOwner, Observer {
            // Only an explicit false opens the result screen; true and null are ignored.
            if (it == false) {
                showResultFragment()
            }
        })
        mViewModel.currentText.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.rvitem_tv_origin).text = it
        })
        mViewModel.playProgress.observe(viewLifecycleOwner, Observer {
            // Only a value within 0.1..100.0 reveals the original-audio control, and nothing here
            // hides it again. For example, 0.0 still updates the circle but leaves visibility
            // unchanged.
            if (it in 0.1..100.0) {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility =
                    View.VISIBLE
            }
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(it)
        })
        mViewModel.active.observe(viewLifecycleOwner, Observer {
            // Emissions of false are ignored; becoming active re-applies mode visibility.
            if (!it) {
                return@Observer
            }
            updateModeViews(mViewModel.currentMode.modeName)
        })

        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener {
            mViewModel.resetRound()
        }
        requireView().findViewById<View>(R.id.layout_mode_info).setOnClickListener {
            mViewModel.ignoreInput.value = true
        }
        mViewModel.setCorrectable(false)
        // Recordable sessions start with input locked, and onStart2 is not called for them.
        if (mViewModel.isRecordableFlag()) {
            mViewModel.inputLocked.value = true
        } else {
            mViewModel.onStart2()
        }
        requireView().findViewById<LinearLayout>(R.id.hw_mode_ll).setOnClickListener {
            // options.value!! throws if options has not been set yet.
            val popup = ModePopupWindow(
                context,
                mViewModel.session.passed,
                mViewModel.isFromCache,
                WorkType.MAKE_SENTENCE,
                mViewModel.currentMode,
                mViewModel.options.value!!.isLocked
            ).apply {
                setModeSwitchListener(object : ModeSwitchListener {
                    override fun onDismiss() {
                        mViewModel.showError.value = false
                    }

                    override fun onModeSelected(mode: WorkMode?) {
                        mViewModel.switchMode(mode!!)
                    }

                    override fun onSpeedClick() {
                        WorkLauncher.dialogFactory.buildSpeedDialog(context!!).show2()
                    }

                    override fun onFollowClick() {
                        WorkLauncher.dialogFactory.buildFollowDialog(context!!).show2()
                    }
                })
            }
            // Set before showing; the listener's onDismiss sets it back to false.
            mViewModel.showError.value = true
            // Offset 12 dp to the left and 24 dp down, converted to pixels for this context.
            popup.showAsDropDown(
                requireView().findViewById(R.id.hw_mode_ll),
                -dpToPx(12f, context!!),
                dpToPx(24f, context!!)
            )
        }

        // The recording-playback control is shown only while recordingNow is true.
        mViewModel.recordingNow.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility =
                    View.GONE
            }
        })
        mViewModel.recordProgress.observe(viewLifecycleOwner, Observer {
            // Negative values and values of 100 or more both display as 0, so a finished playback
            // leaves an empty ring. For example, 100f gives 0f and 42f stays 42f.
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r)
                .setProgress(if (it < 0) 0f else if (it >= 100f) 0f else it)
        })
        mViewModel.recordStatus.observe(viewLifecycleOwner, Observer {
            // The same clamp is applied to percent. A null recordStatus value throws.
            requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                .setProgress(if (it!!.percent <= 0) 0f else if (it!!.percent >= 100f) 0f else it!!.percent)
        })
        mViewModel.recordResult.observe(viewLifecycleOwner, Observer {
            // Null results are skipped, so the score views keep their previous content.
            if (it == null) return@Observer
            // A cached result outside review can no longer be re-recorded
            if (!mViewModel.session.passed) {
                if (mViewModel.isFromCache) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
                        .setImagePaintClick(false)
                }
            }
            // Writes the score and the marked-up origin text into the two views, using passed to
            // choose how they are shown.
            OralSpanHelper.INSTANCE.bindResultViews(
                requireView().findViewById<TextView>(R.id.rvitem_tv_score),
                requireView().findViewById<TextView>(R.id.rvitem_tv_origin),
                it.score,
                it.resultResult,
                mViewModel.session.passed
            )
        })
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener {
            mViewModel.onClick()
        }
        requireView().findViewById<TextView>(R.id.wss_tv_text)
            .setText(resources.getString(R.string.oral_record_hint))
    }

    /**
     * Matches the name against fresh modes from the factory. Speed shows recording only, while
     * follow and correct also show original playback. The recording-playback control is hidden in
     * all three and later shown by recordingNow. Any other name leaves all three controls as they
     * were.
     */
    private fun updateModeViews(workModeName: WorkModeName) {
        requireView().apply {
            when (workModeName) {
                WorkMode.factory.createSpeedMode().modeName -> {
                    findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
                }
                WorkMode.factory.createFollowMode().modeName -> {
                    findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
                }
                WorkMode.factory.createCorrectMode().modeName -> {
                    findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    private fun showResultFragment() {
        // Replaces this fragment inside wc_layout, so its view and observers are torn down once
        // the transaction runs. commit schedules the transaction rather than running it
        // immediately.
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.wc_layout, MakeSentenceFragment2())
        transaction.commit()
    }
}
