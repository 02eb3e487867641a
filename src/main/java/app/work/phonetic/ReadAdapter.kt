/*
 * Shows a list of read-aloud items in a RecyclerView. Rows before sentencePosition are words and
 * the rest are sentences. Only the row at recordPosition shows the recorder controls, and its
 * holder is kept in boundHolder. Outside code pushes recording status, playback progress and
 * scores through the update and progress methods, which only reach boundHolder while its
 * adapterPosition still matches. setData must run before the list is measured, and
 * setSentencePosition and setVipMode only apply when rows are bound again.
 */
package app.work.phonetic

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.oral.common.listener.ScoreAnimEndListener
import app.oral.span.OralSpanHelper
import app.oral.span.SharkViewUtil
import app.oral.span.dpToPx
import app.fragment.PassResult
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ItemReadEntity
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus

/**
 * Each of these properties runs findViewById every time it is read, and the !! throws if the
 * inflated row layout has no view with that id.
 */
private val View.tv_sinks_word_hint get() = findViewById<android.widget.TextView>(R.id.tv_sinks_word_hint)!!
private val View.view_line get() = findViewById<android.view.View>(R.id.view_line)!!
private val View.tv_content_en get() = findViewById<android.widget.TextView>(R.id.tv_content_en)!!
private val View.tv_content_ph get() = findViewById<android.widget.TextView>(R.id.tv_content_ph)!!
private val View.tv_word_content_cn get() = findViewById<android.widget.TextView>(R.id.tv_word_content_cn)!!
private val View.tv_content_cn get() = findViewById<android.widget.TextView>(R.id.tv_content_cn)!!
private val View.tv_score_right get() = findViewById<android.widget.TextView>(R.id.tv_score_right)!!
private val View.tv_score_center get() = findViewById<com.lanvifen.draveto.widget.ScoringTextview>(R.id.tv_score_center)!!
private val View.include_recorder get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.include_recorder)!!
private val View.pv_play_original get() = findViewById<com.lanvifen.draveto.widget.CircleProgressView>(R.id.pv_play_original)!!
private val View.pv_recorder get() = findViewById<com.lanvifen.draveto.widget.WaveProgressView>(R.id.pv_recorder)!!
private val View.iv_record_vip get() = findViewById<android.widget.ImageView>(R.id.iv_record_vip)!!
private val View.dot_view get() = findViewById<android.view.View>(R.id.dot_view)!!
private val View.tv_play_again_toast get() = findViewById<android.widget.TextView>(R.id.tv_play_again_toast)!!
private val View.pv_play_record get() = findViewById<com.lanvifen.draveto.widget.CircleProgressView>(R.id.pv_play_record)!!
private val View.divider_bottom get() = findViewById<android.view.View>(R.id.divider_bottom)!!
private val View.view_bottom get() = findViewById<android.view.View>(R.id.view_bottom)!!

class ReadAdapter : RecyclerView.Adapter<ReadAdapter.ReadViewHolder>() {

    /**
     * Only onRowClick carries a position. The other three callbacks come from the selected row's
     * buttons, so the receiver has to act on whatever row it last selected.
     */
    interface ReadListener {
        fun onRowClick(position: Int)

        fun onRecordClick()

        fun onPlayOriginalClick()

        fun onPlayRecordClick()
    }

    private var listener: ReadListener? = null
    /**
     * This is the holder last bound at recordPosition, and nothing ever clears it. After scrolling
     * it may be recycled for another row, which is why every forwarding method first compares its
     * adapterPosition.
     */
    private var boundHolder: ReadViewHolder? = null
    /**
     * Starting at 0 selects the first row by default. setRecordPosition treats a previous value of
     * -1 as no selection.
     */
    private var recordPosition = 0
    // Index of the first sentence row; rows before it are words
    private var sentencePosition = 0
    /**
     * The default has passed set to false, so iv_record_vip stays visible until setVipMode
     * supplies a passing result.
     */
    private var vipMode = PassResult(false)
    /**
     * This is lateinit, so getItemCount throws UninitializedPropertyAccessException if setData has
     * not been called.
     */
    lateinit var mReadData: ArrayList<ItemReadEntity>

    override fun onBindViewHolder(holder: ReadViewHolder, position: Int) {
        val entity = mReadData[position]
        holder.itemView.apply {
            // Suppose sentencePosition is 3. Row 0 shows the first header text, row 3 shows the
            // second, and every other row hides both. If sentencePosition is 0, row 0 falls
            // through to the second branch and gets the second header instead.
            if (position == 0 && sentencePosition > 0) {
                tv_sinks_word_hint.text = "词汇拓展"
                tv_sinks_word_hint.visibility = VISIBLE
                view_line.visibility = VISIBLE
            } else if (position == sentencePosition) {
                tv_sinks_word_hint.text = "句子拓展"
                tv_sinks_word_hint.visibility = VISIBLE
                view_line.visibility = VISIBLE
            } else {
                tv_sinks_word_hint.visibility = GONE
                view_line.visibility = GONE
            }
            // The controls are shown on every row first, which resets the visibilities and biases
            // left on a recycled view. Rows that are not selected then hide them again.
            holder.showRecorderControls(vipMode)
            dot_view.visibility = GONE
            if (position == (mReadData.size -1)) {
                view_bottom.visibility = VISIBLE
            } else {
                view_bottom.visibility = GONE
            }
            // Order matters on the selected row. Status (0, 0f, false) is in range and not
            // evaluating, so updateStatus hides both play buttons and shows pv_recorder at zero.
            // The second showRecorderControls call then brings the play buttons back. Swapping
            // these two calls would leave the play buttons GONE.
            if (recordPosition == position) {
                boundHolder = holder
                tv_score_center.visibility = View.INVISIBLE
                include_recorder.visibility = VISIBLE
                holder.updateStatus(WorkDataRecordStatus(0, 0f, false))
                holder.showRecorderControls(vipMode)
            } else {
                tv_score_center.visibility = View.GONE
                holder.hideRecorderControls()
            }
            if (position >= sentencePosition) {
                tv_content_en.text = Html.fromHtml(entity.text)
                tv_content_ph.visibility = GONE
                tv_word_content_cn.visibility = GONE
                tv_content_cn.visibility = View.VISIBLE
                tv_content_cn.text = Html.fromHtml(entity.translation)
                // Every row needs a non-null userResult.lastAnswer. A missing one throws during
                // binding.
                val result = entity.userResult!!.lastAnswer!!
                // A true flag sends the result to bindResultViews in showScore, and a false flag,
                // used for word rows, sends it to bindSentenceViews.
                holder.bindResult(result, vipMode, true)
                holder.layoutSentenceText()
            } else if (position < sentencePosition) {
                tv_content_en.text = Html.fromHtml(entity.text)
                tv_content_ph.text = Html.fromHtml(entity.phonetic)
                tv_word_content_cn.text = entity.word_type + Html.fromHtml(entity.translation)
                tv_content_ph.visibility = View.VISIBLE
                tv_word_content_cn.visibility = View.VISIBLE
                tv_content_cn.visibility = GONE
                val result = entity.userResult!!.lastAnswer!!
                holder.bindResult(result, vipMode, false)
                holder.layoutWordText()
            }
            // The position is captured at bind time. Clicks on the row that is already selected
            // are ignored, so the listener only hears about changes of selection.
            setOnClickListener {
                if (recordPosition != position) listener?.onRowClick(position)
            }
            pv_play_original.setOnClickListener {
                listener?.onPlayOriginalClick()
            }
            pv_recorder.setOnClickListener {
                listener?.onRecordClick()
            }
            pv_play_record.setOnClickListener {
                listener?.onPlayRecordClick()
            }
            // On the last row view_bottom is shown and divider_bottom is hidden. Every other row
            // gets the opposite.
            divider_bottom.visibility = if (position == itemCount - 1) GONE else VISIBLE
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_phonetic_sink_land_layout, parent, false)
        return ReadViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mReadData.size
    }

    fun setData(data: ArrayList<ItemReadEntity>) {
        this.mReadData = data
    }

    fun setListener(listener: ReadListener) {
        this.listener = listener
    }

    /**
     * The score is drawn only if boundHolder is still showing this position. The show flag is true
     * for every row when there are no word rows. Otherwise it is true from sentencePosition
     * onward: with sentencePosition 3, position 1 gets false and position 4 gets true.
     */
    fun updateResult(position: Int, result: EngineRecordResult) {
        boundHolder?.apply {
            if (adapterPosition == position) {
                if (sentencePosition <= 0) {
                    animateScore(result, vipMode, true)
                } else {
                    animateScore(result, vipMode, position >= sentencePosition)
                }
            }
        }
    }

    /**
     * Status updates are dropped while boundHolder is bound to a row other than recordPosition.
     */
    fun updateRecordStatus(data: WorkDataRecordStatus) {
        boundHolder?.apply {
            if (adapterPosition == recordPosition)
                updateStatus(data)
        }
    }

    /**
     * Both the old and the new row are rebound. The old one hides its controls, and the new one
     * becomes boundHolder when onBindViewHolder runs for it. Selecting the same row again notifies
     * that row twice.
     */
    fun setRecordPosition(position: Int) {
        val lastPosition = recordPosition
        recordPosition = position
        // -1 means no row was selected before
        if (lastPosition != -1)
            notifyItemChanged(lastPosition)
        notifyItemChanged(recordPosition)
    }

    /**
     * No rows are notified here, so rows already on screen keep the old vip badge until they are
     * rebound.
     */
    fun setVipMode(vipMode: PassResult) {
        this.vipMode = vipMode
    }

    fun setRecordProgress(percent: Float) {
        boundHolder?.apply {
            if (adapterPosition == recordPosition) {
                setRecordProgress(percent)
            }
        }
    }

    fun setOriginalProgress(percent: Float) {
        boundHolder?.apply {
            if (adapterPosition == recordPosition) {
                setOriginalProgress(percent)
            }
        }
    }

    /**
     * Like setVipMode, this does not notify. The caller has to rebind the rows for headers and row
     * kinds to change.
     */
    fun setSentencePosition(sentencePosition: Int) {
        this.sentencePosition = sentencePosition
    }

    class ReadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun hideRecorderControls() {
            itemView.apply {
                include_recorder.visibility = GONE
                tv_score_center.visibility = GONE
            }
        }

        /**
         * Horizontal biases of 0.35 and 0.65 put the play-original and play-record buttons on
         * either side. The vip badge is shown only when vipMode.passed is false.
         */
        fun showRecorderControls(vipMode: PassResult) {
            itemView.apply {
                include_recorder.visibility = VISIBLE
                pv_play_original.apply {
                    visibility = VISIBLE
                    setBottomText(R.string.oral_play_o)
                    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.horizontalBias = 0.35f
                }
                pv_recorder.apply {
                    visibility = VISIBLE
                    setBottomText(R.string.oral_record_again)
                }
                val record_vip: ImageView = iv_record_vip
                if (vipMode.passed) {
                    record_vip.visibility = GONE
                } else {
                    record_vip.visibility = VISIBLE
                }
                pv_play_record.apply {
                    setBottomText(R.string.oral_play_r)
                    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.horizontalBias = 0.65f
                    visibility = VISIBLE
                }
            }
        }

        /**
         * Values outside [0, 100) reset the ring to empty. For example 42.5f is kept, while 100f
         * and -1f both become 0f.
         */
        fun setOriginalProgress(percent: Float) {
            var percent1 = percent
            if (percent1 < 0 || percent1 >= 100)
                percent1 = 0f
            itemView.pv_play_original.progress = percent1
        }

        fun setRecordProgress(percent: Float) {
            var percent1 = percent
            if (percent1 < 0 || percent1 >= 100)
                percent1 = 0f
            itemView.pv_play_record.progress = percent1
        }

        /**
         * There are three cases. An out-of-range percent only resets the recorder progress. While
         * evaluating, the dot replaces the recorder. Otherwise the play buttons and toast are
         * hidden, and the recorder shows the percent and adds the volume to its wave.
         */
        fun updateStatus(data: WorkDataRecordStatus) {
            if (data.percent < 0 || data.percent >= 100) {
                itemView.apply {
                    pv_recorder.progress = 0f
                }
            } else {
                if (data.isEvaluating) {
                    itemView.apply {
                        dot_view.visibility = View.VISIBLE
                        pv_recorder.visibility = View.INVISIBLE
                    }
                } else {
                    itemView.apply {
                        tv_play_again_toast.visibility = View.INVISIBLE
                        pv_play_original.visibility = GONE
                        pv_play_record.visibility = GONE
                        pv_recorder.apply {
                            visibility = View.VISIBLE
                            progress = data.percent
                            addWave(data.volume)
                        }
                    }
                }
            }
        }

        fun bindResult(recordResult: EngineRecordResult, vipMode: PassResult, show: Boolean) {
            showScore(recordResult, vipMode.passed, show)
        }

        /**
         * Both branches hand the score text view, the content text view, the score and the full
         * result to OralSpanHelper. They differ only in which binding method is called.
         */
        fun showScore(
            recordResult: EngineRecordResult,
            vip: Boolean,
            show: Boolean
        ) {
            if (show) {
                OralSpanHelper.INSTANCE.bindResultViews(itemView.tv_score_right, itemView.tv_content_en, recordResult.score, recordResult, vip)
            } else {
                OralSpanHelper.INSTANCE.bindSentenceViews(itemView.tv_score_right, itemView.tv_content_en, recordResult.score, recordResult, vip)
            }
        }

        /**
         * The dot, recorder and right-hand score are hidden while tv_score_center animates into
         * tv_score_right. The centre view becomes visible only if this row is on screen. When the
         * animation ends, the buttons come back, the recorder resets to "record again", and the
         * result is bound with the same show flag.
         */
        fun animateScore(result: EngineRecordResult, vipMode: PassResult, show: Boolean) {
            itemView.apply {
                dot_view.visibility = View.GONE
                pv_recorder.visibility = View.INVISIBLE
                tv_score_right.visibility = View.INVISIBLE
                if (SharkViewUtil.isVisibleOnScreen(this)) {
                    tv_score_center.visibility = View.VISIBLE
                }
                tv_score_center.startScoringAnimation(result.score, tv_score_right, vipMode.passed)
                tv_score_center.setScoreAnimaEndListener(object : ScoreAnimEndListener {
                    override fun onScoreAnimEnd(score: Int) {
                        itemView.apply {
                            tv_score_center.clearAnimation()
                            tv_score_center.visibility = View.GONE
                            pv_play_original.visibility = View.VISIBLE
                            pv_play_record.visibility = View.VISIBLE
                            pv_recorder.apply {
                                visibility = View.VISIBLE
                                progress = 0f
                                setBottomText(R.string.oral_record_again)
                            }
                            bindResult(result, vipMode, show)
                        }

                    }
                })
            }
        }

        /**
         * This runs on every bind because recycled views switch between word and sentence rows. It
         * undoes the width and right-hand constraint that layoutWordText set.
         */
        fun layoutSentenceText() {
            itemView.apply {
                tv_content_en.apply {
                    // A width of 0 with both horizontal constraints means match-constraints. The
                    // text fills the space between the parent's left edge plus 34dp and
                    // tv_score_right minus 20dp.
                    layoutParams.width = 0
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftToLeft = ConstraintSet.PARENT_ID
                        rightToLeft = itemView.tv_score_right.id
                        rightMargin = 20f.dpToPx(context)
                        leftMargin = 34f.dpToPx(context)
                    }
                }
            }
        }

        /**
         * Word text wraps its content and sits just left of the phonetic view, 6dp away. The left
         * margin is the same 34dp that sentence rows use.
         */
        fun layoutWordText() {
            itemView.apply {
                tv_content_en.apply {
                    layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                    (layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftToLeft = ConstraintSet.PARENT_ID
                        rightToLeft = itemView.tv_content_ph.id
                        rightMargin = 6f.dpToPx(context)
                        leftMargin = 34f.dpToPx(context)
                    }
                }
            }

        }
    }
}
