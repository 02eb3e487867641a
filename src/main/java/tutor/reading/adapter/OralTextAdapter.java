/*
 * Binds rows of sentence text for oral reading. Each item is one of two bean types, chosen by
 * itemType, and a row can show a translation line and a highlight when it is the one playing. The
 * text and translation go through CustomTextView.setSymbolText. The play button is registered with
 * addOnClickListener so the base adapter can report its clicks.
 */
package tutor.reading.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorReadSentenceBean;

import app.base.recycler.BaseViewHolder2;

import java.util.List;

public class OralTextAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder2> {

    public Context context;
    /**
     * For any other value, no role, text or translation is bound; only the translation visibility
     * and the play highlight are set.
     */
    public int itemType = 112; //112对应TutorReadSentenceBean，115对应TutorCommonOralEntity
    public boolean translationHidden = true;
    /**
     * Layout position of the row drawn as playing. It starts at 0, so the first row is highlighted
     * until this changes.
     */
    public int playingPosition = 0;

    public OralTextAdapter(int id, @Nullable List data, Context context, int itemType) {
        super(id, data);
        this.context = context;
        this.itemType = itemType;
    }

    public void setTranslationHidden(boolean isHidden) {
        this.translationHidden = isHidden;
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the value. Rows show the new highlight only when they are rebound, for example
     * after the caller calls a notify method.
     */
    public void setPlayingPosition(int pos) {
        this.playingPosition = pos;
    }

    @Override
    public void convert(BaseViewHolder2 helper, Object item) {
        // Items are cast according to itemType, so every item must be of the matching type or a
        // ClassCastException is thrown.
        if (itemType == 112) {
            TutorReadSentenceBean itemBean = (TutorReadSentenceBean) item;
            // For sentence beans the role label is hidden, although its text is still set.
            helper.getView(R.id.hw_text_role_tv).setVisibility(View.GONE);
            helper.setText(R.id.hw_text_role_tv, itemBean.getRole() + ":");
            ((CustomTextView) helper.getView(R.id.hw_text_content_tv)).setSymbolText(context, itemBean.getText());
        } else if (itemType == 115) {
            TutorCommonOralEntity itemBean = (TutorCommonOralEntity) item;
            helper.setVisible(R.id.hw_text_role_tv, true);
            helper.setText(R.id.hw_text_role_tv, itemBean.getRole() + ":");
            ((CustomTextView) helper.getView(R.id.hw_text_content_tv)).setSymbolText(context, itemBean.getText());
        }
        if (translationHidden) {
            helper.getView(R.id.hw_text_content_tv_zh).setVisibility(View.GONE);
        } else {
            helper.setVisible(R.id.hw_text_content_tv_zh, true);
            if (itemType == 112) {
                TutorReadSentenceBean itemBean = (TutorReadSentenceBean) item;
                ((CustomTextView) helper.getView(R.id.hw_text_content_tv_zh)).setSymbolText(context, itemBean.getTranslation());
            } else if (itemType == 115) {
                TutorCommonOralEntity itemBean = (TutorCommonOralEntity) item;
                ((CustomTextView) helper.getView(R.id.hw_text_content_tv_zh)).setSymbolText(context, itemBean.getTranslation());
            }
        }

        // Compared with getLayoutPosition, so the highlight follows the row's current place in the
        // list.
        if (playingPosition == helper.getLayoutPosition()) {
            helper.setBackgroundColor(R.id.item_bg_ll, context.getResources().getColor(R.color.tutor_color_e5f7ff));
            helper.setVisible(R.id.hw_play_o, true);
        } else {
            helper.setBackgroundColor(R.id.item_bg_ll, context.getResources().getColor(R.color.white));
            helper.getView(R.id.hw_play_o).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.hw_play_o);
    }

}
