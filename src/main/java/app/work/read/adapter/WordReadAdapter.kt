/*
 * Binds a list of word items into rows of a RecyclerView, where only the row at options.position
 * is the active one that shows the recorder, playback buttons and live progress. When that row is
 * bound, the adapter keeps its holder in currentHolder. The public progress, visibility and status
 * methods forward to that holder only while its adapterPosition still equals options.position, and
 * otherwise drop the call. Recording scores are kept in results, indexed by item position, and are
 * redrawn from there on every bind. User clicks leave the adapter through four nullable callback
 * properties.
 */
package app.work.read.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import work.launcher.WorkLauncher
import app.oral.common.listener.ScoreAnimEndListener
import app.fragment.PassResult
import app.fragment.WorkMode
import app.reading.sentence.PlayState
import app.oral.span.OralSpanHelper
import app.oral.span.startFrameAnimation
import app.oral.span.stopFrameAnimation
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.WordItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressView
import com.lanvifen.draveto.widget.DotPollingView
import com.lanvifen.draveto.widget.ScoringTextview
import com.lanvifen.draveto.widget.WaveProgressView

/**
 * 阅读背单词页适配器：管理单词条目数据、播放/录音进度状态与成绩展示。
 */
class WordReadAdapter(
    private val context: Context,
    private val wordItems: ArrayList<WordItem>,
    val options: PlayState
) : RecyclerView.Adapter<WordReadAdapter.WordViewHolder>() {

    /**
     * Each helper looks up its views with findViewById on every call and only changes visibility,
     * progress, labels or animation inside this row, so the same holder can be rebound for any
     * position.
     */
    class WordViewHolder(itemView: View, options: PlayState) : RecyclerView.ViewHolder(itemView) {
        /** 根据当前模式显示／隐藏控件 */
        fun bindWorkMode(currentWorkMode: WorkMode) {
            // First resets all three controls to visible with their bottom labels, so a holder
            // reused from another mode starts from a known state; a mode name that matches none of
            // the three branches keeps this all-visible layout.
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_original).bottomText = "原音"
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).bottomText = "录音回放"
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).bottomText = "重新录音"
            // Mode names are compared with names from newly created factory modes: speed mode
            // keeps only the recorder, follow mode hides recording playback, and correct mode
            // shows all three controls.
            when (currentWorkMode.modeName) {
                WorkMode.factory.createSpeedMode().modeName -> {
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.GONE
                }
                WorkMode.factory.createFollowMode().modeName -> {
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.VISIBLE
                }
                WorkMode.factory.createCorrectMode().modeName -> {
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        /**
         * A null result leaves the row untouched; otherwise the score, the detailed result and the
         * pass flag are handed to OralSpanHelper together with the right-hand score, word text and
         * phonetic views.
         */
        fun showScore(result: WorkDataRecordResult?, vipMode: PassResult, senText: String) {
            result?.let {
                val tvScoreRight = itemView.findViewById<TextView>(R.id.tv_score_right)
                val tvContentEn = itemView.findViewById<TextView>(R.id.tv_content_en)
                val tvPhonetic = itemView.findViewById<TextView>(R.id.tv_word_phonetic)
                OralSpanHelper.INSTANCE.bindPhoneticResultViews(tvScoreRight, tvContentEn, tvPhonetic, it.score, it.resultResult, vipMode.passed)
            }
        }

        /** 调整录音回放按钮的位置：居中或靠右 */
        fun alignPlayRecord(record: Boolean) {
            // When the recording playback button is hidden, its layout rules are not touched.
            if (itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility == View.GONE) {
                return
            }
            if (record) {
                val layoutParams = itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams as RelativeLayout.LayoutParams
                // The opposite rule is removed before the new one is added, so the button never
                // carries both rules; assigning the params back makes the view lay out again.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams = layoutParams
            } else {
                val layoutParams = itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams as RelativeLayout.LayoutParams
                layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams = layoutParams
            }
        }

        /**
         * Used for every row except the active one; the Next label becomes INVISIBLE rather than
         * GONE, so it keeps its space, and the origin icon's animation is stopped on its still
         * frame.
         */
        fun hideRecorderViews() {
            itemView.findViewById<View>(R.id.include_recorder).visibility = View.GONE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_next).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.iv_play_origin).stopFrameAnimation(R.drawable.ic_playing_anim_2)
        }

        /**
         * INVISIBLE keeps the label's space in the layout, so showing or hiding it does not shift
         * the other views.
         */
        fun setNextVisible(visible: Boolean) {
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_next).visibility = View.INVISIBLE
            }
        }

        /**
         * The displayed value is clamped, but the guard checks the raw value: -1 changes nothing,
         * 150 shows the button at progress 0, and 40 shows 40; each shown update also moves the
         * recording playback button to the right edge.
         */
        fun showOriginalProgress(progress: Float) {
            var p = progress
            if (p < 0 || p >= 100) p = 0f
            if (progress >= 0) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.VISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_original).progress = p
                alignPlayRecord(false)
            }
        }

        /**
         * Starting playback hides recording playback, the replay hint and the right-hand score,
         * then starts the frame animation; stopping only ends the animation and restores none of
         * the hidden views.
         */
        fun setOriginPlaying(isPlaying: Boolean) {
            if (isPlaying) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
                itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.iv_play_origin).startFrameAnimation(R.drawable.anim_ic_playing)
            } else {
                itemView.findViewById<ImageView>(R.id.iv_play_origin).stopFrameAnimation(R.drawable.ic_playing_anim_2)
            }
        }

        /**
         * Uses the same clamping as showOriginalProgress: a negative value is ignored, and 100 or
         * more shows the button in its playing state at progress 0.
         */
        fun setRecordProgress(progress: Float) {
            var p = progress
            if (p < 0 || p >= 100) p = 0f
            if (progress >= 0) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).showPlayingState()
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).progress = p
            }
        }

        /**
         * The value is passed straight to setVisibility, so it should be View.VISIBLE, INVISIBLE
         * or GONE; invalidate asks the view to redraw.
         */
        fun setRecordVisibility(visibility: Int) {
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = visibility
            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).invalidate()
        }

        /**
         * Passing false does nothing; the hint is hidden only by setOriginPlaying(true) or by a
         * recording status update.
         */
        fun setPlayAgainToastVisible(visible: Boolean) {
            if (visible) {
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.VISIBLE
            }
        }

        /**
         * A percent below 0 or at 100 and above only resets the wave to 0 and changes no
         * visibility, so the finished state keeps the current layout. While evaluating, the dot
         * view replaces the recorder. Otherwise the playback controls are hidden and the wave is
         * fed the percent and volume.
         */
        fun updateStatus(data: WorkDataRecordStatus, repeat: Boolean) {
            if (data.percent < 0 || data.percent >= 100) {
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            } else {
                if (data.isEvaluating) {
                    itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                    itemView.findViewById<CircleProgressView>(R.id.pv_play_original).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = data.percent
                    itemView.findViewById<WaveProgressView>(R.id.pv_recorder).addWave(data.volume)
                    // The retry label is set only at the very start of a repeated recording
                    // (percent exactly 0).
                    if (repeat && data.percent == 0f) {
                        itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setBottomText(R.string.oral_record_again)
                    }
                }
            }
        }

        /**
         * Used both on bind and at the end of the score animation: hides the origin icon, sets the
         * VIP icon and then fills the score views.
         */
        fun showRecordResult(recordResult: WorkDataRecordResult, vipMode: PassResult, senText: String) {
            itemView.findViewById<ImageView>(R.id.iv_play_origin).visibility = View.GONE
            setVipIconVisible(vipMode)
            showScore(recordResult, vipMode, senText)
        }

        /**
         * The center view animates the score while the right-hand score stays invisible. When the
         * animation ends, the center view is hidden and the static result is drawn through
         * showRecordResult. Each call installs a new end listener.
         */
        fun showScoreAnimated(result: WorkDataRecordResult, vipMode: PassResult, senText: String) {
            itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).startScoringAnimation(result.score, itemView.findViewById(R.id.tv_score_right), vipMode.passed)
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).setScoreAnimaEndListener(object : ScoreAnimEndListener {
                override fun onScoreAnimEnd(score: Int) {
                    itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.INVISIBLE
                    showRecordResult(result, vipMode, senText)
                }
            })
        }

        /**
         * The VIP icon is shown only when the pass check failed.
         */
        fun setVipIconVisible(vipMode: PassResult) {
            if (!vipMode.passed) {
                itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.GONE
            }
        }
    }

    /**
     * Click callbacks receive the row position that was captured at bind time; the recorder
     * callback instead receives the forceAllow flag computed in onBindViewHolder.
     */
    var onPlayOriginalListener: ((position: Int) -> Unit)? = null
    var onPlayRecordListener: ((position: Int) -> Unit)? = null
    var onRecorderListener: ((forceAllow: Boolean) -> Unit)? = null
    var onNextListener: ((position: Int) -> Unit)? = null
    /**
     * Holder last bound at options.position; it may since have been recycled for another row,
     * which is why every forwarding method compares its adapterPosition with options.position.
     */
    private var currentHolder: WordViewHolder? = null
    /**
     * Remembered so that rebinding the active row restores the animation state; it is stored only
     * when a matching active holder exists.
     */
    private var originPlaying = false
    /**
     * Indexed by item position; it can be shorter than wordItems or hold nulls for rows without a
     * result.
     */
    private val results = ArrayList<WorkDataRecordResult?>()

    /**
     * Dropped silently when there is no holder or when the holder now shows a different row.
     */
    fun updateStatus(data: WorkDataRecordStatus, repeat: Boolean) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.updateStatus(data, repeat)
            }
        }
    }

    /**
     * Rebinding all rows makes each row take the no-result branch and return to its ungraded
     * colors.
     */
    fun clearResults() {
        results.clear()
        notifyDataSetChanged()
    }

    fun updateWorkMode(currentWorkMode: WorkMode) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.bindWorkMode(currentWorkMode)
            }
        }
    }

    override fun getItemCount(): Int {
        return wordItems.size
    }

    /**
     * A result counts as valid only when an entry exists at the position, is non-null, has a
     * non-null detailed result and has a score of 0 or more.
     */
    private fun hasValidResult(position: Int): Boolean {
        return results.size > position && results[position] != null && results[position]!!.resultResult != null && results[position]!!.score >= 0
    }

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        val wordItem = wordItems[position]
        // Only the active row gets the recorder block and becomes currentHolder; all other rows
        // are reset by hideRecorderViews.
        if (options.position == position) {
            currentHolder = holder
            holder.itemView.findViewById<View>(R.id.include_recorder).visibility = View.VISIBLE
            holder.itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.INVISIBLE
            // With percent 0 and not evaluating, this takes the recording branch: it hides both
            // playback buttons and the origin icon and shows the recorder at 0; because repeat is
            // false, the label stays as it is.
            holder.updateStatus(WorkDataRecordStatus(0, 0f, false), false)
            // Runs after the reset above, so a row bound while playing shows the origin icon and
            // animation again.
            holder.setOriginPlaying(originPlaying)
        } else {
            holder.hideRecorderViews()
        }
        holder.itemView.findViewById<TextView>(R.id.tv_content_en).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tv_content_en).text = wordItems[position].text

        // Phonetics are hidden for an empty phonetic or for multi-word text; for example, "look
        // up" never shows phonetics even when it has them.
        if (wordItems[position].phonetic == "" || wordItems[position].text.contains(" ")) {
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).text = wordItems[position].phonetic
        }
        // Word type and translation are joined with no separator.
        holder.itemView.findViewById<TextView>(R.id.tv_content_cn).text = wordItems[position].wordType + wordItems[position].translation
        WorkLauncher.imageLoader.loadSimple(holder.itemView.findViewById<ImageView>(R.id.iv_answer_image).context,
                holder.itemView.findViewById(R.id.iv_answer_image), wordItems[position].wordPic)
        holder.itemView.findViewById<TextView>(R.id.tv_example_en).text = wordItems[position].sentenceExam
        holder.itemView.findViewById<TextView>(R.id.tv_example_cn).text = wordItems[position].sentenceExamTrans

        // This check ignores resultResult, unlike hasValidResult. An entry with score 70 and a
        // null detailed result is still drawn through showRecordResult here, while hasValidResult
        // reports it as invalid.
        if (results.size <= position || results[position] == null || results[position]!!.score < 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_content_en).setTextColor(ContextCompat.getColor(context, R.color.color_828D93))
            holder.itemView.findViewById<TextView>(R.id.tv_word_phonetic).setTextColor(ContextCompat.getColor(context, R.color.color_828D93))
        } else {
            holder.showRecordResult(results[position]!!, options.vipMode, wordItem.text)
        }
        // Click handlers are installed again on every bind, so each handler reports the position
        // from the latest bind of this holder.
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_original).setOnClickListener {
            onPlayOriginalListener?.invoke(position)
        }
        holder.itemView.findViewById<CircleProgressView>(R.id.pv_play_record).setOnClickListener {
            onPlayRecordListener?.invoke(position)
        }
        holder.itemView.findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
            // forceAllow is true when the VIP check passed or when this row has no valid result;
            // for example, a failed check with a stored score of 80 and a detailed result passes
            // false.
            onRecorderListener?.invoke(options.vipMode.passed || !hasValidResult(position))
        }
        holder.itemView.findViewById<TextView>(R.id.tv_next).setOnClickListener {
            onNextListener?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        // attachToRoot is false because RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_read_remember_word_land, parent, false)
        return WordViewHolder(view, options)
    }

    /**
     * Both the old and the new rows are rebound, so the old one hides its recorder and the new one
     * becomes currentHolder; -1 skips the notify. Until the rebind happens, forwarding calls find
     * the old holder at a different position and are dropped.
     */
    fun setPosition(position: Int) {
        val oldPosition = options.position
        options.position = position
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition)
        }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    fun setNextVisible(visible: Boolean) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.setNextVisible(visible)
            }
        }
    }

    fun setPlayRecordAligned(record: Boolean) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.alignPlayRecord(record)
            }
        }
    }

    fun setOriginalProgress(progress: Float) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.showOriginalProgress(progress)
            }
        }
    }

    /**
     * Not stored when the call is dropped, so a later rebind restores the previous state.
     */
    fun setOriginPlaying(isPlaying: Boolean) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                this.originPlaying = isPlaying
                currentHolder!!.setOriginPlaying(isPlaying)
            }
        }
    }

    fun setRecordProgress(progress: Float) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.setRecordProgress(progress)
            }
        }
    }

    fun setRecordVisibility(visibility: Int) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.setRecordVisibility(visibility)
            }
        }
    }

    fun setPlayAgainToastVisible(visible: Boolean) {
        if (currentHolder != null) {
            if (currentHolder!!.adapterPosition == options.position) {
                currentHolder!!.setPlayAgainToastVisible(visible)
            }
        }
    }

    fun addResult(result: WorkDataRecordResult) {
        // When the list is no longer than options.position, any gap is filled with null and the
        // result lands at options.position: with size 2 and position 3 it lands at index 3.
        // Otherwise it replaces the existing entry.
        if (results.size <= options.position) {
            while (results.size < options.position) results.add(null)
            results.add(result)
        } else {
            results[options.position] = result
        }
        // After storing, only the active row on screen plays the animated score, using its word
        // text.
        if (currentHolder != null && currentHolder!!.adapterPosition == options.position) {
            currentHolder!!.showScoreAnimated(result, options.vipMode, wordItems[currentHolder!!.adapterPosition].text)
        }
    }

    /**
     * Appends after the existing entries without notifying, so the first appended result takes
     * index results.size. Rows show these results only the next time they are bound.
     */
    fun addResults(resultLists: List<WorkDataRecordResult>) {
        if (resultLists.isNotEmpty()) {
            this.results.addAll(resultLists)
        }
    }
}
