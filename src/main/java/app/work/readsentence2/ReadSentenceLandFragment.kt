/*
 * Shows one sentence to read aloud in a landscape layout and runs its play, record and score cycle
 * from LiveData in a ReadSentenceOneViewModel scoped to the activity. onViewCreated sets up the
 * recorder panel and turns on autoPlay, then registers observers. Original playback toggles the
 * play icon animation, recordProgress drives the circular playback ring, and recordStatus drives
 * either the wave recorder or the evaluating dots. recordResult animates the score and then marks
 * up the sentence text. When autoPlay turns false, the fragment replaces itself in wc_layout with
 * ReadSentenceOneChoiceFragment and passes on the same work type.
 */
package app.work.readsentence2

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.oral.span.OralSpanHelper
import app.oral.span.dpToPx
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressView
import com.lanvifen.draveto.widget.DotPollingView
import com.lanvifen.draveto.widget.ScoringTextview
import com.lanvifen.draveto.widget.WaveProgressView
import app.oral.common.listener.ScoreAnimEndListener

class ReadSentenceLandFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.item_read_sentence_land
    }

    lateinit var mViewModel: ReadSentenceOneViewModel
    lateinit var workType: WorkType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments must hold a parcelable under "type", or the !! throws here;
        // showNextFragment forwards this value unchanged.
        workType = arguments?.getParcelable("type")!!
        // Scoping the view model to the activity means its LiveData state outlives this fragment's
        // view and is shared with other fragments of the same activity.
        mViewModel = ViewModelProvider(requireActivity())[ReadSentenceOneViewModel::class.java]
        // Pads the view by 20dp on the left, top and right, with no bottom padding.
        view.setPadding(20f.dpToPx(requireContext()), 20f.dpToPx(requireContext()), 20f.dpToPx(requireContext()), 0)
        mViewModel.showScore.value = true
        mViewModel.showRecord.value = true
        requireView().findViewById<TextView>(R.id.tv_content_cn).visibility = View.GONE
        requireView().findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.divider_bottom).visibility = View.GONE
        // This is set to true before the autoPlay observer near the end is attached, so that
        // observer's first delivery is true and does not navigate away at once.
        mViewModel.autoPlay.value = true
        mViewModel.titleText.observe(
            viewLifecycleOwner,
            object : Observer<String> {
                override fun onChanged(s: String) {
                    requireView().findViewById<TextView>(R.id.tv_content_en).apply {
                        text = s
                    }
                }
            })
        mViewModel.originalPlaying.observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(isPlaying: Boolean) {
                    // While the original plays, the playback ring, retry toast and right-hand
                    // score are hidden, and the play icon and wave recorder are shown with the
                    // icon's frame animation running.
                    if (isPlaying) {
                        requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_play_origin).apply {
                            visibility = View.VISIBLE
                        }
                        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.iv_play_origin)
                            .startFrameAnimation(R.drawable.anim_ic_playing)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_play_origin)
                            .stopFrameAnimation(R.drawable.ic_playing_anim_2)
                    }
                }
            })
        mViewModel.recordProgress.observe(
            viewLifecycleOwner,
            object : Observer<Float> {
                override fun onChanged(progress: Float) {
                    // Out-of-range values become 0. For example, -5 gives 0 and leaves the ring
                    // untouched because of the second check, 100 shows the ring at 0, and 42.5
                    // shows the ring at 42.5.
                    var s = progress
                    if (progress < 0 || progress >= 100) {
                        s = 0F
                    }
                    if (progress >= 0) {
                        requireView().findViewById<CircleProgressView>(R.id.pv_play_record).apply {
                            visibility = View.VISIBLE
                            showPlayingState()
                            this.progress = s
                        }
                    }
                }
            })
        mViewModel.retryRequired.observe(
            viewLifecycleOwner,
            object : Observer<Boolean> {
                override fun onChanged(needRetry: Boolean) {
                    // A retry shows the "play again" toast and resets the playback ring; a false
                    // value changes nothing.
                    if (needRetry) {
                        requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.VISIBLE
                        requireView().findViewById<CircleProgressView>(R.id.pv_play_record)
                            .resetPlayState()
                    }
                }
            }
        )
        mViewModel.recordStatus.observe(
            viewLifecycleOwner,
            object : Observer<WorkDataRecordStatus> {
                override fun onChanged(status: WorkDataRecordStatus) {
                    // A percent outside 0 to under 100 only resets the wave to 0 and skips the
                    // visibility changes and volume wave. For example, 100 gives a progress of 0.
                    if (status.percent < 0 || status.percent >= 100) {
                        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
                        return
                    }
                    // While evaluating, the dot animation takes the place of the wave recorder.
                    if (status.isEvaluating) {
                        requireView().findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE
                        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
                    } else {
                        // While recording, every playback control is hidden, and the wave shows
                        // the percent and adds a wave for the current volume.
                        requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                        requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).progress =
                            status.percent
                        requireView().findViewById<WaveProgressView>(R.id.pv_recorder)
                            .addWave(status.volume)
                    }
                }
            })
        mViewModel.recordResult.observe(viewLifecycleOwner, object : Observer<WorkDataRecordResult> {
            override fun onChanged(result: WorkDataRecordResult?) {
                // The parameter is nullable, and a null result is ignored so the evaluating dots
                // stay visible.
                if (result == null) {
                    return
                }
                requireView().findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
                requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.VISIBLE
                // The centre score animates and is given the right-hand score view and the
                // session's pass flag.
                requireView().findViewById<ScoringTextview>(R.id.tv_score_center).startScoringAnimation(
                    result.score, requireView().findViewById(R.id.tv_score_right), mViewModel.session.passed
                )
                // The listener is set after the animation starts. When it fires, the centre score
                // and play icon are hidden, and the result is handed to OralSpanHelper to style
                // the right-hand score and sentence text.
                requireView().findViewById<ScoringTextview>(R.id.tv_score_center).setScoreAnimaEndListener(
                    object : ScoreAnimEndListener {
                        override fun onScoreAnimEnd(i: Int) {
                            requireView().findViewById<ScoringTextview>(R.id.tv_score_center)
                                .visibility = View.GONE
                            requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                            OralSpanHelper.INSTANCE.bindResultViews(
                                requireView().findViewById(R.id.tv_score_right),
                                requireView().findViewById(R.id.tv_content_en),
                                result.score,
                                result.resultResult,
                                mViewModel.session.passed
                            )
                        }
                    })
            }
        })
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Tapping the wave recorder stops playback of the original audio.
                    mViewModel.stopOriginalPlayback()
                }
            })
        mViewModel.autoPlay.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                if (!b) {
                    showNextFragment()
                }
            }

        })

        // The index is zero-based but shown one-based. For example, index 0 with 5 content items
        // gives 1/5. Both progress.value and data2 must be non-null here.
        mViewModel.workDataIndex.observe(viewLifecycleOwner, { t ->
            mViewModel.progress.value!!.current = t + 1
            mViewModel.progress.value!!.total = mViewModel.data2!!.content.size
            // Posting the same mutated object again is what notifies progress observers of the new
            // counts.
            mViewModel.progress.postValue(mViewModel.progress.value)
        })
        // The session starts only when active holds true and the fragment is visible; active.value
        // must not be null.
        if (mViewModel.active.value!! && isVisible) {
            mViewModel.onStart2()
        }
    }

    //下一个问题
    fun showNextFragment() {
        // The transaction replaces whatever sits in wc_layout and adds nothing to the back stack.
        // commit runs asynchronously, so the swap happens after this method returns.
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        val fragment = ReadSentenceOneChoiceFragment()
        val bundle = Bundle()
        bundle.putParcelable("type", workType)
        fragment.arguments = bundle
        ft.replace(R.id.wc_layout, fragment)
        ft.commit()
    }

    /**
     * Only calls super. The observers above were bound to viewLifecycleOwner, so LiveData removes
     * them when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
