/*
 * Shows the start page of a picture-book lesson and routes the learner into its study stages.
 * onAttach takes the activity-scoped BookReadingViewModel, and onViewCreated uses it to fill in
 * the title, page count and key-word count, wire the stage cards and observe three LiveData
 * streams. Each bookworkdata emission goes through bindWorkData, which restyles one card per stage
 * from its BookWorkStatus, copies each stage's index into the view model and decides whether the
 * submit button shows. Tapping a card only calls selectWorkType; the currentType observer turns
 * that type into a child study fragment. On the first visit an intro clip plays and the isFirst
 * flag is cleared and saved.
 */
package app.bookreading.practice

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.fragment.BaseFragment
import app.work.book.ui.reading.ReadStudyFragment
import app.work.core.fragment.bookreading.PracticeStudyFragment
import app.work.lib.ui.bookreading.BookReadingViewModel
import app.media.AudioPlayer
import app.oral.span.ScaleTouchHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingInfoEntity
import com.lanvifen.draveto.model.BookWorkInfo
import com.lanvifen.draveto.model.BookWorkStatus
import com.lanvifen.draveto.model.BookWorkType
import com.lanvifen.draveto.plugin.player.PlayType
import work.launcher.WorkLauncher

/**
 *  绘本开始页，展示各学习环节的状态，有练习题时展示练习Tab
 */
class BookReadingStartFragment : BaseFragment() {
    private val bookReadingDOList = mutableListOf<Any>()
    /**
     * Null until onAttach runs; every later step reads it through ?. or !!, so the !! uses throw
     * if the fragment is used before being attached.
     */
    private var viewModel: BookReadingViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The provider is keyed on the activity, so this fragment and any other fragment of the
        // same activity that asks the same way get one shared view model instance.
        viewModel = ViewModelProvider(requireActivity()).get(BookReadingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // workData must be a non-null BookReadingInfoEntity. A null value fails at the !!, and a
        // value of another type fails at the cast, so the page cannot open without lesson data.
        view.findViewById<TextView>(R.id.br_tv_title).text = (viewModel?.workData as BookReadingInfoEntity?)!!.title
        view.findViewById<TextView>(R.id.br_tv_page).text = "页数：${(viewModel?.workData as BookReadingInfoEntity?)!!.pages}页"
        view.findViewById<TextView>(R.id.br_tv_word).text = "重点词汇：${(viewModel?.workData as BookReadingInfoEntity?)!!.words.size}个"

        // Each stage card first stops any audio that is playing, then hands the stage to the view
        // model. The currentType observer below is where a selected type becomes a visible child
        // fragment.
        view.findViewById<ConstraintLayout>(R.id.br_cl_word).setOnClickListener {
            viewModel?.stopPlaying()
            viewModel?.selectWorkType(BookWorkType.WORD)
        }

        view.findViewById<ConstraintLayout>(R.id.br_cl_read).setOnClickListener {
            viewModel?.stopPlaying()
            viewModel?.selectWorkType(BookWorkType.READ)
        }

        view.findViewById<ConstraintLayout>(R.id.br_cl_record).setOnClickListener {
            viewModel?.stopPlaying()
            viewModel?.selectWorkType(BookWorkType.RECORD)
        }

        // The practice card is made visible in bindWorkData only when the work map holds a
        // PRACTICE entry.
        view.findViewById<ConstraintLayout>(R.id.br_cl_practice).setOnClickListener {
            viewModel?.stopPlaying()
            viewModel?.selectWorkType(BookWorkType.PRACTICE)
        }

        // Book state is saved only outside practice mode, and the save runs before onReset so it
        // records the state as it was before the reset.
        view.findViewById<ImageView>(R.id.br_iv_back).setOnClickListener {
            //非练习模式时保存绘本状态
            if (!viewModel!!.bookReadingInfoEntity.isPractice) {
                viewModel?.saveBookState()
            }
            viewModel?.onReset()
        }

        // The submit button ends the round through onRoundEnd. bindWorkData decides whether it is
        // visible.
        view.findViewById<TextView>(R.id.br_tv_start_submit).let {
            ScaleTouchHelper.Companion.attachTouchFeedback(it)
            it.setOnClickListener {
                viewModel?.onRoundEnd()
            }
        }
        // Bound to the view lifecycle, so updates stop when the view is destroyed and the cards
        // are redrawn from the latest map when a new view observes.
        viewModel?.bookworkdata?.observe(viewLifecycleOwner) {
            bindWorkData(it)
        }
        viewModel?.currentType?.observe(viewLifecycleOwner) {
            // A null type returns from the lambda without showing anything, and types other than
            // the four stages fall to the empty else.
            when (it ?: return@observe) {
                BookWorkType.WORD -> {
                    // If this stage is still STUDYING, canNext is cleared before its fragment is
                    // shown. The !! requires bookworkdata to already hold an entry for the
                    // selected type; otherwise this throws.
                    if (viewModel!!.bookworkdata.value!![BookWorkType.WORD]!!.status == BookWorkStatus.STUDYING) {
                        viewModel!!.canNext = false
                    }
                    // Each emission builds a new child fragment instance, so selecting the same
                    // stage again starts that stage's page fresh.
                    showFragment(BookReadingWordFragment())
                }
                BookWorkType.READ -> {
                    if (viewModel!!.bookworkdata.value!![BookWorkType.READ]!!.status == BookWorkStatus.STUDYING) {
                        viewModel!!.canNext = false
                    }
                    showFragment(ReadStudyFragment())
                }
                BookWorkType.RECORD -> {
                    if (viewModel!!.bookworkdata.value!![BookWorkType.RECORD]!!.status == BookWorkStatus.STUDYING) {
                        viewModel!!.canNext = false
                    }
                    showFragment(RecordStudyFragment())
                }
                BookWorkType.PRACTICE -> {
                    if (viewModel!!.bookworkdata.value!![BookWorkType.PRACTICE]!!.status == BookWorkStatus.STUDYING) {
                        viewModel!!.canNext = false
                    }
                    // The sync-tip flag is reset before the new PracticeStudyFragment is created,
                    // so each entry into practice starts with the tip marked as not yet shown.
                    PracticeStudyFragment.setSyncTipShown(false)
                    showFragment(PracticeStudyFragment())
                }
                else -> {}
            }
        }

        // Whenever the hint becomes visible, any audio that is playing is stopped, so the hint and
        // the audio never play over each other.
        viewModel?.hintVisible?.observe(viewLifecycleOwner) {
            if (it) {
                viewModel?.stopPlaying()
            }
        }

        // First visit only. The intro clip starts and the flag is cleared at once, not when
        // playback ends, so recreating the view never replays the clip even if it was cut short.
        if (viewModel!!.bookReadingInfoEntity.isFirst) {
            WorkLauncher.audioPlayer.playResource(
                R.raw.bookreading_start,
                PlayType.OTHER,
                StartAudioListener()
            )
            viewModel!!.bookReadingInfoEntity.isFirst = false
            // Asks the view model to persist the change under the "BookReadingStart" key, so the
            // first-visit state can outlive this screen.
            viewModel?.postSaveSpEvent("BookReadingStart")
        }

        //记录屏幕尺寸
        if (viewModel?.optionalIndex == null) {
            val outMetrics = Point()
            requireActivity().windowManager.defaultDisplay.getSize(outMetrics)
            viewModel?.optionalIndex = outMetrics.x
            viewModel?.optionalIndex = outMetrics.y
        }
    }

    /**
     * Layout resource that must contain every br_ view id looked up in this class.
     */
    override fun getLayoutId(): Int {
        return R.layout.work_bookreading_start_layout
    }

    /**
     * Walks every key in the map and restyles only that stage's card, so a stage missing from the
     * map keeps its current look. For example, {WORD=FINISH, READ=UNSTUDY} gives the word card its
     * small icon, the finish text, the 7bbbff background and a hidden arrow, and gives the read
     * card its colour icon, the unstudy text, the ff9359 background and a visible arrow.
     */
    private fun bindWorkData(bookWorkData: HashMap<BookWorkType, BookWorkInfo>) {
        bookWorkData.keys.forEach { type ->
            when (type) {
                BookWorkType.WORD -> {
                    // The word stage has no LOCK branch. A LOCK status falls to else and leaves
                    // the word card unchanged.
                    when (bookWorkData[type]!!.status) {
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word)
                                .setBackgroundResource(R.drawable.bookreading_study_words)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status).setText(
                                R.string.bookreading_unstudy
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_word_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word)
                                .setBackgroundResource(R.drawable.bookreading_study_words)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status).setText(
                                R.string.bookreading_studying
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_word_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_word)
                                .setBackgroundResource(R.drawable.bookreading_study_words_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status).setText(
                                R.string.bookreading_finish
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_word_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_word_arrow)
                                .visibility = View.GONE
                        }
                        else -> {}
                    }
                }
                BookWorkType.READ -> {
                    // The read index is pushed to storyIndex for every status, before styling. A
                    // null index is written as null.
                    viewModel?.storyIndex?.value = bookWorkData[type]?.index
                    when (bookWorkData[type]!!.status) {
                        // LOCK greys out the icon, shows the lock text on the b6bfc6 background
                        // and hides the arrow, which marks the card as not yet open.
                        BookWorkStatus.LOCK -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_gray)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status).setText(
                                R.string.bookreading_lock
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_b6bfc6)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status).setText(
                                R.string.bookreading_unstudy
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status).setText(
                                R.string.bookreading_studying
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_read)
                                .setBackgroundResource(R.drawable.bookreading_read_colors_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status).setText(
                                R.string.bookreading_finish
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_read_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_read_arrow)
                                .visibility = View.GONE
                        }
                        else -> {}
                    }
                }
                BookWorkType.RECORD -> {
                    // Same pattern as READ: followIndex takes the record stage's index, null
                    // included, on every emission.
                    viewModel?.followIndex?.value = bookWorkData[type]?.index
                    when (bookWorkData[type]!!.status) {
                        BookWorkStatus.LOCK -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_gray)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status).setText(
                                R.string.bookreading_lock
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_b6bfc6)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.GONE
                        }
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status).setText(
                                R.string.bookreading_unstudy
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status).setText(
                                R.string.bookreading_studying
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.VISIBLE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_record)
                                .setBackgroundResource(R.drawable.bookreading_record_colors_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status).setText(
                                R.string.bookreading_finish
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_record_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_record_arrow)
                                .visibility = View.GONE

                            // Finishing the record stage shows submit only when there are no
                            // practices. When practices exist, the submit button is left to the
                            // PRACTICE branch below.
                            if (viewModel!!.practices.size == 0) {
                                requireView().findViewById<TextView>(R.id.br_tv_start_submit)
                                    .visibility = View.VISIBLE
                            }
                        }
                        else -> {}
                    }
                }
                BookWorkType.PRACTICE -> {
                    // practiceIndex takes the practice stage's index, then the card is made
                    // visible for every status, LOCK included.
                    viewModel?.practiceIndex?.value = bookWorkData[type]?.index
                    requireView().findViewById<ConstraintLayout>(R.id.br_cl_practice).visibility = View.VISIBLE
                    when (bookWorkData[type]!!.status) {
                        BookWorkStatus.LOCK -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_gray)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status).setText(
                                R.string.bookreading_lock
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_b6bfc6)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.GONE
                            // Submit is hidden in LOCK, UNSTUDY and STUDYING alike, so with
                            // practices present the round can only be submitted after practice
                            // reaches FINISH.
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit).visibility = View.GONE
                        }
                        BookWorkStatus.UNSTUDY -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status).setText(
                                R.string.bookreading_unstudy
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit).visibility = View.GONE
                        }
                        BookWorkStatus.STUDYING -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_colors)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status).setText(
                                R.string.bookreading_studying
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_ff9359)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit).visibility = View.GONE
                        }
                        BookWorkStatus.FINISH -> {
                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice)
                                .setBackgroundResource(R.drawable.bookreading_practice_colors_small)
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status).setText(
                                R.string.bookreading_finish
                            )
                            requireView().findViewById<TextView>(R.id.br_tv_study_practice_status)
                                .setBackgroundResource(R.drawable.bg_rect_10dp_7bbbff)

                            requireView().findViewById<ImageView>(R.id.br_iv_study_practice_arrow)
                                .visibility = View.GONE
                            // Practice FINISH is the one practice state that shows the submit
                            // button.
                            requireView().findViewById<TextView>(R.id.br_tv_start_submit).visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Intro playback requires a callback. This one reacts to no progress, error or finish event,
     * so nothing on the page waits on the clip ending or failing.
     */
    class StartAudioListener : AudioPlayer.PlaybackCallback {
        override fun onProgress(progress: Float) {}
        override fun onError(errorMsg: String) {}
        override fun onFinish() {}
    }

}
