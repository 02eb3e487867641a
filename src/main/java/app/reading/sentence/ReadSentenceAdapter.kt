/*
 * Renders a list of sentence rows in which the row at options.position is the active one and
 * carries the recorder controls. Playback progress, recording status and new scores arrive through
 * adapter methods that update only currentHolder, and only while that holder still sits at the
 * active position. Scores are kept in results, indexed by sentence position, and every bind reads
 * them back. A bind shows the stored score if there is one; otherwise it shows the plain text or,
 * in evaluating mode, grey word chips. A newly added score first animates in the centre of the row
 * and then settles into the row through showResult.
 */
package app.reading.sentence

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.fragment.PassResult
import app.oral.span.OralSpanHelper
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import app.oral.common.listener.ScoreAnimEndListener
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressView
import com.lanvifen.draveto.widget.DotPollingView
import com.lanvifen.draveto.widget.FolwLayout
import com.lanvifen.draveto.widget.ScoringTextview
import com.lanvifen.draveto.widget.WaveProgressView

/**
 * Rows for a sentence list. Per-row rendering reads the adapter's current options, so a new
 * PlayState reaches the holders already created. setSentences refills `sentences` in place.
 */
class ReadSentenceAdapter(private val context: Context, private val sentences: ArrayList<ReadSentenceItem>, options: PlayState) : RecyclerView.Adapter<ReadSentenceAdapter.SentenceViewHolder>() {

    /**
     * Assigning a new PlayState rebinds every row. Changing a field of the current PlayState, as
     * setActivePosition and setOptionsFlag do, rebinds nothing, so those methods send their own
     * notifications.
     */
    var options: PlayState = options
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var onPlayOriginClick: ((Int) -> Unit)? = null
    var onRecorderClick: ((Int) -> Unit)? = null
    /**
     * This is the holder most recently bound at the active position. RecyclerView may later rebind
     * it to another position, so each method that pushes updates first compares its
     * adapterPosition with options.position.
     */
    private var currentHolder: SentenceViewHolder? = null
    /**
     * The recording state is remembered so that a later bind of the active row can restore the
     * recording UI, even if the row was off screen when the state changed.
     */
    private var recordingActive = false
    /**
     * Each entry is stored at its sentence's position. Entries with a score of -1 are gap fillers
     * made by addResult, and binding treats them as having no result.
     */
    private val results = ArrayList<WorkDataRecordResult>()

    /**
     * This drops every score and rebinds all rows, so each row falls back to its unscored text or
     * grey chips.
     */
    fun clearResults() {
        results.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_read_sentence_land, parent, false)
        return SentenceViewHolder(view, options)
    }

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        val item = sentences[position]
        // The active row shows the recorder and hides the centre score. Its status is reset before
        // the remembered recording state is applied. The order matters: bindStatus can hide
        // iv_play_origin, and setRecordingUi(true) shows it again.
        if (options.position == position) {
            this.currentHolder = holder
            holder.itemView.findViewById<View>(R.id.include_recorder).isVisible = true
            holder.itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                View.INVISIBLE
            holder.bindStatus(WorkDataRecordStatus(0, 0f, false))
            holder.setRecordingUi(recordingActive)
        } else {
            holder.resetItem()
        }
        // The text is set in both branches so that a recycled row never keeps the previous row's
        // role label.
        if (item.role.isNotEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.tv_role).text = "${item.role}:"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_role).text = ""
        }
        holder.itemView.findViewById<TextView>(R.id.tv_content_cn).apply {
            // The translation is shown only once options.finished is set. If scoreValue is null,
            // the text colour is left as the view last had it.
            if (options.finished) {
                visibility = View.VISIBLE
                text = item.translation
                options.scoreValue?.let {
                    holder.itemView.findViewById<TextView>(R.id.tv_content_cn).setTextColor(it)
                }
            } else {
                visibility = View.GONE
            }
        }
        // In evaluating mode tv_content_en is left alone here, because the word chips below take
        // its place. While recording, the text is rendered through the tone-mark helper; otherwise
        // it is plain text in a fixed grey.
        if (!options.evaluating) {
            when {
                options.recording -> {
                    OralSpanHelper.INSTANCE.applyToneMarksGray(
                        context,
                        holder.itemView.findViewById<TextView>(R.id.tv_content_en),
                        item.text
                    )
                }

                else -> holder.itemView.findViewById<TextView>(R.id.tv_content_en).apply {
                    text = item.text
                    setTextColor(ContextCompat.getColor(this@ReadSentenceAdapter.context, R.color.color_828D93))
                }
            }
        }
        // A result is used only if its index exists and its score is at least 0. For example, with
        // 2 results stored, position 4 goes to the else branch, and so does a position holding a
        // -1 filler.
        if (results.size > position && results[position].score >= 0) {
            holder.setEnglishVisible(true)
            holder.showResult(results[position], options.vipMode, item.text)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            if (options.evaluating) {
                holder.showSentenceWords(item.textForEngine)
            } else {
                holder.setEnglishVisible(true)
            }
        }
        // The listeners capture the position at bind time. Their callbacks therefore get the
        // correct index only as long as every list change rebinds the rows through a notify call.
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_original).setOnClickListener {
            onPlayOriginClick?.invoke(position)
        }
        holder.itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            onRecorderClick?.invoke(position)
        }
    }

    override fun getItemCount(): Int = sentences.size

    /**
     * Both the old and the new active rows are rebound: the old one gets resetItem and the new one
     * gets the recorder. A negative value means no row, so going from -1 to 2 rebinds only row 2.
     */
    fun setActivePosition(position: Int) {
        val previous = options.position
        options.position = position
        if (previous >= 0) {
            notifyItemChanged(previous)
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * The list passed to the constructor is refilled in place, and then every row is rebound.
     */
    fun setSentences(newList: ArrayList<ReadSentenceItem>) {
        sentences.clear()
        if (newList.isNotEmpty()) {
            sentences.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * The flag is stored before the guard, so the state survives even when the active row's holder
     * is not currently attached to it.
     */
    fun setPlayingState(playing: Boolean) {
        recordingActive = playing
        if (currentHolder?.adapterPosition != options.position) return
        currentHolder?.setRecordingUi(playing)
    }

    /**
     * Unlike the recording state, progress is not stored. If the active holder has moved to
     * another position, the value is simply dropped.
     */
    fun updateProgress(progress: Float) {
        if (currentHolder?.adapterPosition != options.position) return
        currentHolder?.setCircleProgress(progress)
    }

    fun setPlayAgainVisible(visible: Boolean) {
        if (currentHolder?.adapterPosition != options.position) return
        currentHolder?.setPlayAgainToast(visible)
    }

    fun addResult(result: WorkDataRecordResult) {
        // When the list is not yet long enough, any gap is filled with a copy scored -1 (no result
        // yet) and the result lands at options.position: with 1 result stored and position 3 it
        // lands at index 3. At an already-filled index the result is overwritten instead.
        if (results.size <= options.position) {
            while (results.size < options.position) results.add(result.copy(score = -1))
            results.add(result)
        } else {
            results[options.position] = result
        }
        // The score is stored before this guard, so an off-screen active row still shows its
        // stored score the next time it is bound.
        if (currentHolder?.adapterPosition != options.position) return
        // In evaluating mode, textForEngine is passed so that the word split matches the grey
        // chips built from textForEngine in onBindViewHolder.
        if (options.evaluating) {
            currentHolder?.showScoreAnimation(
                result,
                options.vipMode,
                sentences[currentHolder!!.adapterPosition].textForEngine
            )
        } else {
            currentHolder?.showScoreAnimation(
                result,
                options.vipMode,
                sentences[currentHolder!!.adapterPosition].text
            )
        }
    }

    /**
     * These results are appended after any existing entries, so their indexes line up with
     * sentence positions only if results was empty. For example, after clearResults, a list of 3
     * fills positions 0 to 2.
     */
    fun addResults(resultLists: List<WorkDataRecordResult>) {
        if (resultLists.isNotEmpty()) {
            results.addAll(resultLists)
        }
    }

    fun updateRecordStatus(data: WorkDataRecordStatus) {
        if (currentHolder?.adapterPosition != options.position) return
        currentHolder?.bindStatus(data)
    }

    /**
     * This flips finished on the shared PlayState and rebinds every row, so translations appear or
     * disappear at once.
     */
    fun setOptionsFlag(flag: Boolean) {
        options.finished = flag
        notifyDataSetChanged()
    }

    /**
     * Views are looked up by id each time they are used, and nothing is cached per holder.
     */
    inner class SentenceViewHolder(itemView: View, private val options: PlayState) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * A row that is not active hides the recorder, the centre score and the play icon. The
         * play animation is stopped on its resting frame so that a recycled row does not keep
         * animating.
         */
        fun resetItem() {
            itemView.findViewById<View>(R.id.include_recorder).isVisible = false
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).isVisible = false
            itemView.findViewById<ImageView>(R.id.iv_play_origin)
                .stopFrameAnimation(R.drawable.ic_playing_anim_2)
            itemView.findViewById<ImageView>(R.id.iv_play_origin).isVisible = false
        }

        fun setCircleProgress(progress: Float) {
            // Values below 0, and values of 100 or more, are shown as 0. Only a negative value
            // skips the update. For example, 42.5 shows 42.5, 100 resets the ring to 0, and -5
            // changes nothing.
            val safeProgress = if (progress < 0f || progress >= 100) 0f else progress
            if (progress >= 0f) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).isVisible = true
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).showPlayingState()
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).progress = safeProgress
            }
        }

        /**
         * Turning recording on hides the playback ring, the toast and the side score, shows the
         * wave recorder and starts the playing animation. Turning it off only stops that animation
         * and leaves the visibility unchanged.
         */
        fun setRecordingUi(recording: Boolean) {
            if (recording) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).isVisible = false
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).isInvisible = true
                itemView.findViewById<TextView>(R.id.tv_score_right).isInvisible = true
                itemView.findViewById<ImageView>(R.id.iv_play_origin).isVisible = true
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).isVisible = true
                itemView.findViewById<ImageView>(R.id.iv_play_origin)
                    .startFrameAnimation(R.drawable.anim_ic_playing)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_play_origin)
                    .stopFrameAnimation(R.drawable.ic_playing_anim_2)
            }
        }

        /**
         * Only a true value acts. The toast is hidden again elsewhere, by setRecordingUi(true) or
         * by bindStatus outside evaluating mode.
         */
        fun setPlayAgainToast(visible: Boolean) {
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).isVisible = true
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).resetPlayState()
            }
        }

        fun showResult(
            recordResult: WorkDataRecordResult,
            vipMode: PassResult,
            senText: String
        ) {
            itemView.findViewById<ImageView>(R.id.iv_play_origin).isVisible = false
            showScore(recordResult, vipMode, senText)
        }

        /**
         * The mode flags come from the adapter's current options, not from the PlayState the
         * holder was created with. So a new options value changes how scores render on rows that
         * already exist.
         */
        fun showScore(
            recordResult: WorkDataRecordResult,
            vipMode: PassResult,
            senText: String
        ) {
            if (this@ReadSentenceAdapter.options.evaluating) {
                showScoredWords(recordResult, vipMode, senText)
                return
            }
            if (this@ReadSentenceAdapter.options.enabled) {
                OralSpanHelper.INSTANCE.bindResultViews(
                    itemView.findViewById<TextView>(R.id.tv_score_right),
                    itemView.findViewById<TextView>(R.id.tv_content_en),
                    recordResult.score, recordResult.resultResult, vipMode.passed
                )
            } else {
                OralSpanHelper.INSTANCE.bindSentenceViews(
                    itemView.findViewById<TextView>(R.id.tv_score_right),
                    itemView.findViewById<TextView>(R.id.tv_content_en),
                    recordResult.score, recordResult.resultResult, vipMode.passed
                )
            }
        }

        fun setEnglishVisible(visible: Boolean) {
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_content_en).isVisible = true
                itemView.findViewById<FolwLayout>(R.id.tv_content_flow).isVisible = false
            } else {
                itemView.findViewById<TextView>(R.id.tv_content_en).isVisible = false
                itemView.findViewById<FolwLayout>(R.id.tv_content_flow).isVisible = true
            }
        }

        /**
         * The text is split on single spaces, and empty tokens are skipped. For example, "I  am"
         * splits into "I", "" and "am" but gives two chips.
         */
        fun showSentenceWords(senText: String) {
            setEnglishVisible(false)
            itemView.findViewById<FolwLayout>(R.id.tv_content_flow).removeAllViews()
            val senArr = senText.split(" ".toRegex())
            for (word in senArr) {
                if (word.isEmpty()) {
                    continue
                }
                val wordView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_read_target_sentence_flow_grey, itemView.findViewById<FolwLayout>(R.id.tv_content_flow), false) as ViewGroup
                val tv_word = wordView.findViewById<TextView>(R.id.tv_word)
                tv_word.text = word
                tv_word.setTextColor(itemView.context.resources.getColor(R.color.color_EEFAFD))
                itemView.findViewById<FolwLayout>(R.id.tv_content_flow).addView(wordView)
            }
        }

        /**
         * Word scores are paired with the space-split tokens strictly by index, and empty tokens
         * are not skipped here. A chip whose index has no token keeps the layout's default text.
         */
        fun showScoredWords(
            recordScoreResult: WorkDataRecordResult,
            vipMode: PassResult,
            senText: String
        ) {
            itemView.findViewById<TextView>(R.id.tv_content_en).isVisible = false
            itemView.findViewById<FolwLayout>(R.id.tv_content_flow).isVisible = true
            val arraySen = senText.split(" ".toRegex())
            val words = recordScoreResult.resultResult.words
            // If there are no word scores, the method returns after switching to the flow layout.
            // The old chips stay, and the side score is not set.
            if (words == null || words.isEmpty()) return
            itemView.findViewById<FolwLayout>(R.id.tv_content_flow).removeAllViews()
            for (index in words.indices) {
                val wordView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_read_target_sentence_flow_grey, itemView.findViewById<FolwLayout>(R.id.tv_content_flow), false) as ViewGroup
                val tv_word = wordView.findViewById<TextView>(R.id.tv_word)
                val score = words[index].score
                if (index < arraySen.size) {
                    tv_word.text = arraySen[index]
                }
                OralSpanHelper.INSTANCE.setScoreWithSuffix(tv_word, score, vipMode.passed)
                itemView.findViewById<FolwLayout>(R.id.tv_content_flow).addView(wordView)
            }
            OralSpanHelper.INSTANCE.setSmallScore(
                itemView.findViewById<TextView>(R.id.tv_score_right),
                recordScoreResult.score, vipMode.passed
            )
        }

        /**
         * The dot indicator and the side score are hidden while the centre view animates the
         * score. When the animation ends, the centre view is hidden and the final result is drawn
         * in the row.
         */
        fun showScoreAnimation(
            result: WorkDataRecordResult,
            vipMode: PassResult,
            text: String
        ) {
            itemView.findViewById<DotPollingView>(R.id.dot_view).isVisible = false
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).startScoringAnimation(
                result.score,
                itemView.findViewById<TextView>(R.id.tv_score_right),
                vipMode.passed
            )
            // The position is captured so the end listener can tell whether this holder has since
            // been rebound to another row. In that case the finished animation must not draw this
            // result there.
            val animPosition = adapterPosition
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimEnd(progress: Int) {
                        if (adapterPosition != animPosition) return
                        itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility =
                            View.INVISIBLE
                        showResult(result, vipMode, text)
                    }
                })
        }

        /**
         * Only a percent from 0 up to but not including 100 drives the UI. While evaluating, the
         * dot indicator replaces the wave. Otherwise the recording widgets are shown with the
         * wave's progress and volume. Any other percent only resets the wave progress to 0, and
         * visibility is left as it was.
         */
        fun bindStatus(data: WorkDataRecordStatus) {
            if (!(data.percent < 0) && !(data.percent >= 100f)) {
                if (data.isEvaluating) {
                    itemView.findViewById<DotPollingView>(R.id.dot_view).isVisible = true
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).isVisible = false
                } else {
                    itemView.findViewById<TextView>(R.id.tv_play_again_toast).isInvisible = true
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).isVisible =
                        false
                    itemView.findViewById<ImageView>(R.id.iv_play_origin).isVisible = false
                    itemView.findViewById<DotPollingView>(R.id.dot_view).isVisible = false
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).isVisible = true
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress =
                        data.percent.toFloat()
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).addWave(data.volume)
                }
            } else {
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            }
        }
    }
}
