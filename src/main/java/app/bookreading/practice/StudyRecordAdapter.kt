/*
 * A BaseAdapter that supplies the flip view's pages, one per paragraph. Every page loads its book
 * image. Only the page at selectedPosition gets sentence text, score, click listeners and live
 * progress, and every other page is cleared. The fragment sets the position, calls
 * notifyDataSetChanged through setSelectedPosition, and sends progress through the update methods.
 * Those methods reach only selectedHolder, the holder last bound to the selected position.
 */
package app.bookreading.practice

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.fragment.PassResult
import app.image.ImageOptions
import app.oral.span.OralSpanHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.lanvifen.draveto.widget.CircleProgressViewPortrait
import work.launcher.WorkLauncher

class StudyRecordAdapter(
    private val context: Context,
    private val paragraphs: List<BookReadingParagraphEntity>,
    private val screenHeight: Int
) :
    BaseAdapter() {
    private var selectedPosition = 0
    /**
     * Holder currently showing the selected page, which is the only target for progress updates.
     * It is cleared when that holder is rebound to a different position.
     */
    private var selectedHolder: RecordViewHolder? = null

    lateinit var clickListener: ClickListener

    companion object {
        /**
         * Stored in the companion, so one value applies to every adapter instance.
         */
        private var hasNotch = false
        fun setHasNotch(hasNotch: Boolean) {
            this.hasNotch = hasNotch
        }
    }

    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Every page is redrawn unless the old position was -1. The field starts at 0.
        if (oldPosition != -1) {
            notifyDataSetChanged()
        }
    }

    /**
     * Calls for any page other than the selected one are ignored. If no holder is bound to the
     * selected page yet, the update is dropped.
     */
    fun updateOriginalProgress(index: Int, originalProgress: Float) {
        if (index == selectedPosition) {
            selectedHolder?.setOriginalProgress(originalProgress)
        }
    }

    fun updateRecordProgress(index: Int, recordProgress: Float) {
        if (index == selectedPosition) {
            selectedHolder?.setRecordProgress(recordProgress)
        }
    }

    var vipMode = PassResult(false)

    override fun getCount() = paragraphs.size

    override fun getItem(position: Int): Any = paragraphs[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: RecordViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.item_bookreading_study_record_detail, parent, false)
            holder = RecordViewHolder(view, screenHeight)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as RecordViewHolder
        }

        // A recycled holder keeps the margin it showed before, because this branch only ever shows
        // it.
        if (hasNotch) {
            holder.showMarginLeft()
        }
        ImageOptions().let {
            it.isEnabled = true
            it.placeholder = context.resources.getDimension(R.dimen.dp_10).toInt()
            WorkLauncher.imageLoader.load(
                context,
                holder.bookImage,
                paragraphs[position].img,
                it
            )
        }
        // Tags the image view with the URL of the image just requested for it.
        holder.bookImage.tag = paragraphs[position].img
        if (selectedPosition == position) {
            selectedHolder = holder
            var tempText = ""
            // Joins the sentence texts into a single string and renders it as HTML.
            paragraphs[position].sentences.forEach { sentenceEntity -> tempText += sentenceEntity.text }
            holder.contentText.text = Html.fromHtml(tempText)
            // With a recordResult, the record ring and score are shown and OralSpanHelper styles
            // the score and text. Without one, the text falls back to a plain color. Both branches
            // require score to be non-null for the selected paragraph.
            paragraphs[position].recordResult?.let {
                holder.recordProgress.visibility = View.VISIBLE
                holder.scoreText.visibility = View.VISIBLE
                OralSpanHelper.INSTANCE.bindResultViews(
                    holder.scoreText,
                    holder.contentText,
                    paragraphs[position].score!!,
                    it.lastAnswer,
                    vipMode.passed
                )
            } ?: holder.contentText.setTextColor(context.resources.getColor(R.color.color_333333))
            holder.originalProgress.setOnClickListener {
                clickListener.onPlaySentence(
                    position
                )
            }
            holder.recordProgress.setOnClickListener { clickListener.onPlayParagraph(position) }
            OralSpanHelper.INSTANCE.setSmallScore(
                holder.scoreText,
                paragraphs[position].score!!,
                vipMode.passed
            )
        } else {
            // A holder that was showing the selected page and is now reused for another page stops
            // receiving progress updates.
            if (selectedHolder === holder) {
                selectedHolder = null
            }
            holder.contentText.text = ""
            holder.scoreText.text = ""
            holder.originalProgress.setOnClickListener(null)
            holder.recordProgress.setOnClickListener(null)
            // Resets both rings, so a recycled view does not keep progress from an earlier page.
            holder.setOriginalProgress(0F)
            holder.setRecordProgress(0F)
        }

        return view
    }

    class RecordViewHolder(itemView: View, imageMaxHeight: Int) {
        val bookImage: ImageView = itemView.findViewById(R.id.br_iv_book_img)
        val contentText: TextView = itemView.findViewById(R.id.br_tv_text)
        val scoreText: TextView = itemView.findViewById(R.id.br_tv_score)
        val originalProgress: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_o)
        val recordProgress: CircleProgressViewPortrait = itemView.findViewById(R.id.hw_play_r)
        private val marginLeft: View = itemView.findViewById(R.id.br_v_margin_left)

        init {
            bookImage.maxHeight = imageMaxHeight
        }

        /**
         * Only values strictly between 0 and 100 are drawn. For example, 42.5 stays 42.5, while
         * -1, 0 and 100 all draw an empty ring.
         */
        fun setOriginalProgress(originalProgress: Float) {
            if (originalProgress > 0 && originalProgress < 100F) {
                this.originalProgress.setProgress(originalProgress)
            } else {
                this.originalProgress.setProgress(0F)
            }
        }


        fun setRecordProgress(recordProgress: Float) {
            if (recordProgress > 0 && recordProgress < 100F) {
                this.recordProgress.setProgress(recordProgress)
            } else {
                this.recordProgress.setProgress(0F)
            }
        }

        fun showMarginLeft() {
            marginLeft.visibility = View.VISIBLE
        }
    }


    /**
     * The fragment implements these callbacks. The original ring calls onPlaySentence and the
     * record ring calls onPlayParagraph, both with the page position.
     */
    interface ClickListener {
        fun onPlayParagraph(index: Int)
        fun onPlaySentence(index: Int)
    }
}
