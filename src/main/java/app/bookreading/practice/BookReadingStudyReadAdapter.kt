/*
 * Turns each paragraph entry into one book page with its image, its sentences joined as HTML text
 * and a circular play-progress control. Only the page at selectedPosition is active: getView
 * stores its holder in currentHolder, colors its text and wires its progress control to the click
 * listener. updateProgress pushes audio progress into that one holder, which resets or highlights
 * the text using getFullText and getHighlightText. setSelectedPosition and setImageVisibility
 * change what the next getView pass draws.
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
import app.image.ImageOptions
import work.launcher.WorkLauncher
import app.oral.span.OralSpanHelper
import com.lanvifen.draveto.R
import com.lanvifen.draveto.model.BookReadingParagraphEntity
import com.lanvifen.draveto.widget.CircleProgressViewPortrait

class BookReadingStudyReadAdapter(val context: Context, val paragraph: MutableList<BookReadingParagraphEntity>, private val maxImageHeight: Int) : BaseAdapter() {
    /**
     * lateinit: the active page's progress control calls it on click, so setClickListener must run
     * before such a tap or the access throws.
     */
    lateinit var mClickListener: ClickListener
    private var selectedPosition = 0
    /**
     * Holder of the view now showing selectedPosition, or null; lets updateProgress reach that
     * view without redrawing the list.
     */
    private var currentHolder: ReadViewHolder? = null
    /**
     * Visibility code applied to every progress control in getView; 0 is View.VISIBLE.
     */
    private var imageVisibility = 0

    fun getFullText(position: Int): String {
        var text = ""
        for (sentenceEntity in paragraph[position].sentences) {
            text += sentenceEntity.real_txt
        }
        return text
    }

    /**
     * Returns the last sentence whose start, as a percent of the paragraph duration, lies below
     * progress. With sentence durations 2000 and 3000 and a duration of 5000, the starts are 0 and
     * 40, so progress 50 gives the second sentence and 30 the first. At progress 0 no start is
     * exceeded and the first sentence is kept. The paragraph needs at least one sentence, since
     * sentences[0] is read first.
     */
    fun getHighlightText(position: Int, progress: Float): String {
        val duration = paragraph[position].duration
        val sentences = paragraph[position].sentences
        var start = 0L
        var text: String = sentences[0].real_txt
        for (sentenceEntity in paragraph[position].sentences) {
            if (progress > start * 100.toFloat() / duration) {
                text = sentenceEntity.real_txt
            }
            start += sentenceEntity.duration
        }
        return text
    }

    fun setClickListener(listener: ClickListener) {
        mClickListener = listener
    }

    fun updateProgress(progress: Float, position: Int) {
        // Progress reported for any page other than the selected one is dropped.
        if (position != selectedPosition) return
        currentHolder?.updateContent(progress, getFullText(position), getHighlightText(position, progress))
    }

    fun setImageVisibility(imageVisibility: Int) {
        this.imageVisibility = imageVisibility
    }

    fun setSelectedPosition(selectedPosition: Int) {
        val preSelectedPosition = this.selectedPosition
        this.selectedPosition = selectedPosition
        // Redraws all pages unless the previous selection was -1; going from 2 to 4 redraws, from
        // -1 to 4 does not.
        if (preSelectedPosition != -1) notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return paragraph.size
    }

    override fun getItem(position: Int): Any {
        return paragraph[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var inflate: View
        var holder: ReadViewHolder
        if (convertView == null) {
            inflate = LayoutInflater.from(context).inflate(R.layout.item_bookreading_study_read_layout, parent, false)
            holder = ReadViewHolder(inflate, maxImageHeight)
            inflate.setTag(holder)
        } else {
            inflate = convertView
            holder = convertView.getTag() as ReadViewHolder
        }

        val option = ImageOptions()
        option.isEnabled = true
        option.placeholder = context.resources.getDimension(R.dimen.dp_10).toInt()
        WorkLauncher.imageLoader.load(context, holder.imageView, paragraph[position].img, option)
        // Records on the image view which image this possibly recycled view was last bound to.
        holder.imageView.setTag(paragraph[position].img)
        holder.textView.text = Html.fromHtml(getFullText(position))
        holder.progressView.visibility = imageVisibility
        // Every rebind starts the control at 0; only updateProgress moves it afterwards.
        holder.progressView.setProgress(0f)
        if (selectedPosition == position) {
            currentHolder = holder
            holder.textView.setTextColor(context.resources.getColor(R.color.color_333333))
            holder.progressView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mClickListener.onItemClick(position)
                }

            })
        } else {
            // A recycled holder that last showed the selected page is released, so progress is no
            // longer written into a view now bound to another paragraph.
            if (currentHolder === holder) currentHolder = null
            holder.textView.setTextColor(holder.defaultTextColor)
            holder.progressView.setOnClickListener(null)
        }
        return inflate
    }

    class ReadViewHolder(itemView: View, maxImageHeight: Int) {
        var imageView: ImageView = itemView.findViewById(R.id.br_iv_book_img)
        var textView: TextView = itemView.findViewById(R.id.br_tv_text)
        var progressView: CircleProgressViewPortrait = itemView.findViewById(R.id.br_iv_play_o)
        /**
         * Read before any recoloring, so unselected pages can get the layout's original color list
         * back.
         */
        val defaultTextColor = textView.textColors

        init {
            imageView.setMaxHeight(maxImageHeight)
        }

        fun updateContent(progress: Float, content: String, highContent: String) {
            // At 100 or with the player idle, the control and plain text are restored; a value
            // strictly between 0 and 100 then highlights highContent inside content, so both
            // branches run when the player is idle mid-paragraph.
            if (progress == 100f || !WorkLauncher.audioPlayer.isPlaying) {
                progressView.setProgress(0f)
                textView.text = Html.fromHtml(content)
            }
            if (progress > 0 && progress < 100f) {
                progressView.setProgress(progress)
                OralSpanHelper.INSTANCE.highlightText(textView, content, highContent)
            }
        }
    }

    interface ClickListener {
        fun onItemClick(position: Int)
    }
}
