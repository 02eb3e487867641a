/*
 * Binds study-center items to a quick-adapter row. The row shows a title, a "finished/total"
 * progress line, and a time line with a title-end label chosen by item type and status. Homework
 * and training items show either remaining time with a new label, or the submit time with a return
 * label. Exam items compare their start and end times with the server's sys_time to pick between
 * not-started, running and expired text. Resources come from the base adapter's mContext.
 */
package app.study.adapter;

import android.widget.TextView;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.StudyCenterListEntity;

import app.base.recycler.BaseViewHolder2;
import app.util2.ValueUtil;

public class NewHwAdapter extends BaseQuickAdapter<StudyCenterListEntity, BaseViewHolder2> {

    public NewHwAdapter() {
        super(R.layout.study_item_main_new_hw);
    }

    // resources are taken from the base adapter's field mContext
    @Override
    public void convert(BaseViewHolder2 helper, StudyCenterListEntity item) {
        helper.setText(R.id.tv_new_hw_title, item.getTitle());
        // finish_num counts as started when it converts to a number above 0, with 0 as the
        // fallback.
        int progress = ValueUtil.toInt(item.getFinish_num(), 0);
        TextView tvProgress = helper.getView(R.id.tv_new_hw_progress);
        tvProgress.setText(String.format("进度 %s/%s", item.getFinish_num(), item.getTotal_num()));
        tvProgress.setSelected(progress > 0);

        // getType and getStatus must be non-null, because a switch on a null String throws
        // NullPointerException. Types other than the three handled leave the time text and title
        // drawable as they are.
        switch (item.getType()) {
            case "hw":
            case "train":
                switch (item.getStatus()) {
                    case "0":
                        // A left_time of "0" shows the no-time-left text; any other value is
                        // appended to the residual-time prefix.
                        if ("0".equals(item.getLeft_time())) {
                            helper.setText(R.id.tv_new_hw_time, mContext.getResources().getString(R.string.study_hw_no_left_time));
                        } else {
                            String residualTime = mContext.getResources().getString(R.string.study_residual_time);
                            helper.setText(R.id.tv_new_hw_time, residualTime + item.getLeft_time());
                        }
                        // Items with no progress get the new label at the end of the title;
                        // started items have it cleared.
                        if (progress > 0) {
                            ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_main_hw_label_new), null);
                        }
                        break;
                    // Status "3" fills the commit-time hint with submit_time and adds the return
                    // label.
                    case "3":
                        helper.setText(R.id.tv_new_hw_time, String.format(mContext.getResources().getString(R.string.study_commit_time_hint), item.getSubmit_time()));
                        ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_main_hw_label_return), null);
                        break;
                }
                break;
            // Exam rows clear the title drawables first, so only the branches below add a label.
            case "exam":
                ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawables(null, null, null, null);
                if ("0".equals(item.getStatus())) {
                    String residualTime = mContext.getResources().getString(R.string.study_residual_time);
                    // Both offsets are taken from sys_time, and start_time and end_time must parse
                    // as longs. Example: start 1000, end 5000 and sys 2000 give startTime -1000
                    // and endTime 3000, so the exam is running.
                    long startTime = Long.parseLong(item.getStart_time()) - item.getSys_time();
                    long endTime = Long.parseLong(item.getEnd_time()) - item.getSys_time();
                    // An endTime of 0 or less means the window has closed, and the no-time-left
                    // text is shown.
                    if (endTime > 0) {
                        // not started yet
                        if (startTime > 0) {
                            ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_hw_item_not), null);
                            helper.setText(R.id.tv_new_hw_time, residualTime + item.getLeft_time());

                        } else {
                            // A running exam gets the new label only when is_new is true.
                            if (item.getIs_new()) {
                                ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_main_hw_label_new), null);
                            }
                            helper.setText(R.id.tv_new_hw_time, residualTime + item.getLeft_time());
                        }
                    } else {
                        helper.setText(R.id.tv_new_hw_time, mContext.getResources().getString(R.string.study_hw_no_left_time));
                    }
                } else {
                    // Any exam status other than "0" shows the submit time and the return label.
                    helper.setText(R.id.tv_new_hw_time, String.format(mContext.getResources().getString(R.string.study_commit_time_hint), item.getSubmit_time()));
                    ((TextView) helper.getView(R.id.tv_new_hw_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_main_hw_label_return), null);
                }
                break;
        }
    }
}
