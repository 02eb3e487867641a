/*
 * Backs a list of finished homework rows. setData fills the entity list and notifies the view.
 * getView inflates a row or reuses one, keeping its child views in a ViewHolder stored as the
 * row's tag. Each row shows the title, the book name as a one-line subtitle, and a commit-time
 * line. The score cell shows the score, the level or a fixed done label when the finish flag is
 * "y", and a not-done label otherwise. Every row's subtitle is positioned through layoutSubtitle
 * with one shared LayoutParams object.
 */
package app.study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.customview.HwProgressSmallView;
import com.lanvifen.study.entity.HwListEntity;

import java.util.ArrayList;
import java.util.List;

import app.util2.ScreenUtil;
import app.util2.StringUtils2;

public class HwFinishAdapter extends BaseAdapter {

    public Context context;

    public List<HwListEntity> entities = new ArrayList<>();

    public LayoutInflater inflater;

    /**
     * One params object shared by all rows: layoutSubtitle changes it and assigns it to each
     * subtitle it lays out.
     */
    public RelativeLayout.LayoutParams layoutParams;

    public boolean showScore;
    /**
     * Screen width read once at construction; getView passes 15% of it to layoutSubtitle as the
     * subtitle's right margin.
     */
    public int mScreenW;

    public HwFinishAdapter(Context context, boolean showScore) {
        super();

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showScore = showScore;
        mScreenW = ScreenUtil.getScreenWidth();
    }

    /**
     * Anchors tvSubtitle below tvTitle, with width as its right margin and a top margin of 20,
     * then limits it to one line ending in an ellipsis. Every row's title comes from the same view
     * id, so the BELOW rule on the shared params keeps the same anchor.
     */
    public final void layoutSubtitle(TextView tvTitle, TextView tvSubtitle, int width) {
        layoutParams.rightMargin = width;
        layoutParams.topMargin = 20;
        layoutParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
        tvSubtitle.setLayoutParams(layoutParams);

        // valueOf("END") resolves to TruncateAt.END.
        tvSubtitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));

        tvSubtitle.setSingleLine();
    }

    /**
     * With isClear, the list is emptied and the view notified first, so a refresh with no new data
     * still clears the rows. Data is then appended only when StringUtils2.isNotEmpty accepts it.
     * Example: 10 rows, isClear false and 5 new items give 15 rows.
     */
    public void setData(List<HwListEntity> data, boolean isClear) {
        if (isClear) {
            entities.clear();
            notifyDataSetChanged();
        }
        if (StringUtils2.isNotEmpty(data)) {
            entities.addAll(data);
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
        // The position doubles as the id, so ids shift whenever setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and child lookup happen only for a new row. A recycled row reuses its tagged
        // holder, so each field below is reset on every call to avoid showing the previous item's
        // state.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.study_item_myhw_layout_new, null);
            holder.setHwName((TextView) convertView.findViewById(R.id.item_hw_hwname));
            holder.setBookName((TextView) convertView.findViewById(R.id.tv_back_or_time));
            holder.setScore((TextView) convertView.findViewById(R.id.tv_score));
            holder.setFinishTime((TextView) convertView.findViewById(R.id.tv_grades));
            holder.setProgress((HwProgressSmallView) convertView.findViewById(R.id.hw_all_progress));
            holder.setVipArrow((ImageView) convertView.findViewById(R.id.iv_item_all_vip_arrow));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HwListEntity entity = entities.get(position);
        holder.getHwName().setText(entity.getTitle());
        holder.getScore().setVisibility(View.GONE);
        // Example: cntTotal 10 and finishCntNum 3 give max 10 and progress 2. The bar is hidden
        // further down.
        holder.getProgress().setMax(entity.getCntTotal());
        holder.getProgress().setProgress(entity.getFinishCntNum() - 1);
        // getAll_vip_ques must be non-null, since equals is called on it; only "1" shows the
        // arrow.
        if (entity.getAll_vip_ques().equals("1")) {
            holder.getVipArrow().setVisibility(View.VISIBLE);
        } else {
            holder.getVipArrow().setVisibility(View.GONE);
        }
        //用百分比布局
        layoutSubtitle(holder.getHwName(), holder.getBookName(), (int) (mScreenW * 0.15));
        // Removes any title drawables a recycled row may still carry.
        holder.getHwName().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.getProgress().setVisibility(View.GONE);
        holder.getBookName().setText(entity.getBook_name());
        holder.getScore().setVisibility(View.VISIBLE);
        // The commit line is the string resource prefix followed by the raw finish_time value.
        String commitTimePre = context.getResources().getString(R.string.study_stu_commit_time);
        holder.getFinishTime().setVisibility(View.VISIBLE);
        holder.getFinishTime().setText(commitTimePre + entity.getFinish_time());

        // getFinish must be non-null, and only "y" counts as finished. Both branches set the text
        // and the selected state, so a recycled row never keeps the other state.
        if (entity.getFinish().equals("y")) {
            if (showScore) {
                // Score type "2" shows the level text. Any other type, including null, shows the
                // score.
                if ("2".equals(entity.getScore_type())) {
                    holder.getScore().setText(entity.getLevel());
                } else {
                    holder.getScore().setText(entity.getScore());
                }
            } else {
                // When scores are hidden, a finished row shows only the fixed done label.
                holder.getScore().setText("完成");
            }
            holder.getScore().setSelected(true);
        } else {
            holder.getScore().setText("未做");
            holder.getScore().setSelected(false);
        }

        return convertView;
    }

    public class ViewHolder {

        public TextView hwName;
        public TextView bookName;
        public TextView score;
        public TextView finishTime;
        public HwProgressSmallView progress;
        public ImageView vipArrow;

        public TextView getHwName() {
            return hwName;
        }

        public TextView setHwName(TextView hwName) {
            this.hwName = hwName;
            return hwName;
        }

        public TextView getBookName() {
            return bookName;
        }

        public TextView setBookName(TextView bookName) {
            this.bookName = bookName;
            return bookName;
        }

        public TextView getScore() {
            return score;
        }

        public TextView setScore(TextView score) {
            this.score = score;
            return score;
        }

        public TextView getFinishTime() {
            return finishTime;
        }

        public TextView setFinishTime(TextView finishTime) {
            this.finishTime = finishTime;
            return finishTime;
        }

        public HwProgressSmallView getProgress() {
            return progress;
        }

        public HwProgressSmallView setProgress(HwProgressSmallView progress) {
            this.progress = progress;
            return progress;
        }

        public ImageView getVipArrow() {
            return vipArrow;
        }

        public ImageView setVipArrow(ImageView vipArrow) {
            this.vipArrow = vipArrow;
            return vipArrow;
        }
    }
}
