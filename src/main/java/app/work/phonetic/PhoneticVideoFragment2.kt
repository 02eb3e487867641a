/*
 * Builds the portrait screen of a phonetic homework step. It resets flags in a ViewModel shared
 * with the Activity, fills text from its phoneticContent, and moves the shared video player view
 * into the scroll layout. LiveData observers on that ViewModel control whether the record button
 * can be clicked, its ring progress, the playback ring and the next row. workStepLive picks
 * between a confirm dialog and two follow-up fragments. Button clicks call back into the ViewModel
 * or set workStepLive to 1. phoneticContent must already be set before this view is created.
 */
package app.work.phonetic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import work.launcher.WorkLauncher
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import app.fragment.BaseFragment
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressViewPortrait

/**
 * 纵屏语音作业
 */
class PhoneticVideoFragment2 : BaseFragment() {

    // region 生命周期

    lateinit var mViewModel: PhoneticStudyViewModel

    override fun getLayoutId() = R.layout.work_phonetic_video_portrait_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModel以Activity为作用域
        mViewModel = ViewModelProvider(requireActivity()).get(PhoneticStudyViewModel::class.java)
        // These flags are reset every time the view is created, even though the ViewModel outlives
        // the fragment.
        mViewModel.showAnswer.value = false
        mViewModel.showPrompt.value = false

        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).visibility = View.GONE
        // INVISIBLE here also acts as a marker: the canPlayRecordLive observer shows the toast
        // only while this row is still INVISIBLE.
        requireView().findViewById<RelativeLayout>(R.id.wpv_rl_next).visibility = View.INVISIBLE
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.GONE
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).isClickable = false
        requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.INVISIBLE

        // The !! throws if phoneticContent was never set on the shared ViewModel.
        requireView().findViewById<TextView>(R.id.wpv_tv_des).text = mViewModel.phoneticContent!!.topTitle
        requireView().findViewById<TextView>(R.id.wpv_vv_phonetic_rules).text = mViewModel.phoneticContent!!.phoneticRules

        mViewModel.canPlayRecordLive.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).isClickable = t
                if (t) {
                    // The toast appears only before canContinueLive has reported false, because
                    // that observer is what makes the next row VISIBLE.
                    if (requireView().findViewById<RelativeLayout>(R.id.wpv_rl_next).visibility == View.INVISIBLE) {
                        requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.VISIBLE
                    }
                }
            }
        })

        mViewModel.recordStatusLive.observe(viewLifecycleOwner, object : Observer<WorkDataRecordStatus> {
            override fun onChanged(status: WorkDataRecordStatus) {
                // A percent outside [0, 100) resets the ring to 0. For example, 100 gives an empty
                // ring rather than a full one.
                if (status.percent < 0 || status.percent >= 100) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
                } else {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(status.percent)
                }
            }
        })

        mViewModel.recordProgressLive.observe(viewLifecycleOwner, object : Observer<Float> {
            override fun onChanged(value: Float) {
                // Only -1f hides the playback ring. Any other negative value, such as -5f, keeps
                // it visible with progress 0.
                if (value != -1f) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.VISIBLE
                    if (value < 0 || value >= 100) {
                        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(0f)
                    } else {
                        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(value)
                    }
                } else {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.INVISIBLE
                }
            }
        })

        mViewModel.canContinueLive.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                // Only false is acted on and true is ignored, so once the next row is shown it
                // stays visible for the life of this view.
                if (!t) {
                    requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.INVISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.wpv_rl_next).visibility = View.VISIBLE
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.VISIBLE
                }
            }
        })

        // video player停止观察者
        mViewModel.active.observe(viewLifecycleOwner, PlaybackStopObserver())

        // The player view is shared through WorkLauncher and is re-parented here rather than
        // created per fragment.
        val videoView = WorkLauncher.videoPlayer.view
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(250f, requireContext()))
        layoutParams.leftMargin = dpToPx(14f, requireContext())
        layoutParams.rightMargin = dpToPx(14f, requireContext())
        videoView.id = R.id.video_view
        // This overrides the 250dp height set above with a 16:9 height. The width used is the
        // screen width minus 28dp, which equals the two 14dp margins. For example, a 1080px screen
        // at density 3 gives (1080 − 84) × 9 / 16 = 560px.
        layoutParams.height = (resources.displayMetrics.widthPixels - dpToPx(28f, requireContext())) * 9 / 16
        videoView.layoutParams = layoutParams
        WorkLauncher.videoPlayer.setVideoPath(mViewModel.phoneticContent!!.video, 0)
        WorkLauncher.videoPlayer.setVideoUri(mViewModel.phoneticContent!!.videoTitle)

        // A view that still has a parent cannot be added to another ViewGroup, so it is first
        // detached from any earlier screen.
        if (videoView.parent != null) {
            (videoView.parent as ViewGroup).removeView(videoView)
        }
        // Index 1 places the video right after the first child of ll_scroll.
        requireView().findViewById<LinearLayout>(R.id.ll_scroll).addView(videoView, 1)

        mViewModel.workStepLive.observe(viewLifecycleOwner, object : Observer<Int> {
            // Null or any step other than 0, 1 or 2 is ignored.
            override fun onChanged(step: Int?) {
                when (step) {
                    0 -> {
                        // 显示确认框
                        showConfirmDialog()
                    }
                    1 -> {
                        showFragment(PhoneticRecordFragment2())
                    }
                    2 -> {
                        showFragment(PortraitConfirmFragment())
                    }
                }
            }
        })

        bindClickListeners()
    }
    // endregion


    // region 弹框回调

    private class PlaybackStopObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean) {
            // This is a nested class, not an inner one, so it reaches only WorkLauncher and not
            // the fragment.
            handleFinished(t)
        }

        private fun handleFinished(active: Boolean) {
            if (!active) {
                // Returns early if there is no player view to stop.
                if (WorkLauncher.videoPlayer.view == null) return
                if (WorkLauncher.videoPlayer.isPlaying()) {
                    WorkLauncher.videoPlayer.stop()
                }
            }
        }
    }

    fun showConfirmDialog() {
        val confirmDialog = ConfirmDialog(activity!!, true, object : DialogCallback {
            override fun onConfirm() {
                // The !! throws if active has no value. onStart2 runs only while still active and
                // while the fragment is visible, so confirming after leaving does nothing.
                if (mViewModel.active.value!!) {
                    if (isVisible) {
                        mViewModel.onStart2()
                    }
                }
            }
        })
        confirmDialog.setType(1)
        confirmDialog.setup()
        confirmDialog.show()
    }
    // endregion


    // region 业务逻辑

    fun bindClickListeners() {
        // 录音和播放
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This button is clickable only after canPlayRecordLive has emitted true, so this
                // click also dismisses the toast shown at that point.
                requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.INVISIBLE
                mViewModel.onStopPressed()
            }
        })
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mViewModel.onPlayPressed()
            }
        })

        // 下一阶段
        requireView().findViewById<TextView>(R.id.wpv_tv_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Audio that is still playing is stopped, and both progress values are zeroed
                // before moving on. The 0f value keeps the playback ring visible at 0 rather than
                // hiding it.
                if (WorkLauncher.audioPlayer.isPlaying) {
                    WorkLauncher.audioPlayer.stop()
                    mViewModel.recordProgressLive.value = 0f
                    mViewModel.playProgressLive.value = 0f
                }
                // Setting 1 fires the workStepLive observer, which shows PhoneticRecordFragment2.
                mViewModel.workStepLive.value = 1
            }
        })
    }
    // endregion

}
