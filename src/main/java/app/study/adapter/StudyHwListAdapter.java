/*
 * Backs a classic ListView of homework entries and reuses inflated row views through a ViewHolder
 * kept as the view's tag. updateData replaces or appends to the items list and tells the list to
 * redraw. getView then reads the entry at a position and fills the title, the progress count and
 * bar, the all-VIP arrow, the submit time and the time-or-teacher-return line. The status drives
 * the row: "0" shows remaining time against the device clock, "3" shows the submit time and the
 * teacher's message, and any other status clears the time text and the title icon. ViewHolder
 * exposes its views through static getter and setter pairs that take the holder as an argument.
 */
package app.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * <pre>
 *     @desc : 未完成作业适配类
 * </pre>
 */
public class StudyHwListAdapter extends BaseAdapter {

    /**
     * Used for resources and string formatting while rows are bound.
     */
    public Context context;

    /**
     * Created once in the constructor from the context and reused for each new row view.
     */
    public LayoutInflater inflater;

    /**
     * Entries in display order; getView indexes straight into this list by position.
     */
    public List<HwListEntity> items = new ArrayList<>();


    public StudyHwListAdapter(Context context, boolean isUnFinished) {
        super();
        RelativeLayout.LayoutParams iv_next_hw_layout_param = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        inflater = LayoutInflater.from(context);

        int screenWidth = ScreenUtil.getScreenWidth();
    }


    /**
     * 更新Hw数据
     *
     * @param list  新追加的list
     * @param clear 是否clear之前的
     */
    public void updateData(List<HwListEntity> list, boolean clear) {
        // With clear set, the list is emptied and the view notified at once, so clearing and then
        // passing an empty list still redraws the list as empty.
        if (clear) {
            items.clear();
            notifyDataSetChanged();
        }
        // New entries are appended after any kept ones: 10 existing plus 5 with clear false gives
        // 15 rows.
        if (StringUtils2.isNotEmpty(list)) {
            items.addAll(list);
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
        // The position doubles as the id, so an id names a slot, not an entry, once items are
        // cleared or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once, then stored as the view's
        // tag. A recycled row gets its holder back from the tag and skips the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's layout attributes from the XML are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.study_item_unfinish_hw_layout_new, null);
            ViewHolder.setTitleView(viewHolder, (TextView) convertView.findViewById(R.id.item_hw_hwname));
            ViewHolder.setTimeView(viewHolder, (TextView) convertView.findViewById(R.id.tv_back_or_time));
            ViewHolder.setCommitTimeView(viewHolder, (TextView) convertView.findViewById(R.id.tv_collect_time));
            ViewHolder.setGradesView(viewHolder, (TextView) convertView.findViewById(R.id.tv_grades));
            ViewHolder.setProgressBar(viewHolder, (ProgressBar) convertView.findViewById(R.id.pb_progress));
            ViewHolder.setVipArrowView(viewHolder, (ImageView) convertView.findViewById(R.id.iv_item_all_vip_arrow));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HwListEntity hwListEntity = items.get(position);

        ViewHolder.getTitleView(viewHolder).setText(hwListEntity.getTitle());
        ViewHolder.getGradesView(viewHolder).setVisibility(View.VISIBLE);
        // Shows finished over total, for example "3/8"; the bar below uses the same two numbers as
        // its progress and maximum.
        ViewHolder.getGradesView(viewHolder).setText(hwListEntity.getFinishCntNum() + "/" + hwListEntity.getCntTotal());
        ViewHolder.getProgressBar(viewHolder).setMax(hwListEntity.getCntTotal());
        ViewHolder.getProgressBar(viewHolder).setProgress(hwListEntity.getFinishCntNum());

        if (hwListEntity.getAll_vip_ques().equals("1")) { //全是会员题
            ViewHolder.getVipArrowView(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getVipArrowView(viewHolder).setVisibility(View.GONE);
        }
        // The submit-time line appears only for status "3" and is hidden otherwise, so a recycled
        // row doesn't show a stale time.
        if ("3".equals(hwListEntity.getStatus())) {
            ViewHolder.getCommitTimeView(viewHolder).setVisibility(View.VISIBLE);
            // The submit time is substituted into the formatted hint string.
            ViewHolder.getCommitTimeView(viewHolder).setText(String.format(context.getResources().getString(R.string.study_commit_time_hint), hwListEntity.getSubmit_time()));
        } else {
            ViewHolder.getCommitTimeView(viewHolder).setVisibility(View.GONE);
        }


        if ("0".equals(hwListEntity.getStatus())) {
            // The device clock in milliseconds is divided by 1000 and subtracted from the parsed
            // end time, so the end time is compared as seconds. For example, an end of 1000 with
            // the clock at 900 seconds leaves 100, and the remaining time is shown.
            long end_time = Long.parseLong(hwListEntity.getEnd_time()) - System.currentTimeMillis() / 1000;
            if (end_time > 0) {
                String hintBeforeTime = context.getResources().getString(R.string.study_teacher_time);
                ViewHolder.getTimeView(viewHolder).setText(hintBeforeTime + hwListEntity.getLeft_time());
            } else {
                ViewHolder.getTimeView(viewHolder).setText(context.getResources().getString(R.string.study_hw_no_left_time));
            }
            // The new marker stays only while nothing is finished; the drawables are cleared
            // otherwise, because recycled views may still carry it.
            if (ValueUtil.toInt(hwListEntity.getFinishCntNum(), 0) > 0) {
                ViewHolder.getTitleView(viewHolder).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                ViewHolder.getTitleView(viewHolder).setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.mipmap.study_hw_item_new), null);
            }
        } else if ("3".equals(hwListEntity.getStatus())) { //已打回
            String hintBeforeBack = context.getResources().getString(R.string.study_teacher_back);
            if ("".equals(hwListEntity.getLeave_msg())) {
                ViewHolder.getTimeView(viewHolder).setText(hintBeforeBack + "无");
            } else {
                ViewHolder.getTimeView(viewHolder).setText(hintBeforeBack + hwListEntity.getLeave_msg());
            }
            ViewHolder.getTitleView(viewHolder).setCompoundDrawablesWithIntrinsicBounds(null, null,
                    context.getResources().getDrawable(R.mipmap.study_hw_item_back), null);
        } else {
            // Any other status empties the time text and removes the title icon, so a recycled row
            // doesn't keep values from an earlier status.
            ViewHolder.getTimeView(viewHolder).setText("");
            ViewHolder.getTitleView(viewHolder).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


        return convertView;
    }

    /**
     * Holds the child views of one row, so getView looks them up only when it inflates a new row.
     */
    public class ViewHolder {

        public TextView titleView;

        public TextView timeView;

        public TextView commitTimeView;

        public TextView gradesView;

        public ProgressBar progressBar;

        public ImageView vipArrowView;

        public static TextView getTitleView(ViewHolder viewHolder) {
            return viewHolder.titleView;
        }

        /**
         * Each setter stores the view in the given holder and returns that same view, so getView
         * can use the call inline.
         */
        public static TextView setTitleView(ViewHolder viewHolder, TextView titleView) {
            viewHolder.titleView = titleView;
            return titleView;
        }

        public static TextView getTimeView(ViewHolder viewHolder) {
            return viewHolder.timeView;
        }

        public static TextView setTimeView(ViewHolder viewHolder, TextView timeView) {
            viewHolder.timeView = timeView;
            return timeView;
        }

        public static TextView getCommitTimeView(ViewHolder viewHolder) {
            return viewHolder.commitTimeView;
        }

        public static TextView setCommitTimeView(ViewHolder viewHolder, TextView commitTimeView) {
            viewHolder.commitTimeView = commitTimeView;
            return commitTimeView;
        }

        public static TextView getGradesView(ViewHolder viewHolder) {
            return viewHolder.gradesView;
        }

        public static TextView setGradesView(ViewHolder viewHolder, TextView gradesView) {
            viewHolder.gradesView = gradesView;
            return gradesView;
        }

        public static ProgressBar getProgressBar(ViewHolder viewHolder) {
            return viewHolder.progressBar;
        }

        public static ProgressBar setProgressBar(ViewHolder viewHolder, ProgressBar progressBar) {
            viewHolder.progressBar = progressBar;
            return progressBar;
        }

        public static ImageView getVipArrowView(ViewHolder viewHolder) {
            return viewHolder.vipArrowView;
        }

        public static ImageView setVipArrowView(ViewHolder viewHolder, ImageView vipArrowView) {
            viewHolder.vipArrowView = vipArrowView;
            return vipArrowView;
        }

    }
}
