/*
 * Builds the phonetic video step of a lesson and links its controls to an activity-scoped
 * PhoneticStudyViewModel. On view creation it resets the view model's flags, fills the title and
 * rule texts, and moves the shared video player's view into this layout. LiveData observers switch
 * the record, playback and next controls on and off, and the value of workStepLive picks which
 * screen comes next. The next button changes the step through a delayed runnable, which
 * onDestroyView cancels.
 */
package app.work.phonetic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.oral.span.dpToPx
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressViewPortrait
import work.launcher.WorkLauncher
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback

class PhoneticVideoFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated, so any use before that throws; requireActivity() makes it the
     * same instance for every fragment that asks the activity for it.
     */
    lateinit var mViewModel: PhoneticStudyViewModel

    /**
     * Step 1 makes the workStepLive observer show PhoneticRecordFragment.
     */
    private val nextStepRunnable = object : Runnable {
        override fun run() {
            mViewModel.workStepLive.value = 1
        }
    }

    override fun getLayoutId() = R.layout.work_phonetic_video_layout

    override fun onDestroyView() {
        // Cancels a step change posted by the next button so it cannot fire after this view is
        // gone.
        mViewModel.handler.removeCallbacks(nextStepRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(PhoneticStudyViewModel::class.java)
        // Reset on every view creation, so returning to this screen starts from the same flags.
        mViewModel.replayable.value = false
        mViewModel.wordSelected.value = false
        mViewModel.showScore.value = false

        // requireView() inside bindClickListeners works here because the view already exists when
        // onViewCreated runs.
        bindClickListeners()

        // Starting state: playback hidden, recording disabled until canPlayRecordLive is true, and
        // next kept invisible so it still takes up its space.
        view.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility = View.GONE
        view.findViewById<CircleProgressViewPortrait>(R.id.hw_record).isClickable = false
        view.findViewById<TextView>(R.id.wpv_tv_next).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.tv_first_record_toast).visibility = View.GONE

        view.findViewById<TextView>(R.id.wpv_tv_title).text = mViewModel.workDataTitle.value
        // phoneticContent must already be loaded; a null value throws here.
        view.findViewById<TextView>(R.id.wpv_tv_top_dec).text = mViewModel.phoneticContent!!.topTitle
        view.findViewById<TextView>(R.id.wpv_tv_phonetic_rule).text =
            mViewModel.phoneticContent!!.phoneticRules

        mViewModel.canPlayRecordLive.observe(viewLifecycleOwner,
            Observer<Boolean> { canPlay ->
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).isClickable = canPlay

                // The first-record hint appears only when recording is allowed and no earlier
                // recording path exists, null and empty both counting as none.
                if (canPlay) {
                    val recordPath = mViewModel.phoneticContent!!.recordPath
                    if (recordPath.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility =
                            View.VISIBLE
                    }
                }
            })

        mViewModel.recordStatusLive.observe(viewLifecycleOwner,
            Observer<WorkDataRecordStatus> { workDataRecordStatus ->
                val progress =
                    (if (workDataRecordStatus.percent >= 0 &&
                        workDataRecordStatus.percent < 100
                    )
                        workDataRecordStatus.percent else 0).toFloat()
                requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(progress)
            })

        mViewModel.recordProgressLive.observe(viewLifecycleOwner,
            Observer<Float> { progress ->
                val recordPath = mViewModel.phoneticContent!!.recordPath
                // With no saved recording the play button stays invisible, whatever progress
                // arrives.
                if (recordPath.isNullOrEmpty()) {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
                        View.INVISIBLE
                } else {
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
                        View.VISIBLE

                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(
                        if (progress >= 0 && progress < 100) progress else 0f
                    )
                }
            })

        // Only a false value acts, hiding the hint and showing next and playback; true leaves the
        // views as they are.
        mViewModel.canContinueLive.observe(viewLifecycleOwner,
            Observer<Boolean> { canContinue ->
                if (!canContinue) {
                    requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.wpv_tv_next).visibility =
                        View.VISIBLE
                    requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).visibility =
                        View.VISIBLE
                }
            })

        // LiveData hands its current value to a new observer, so a step already set starts its
        // action as soon as this view is created; values other than 0, 1 and 2 are ignored.
        mViewModel.workStepLive.observe(viewLifecycleOwner,
            Observer<Int> { step ->
                if (step == 0) {
                    showConfirmDialog()
                } else if (step == 1) {
                    showFragment(PhoneticRecordFragment())
                } else if (step == 2) {
                    showFragment(LandscapeConfirmFragment())
                }
            })

        // One shared object observes active and stops the video player when active turns false.
        mViewModel.active.observe(viewLifecycleOwner, StopPlaybackObserver)

        val videoPlayer = WorkLauncher.videoPlayer
        val videoView = videoPlayer.view
        // A size of 0 on both sides lets the left and right constraints and the ratio set the
        // size; the ratio string makes the width follow the height at 1:1.9.
        val videoLayoutParams = ConstraintLayout.LayoutParams(0, 0)
        videoLayoutParams.leftToLeft = 0
        videoLayoutParams.rightToRight = 0
        // This constraint only works if the view is added to the same ConstraintLayout that holds
        // wpv_tv_top_dec.
        videoLayoutParams.topToBottom = R.id.wpv_tv_top_dec
        videoLayoutParams.topMargin = (20.0f).dpToPx(requireContext())
        videoLayoutParams.dimensionRatio = "W,1:1.9"

        videoView.layoutParams = videoLayoutParams
        videoPlayer.setVideoPath(mViewModel.phoneticContent!!.video, 0)
        videoPlayer.setVideoUri(mViewModel.phoneticContent!!.videoTitle)

        // The shared player view may still be attached to a previous parent
        videoView.parent?.let {
            (it as ViewGroup).removeView(videoView)
        }

        view.findViewById<ConstraintLayout>(R.id.wpv_layout_title).addView(videoView)
    }

    /**
     * Confirming starts the next phase only while active is true and this fragment is still
     * visible, so a late tap after leaving does nothing; active must already hold a value.
     */
    private fun showConfirmDialog() {
        val dialog = ConfirmDialog(
            activity!!,
            false,
            object : DialogCallback {
                override fun onConfirm() {
                    if (mViewModel.active.value!! && this@PhoneticVideoFragment.isVisible) {
                        mViewModel.onStart2()
                    }
                }
            }
        )
        dialog.setType(1)
        dialog.prepare()
        dialog.show()
    }

    private fun bindClickListeners() {
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_record)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The hint is hidden as soon as the record button is tapped.
                    requireView().findViewById<TextView>(R.id.tv_first_record_toast).visibility =
                        View.GONE
                    mViewModel.onStopPressed()
                }
            })
        requireView().findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                mViewModel.onPlayPressed()
            }
        })
        requireView().findViewById<TextView>(R.id.wpv_tv_next).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mViewModel.showEncouragementToast()
                // A repeated tap replaces the pending step change. It is removed when this view
                // is destroyed.
                mViewModel.handler.removeCallbacks(nextStepRunnable)
                mViewModel.handler.postDelayed(
                    nextStepRunnable,
                    2500L
                )
            }
        })
        requireView().findViewById<ImageView>(R.id.wpv_iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mViewModel.onReset()
            }
        })
    }
}
