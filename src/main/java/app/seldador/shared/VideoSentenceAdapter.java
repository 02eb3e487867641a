/*
 * Shows each sentence of a video as a row: the English text rendered from HTML in a grey colour,
 * with the Chinese translation below it.
 */
package app.seldador.shared;

import android.text.Html;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.VideoVoiceSentenceEntity;

import java.util.List;

public class VideoSentenceAdapter extends BaseQuickAdapter<VideoVoiceSentenceEntity, BaseViewHolder> {

    public VideoSentenceAdapter(int layoutResId, @Nullable List<VideoVoiceSentenceEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, VideoVoiceSentenceEntity entity) {
        // Html.fromHtml turns any markup in the sentence text into styled text instead of showing
        // the tags.
        holder.setText(R.id.tv_english, Html.fromHtml(entity.getText()));
        holder.setTextColor(R.id.tv_english, getContext().getResources().getColor(R.color.tutor_color_999999));
        holder.setText(R.id.tv_chinese, entity.getTranslation());
        // setGone with false makes view_hw_text_ppr visible in every row.
        holder.setGone(R.id.view_hw_text_ppr, false);
    }
}
