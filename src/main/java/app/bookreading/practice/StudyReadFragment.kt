/*
 * Shows a reading-practice book as a flip view with one page per paragraph, and plays audio for
 * the visible page through the shared WorkLauncher audio player. bindParagraph must run before the
 * view is created, because onCreateView reads the VIP flag and onViewCreated reads the paragraph
 * data. Three LiveData fields hold the page index and two playback percentages, and their
 * observers push each change into StudyRecordAdapter, which draws text, score and progress rings
 * only for the selected page. The flip listener, both play callbacks and the book-preview button
 * each stop any playing audio and zero both percentages first.
 */
package app.bookreading.practice

import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.fragment.PassResult
import app.media.AudioPlayer
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingParagraphDetailEntity
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.plugin.player.PlayType
import com.lanvifen.draveto.widget.flipview.FlipView
import com.lanvifen.draveto.widget.flipview.OverFlipMode
import work.launcher.WorkLauncher

class StudyReadFragment : Fragment() {

    private lateinit var paragraphEntity: BookReadingParagraphDetailEntity
    /**
     * Built from isVip in onCreateView, so it is null until then; onViewCreated and the preview
     * dialog unwrap it with !!.
     */
    var vipMode: PassResult? = null
        private set
    private var isVip = false
    private lateinit var adapter: StudyRecordAdapter

    /**
     * Stops a second tap on the book area from opening another preview dialog. Only the dialog's
     * two listener callbacks clear it.
     */
    private var dialogShowing = false

    val currentIndex = MutableLiveData(0)
    val originalProgress = MutableLiveData(-1F)//百分比
    /**
     * Percent for the paragraph audio started by onPlayParagraph. Like originalProgress it starts
     * at -1, which the view holder draws as an empty ring.
     */
    val recordProgress = MutableLiveData(-1F)

    var readWorkMode: ReadMode = ReadMode.FACTORY.createAutoRead()
        private set

    /**
     * Has to be called before the fragment's view is created, because paragraphEntity is lateinit
     * and isVip is read in onCreateView.
     */
    fun bindParagraph(paragraph: BookReadingParagraphDetailEntity, isVip: Boolean) {
        this.paragraphEntity = paragraph
        this.isVip = isVip
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.work_bookreading_study_read_layout, container, false).apply { vipMode = PassResult(isVip) }

    override fun onDestroyView() {
        super.onDestroyView()
        WorkLauncher.audioPlayer.stop()
    }

    /**
     * Playback stops when the fragment pauses. The rings are zeroed only if something was actually
     * playing.
     */
    override fun onPause() {
        super.onPause()
        if (WorkLauncher.audioPlayer.isPlaying()) {
            WorkLauncher.audioPlayer.stop()
            originalProgress.value = 0F
            recordProgress.value = 0F
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        view.findViewById<LinearLayout>(R.id.br_ll_words).visibility = View.INVISIBLE


        // The display height in pixels becomes the adapter's screenHeight, which each view holder
        // uses as the maximum height of the book image.
        val display = requireActivity().windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The adapter's notch flag is shared by all adapter instances. This fragment only ever
        // sets it to true, never back to false.
        if (paragraphEntity.hasNotch) {
            StudyRecordAdapter.setHasNotch(true)
        }
        adapter = StudyRecordAdapter(requireContext(), paragraphEntity.paragraphs, size.y)
        adapter.vipMode = vipMode!!
        adapter.clickListener = object : StudyRecordAdapter.ClickListener {
            override fun onPlayParagraph(index: Int) {
                if (WorkLauncher.audioPlayer.isPlaying()) {
                    WorkLauncher.audioPlayer.stop()
                    originalProgress.value = 0F
                    recordProgress.value = 0F
                }
                // Paragraph audio plays when score is null or nonzero. A score of exactly 0 shows
                // a long toast instead and plays nothing.
                if (paragraphEntity.paragraphs[index].score == null || paragraphEntity.paragraphs[index].score != 0) {
                    WorkLauncher.audioPlayer.playUrl(
                        paragraphEntity.paragraphs[index].audio,
                        PlayType.ORIGINAL,
                        object : AudioPlayer.PlaybackCallback {
                            override fun onProgress(percent: Float) {
                                recordProgress.value = percent
                            }

                            override fun onFinish() {
                                recordProgress.value = 100.0F
                            }

                            override fun onError(errorMsg: String) {
                            }
                        })
                } else {
                    WorkLauncher.workToast.showLong(requireContext(), "此题未作答，没有音频哦～")
                }
            }

            // Plays play_audio from the first sentence's start for the span that
            // computeParagraphDuration works out. Its progress drives the original ring, while
            // onPlayParagraph drives the record ring.
            override fun onPlaySentence(index: Int) {
                if (WorkLauncher.audioPlayer.isPlaying()) {
                    WorkLauncher.audioPlayer.stop()
                    originalProgress.value = 0F
                    recordProgress.value = 0F
                }
                WorkLauncher.audioPlayer.play(
                    paragraphEntity.paragraphs[index].play_audio,
                    paragraphEntity.paragraphs[index].sentences[0].start,
                    computeParagraphDuration(paragraphEntity.paragraphs[index]),
                    PlayType.ORIGINAL,
                    object : AudioPlayer.PlaybackCallback {
                        override fun onProgress(percent: Float) {
                            Log.e("bookreading", "playOrigin  percent.value = $percent")
                            // A progress report that arrives after the player has stopped is
                            // dropped, so it cannot overwrite the 0 written by a stop.
                            if (WorkLauncher.audioPlayer.isPlaying()) {
                                originalProgress.value = percent
                            }
                        }

                        override fun onFinish() {
                            // The holder draws 100 as an empty ring, so a finished playback clears
                            // its ring.
                            originalProgress.value = 100.0F
                        }

                        override fun onError(errorMsg: String) {
                            Log.e("bookreading", "playOrigin  errorMsg.value = ${errorMsg}")
                        }

                    })
            }
        }

        view.findViewById<FlipView>(R.id.br_fv_book).let { flipView ->
            flipView.setAdapter(adapter)
            flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND)
            flipView.setFlipEnabled(true)
            flipView.setOnFlipListener(object : FlipView.OnFlipListener {
                override fun onFlip(view: FlipView?, page: Int, id: Long) {
                    if (WorkLauncher.audioPlayer.isPlaying()) {
                        WorkLauncher.audioPlayer.stop()
                        originalProgress.value = 0F
                        recordProgress.value = 0F
                    }
                    currentIndex.value = page
                }
            })
            flipView.setOnOverFlipListener(object : FlipView.OnOverFlipListener {
                override fun onOverFlip(
                    flipView: FlipView,
                    mode: OverFlipMode,
                    overFlippingPrevious: Boolean,
                    overFlipDistance: Float,
                    flipDistancePerPage: Float
                ) {
                    // Over-flipping back from page 0, or forward from the last paragraph's page,
                    // shows a long toast. Over-flipping in the middle of the book does nothing.
                    if (flipView.currentPage == 0 && overFlippingPrevious) {
                        WorkLauncher.workToast.showLong(requireContext(), "当前是第一页哦～")
                    } else if (flipView.currentPage >= paragraphEntity.paragraphs.size - 1 && !overFlippingPrevious) {
                        WorkLauncher.workToast.showLong(requireContext(), "已经是最后一页啦～")
                    }
                }
            })
            // Shows the page as one-based, so index 2 of 5 paragraphs becomes "3/5". Changing the
            // selection makes the adapter redraw its pages.
            currentIndex.observe(viewLifecycleOwner) { integer ->
                requireView().findViewById<TextView>(R.id.bookreading_tv_index).text =
                    "${integer + 1}/${paragraphEntity.paragraphs.size}"
                adapter.setSelectedPosition(integer)
            }
            // The current index is passed with each update, and the adapter ignores it unless it
            // matches the selected page.
            originalProgress.observe(viewLifecycleOwner) { progress -> adapter.updateOriginalProgress(currentIndex.value!!, progress) }
            recordProgress.observe(viewLifecycleOwner) { progress -> adapter.updateRecordProgress(currentIndex.value!!, progress) }
        }

        view.findViewById<ImageView>(R.id.br_iv_back).setOnClickListener { activity?.finish() }
        view.findViewById<LinearLayout>(R.id.br_ll_book).setOnClickListener {
            if (!dialogShowing) {
                if (WorkLauncher.audioPlayer.isPlaying()) {
                    WorkLauncher.audioPlayer.stop()
                    originalProgress.value = 0F
                    recordProgress.value = 0F
                }
                // The preview dialog starts with the book title, read mode, VIP result and the
                // current page preselected.
                BookReadingPreviewDialog(requireContext(), paragraphEntity.paragraphs).let { dialog ->
                    dialog.setBookTitle(paragraphEntity.title)
                    dialog.setWorkType(BookWorkType.OTHER)
                    dialog.setReadMode(readWorkMode)
                    dialog.setVipMode(vipMode!!)
                    currentIndex.value?.let { dialog.setSelectedIndex(it) }
                    dialog.setClickListener(object : BookReadingPreviewDialog.PreviewListener {
                        override fun onItemClick(index: Int, readWorkMode: ReadMode) {
                            // Flips the book to the page picked in the dialog.
                            requireView().findViewById<FlipView>(R.id.br_fv_book).flipTo(index)
                            dialogShowing = false
                        }

                        override fun onReadModeChanged(readWorkMode: ReadMode) {
                            dialogShowing = false
                        }
                    })
                    // The flag is set before show(), so a repeat tap while the dialog is opening
                    // is already ignored.
                    dialogShowing = true
                    dialog.show()
                }
            }
        }

        // Restores the page held in currentIndex, which is 0 on the first creation.
        view.findViewById<FlipView>(R.id.br_fv_book).flipTo(currentIndex.value!!)
    }

    /**
     * Returns how long the paragraph's sentences span, in the same units as start and duration.
     * For example, a first start of 1000, a last start of 5000 and a last duration of 1200 give
     * (5000 - 1000) + 1200 = 5200. An empty sentence list throws, because size - 1 is -1.
     */
    private fun computeParagraphDuration(currentEntity: BookReadingParagraphEntity): Int {
        with(currentEntity.sentences) {
            val last = this[size - 1]
            val first = this[0]
            return (last.start - first.start) + last.duration
        }
    }

}
