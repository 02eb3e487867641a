/*
 * Shows chapter entities as rows whose start-read text reports its row position to an optional
 * listener. Each bind gives the first row a top margin, clears it on the others, and attaches a
 * press animation to the start-read text. updateItems swaps the list and redraws all rows only
 * when the new list differs.
 */
package app.tutor.chapter.simple

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.ChapterEntity
import app.tutor.binding.ChapterItemBaseBinding
import app.util2.TouchAnimator

/**
 * @desc: adapter for the chapter list of synced words
 */
class ChapterWordAdapter(private val context: Context,
                         private var items: List<ChapterEntity>) : RecyclerView.Adapter<ChapterWordAdapter.WordViewHolder>() {

    private var listener: ((Int) -> Unit)? = null
    private fun getListener() = listener

    override fun onBindViewHolder(holder: WordViewHolder, position: Int) {
        val item = items[position]
        holder.binding.chapter = item
        // Both branches set the margin because recycled holders could otherwise carry the first
        // row's margin into other positions.
        if (position == 0) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                context.resources.getDimensionPixelOffset(R.dimen.dp_10)
        } else {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
        }
        TouchAnimator.attachPressAnimation(holder.binding.startReadText)
        // The position is fixed when the row is bound, and a null listener makes the click do
        // nothing.
        holder.binding.startReadText.setOnClickListener {
            getListener()?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WordViewHolder {
        val binding : ChapterItemBaseBinding =  DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.tutor_item_sync_word_list, parent, false
        )
        return WordViewHolder(binding)
    }

    override fun getItemCount() = items.size

    fun updateItems(list: List<ChapterEntity>) {
        // Lists are compared element by element, so an equal list leaves the adapter untouched and
        // triggers no redraw.
        if (items != list) {
            items = list
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    inner class WordViewHolder(val binding: ChapterItemBaseBinding) : RecyclerView.ViewHolder(binding.root)
}
