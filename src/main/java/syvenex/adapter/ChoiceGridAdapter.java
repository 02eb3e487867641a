/*
 * Shows grid choice items in a portrait or landscape cell layout, picked once when the adapter is
 * built. Each cell's text view shows the item's text and is enabled from the item's clickable
 * flag. A cell whose item is not visible stays hidden but keeps its space. Taps go to an optional
 * callback that gets the bound position and the tapped view. The update methods overwrite entries
 * of the shared list in place by index, then redraw one cell or all of them.
 */
package syvenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.observe.WorkDataChoiceGridItem;
import com.lanvifen.draveto.widget.FocusTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChoiceGridAdapter extends RecyclerView.Adapter<ChoiceGridAdapter.ChoiceGridViewHolder> {

    /**
     * This is the caller's list and not a copy. The update methods only set entries by index and
     * never add or remove, so its size stays as it was when the adapter was built.
     */
    public final ArrayList<WorkDataChoiceGridItem> items;
    /**
     * Fixed when the adapter is built, and viewType is ignored, so every cell of one adapter uses
     * the same layout.
     */
    public final boolean portrait;

    public ChoiceGridAdapter(@NotNull ArrayList<WorkDataChoiceGridItem> mList, boolean portrait) {
        this.items = mList;
        this.portrait = portrait;
    }

    @Nullable
    public Function2<? super Integer, ? super View, Unit> itemClickListener;

    @Nullable
    public final Function2<Integer, View, Unit> getItemClickListener() {
        return (Function2<Integer, View, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(@Nullable Function2<? super Integer, ? super View, Unit> listener) {
        this.itemClickListener = listener;
    }

    @NotNull
    @Override
    public ChoiceGridViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        if (portrait) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_choice_grid_portrait, parent, false);
            return new ChoiceGridViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_choice_grid, parent, false);
            return new ChoiceGridViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull ChoiceGridViewHolder holder, int position) {
        // Tags the cell with a string made from its bound position, for example "tag=3" for
        // position 3. The tag stays until the cell is bound again.
        holder.itemView.setTag("tag=" + position);
        FocusTextView rvItemChoice = holder.itemView.findViewById(R.id.rvitem_choice_tv_content);
        // The listener sits on the text view, not on the whole cell, so the callback gets that
        // text view as its View argument. A text view disabled below through the clickable flag
        // does not fire clicks.
        rvItemChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function2<Integer, View, Unit> listener = ChoiceGridAdapter.this.getItemClickListener();
                if (listener != null) {
                    listener.invoke(position, it);
                }
            }
        });
        rvItemChoice.setText(items.get(position).getText());
        rvItemChoice.setEnabled(items.get(position).getClickable());
        // INVISIBLE keeps the cell's space, so hiding one choice does not move the other cells in
        // the grid.
        rvItemChoice.setVisibility(items.get(position).getVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Compares each index with a null-safe equality and replaces only entries that differ, but
     * notifies only the cell at position. Example: if entries 0 and 2 differ and position is 2,
     * both are replaced but only cell 2 is redrawn now. newList must not be longer than items, or
     * items.get throws.
     */
    public final void updateItemsAt(int position, @NotNull List<WorkDataChoiceGridItem> newList) {
        int size = newList.size();
        for (int i = 0; i < size; i++) {
            if (!Intrinsics.areEqual(newList.get(i), items.get(i))) {
                items.set(i, newList.get(i));
            }
        }
        notifyItemChanged(position);
    }


    /**
     * Runs the same index-by-index replacement as updateItemsAt and then redraws all cells.
     * Entries past the end of newList keep their old values, and newList must not be longer than
     * items.
     */
    public final void updateItems(@NotNull List<WorkDataChoiceGridItem> newList) {
        int size = newList.size();
        for (int i = 0; i < size; i++) {
            if (!Intrinsics.areEqual(newList.get(i), items.get(i))) {
                items.set(i, newList.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ChoiceGridViewHolder extends RecyclerView.ViewHolder {

        public ChoiceGridViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
