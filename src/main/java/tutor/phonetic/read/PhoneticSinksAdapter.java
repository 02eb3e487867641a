/*
 * A RecyclerView adapter that lists reading items for pronunciation recording. The first wordCount
 * rows use the word layout, which adds a phonetic and a word-type label. Later rows use the
 * sentence layout. Callers set wordCount with setWordCount and supply data with setItems;
 * getItemCount reads items, which stays null until setItems runs. The selected position decides
 * which row is highlighted and shows its textPprView panel, and the holder bound there is stored
 * for getViewHolder. Taps on a whole row go to onItemClick with the layout position. Taps on the
 * three player bars are routed by view id through ActionClickListener to the matching callback.
 */
package tutor.phonetic.read;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.ValueUtil;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity;
import com.lanvifen.widget.PlayerProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @file PhoneticSinksAdapter
 * @brief 语音评测列表适配器
 */
public class PhoneticSinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * 用于记录选中项的ViewHolder
     */
    private final Map<Integer, RecyclerView.ViewHolder> viewHolders;
    /**
     * 数据源
     */
    private List<TutorPhoneticCntEntity.ReadContents> items;
    /**
     * 被选中的position
     */
    private int selectedPosition;
    /**
     * The default is 0, so every row uses the sentence layout until setWordCount is called.
     */
    private int wordCount;//字词  用于判断是否是字词还是句子 因为样式不同
    private ItemActionListener listener;

    /**
     * 构造方法
     */
    public PhoneticSinksAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
        viewHolders = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with wordCount 3, positions 0 to 2 get type 1 (word) and positions 3 and up get
        // type 2 (sentence).
        if (position <= wordCount - 1) {
            return 1; //字词
        } else if (position > wordCount - 1) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates the word layout and any other type inflates the sentence layout. Both
        // holders receive the same listener.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.tutor_item_phonetic_sinks_word_layout, parent, false);
            holder = new WordViewHolder(view, listener);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.tutor_item_phonetic_sinks_sentence_layout, parent, false);
            holder = new SentenceViewHolder(view, listener);
        }
        return holder;
    }

    /**
     * 返回当前数据源长度
     */
    @Override
    public int getItemCount() {
        // items is assigned only by setItems, so this must not run before setItems.
        return items.size();
    }

    /**
     * 填充子项视图消息
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TutorPhoneticCntEntity.ReadContents item = items.get(position);

        ImageView referencePlayBar = null;
        CustomTextView contentText = null;
        TextView translationText = null;
        CustomTextView phoneticText = null;
        TextView scoreText = null;
        PlayerProgressBar originalPlayBar = null;
        PlayerProgressBar recordBar = null;
        View bottomView = null;
        ImageView vipHint = null;
        View textPprView = null;
        LinearLayout background = null;

        // The views of either holder type are copied into shared locals so the binding below can
        // be written once. phoneticText exists only for word rows and bottomView only for sentence
        // rows.
        if (holder instanceof SentenceViewHolder) {
            contentText = getContentText((SentenceViewHolder) holder);
            translationText = getTranslationText((SentenceViewHolder) holder);
            scoreText = getScoreText((SentenceViewHolder) holder);
            originalPlayBar = ((SentenceViewHolder) holder).originalPlayBar;
            recordBar = ((SentenceViewHolder) holder).recordBar;
            referencePlayBar = ((SentenceViewHolder) holder).referencePlayBar;
            vipHint = ((SentenceViewHolder) holder).vipHint;
            textPprView = getTextPprView((SentenceViewHolder) holder);
            bottomView = getBottomView((SentenceViewHolder) holder);
            background = getBackground((SentenceViewHolder) holder);
        } else if (holder instanceof WordViewHolder) {
            contentText = getContentText((WordViewHolder) holder);
            translationText = getTranslationText((WordViewHolder) holder);
            phoneticText = getPhoneticText((WordViewHolder) holder);
            scoreText = getScoreText((WordViewHolder) holder);
            originalPlayBar = ((WordViewHolder) holder).originalPlayBar;
            recordBar = ((WordViewHolder) holder).recordBar;
            referencePlayBar = ((WordViewHolder) holder).referencePlayBar;
            vipHint = ((WordViewHolder) holder).vipHint;
            textPprView = getTextPprView((WordViewHolder) holder);
            background = getBackground((WordViewHolder) holder);
        }
        String target = "";
        // Word rows render the phonetic as HTML and join the word type and translation with no
        // separator, so "n." and "apple" become "n.apple". Sentence rows show only the
        // translation.
        if (position <= wordCount - 1) {
            if (item.getPhonetic() != null && !"".equals(item.getPhonetic())) {
                phoneticText.setText(Html.fromHtml(item.getPhonetic()));
            } else {
                // The phonetic is cleared explicitly because a recycled holder may still show the
                // previous row's phonetic.
                phoneticText.setText("");
            }
            if (item.getWord_type() != null) {
                target = item.getWord_type();
            }
            if (item.getTranslation() != null) {
                target += item.getTranslation();
            }
        } else {
            if (item.getTranslation() != null) {
                target = item.getTranslation();
            }

        }
        contentText.setText(Html.fromHtml(item.getText()));
        // 中文翻译
        translationText.setText(target);

        // The score badge is visible only when the score is a non-empty string. showScore below
        // also forces it visible whenever a record result exists.
        if (item.getScore() != null && !item.getScore().equals("")) {
            scoreText.setVisibility(View.VISIBLE);
        } else {
            scoreText.setVisibility(View.GONE);
        }
        if (item.getRecordResult() != null) {
            showScore(scoreText, contentText, item.getScore(), item.getRecordResult(), true);
        } else {
            // With no record result, the text is reset to the default dark color so that result
            // coloring on a recycled holder does not carry over.
            contentText.setTextColor(context.getResources().getColor(R.color.tutor_color_333333));
        }
        // Row 0 gets a drawable background and the other rows plain white. The selected-row branch
        // below may override either.
        if (position == 0) {
            background.setBackground(context.getResources().getDrawable(R.drawable.tutor_read_word_rv_back));
        } else {
            background.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        //当前选中子项
        if (selectedPosition == position) {
            // The holder bound at the selected position is cached by position so that
            // getViewHolder can return it.
            viewHolders.put(position, holder);
            textPprView.setVisibility(View.VISIBLE);
            if (selectedPosition == 0) {
                background.setBackground(context.getResources().getDrawable(R.drawable.tutor_read_word_rv_back_check));
            } else {
                background.setBackgroundColor(context.getResources().getColor(R.color.tutor_color_e5f7ff));
            }
            // The VIP hint is hidden for the selected row only. Unselected rows keep whatever
            // visibility the hint already had.
            vipHint.setVisibility(View.GONE);
        } else {
            textPprView.setVisibility(View.GONE);
        }
        // A new listener is created on each bind. It holds no state and dispatches only by the id
        // of the clicked view.
        ActionClickListener clickListener = new ActionClickListener();
        originalPlayBar.setOnClickListener(clickListener);
        recordBar.setOnClickListener(clickListener);
        referencePlayBar.setOnClickListener(clickListener);
    }

    private LinearLayout getBackground(WordViewHolder holder) {
        return holder.background;
    }

    private LinearLayout getBackground(SentenceViewHolder holder) {
        return holder.background;
    }

    private View getBottomView(SentenceViewHolder holder) {
        return holder.bottomView;
    }

    private TextView getScoreText(WordViewHolder holder) {
        return holder.scoreText;
    }

    private CustomTextView getPhoneticText(WordViewHolder holder) {
        return holder.phoneticText;
    }

    private TextView getTranslationText(WordViewHolder holder) {
        return holder.translationText;
    }

    private CustomTextView getContentText(WordViewHolder holder) {
        return holder.contentText;
    }

    private View getTextPprView(WordViewHolder holder) {
        return holder.textPprView;
    }

    private TextView getScoreText(SentenceViewHolder holder) {
        return holder.scoreText;
    }

    private TextView getTranslationText(SentenceViewHolder holder) {
        return holder.translationText;
    }

    private CustomTextView getContentText(SentenceViewHolder holder) {
        return holder.contentText;
    }

    private View getTextPprView(SentenceViewHolder holder) {
        return holder.textPprView;
    }

    /**
     * 使用RecyclerView无法获取到viewHolder，
     * 维护了一个HashMap来记录选中项的viewHolder
     */
    public RecyclerView.ViewHolder getViewHolder(int position) {
        // Returns null for any position that has never been bound while selected.
        return viewHolders.get(position);
    }

    public void setItems(List<TutorPhoneticCntEntity.ReadContents> items) {
        this.items = items;
        // The whole list is rebound, so view types are recalculated against the current wordCount.
        notifyDataSetChanged();
    }
    public boolean setSelectedPosition(int position) {
        // Returns true and rebinds every row only when the selection actually changes. Selecting
        // the current row again returns false and leaves the list as it is.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    private void showScore(TextView scoreText, CustomTextView contentText, String score, RecordResult recordResult, boolean record) {
        // The score string is converted with ValueUtil.toInt using 0 as the second argument, and
        // the badge starts out green.
        int s = ValueUtil.toInt(score, 0);
        scoreText.setText(String.valueOf(s));
        scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        scoreText.setTextColor(context.getResources().getColor(R.color.tutor_oral_green));
        scoreText.setVisibility(View.VISIBLE);
        if (record) {
            contentText.setTextColor(context.getResources().getColor(R.color.tutor_oral_green));
            contentText.highlightErrChars(recordResult, context.getResources().getColor(R.color.tutor_oral_red));
            // A score of 59 or below switches the badge to red. For example, 59 shows red and 60
            // stays green.
            if (s <= 59) {
                scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                scoreText.setTextColor(context.getResources().getColor(R.color.tutor_oral_red));
            }
        } else {
            // When record is false, the badge shows a fixed string resource instead of the number,
            // at text size 13, and both the badge and the text turn blue. The only caller here
            // passes true.
            scoreText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            scoreText.setTextColor(context.getResources().getColor(R.color.tutor_oral_blue));
            scoreText.setText(R.string.tutor_oral_score);
            scoreText.setTextSize(13);
            contentText.setTextColor(context.getResources().getColor(R.color.tutor_oral_blue));
        }
    }

    /**
     * 句子的ViewHolder
     */
    class SentenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemActionListener listener;
        private LinearLayout background;
        private CustomTextView contentText;
        private TextView scoreText;
        public PlayerProgressBar originalPlayBar;
        public PlayerProgressBar recordBar;
        public PlayerProgressBar referencePlayBar;
        private TextView translationText;
        private ImageView vipHint;
        private View textPprView;
        private View bottomView;

        /**
         * Clicking anywhere on the row reports the row's layout position to the listener. The
         * three player bars get their own click handling in onBindViewHolder.
         */
        SentenceViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

            background = itemView.findViewById(R.id.item_bg_ll);
            contentText = itemView.findViewById(R.id.sinks_sentence_content_tv);
            translationText = itemView.findViewById(R.id.sinks_sentence_content_tv_zh);
            scoreText = itemView.findViewById(R.id.sinks_score_tv);
            textPprView = itemView.findViewById(R.id.view_hw_text_ppr);
            originalPlayBar = itemView.findViewById(R.id.hw_play_o);
            recordBar = itemView.findViewById(R.id.hw_record);
            referencePlayBar = itemView.findViewById(R.id.hw_play_r);
            vipHint = itemView.findViewById(R.id.hw_vip_hint_iv);
            bottomView = itemView.findViewById(R.id.view_bottom);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    class WordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemActionListener listener;
        private LinearLayout background;
        private CustomTextView contentText;
        private CustomTextView phoneticText;
        private TextView scoreText;
        private TextView translationText; //  中文翻译
        public PlayerProgressBar originalPlayBar;
        public PlayerProgressBar recordBar;
        public PlayerProgressBar referencePlayBar;
        private View textPprView;
        private ImageView vipHint;

        /**
         * Looks up the same ids as the sentence holder, plus a phonetic view and different content
         * and translation ids. It has no bottom view.
         */
        WordViewHolder(View itemView, ItemActionListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

            background = itemView.findViewById(R.id.item_bg_ll);
            contentText = itemView.findViewById(R.id.sinks_word_content_tv);
            translationText = itemView.findViewById(R.id.sinks_word_content_tv_zh);
            phoneticText = itemView.findViewById(R.id.sinks_word_phonetic_tv);
            scoreText = itemView.findViewById(R.id.sinks_score_tv);
            textPprView = itemView.findViewById(R.id.view_hw_text_ppr);
            originalPlayBar = itemView.findViewById(R.id.hw_play_o);
            recordBar = itemView.findViewById(R.id.hw_record);
            referencePlayBar = itemView.findViewById(R.id.hw_play_r);
            vipHint = itemView.findViewById(R.id.hw_vip_hint_iv);

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    /**
     * ItemAction事件
     */
    public interface ItemActionListener {
        /**
         * 子项点击
         */
        void onItemClick(View view, int position);

        /**
         * 播放原音事件
         */
        void onOriginalPlayClick(View view);

        /**
         * 录音事件
         */
        void onRecordClick(View view);

        /**
         * 播放模型音
         */
        void onReferencePlayClick(View view);
    }

    /**
     * 行为点击事件
     */
    private class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Dispatches on the view id of the three player bars. A view with any other id
            // triggers no callback.
            if (view.getId() == R.id.hw_play_o) {
                getListener(PhoneticSinksAdapter.this).onOriginalPlayClick(view);
            } else if (view.getId() == R.id.hw_record) {
                getListener(PhoneticSinksAdapter.this).onRecordClick(view);
            } else if (view.getId() == R.id.hw_play_r) {
                getListener(PhoneticSinksAdapter.this).onReferencePlayClick(view);
            }
        }
    }

    /**
     * This static accessor lets the inner click class reach the adapter's listener.
     */
    private static ItemActionListener getListener(PhoneticSinksAdapter phoneticSinksAdapter) {
        return phoneticSinksAdapter.listener;
    }
}
