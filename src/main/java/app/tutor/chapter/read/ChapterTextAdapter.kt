/*
 * Binds chapter entities to rows that have a start-read button and a read-count label, and sends
 * clicks on either one to a single listener as a view id plus the row position. updateItems
 * replaces the list and redraws every row, and clicks do nothing until setListener is called.
 */
package app.tutor.chapter.read

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.ChapterEntity
import app.tutor.binding.ItemSyncTextListBinding

/**
 * @desc: adapter for the chapter list of synced texts
 */
class ChapterTextAdapter(private val context: Context, private var items: List<ChapterEntity>
) :
    RecyclerView.Adapter<ChapterTextAdapter.TextViewHolder>() {

    /**
     * Receives (view id, position) and stays null until setListener runs; each click handler
     * checks it first, so mListener's non-null assertion only runs when a listener is set.
     */
    private var listener: ((Int, Int) -> Unit)? = null
    private val mListener get() = listener!!

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        val entity = items[position]
        holder.binding.setChapterEntity(entity)
        // Both branches set the margin because holders are recycled: a view first bound at
        // position 0 would otherwise keep its 10dp margin at a later position.
        if (position == 0) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                context.resources.getDimensionPixelOffset(R.dimen.dp_10)
        } else {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
        }
        holder.binding.startReadButton.setOnClickListener {
            if (listener != null) {
                mListener.invoke(R.id.tv_start_read, position)
            }
        }
        holder.binding.readCountText.setOnClickListener {
            if (listener != null) {
                mListener.invoke(R.id.tv_audition_point_read, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val binding: ItemSyncTextListBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.tutor_item_sync_text_list, parent, false
        )
        return TextViewHolder(binding)
    }

    override fun getItemCount() = items.size

    fun updateItems(list: List<ChapterEntity>) {
        // List equality compares elements, so an equal list with the same entries in the same
        // order skips the redraw.
        if (items != list) {
            items = list
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: (Int, Int) -> Unit) {
        this.listener = listener
    }

    inner class TextViewHolder(val binding: ItemSyncTextListBinding) :
        RecyclerView.ViewHolder(binding.root)
}
