/*
 * Lists words as tappable labels, styles checked words differently from unchecked ones, and
 * reports taps by adapter position to an optional listener. Each row's TextView is looked up once
 * in WordViewHolder and reused on every bind. The context and the list come from the constructor,
 * and the listener comes from setItemClickListener.
 */
package app.bookreading.practice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.BookReadingWordEntity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WordListAdapter extends RecyclerView.Adapter<WordListAdapter.WordViewHolder> {
    @Nullable
    public ArrayList<BookReadingWordEntity> wordList;
    @Nullable
    public Context context;
    @Nullable
    public OnWordClickListener itemClickListener;

    public WordListAdapter(@NotNull Context context,
                    @NotNull ArrayList<BookReadingWordEntity> wordList){
        this.context = context;
        this.wordList = wordList;
    }

    @Override
    @NotNull
    public WordViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bookreading_important_word, parent, false);
        return new WordViewHolder(view);
    }

    public static final class WordViewHolder
            extends RecyclerView.ViewHolder {
        @Nullable
        public TextView wordText;

        public WordViewHolder(@NotNull View itemView) {
            super(itemView);
            // Null if the inflated layout has no tv_word, which is why every bind step checks it.
            wordText = itemView.findViewById(R.id.tv_word);
        }

        @Nullable
        public final TextView getWordText() {
            return wordText;
        }
    }

    @Override
    public void onBindViewHolder(@NotNull final WordViewHolder holder, final int position) {
        // Checked words get the focused background and white text
        if (wordList.get(position).isChecked()) {
            if (holder.getWordText() != null) {
                holder.getWordText().setBackground(context != null ? context.getResources().getDrawable(R.drawable.bg_bookreading_story_word_item_focus) : null);
            }

            if (holder.getWordText() != null) {
                holder.getWordText().setTextColor(ResourcesCompat.getColor(context != null ? context.getResources() : null, R.color.color_FFFFFF, null));
            }
        } else {
            // The unchecked branch restores the plain background and color_707B81 text, because a
            // recycled row may still carry a checked word's style.
            if (holder.getWordText() != null) {
                holder.getWordText().setBackground(context != null ? context.getResources().getDrawable(R.drawable.bg_bookreading_story_word_item) : null);
            }
            if (holder.getWordText() != null) {
                holder.getWordText().setTextColor(ResourcesCompat.getColor((context != null ? context.getResources() : null),
                        R.color.color_707B81, null));
            }
        }
        if (holder.getWordText() != null) {
            // The text is read at getAdapterPosition, while the checked test above uses the
            // position argument.
            BookReadingWordEntity entity = wordList != null ? wordList.get(holder.getAdapterPosition()) : null;
            holder.getWordText().setText(entity != null ? entity.getText() : null);
        }

        if (holder.getWordText() != null) {
            // A new click listener replaces the previous one on each bind.
            holder.getWordText().setOnClickListener(new View.OnClickListener() {
                @Override
          public void onClick(@Nullable View itemView) {
                    // Taps do nothing until setItemClickListener has run; the position reported is
                    // the holder's adapter position at tap time, not the one from bind time.
                    if (getItemClickListener()!= null) {
                        final OnWordClickListener itemClickListener = getItemClickListener();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.getAdapterPosition());
                        }}                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return wordList != null ? wordList.size() : null;
    }

    public interface OnWordClickListener {
        void onItemClick(int position);
    }

    @Nullable
    public final OnWordClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Replaces any earlier listener; rows that are already bound reach the new one because the
     * click handler looks the listener up on each tap.
     */
    public final void setItemClickListener(@NotNull WordListAdapter.OnWordClickListener itemClickCallBack) {
        this.itemClickListener = itemClickCallBack;
    }
}
