/*
 * Renders the answer choices of one movie-clip sentence as a list, showing each key and its HTML
 * text. setSentence supplies the sentence and picks the mode. In answering mode a tap marks the
 * row, records selectedPosition, rebinds every row and reports the choice to the OnChoiceListener.
 * In result mode rows are not clickable and key colors show the correct answer and any wrong pick.
 * A stored user answer, when present, decides which row looks pressed; otherwise the tapped row
 * does.
 */
package com.lanvifen.study.core.videoclip;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.ChoiceItemEntity;
import com.lanvifen.study.entity.MovieClipsSentenceEntity;

import lib.common.util.StringUtil;

import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {
    public Context context;
    public MovieClipsSentenceEntity sentence;
    /**
     * Index of the row tapped in answering mode; -1 until a tap, so no row counts as selected.
     */
    public int selectedPosition = -1;
    public OnChoiceListener listener;
    public boolean showResult;

    public ChoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.study_item_movieclips_choice, parent, false);
        return new ChoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChoiceViewHolder holder, final int position) {
        final List<ChoiceItemEntity> items = sentence.getItem();
        ChoiceItemEntity item = items.get(position);
        holder.keyView.setText(item.getKey());
        holder.contentView.setText(Html.fromHtml(item.getText()));
        if (showResult) {
            // Result mode: highlight the correct answer and, if the user chose wrong, the wrong choice
            holder.itemView.setClickable(false);
            // No answer given or the answer was right, so only the correct key is highlighted:
            // answer B with user answer B or empty gives B white on the right background and the
            // other keys normal.
            if (StringUtil.isEmpty(sentence.getUser_answer()) || sentence.getUser_answer().equals(sentence.getAnswer())) {
                int color = sentence.getAnswer().equals(item.getKey()) ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.study_color_333333);
                holder.keyView.setTextColor(color);
                holder.keyView.setBackgroundResource(sentence.getAnswer().equals(item.getKey()) ? R.drawable.study_bg_movie_clips_item_right : R.drawable.study_bg_movie_clips_item_normal);
            } else {
                if (sentence.getAnswer().equals(item.getKey())) {
                    holder.keyView.setTextColor(context.getResources().getColor(R.color.white));
                    holder.keyView.setBackgroundResource(R.drawable.study_bg_movie_clips_item_right);
                } else {
                    if (sentence.getUser_answer().equals(item.getKey())) {
                        holder.keyView.setTextColor(context.getResources().getColor(R.color.white));
                        holder.keyView.setBackgroundResource(R.drawable.study_bg_movie_clips_item_wrong);
                    } else {
                        holder.keyView.setTextColor(context.getResources().getColor(R.color.study_color_333333));
                        holder.keyView.setBackgroundResource(R.drawable.study_bg_movie_clips_item_normal);
                    }
                }
            }
        } else {
            // With no stored answer the tapped row is skipped here, so it keeps the pressed
            // background set by the click handler while every other row is reset to normal.
            if (StringUtil.isEmpty(sentence.getUser_answer())) {
                if (selectedPosition != position) {
                    setItemBackground(holder.keyView, R.drawable.study_bg_movie_clips_item_normal);
                }
            } else {
                // A stored answer takes precedence over selectedPosition.
                if (item.getKey().equals(sentence.getUser_answer())) {
                    setItemBackground(holder.keyView, R.drawable.study_bg_movie_clips_item_pressed);
                } else {
                    setItemBackground(holder.keyView, R.drawable.study_bg_movie_clips_item_normal);
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemBackground(holder.keyView, R.drawable.study_bg_movie_clips_item_pressed);
                // position is the value captured at bind time; notifyDataSetChanged then rebinds
                // all rows, resetting the previously tapped one. The listener is called without a
                // check, so setListener must run before rows can be tapped.
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onChoiceSelected(position, items.get(position));
            }
        });
        // setOnClickListener makes the view clickable again, so this keeps result-mode rows
        // unclickable.
        holder.itemView.setClickable(!showResult);

    }

    @Override
    public int getItemCount() {
        // No rows until a sentence is set.
        return sentence == null ? 0 : sentence.getItem().size();
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView keyView;
        public TextView contentView;

        public ChoiceViewHolder(View view) {
            super(view);
            keyView = view.findViewById(R.id.tv_choice);
            contentView = view.findViewById(R.id.tv_choice_content);
        }
    }

    public void setSentence(MovieClipsSentenceEntity sentence, boolean showResult) {
        this.showResult = showResult;
        // Null becomes a fresh entity, so the field is not null after this call; no notify call is
        // made here.
        if (null == sentence) {
            this.sentence = new MovieClipsSentenceEntity();
        } else {
            this.sentence = sentence;
        }
    }

    public final void setItemBackground(TextView view, int res) {
        view.setBackgroundResource(res);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    public interface OnChoiceListener {
        void onChoiceSelected(int index, ChoiceItemEntity item);
    }
}
