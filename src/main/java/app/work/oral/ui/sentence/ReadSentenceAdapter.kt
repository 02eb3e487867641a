/*
 * Shows a list of sentences for read-aloud practice, with recording and playback controls on the
 * selected row only and each sentence's score on every row. One shared PlayState holds the
 * selected position and the display flags; the adapter and every view holder read it, and
 * setSelectedPosition changes it. The adapter keeps the holder of the selected row so that
 * progress, recorder status and new scores can be pushed into it directly without a rebind.
 * Results must be added with addResults before updateResult can replace one by index. Taps are
 * passed to a SentenceActionListener.
 */
package app.work.oral.ui.sentence

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.oral.common.listener.ScoreAnimEndListener
import app.fragment.PassResult
import app.reading.sentence.PlayState
import app.oral.span.OralSpanHelper
import app.oral.span.SharkViewUtil
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.UserAnswerCacheItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus

private val View.tv_content_en get() = findViewById<android.widget.TextView>(R.id.tv_content_en)!!
private val View.tv_content_cn get() = findViewById<android.widget.TextView>(R.id.tv_content_cn)!!
private val View.tv_score_right get() = findViewById<android.widget.TextView>(R.id.tv_score_right)!!
private val View.tv_score_center get() = findViewById<com.lanvifen.draveto.widget.ScoringTextview>(R.id.tv_score_center)!!
private val View.include_recorder get() = findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.include_recorder)!!
private val View.pv_play_original get() = findViewById<com.lanvifen.draveto.widget.CircleProgressView>(R.id.pv_play_original)!!
private val View.pv_recorder get() = findViewById<com.lanvifen.draveto.widget.WaveProgressView>(R.id.pv_recorder)!!
private val View.pv_play_record get() = findViewById<com.lanvifen.draveto.widget.CircleProgressView>(R.id.pv_play_record)!!
private val View.divider_bottom get() = findViewById<android.view.View>(R.id.divider_bottom)!!
private val View.iv_play_origin get() = findViewById<android.widget.ImageView>(R.id.iv_play_origin)!!
private val View.iv_record_vip get() = findViewById<android.widget.ImageView>(R.id.iv_record_vip)!!
private val View.dot_view get() = findViewById<com.lanvifen.draveto.widget.DotPollingView>(R.id.dot_view)!!

/**
 * 跟读句子列表的适配器
 */
class ReadSentenceAdapter(
    private val context: Context,
    private val userAnswers: ArrayList<UserAnswerCacheItem>,
    val options: PlayState
) : RecyclerView.Adapter<ReadSentenceAdapter.SentenceViewHolder>() {

    /**
     * Holder last bound at the selected position. Holders get recycled, so each direct update
     * first checks that its adapterPosition still equals the selected position.
     */
    private var currentHolder: SentenceViewHolder? = null
    /**
     * Score results by row position. Rows at or past its size count as unscored.
     */
    private val resultList = ArrayList<WorkDataRecordResult>()
    private var listener: SentenceActionListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        // Each row inflates the same layout, and each holder gets the same shared options object.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_read_sentence_land, parent, false)
        return SentenceViewHolder(view, options)
    }

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        // Every answer needs a non-null highUserAnswerItem, because the text below is read with
        // !!.
        val answer = userAnswers[position]
        if (options.position == position) {
            currentHolder = holder
            holder.itemView.include_recorder.visibility = View.VISIBLE
            holder.itemView.tv_score_center.visibility = View.INVISIBLE
            // The zero, non-evaluating status resets the recorder wave and label, but it also
            // hides both play buttons. showRecordControls must run after it to show them again.
            holder.updateRecordStatus(WorkDataRecordStatus(0, 0F, false))
            holder.showRecordControls(options.vipMode)
        } else {
            // Rows other than the selected one hide the recorder panel, so only one row shows
            // controls.
            holder.resetViews()
        }

        // 文本设置
        if (options.recording) {
            // While recording is on, the sentence is drawn through the span helper instead of as
            // plain text.
            OralSpanHelper.INSTANCE.applyToneMarksGray(
                context,
                holder.itemView.tv_content_en,
                answer.highUserAnswerItem!!.text
            )
        } else {
            holder.itemView.tv_content_en.text = answer.highUserAnswerItem!!.text
        }

        // 评分结果展示
        if (resultList.size > position && resultList[position].score >= 0) {
            holder.bindScoredResult(resultList[position], options.vipMode)
        } else {
            holder.itemView.tv_score_right.visibility = View.INVISIBLE
            holder.itemView.tv_content_en.setTextColor(ContextCompat.getColor(context, R.color.color_828D93))
        }

        // 中文内容展示
        if (options.finished) {
            holder.itemView.tv_content_cn.visibility = View.VISIBLE
            holder.itemView.tv_content_cn.text = answer.highUserAnswerItem?.translation
        } else {
            holder.itemView.tv_content_cn.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // A tap on the row that is already selected is ignored, so onItemSelected fires only
            // when the selection changes.
            if (options.position != position) {
                this.listener?.onItemSelected(position)
            }
        }

        holder.itemView.pv_play_original.setOnClickListener {
            this.listener?.onPlayOriginalClick()
        }
        holder.itemView.pv_recorder.setOnClickListener {
            this.listener?.onRecordClick()
        }
        holder.itemView.pv_play_record.setOnClickListener {
            this.listener?.onPlayRecordClick()
        }

        // The last row hides its bottom divider. For example, with 5 items only position 4 hides
        // it.
        holder.itemView.divider_bottom.visibility =
            if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
    }

    fun setSelectedPosition(position: Int) {
        // The old row and the new row are both rebound, so the controls move from one to the
        // other. A negative position means no row and is not rebound.
        val last = options.position
        options.position = position
        if (last >= 0) notifyItemChanged(last)
        if (position >= 0) notifyItemChanged(position)
    }

    fun setListener(listener: SentenceActionListener) {
        this.listener = listener
    }

    override fun getItemCount() = userAnswers.size

    fun setOriginalProgress(progress: Float) {
        // Playback progress goes only to the live selected holder. If no row is bound at the
        // selection, the update is dropped.
        if (currentHolder?.adapterPosition == options.position) {
            currentHolder?.setOriginalProgress(progress)
        }
    }

    fun setRecordProgress(progress: Float) {
        if (currentHolder?.adapterPosition == options.position) {
            currentHolder?.setRecordProgress(progress)
        }
    }

    fun updateResult(index: Int, result: WorkDataRecordResult) {
        // Replaces an existing entry, so index must already be within resultList, filled by
        // addResults. If the selected row shows this index, the score is animated; otherwise the
        // row is rebound to show the stored result.
        resultList[index] = result
        if (currentHolder?.adapterPosition == index) {
            currentHolder?.showScore(result, options.vipMode)
        } else {
            notifyItemChanged(index)
        }
    }

    fun addResults(results: List<WorkDataRecordResult>) {
        // Appends in order, so results must arrive in row order for indexes to line up with rows.
        resultList.addAll(results)
    }

    fun updateStatus(data: WorkDataRecordStatus) {
        if (currentHolder?.adapterPosition == options.position) {
            currentHolder?.updateRecordStatus(data)
        }
    }

    fun setVipMode(vip: Boolean) {
        // Stores the flag in options.finished and rebinds every row, which changes whether the
        // translation line is shown.
        this.options.finished = vip
        notifyDataSetChanged()
    }

    /**
     * Reads the adapter's shared options, so changes made through the adapter are seen here
     * without a rebind.
     */
    class SentenceViewHolder(itemView: View, val options: PlayState) :
        RecyclerView.ViewHolder(itemView) {
        fun resetViews() {
            itemView.iv_play_origin.visibility = View.GONE
            itemView.include_recorder.visibility = View.GONE
            itemView.tv_score_center.visibility = View.GONE
        }

        /**
         * Horizontal biases of 0.35 and 0.65 place the two play buttons on either side of the
         * recorder. The VIP badge shows only when vipMode has not passed.
         */
        fun showRecordControls(vipMode: PassResult) {
            itemView.include_recorder.visibility = View.VISIBLE
            itemView.pv_play_original.visibility = View.VISIBLE
            itemView.pv_play_original.setBottomText(R.string.oral_play_o)
            (itemView.pv_play_original.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.35f

            itemView.pv_recorder.visibility = View.VISIBLE
            itemView.pv_recorder.setBottomText(R.string.oral_record_again)

            itemView.iv_record_vip.visibility = if (vipMode.passed) View.GONE else View.VISIBLE

            itemView.pv_play_record.setBottomText(R.string.oral_play_r)
            (itemView.pv_play_record.layoutParams as ConstraintLayout.LayoutParams).horizontalBias = 0.65f
            itemView.pv_play_record.visibility = View.VISIBLE
        }

        fun setOriginalProgress(progress: Float) {
            itemView.pv_play_original.visibility = View.VISIBLE
            // Values outside 0 up to but not including 100 show as an empty ring. For example, 100
            // at the end of playback and -1 both become 0, while 42.5 stays 42.5.
            itemView.pv_play_original.progress = if (progress >= 100 || progress < 0) 0f else progress
        }

        fun setRecordProgress(progress: Float) {
            itemView.pv_play_record.visibility = View.VISIBLE
            itemView.pv_play_record.progress = if (progress >= 100 || progress < 0) 0f else progress
        }

        /**
         * A negative percent hides the recorder. Evaluating swaps the recorder for the dot
         * indicator. Any other status means recording, so both play buttons are hidden while the
         * wave updates.
         */
        fun updateRecordStatus(data: WorkDataRecordStatus) {
            if (data.percent < 0) {
                itemView.pv_recorder.visibility = View.GONE
            } else if (data.isEvaluating) {
                itemView.dot_view.visibility = View.VISIBLE
                itemView.pv_recorder.visibility = View.GONE
            } else {
                itemView.pv_play_original.visibility = View.GONE
                itemView.pv_play_record.visibility = View.GONE

                itemView.pv_recorder.visibility = View.VISIBLE
                // A zero percent with zero volume resets the wave and the "record again" label.
                // Otherwise, for example, percent 40 and volume 12 set the ring to 40 and add a
                // wave of 12.
                if (data.percent == 0.0f && data.volume == 0) {
                    itemView.pv_recorder.progress = 0f
                    itemView.pv_recorder.addWave(0)
                    itemView.pv_recorder.setBottomText(R.string.oral_record_again)
                } else {
                    itemView.pv_recorder.progress = data.percent
                    itemView.pv_recorder.addWave(data.volume)
                }
            }
        }

        fun bindResult(recordResult: WorkDataRecordResult, vipMode: Boolean) {
            // options.enabled decides which span-helper binding draws the score and the
            // highlighted sentence. Both get the same score, detail result and VIP flag.
            if (options.enabled) {
                OralSpanHelper.INSTANCE.bindResultViews(
                    itemView.tv_score_right, itemView.tv_content_en,
                    recordResult.score, recordResult.resultResult, vipMode
                )
            } else {
                OralSpanHelper.INSTANCE.bindSentenceViews(
                    itemView.tv_score_right, itemView.tv_content_en,
                    recordResult.score, recordResult.resultResult, vipMode
                )
            }
        }

        fun bindScoredResult(recordResult: WorkDataRecordResult, vipMode: PassResult) {
            bindResult(recordResult, vipMode.passed)
        }

        /**
         * The centre score is made visible only when the row is on screen, but the animation is
         * started either way and given the right-hand score view.
         */
        fun showScore(result: WorkDataRecordResult, vipMode: PassResult) {
            itemView.dot_view.visibility = View.GONE
            itemView.tv_score_right.visibility = View.INVISIBLE
            if (SharkViewUtil.isVisibleOnScreen(itemView)) {
                itemView.tv_score_center.visibility = View.VISIBLE
            }
            itemView.tv_score_center.startScoringAnimation(
                result.score, itemView.tv_score_right, vipMode.passed
            )
            itemView.tv_score_center.setScoreAnimaEndListener(object : ScoreAnimEndListener {
                override fun onScoreAnimEnd(value: Int) {
                    // When the animation ends, the row goes back to the normal layout: the centre
                    // score is hidden, the three buttons are restored, and the final result is
                    // bound in the same way as a normal bind.
                    itemView.tv_score_center.clearAnimation()
                    itemView.tv_score_center.visibility = View.GONE
                    itemView.pv_play_original.visibility = View.VISIBLE
                    itemView.pv_play_record.visibility = View.VISIBLE
                    itemView.pv_recorder.visibility = View.VISIBLE
                    itemView.pv_recorder.setBottomText(R.string.oral_record_again)

                    bindScoredResult(result, vipMode)
                }
            })
        }
    }

    interface SentenceActionListener {
        /**
         * Called only with a row position other than the current selection.
         */
        fun onItemSelected(position: Int)

        fun onPlayOriginalClick()

        fun onRecordClick()

        fun onPlayRecordClick()
    }
}
