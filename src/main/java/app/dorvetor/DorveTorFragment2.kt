/*
 * Shows a swipeable pager of questions in which the user records, plays back and scores answers,
 * all driven by a view model shared at activity scope. The adapter is configured and attached,
 * then observers push the view model's text, question list, current index, recording state and
 * playback progress into the pager and adapter. User swiping is switched off while recording or
 * playback is in progress and switched back on when a result, activation or finished playback
 * arrives. The pager reports its settled page back to the view model, and the index observer stops
 * any recording or audio and updates the progress counter.
 */
package app.dorvetor

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.dialog.InfoDialog
import app.fragment.BaseFragment
import com.lanvifen.draveto.R
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.model.DorveTorQuestionItem
import work.launcher.WorkLauncher

class DorveTorFragment2 : BaseFragment(), DorveTorAdapter2.ItemClickListener {
    private lateinit var viewModel: DorveTorViewModel

    /**
     * Follow dialog built on first use in stopPlayback and reused afterwards.
     */
    private var audioSession: InfoDialog? = null

    /**
     * True until the first index emission, which scrolls the pager to the stored position once.
     */
    private var pendingScroll = true

    /**
     * Set false when a drag starts and true once the pager settles or goes idle.
     */
    private var isUserDragging = false

    override fun getLayoutId() = R.layout.work_answer_question_protrait


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be created with a "type" parcelable argument; without one this throws.
        val workType = arguments?.getParcelable<WorkType>("type")!!
        // Scoped to the activity, so other fragments of the same activity see the same state; the
        // three flags below are reset each time this view is created.
        viewModel = ViewModelProvider(requireActivity()).get(DorveTorViewModel::class.java)
        viewModel.showAnswer.value = false
        viewModel.showScore.value = false
        viewModel.showRecord.value = false
        val adapter = DorveTorAdapter2()
        adapter.itemClickListener = this
        requireView().findViewById<ImageView>(R.id.iv_question_up).setOnClickListener { onUpClick() }
        val viewPager: ViewPager2 = requireView().findViewById(R.id.vp_question)
        // Configured before the adapter is attached to the pager and before cached results and
        // questions are added.
        adapter.setVipMode(viewModel.session, viewModel.isFromCache)
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                when (state) {
                    ViewPager2.SCROLL_STATE_DRAGGING -> isUserDragging = false
                    ViewPager2.SCROLL_STATE_SETTLING -> isUserDragging = true
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        // A drag that ends without settling means the pager is at an edge
                        val view: ViewPager2 = requireView().findViewById(R.id.vp_question)
                        // With a single item both this and the first-page toast fire on an
                        // unsettled drag.
                        if (view.currentItem == adapter.itemCount - 1 && !isUserDragging) {
                            WorkLauncher.workToast.showShortRes(activity!!, R.string.oral_reply_last)
                        }
                        val view2: ViewPager2 = requireView().findViewById(R.id.vp_question)
                        if (view2.currentItem == 0 && !isUserDragging) {
                            WorkLauncher.workToast.showShortRes(activity!!, R.string.oral_reply_first)
                        }
                        // Resets the flag so the next idle without a new drag shows no edge toast.
                        isUserDragging = true
                        val view3: ViewPager2 = requireView().findViewById(R.id.vp_question)
                        viewModel.setCurrentIndex(view3.currentItem)
                    }
                }
            }
        })
        adapter.addResults(viewModel.getReplyCacheResults())
        viewModel.hint2.observe(viewLifecycleOwner, Observer {
            val view: TextView = requireView().findViewById(R.id.tv_desc)
            view.text = it
        })
        viewModel.content2.observe(viewLifecycleOwner, Observer {
            val view: TextView = requireView().findViewById(R.id.tv_content)
            view.text = it
        })
        viewModel.questions2.observe(viewLifecycleOwner, QuestionObserver(adapter))
        viewModel.index.observe(viewLifecycleOwner, Observer {
            if (WorkLauncher.recorder.isRecording()) {
                WorkLauncher.recorder.cancel()
            }
            if (WorkLauncher.audioPlayer.isPlaying()) {
                WorkLauncher.audioPlayer.stop()
            }
            // Example: index 4 with 5 items gives current 5 and total 5.
            viewModel.progress.value!!.current = it + 1
            viewModel.progress.value!!.total = adapter.itemCount
            viewModel.progress.postValue(viewModel.progress.value)
            // Later index changes come from the pager's own idle callback, so only the first
            // emission moves the pager.
            if (pendingScroll) {
                val vp: ViewPager2 = requireView().findViewById(R.id.vp_question)
                vp.setCurrentItem(viewModel.index.value!!)
                pendingScroll = false
            }
            adapter.selectedPosition = it
        })
        viewModel.recordStatus.observe(viewLifecycleOwner, Observer {
            // Inclusive range: 50 locks swiping, while 0 or 100 leave it unchanged; this observer
            // never unlocks, that is left to recordResult, active2 and playProgress.
            if (it!!.percent in 1f..99f) {
                val view: ViewPager2 = requireView().findViewById(R.id.vp_question)
                view.isUserInputEnabled = false
            }
            adapter.updateStatus(it)
        })
        viewModel.recordResult.observe(viewLifecycleOwner, Observer {
            // A null result is ignored, so a locked pager stays locked.
            it ?: return@Observer
            val view: ViewPager2 = requireView().findViewById(R.id.vp_question)
            view.isUserInputEnabled = true
            adapter.updateResult(it)
        })
        viewModel.active2.observe(viewLifecycleOwner, Observer {
            if (it) {
                val view: ViewPager2 = requireView().findViewById(R.id.vp_question)
                view.isUserInputEnabled = true
                // Redraws only the current item; index must already hold a value or this throws.
                adapter.notifyItemChanged(viewModel.index.value!!)
            }
        })
        viewModel.playProgress.observe(viewLifecycleOwner, Observer {
            // Values strictly between 0 and 100 lock, exactly 0 or 100 unlock, and any other value
            // keeps the current state.
            if (it > 0 && it < 100) {
                val view: ViewPager2 = requireView().findViewById(R.id.vp_question)
                view.isUserInputEnabled = false
            } else if (it == 100f || it == 0f) {
                val view: ViewPager2 = requireView().findViewById(R.id.vp_question)
                view.isUserInputEnabled = true
            }
            adapter.updateProgress(it)
        })
        viewModel.onStart2()
    }

    private fun onUpClick() = toggleQuestionPager()

    private fun toggleQuestionPager() {
        val vp: ViewPager2 = requireView().findViewById(R.id.vp_question)
        // isShown is also false when a parent is hidden, in which case this branch makes the pager
        // visible.
        if (vp.isShown) {
            vp.visibility = View.GONE
        } else {
            vp.visibility = View.VISIBLE
        }
    }

    private fun stopPlayback() {
        if (audioSession == null) {
            audioSession = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        }
        audioSession!!.show2()
    }

    override fun onPlayOriginal(position: Int) {
    }

    override fun onPlayRecord(position: Int) {
        viewModel.togglePlayback()
    }

    /**
     * Non-VIP users get the dialog only when the session has passed or did not come from cache;
     * otherwise the click does nothing.
     */
    override fun onRecordClick(isVip: Boolean, position: Int) {
        if (isVip) {
            viewModel.toggleRecord()
        } else if (viewModel.session.passed || !viewModel.isFromCache) {
            stopPlayback()
        }
    }

    /**
     * Replaces the adapter's items with each emitted list; a null list throws.
     */
    class QuestionObserver(val adapter: DorveTorAdapter2) : Observer<ArrayList<DorveTorQuestionItem>> {
        override fun onChanged(t: ArrayList<DorveTorQuestionItem>?) {
            adapter.setItems(t!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
