/*
 * Binds a list of sentences to the rows of a RecyclerView for a read-aloud exercise, where at most
 * one row at a time is the selected row that shows record and playback controls. Selection goes
 * through setSelectedIndex, which rebinds the old and new rows. onBindViewHolder remembers the
 * selected row's holder, so later progress, record status and result calls can update that row
 * directly. Results are held in resultList by row position, with score -1 meaning no result. They
 * are drawn either as one colored chip per scored word in a FolwLayout or through OralSpanHelper
 * on the plain text view, and only some setters trigger a rebind.
 */
package app.reading.sentence

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.PassResult
import app.fragment.WorkMode
import app.oral.span.OralSpanHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.EngineRecordResult
import com.lanvifen.draveto.model.OralWordResult
import com.lanvifen.draveto.model.ReadSentenceItem
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataRecordStatus
import com.lanvifen.draveto.template.WorkModeName
import com.lanvifen.draveto.widget.CircleProgressViewPortrait
import com.lanvifen.draveto.widget.FolwLayout

class ReadSentenceAdapter2(list: ArrayList<ReadSentenceItem>) :
    RecyclerView.Adapter<ReadSentenceAdapter2.ItemViewHolder>() {
    /**
     * This is the list handed to the constructor, not a copy, so replaceItems changes the caller's
     * list as well.
     */
    private val items = list
    /**
     * Must be set through setItemClickListener before any row button is tapped, because the click
     * lambdas read it and an unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: OnItemClickListener
    /**
     * -1 means no row is selected; only the row at this position shows controls and receives live
     * updates.
     */
    private var selectedIndex = -1
    /**
     * The holder last bound at selectedIndex. RecyclerView may later rebind it to another row, so
     * every live update first checks that its adapterPosition still equals selectedIndex.
     */
    private var selectedHolder: ItemViewHolder? = null
    private var vipMode: PassResult = PassResult(false)
    private var vipPrompt = false
    /**
     * Only its modeName is used, and it is compared in updateRecordViews.
     */
    private var workMode: WorkMode = WorkMode.factory.createSpeedMode()
    /**
     * Indexed by row position and may be shorter than items; rows past its end, or with a score
     * below 0, are drawn without a score.
     */
    private val resultList = ArrayList<WorkDataRecordResult>()
    private var showPlayO = true
    private var showTranslation = false//是否展示中文
    private var showOrigin = false//是否需要展示原文
    /**
     * Taken from the parent in onCreateViewHolder and used to inflate word chips, so it is set
     * before any bind runs.
     */
    private lateinit var  context: Context;//view的上下文
    private var useEngineScore = true // 使用评测结果展示
    /**
     * When true, rows show the sentence as word chips in a FolwLayout instead of the plain origin
     * TextView.
     */
    private var useFolwLayout = false

    /**
     * Sets the final visibility of the record, original-playback and recording-playback
     * containers. Modes are matched by comparing modeName with the names of freshly created
     * factory modes, and any other mode leaves all three views as they were. The
     * recording-playback container is hidden in all three known modes, and the original-playback
     * container is shown only in follow and correct modes while showPlayO is true.
     */
    private fun updateRecordViews(name: WorkModeName, recordView: View, playOView: View, playRView: View) {
        when(name){
            WorkMode.factory.createSpeedMode().modeName->{
                //速读模式只显示录音按钮
                recordView.visibility=View.VISIBLE
                playOView.visibility=View.GONE
                playRView.visibility=View.GONE
            }
            WorkMode.factory.createFollowMode().modeName->{
                //跟读，录音原文都是能点击的
                recordView.visibility=View.VISIBLE
                playRView.visibility=View.GONE
                if (showPlayO){ playOView.visibility=View.VISIBLE }
                else{ playOView.visibility=View.GONE }
            }
            WorkMode.factory.createCorrectMode().modeName->{
                //纠错
                if (showPlayO){ playOView.visibility=View.VISIBLE }
                else{ playOView.visibility=View.GONE }
                recordView.visibility=View.VISIBLE
                playRView.visibility=View.GONE
            }
            else -> {}
        }
    }
    /**
     * 按设置的展示方式显示评测结果
     */
    private fun showScore(scoreView:TextView, engineView:TextView, score:Int, dr:EngineRecordResult, isVip:Boolean){
        if (useEngineScore) OralSpanHelper.INSTANCE.bindResultViews(scoreView, engineView, score, dr, isVip);//按评测结果展示
        else OralSpanHelper.INSTANCE.bindSentenceViews(scoreView, engineView, score, dr, isVip);//句子换颜色
    }
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The selected row is highlighted and its controls reset. All other rows get a white
        // background and hidden controls, because a recycled holder may still carry the selected
        // look.
        if (selectedIndex == position){
            // Remembered so that the update methods can reach this row without a rebind.
            selectedHolder = holder
            holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(true)
            holder.itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).setBackgroundColor(holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).context.resources.getColor(R.color.color_E5F7FF))
            //录音/回听/跟读状态初始化
            holder.setRecordStatus(WorkDataRecordStatus(0, 0f, false))
            // -1 hides both playback containers first, and updateRecordViews below then decides
            // which containers end up visible for the current mode, so this order must be kept.
            holder.setPlayOProgress(-1f)
            holder.setPlayRProgress(-1f)
            //更新三个按钮显示的状态
            updateRecordViews(workMode.modeName, holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record), holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo), holder.itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr))
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).setBackgroundColor(holder.itemView.findViewById<LinearLayout>(R.id.item_bg_ll).context.resources.getColor(R.color.color_FFFFFF))
            holder.resetItemViews()
        }
        if (showTranslation){
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).text = items[position].translation
        }else{
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin_zh).visibility = View.GONE
        }
        // A non-empty role is shown as a prefix label; for example, role "A" becomes "A:".
        if (items[position].role.isNotEmpty()){
            holder.itemView.findViewById<TextView>(R.id.hw_text_role_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.hw_text_role_tv).text = items[position].role+":"
        }else{
            holder.itemView.findViewById<TextView>(R.id.hw_text_role_tv).visibility = View.GONE
        }
        if (useFolwLayout){
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).visibility = View.GONE
            holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).visibility = View.VISIBLE
            // A result counts only if the list reaches this position and its score is 0 or more,
            // so padding entries scored -1 fall into the unscored branch.
            if (resultList.size > position && resultList[position].score >= 0){//有分件
                val sr = items[position].textForEngine //需要评分的字符串
                // Chips are matched to words by index: result word i gets token i of the
                // space-split text, and words beyond the token count get a chip with no text.
                // Splitting on a single space keeps empty tokens, so "a  b" yields three tokens.
                val sentences = sr.split(Regex(" ")).toTypedArray()
                val r = resultList[position].resultResult
                val words: List<OralWordResult>? = r.words //需要评分数组
                var count = 0
                // count takes the word count. With a null or empty word list, the existing chips
                // and the score view are left as they were.
                if (words != null && (words.size).also { count = it } > 0) {
                    holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).removeAllViews()
                    for (ii in 0 until count) {
                        val wordView:View = LayoutInflater.from(context).inflate(R.layout.oral_answer_remember_item_rem, holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin), false)
                        val sentence_tv: TextView = wordView.findViewById<TextView>(R.id.sentence_tv)
                        sentence_tv.setBackgroundResource(R.drawable.oral_readremember_rem)
                        val score: Int = words[ii].score
                        if (ii < sentences.size){sentence_tv.setText(sentences[ii]) }
                        OralSpanHelper.INSTANCE.setScoreColor(sentence_tv, score, vipMode.passed)
                        holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).addView(wordView)
                    }
                    OralSpanHelper.INSTANCE.setSmallScore(holder.itemView.findViewById<TextView>(R.id.rvitem_tv_score), resultList[position].score, vipMode.passed)
                }
            }else{//没分数
                // Without a score, each non-empty token becomes a chip with transparent text, so
                // the chip takes the word's size but the word is hidden. Empty tokens from
                // repeated spaces are skipped here.
                holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).removeAllViews()
                val sr = items[position].textForEngine //需要评分的字符串
                val sentences = sr.split(Regex(" ")).toTypedArray()
                var count = 0
                count = sentences.size
                for (ii in 0 until count) {
                    if(sentences[ii].isNotEmpty()){
                        val wordView = LayoutInflater.from(context).inflate(R.layout.oral_answer_remember_item_rem, holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin), false)
                        val sentence_tv = wordView.findViewById<TextView>(R.id.sentence_tv)
                        sentence_tv.setText(sentences[ii])
                        sentence_tv.setTextColor(Color.parseColor("#00000000"))
                        sentence_tv.setBackgroundResource(R.drawable.oral_readremember_rem)
                        holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).addView(wordView)
                    }
                }
            }

        }else{
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).visibility = View.VISIBLE
            holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin).text = items[position].text
            // setOriginText hides the score and the VIP hint before drawing; if a result exists,
            // the lines below show the score again.
            if (showOrigin){ holder.setOriginText(items[position].text) }
            if (resultList.size > position && resultList[position].score >= 0) {
                holder.setScoreText(resultList[position])
                // 展示评测分数
                showScore(holder.itemView.findViewById<TextView>(R.id.rvitem_tv_score), holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin), resultList[position].score, resultList[position].resultResult, vipMode.passed) } else {
                holder.resetScoreViews() }
        }
        // The lambdas capture position as it was at bind time. They are replaced on every bind, so
        // after notifyDataSetChanged they follow the new positions.
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setOnClickListener{// 按钮监听
            itemClickListener.onRecordClick(position) }
        holder.itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_play_o).setOnClickListener{
            itemClickListener.onPlayOClick(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.oral_answer_common_layout, parent, false)
        context = parent.context
        return ItemViewHolder(view)
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Rebinds the previous row so it drops its highlight, and rebinds the new row so it gains it;
     * the new row's bind also refreshes selectedHolder. Example: moving from 2 to 5 rebinds rows 2
     * and 5.
     */
    fun setSelectedIndex(index: Int) {
        val oldIndex = selectedIndex
        selectedIndex = index
        if (oldIndex != -1) {
            notifyItemChanged(oldIndex)
        }
        notifyItemChanged(selectedIndex)
    }

    /**
     * Looks its views up with findViewById on each call, except the two playback progress views,
     * which are found once at construction.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val playOView: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_o);
        private val playRView: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_r);

        fun resetItemViews() {
            itemView.findViewById<View>(R.id.view_hw_text_ppr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
        }

        /**
         * -1 hides the container; any other value shows it, and values below 0 or at 100 and above
         * reset the ring to 0. Example: 45f shows 45, 100f shows 0, and -1f hides the ring.
         */
        fun setPlayOProgress(progress: Float) {
            if (progress == -1f) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playo).visibility = View.VISIBLE
                if (progress < 0 || progress >= 100) {
                    playOView.setProgress(0f);
                } else {
                    playOView.setProgress(progress)
                }
            }
        }
        /**
         * Follows the same rules as setPlayOProgress, applied to the recording-playback ring.
         */
        fun setPlayRProgress(progress: Float) {
            if (progress == -1f) {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_playr).visibility = View.VISIBLE
                if (progress < 0 || progress >= 100) {
                    playRView.setProgress(0f);
                } else {
                    playRView.setProgress(progress)
                }
            }
        }
        /**
         * Always makes the record control visible. While evaluating, the progress is left alone;
         * otherwise a percent of 0 or less, or of 100 or more, resets the ring to 0, so a finished
         * recording shows an empty ring.
         */
        fun setRecordStatus(data: WorkDataRecordStatus) {
            itemView.findViewById<RelativeLayout>(R.id.rvitem_rl_record).visibility = View.VISIBLE
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            if (data.isEvaluating) {
                itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).visibility = View.VISIBLE
            } else {
                if (data.percent <= 0 || data.percent >= 100) {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(0f)
                } else {
                    itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setProgress(data.percent)
                }
            }
        }
        /**
         * Hides the score and the VIP hint and puts the origin text back to its plain color,
         * undoing colors applied by showScore.
         */
        fun resetScoreViews() {
            itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_origin).setTextColor(itemView.findViewById<TextView>(R.id.rvitem_tv_origin).context.resources.getColor(R.color.color_333333))
        }
        fun setScoreText(data: WorkDataRecordResult) {
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).text = data.score.toString()
        }

        fun setOriginText(text: String) {
            itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.rvitem_tv_score).visibility = View.GONE
            val mOriginTextView: TextView = itemView.findViewById<TextView>(R.id.rvitem_tv_origin)
            OralSpanHelper.INSTANCE.applyToneMarksDark(mOriginTextView, itemView.findViewById<TextView>(R.id.rvitem_tv_origin).context, text)
        }

        /**
         * Re-enables the record button's click paint first. A user who has not passed and has a
         * prompt gets no lock icon but a record button painted as not clickable. Without a prompt
         * the lock icon shows, and a user who passed sees no icon.
         */
        fun setVipHint(mode: PassResult, vipPrompt: Boolean) {
            itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(true)
            if (!mode.passed && vipPrompt) {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
                if (vipPrompt) { itemView.findViewById<CircleProgressViewPortrait>(R.id.hw_record).setImagePaintClick(false) }
            } else if (!mode.passed) {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.oral_vip_hint_iv).visibility = View.GONE
            }
        }
    }

    interface OnItemClickListener {
        fun onPlayOClick(position: Int)
        fun onRecordClick(position: Int)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * The whole list is rebound, but selectedIndex and resultList are kept, so stored results stay
     * tied to positions.
     */
    fun replaceItems(newList: ArrayList<ReadSentenceItem>) {
        items.clear()
        if (newList.isNotEmpty()) {
            items.addAll(newList)
        }
        notifyDataSetChanged()
    }

    /**
     * Ignored when no row is selected or when the remembered holder now shows a different row.
     */
    fun updatePlayOProgress(progress: Float) {
        val holder = selectedHolder
        if (holder != null && holder.adapterPosition == selectedIndex) {
            holder.setPlayOProgress(progress)
        }
    }

    fun updatePlayRProgress(progress: Float) {
        val holder = selectedHolder
        if (holder != null && holder.adapterPosition == selectedIndex) {
            holder.setPlayRProgress(progress)
        }
    }

    fun addOrUpdateResult(result: WorkDataRecordResult) {
        // Any gap before selectedIndex is filled with a copy scored -1 (no result yet), so the
        // result lands at selectedIndex. With selectedIndex -1 and an empty list, nothing is
        // stored.
        if (resultList.size <= selectedIndex) {
            while (resultList.size < selectedIndex) resultList.add(result.copy(score = -1))
            resultList.add(result)
        } else if (selectedIndex >= 0) {
            resultList[selectedIndex] = result
        }
        val holder = selectedHolder
        // The size check covers selectedIndex -1, where nothing was stored.
        if (holder != null && holder.adapterPosition == selectedIndex && selectedIndex < resultList.size) {
            // Updates the selected row in place rather than rebinding it, since a rebind of the
            // selected row resets its record and playback controls.
            holder.setScoreText(resultList[selectedIndex])
            holder.setVipHint(vipMode, vipPrompt)//不是会员显示锁img
            showScore(holder.itemView.findViewById<TextView>(R.id.rvitem_tv_score), holder.itemView.findViewById<TextView>(R.id.rvitem_tv_origin), resultList[selectedIndex].score, resultList[selectedIndex].resultResult, vipMode.passed)
        }
    }

    /**
     * Appends without regard to selectedIndex, so entry k of the combined list is taken as the
     * result for row k. Callers pass results in row order, starting after those already held.
     */
    fun addResults(resultLists: MutableList<WorkDataRecordResult>){ resultList.addAll(resultLists) }

    fun updateRecordStatus(data: WorkDataRecordStatus) {
        val holder = selectedHolder
        if (holder != null && holder.adapterPosition == selectedIndex) {
            holder.setRecordStatus(data)
        }
    }

    /**
     * Read only during binding, so rows already drawn keep their layout until they are rebound.
     */
    fun setUseFolwLayout(useFolwLayout:Boolean){ this.useFolwLayout = useFolwLayout }
    /**
     * Stores the result at selectedIndex like addOrUpdateResult, padding any gap with copies
     * scored -1. Example: with two stored results and selectedIndex 4, copies go to 2 and 3 and
     * the result to 4. It then rebuilds the selected row's word chips whatever useFolwLayout is,
     * using the same index matching as onBindViewHolder.
     */
    fun replaceResult(result: WorkDataRecordResult) {
        if (resultList.size <= selectedIndex) {
            while (resultList.size < selectedIndex) resultList.add(result.copy(score = -1))
            resultList.add(result)
        } else {
            resultList[selectedIndex] = result
        }
        val holder = selectedHolder
        if (holder != null && holder.adapterPosition == selectedIndex) {
            holder.setScoreText(resultList[selectedIndex])
            holder.setVipHint(vipMode, vipPrompt)

                holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).removeAllViews()
                val sr = items[selectedIndex].textForEngine //需要评分的字符串
                val sentences = sr.split(Regex(" ")).toTypedArray()
                val words = resultList[selectedIndex].resultResult.words //需要评分数组
                val count:Int = words.size
                for (i in 0 until count) {
                    val wordView:View =  LayoutInflater.from(context).inflate(R.layout.oral_answer_remember_item_rem, holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin), false)
                    val sentence_tv:TextView = wordView.findViewById<TextView>(R.id.sentence_tv)
                    sentence_tv.setBackgroundResource(R.drawable.oral_readremember_rem)
                    val score:Int = words[i].score
                    if (i < sentences.size){sentence_tv.setText(sentences[i]) }
                    OralSpanHelper.INSTANCE.setScoreColor(sentence_tv, score, vipMode.passed)
                    holder.itemView.findViewById<FolwLayout>(R.id.rvitem_fl_origin).addView(wordView)
                }
                OralSpanHelper.INSTANCE.setSmallScore(holder.itemView.findViewById<TextView>(R.id.rvitem_tv_score), resultList[selectedIndex].score, vipMode.passed)
        }
    }

    /**
     * Takes effect on the next bind and triggers no rebind; setUseEngineScore and setShowPlayO
     * behave the same way.
     */
    fun setShowOrigin(showOrigin:Boolean){ this.showOrigin = showOrigin }

    /**
     * 设置是否按评测结果展示分数
     */
    fun setUseEngineScore(useEngineScore: Boolean) { this.useEngineScore = useEngineScore }
     /**
      * Rebinds all rows so the translation line appears or disappears at once.
      */
     fun setShowTranslation(showTranslation: Boolean) {
        this.showTranslation = showTranslation
        notifyDataSetChanged()
    }
    /**
     * Triggers no rebind; the new mode is used by the next bind or result update.
     */
    fun setVipMode(mode: PassResult, vipPrompt: Boolean) {
        this.vipMode = mode
        this.vipPrompt = vipPrompt
    }

    /**
     * Rebinds all rows so the selected row's buttons follow the new mode.
     */
    fun setWorkMode(mode: WorkMode) {
        workMode = mode
        notifyDataSetChanged()
    }

    fun setShowPlayO(show: Boolean) {
        showPlayO = show
    }

    /**
     * After clearing, every row binds as unscored, and the next stored result is padded again from
     * position 0.
     */
    fun clearResults() {
        resultList.clear()
        notifyDataSetChanged()
    }

}
