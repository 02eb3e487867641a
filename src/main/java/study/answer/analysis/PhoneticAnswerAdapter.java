/*
 * Shows word answers and sentence answers in one list, each group under its own header row. With
 * both groups non-empty the rows are: the word header, the words, the sentence header, then the
 * sentences. With one group only, the list holds that group's header and its entries; with
 * neither, it has no rows. getCount, getItem, getItemViewType, getView and the two bind methods
 * each recompute this layout from the list sizes, so any change to it must be made in all of them.
 * Header rows use TextViewHolder, word and sentence rows share PhalpViewHolder, and
 * setSelectedPosition, setPlaying and clearSelection refresh the list.
 */
package study.answer.analysis;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.ValueUtil;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.PhoneAlpAnswerEntity;

import java.util.List;

public class PhoneticAnswerAdapter extends BaseAdapter {

    /**
     * Whether the highlighted row shows the animated sound icon.
     */
    public boolean playing;
    /**
     * Flat list position of the highlighted row, with headers counted; -1 means none.
     */
    public int selectedPosition = -1;
    /**
     * Shown first, under the word header; bound by bindWordItem.
     */
    public List<PhoneAlpAnswerEntity.WordsAnsBean> wordAnswers;
    /**
     * Shown after the words, under the sentence header; bound by bindSentenceItem.
     */
    public List<PhoneAlpAnswerEntity.SentenceAnsBean> sentenceAnswers;
    public CommonVIPPowerEntity vipPower;
    public int moduleType; //模块类型  101=作业
    /**
     * Indexed by sentence index, not by list position; see bindSentenceItem.
     */
    public List<HwAnsRecordResultEntity> recordResults;
    public Context context;
    /**
     * Only the value 119 changes binding here: it shows the translation on word rows.
     */
    public int analysisType;

    public PhoneticAnswerAdapter(Context context, List<PhoneAlpAnswerEntity.WordsAnsBean> wordAnswers,
                                 List<PhoneAlpAnswerEntity.SentenceAnsBean> sentenceAnswers,
                                 int analysisType, int moduleType){
        super();
        // The VIP config is read once, so binding uses the grading flags as they were when the
        // adapter was built.
        this.vipPower = VipDataManager.getInstance().getConfigEntity();
        this.context = context;
        this.analysisType = analysisType;
        this.wordAnswers = wordAnswers;
        this.sentenceAnswers = sentenceAnswers;
        this.moduleType = moduleType;
        init(analysisType);
    }

    public final void init(int analysisType) {
    }

    /**
     * Same index-matching rule as the answer adapter: the entry at the given index must carry the
     * given id, else null is returned and the caller colours the text from the score.
     */
    public final RecordResult findRecordResult(int position, String id) {
        if (recordResults != null && recordResults.size() > 0) {
            HwAnsRecordResultEntity hwAnsRecordResultEntity = recordResults.get(position);
            if (hwAnsRecordResultEntity.getId().equals(id)) {
                return hwAnsRecordResultEntity.getRecordResult();
            }

        }
        return null;
    }

    /**
     * Caches a row's child views, found once per inflated row and stored as the view's tag, so
     * recycled word and sentence rows skip the lookups. The static getters just return the fields.
     */
    public static class PhalpViewHolder {
        public TextView itemTv;
        public TextView numberTv;
        public TextView scoreTv;
        public CustomTextView textTv;
        public RelativeLayout itemLayout;
        public ImageView volumeIv;
        public TextView phoneticTv;
        public TextView translationTv;

        public PhalpViewHolder(View view){
            itemTv = (TextView) view.findViewById(R.id.answer_item_tv);
            numberTv = (TextView) view.findViewById(R.id.answer_number_tv);
            scoreTv = (TextView) view.findViewById(R.id.answer_score_tv);
            phoneticTv = (TextView) view.findViewById(R.id.tv_phalp_content_ph);
            textTv = (CustomTextView) view.findViewById(R.id.answer_text_tv);
            translationTv = (TextView) view.findViewById(R.id.answer_translation_tv);
            itemLayout = (RelativeLayout) view.findViewById(R.id.answer_item_rl);
            volumeIv = (ImageView) view.findViewById(R.id.answer_volume_iv);
            view.findViewById(R.id.answer_line);
        }
        public static TextView getPhoneticTv(PhalpViewHolder holder){
            return holder.phoneticTv;
        }
        public static TextView getTranslationTv(PhalpViewHolder holder){
            return holder.translationTv;
        }
        public static TextView getScoreTv(PhalpViewHolder holder){
            return holder.scoreTv;
        }
        public static CustomTextView getTextTv(PhalpViewHolder holder){
            return holder.textTv;
        }
        public static TextView getItemTv(PhalpViewHolder holder){
            return holder.itemTv;
        }
        public static RelativeLayout getItemLayout(PhalpViewHolder holder){
            return holder.itemLayout;
        }
        public static ImageView getVolumeIv(PhalpViewHolder holder){
            return holder.volumeIv;
        }
        public static TextView getNumberTv(PhalpViewHolder holder){
            return holder.numberTv;
        }
    }

    /**
     * Holder for header rows: the title and the separator line above it.
     */
    public static class TextViewHolder {
        public TextView textView;
        public View answerLine;

        public TextViewHolder(View view){
            textView = (TextView) view.findViewById(R.id.tv_text);
            answerLine = view.findViewById(R.id.answer_line);
        }
        public static View getAnswerLine(TextViewHolder holder){
            return holder.answerLine;
        }
        public static TextView getTextView(TextViewHolder holder){
            return holder.textView;
        }
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setRecordResults(List<HwAnsRecordResultEntity> recordResults){
        this.recordResults = recordResults;
    }

    public void setSelectedPosition(int position) {
        // Bounds come from getCount, which includes header rows, so the stored value is a flat
        // position, the same one the bind methods compare against.
        this.selectedPosition = position >= 0 && position < getCount() ? position : -1;
        notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header, 1 a word row and 2 a sentence row. The list recycles a view only
        // into a row of the same type, which lets getView cast the tag to the matching holder.
        return 3;
    }

    @Override
    public int getCount() {
        // A null or empty group adds neither rows nor a header.
        if(wordAnswers != null && wordAnswers.size() > 0){
            if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
                // Two extra rows are added for the two headers: 3 words and 2 sentences give 3 + 2
                // + 2 = 7 rows.
                return wordAnswers.size() + sentenceAnswers.size() + 2;
            }else{
                // One header row sits on top of the words.
                return wordAnswers.size() + 1;
            }
        }else if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
            return sentenceAnswers.size()+1;
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // With 3 words and 2 sentences, position 0 is the word header text and 1 to 3 are words 0
        // to 2. Position 4 is the sentence header text, and 5 and 6 map to sentences 5 - 2 - 3 = 0
        // and 1.
        if(wordAnswers != null && wordAnswers.size() > 0){
            if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
                if(position == 0){
                    return context.getResources().getString(R.string.study_phonetic_word);
                }else if(position <= wordAnswers.size()){
                    return wordAnswers.get(position-1);
                }else if(position == wordAnswers.size()+1){
                    return context.getResources().getString(R.string.study_phonetic_sentence);
                }else{
                    return sentenceAnswers.get(position-2-wordAnswers.size());
                }
            }
        }
        // Reached only when at most one group is non-empty, because the branch above returns for
        // every position when both are.
        if(wordAnswers != null&&wordAnswers.size()>0){
            if (position == 0) {
                return context.getResources().getString(R.string.study_phonetic_word);
            }else if (position<=wordAnswers.size()) {
                return wordAnswers.get(position - 1);
            }
        }else if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
            if (position == 0) {
                return context.getResources().getString(R.string.study_phonetic_sentence);
            }else if (position<=sentenceAnswers.size()) {
                return sentenceAnswers.get(position - 1);
            }
        }
        // A position outside the layout returns the position itself, boxed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItem and getCount position for position; the type picked here decides
        // which holder getView builds.
        if(wordAnswers != null && wordAnswers.size() > 0){
            if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
                if(position == 0){
                    return 0;
                }else if(position <= wordAnswers.size()){
                    return 1;
                }else if(position == wordAnswers.size()+1){
                    return 0;
                }else{
                    return 2;
                }
            }
        }
        if(wordAnswers != null&&wordAnswers.size()>0){
            if (position == 0) {
                return 0;
            }else if (position<=wordAnswers.size()) {
                return 1;
            }
        }else if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
            if (position == 0) {
                return 0;
            }else if (position<=sentenceAnswers.size()) {
                return 2;
            }
        }
        // Unmatched positions fall back to the header type.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView arrives only for the same type, so each branch can reuse its tag;
        // new rows are inflated without a parent and tagged with their holder.
        int itemViewType = getItemViewType(position);
        if(itemViewType == 0){
            TextViewHolder textViewHolder ;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.study_item_text_layout, null);
                textViewHolder = new TextViewHolder(convertView);
                convertView.setTag(textViewHolder);
            }else{
                textViewHolder = (TextViewHolder) convertView.getTag();
            }
            // With both groups present, only the two header positions are set and the method
            // returns here. The separator is hidden above the first header and shown above the
            // sentence header to divide the groups.
            if(wordAnswers != null && wordAnswers.size() > 0){
                if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
                    if(position == 0){
                        TextViewHolder.getAnswerLine(textViewHolder).setVisibility(View.INVISIBLE);
                        TextViewHolder.getTextView(textViewHolder).setText(context.getResources().getString(R.string.study_phonetic_word));
                    }if(position == wordAnswers.size()+1){
                        TextViewHolder.getAnswerLine(textViewHolder).setVisibility(View.VISIBLE);
                        TextViewHolder.getTextView(textViewHolder).setText(context.getResources().getString(R.string.study_phonetic_sentence));
                    }
                    return convertView;
                }
            }
            // Single-group case: the one header sits at position 0 with no separator above it.
            if(wordAnswers != null&&wordAnswers.size()>0){
                if (position == 0) {
                    TextViewHolder.getAnswerLine(textViewHolder).setVisibility(View.INVISIBLE);
                    TextViewHolder.getTextView(textViewHolder).setText(context.getResources().getString(R.string.study_phonetic_word));
                }
            }else if(sentenceAnswers!=null&&sentenceAnswers.size()>0){
                if (position == 0) {
                    TextViewHolder.getAnswerLine(textViewHolder).setVisibility(View.INVISIBLE);
                    TextViewHolder.getTextView(textViewHolder).setText(context.getResources().getString(R.string.study_phonetic_sentence));
                }
            }
        }else if(itemViewType == 1){
            PhalpViewHolder phalpViewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.study_item_phalp_answer_analysis, null);
                phalpViewHolder = new PhalpViewHolder(convertView);
                convertView.setTag(phalpViewHolder);
            }else{
                phalpViewHolder = (PhalpViewHolder) convertView.getTag();
            }
            // Word rows start with the phonetic line shown and the translation hidden;
            // bindWordItem then sets the translation by analysis type.
            PhalpViewHolder.getPhoneticTv(phalpViewHolder).setVisibility(View.VISIBLE);
            PhalpViewHolder.getTranslationTv(phalpViewHolder).setVisibility(View.GONE);
            // Position 0 is the word header, so word n sits at position n + 1.
            PhoneAlpAnswerEntity.WordsAnsBean enitity = wordAnswers.get(position-1);
            // Joins the phonetic, the word type and the translation. Each inner Html.fromHtml
            // result turns into plain text when concatenated, and the joined string is parsed as
            // HTML again when set.
            String phonetic = enitity.getPhonetic() + Html.fromHtml(enitity.getWord_type() + Html.fromHtml(enitity.getTranslation()));
            PhalpViewHolder.getPhoneticTv(phalpViewHolder).setText(Html.fromHtml(phonetic));
            bindWordItem(position,phalpViewHolder);
        }else if(itemViewType == 2){
            PhalpViewHolder phalpViewHolder;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.study_item_phalp_answer_analysis, null);
                phalpViewHolder = new PhalpViewHolder(convertView);
                convertView.setTag(phalpViewHolder);
            }else{
                phalpViewHolder = (PhalpViewHolder) convertView.getTag();
            }
            // Sentence rows hide the phonetic line and always show the translation.
            PhalpViewHolder.getPhoneticTv(phalpViewHolder).setVisibility(View.GONE);
            PhalpViewHolder.getTranslationTv(phalpViewHolder).setVisibility(View.VISIBLE);
            bindSentenceItem(position,phalpViewHolder);
        }
        return convertView;
    }

    /**
     * Words always follow the header at position 0, so position - 1 is the word index and position
     * itself is the 1-based number shown.
     */
    public final void bindWordItem(int position, PhalpViewHolder phalpViewHolder){
        PhoneAlpAnswerEntity.WordsAnsBean enitity = wordAnswers.get(position - 1);
        int score = ValueUtil.toInt(enitity.getScore(), 0);
        PhalpViewHolder.getScoreTv(phalpViewHolder).setText(score+"");
        // Tags are stripped to plain text before the score marks are drawn on it.
        String text = Html.fromHtml(enitity.getText()).toString();
        PhalpViewHolder.getTextTv(phalpViewHolder).setText(text);
        // Both branches draw the text with score marks; VIP grading only changes the badge colour,
        // and word rows never use record results.
        if (moduleType == 101 ? vipPower.hw_analysis_grade : vipPower.training_analysis_grade) {//VIP
            PhalpViewHolder.getTextTv(phalpViewHolder).setSymbolTextWithScore(context,text,score);
            // A score of 60 or above is green and 59 or below is red; unparseable scores count as
            // 0.
            if (score > 59) {
                PhalpViewHolder.getScoreTv(phalpViewHolder).setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
                PhalpViewHolder.getScoreTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));

            } else {
                PhalpViewHolder.getScoreTv(phalpViewHolder).setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                PhalpViewHolder.getScoreTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_red));

            }
        } else {//非VIP
            // Without VIP grading the badge is blue whatever the score.
            PhalpViewHolder.getTextTv(phalpViewHolder).setSymbolTextWithScore(context,text,score);
            PhalpViewHolder.getScoreTv(phalpViewHolder).setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            PhalpViewHolder.getScoreTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_blue));
        }
        PhalpViewHolder.getItemTv(phalpViewHolder).setVisibility(View.GONE);
        // Each branch sets the background and icon state because holders are recycled across rows.
        if (position == selectedPosition) {
            PhalpViewHolder.getItemLayout(phalpViewHolder).setBackgroundColor(context.getResources().getColor(R.color.study_color_e5f7ff));
            if (playing) {
                PhalpViewHolder.getVolumeIv(phalpViewHolder).setVisibility(View.VISIBLE);
                PhalpViewHolder.getVolumeIv(phalpViewHolder).setImageResource(R.drawable.common_volume_icon_roll_dubbing);
                // The cast needs that drawable to be an animation list; start runs its frames
                // while the row plays.
                AnimationDrawable animationDrawable = (AnimationDrawable) PhalpViewHolder.getVolumeIv(phalpViewHolder).getDrawable();
                animationDrawable.start();
            } else {
                PhalpViewHolder.getVolumeIv(phalpViewHolder).setImageResource(R.drawable.common_volume_dubbing_3);
            }
        } else {
            PhalpViewHolder.getVolumeIv(phalpViewHolder).setVisibility(View.GONE);
            PhalpViewHolder.getItemLayout(phalpViewHolder).setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Position 1 shows "1.", since the header takes position 0.
        PhalpViewHolder.getNumberTv(phalpViewHolder).setText(position + ".");

        // Only analysis type 119 shows the word's translation; other types hide it.
        if(analysisType == 119){
            PhalpViewHolder.getTranslationTv(phalpViewHolder).setVisibility(View.VISIBLE);
            PhalpViewHolder.getTranslationTv(phalpViewHolder).setText(enitity.getTranslation());
        }else{
            PhalpViewHolder.getTranslationTv(phalpViewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the flat position into a sentence index: after the words and both headers when words
     * exist, otherwise after the single header.
     */
    public final void bindSentenceItem(int position, PhalpViewHolder phalpViewHolder){
        int pos = position-1;
        if(wordAnswers != null&& wordAnswers.size()>0) {
            // With 3 words, position 5 gives 5 - 3 - 2 = 0, the first sentence.
            pos = position-wordAnswers.size()-2;
        }
        PhoneAlpAnswerEntity.SentenceAnsBean enitity = sentenceAnswers.get(pos);
        int score = ValueUtil.toInt(enitity.getScore(), 0);
        PhalpViewHolder.getScoreTv(phalpViewHolder).setText(score + "");
        // Parsed once to strip tags, then parsed again when set on the view.
        String text = Html.fromHtml(enitity.getText()).toString();
        PhalpViewHolder.getTextTv(phalpViewHolder).setText(Html.fromHtml(text));
        if (moduleType == 101 ? vipPower.hw_analysis_grade : vipPower.training_analysis_grade) {//VIP
            // Looked up by sentence index, so recordResults must line up with sentenceAnswers, not
            // with list rows.
            RecordResult recordResult = findRecordResult(pos, enitity.getId());
            if (recordResult != null) {
                // With a record, the text is first set green, then setRecordColor applies red as
                // the second colour from the record result.
                PhalpViewHolder.getTextTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));
                PhalpViewHolder.getTextTv(phalpViewHolder).setRecordColor(context,recordResult,context.getResources().getColor(R.color.study_oral_red));
            } else {
                // Without a record, score marks are drawn as on word rows.
                PhalpViewHolder.getTextTv(phalpViewHolder).setSymbolTextWithScore(context,text,score);
            }
            if (score > 59) {
                PhalpViewHolder.getScoreTv(phalpViewHolder).setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
                PhalpViewHolder.getScoreTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_green));

            } else {
                PhalpViewHolder.getScoreTv(phalpViewHolder).setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                PhalpViewHolder.getScoreTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_red));
            }
        } else {//非VIP
            PhalpViewHolder.getTextTv(phalpViewHolder).setSymbolTextWithScore(context,text,score);
            PhalpViewHolder.getScoreTv(phalpViewHolder).setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            PhalpViewHolder.getScoreTv(phalpViewHolder).setTextColor(context.getResources().getColor(R.color.study_oral_blue));
        }
        PhalpViewHolder.getItemTv(phalpViewHolder).setVisibility(View.GONE);
        // Selection compares the flat position, headers included, as setSelectedPosition stores
        // it.
        if (position == selectedPosition) {
            PhalpViewHolder.getItemLayout(phalpViewHolder).setBackgroundColor(context.getResources().getColor(R.color.study_color_e5f7ff));
            if (playing) {
                PhalpViewHolder.getVolumeIv(phalpViewHolder).setVisibility(View.VISIBLE);
                PhalpViewHolder.getVolumeIv(phalpViewHolder).setImageResource(R.drawable.common_volume_icon_roll_dubbing);
                AnimationDrawable animationDrawable = (AnimationDrawable) PhalpViewHolder.getVolumeIv(phalpViewHolder).getDrawable();
                animationDrawable.start();
            } else {
                PhalpViewHolder.getVolumeIv(phalpViewHolder).setImageResource(R.drawable.common_volume_dubbing_3);
            }
        } else {
            PhalpViewHolder.getVolumeIv(phalpViewHolder).setVisibility(View.GONE);
            PhalpViewHolder.getItemLayout(phalpViewHolder).setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // Sentence numbering restarts at 1 under the sentence header: pos 0 shows "1.".
        PhalpViewHolder.getNumberTv(phalpViewHolder).setText((pos + 1) + ".");

        // Sentence rows show the translation for every analysis type.
        PhalpViewHolder.getTranslationTv(phalpViewHolder).setVisibility(View.VISIBLE);
        PhalpViewHolder.getTranslationTv(phalpViewHolder).setText(enitity.getTranslation());
    }
}
