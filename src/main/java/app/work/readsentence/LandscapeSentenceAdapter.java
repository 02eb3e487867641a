/*
 * Shows a list of sentence choices as landscape rows. Each row shows the choice text. A selected
 * choice also gets a right or wrong icon and a background that matches, while an unselected row
 * hides the icon and uses a neutral background. Taps on unselected rows report the bound position
 * through an optional Kotlin function callback, and selected rows ignore taps. The adapter stores
 * the caller's list itself, so replaceItems changes that same list before it redraws every row.
 */
package app.work.readsentence;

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
 * 适用于横屏显示
 */
public final class LandscapeSentenceAdapter extends RecyclerView.Adapter<LandscapeSentenceAdapter.LandscapeViewHolder> {

    /**
     * The constructor keeps this reference as it is and makes no copy, so replaceItems clears and
     * refills the caller's own list. Because the field is public, outside code can change it, and
     * the RecyclerView only redraws after a notify call.
     */
    public final ArrayList<WorkDataFindSencenceChoice> items;

    public LandscapeSentenceAdapter(@NotNull ArrayList<WorkDataFindSencenceChoice> mList) {
        this.items = mList;
    }

    /**
     * Receives the position of a tapped, unselected row. When it is null, taps do nothing.
     */
    @Nullable
    public Function1<? super Integer, Unit> itemClickListener;

    @Nullable
    public final Function1<Integer, Unit> getItemClickListener() {
        // Only narrows the stored wildcard type for callers, and returns the same object that
        // setItemClickListener stored.
        return (Function1<Integer, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(@Nullable Function1<? super Integer, Unit> listener) {
        this.itemClickListener = listener;
    }

    @NotNull
    @Override
    public LandscapeViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot set to false gives the row its layout
        // params and leaves attaching the view to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_find_sentence_landscape, parent, false);
        return new LandscapeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NotNull final LandscapeViewHolder holder, final int position) {
        TextView textView = holder.itemView.findViewById(R.id.item_fsl_tv_text);
        textView.setText(items.get(position).getText());
        // Rows are recycled, so both branches set the icon visibility and the background.
        // Otherwise a row would keep the look of the item it showed before.
        if (items.get(position).isSelected()) {
            ImageView icon = holder.itemView.findViewById(R.id.item_fsl_iv_icon);
            icon.setVisibility(View.VISIBLE);
            if (items.get(position).isCorrect()) {
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_5dp_ecfaf0);
                ImageView iv_icon = holder.itemView.findViewById(R.id.item_fsl_iv_icon);
                iv_icon.setImageResource(R.drawable.hw_sentence_right_icon);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_rect_5dp_fff1f1);
                ImageView iv_icon = holder.itemView.findViewById(R.id.item_fsl_iv_icon);
                iv_icon.setImageResource(R.drawable.hw_sentence_error_icon);
            }
        } else {
            ImageView icon = holder.itemView.findViewById(R.id.item_fsl_iv_icon);
            icon.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.bg_rect_5dp_f1f5f8);
        }

        // This replaces the listener left from the row's previous item on every bind. The selected
        // flag is read at tap time, so a row that became selected after binding already ignores
        // taps before it is redrawn.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (!LandscapeSentenceAdapter.this.items.get(position).isSelected()) {
                    Function1<Integer, Unit> listener = LandscapeSentenceAdapter.this.getItemClickListener();
                    if (listener != null) {
                        listener.invoke(position);
                    }
                }
            }
        });
    }

    /**
     * For example, replacing 4 items with a list of 2 empties the shared list, adds the 2, and
     * redraws all rows, after which getItemCount returns 2.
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

    public static final class LandscapeViewHolder extends RecyclerView.ViewHolder {

        public LandscapeViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }
}
