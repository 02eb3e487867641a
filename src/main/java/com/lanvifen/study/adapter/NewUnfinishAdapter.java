/*
 * Feeds a list of unfinished homework, training and exam entries to an adapter view, keeping one
 * blank entity at the end as a hint footer. updateData is the only method here that changes the
 * entries: it can clear them, then drops the previous footer and appends the new page plus a fresh
 * footer. As a result, the last position holds the footer whenever the list is non-empty.
 * getItemViewType marks that last position as type 1, and getView inflates the hint layout for it.
 * Every other position gets the row layout, whose views are cached in an ItemHolder stored as the
 * view tag and rebound on each call.
 */
package com.lanvifen.study.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util2.StringUtils2;
import app.util2.ValueUtil;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.StudyCenterListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 未完成作业列表适配器，最后一项为提示布局
 */
public class NewUnfinishAdapter extends BaseAdapter {

    /**
     * Used both to inflate the row and footer layouts and to read strings and drawables while
     * binding.
     */
    public Context context;
    /**
     * Holds the rows followed by one blank footer entity, which updateData keeps as the last
     * element.
     */
    public List<StudyCenterListEntity> entities = new ArrayList<>();

    public NewUnfinishAdapter(Context context) {
        this.context = context;
    }

    /**
     * With refresh true the list is cleared and notified at once, so a refresh with a null or
     * empty list leaves the adapter empty with no footer. A non-empty list first loses its old
     * footer. For example, [A, B, F] plus [C] becomes [A, B, C, F']. The blank footer is added to
     * the caller's list itself, so that list must accept add.
     */
    public void updateData(List<StudyCenterListEntity> list, boolean refresh) {
        if (refresh) {
            entities.clear();
            notifyDataSetChanged();
        }
        if (StringUtils2.isNotEmpty(list)) {
            // Assumes the last element is the footer left by the previous call.
            if (!entities.isEmpty()) {
                entities.remove(entities.size() - 1);
            }
            // 添加尾布局
            list.add(new StudyCenterListEntity());
            entities.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep footer and row views in separate recycling pools, which getView
        // relies on when it casts the view tag by type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The last index is the footer. With an empty list this index is -1 and matches no
        // position.
        return position == (entities.size() - 1) ? 1 : 0;
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        ItemHolder holder;
        // 尾布局的位置 - 返回提示语句
        if (itemType == 1) {
            // Only the hint view is stored and no text is set, so the footer shows what its layout
            // defines.
            HintHolder hintHolder;
            if (convertView == null) {
                hintHolder = new HintHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.study_item_unfinish_new_hw_hint, null);
                hintHolder.setHintView(convertView.findViewById(R.id.tv_hint));
                convertView.setTag(hintHolder);
            } else {
                hintHolder = (HintHolder) convertView.getTag();
            }
            return convertView;
        }
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.study_item_unfinish_hw_layout_new, null);
            holder.setTitleView(convertView.findViewById(R.id.item_hw_hwname));
            holder.setBackOrTimeView(convertView.findViewById(R.id.tv_back_or_time));
            holder.setCollectTimeView(convertView.findViewById(R.id.tv_collect_time));
            holder.setGradesView(convertView.findViewById(R.id.tv_grades));
            holder.setProgressBar(convertView.findViewById(R.id.pb_progress));
            holder.setVipArrowView(convertView.findViewById(R.id.iv_item_all_vip_arrow));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The footer never reaches this point because type 1 returns early.
        StudyCenterListEntity holwworkEntity = entities.get(position);
        // 任务名称
        holder.getTitleView().setText(holwworkEntity.getTitle());
        // 任务状态
        holder.getGradesView().setVisibility(View.VISIBLE);
        // With finish "3" and total "5", the text reads "3/5" and the bar gets max 5 and progress
        // 3.
        int getFinishCount = ValueUtil.toInt(holwworkEntity.getFinish_num(), 0);// 完成数
        int getTotalCount = ValueUtil.toInt(holwworkEntity.getTotal_num(), 0);// 总数
        holder.getGradesView().setText(getFinishCount + "/" + getTotalCount);
        holder.getProgressBar().setMax(getTotalCount);
        holder.getProgressBar().setProgress(getFinishCount);
        // 是否有VIP
        if (holwworkEntity.getAll_vip_ques().equals("1")) {
            holder.getVipArrowView().setVisibility(View.VISIBLE);
        } else {
            holder.getVipArrowView().setVisibility(View.GONE);
        }
        // 隐藏提交时间
        holder.getCollectTimeView().setVisibility(View.GONE);
        // "hw" and "train" share the status branch, and "exam" decides from timestamps. Any other
        // type sets neither the back/time text nor the title icon.
        switch (holwworkEntity.getType()) {
            case "hw":
            case "train":
                switch (holwworkEntity.getStatus()) {
                    case "0":
                        // Status "0" is ongoing work. A left_time of "0" shows the no-time string;
                        // otherwise the teacher-time prefix is joined to left_time.
                        if ("0".equals(holwworkEntity.getLeft_time())) {
                            holder.getBackOrTimeView().setText(context.getResources().getString(R.string.study_hw_no_left_time));
                        } else {
                            String text = context.getResources().getString(R.string.study_teacher_time);
                            holder.getBackOrTimeView().setText(text + holwworkEntity.getLeft_time());
                        }
                        // The "new" icon appears only when nothing is finished yet. It is cleared
                        // explicitly otherwise, because the row view may be recycled.
                        if (getFinishCount > 0) {
                            holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            Drawable drawable = context.getResources().getDrawable(R.mipmap.study_hw_item_new);
                            holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                        break;
                    // Status "3" shows the teacher message prefix followed by leave_msg, or "无"
                    // when it is empty, plus the back icon and the formatted submit time.
                    case "3":
                        String text = context.getResources().getString(R.string.study_teacher_back);
                        if (StringUtils2.isEmpty(holwworkEntity.getLeave_msg())) {
                            holder.getBackOrTimeView().setText(text + "无");
                        } else {
                            holder.getBackOrTimeView().setText(text + holwworkEntity.getLeave_msg());
                        }
                        Drawable drawable = context.getResources().getDrawable(R.mipmap.study_hw_item_back);
                        holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        holder.getCollectTimeView().setVisibility(View.VISIBLE);
                        holder.getCollectTimeView().setText(String.format(context.getResources().getString(R.string.study_commit_time_hint), holwworkEntity.getSubmit_time()));
                        break;
                }
                break;
            case "exam":
                // Clearing first means exam rows that set no icon (already started and not new)
                // never keep a recycled one.
                holder.getTitleView().setCompoundDrawables(null, null, null, null);
                if ("0".equals(holwworkEntity.getStatus())) {
                    String text = context.getResources().getString(R.string.study_teacher_time);
                    // Start and end are parsed as longs, so they must be numeric strings. With
                    // start 1000, end 5000 and sys 2000, the values are -1000 and 3000. The exam
                    // has started and is still open, so it shows the left time plus the new icon
                    // if is_new. With sys 500, the exam is not started yet and gets the "not"
                    // icon. With sys 6000, hinterval is -1000 and the no-time string is shown.
                    long sysTime = Long.parseLong(holwworkEntity.getStart_time()) - holwworkEntity.getSys_time();
                    long hinterval = Long.parseLong(holwworkEntity.getEnd_time()) - holwworkEntity.getSys_time();
                    if (hinterval > 0) {
                        if (sysTime > 0) {
                            Drawable drawable = context.getResources().getDrawable(R.mipmap.study_hw_item_not);
                            holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            holder.getBackOrTimeView().setText(text + holwworkEntity.getLeft_time());
                        } else {
                            if (holwworkEntity.getIs_new()) {
                                Drawable drawable = context.getResources().getDrawable(R.mipmap.study_hw_item_new);
                                holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            }
                            holder.getBackOrTimeView().setText(text + holwworkEntity.getLeft_time());
                        }
                    } else {
                        holder.getBackOrTimeView().setText(context.getResources().getString(R.string.study_hw_no_left_time));
                    }
                    holder.getBackOrTimeView().setVisibility(View.VISIBLE);
                } else {
                    String text = context.getResources().getString(R.string.study_teacher_back);
                    if (StringUtils2.isEmpty(holwworkEntity.getLeave_msg())) {
                        holder.getBackOrTimeView().setText(text + "无");
                    } else {
                        holder.getBackOrTimeView().setText(text + holwworkEntity.getLeave_msg());
                    }
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.study_hw_item_back);
                    holder.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    holder.getCollectTimeView().setVisibility(View.VISIBLE);
                    // 提交时间
                    holder.getCollectTimeView().setText(String.format(context.getResources().getString(R.string.study_commit_time_hint), holwworkEntity.getSubmit_time()));
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the six views found once per inflated row so rebinding skips findViewById. Each
     * setter returns the holder.
     */
    public static class ItemHolder {

        public TextView titleView; // 作业名称
        public TextView backOrTimeView; // 老师留言或剩余时间
        public TextView collectTimeView; // 提交时间
        public TextView gradesView; // 完成数/总数
        public ProgressBar progressBar; // 进度条
        public ImageView vipArrowView;// VIP标记

        public TextView getTitleView() {
            return titleView;
        }

        public ItemHolder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public TextView getBackOrTimeView() {
            return backOrTimeView;
        }

        public ItemHolder setBackOrTimeView(TextView backOrTimeView) {
            this.backOrTimeView = backOrTimeView;
            return this;
        }

        public TextView getCollectTimeView() {
            return collectTimeView;
        }

        public ItemHolder setCollectTimeView(TextView collectTimeView) {
            this.collectTimeView = collectTimeView;
            return this;
        }

        public TextView getGradesView() {
            return gradesView;
        }

        public ItemHolder setGradesView(TextView gradesView) {
            this.gradesView = gradesView;
            return this;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public ItemHolder setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        public ImageView getVipArrowView() {
            return vipArrowView;
        }

        public ItemHolder setVipArrowView(ImageView vipArrowView) {
            this.vipArrowView = vipArrowView;
            return this;
        }
    }


    /**
     * Caches the footer's text view. Unlike ItemHolder, its setter returns the view rather than
     * the holder.
     */
    public static class HintHolder {

        public TextView hintView; // 提示语言

        public TextView setHintView(TextView hintView) {
            this.hintView = hintView;
            return hintView;
        }
    }
}
