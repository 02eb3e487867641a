/*
 * Binds chapter entries to list rows. Each row gets one of three background and button-color
 * styles in turn by position, plus the title, a finished marker when the chapter has been read,
 * and a press animation on two buttons.
 */
package tutor.reading.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util2.TouchAnimator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;

import java.util.List;

/**
 * 列表适配器
 */
public class ChapterAdapter extends BaseQuickAdapter<ChapterEntity, BaseViewHolder> {

    public ChapterAdapter(int layoutResId, @Nullable List<ChapterEntity> data) {
        super(layoutResId, data);
    }


    @Override
    public void convert(BaseViewHolder helper, ChapterEntity item) {

        // Cycles styles by layout position mod 3. Positions 0, 3 and 6 take case 0,
        // tutor_xl_item_back_three with #8788FF. Position 4 gives 1, which is tutor_xl_item_back
        // with #7197FF. Position 5 gives 2, which is tutor_xl_item_back_two with #4EBDFF. Layout
        // position counts any header rows, so headers shift the cycle.
        int number=helper.getLayoutPosition()%3;
        switch (number){
            case 0:
                helper.getView(R.id.rl_tutor_item_back).setBackgroundResource(R.drawable.tutor_xl_item_back_three);
                ((TextView)helper.getView(R.id.start_reading_btn)).setTextColor(Color.parseColor("#8788FF"));

                break;
            case 1:
                helper.getView(R.id.rl_tutor_item_back).setBackgroundResource(R.drawable.tutor_xl_item_back);
                ((TextView)helper.getView(R.id.start_reading_btn)).setTextColor(Color.parseColor("#7197FF"));
                break;
            case 2:
                helper.getView(R.id.rl_tutor_item_back).setBackgroundResource(R.drawable.tutor_xl_item_back_two);
                ((TextView)helper.getView(R.id.start_reading_btn)).setTextColor(Color.parseColor("#4EBDFF"));

                break;
        }

        helper.setText(R.id.tv_tutor_aretical_name,item.getChapter_title());

        // Rows are recycled, so both branches set visibility explicitly. A count of zero or less
        // hides the marker.
        if(item.getRead_count()>0){
            helper.getView(R.id.rl_aretical_finish).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.rl_aretical_finish).setVisibility(View.GONE);
        }

        TouchAnimator.attachPressAnimation(helper.getView(R.id.listen_original_btn));
        TouchAnimator.attachPressAnimation(helper.getView(R.id.start_reading_btn));

    }

}
