/*
 * Shows answer items in a portrait or landscape cell layout, picked once when the adapter is
 * built. Each cell shows the item's text and hides it, keeping its space, when the item is not
 * visible. There is no click handling and no update method.
 */
package syvenex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.observe.WorkDataSyveNexItem;
import com.lanvifen.draveto.widget.FocusTextView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SyveNexAdapter extends RecyclerView.Adapter<SyveNexAdapter.SyveNexViewHolder> {

    /**
     * The caller's list, held without a copy. The adapter never changes it, and changes made
     * elsewhere only appear after a notify call on this adapter.
     */
    public final List<WorkDataSyveNexItem> items;
    public final boolean portrait;

    public SyveNexAdapter(@NotNull List<WorkDataSyveNexItem> mList, boolean portrait) {
        this.items = mList;
        this.portrait = portrait;
    }

    @NotNull
    @Override
    public SyveNexViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell of one adapter uses the same layout.
        if (portrait) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_answer_grid_protrait, parent, false);
            return new SyveNexViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_grid, parent, false);
            return new SyveNexViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NotNull SyveNexViewHolder holder, int position) {
        View itemView = holder.itemView;
        FocusTextView rvItemAnswerTvContent = itemView.findViewById(R.id.rvitem_answer_tv_content);
        rvItemAnswerTvContent.setText(items.get(position).getText());
        // INVISIBLE rather than GONE keeps the cell's space, so the grid keeps its arrangement
        // when an answer is hidden.
        rvItemAnswerTvContent.setVisibility(items.get(position).getVisible() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class SyveNexViewHolder extends RecyclerView.ViewHolder {

        public SyveNexViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
