/*
 * Binds exam panel entries into recycler rows. Each row shows a rounded remote icon, a name and a
 * progress label built from the finish and total counts. The label's selected state marks any
 * panel that has been started. parseIntOrZero turns the finish count into a number, so blank or
 * non-numeric values count as not started.
 */
package app.study.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.IndexExamEntity;

import app.base.recycler.BaseViewHolder2;
import app.util2.ScreenUtil;

public class ExamPanelAdapter extends BaseQuickAdapter<IndexExamEntity.PanelListEntity, BaseViewHolder2> {
    public ExamPanelAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder2 helper, IndexExamEntity.PanelListEntity item) {
        ImageLoaderManager.getInstance().loadRoundedImage((ImageView) helper.getView(R.id.iv_logo), item.getIcon(), 0, ScreenUtil
                .dp2px(16.0F));
        helper.setText(R.id.tv_title, item.getName());

        TextView textView = helper.getView(R.id.tv_progress);
        // The raw strings are formatted as they are, so a null count shows as the text null.
        textView.setText(String.format("进度%s/%s", item.getFinish_num(), item.getTotal_num()));
        // The label is selected only when the finish count parses to a positive number. For
        // example, "3" selects it, while "0", "" or "abc" do not.
        textView.setSelected(parseIntOrZero(item.getFinish_num()) > 0);
    }

    /**
     * Null or empty input returns 0 without parsing. A parse failure prints its stack trace and
     * also returns 0.
     */
    public final int parseIntOrZero(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
