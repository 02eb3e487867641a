/*
 * Renders one answer-analysis row per entry: the score badge, the answer text, an optional item
 * header, and the highlight and sound icon of the selected row. Colouring depends on a VIP grading
 * flag that is read once at construction and chosen by module type. When that flag is set, a
 * matching pronunciation record result replaces the plain score-coloured text.
 * setSelectedPosition, setPlaying and clearSelection each refresh the list, while setRecordResults
 * only stores its list until the next rebind.
 */
package study.answer.analysis;

import android.content.Context;
import android.view.View;

import app.study.base.BaseListAdapter;
import app.util2.ValueUtil;
import com.lanvifen.business.entity.HwAnsRecordResultEntity;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.AnswerAnalysisAnsEnitity;

import java.util.ArrayList;
import java.util.List;

public class AnswerAnalysisAdapter extends BaseListAdapter<AnswerAnalysisAnsEnitity> {

    public boolean playing;
    /**
     * -1 means no row is highlighted; setSelectedPosition falls back to it for any out-of-range
     * position.
     */
    public int selectedPosition = -1;
    public int analysisType;//答案类型
    public int moduleType; //模块类型  101=作业
    public CommonVIPPowerEntity vipPower;
    public boolean showItemNumber;
    public List<HwAnsRecordResultEntity> recordResults;
    /**
     * Kept for colour lookups while binding.
     */
    public Context context2;
    /**
     * Same list handed to the base adapter; setSelectedPosition checks bounds against its size.
     */
    public ArrayList<AnswerAnalysisAnsEnitity> answers;

    public AnswerAnalysisAdapter(Context context, ArrayList<AnswerAnalysisAnsEnitity> answers, int analysisType, int moduleType) {
        super(context, answers);
        vipPower = VipDataManager.getInstance().getConfigEntity();
        this.context2 = context;
        this.analysisType = analysisType;
        this.answers = answers;
        this.moduleType = moduleType;
        initShowItemNumber(analysisType);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.study_item_answer_analysis;
    }

    @Override
    public View bindView(int position, View convertView, AnswerAnalysisAnsEnitity item, ViewHolder holder) {
        return bindItem(position, convertView, item, holder);
    }

    public View bindItem(int position, View convertView,
                            AnswerAnalysisAnsEnitity enitity, ViewHolder holder) {
        // Missing or non-numeric scores become 0, so in the VIP branch they fall into red.
        int score = ValueUtil.toInt(enitity.getScore(), 0);
        holder.setTextWithVisibility(R.id.answer_score_tv,convertView,enitity.getScore(),View.VISIBLE);

        holder.setTextWithVisibility(R.id.answer_text_tv,convertView,enitity.getText(),View.VISIBLE);

        // Module type 101 reads the homework grading flag; any other module reads the training
        // flag.
        if (moduleType == 101 ? vipPower.hw_analysis_grade : vipPower.training_analysis_grade) {//VIP
            RecordResult recordResult = findRecordResult(position, enitity.getId());
            // A record result whose id matches this answer takes priority; otherwise the text is
            // coloured from the score alone.
            if (recordResult != null) {
                holder.setRecordResult(R.id.answer_text_tv,convertView, recordResult);
            } else {
                holder.setCustomTextWithColor(R.id.answer_text_tv,convertView,enitity.getText(),score);
            }
            // The pass mark is 60: a score of 60 is green and 59 is red.
            if (score > 59) {
                holder.setTextBackground(R.id.answer_score_tv,convertView,R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
                holder.setTextColorById(R.id.answer_score_tv,convertView,context2.getResources().getColor(R.color.study_oral_green));
            } else {
                holder.setTextBackground(R.id.answer_score_tv,convertView,R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                holder.setTextColorById(R.id.answer_score_tv,convertView,context2.getResources().getColor(R.color.study_oral_red));
            }
        } else {//非VIP
            holder.setCustomText(R.id.answer_text_tv,convertView,enitity.getText());
            holder.setTextBackground(R.id.answer_score_tv,convertView,R.drawable.shape_oval_stroke_w1_clrblue_size_w40_h40);
            holder.setTextColorById(R.id.answer_score_tv,convertView,context2.getResources().getColor(R.color.study_oral_blue));
        }
        if (showItemNumber) {
            holder.setVisibilityById(R.id.answer_item_tv,convertView,View.VISIBLE);
            holder.setVisibilityById(R.id.answer_number_tv,convertView,View.GONE);
            String itemName = enitity.getItemId();
            // A row shows its item header only when it is the first row, or when its item id is
            // non-null and differs from the row above. Ids A, A, B show headers on rows 0 and 2.
            if (position != 0 && (itemName == null || itemName.equals(getItem(position - 1).getItemId()))) {
                holder.setVisibilityById(R.id.answer_item_tv,convertView,View.GONE);
            } else {
                holder.setVisibilityById(R.id.answer_number_tv,convertView,View.GONE);
                holder.setTextWithVisibility(R.id.answer_item_tv,convertView,itemName,View.VISIBLE);
            }
        } else {
            holder.setVisibilityById(R.id.answer_item_tv,convertView,View.GONE);
        }
        // Both branches set the background and the icon because rows are recycled; without the
        // reset, a reused view would keep another row's highlight.
        if (position == selectedPosition) {
            holder.setBackgroundColorById(R.id.answer_item_rl,convertView,context2.getResources().getColor(R.color.study_color_e5f7ff));
            if (playing) {
                holder.setAnimationImage(R.id.answer_volume_iv,convertView,R.drawable.common_volume_icon_roll_dubbing,View.VISIBLE);
            } else {
                holder.setVolumeIcon(R.id.answer_volume_iv,convertView,R.drawable.common_volume_dubbing_3,View.VISIBLE);
            }
        } else {
            holder.setVisibilityById(R.id.answer_volume_iv,convertView,View.GONE);
            holder.setBackgroundColorById(R.id.answer_item_rl,convertView,context2.getResources().getColor(R.color.white));
        }
        // Numbering is 1-based: row 0 shows "1.".
        holder.setTextById(R.id.answer_number_tv,convertView,(position + 1) + ".");

        // Only analysis type 119 leaves the translation view as the layout has it.
        if(analysisType != 119){
            holder.setVisibilityById(R.id.answer_translation_tv,convertView,View.GONE);
        }

        return convertView;
    }

    /**
     * Item headers are shown only for analysis type 116.
     */
    public final void initShowItemNumber(int analysisType) {

        if (analysisType != 116) {
            showItemNumber = false;
        } else {
            showItemNumber = true;
        }
    }


    /**
     * Matches by index, not by search: the entry at the row's position must carry this answer's
     * id, otherwise null is returned and the caller falls back to score colouring. Once the list
     * is non-empty, it needs an entry at every bound position.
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

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; the new results are used from the next bind on.
     */
    public void setRecordResults(List<HwAnsRecordResultEntity> recordResults) {
        this.recordResults = recordResults;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position >= 0 && answers != null && position < answers.size() ? position : -1;
        notifyDataSetChanged();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }


}
