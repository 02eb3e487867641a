/*
 * Binds study-center items of type train, hw and exam into rows. Each row has a title, a progress
 * label, a time line and a right-side title marker chosen by type and status. Homework and
 * training rows use the status code directly. Exam rows compare the start and end times with the
 * item's sys_time to tell not started, in progress and ended apart. The completion view is hidden
 * on every bind.
 */
package app.study.adapter;

import android.widget.TextView;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.StudyCenterListEntity;

import app.base.recycler.BaseViewHolder2;
import app.util2.ValueUtil;

public class StudyCenterAdapter extends BaseQuickAdapter<StudyCenterListEntity, BaseViewHolder2> {
    public StudyCenterAdapter() {
        // The row layout is fixed, so callers pass no layout id.
        super(R.layout.study_item_hw_basic);
    }

    @Override
    public void convert(BaseViewHolder2 holder, StudyCenterListEntity item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // 进度状态特殊提醒处理
        int finishNum = ValueUtil.toInt(item.getFinish_num(), 0);
        // Both the progress selection and the new-marker choice below use the converted finishNum,
        // so a blank or non-numeric count counts as 0.
        TextView tvProgress = holder.getView(R.id.tv_progress);
        // The raw strings are shown as they are. For example, finish "2" and total "5" give 进度
        // 2/5, and the label is selected because 2 > 0.
        tvProgress.setText(String.format("进度 %s/%s", item.getFinish_num(), item.getTotal_num()));
        tvProgress.setSelected(finishNum > 0);
        // 背景角标区分
        switch (item.getType()) {
            case "train":
            case "hw": {
                // Status must also be non-null here. Each case sets both the time text and the
                // title marker, so recycled rows are fully reset.
                switch (item.getStatus()) {
                    case "0":
                        if ("0".equals(item.getLeft_time())) {
                            holder.setText(R.id.tv_time, mContext.getResources().getString(R.string
                                    .study_hw_no_left_time));
                        } else {
                            String hint = mContext.getResources().getString(R.string.study_residual_time);
                            holder.setText(R.id.tv_time, hint + item.getLeft_time());
                        }
                        if (finishNum > 0) {
                            // 有进度时不显示NEW角标
                            holder.<TextView>getView(R.id.tv_title)
                                    .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            holder.<TextView>getView(R.id.tv_title)
                                    .setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources
                                            ().getDrawable(R.mipmap.study_main_hw_label_new), null);
                        }
                        break;
                    case "3":
                        holder.setText(R.id.tv_time, String.format(mContext.getResources().getString(R
                                .string.study_commit_time_hint), item.getSubmit_time()));
                        holder.<TextView>getView(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
                                .getResources().getDrawable(R.mipmap.study_main_hw_label_return), null);
                        break;
                    // Other statuses clear the time text and marker rather than leaving values
                    // from a recycled row.
                    default:
                        holder.setText(R.id.tv_time, "");
                        holder.<TextView>getView(R.id.tv_title)
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                }
                break;
            }
            case "exam": {
                // All title drawables are cleared first. Afterwards only the not-started or is_new
                // branches add a marker.
                holder.<TextView>getView(R.id.tv_title).setCompoundDrawables(null, null, null, null);
                String status = item.getStatus();
                if ("0".equals(status)) {
                    String hint = mContext.getResources().getString(R.string.study_residual_time);
                    // Start and end times must parse as longs, in the same units as sys_time.
                    // Example: start 100, end 200 and sys 150 give offsetStart -50 and offsetEnd
                    // 50, so the exam counts as in progress.
                    long offsetStart = Long.parseLong(item.getStart_time()) - item.getSys_time();
                    long offsetEnd = Long.parseLong(item.getEnd_time()) - item.getSys_time();
                    // The end is checked first, so an exam past its end shows no-time-left
                    // whatever its start time.
                    if (offsetEnd > 0) {
                        if (offsetStart > 0) {
                            // 未开始
                            holder.<TextView>getView(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    mContext.getResources().getDrawable(R.mipmap.study_hw_item_not), null);
                            holder.setText(R.id.tv_time, hint + item.getLeft_time());
                        } else {
                            // 进行中
                            if (item.getIs_new()) {
                                holder.<TextView>getView(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(null,
                                        null, mContext.getResources().getDrawable(R.mipmap.study_main_hw_label_new), null);
                            }
                            holder.setText(R.id.tv_time, hint + item.getLeft_time());
                        }
                    } else {
                        // 已结束
                        holder.setText(R.id.tv_time, mContext.getResources().getString(R.string.study_hw_no_left_time));
                    }
                } else {
                    // 被退回
                    holder.setText(R.id.tv_time, String.format(mContext.getResources().getString(R.string.study_commit_time_hint), item
                            .getSubmit_time()));
                    // Every exam status other than "0" is shown as returned, with the submit time
                    // and the return marker.
                    holder.<TextView>getView(R.id.tv_title).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
                            .getResources().getDrawable(R.mipmap.study_main_hw_label_return), null);
                }
                break;
            }
            default:
                break;
        }
        // 不展示作业完成
        holder.setGone(R.id.tv_complete);
    }
}
