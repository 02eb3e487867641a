/*
 * Runs a paged word-reading exercise whose pages follow a ViewModel shared with the host activity.
 * On view creation it seeds the ViewModel's flags and builds a WordReadAdapter from the work
 * entity's word list. It then routes the adapter's button callbacks to ViewModel actions and
 * mirrors the ViewModel's LiveData (page index, playback, recording status and results) back onto
 * the adapter. Many reactions depend on stateModeLiveData: in mode 1 the playback toggles work and
 * the next button shows, and in any other mode they are inert or hidden.
 */
package app.work.read.adapter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.dialog.InfoDialog
import app.dialog.ConfirmDialog
import app.dialog.DialogCallback
import work.launcher.WorkLauncher
import app.fragment.BaseFragment
import app.reading.sentence.PlayState
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadRememberWordEntity
import com.lanvifen.draveto.model.WordItem

class ReadRememberWordFragment : BaseFragment() {

    lateinit var mViewModel: ReadRememberWordViewModel

    lateinit var adapter: WordReadAdapter

    override fun getLayoutId(): Int {
        return R.layout.work_read_remember_word
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched in onAttach so it is set before onViewCreated reads it; activity scope shares
        // this instance with the activity's other users of the same class.
        mViewModel = ViewModelProvider(requireActivity())[ReadRememberWordViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // workData must be a ReadRememberWordEntity, or the cast throws ClassCastException.
        mViewModel.workDataTitle.value = (mViewModel.workData as ReadRememberWordEntity).workInfo.name
        mViewModel.showNext.value = true
        mViewModel.showAnswer.value = true
        // ready stays false while the adapter and observers are wired, and is set to true once the
        // index observer is attached.
        mViewModel.ready.value = false
        mViewModel.showPrompt.value = true
        mViewModel.backAllowed.value = false

        // content must be an ArrayList of WordItem; the session value is passed to the adapter as
        // the PlayState's vipMode.
        adapter = WordReadAdapter(
            requireContext(),
            (mViewModel.workData as ReadRememberWordEntity).content as ArrayList<WordItem>,
            PlayState().also { it.vipMode = mViewModel.session }
        )

        val viewPager = requireView().findViewById<ViewPager2>(R.id.wrs_vp)

        // The original-play button goes through onPrevPage and the record-play button through
        // onNextPage; both do nothing unless the state mode is 1.
        adapter.onPlayOriginalListener = {
            onPrevPage(it)
        }
        adapter.onPlayRecordListener = {
            onNextPage(it)
        }
        // A true flag toggles recording, and a false flag opens the exit dialog instead.
        adapter.onRecorderListener = {
            if (it) {
                mViewModel.toggleRecording()
            } else {
                showExitDialog()
            }
        }
        adapter.onNextListener = { current ->
            if (!mViewModel.isAutoNext) {
                mViewModel.releaseAudio()
                mViewModel.stateModeLiveData.value = 0
                mViewModel.onStart2()
            }
        }

        viewPager.adapter = adapter
        viewPager.apply {
            // Swiping is disabled, so pages change only when indexLiveData changes.
            isUserInputEnabled = false
        }

        // Replays results the ViewModel already holds into the new adapter.
        adapter.addResults(mViewModel.recordResults)

        showRemindDialog()

        mViewModel.indexLiveData.observe(viewLifecycleOwner) {
            val viewPager = requireView().findViewById<ViewPager2>(R.id.wrs_vp)

            viewPager.currentItem = it
            // The progress object is changed in place and then reposted so observers see it; for
            // example, index 2 with 5 items gives 3 of 5.
            mViewModel.progress.value!!.current = it + 1
            mViewModel.progress.value!!.total = adapter.itemCount
            mViewModel.progress.postValue(mViewModel.progress.value)
            adapter.setPosition(it)
            when (mViewModel.stateModeLiveData.value) {
                1 -> {
                    adapter.setNextVisible(true)
                }

                else -> {
                    adapter.setNextVisible(false)
                }
            }
        }

        mViewModel.ready.value = true

        mViewModel.originalPlayingLiveData.observe(viewLifecycleOwner) {
            // In mode 1, playback state is shown through progress updates instead.
            if (mViewModel.stateModeLiveData.value != 1) {
                adapter.setOriginPlaying(it)
            }
        }

        mViewModel.originalProgressLiveData.observe(viewLifecycleOwner) {
            if (mViewModel.stateModeLiveData.value == 1) {
                adapter.setPlayRecordAligned(false)
                adapter.setOriginalProgress(it)
            }
        }

        mViewModel.recordStatusLiveData.observe(viewLifecycleOwner) {
            adapter.updateStatus(it, mViewModel.stateModeLiveData.value == 1)
        }

        mViewModel.recordResultLiveData.observe(viewLifecycleOwner) {
            adapter.addResult(it)
        }

        mViewModel.completedLiveData.observe(viewLifecycleOwner) {
            if (it) {
                adapter.clearResults()
            }
        }

        mViewModel.recordProgressLiveData.observe(viewLifecycleOwner) {
            // Record progress hides the record control; play and record stay aligned only outside
            // mode 1.
            adapter.setRecordVisibility(View.INVISIBLE)
            if (mViewModel.stateModeLiveData.value != 1) {
                adapter.setPlayRecordAligned(true)
            } else {
                adapter.setPlayRecordAligned(false)
            }
            adapter.setRecordProgress(it)
        }

        mViewModel.stateModeLiveData.observe(viewLifecycleOwner) { }

        mViewModel.retryNeededLiveData.observe(viewLifecycleOwner) {
            adapter.setPlayAgainToastVisible(it)
        }

        mViewModel.marked.observe(viewLifecycleOwner) {
            // Marking switches the adapter to the ViewModel's current mode and always shows the
            // next button.
            adapter.updateWorkMode(mViewModel.mode)
            adapter.setPlayRecordAligned(false)
            adapter.setNextVisible(true)
        }
    }

    fun showRemindDialog() {
        val dialog = ConfirmDialog(activity!!, callback = object : DialogCallback {
            override fun onConfirm() {
                // Starts only if the ViewModel is active and the fragment is still visible when
                // the user confirms.
                if (mViewModel.active.value!! && isVisible) {
                    mViewModel.onStart2()
                }
            }
        })
        dialog.type = 1
        dialog.build()
        dialog.show()
    }

    /**
     * Built on first use and reused for later exit prompts in this fragment.
     */
    private var dialog: InfoDialog? = null

    fun showExitDialog() {
        if (dialog == null) {
            dialog = WorkLauncher.dialogFactory.buildFollowDialog(requireContext())
        }
        dialog!!.show2()
    }

    fun onPrevPage(position: Int) {
        when (mViewModel.stateModeLiveData.value) {
            1 -> {
                mViewModel.toggleOriginalPlayback()
            }
        }
    }

    fun onNextPage(position: Int) {
        when (mViewModel.stateModeLiveData.value) {
            1 -> {
                mViewModel.toggleRecordPlayback()
            }
        }
    }
}
