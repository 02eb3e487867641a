/*
 * Binds a list of questions to rows that each show the numbered prompt, a recorder, a playback
 * button, score views and a next button. resultList is read and written by the same index as
 * questionList, so it needs an entry for each bound position. One row is current:
 * setCurrentPosition picks it and onBindViewHolder remembers its holder. updateRecordProgress,
 * updateStatus and updateResult then push live recording data only to that holder. Row clicks are
 * passed out through the three listener properties.
 */
package com.lanvifen.draveto.template.dorvetor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.fragment.PassResult
import app.oral.span.OralSpanHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.DorveTorQuestionItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressView
import com.lanvifen.draveto.widget.DotPollingView
import com.lanvifen.draveto.widget.ScoringTextview
import com.lanvifen.draveto.widget.WaveProgressView
import app.oral.common.listener.ScoreAnimEndListener

class DorveTorAdapter(context: Context) : RecyclerView.Adapter<DorveTorAdapter.ReplyViewHolder>() {


    /**
     * Receives the position of the row whose playback button was tapped.
     */
    var playRecordListener: ((position: Int) -> Unit)? = null
    /**
     * Receives true when the row may record: VIP passed or not yet scored. It gets false only for
     * a scored row without VIP.
     */
    var recordToggleListener: ((isRec: Boolean) -> Unit)? = null
    /**
     * Receives the row position and whether it is the last question.
     */
    var nextClickListener: ((adapterPosition: Int, isLast: Boolean) -> Unit)? = null
    /**
     * Each update first checks this holder's adapterPosition against currentPosition, because a
     * recycled holder may now show another row.
     */
    private var currentHolder: ReplyViewHolder? = null

    /**
     * Row that receives live recording updates; setCurrentPosition skips negative values when
     * notifying.
     */
    private var currentPosition = 0
    /**
     * Scoring results by question index; a null entry or a negative score shows the row idle.
     */
    private val resultList = arrayListOf<WorkDataRecordResult?>()
    //vip是否可提交
    private var vipMode = PassResult(false)

    private val questionList = arrayListOf<DorveTorQuestionItem>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_oral_reply_question, parent, false)
            .apply {
                findViewById<CircleProgressView>(R.id.pv_play_record).bottomText = "回放"
                // Margins in LayoutParams are raw pixel values, not dp.
                val lp = findViewById<CircleProgressView>(R.id.pv_play_record).layoutParams
                (lp as ConstraintLayout.LayoutParams).leftMargin = 260
            }.let {
                ReplyViewHolder(it)
            }
    }

    override fun onBindViewHolder(holder: ReplyViewHolder, position: Int) {
        val item = questionList[position]
        // The holder is remembered only when the current row binds, so live updates can reach it.
        if (currentPosition == position) {
            currentHolder = holder
        }
        with(holder.itemView) {
            with(findViewById<TextView>(R.id.tv_content_en)) {
                // Position 0 gives "1." followed by the prompt.
                text = (position + 1).toString() + "." + item.ask
            }
            if (isPositionScored(position)) {
                // isPositionScored has already checked that this entry is non-null.
                holder.showRetryState(resultList[position]!!, vipMode)
            } else {
                holder.showIdleState()
            }
            val lastItem = questionList.size - 1 == position
            findViewById<TextView>(R.id.tv_next).text = if (lastItem) "完成" else "下一题"
            findViewById<WaveProgressView>(R.id.pv_recorder).setOnClickListener {
                recordToggleListener?.invoke(vipMode.passed || !isPositionScored(position))
            }
            findViewById<CircleProgressView>(R.id.pv_play_record).setOnClickListener {
                playRecordListener?.invoke(position)
            }

            findViewById<TextView>(R.id.tv_next).setOnClickListener {
                nextClickListener?.invoke(position, lastItem)
            }
        }
    }

    /**
     * A row counts as scored only with a non-null result that carries resultResult and a score of
     * at least 0; a score of -1 stays idle.
     */
    private fun isPositionScored(position: Int): Boolean {
        val result = resultList[position]
        return result?.resultResult != null && result.score >= 0
    }

    override fun getItemCount() =  questionList.size

    /**
     * Rebinds both the old and the new row, so the new row's holder is captured in
     * onBindViewHolder; moving from 2 to 3 rebinds rows 2 and 3.
     */
    fun setCurrentPosition(index: Int) {
        val last = this.currentPosition
        this.currentPosition = index
        if (last>=0){
            notifyItemChanged(last)
        }
        if (index>=0){
            notifyItemChanged(index)
        }
    }

    /**
     * resultList is left untouched, so the caller must keep results aligned with the new
     * questions.
     */
    fun replaceQuestions(newList: ArrayList<DorveTorQuestionItem>) {
        questionList.clear()
        if (newList.isNotEmpty()) {
            questionList.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * Sends progress to the current row's playback button, but only while the remembered holder
     * still shows that row.
     */
    fun updateRecordProgress(status: Float) {
        currentHolder?.takeIf { it.adapterPosition == currentPosition }?.updateProgress(status)
    }

    /**
     * Stores the result first so a later rebind shows the retry state, then animates the score if
     * the current row is on screen. The list must already hold that index, since set replaces
     * rather than appends.
     */
    fun updateResult(result: WorkDataRecordResult) {
        resultList[currentPosition] = result
        currentHolder?.takeIf { it.adapterPosition == currentPosition }?.showScoreResult(result, vipMode)
    }
    /**
     * Appends without notifying; rows pick up the results on their next bind.
     */
    fun addResults(resultLists: List<WorkDataRecordResult>){
        resultList.addAll(resultLists)
    }

    fun updateStatus(data: WorkDataRecordStatus) {
        currentHolder?.takeIf { it.adapterPosition == currentPosition }?.bindStatus(data)
    }

    /**
     * Takes effect only at the next bind or score display; no rows are refreshed here.
     */
    fun setVipMode(vipModeEvent: PassResult) {
        vipMode = vipModeEvent
    }

    class ReplyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Before any score, hides the score, VIP badge, playback and next views, and sets the
         * recorder prompt.
         */
        fun showIdleState() {
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).bottomText = "点击开始录音"
            itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = View.GONE

            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tv_next).visibility = View.INVISIBLE
        }


        fun updateProgress(progress: Float) {
            // Values outside 0 until 100 draw as 0, so 100 shows an empty ring. A negative value
            // changes nothing, because the block below is skipped.
            val pro = if (progress < 0 || progress >= 100) 0f else progress
            if (progress >= 0) {
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).progress = pro
            }
        }

        fun bindStatus(data: WorkDataRecordStatus) {
            // An out-of-range percent is checked before isEvaluating, so it wins even while
            // evaluating and leaves visibility as it was.
            if (data.percent < 0 || data.percent >= 100) {
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = 0f
            } else if (data.isEvaluating) {
                itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.GONE
            } else {
                // Recording in progress: hides the replay hint and playback, shows the recorder at
                // the given percent and adds a wave for the volume.
                itemView.findViewById<TextView>(R.id.tv_play_again_toast).visibility = View.INVISIBLE
                itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.GONE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).progress = data.percent
                itemView.findViewById<WaveProgressView>(R.id.pv_recorder).addWave(data.volume)

            }
        }

        /**
         * Final state of a scored row: the recorder is relabelled for re-recording, the VIP badge
         * shows unless passed, playback and next are shown, and OralSpanHelper writes the small
         * score.
         */
        fun showRetryState(recordResult: WorkDataRecordResult,vipMode: PassResult) {
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).visibility = View.VISIBLE
            itemView.findViewById<WaveProgressView>(R.id.pv_recorder).bottomText = "重新录音"
            itemView.findViewById<ImageView>(R.id.iv_record_vip).visibility = if (vipMode.passed) View.GONE else View.VISIBLE

            itemView.findViewById<CircleProgressView>(R.id.pv_play_record).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE

            OralSpanHelper.INSTANCE.setSmallScore(itemView.findViewById<TextView>(R.id.tv_score_right), recordResult.score,vipMode.passed)
        }

        /**
         * Hides the dots and the small score and plays the centre scoring animation. When it ends,
         * the centre view is hidden and showRetryState runs with the same result.
         */
        fun showScoreResult(result: WorkDataRecordResult, vipMode: PassResult) {
            itemView.findViewById<DotPollingView>(R.id.dot_view).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_score_right).visibility = View.INVISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.VISIBLE
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).startScoringAnimation(
                result.score,
                itemView.findViewById<TextView>(R.id.tv_score_right),vipMode.passed
            )
            itemView.findViewById<ScoringTextview>(R.id.tv_score_center).setScoreAnimaEndListener(object :ScoreAnimEndListener{
                override fun onScoreAnimEnd(score: Int) {
                    itemView.findViewById<ScoringTextview>(R.id.tv_score_center).visibility = View.GONE
                    showRetryState(result,vipMode)
                }

            })

        }

    }
}
