/*
 * Shows unfinished homework rows in a ListView. Each row has a title, a finished/total count with
 * a progress bar, a VIP arrow and lines that depend on status. setData copies the entities into
 * the adapter's own list and notifies the view. getView binds each row by status: "0" shows the
 * remaining time, plus a new marker until work starts. "3" shows the teacher's return message, the
 * submit time and a returned marker. HwViewHolder keeps each row's views behind static getters and
 * setters.
 */
package app.study.adapter;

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
import com.lanvifen.study.entity.HwListEntity;

import java.util.ArrayList;
import java.util.List;

import app.util2.ScreenUtil;
import app.util2.StringUtils2;
import app.util2.ValueUtil;

public class HwListAdapter extends BaseAdapter {
    /**
     * Created here and afterwards only cleared and refilled, so getCount and getView never see a
     * null list.
     */
    public List<HwListEntity> items = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;


    public HwListAdapter(Context context, boolean isKs) {
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The context is kept for the string and drawable lookups in getView.
        this.context = context;
        inflater = LayoutInflater.from(context);
        ScreenUtil.getScreenWidth();
    }

    /**
     * Replaces the contents of the adapter's own list; the caller's list is copied, not kept. With
     * null or empty data the items are cleared, and the change is notified either way.
     */
    public void setData(List<HwListEntity> data) {
        if (StringUtils2.isNotEmpty(items)) {
            items.clear();
        }
        if (StringUtils2.isNotEmpty(data)) {
            items.addAll(data);
        }
        notifyDataSetChanged();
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
        HwViewHolder holder = null;
        HwListEntity item = items.get(position);
        // The layout is inflated once per recycled view. Its children are stored through the
        // holder's static setters and then found again through the tag.
        if (convertView == null) {
            holder = new HwViewHolder();
            convertView = inflater.inflate(R.layout.study_item_unfinish_hw_layout_new, null);
            HwViewHolder.setNameView(holder, (TextView) convertView.findViewById(R.id.item_hw_hwname));
            HwViewHolder.setBackOrTimeView(holder, (TextView) convertView.findViewById(R.id.tv_back_or_time));
            HwViewHolder.setCollectTimeView(holder, (TextView) convertView.findViewById(R.id.tv_collect_time));
            HwViewHolder.setGradesView(holder, (TextView) convertView.findViewById(R.id.tv_grades));
            HwViewHolder.setProgressBar(holder, (ProgressBar) convertView.findViewById(R.id.pb_progress));
            HwViewHolder.setVipArrowView(holder, (ImageView) convertView.findViewById(R.id.iv_item_all_vip_arrow));
            convertView.setTag(holder);
        } else {
            holder = (HwViewHolder) convertView.getTag();
        }
        // Visibility is reset on every bind because a recycled row may carry state from another
        // item.
        HwViewHolder.getGradesView(holder).setVisibility(View.VISIBLE);
        // Example: 3 finished out of 10 shows 3/10, with the bar's max set to 10 and its progress
        // to 3.
        HwViewHolder.getGradesView(holder).setText(item.getFinishCntNum() + "/" + item.getCntTotal());

        HwViewHolder.getNameView(holder).setText(item.getTitle());
        HwViewHolder.getProgressBar(holder).setMax(item.getCntTotal());
        HwViewHolder.getProgressBar(holder).setProgress(item.getFinishCntNum());
        // all_vip_ques must not be null, since equals is called on it. Only "1" shows the VIP
        // arrow.
        if (item.getAll_vip_ques().equals("1")) {
            HwViewHolder.getVipArrowView(holder).setVisibility(View.VISIBLE);
        } else {
            HwViewHolder.getVipArrowView(holder).setVisibility(View.GONE);
        }

        // The collect-time line appears only for status "3". It formats study_commit_time_hint
        // with the submit time.
        if ("3".equals(item.getStatus())) {
            HwViewHolder.getCollectTimeView(holder).setVisibility(View.VISIBLE);
            HwViewHolder.getCollectTimeView(holder).setText(String.format(context.getResources()
                    .getString(R.string.study_commit_time_hint), item.getSubmit_time()));
        } else {
            HwViewHolder.getCollectTimeView(holder).setVisibility(View.GONE);
        }
        // status must not be null here, because switching on a null String throws. Only "0" and
        // "3" set the time text and title drawable; any other status leaves what a recycled row
        // last showed.
        switch (item.getStatus()) {
            case "0"://未做
                // A left_time of exactly "0" shows the no-time-left string. Any other value is
                // appended to the study_teacher_time hint as it is.
                if ("0".equals(item.getLeft_time())) {
                    HwViewHolder.getBackOrTimeView(holder).setText(context.getResources().getString(R.string.study_hw_no_left_time));
                } else {
                    String hint = context.getResources().getString(R.string.study_teacher_time);
                    HwViewHolder.getBackOrTimeView(holder).setText(hint + item.getLeft_time());
                }
                // The new marker stays on the right of the title only while the finished count
                // converts to 0 or less. Once any work is done, the title drawables are cleared.
                if (ValueUtil.toInt(item.getFinishCntNum(), 0) > 0) {
                    HwViewHolder.getNameView(holder).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    HwViewHolder.getNameView(holder).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.study_hw_item_new), null);
                }
                break;
            case "3"://被退回
                String content = context.getResources().getString(R.string.study_teacher_back);
                // Only an empty message is replaced by 无. A null message is appended by string
                // concatenation as the text null.
                if ("".equals(item.getLeave_msg())) {
                    HwViewHolder.getBackOrTimeView(holder).setText(content + "无");
                } else {
                    HwViewHolder.getBackOrTimeView(holder).setText(content + item.getLeave_msg());
                }
                HwViewHolder.getNameView(holder).setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.study_hw_item_back), null);
                break;
        }
        return convertView;
    }

    /**
     * Each static setter stores the view in the given holder and returns the same view.
     */
    public static class HwViewHolder {
        public TextView nameView;// 作业名称
        public TextView backOrTimeView;//距离结束的时间 or 被退回
        public TextView collectTimeView;//被退回的时候才出现的收作时间
        public TextView gradesView; //完成/总分
        public ProgressBar progressBar;//百分比
        public ImageView vipArrowView;//vip小图标

        public static TextView getNameView(HwViewHolder holder) {
            return holder.nameView;
        }

        public static TextView setNameView(HwViewHolder holder, TextView nameView) {
            holder.nameView = nameView;
            return nameView;
        }

        public static TextView getBackOrTimeView(HwViewHolder holder) {
            return holder.backOrTimeView;
        }

        public static TextView setBackOrTimeView(HwViewHolder holder, TextView backOrTimeView) {
            holder.backOrTimeView = backOrTimeView;
            return backOrTimeView;
        }

        public static TextView getCollectTimeView(HwViewHolder holder) {
            return holder.collectTimeView;
        }

        public static TextView setCollectTimeView(HwViewHolder holder, TextView collectTimeView) {
            holder.collectTimeView = collectTimeView;
            return collectTimeView;
        }

        public static TextView getGradesView(HwViewHolder holder) {
            return holder.gradesView;
        }

        public static TextView setGradesView(HwViewHolder holder, TextView gradesView) {
            holder.gradesView = gradesView;
            return gradesView;
        }

        public static ProgressBar getProgressBar(HwViewHolder holder) {
            return holder.progressBar;
        }

        public static ProgressBar setProgressBar(HwViewHolder holder, ProgressBar progressBar) {
            holder.progressBar = progressBar;
            return progressBar;
        }

        public static ImageView getVipArrowView(HwViewHolder holder) {
            return holder.vipArrowView;
        }

        public static ImageView setVipArrowView(HwViewHolder holder, ImageView vipArrowView) {
            holder.vipArrowView = vipArrowView;
            return vipArrowView;
        }

    }
}
