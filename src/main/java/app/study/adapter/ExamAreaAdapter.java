/*
 * Binds each exam-area entry into a recycler row, choosing the logo image from the entry's type
 * and showing its name as the title.
 */
package app.study.adapter;

import androidx.annotation.LayoutRes;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.IndexExamAreaEntity;

import app.base.recycler.BaseViewHolder2;

public class ExamAreaAdapter extends BaseQuickAdapter<IndexExamAreaEntity, BaseViewHolder2> {
    public ExamAreaAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder2 helper, IndexExamAreaEntity item) {
        // Only the exact string "1" selects the study_main_exam_area_exer image. Any other type,
        // null included, gets the study_main_exam_area_exam image.
        if ("1".equals(item.getType())) {
            helper.setImageResource(R.id.iv_logo, R.mipmap.study_main_exam_area_exer);
        } else {
            helper.setImageResource(R.id.iv_logo, R.mipmap.study_main_exam_area_exam);
        }
        helper.setText(R.id.tv_title, item.getName());
    }
}
