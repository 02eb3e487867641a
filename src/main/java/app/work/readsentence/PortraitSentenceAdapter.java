/*
 * Shows a list of sentence choices as portrait rows. Each row shows the choice text. A selected
 * choice also gets a right or wrong icon and a tinted background, while an unselected row hides
 * the icon and has a transparent background. Taps on unselected rows report the bound position
 * through an optional Kotlin function callback, and selected rows ignore taps. replaceItems
 * refills the caller's own list in place and redraws every row.
 */
package app.work.readsentence;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.observe.WorkDataFindSencenceChoice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 适用于竖屏显示
 */
public final class PortraitSentenceAdapter extends RecyclerView.Adapter<PortraitSentenceAdapter.PortraitViewHolder> {

    /**
     * The constructor keeps the caller's list and makes no copy, so changes through replaceItems
     * also show in the caller's reference, and the other way round.
     */
    public final ArrayList<WorkDataFindSencenceChoice> items;

    public PortraitSentenceAdapter(@NotNull ArrayList<WorkDataFindSencenceChoice> mList) {
        this.items = mList;
    }

    /**
     * Receives the position of a tapped, unselected row. When it is null, taps do nothing.
     */
    @Nullable
    public Function1<? super Integer, Unit> itemClickListener;

    @Nullable
    public final Function1<Integer, Unit> getItemClickListener() {
        return (Function1<Integer, Unit>) itemClickListener;
    }

    public final void setItemClickListener(@Nullable Function1<? super Integer, Unit> listener) {
        itemClickListener = listener;
    }

    @NotNull
    @Override
    public PortraitViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // With attachToRoot set to false, the RecyclerView attaches the row itself, and the parent
        // is used only to build its layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_find_sentence_portrait, parent, false);
        return new PortraitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NotNull final PortraitViewHolder holder, final int position) {
        View itemView = holder.itemView;
        TextView fsp_item_tv_text = itemView.findViewById(R.id.fsp_item_tv_text);
        fsp_item_tv_text.setText(items.get(position).getText());
        // A recycled row may still hold a previous item's icon and color, so every branch sets
        // both visibility and background again.
        if (items.get(position).isSelected()) {
            ImageView fsp_item_iv_icon = itemView.findViewById(R.id.fsp_item_iv_icon);
            fsp_item_iv_icon.setVisibility(View.VISIBLE);

            if (items.get(position).isCorrect()) {
                fsp_item_iv_icon.setImageResource(R.drawable.hw_sentence_right_icon);
                itemView.setBackgroundColor(Color.parseColor("#ECFAF0"));
            } else {
                fsp_item_iv_icon.setImageResource(R.drawable.hw_sentence_error_icon);
                itemView.setBackgroundColor(Color.parseColor("#fff1f1"));
            }
        } else {
            ImageView fsp_item_iv_icon = itemView.findViewById(R.id.fsp_item_iv_icon);
            // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so the text keeps its
            // place whether or not the choice is selected.
            fsp_item_iv_icon.setVisibility(View.INVISIBLE);
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The selection is checked when the tap happens, not at bind time, so a choice that became
        // selected since the last bind no longer reaches the callback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!items.get(position).isSelected()) {
                    Function1<Integer, Unit> listener = getItemClickListener();
                    if (listener != null) {
                        listener.invoke(position);
                    }
                }
            }
        });
    }

    /**
     * For example, passing 3 items leaves the shared list holding exactly those 3 and redraws all
     * rows, whatever was there before.
     */
    public final void replaceItems(@NotNull List<WorkDataFindSencenceChoice> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class PortraitViewHolder extends RecyclerView.ViewHolder {

        public PortraitViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
