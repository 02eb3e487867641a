/*
 * Runs the recording step of a phonetic study flow by sharing one activity-scoped
 * PhoneticStudyViewModel and turning its LiveData streams into view changes. When the item index
 * changes, the views are reset and the current item's text is filled in. The first words.size
 * items get a word layout, and later items get a wider sentence layout. Recording, playback
 * progress and record status control the speaker animation, the playback ring, the volume wave and
 * the evaluating dots. A scoring result plays a score animation and then marks up the text, and a
 * finishing signal skips straight to that markup.
 */
package app.work.phonetic

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.oral.common.listener.ScoreAnimEndListener
import app.fragment.BaseFragment
import app.oral.span.OralSpanHelper
import app.oral.span.dpToPx
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.widget.CircleProgressView
import com.lanvifen.draveto.widget.DotPollingView
import com.lanvifen.draveto.widget.ScoringTextview
import com.lanvifen.draveto.widget.WaveProgressView

/**
 * 单词录音
 * */
class PhoneticRecordFragment : BaseFragment() {
    /**
     * Set from the activity's ViewModelProvider in onViewCreated, so it is the same instance that
     * the activity's other fragments get; reading it before onViewCreated throws.
     */
    lateinit var mViewModel: PhoneticStudyViewModel

    override fun getLayoutId() = R.layout.work_phonetic_record_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(PhoneticStudyViewModel::class.java)
        // These flags are set before goToNextItem, so they are already true when the first item is
        // served.
        mViewModel.showAnswer.value = true
        mViewModel.showScore.value = true
        mViewModel.replayable.value = true
        mViewModel.wordSelected.value = true


        val topDec = requireView().findViewById<TextView>(R.id.tv_top_dec)
        // phoneticContent must already be non-null here, or the !! throws.
        topDec.text = mViewModel.phoneticContent!!.topTitle

        // Moves to the first item. The observers registered below still see this index, because
        // LiveData gives its latest value to a new observer once the view lifecycle is active.
        mViewModel.goToNextItem() // 开始

        mViewModel.workIndexLive.observe(viewLifecycleOwner) {
            // The index is used both as a position in allItems and compared with words.size. With
            // 5 words and 8 items, index 4 uses the word layout and shows progress 5 of 8; index 5
            // switches to the sentence layout.
            mViewModel.currentItem = mViewModel.allItems!![it]
            // Progress is 1-based: index 0 is reported as item 1 of allItems.size, and the last
            // two fields are always 0 here.
            mViewModel.progress.value = WorkDataProgress(it + 1, mViewModel.allItems!!.size, 0, 0)
            // Runs before the new text is set, so score views and the playback ring left over from
            // the previous item are hidden first.
            resetViews()
            if (it < mViewModel.words.size) {
                requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                    // Html.fromHtml lets the item text and phonetic carry markup instead of
                    // showing tags literally.
                    text = Html.fromHtml(mViewModel.currentItem!!.text)
                }
                requireView().findViewById<TextView>(R.id.tv_content_ph).apply {
                    text = Html.fromHtml(mViewModel.currentItem!!.phonetic)
                }
                requireView().findViewById<TextView>(R.id.tv_content_cn).apply {
                    text = "${mViewModel.currentItem!!.word_type} " + mViewModel.currentItem!!.translation
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_content_ph).apply {
                    visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                    // Width 0 with both sides constrained to the parent (id 0) makes the view
                    // stretch between the margins, and height -2 is WRAP_CONTENT. Together they
                    // make the sentence text wrap inside a 30dp left and 160dp right inset.
                    layoutParams.width = 0
                    layoutParams.height = -2
                    // 约束到父布局
                    (layoutParams as ConstraintLayout.LayoutParams).leftToLeft = 0
                    (layoutParams as ConstraintLayout.LayoutParams).rightToRight = 0
                    (layoutParams as ConstraintLayout.LayoutParams).rightMargin = dpToPx(160f, requireContext())
                    (layoutParams as ConstraintLayout.LayoutParams).leftMargin = dpToPx(30f, requireContext())
                }
                requireView().findViewById<TextView>(R.id.tv_content_cn).apply {
                    layoutParams.height = -2
                }
                requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                    // Reads allItems[it] directly, which is the same object just stored in
                    // currentItem.
                    text = Html.fromHtml(mViewModel.allItems!![it].text)
                }
                requireView().findViewById<TextView>(R.id.tv_content_cn).apply {
                    text = Html.fromHtml(mViewModel.allItems!![it].translation)
                }
            }
        }

        mViewModel.recordingLive.observe(viewLifecycleOwner) {
            // true hides the playback ring, the replay hint and the side score, then shows the
            // speaker and wave and starts the speaker's frame animation. false only stops the
            // animation and leaves the given static drawable.
            if (it) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).apply {
                    visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).apply {
                    visibility = View.INVISIBLE
                }
                requireView().findViewById<TextView>(R.id.tv_score_right).apply {
                    visibility = View.INVISIBLE
                }
                requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).apply {
                    visibility = View.VISIBLE
                }
                // 播放动画
                requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                    startFrameAnimation(R.drawable.anim_ic_playing)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                    stopFrameAnimation(R.drawable.ic_playing_anim_2)
                }
            }
        }

        mViewModel.recordProgressLive.observe(viewLifecycleOwner) {
            // Values outside the open range 0 to 100 become 0, so a reading of 100 shows the ring
            // as empty. The ring is shown only for positive readings, so 0 or negative readings
            // leave it as it was.
            val pro = if (it <= 0.0f || it >= 100f) {
                0.0f
            } else {
                it
            }
            if (it > 0f) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).apply {
                    visibility = View.VISIBLE
                    showPlayingState()
                    progress = pro
                }
            }
        }

        mViewModel.recordStatusLive.observe(viewLifecycleOwner) {
            // A percent below 0 or at 100 or above only zeroes the wave and does not change any
            // visibility. Inside that range, the isEvaluating flag chooses between the evaluating
            // dots and the live recording wave.
            if (it.percent < 0.0f || it.percent >= 100f) {
                // 重置
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).apply {
                    progress = 0.0f
                }
            } else {
                if (it.isEvaluating) {
                    // 评测中
                    requireView().findViewById<DotPollingView>(R.id.dot_view).apply {
                        visibility = View.VISIBLE
                    }
                    // 隐藏recorder
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).apply {
                        visibility = View.INVISIBLE
                    }
                } else {
                    // 隐藏文案
                    requireView().findViewById<TextView>(R.id.tv_play_again_toast).apply {
                        visibility = View.INVISIBLE
                    }
                    // 隐藏播放按钮
                    requireView().findViewById<CircleProgressView>(R.id.pv_play_record).apply {
                        visibility = View.GONE
                    }
                    // 隐藏喇叭
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                        visibility = View.GONE
                    }
                    // 录音波
                    requireView().findViewById<WaveProgressView>(R.id.pv_recorder).apply {
                        visibility = View.VISIBLE
                        progress = it.percent
                        // Each status update adds one volume sample to the wave while its progress
                        // follows the recording percent.
                        addWave(it.volume)
                    }
                    // 隐藏评测文案
                    requireView().findViewById<DotPollingView>(R.id.dot_view).apply {
                        visibility = View.GONE
                    }
                }
            }
        }

        mViewModel.recordIndexResultLive.observe(viewLifecycleOwner) {
            // A null result is ignored, so clearing the LiveData does not hide any views.
            it ?: return@observe
            // 隐藏评测点
            requireView().findViewById<DotPollingView>(R.id.dot_view).apply {
                visibility = View.GONE
            }
            // 隐藏音量波
            requireView().findViewById<WaveProgressView>(R.id.pv_recorder).apply {
                visibility = View.INVISIBLE
            }
            // 隐藏控分
            requireView().findViewById<TextView>(R.id.tv_score_right).apply {
                visibility = View.INVISIBLE
            }
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center).apply {
                visibility = View.VISIBLE
                // The side score TextView is passed in along with the session's passed flag, so
                // the animation can work with that view as well as the centre one.
                startScoringAnimation(it.score, requireView().findViewById(R.id.tv_score_right), mViewModel.session.passed)
                setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimEnd(score: Int) {
                        requireView().findViewById<ScoringTextview>(R.id.tv_score_center).apply {
                            visibility = View.INVISIBLE
                        }

                        requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                            View.GONE

                        // This reads the index when the animation ends, not the result's position,
                        // so it chooses word or sentence markup for whatever item is current at
                        // that moment.
                        if (mViewModel.workIndexLive.value!! < mViewModel.words.size) {
                            OralSpanHelper.INSTANCE.bindSentenceViews(
                                requireView().findViewById<TextView>(R.id.tv_score_right),
                                requireView().findViewById<TextView>(R.id.tv_content_en),
                                it.score,
                                it.resultResult,
                                mViewModel.session.passed
                            )
                        } else {
                            OralSpanHelper.INSTANCE.bindResultViews(
                                requireView().findViewById<TextView>(R.id.tv_score_right),
                                requireView().findViewById<TextView>(R.id.tv_content_en),
                                it.score,
                                it.resultResult,
                                mViewModel.session.passed
                            )
                        }
                    }
                })
            }
        }

        mViewModel.finishing.observe(viewLifecycleOwner) { finishing ->
            if (finishing) {
                // Only acts when the latest result belongs to the item on screen. If there is no
                // result, position is null and the comparison is false. On a match, the running
                // score animation is cancelled and the markup its end listener would have applied
                // is applied at once.
                if (mViewModel.workIndexLive.value == mViewModel.recordIndexResultLive.value?.position) {
                    requireView().findViewById<ScoringTextview>(R.id.tv_score_center).apply {
                        cancelAnimation()
                        visibility = View.INVISIBLE
                    }
                    // 隐藏喇叭
                    requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility =
                        View.GONE
                    mViewModel.recordIndexResultLive.value?.apply {
                        if (mViewModel.workIndexLive.value!! < mViewModel.words.size) {
                            OralSpanHelper.INSTANCE.bindSentenceViews(
                                requireView().findViewById<TextView>(R.id.tv_score_right),
                                requireView().findViewById<TextView>(R.id.tv_content_en),
                                score,
                                resultResult,
                                mViewModel.session.passed
                            )
                        } else {
                            OralSpanHelper.INSTANCE.bindResultViews(
                                requireView().findViewById<TextView>(R.id.tv_score_right),
                                requireView().findViewById<TextView>(R.id.tv_content_en),
                                score,
                                resultResult,
                                mViewModel.session.passed
                            )
                        }
                    }
                }

            }
        }

        // 进入下一步处理
        mViewModel.workStepLive.observe(viewLifecycleOwner) {
            when (it) {
                // Step 2 shows the landscape confirmation fragment; other step values are ignored
                // here.
                2 -> showFragment(LandscapeConfirmFragment())
            }
        }


        // 点击暂停按钮
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            // Tapping the recording wave is the stop control and passes the tap to the ViewModel.
            mViewModel.onStopPressed()
        }
    }

    /**
     * Restores the baseline for each item: the speaker and wave are visible, the score views and
     * playback ring are hidden, and the English text is grey. INVISIBLE is used for the score
     * views and ring, so they keep their layout space and the item text does not shift when they
     * appear.
     */
    private fun resetViews() {
        requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.VISIBLE

        requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
        requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.INVISIBLE

        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_content_en).apply {
            // Sets the English text back to a fixed grey before the new item's content is shown.
            setTextColor(this@PhoneticRecordFragment.resources.getColor(R.color.color_828D93))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
