/*
 * Binds the oral-answer questions to list rows: the question text, a score badge, the answers, and
 * a highlighted footer with a speaker icon. The activity drives two pieces of shared state,
 * selectedPosition and autoPlaying. Each setter redraws the list through notifyDataSetChanged, so
 * the highlight and the animated icon follow playback. Rows are recycled through a ViewHolder
 * stored in the view's tag, so every branch of getView sets each widget it can change.
 */
package com.lanvifen.study.core.dorvetor;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwOralAnswerQuestionAskEntity;

import java.util.ArrayList;

public class OralAnswerQuestionAdpter extends BaseAdapter {
    public Context context;
    public ArrayList<HwOralAnswerQuestionAskEntity> questions;
    /**
     * Adapter position of the highlighted row; -1 means no row is highlighted.
     */
    public int selectedPosition = -1;
    public boolean autoPlaying;

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Out-of-range or list-less positions collapse to -1, so, for example, position 5 with 3
        // questions highlights nothing instead of pointing past the end.
        if (position < 0 || null == questions || (position >= questions.size())) {
            position = -1;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setQuestions(ArrayList<HwOralAnswerQuestionAskEntity> questions) {
        // A null list becomes an empty one, so getView and getItem never see null after this call.
        // It does not notify, so a list swapped on an attached adapter needs a separate redraw.
        this.questions = questions == null ? new ArrayList<HwOralAnswerQuestionAskEntity>() : questions;
    }

    public void setAutoPlaying(boolean autoPlay) {
        this.autoPlaying = autoPlay;
        notifyDataSetChanged();
    }


    public OralAnswerQuestionAdpter(Context context) {
        LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == questions ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; position must come from the list's own range.
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches child views only for new rows; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.study_item_hw_oral_answer_question, null);
            holder = new ViewHolder();
            holder.setQuestion((TextView) convertView.findViewById(R.id.tv_question));
            holder.setScore((TextView) convertView.findViewById(R.id.tv_score));
            holder.setAnswers((TextView) convertView.findViewById(R.id.tv_answers));
            holder.setVolumeIcon((ImageView) convertView.findViewById(R.id.iv_volume));
            holder.setBottomLayout((LinearLayout) convertView.findViewById(R.id.ll_bottom));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HwOralAnswerQuestionAskEntity question = questions.get(position);
        int score = question.getScore();
        String q = question.getAsk();

        holder.getQuestion().setText(q);
        holder.getScore().setText(score + "");
        // Scores of 60 or more get the green badge, and 59 or less the red one.
        if (score > 59) {
            holder.getScore().setTextColor(context.getResources().getColor(R.color.study_oral_green));
            holder.getScore().setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        } else {
            holder.getScore().setTextColor(context.getResources().getColor(R.color.study_oral_red));
            holder.getScore().setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
        }

        // Joins answers with newlines and none after the last, e.g. ["a","b"] becomes "a\nb". The
        // empty case writes "" so a recycled row drops earlier text.
        if (question.getAnswer().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < question.getAnswer().size(); i++) {
                sb.append(question.getAnswer().get(i));
                if (i < question.getAnswer().size() - 1) {
                    sb.append("\n");
                }
            }
            holder.getAnswers().setText(sb.toString());
        } else {
            holder.getAnswers().setText("");
        }


        if (position == selectedPosition) {
            holder.getBottomLayout().setBackgroundColor(context.getResources().getColor(R.color.study_color_e5f7ff));
            // Casting to AnimationDrawable relies on this resource being an animation list; the
            // animation runs only while audio plays for the selected row.
            if (autoPlaying) {
                holder.getVolumeIcon().setImageResource(R.drawable.common_volume_icon_roll_dubbing);
                AnimationDrawable ad = (AnimationDrawable) holder.getVolumeIcon().getDrawable();
                ad.start();
            } else {
                holder.getVolumeIcon().setImageResource(R.mipmap.study_hw_myanswer);
            }
        } else {
            // Non-selected rows reset the background and the static icon, because a recycled view
            // may still show a previous highlight or animation.
            holder.getBottomLayout().setBackgroundColor(context.getResources().getColor(R.color.study_color_efefef));
            holder.getVolumeIcon().setImageResource(R.mipmap.study_hw_myanswer);
        }
        return convertView;
    }


    /**
     * Holds one row's child views; each setter stores and returns the same view.
     */
    public final class ViewHolder {
        public TextView questionView;
        public TextView scoreView;
        public TextView answerView;
        public ImageView volumeIcon;
        public LinearLayout bottomLayout;

        public TextView getQuestion() {
            return questionView;
        }

        public TextView setQuestion(TextView questionView) {
            this.questionView = questionView;
            return questionView;
        }

        public TextView getScore() {
            return scoreView;
        }

        public TextView setScore(TextView scoreView) {
            this.scoreView = scoreView;
            return scoreView;
        }

        public TextView getAnswers() {
            return answerView;
        }

        public TextView setAnswers(TextView answerView) {
            this.answerView = answerView;
            return answerView;
        }

        public ImageView getVolumeIcon() {
            return volumeIcon;
        }

        public ImageView setVolumeIcon(ImageView volumeIcon) {
            this.volumeIcon = volumeIcon;
            return volumeIcon;
        }

        public LinearLayout getBottomLayout() {
            return bottomLayout;
        }

        public LinearLayout setBottomLayout(LinearLayout bottomLayout) {
            this.bottomLayout = bottomLayout;
            return bottomLayout;
        }

    }

}
