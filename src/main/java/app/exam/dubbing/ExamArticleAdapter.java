/*
 * Binds a list of exam sentences to rows that show text, phonetic, translation, score and per-row
 * play, record and replay buttons. onBindViewHolder picks a score style for each sentence:
 * showScore when a RecordResult exists, showPendingScore when only a local recording exists, and
 * default colours otherwise. The row chosen through selectPosition gets a highlight, the progress
 * view and a VIP check that either dims the record button or shows a VIP icon. ItemClickHandler
 * applies the same check when the record button is tapped. Button taps and whole-row taps are
 * forwarded to one ItemClickListener, and the selected row's holder is kept in viewHolderMap for
 * getHolder.
 */
package app.exam.dubbing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.ExamArticleSentenceEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description  : 文章句子列表适配器
 */
public class ExamArticleAdapter extends RecyclerView.Adapter<ExamArticleAdapter.ExamArticleViewHolder>{


    /**
     * Must be set through setSentences before the list is laid out, because getItemCount and
     * onBindViewHolder read it with no null check.
     */
    public List<ExamArticleSentenceEntity> sentences;
    public Context context;
    /**
     * Starts at 0, so the first row is highlighted until selectPosition picks another.
     */
    public int selectedPosition;
    /**
     * setSubType does not rebind, so set it before setSentences or setExamMode for it to reach the
     * rows already shown.
     */
    public int subType;
    public ItemClickListener listener;
    /**
     * Filled only in onBindViewHolder, and only for the position that is selected at bind time.
     */
    public Map<Integer, ExamArticleAdapter.ExamArticleViewHolder> viewHolderMap;
    /**
     * Fetched once at construction and read on every bind and record tap. exam_check_grades
     * decides whether real scores are shown, and exam_again_do decides whether the mode 3 record
     * gate applies.
     */
    public CommonVIPPowerEntity vipEntity;
    /**
     * Mode 3 shows the replay button on the selected row, hides the slide hint and turns on the
     * VIP gate for recording.
     */
    public int examMode;


    public ExamArticleAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        viewHolderMap = new HashMap<>();
        vipEntity = VipDataManager.getInstance().getConfigEntity();
    }

    public ExamArticleViewHolder getHolder(int position) {
        return viewHolderMap.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExamArticleViewHolder holder, final int position) {
        ExamArticleSentenceEntity sentence = sentences.get(position);
        holder.contentText.setText(sentence.getText());
        holder.phoneticText.setText(sentence.getPhonetic());
        // An empty or null translation hides the line. The text is cleared as well, because a
        // recycled holder may still carry an earlier sentence's translation.
        if(sentence.getTranslation() != null && !sentence.getTranslation().equals("")){
            holder.translationText.setText(sentence.getTranslation());
            holder.translationText.setVisibility(View.VISIBLE);
        } else {
            holder.translationText.setText("");
            holder.translationText.setVisibility(View.GONE);
        }
        // Only ever made visible here, never hidden, so for other subtypes the phonetic view keeps
        // whatever visibility it already had.
        if(subType == 302) {
            holder.phoneticText.setVisibility(View.VISIBLE);
        }
        // The badge shows once a score or a local recording exists; showScore and showPendingScore
        // also set it visible themselves.
        if((sentence.getScore() != null && !sentence.getScore().equals("")) ||
                (sentence.getLocalRecord() != null && !sentence.getLocalRecord().equals(""))){
            holder.scoreText.setVisibility(View.VISIBLE);
        }else{
            holder.scoreText.setVisibility(View.GONE);
        }
        // A RecordResult takes priority over a pending local record. With neither, the colours are
        // reset so a recycled row does not keep score colouring.
        if(sentence.getRecordResult() != null){
            showScore(holder.scoreText, holder.contentText, holder.phoneticText, sentence.getScore(),
                    sentence.getRecordResult(), vipEntity.exam_check_grades, sentence.getEachScore());
        } else if(sentence.getLocalRecord() != null && !sentence.getLocalRecord().equals("")){
            showPendingScore(holder.scoreText, holder.contentText, holder.phoneticText);
        } else {
            holder.contentText.setTextColor(
                    context.getResources().getColor(R.color.color_333333));
            holder.phoneticText.setTextColor(
                    context.getResources().getColor(R.color.color_666666));
        }
        // The slide hint appears only under the last sentence, and never in mode 3.
        if(examMode != 3 && position == sentences.size() - 1) {
            holder.slideHintLayout.setVisibility(View.VISIBLE);
        } else {
            holder.slideHintLayout.setVisibility(View.GONE);
        }
        // Reset before the selection check because a recycled holder may still have the dimmed
        // alpha of 160 set below.
        holder.recordBar.setImageAlpha(255);
        // Only the selected row's holder is stored, which is the one getHolder is expected to
        // return.
        if(selectedPosition == position) {
            viewHolderMap.put(position, holder);
            holder.itemBackground.setBackgroundColor(context.getResources().getColor(R.color.study_color_e5f7ff));
            holder.textProgressView.setVisibility(View.VISIBLE);
            if(examMode != 3){
                holder.playRecordBar.setVisibility(View.GONE);
            } else {
                holder.playRecordBar.setVisibility(View.VISIBLE);
            }
            // When the gate is active, exclusive or basic users get a dimmed record button and no
            // icon, while other users see the VIP icon. ItemClickHandler mirrors this split.
            if(examMode == 3 && !vipEntity.exam_again_do) {
                if(ConfigManager.getInstance().isExclusive() || UserInfoManager.getInstance().isBasic()) {
                    holder.vipHintIcon.setVisibility(View.GONE);
                    holder.recordBar.setImageAlpha(160);
                } else {
                    holder.vipHintIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.vipHintIcon.setVisibility(View.GONE);
            }
        } else {
            holder.itemBackground.setBackgroundColor(context.getResources().getColor(R.color.study_color_f5f5f5));
            holder.textProgressView.setVisibility(View.GONE);
        }
        // A fresh handler is made on every bind. It dispatches on view id and passes only the
        // clicked view, not the row position.
        ItemClickHandler handler = new ItemClickHandler();
        holder.playOriginalBar.setOnClickListener(handler);
        holder.recordBar.setOnClickListener(handler);
        holder.playRecordBar.setOnClickListener(handler);
    }

    @Override
    public int getItemCount() {
        return sentences.size();
    }

    @NonNull
    @Override
    public ExamArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.study_item_exam_article_layout, parent, false);
        return new ExamArticleViewHolder(itemView, listener);
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onPlayOriginalClick(View view);

        void onRecordClick(View view);

        void onPlayRecordClick(View view);
    }

    public class ItemClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.hw_play_o) {
                listener.onPlayOriginalClick(v);
            } else if(v.getId() == R.id.hw_record) {
                // With the gate active, exclusive or basic users get no response and other users
                // get the VIP dialog. In both cases the listener's onRecordClick is not called.
                if(examMode == 3 && !vipEntity.exam_again_do){
                    if (!ConfigManager.getInstance().isExclusive() && !UserInfoManager.getInstance().isBasic()) {
                        VIPDialog.createAndShow(context);
                    }
                }else{
                    listener.onRecordClick(v);
                }
            } else if(v.getId() == R.id.hw_play_r) {
                listener.onPlayRecordClick(v);
            }
        }
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setExamMode(int examMode) {
        this.examMode = examMode;
        // Rebinds every row because the mode changes the replay button, the slide hint and the VIP
        // gate.
        notifyDataSetChanged();
    }

    public void setSentences(List<ExamArticleSentenceEntity> sentences) {
        this.sentences = sentences;
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows and returns true only when the position actually changes. Choosing the
     * current row again returns false and changes nothing.
     */
    public boolean selectPosition(int position) {
        if(selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示评分中样式
     *
     */
    public final void showPendingScore(TextView scoreText, CustomTextView textContent,
                                  CustomTextView phonetic) {
        scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        scoreText.setTextColor(context.getResources().getColor(R.color.study_oral_green));
        scoreText.setVisibility(View.VISIBLE);
        scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
        scoreText.setTextColor(context.getResources().getColor(R.color.study_oral_blue));
        scoreText.setText(R.string.study_oral_score);
        // For subtype 302 with a single word (no space), the phonetic line turns blue. Otherwise
        // the sentence text turns blue.
        if (subType == 302 && !textContent.getText().toString().contains(" ")) {
            phonetic.setTextColor(context.getResources().getColor(R.color.study_oral_blue));
        } else {
            textContent.setTextColor(context.getResources().getColor(R.color.study_oral_blue));
        }

    }

    /**
     * 显示评分样式
     */
    public final void showScore(TextView scoreText, CustomTextView textContent, CustomTextView phonetic, String score, RecordResult result, boolean isShow, double eachScoreWeight) {
        // A score that toInt cannot read falls back to 0, and a 0 is shown as is, without
        // weighting.
        int scoreInt = ValueUtil.toInt(score, 0);
        if(scoreInt == 0) {
            scoreText.setText(String.valueOf(scoreInt));
        } else {
            // Other scores are divided by 100 and multiplied by the sentence weight, keeping two
            // decimals. For example, "80" with weight 2.5 becomes 0.8 × 2.5 and displays as "2.0".
            double weightScore = ValueUtil.divideScaled(Double.parseDouble(score), 100.0, 2);
            weightScore = ValueUtil.roundTo(weightScore * eachScoreWeight, 2);
            scoreText.setText(String.valueOf(weightScore));
        }
        scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        scoreText.setTextColor(context.getResources().getColor(R.color.study_oral_green));
        scoreText.setVisibility(View.VISIBLE);
        // When isShow is false, grading is hidden: a blue badge shows the placeholder string, with
        // the same text colouring as the pending style.
        if(isShow){
            // Phoneme colouring needs subtype 302, a single-word text and symbols on the first
            // result word. The result must therefore hold at least one word.
            if (subType == 302 && !textContent.getText().toString().contains(" ") && result.getWords().get(0).getSymbols() != null) {
                boolean yinbiao;
                // The flag is passed as 1 when the phonetic text contains a slash, and as 0
                // otherwise.
                if (phonetic.getText() == null || !phonetic.getText().toString().contains("/")) {
                    yinbiao = false;
                } else {
                    yinbiao = true;
                }
                phonetic.setTextColor(context.getResources().getColor(R.color.study_oral_green));
                phonetic.setSymbolsResult(result.getWords().get(0).getSymbols(),
                        context.getResources().getColor(R.color.study_oral_red), yinbiao?1:0);
                textContent.setTextColor(context.getResources().getColor(R.color.color_333333));
            } else {
                textContent.setTextColor(context.getResources().getColor(R.color.study_oral_green));
                textContent.setResultWithScores(context, result,
                        context.getResources().getColor(R.color.study_oral_red),
                        context.getResources().getColor(R.color.study_oral_yellow));
            }
            // Only the graded branch turns the badge red, for raw scores of 59 or below. The test
            // uses scoreInt, not the weighted value shown.
            if(scoreInt <= 59) {
                scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                scoreText.setTextColor(context.getResources().getColor(R.color.study_oral_red));
            }
        }else {
            scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            scoreText.setTextColor(context.getResources().getColor(R.color.study_oral_blue));
            scoreText.setText(R.string.study_oral_score);
            if (subType == 302 && !textContent.getText().toString().contains(" ")) {
                phonetic.setTextColor(context.getResources().getColor(R.color.study_oral_blue));
            } else {
                textContent.setTextColor(context.getResources().getColor(R.color.study_oral_blue));
            }
        }
    }

    public class ExamArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public CustomTextView contentText;
        public CustomTextView phoneticText;
        public TextView translationText;
        public TextView scoreText;
        public LinearLayout itemBackground;
        public View textProgressView;
        public PlayerProgressBar playOriginalBar;
        public PlayerProgressBar recordBar;
        public PlayerProgressBar playRecordBar;
        public ImageView vipHintIcon;
        public RelativeLayout slideHintLayout;

        public ItemClickListener listener;

        public ExamArticleViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            contentText = itemView.findViewById(R.id.article_text_content_tv);
            translationText = itemView.findViewById(R.id.article_text_content_tv_zh);
            phoneticText = itemView.findViewById(R.id.article_phonetic_tv);
            scoreText = itemView.findViewById(R.id.article_text_score_tv);
            itemBackground = itemView.findViewById(R.id.item_bg_ll);
            textProgressView = itemView.findViewById(R.id.view_hw_text_ppr);
            playOriginalBar = itemView.findViewById(R.id.hw_play_o);
            recordBar = itemView.findViewById(R.id.hw_record);
            playRecordBar = itemView.findViewById(R.id.hw_play_r);
            vipHintIcon = itemView.findViewById(R.id.hw_vip_hint_iv);
            slideHintLayout = itemView.findViewById(R.id.rl_slide_hint);
        }

        @Override
        public void onClick(View v) {
            // Row taps report the layout position; with no listener they do nothing.
            if(listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
