/*
 * Landscape sentence-reading screen driven by LiveData in a view model shared with the activity.
 * It shows the English sentence, lets the learner play the original and record, and then shows an
 * animated score. onAttach fetches MakeSentenceViewModel before onViewCreated registers observers
 * on it. Each observer switches which views in the recorder area are shown. A start dialog appears
 * on view creation, and when locked turns false the fragment replaces itself in wc_layout with
 * MakeSentenceFragment.
 */
package syvenex.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.oral.span.OralSpanHelper
import app.oral.span.dpToPx
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressView
import com.lanvifen.draveto.widget.DotPollingView
import com.lanvifen.draveto.widget.ScoringTextview
import com.lanvifen.draveto.widget.WaveProgressView
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.oral.common.listener.ScoreAnimEndListener

/**
 * 横版读句子页面
 */
class ReadSentenceLandFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProvider, so every fragment of the same activity gets
     * this one instance; it must be set in onAttach before onViewCreated observes it.
     */
    private lateinit var mViewModel: MakeSentenceViewModel //与Activity共享的数据

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mViewModel = ViewModelProvider(requireActivity())[MakeSentenceViewModel::class.java]
    }

    override fun onDestroyView() {
        // Cancels any ViewPropertyAnimator animation still running on tv_score_right when the view
        // is torn down.
        requireView().findViewById<TextView>(R.id.tv_score_right).animate().cancel()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown every time the view is created; confirming it is what starts reading, through
        // StartDialogListener.
        showHintDialog()
        //左、上、右padding为20dp，底部为0
        view.setPadding(dpToPx(20f, requireContext()), dpToPx(20f, requireContext()), dpToPx(20f, requireContext()), 0)
        requireView().findViewById<TextView>(R.id.tv_content_cn).visibility = View.GONE //横版不展示中文
        requireView().findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE //显示录音区域
        requireView().findViewById<View>(R.id.divider_bottom).visibility = View.GONE //横板底部的分隔线不展示


        // Only an explicit false navigates, and true or null is ignored. LiveData delivers the
        // current value when the observer becomes active, so a model that is already unlocked
        // moves on at once.
        viewModel@ mViewModel.locked.observe(viewLifecycleOwner, { //为false时跳转到下一页
            if (it == false) {
                showNextFragment()
            }
        })

        mViewModel.currentText.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.tv_content_en).text = it
        })

        // When true, the replay ring, toast and side score are hidden and the original-audio icon
        // and waveform are shown. When false, only the frame animation is stopped, with
        // ic_playing_anim_2 passed in; visibility stays as it was.
        mViewModel.playing.observe(viewLifecycleOwner, { isPlaying -> //用来判断横版是否在播放的状态
            if (isPlaying) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.VISIBLE
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_play_origin).startFrameAnimation(R.drawable.anim_ic_playing)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_play_origin)
                    .stopFrameAnimation(R.drawable.ic_playing_anim_2)
            }
        })

        mViewModel.recordProgress.observe(viewLifecycleOwner, { //播放录音进度圈
            // it is checked separately from the clamped copy. For example, 42.5 is drawn as 42.5,
            // 100 shows the ring at 0, and -1 skips the ring entirely.
            var progress = it
            //超出范围时置为0
            if (progress < 0 || progress >= 100) {
                progress = 0f
            }
            if (it >= 0) {
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).also { playRecord ->
                    playRecord.visibility = View.VISIBLE
                    playRecord.showPlayingState()
                    playRecord.progress = progress
                }
            }
        })

        // A false value changes nothing; only true shows the replay hint and resets the ring.
        mViewModel.needsReread.observe(viewLifecycleOwner, { //显示再次播放提示
            if (it) {
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.VISIBLE
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).resetPlayState()
            }
        })

        mViewModel.recordStatus.observe(viewLifecycleOwner, { //录音状态，更新录音波形
            // A percent outside [0, 100) resets the waveform to 0 and returns before the
            // evaluating check. As a result, such an update never shows the loading dots.
            if (it!!.percent < 0 || it!!.percent >= 100) {
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
                return@observe
            }
            // While evaluating, the dot animation takes the waveform's place. Otherwise the update
            // is a live recording frame that hides the playback controls.
            if (it!!.isEvaluating) {
                requireView().findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE //评测中显示加载动画
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                requireView().findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                requireView().findViewById<WaveProgressView>(R.id.pv_recorder).also { recorder ->
                    recorder.visibility = View.VISIBLE
                    recorder.progress = it!!.percent
                    // Each status update appends one volume sample, so the waveform grows with
                    // every emission.
                    recorder.addWave(it!!.volume)
                }
            }
        })

        mViewModel.recordResult.observe(viewLifecycleOwner, {
            // A null result is skipped, so the loading dots stay visible until a real result
            // arrives.
            it ?: return@observe
            requireView().findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            requireView().findViewById<ScoringTextview>(R.id.tv_score_center).also { tvScoreCenter ->
                tvScoreCenter.visibility = View.VISIBLE
                // The side score view and the session's passed flag are handed to the animation
                // along with the score.
                tvScoreCenter.startScoringAnimation(
                    it.score,
                    requireView().findViewById(R.id.tv_score_right),
                    mViewModel.session.passed
                )
                // The final display is built only after the animation ends: the centre score is
                // hidden and OralSpanHelper binds the score and the sentence's result to the side
                // score and the sentence text.
                tvScoreCenter.setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimEnd(score: Int) {
                        requireView().findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                        OralSpanHelper.INSTANCE.bindResultViews(
                            requireView().findViewById(R.id.tv_score_right),
                            requireView().findViewById(R.id.tv_content_en),
                            it.score,
                            it.resultResult,
                            mViewModel.session.passed
                        )
                    }
                })
            }
        })

        // Taps on the waveform are passed to the view model, which decides what the tap means in
        // its current state.
        requireView().findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            mViewModel.onClick()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.item_read_sentence_land //横版布局
    }

    fun showHintDialog() {
        val listener = StartDialogListener()
        // activity!! throws if the fragment is not attached; this is called from onViewCreated,
        // where it is attached.
        val confirmDialog = ConfirmDialog(activity!!, listener)
        confirmDialog.setType(1)
        confirmDialog.setupViews()
        confirmDialog.show()
    }


    fun showNextFragment() {
        // Each call builds a new MakeSentenceFragment and replaces whatever occupies wc_layout,
        // including this fragment; commit runs the change asynchronously.
        val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()

        //第二个参数需要传要添加的fragment，可以先new一个，也可以在需要跳转但是已经添加的Fragment之前getFragmentManager.findFragmentByTag()获取对应实例
        fragmentTransaction.replace(R.id.wc_layout, MakeSentenceFragment());

        //提交事务
        fragmentTransaction.commit();
    }

    // 点击提示框的开始后开始跟读
    inner class StartDialogListener : DialogCallback {
        override fun onConfirm() {
            // active.value!! throws if active has no value yet. isVisible keeps a confirm that
            // arrives after the fragment is hidden or removed from starting reading.
            if (mViewModel.active.value!! && isVisible) mViewModel.onStart2()
        }
    }


}
