/*
 * Backs a list of unfinished exams held as KSListEntity rows. updateData appends a page, or on
 * refresh clears and refills the list, and notifies the view each time. getView recycles rows
 * through an ExamHolder tag and shows the title, finish/total progress, a marker when all
 * questions are VIP-only, and a status line. For status "0" that line is a countdown, not-started
 * text or past-deadline text worked out against the server time; otherwise it is the teacher's
 * return reason, and status "2" adds a collect-time line.
 */
package com.lanvifen.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.KSListEntity;

import app.homework.parse.HomeworkJsonParser;
import app.util2.StringUtils2;
import app.util2.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class ExamUnfinishAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<KSListEntity> items = new ArrayList<>();

    public ExamUnfinishAdapter(Context context) {
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A refresh empties the list first. A list that StringUtils2.isNotEmpty rejects adds nothing,
     * so a refresh with no new data leaves the list empty.
     */
    public void updateData(List<KSListEntity> hwList, boolean isRefresh) {
        if (isRefresh) {
            items.clear();
            // Notifies right after clearing so the view shows the empty state even when no rows
            // follow.
            notifyDataSetChanged();
        }

        if (StringUtils2.isNotEmpty(hwList)) {
            items.addAll(hwList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamHolder holder;
        if (convertView == null) {
            holder = new ExamHolder();
            convertView = inflater.inflate(R.layout.study_item_unfinish_hw_layout_new, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_hw_hwname);
            holder.backOrTimeView = (TextView) convertView.findViewById(R.id.tv_back_or_time);
            holder.collectTimeView = convertView.findViewById(R.id.tv_collect_time);
            // 进度提示
            holder.gradesView = (TextView) convertView.findViewById(R.id.tv_grades);
            // 进度条
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.iv_item_all_vip_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ExamHolder) convertView.getTag();
        }

        final KSListEntity item = items.get(position);
        holder.titleView.setText(item.getSelf_title());
        // Removes any drawable left on a recycled row. Rows that are running but not new, or past
        // the deadline, end up with no drawable.
        holder.titleView.setCompoundDrawables(null, null, null, null);

        // 根据总数与完成数赋值
        int total = item.getTotal_num();
        int finish = item.getFinish_num();
        // The max is set before the progress so the progress is clamped against the right range.
        // For example, 3 of 5 gives a bar 60% full and the text 3/5.
        holder.progressBar.setMax(total);
        holder.progressBar.setProgress(finish);
        holder.gradesView.setVisibility(View.VISIBLE);
        holder.gradesView.setText(finish + "/" + total);

        // Only "1" shows the arrow. getAll_vip_ques must be non-null, because equals is called on
        // it.
        if (item.getAll_vip_ques().equals("1")) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.GONE);
        }

        // 根据状态赋值，待做和返回
        if ("0".equals(item.getStatus())) {

            // Start and end times are strings parsed with Long.parseLong, which throws on
            // non-numeric text. Each is reduced by the entity's server time.
            String teacherTime = context.getResources().getString(R.string.study_teacher_time);
            // 大于0表示未开始
            long startTimeLeft = Long.parseLong(item.getSelf_start_time()) - item.getSys_time();
            // 判断剩余时间
            long endTimeLeft = Long.parseLong(item.getSelf_end_time()) - item.getSys_time();
            // For example, start 1000, end 5000 and server time 3000 give startTimeLeft -2000 and
            // endTimeLeft 2000. The exam is running, so the remaining time is shown.
            if (endTimeLeft > 0) {

                if (startTimeLeft > 0) {
                    // 未开始
                    holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources()
                            .getDrawable(R.mipmap.study_hw_item_not), null);
                    // Before the start, the time until start comes from getLeft_start_time rather
                    // than from the offset computed above.
                    holder.backOrTimeView.setText(teacherTime + HomeworkJsonParser.formatDuration
                            (item.getLeft_start_time()));
                } else {
                    // 已开始,显示剩余时间，新作业显示新标识
                    if (item.is_new()) {
                        holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources()
                                .getDrawable(R.mipmap.study_hw_item_new), null);
                    }
                    // The remaining time is converted with ValueUtil.toLong, with 0L passed as the
                    // fallback.
                    holder.backOrTimeView.setText(teacherTime + HomeworkJsonParser.formatDuration(ValueUtil.toLong
                            (item.getLeft_time(), 0L)));
                }
            } else {
                // 超过截止时间
                holder.backOrTimeView.setText(context.getResources().getString(R.string.study_hw_no_left_time));
            }

            // Only this branch sets visibility; the return-reason branch leaves the view's current
            // visibility as it is.
            holder.backOrTimeView.setVisibility(View.VISIBLE);
        } else {
            String teacherBack = context.getResources().getString(R.string.study_teacher_back);
            holder.backOrTimeView.setText(teacherBack + item.getReback_reason());
            //老师返回
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources()
                    .getDrawable(R.mipmap.study_hw_item_back), null);
        }

        // Status "2" has already gone through the return-reason branch above, because it is not
        // "0".
        if ("2".equals(item.getStatus())) {
            holder.collectTimeView.setVisibility(View.VISIBLE);
            holder.collectTimeView.setText(String.format(context.getResources().getString(R.string
                    .study_commit_time_hint), item.getExam_takeup_time()));
        } else {
            holder.collectTimeView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ExamHolder {
        // 作业名
        private TextView titleView;
        // 剩余时间或老师返回原因
        private TextView backOrTimeView;
        // 收起时间
        private TextView collectTimeView;
        // 完成/总数
        private TextView gradesView;
        private ProgressBar progressBar;
        // 全部为VIP题时显示
        private ImageView arrowImage;
    }
}
