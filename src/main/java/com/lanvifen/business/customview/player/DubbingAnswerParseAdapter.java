/*
 * Feeds a ListView of dubbed sentences, each row showing the sentence, its translation, a score
 * badge and a speaker icon. getView reuses rows through ViewHolder and colors the score and the
 * sentence green above 59 and red otherwise. When a matching recorded evaluation exists, it passes
 * that result to CustomTextView instead. selectedPosition marks one highlighted row, whose speaker
 * icon animates while playAnimation is true. The setters for selection and animation call
 * notifyDataSetChanged, while setItems and setRecords only store their lists.
 */
package com.lanvifen.business.customview.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.business.entity.HwFinishSubmitEntity;
import com.lanvifen.engine.RecordResult;

import com.lanvifen.lanvifen_race.utils.StringUtils;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class DubbingAnswerParseAdapter extends BaseAdapter {

    public Context context;
    public ListView listView;
    public ArrayList<HwFinishSubmitEntity> items;
    public List<HwAnsRecordResultEntity> records;//记录评测结果
    /**
     * -1 means no row is selected; setSelectedPosition maps any out-of-range index to -1.
     */
    public int selectedPosition = -1;
    public boolean showScore = true;
    public boolean playAnimation = true;

    public DubbingAnswerParseAdapter(Context context, ListView lv) {
        this.context = context;
        listView = lv;
    }

    public DubbingAnswerParseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null items list counts as empty, so the list shows nothing before setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_item_dubbing_answer_parse, null);
            //Get View
            holder = new ViewHolder();
            holder.setLayout((RelativeLayout) convertView.findViewById(R.id.rl_above));//句子布局
            holder.setQuestionView((CustomTextView) convertView.findViewById(R.id.tv_question));//句子
            holder.setTranslationView((TextView) convertView.findViewById(R.id.tv_translation));//翻译
            holder.setVolumeIcon((ImageView) convertView.findViewById(R.id.iv_volume));//喇叭
            holder.setScoreView((TextView) convertView.findViewById(R.id.tv_score));//分数
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HwFinishSubmitEntity itemEntity = items.get(position);
        // The score is turned into an int with 0 as the fallback passed to ValueUtil.toInt. Both
        // the badge text and the colors use this number.
        int score = ValueUtil.toInt(itemEntity.getScore(), 0);
        String real_txt = itemEntity.getReal_txt();
        // The sentence text is taken from the first non-empty of three getters: getReal_txt, then
        // getRealText, then getRealTxt.
        if (StringUtils.isEmpty(real_txt)) {
            real_txt = itemEntity.getRealText();
        }
        if (StringUtils.isEmpty(real_txt)) {
            real_txt = itemEntity.getRealTxt();
        }
        String translation = itemEntity.getTranslation();

        holder.getQuestionView().setText(real_txt);
        holder.getTranslationView().setText(translation);
        if (showScore) {
            holder.getScoreView().setText("" + score);
            // A score of 60 or more counts as passing. For example, 60 gets the green ring and
            // text, while 59 gets the red ones.
            if (score > 59) {
                holder.getScoreView().setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
                holder.getScoreView().setTextColor(context.getResources().getColor(R.color.common_oral_green));
            } else {
                holder.getScoreView().setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                holder.getScoreView().setTextColor(context.getResources().getColor(R.color.common_oral_red));
            }
            // When a record matches, the sentence is first set green, and then setRecordColor
            // receives the result with red as its color argument. Without a record, the whole
            // sentence takes the pass or fail color.
            RecordResult result = findRecordResult(position, itemEntity.getId());
            if (result != null) {
                holder.getQuestionView().setTextColor(context.getResources().getColor(R.color.common_oral_green));
                holder.getQuestionView().setRecordColor(context, result, context.getResources().getColor(R.color.common_oral_red));
            } else {
                holder.getQuestionView().setTextColor(score > 59 ? context.getResources().getColor(R.color.common_oral_green) : context.getResources().getColor(R.color.common_oral_red));
            }
        } else {
            // INVISIBLE rather than GONE, so the badge still takes up its space in the row.
            holder.getScoreView().setVisibility(View.INVISIBLE);
        }

        // Both branches set the background and the icon every time, because convertView may be a
        // reused row that last showed another state.
        if (position == selectedPosition) {
            holder.getLayout().setBackgroundColor(context.getResources().getColor(R.color.color_e5f7ff));
            if (playAnimation) {
                holder.getVolumeIcon().setImageResource(R.drawable.common_volume_icon_roll_dubbing);
                ((AnimationDrawable) holder.getVolumeIcon().getDrawable()).start();
            } else {
                holder.getVolumeIcon().setImageResource(R.drawable.common_volume_dubbing_null);
            }
        } else {
            holder.getLayout().setBackgroundColor(Color.WHITE);
            holder.getVolumeIcon().setImageResource(R.drawable.common_volume_dubbing_null);
        }
        return convertView;
    }

    /**
     * records is indexed by the same position as items, and the result is returned only when the
     * id at that position equals the item's id. With no records, or a different id, the method
     * returns null and the plain pass or fail coloring is used.
     */
    public final RecordResult findRecordResult(int position, String id) {
        if (records != null && records.size() > 0) {
            HwAnsRecordResultEntity temp = records.get(position);
            if (temp.getId().equals(id)) {
                return temp.getRecordResult();
            }
        }
        return null;
    }

    /**
     * 重置已选择的位置
     */
    public void resetSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void scrollToPosition(int position) {
        if (listView != null)
            listView.smoothScrollToPosition(position);
    }

    public void setRecords(List<HwAnsRecordResultEntity> records) {
        this.records = records;
    }

    /**
     * An invalid position is stored as -1, then the list is scrolled (only when the adapter was
     * built with a ListView) and redrawn. For example, with 5 items, position 5 becomes -1 and
     * clears the highlight.
     */
    public void setSelectedPosition(int position) {
        if (position < 0 || items == null || position >= items.size()) {
            position = -1;
        }
        selectedPosition = position;
        scrollToPosition(selectedPosition);
        notifyDataSetChanged();
    }

    /**
     * 设置数据集
     */
    public void setItems(ArrayList<HwFinishSubmitEntity> items) {
        // A null argument is stored as an empty list. Unlike the selection and animation setters,
        // this does not call notifyDataSetChanged, so the caller must refresh the list.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.items = items;
    }

    public void setPlayAnimation(boolean playAnimation) {
        this.playAnimation = playAnimation;
        notifyDataSetChanged();
    }

    /**
     * Holds the five child views found once per inflated row and stored as that row's tag, so
     * reused rows skip findViewById.
     */
    public final class ViewHolder {
        public RelativeLayout layout;
        public CustomTextView questionView;
        public TextView translationView;
        public ImageView volumeIcon;
        public TextView scoreView;

        private RelativeLayout getLayout() {
            return layout;
        }

        private void setLayout(RelativeLayout layout) {
            this.layout = layout;
        }

        private CustomTextView getQuestionView() {
            return questionView;
        }

        private void setQuestionView(CustomTextView questionView) {
            this.questionView = questionView;
        }

        private TextView getTranslationView() {
            return translationView;
        }

        private void setTranslationView(TextView translationView) {
            this.translationView = translationView;
        }

        private ImageView getVolumeIcon() {
            return volumeIcon;
        }

        private void setVolumeIcon(ImageView volumeIcon) {
            this.volumeIcon = volumeIcon;
        }

        private TextView getScoreView() {
            return scoreView;
        }

        private void setScoreView(TextView scoreView) {
            this.scoreView = scoreView;
        }
    }
}
