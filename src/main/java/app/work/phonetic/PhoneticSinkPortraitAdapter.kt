/*
 * Shows a reading list as a RecyclerView: the first wordCount entries of mReadData are drawn as
 * word rows and the rest as sentence rows, each with its own holder and layout. One row at a time
 * is the selected row. When it is bound, its holder is kept in currentHolder, its playback and
 * record controls are reset and wired to the listener. After that, setPlayOProgress,
 * setPlayRProgress, updateRecordStatus and updateRecordResult update that cached holder directly
 * instead of rebinding. setReadData and setListener must be called before the list is shown or
 * clicked, since both backing fields are lateinit.
 */
package app.work.phonetic

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.PassResult
import app.oral.span.OralSpanHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.ItemReadEntity
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.widget.CircleProgressViewPortrait

class PhoneticSinkPortraitAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives every row click and, on the selected row, the three control clicks. It must be set
     * before any of them fire.
     */
    private lateinit var mListener : PhoneticSinkListener
    // 当前选中项
    private var selectedPosition = 0
    /**
     * Holder last bound at selectedPosition. Callers check its adapterPosition against the wanted
     * position, because a recycled holder can be rebound to another row.
     */
    private var currentHolder: RecyclerView.ViewHolder? = null

    //绑定数据源
    private lateinit var mReadData : ArrayList<ItemReadEntity>

    /**
     * Read on the next bind of the selected row, where it decides the VIP icon and is passed on as
     * resultMode to updateRecordStatus.
     */
    private var showVipHint : Boolean = false

    /**
     * Boundary between word rows and sentence rows. With wordCount 3, positions 0 to 2 are words
     * and 3 onward are sentences.
     */
    private var wordCount :Int = 0
    private val wordViewType: Int = 1
    private val sentenceViewType: Int = 2

    /**
     * Starts as PassResult(false) until setVipMode replaces it. Only its passed flag is read here.
     */
    private var vipMode : PassResult = PassResult(false)

    fun setListener(click: PhoneticSinkListener) {
        mListener = click
    }

    override fun getItemCount(): Int {
        return mReadData.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any position is either below wordCount or not, so only wordViewType or sentenceViewType
        // is returned.
        return when {
            position <= wordCount - 1 -> {
                wordViewType
            }
            position > wordCount - 1 -> {
                sentenceViewType
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            wordViewType -> {
                holder = WordViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_phonetic_sinks_word_layout, parent, false))
            }

            sentenceViewType -> {
                holder = SentenceViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_phonetic_sinks_sentence_layout, parent, false))
            }
        }
        // getItemViewType only yields the two handled types, so holder is always assigned before
        // this point.
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is WordViewHolder -> {
                // The section hint appears only on the first word row, position 0.
                if (position == 0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_wps_word_hint).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_wps_word_hint).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.wps_word_content_tv).text = Html.fromHtml(mReadData[position].text)
                holder.itemView.findViewById<TextView>(R.id.wps_word_phonetic_tv).text = Html.fromHtml(mReadData[position].phonetic)
                holder.itemView.findViewById<TextView>(R.id.wps_word_content_tv_zh).text = mReadData[position].translation
                holder.itemView.findViewById<TextView>(R.id.wps_word_type).text = mReadData[position].word_type

                //回显分数

                if (mReadData[position] != null){
                    if (mReadData[position].userResult != null){
                        // When userResult is set, its lastAnswer must also be non-null. Word rows
                        // pass resultMode false, which sends showScore to bindSentenceViews.
                        holder.bindRecordResult(mReadData[position].userResult!!.lastAnswer!!,vipMode,false)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.wps_word_score_tv).visibility = View.GONE
                    }
                }

                // Here the highlight follows the view's own selected state. For selectedPosition
                // it is forced visible further down.
                holder.itemView.findViewById<View>(R.id.wordview_hw_text_ppr).visibility =
                        if (holder.itemView.isSelected) View.VISIBLE else View.GONE
            }

            is SentenceViewHolder -> {
                // The sentence hint shows only on the first sentence row. With wordCount 3, that
                // is position 3.
                if (position == wordCount) {
                    holder.itemView.findViewById<TextView>(R.id.tv_wps_sentence_hint).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_wps_sentence_hint).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(R.id.wps_sentence_content_tv).text = Html.fromHtml(
                    mReadData[position].text
                )
                holder.itemView.findViewById<TextView>(R.id.wps_sentence_content_tv_zh).text = mReadData[position].translation
                //回显分数
                if (mReadData[position] != null){
                    if (mReadData[position].userResult != null){
                        // Sentence rows pass resultMode true, which sends showScore to
                        // bindResultViews.
                        holder.bindRecordResult(mReadData[position].userResult!!.lastAnswer!!,vipMode,true)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.wps_score_tv).visibility = View.GONE
                    }
                }
                holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = if (holder.itemView.isSelected) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            }
        }
        // Only the selected row gets the cached holder, the highlight, the VIP icon and the
        // control listeners. Other rows keep whatever listeners a recycled view already had.
        if (selectedPosition == position) {
            currentHolder = holder
            if (holder is WordViewHolder){
                holder.itemView.findViewById<View>(R.id.wordview_hw_text_ppr).visibility = View.VISIBLE
            }else if (holder is SentenceViewHolder){
                holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.VISIBLE
            }

            //添加会员钱图标
            if (!vipMode.passed && showVipHint )
                // The icon is visible only when the mode has not passed and showVipHint is false.
                // Every other combination hides it.
                holder.itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            else
                holder.itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = if (!vipMode.passed) View.VISIBLE else View.GONE


            // These three resets go through currentHolder, set just above, and so act on this row
            // while its adapter position matches selectedPosition. The record status gets
            // showVipHint as its resultMode.
            setPlayOProgress(0.0f)
            setPlayRProgress(0.0f)
            updateRecordStatus(WorkDataRecordStatus(0, 0.0f, false), vipMode,showVipHint)
            holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setOnClickListener {
                mListener.onPlayOClick(it)
            }
            holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setOnClickListener {
                mListener.onPlayRClick(it)
            }
            holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener {
                mListener.onRecordClick(it)
            }
        }
        // Every row reports its click with the position captured at bind time.
        holder.itemView.setOnClickListener {
            mListener.onItemClick(it,position)
        }
    }


    /**
     * Stores the mode without notifying the adapter, so rows change only when next bound.
     */
    fun setVipMode(vipMode: PassResult, showVipHint : Boolean) {
        this.vipMode = vipMode
        this.showVipHint = showVipHint
    }

    /**
     * No notify here. Call it before setting or refreshing data, because view types are derived
     * from it on each bind.
     */
    fun setWordCount(wordCount: Int) {
        this.wordCount = wordCount
    }

    //设置选中项
    fun setSelectedPosition(selected: Int) {
        // Both the old and the new row are rebound: the old one loses the highlight and the new
        // one becomes currentHolder. Moving from 2 to 5 notifies rows 2 and 5.
        val lastSelected = selectedPosition
        selectedPosition = selected
        // -1 is treated as having no previous selection, so only the new row is refreshed.
        if (lastSelected != -1) {
            notifyItemChanged(lastSelected)
        }
        notifyItemChanged(selectedPosition)

    }

    fun updateRecordStatus(data: WorkDataRecordStatus, vipMode: PassResult, resultMode:Boolean) {
        // Does nothing when the selected row is not currently bound, or when the cached holder has
        // since moved to another position.
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            if (currentHolder is WordViewHolder){
                (currentHolder as WordViewHolder).updateRecordStatus(data,vipMode,resultMode)
            }else if (currentHolder is SentenceViewHolder){
                (currentHolder as SentenceViewHolder).updateRecordStatus(data,vipMode,resultMode)
            }
        }
    }

    /**
     * Same guard as updateRecordStatus. The holder clamps the value, so callers can pass it
     * through unchecked.
     */
    fun setPlayOProgress(percent: Float) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            if (currentHolder is WordViewHolder){
                (currentHolder as WordViewHolder).setPlayOProgress(percent)
            }else if (currentHolder is SentenceViewHolder){
                (currentHolder as SentenceViewHolder).setPlayOProgress(percent)
            }
        }
    }

    fun setPlayRProgress(percent: Float) {
        if (currentHolder != null && currentHolder!!.adapterPosition == selectedPosition) {
            if (currentHolder is WordViewHolder){
                (currentHolder as WordViewHolder).setPlayRProgress(percent)
            }else if (currentHolder is SentenceViewHolder){
                (currentHolder as SentenceViewHolder).setPlayRProgress(percent)
            }
        }
    }

    /**
     * 设置绑定数据源
     */
    fun setReadData(data: ArrayList<ItemReadEntity>){
        mReadData = data
    }

    /**
     * If the row is the cached holder, the result is drawn straight away. Otherwise a rebind
     * redraws the row from mReadData[position].userResult, not from data, so the list must already
     * hold the result for it to show.
     */
    fun updateRecordResult(position: Int, data: EngineRecordResult ) {
        if (currentHolder != null && currentHolder!!.adapterPosition == position) {
            if (currentHolder is WordViewHolder){
                (currentHolder as WordViewHolder).bindRecordResult(data,vipMode,false)
            }else if (currentHolder is SentenceViewHolder){
                (currentHolder as SentenceViewHolder).bindRecordResult(data,vipMode,true)
            }
        } else {
            notifyItemChanged(position)
        }
    }


    /**
     * Row holder for single words. Views are looked up on each call, not cached.
     */
    class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setPlayOProgress(percent: Float) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE

            // Out-of-range values reset the ring. 42.5 is drawn as 42.5, while 100 or -1 draws 0.
            if (percent < 0 || percent >= 100) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(0f)
            } else {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(percent)
            }
        }

        fun setPlayRProgress(percent: Float) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE

            if (percent < 0 || percent >= 100) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(0f)
            } else {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(percent)
            }
        }

        /**
         * Makes the record control visible and passes true to setImagePaintClick first. While
         * evaluating nothing else changes. Otherwise a passed mode sets the clamped progress, and
         * a non-passed mode with resultMode passes false instead.
         */
        fun updateRecordStatus(data: WorkDataRecordStatus, vipMode: PassResult, resultMode: Boolean) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(true)
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            } else {
                if (vipMode.passed){
                    if (data.percent < 0 || data.percent >= 100) {
                        itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
                    } else {
                        itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(data.percent)
                    }
                }else{
                    //有结果 要主动改变背景
                    if (resultMode)
                        itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(false)
                }
            }
        }

        /**
         * Fills the score and content text views. resultMode true uses bindResultViews, false uses
         * bindSentenceViews, and the passed flag is forwarded as vipMode.
         */
        fun showScore(recordResult: EngineRecordResult,vipMode: Boolean, resultMode:Boolean) {
            if (resultMode){
                OralSpanHelper.INSTANCE.bindResultViews(
                        itemView.findViewById<TextView>(R.id.wps_word_score_tv),
                        itemView.findViewById<TextView>(R.id.wps_word_content_tv),
                        recordResult.score,
                        recordResult,
                        vipMode)
            }else{
                OralSpanHelper.INSTANCE.bindSentenceViews(
                        itemView.findViewById<TextView>(R.id.wps_word_score_tv),
                        itemView.findViewById<TextView>(R.id.wps_word_content_tv),
                        recordResult.score,
                        recordResult,
                        vipMode)
            }

        }

        /**
         * Unwraps the mode to its passed flag for showScore.
         */
        fun bindRecordResult(recordResult: EngineRecordResult, vipMode: PassResult, resultMode:Boolean) {
            showScore(recordResult,vipMode.passed,resultMode)
        }

    }

    /**
     * Row holder for sentences. Same logic as WordViewHolder, but with the sentence layout's score
     * and content view ids.
     */
    class SentenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setPlayOProgress(percent: Float) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE

            // Values below 0 or at 100 and above draw 0. 55 is drawn as-is.
            if (percent < 0 || percent >= 100) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(0f)
            } else {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setProgress(percent)
            }
        }

        fun setPlayRProgress(percent: Float) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE

            if (percent < 0 || percent >= 100) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(0f)
            } else {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_r).setProgress(percent)
            }
        }

        /**
         * Mirrors WordViewHolder.updateRecordStatus: the control is shown and enabled, then either
         * left alone while evaluating, set to clamped progress for a passed mode, or given false
         * when not passed and resultMode is true.
         */
        fun updateRecordStatus(data: WorkDataRecordStatus, vipMode: PassResult, resultMode: Boolean) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(true)
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            } else {
                if (vipMode.passed){
                    if (data.percent < 0 || data.percent >= 100) {
                        itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
                    } else {
                        itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(data.percent)
                    }
                }else{
                    //有结果 要主动改变背景
                    if (resultMode)
                        itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(false)
                }
            }
        }

        /**
         * Chooses bindResultViews for resultMode true, which is how the adapter always calls it
         * for sentence rows.
         */
        fun showScore(recordResult: EngineRecordResult,vipMode: Boolean, resultMode:Boolean) {
            if (resultMode){
                OralSpanHelper.INSTANCE.bindResultViews(
                        itemView.findViewById<TextView>(R.id.wps_score_tv),
                        itemView.findViewById<TextView>(R.id.wps_sentence_content_tv),
                        recordResult.score,
                        recordResult,
                        vipMode)
            }else{
                OralSpanHelper.INSTANCE.bindSentenceViews(
                        itemView.findViewById<TextView>(R.id.wps_score_tv),
                        itemView.findViewById<TextView>(R.id.wps_sentence_content_tv),
                        recordResult.score,
                        recordResult,
                        vipMode)
            }

        }

        fun bindRecordResult(recordResult: EngineRecordResult, vipMode: PassResult, resultMode:Boolean) {
            showScore(recordResult,vipMode.passed,resultMode)
        }
    }

    /**
     * Callbacks from the adapter. The three control clicks come only from the selected row, and
     * onItemClick comes from any row with its bound position.
     */
    interface PhoneticSinkListener {
        fun onItemClick(view: View?, position: Int)
        fun onPlayOClick(view: View?)
        fun onPlayRClick(view: View?)
        fun onRecordClick(view: View?)
    }
}
