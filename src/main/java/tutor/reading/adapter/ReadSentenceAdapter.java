/*
 * Binds reading-practice sentences in one of two row shapes chosen by viewType. 112 treats items
 * as TutorReadSentenceBean, and any other value treats them as TutorCommonOralEntity with a role
 * label. Each row shows the text, an optional translation, a score drawn by the ScoreListener, and
 * a highlight when its position equals spoSelect. The play, replay and record buttons are
 * registered as child click targets for the adapter's listener.
 */
package tutor.reading.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.base.recycler.BaseViewHolder2;
import com.lanvifen.business.customview.CustomTextView;
import com.lanvifen.engine.RecordResult;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorReadSentenceBean;

import java.util.List;

public class ReadSentenceAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder2> {


    /**
     * Lets the host draw a score into the score view and the sentence text. This adapter always
     * passes isQp as false.
     */
    public interface ScoreListener{
        void showScore(TextView score, CustomTextView tv, String type, RecordResult bean, boolean isQp);
    }


    /**
     * 作业整句、整篇朗读
     */
    public int viewType = 112;
    /**
     * Used to set the symbol text and resolve colors in every bind, so it must not be null.
     */
    public Context context;

    /**
     *为 true 时隐藏中文翻译
     */
    public boolean isShowZh = true;
    /**
     *选中项的下标
     */
    public int spoSelect = 0;

    /**
     * If null, no score is ever drawn and every score view stays invisible.
     */
    public ScoreListener listener;

    public ReadSentenceAdapter(int layoutResId, @Nullable List<T> data, int viewType, Context context) {
        super(layoutResId, data);
        this.viewType = viewType;
        this.context = context;
    }


    public void setShowZh(boolean showZh) {
        isShowZh = showZh;
        // Rebinds every row, so the new translation visibility shows at once.
        notifyDataSetChanged();
    }

    public void setSpoSelect(int spoSelect) {
        // Only stores the index; rows change only when they are next bound, so the caller must
        // notify the adapter.
        this.spoSelect = spoSelect;
    }

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(BaseViewHolder2 helper, T item) {
        TextView scoreTv;

        CustomTextView textView;
        View pprView;

        // The item is cast without a check, so a list whose type does not match viewType throws
        // ClassCastException.
        if(viewType == 112) {
            TutorReadSentenceBean readSentenceBean = (TutorReadSentenceBean) item;

            textView = helper.getView(R.id.hw_text_content_tv);
            textView.setSymbolText(context, readSentenceBean.getText());
            //中文
            if (isShowZh) {
                helper.getView(R.id.hw_text_content_tv_zh).setVisibility(View.GONE);
            } else {
                helper.setVisible(R.id.hw_text_content_tv_zh, true);

                CustomTextView hw_text_content_tv_zh = helper.getView(R.id.hw_text_content_tv_zh);
                hw_text_content_tv_zh.setSymbolText(context, readSentenceBean.getTranslation());
            }

            //得分情况
            scoreTv = helper.getView(R.id.hw_text_score_tv);
            // Needs both a score and a listener. Otherwise the score view is made INVISIBLE, so it
            // keeps its layout space.
            if (readSentenceBean.getScore() != null && listener != null) {
                listener.showScore(scoreTv, textView, readSentenceBean.getScore(), readSentenceBean.getRecordResult(), false);
            } else {
                scoreTv.setVisibility(View.INVISIBLE);
            }
            //当前项选中与非选中时的显示
            if (helper.getLayoutPosition() == spoSelect) {

                helper.setBackgroundColor(R.id.item_bg_ll, context.getResources().getColor(R.color.tutor_color_e5f7ff));
                helper.setVisible(R.id.view_hw_text_ppr, true);
                if(readSentenceBean.getScore() != null) {
                    helper.setVisible(R.id.hw_play_r, true);
                }else {
                    helper.getView(R.id.hw_play_r).setVisibility(View.INVISIBLE);
                }
            } else {
                // Unselected rows hide the panel with GONE and reset the background to white,
                // undoing an earlier selected bind on a recycled view.
                pprView = helper.getView(R.id.view_hw_text_ppr);
                pprView.setVisibility(View.GONE);
                helper.setBackgroundColor(R.id.item_bg_ll, context.getResources().getColor(R.color.white));
            }


        }else {
            TutorCommonOralEntity tutorCommonOralEntity = (TutorCommonOralEntity) item;

            // Only an empty string hides the label. A null role takes the visible branch.
            if(!"".equals(tutorCommonOralEntity.getRole())) {
                helper.setVisible(R.id.hw_text_role_tv, true);
                helper.setText(R.id.hw_text_role_tv, tutorCommonOralEntity.getRole());
            } else {
                helper.setText(R.id.hw_text_role_tv, "");
                helper.getView(R.id.hw_text_role_tv).setVisibility(View.GONE);
            }

            textView = helper.getView(R.id.hw_text_content_tv);
            textView.setSymbolText(context, tutorCommonOralEntity.getText());

            //中文
            if (isShowZh) {
                helper.getView(R.id.hw_text_content_tv_zh).setVisibility(View.GONE);
            } else {
                helper.setVisible(R.id.hw_text_content_tv_zh, true);

                CustomTextView hw_text_content_tv_zh = helper.getView(R.id.hw_text_content_tv_zh);
                hw_text_content_tv_zh.setSymbolText(context, tutorCommonOralEntity.getTranslation());
            }

            //得分情况
            scoreTv = helper.getView(R.id.hw_text_score_tv);
            if (tutorCommonOralEntity.getScore() != null && listener != null) {
                listener.showScore(scoreTv, textView, tutorCommonOralEntity.getScore(), tutorCommonOralEntity.getRecordResult(), false);
            } else {
                scoreTv.setVisibility(View.INVISIBLE);
            }
            //当前项选中与非选中时的显示
            if (helper.getLayoutPosition() == spoSelect) {

                helper.setBackgroundColor(R.id.item_bg_ll, context.getResources().getColor(R.color.tutor_color_e5f7ff));
                helper.setVisible(R.id.view_hw_text_ppr, true);
                if(tutorCommonOralEntity.getScore() != null) {
                    helper.setVisible(R.id.hw_play_r, true);
                }else {
                    helper.getView(R.id.hw_play_r).setVisibility(View.INVISIBLE);
                }
            } else {
                pprView = helper.getView(R.id.view_hw_text_ppr);
                pprView.setVisibility(View.GONE);
                helper.setBackgroundColor(R.id.item_bg_ll, context.getResources().getColor(R.color.white));
            }

        }




        // 给每一项都添加播放和录音按钮事件
        helper.addOnClickListener(R.id.hw_play_o);
        helper.addOnClickListener(R.id.hw_play_r);
        helper.addOnClickListener(R.id.hw_record);
    }



}
