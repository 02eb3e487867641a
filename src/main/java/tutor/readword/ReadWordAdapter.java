/*
 * Binds rows of a read-aloud word list: each row shows the word text, a score badge and red
 * highlighting of error characters. The selected row also gets a highlighted background and an
 * extra panel. setSelectedPosition stores the chosen row and redraws the whole list, so both the
 * old and the new selected rows rebind. Play, replay and record buttons are registered as child
 * click targets on every bind.
 */
package tutor.readword;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;

import app.base.recycler.BaseViewHolder2;

import app.util2.ValueUtil;

import java.util.HashMap;
import java.util.List;

public class ReadWordAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder2> {
    public HashMap<Integer, Boolean> checkStates = new HashMap<>();
    public int selectedPosition = 0;

    public ReadWordAdapter(int layoutResId, @Nullable List data, Context context) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Draws a green badge and green text by default, and marks error characters from recordResult
     * in red. A null score hides the badge but keeps its space. Otherwise the score is parsed with
     * 0 as the default, and 59 or lower turns the badge red: "85" stays green, "59" turns red.
     */
    public void showScore(TextView textView, CustomTextView customTextView, String text, String realText, RecordResult recordResult) {
        textView.setText(String.valueOf(text));
        textView.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
        textView.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_green));
        textView.setVisibility(View.VISIBLE);
        customTextView.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_green));
        customTextView.highlightErrChars(recordResult, mContext.getResources().getColor(R.color.tutor_oral_red));
        if (text == null) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }
        int score = ValueUtil.toInt(text, 0);
        if (score <= 59) {
            textView.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
            textView.setTextColor(mContext.getResources().getColor(R.color.tutor_oral_red));
        }
    }

    @Override
    public void convert(BaseViewHolder2 helper, Object item) {
        // Items must be TutorCommonOralEntity despite the generic type; any other item type throws
        // ClassCastException here.
        TutorCommonOralEntity wordInfo = (TutorCommonOralEntity) item;

        helper.getView(R.id.hw_text_score_tv).setVisibility(View.VISIBLE);
        ((CustomTextView) helper.getView(R.id.hw_text_content_tv)).setText(wordInfo.getText());
        
        showScore((TextView) helper.getView(R.id.hw_text_score_tv), (CustomTextView) helper.getView(R.id.hw_text_content_tv), wordInfo.getScore(), wordInfo.getRealText(), wordInfo.getRecordResult());
        
        // Hidden first and shown again below only for the selected row, so a recycled holder never
        // keeps the panel from an earlier binding.
        helper.getView(R.id.view_hw_text_ppr).setVisibility(View.GONE);

        // Reset to transparent for the same reason, before the selection check decides the
        // background.
        helper.getView(R.id.item_bg_ll).setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        if (helper.getAdapterPosition() == this.selectedPosition) {
            // The first row gets a drawable background when selected, while any other selected row
            // gets a flat colour.
            if (this.selectedPosition == 0) {
                helper.getView(R.id.item_bg_ll).setBackground(mContext.getResources().getDrawable(R.drawable.tutor_read_word_rv_back_check));
            } else {
                helper.getView(R.id.item_bg_ll).setBackgroundColor(mContext.getResources().getColor(R.color.tutor_color_e5f7ff));
            }
            helper.getView(R.id.view_hw_text_ppr).setVisibility(View.VISIBLE);

        }
        helper.addOnClickListener(R.id.hw_play_o);
        helper.addOnClickListener(R.id.hw_play_r);
        helper.addOnClickListener(R.id.hw_record);

    }
}
