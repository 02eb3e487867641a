/*
 * Runs the portrait recording screen of a phonetic study flow, sharing a PhoneticStudyViewModel
 * that belongs to the host activity. On creation it turns on answer and prompt display, shows the
 * top title, and opens an entry dialog; confirming or dismissing that dialog advances through
 * goToNextItem. LiveData observers then redraw the screen: the item index picks a word or sentence
 * layout, record results show the score and spans, progress streams set the progress and
 * clickability of three circular controls, completion may open a sentence expansion dialog, and
 * step 2 shows PortraitConfirmFragment. Taps on the record control and the interrupt icon are
 * passed back to the view model.
 */
package app.work.phonetic

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.oral.span.OralSpanHelper
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordIndexResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressViewPortrait

class PhoneticRecordFragment2 : BaseFragment() {
    /**
     * Assigned in onViewCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PhoneticStudyViewModel

    override fun getLayoutId(): Int {
        return R.layout.work_phonetic_record_portrait_layout
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Because the provider is keyed to requireActivity(), every fragment in this activity
        // receives the same instance and sees the flags set below.
        viewModel = ViewModelProvider(requireActivity()).get(PhoneticStudyViewModel::class.java)

        viewModel.showAnswer.value = true
        viewModel.showPrompt.value = true

        // The double-bang throws NullPointerException if phoneticContent has not been loaded
        // before the view is created.
        requireView().findViewById<TextView>(R.id.wpr_tv_des).text = viewModel.phoneticContent!!.topTitle

        // 录音进入页时弹出框
        if (viewModel.workIndexLive.value == 0) {
            // The vocabulary expansion dialog appears only when the index is exactly 0 and words
            // exist. Any other case, including a null or non-zero index, opens the confirm dialog
            // instead.
            if (viewModel.words.size > 0) {
                showExpansionDialog("词汇拓展")
            } else {
                showConfirmDialog()
            }
        } else {
            showConfirmDialog()
        }
        // LiveData delivers the current value as soon as observing starts, so the first item is
        // drawn immediately if an index is already set.
        viewModel.workIndexLive.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int) {
                viewModel.currentItem = viewModel.allItems!![t]
                // The position is reported 1-based. For example, t = 2 with 10 items gives
                // WorkDataProgress(3, 10, 0, 0).
                viewModel.progress.value = WorkDataProgress(t + 1, viewModel.allItems!!.size,  0, 0)
                // 录音进入页单词展现内容
                if (t < viewModel.words.size) {
                    // Words come first in allItems, followed by sentences. With 3 words and 5
                    // items, t = 0..2 uses this word layout and t = 3..4 uses the sentence layout.
                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_zh).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.wpr_tv_score).visibility = View.INVISIBLE

                    requireView().findViewById<TextView>(R.id.wpr_tv_word_content)
                        .setTextColor(resources.getColor(R.color.color_333333))
                    requireView().findViewById<TextView>(R.id.wpr_tv_word_content).text =
                        Html.fromHtml(viewModel.currentItem!!.text)
                    requireView().findViewById<TextView>(R.id.wpr_tv_word_phonetic).text =
                        Html.fromHtml(viewModel.currentItem!!.phonetic)
                    requireView().findViewById<TextView>(R.id.wpr_tv_word_zh).text =
                        viewModel.currentItem!!.word_type + viewModel.currentItem!!.translation
                } else if (t < viewModel.allItems!!.size) {
                    // 录音进入页句型展现内容
                    requireView().findViewById<TextView>(R.id.wpr_tv_word_content).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.wpr_tv_word_phonetic).visibility = View.INVISIBLE
                    // GONE, unlike the INVISIBLE used for its neighbours, frees the translation's
                    // layout space.
                    requireView().findViewById<TextView>(R.id.wpr_tv_word_zh).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.wpr_tv_score).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_zh).visibility = View.VISIBLE

                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content)
                        .setTextColor(resources.getColor(R.color.color_333333))
                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content).text =
                        Html.fromHtml(viewModel.currentItem!!.text)
                    requireView().findViewById<TextView>(R.id.wpr_tv_sentence_zh).text =
                        Html.fromHtml(viewModel.currentItem!!.translation)
                }
                // Every item switch hides the recording-playback control and calls
                // setImagePaintClick(true) on the record control, whichever layout was chosen.
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.INVISIBLE
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(true)
            }
        })
        viewModel.recordIndexResultLive.observe(viewLifecycleOwner, object : Observer<WorkDataRecordIndexResult> {
            override fun onChanged(t: WorkDataRecordIndexResult) {
                requireView().findViewById<TextView>(R.id.wpr_tv_score).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wpr_tv_score).text = t.score.toString()
                if (viewModel.isRecordingEnabled) {
                    // setImagePaintClick(false) runs only while recording is enabled, but the
                    // click lock below always applies.
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(false)
                }
                // The record control stays unclickable until a play or record progress update
                // inside (0, 100) turns it back on.
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setClickable(
                    false
                )
                // This uses the same index split as the item observer, so the spans land on the
                // word view or the sentence view. The double-bang throws if the index is null.
                if (viewModel.workIndexLive.value!! < viewModel.words.size) {
                    OralSpanHelper.INSTANCE.bindSentenceViews(
                        requireView().findViewById<TextView>(R.id.wpr_tv_score),
                        requireView().findViewById<TextView>(R.id.wpr_tv_word_content),
                        t.score,
                        t.resultResult,
                        viewModel.session.passed
                    )
                } else {
                    OralSpanHelper.INSTANCE.bindResultViews(
                        requireView().findViewById<TextView>(R.id.wpr_tv_score),
                        requireView().findViewById<TextView>(R.id.wpr_tv_sentence_content),
                        t.score,
                        t.resultResult,
                        viewModel.session.passed
                    )
                }
            }
        })

        viewModel.allDoneLive.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // A false value, or a null or empty sentence list, leaves the screen unchanged.
                if (t) {
                    if (!viewModel.sentences.isNullOrEmpty()){
                        // 如果存在句子，则弹出句子拓展提示框
                        showExpansionDialog("句子拓展")
                    }
                }
            }
        })

        viewModel.playProgressLive.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(t: Float) {
                // Values below 0 or at 100 and above reset the ring to 0, so a finished stream
                // (100) clears it. Values in between draw progress and make the record control
                // clickable again.
                if (t < 0 || t >= 100) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(
                        0f
                    )
                } else {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(t)
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setClickable(
                        true
                    )
                }
            }
        })

        viewModel.recordStatusLive.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {
            override fun onChanged(t: WorkDataRecordStatus) {
                val percent = t.percent
                // This follows the same [0, 100) rule as playback progress, driven by the percent
                // field of the record status.
                if (percent < 0 || percent >= 100) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(
                        0f
                    )
                } else {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(percent)
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setClickable(
                        true
                    )
                }
            }
        })

        // -1 表示不处理
        viewModel.recordProgressLive.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(t: Float) {
                // -1 is ignored entirely. Unlike the other progress observers, 0 counts here as
                // finished and resets the ring.
                if (t == -1f) {
                } else if (t <= 0 || t >= 100) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(
                        0f
                    )
                    // When the recording playback ends, the original play control becomes
                    // clickable again.
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setClickable(
                        true
                    )
                } else {
                    // While the recording plays back, both other controls are locked and the
                    // playback ring is shown with the current value.
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setClickable(
                        false
                    )
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setClickable(
                        false
                    )
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.VISIBLE
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(t)
                }
            }
        })

        viewModel.workStepLive.observe(viewLifecycleOwner, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                // Only step 2 acts. Null and every other step are ignored.
                if (t == 2) {
                    showFragment(PortraitConfirmFragment())
                }
            }
        })


        requireView().findViewById<ImageView>(R.id.hw_interrupt_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // resetRound runs before finishDialog is raised, so observers of finishDialog see
                // the reset round.
                viewModel.resetRound()
                viewModel.finishDialog.value = true
            }
        })

        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the record control calls only onStopPressed. Its clickability is managed
                // by the observers above.
                viewModel.onStopPressed()
            }
        })

    }

    /**
     * The dialog is built against activity!!, which throws if the fragment is detached.
     */
    fun showConfirmDialog() {
        val confirmDialog =
            ConfirmDialog(activity!!, true, object : DialogCallback {
                override fun onConfirm() {
                    // The view model moves on only while active is true and this fragment is
                    // visible. active.value!! throws if active has never been set.
                    if (viewModel.active.value!! && this@PhoneticRecordFragment2.isVisible) {
                        viewModel.goToNextItem()
                    }
                }
            })
        confirmDialog.setStyle(1)
        confirmDialog.initView()
        confirmDialog.show()
    }

    fun showExpansionDialog(content: String) {
        // This dialog follows the same active-and-visible guard as the confirm dialog before
        // advancing.
        val oralStepDialog = PhoneticStepDialog(requireActivity())
        oralStepDialog.setContent(content)
        oralStepDialog.show()
        // The listener is attached after show() and reacts to any dismissal, not just a particular
        // button, so closing the dialog in any way advances the item.
        oralStepDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                if (viewModel.active.value!! && this@PhoneticRecordFragment2.isVisible) {
                    viewModel.goToNextItem()
                }
            }
        })
    }

    /**
     * No cleanup is needed here: observers registered with viewLifecycleOwner are removed by
     * LiveData when the view lifecycle is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
