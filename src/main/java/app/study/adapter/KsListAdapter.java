/*
 * Backs a list of exam rows built from KSListEntity. The ViewHolder pattern caches ten child views
 * per row. getView binds the title, VIP arrow, submit-time line and a score cell. Whether the
 * score or a notPublish label shows is settled by a chain of checks, where each later match
 * overrides the earlier ones: answer visibility, exam modes "11" and "41", then status "11". Mode
 * "81" switches the time line to a formatted answer-publishing time. The machine-exam label and
 * its spacer follow is_show_pcexam_flag. setData fills the list, and layoutSubtitle positions the
 * hidden back-or-time view with one shared LayoutParams.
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
import com.lanvifen.study.entity.KSListEntity;

import java.util.ArrayList;
import java.util.List;

import app.base.DateUtils2;
import app.util2.ScreenUtil;
import app.util2.StringUtils2;

public class KsListAdapter extends BaseAdapter {

    public Context context;

    public List<KSListEntity> entities = new ArrayList<>();

    public LayoutInflater inflater;

    /**
     * Shared by all rows: each layoutSubtitle call resets its margins and rule and assigns it to
     * that row's subtitle.
     */
    public RelativeLayout.LayoutParams layoutParams;

    public boolean showScore;

    public int mScreenW;

    public KsListAdapter(Context context, boolean showScore,int unFinishHwCount) {
        super();

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showScore = showScore;
        mScreenW = ScreenUtil.getScreenWidth();

    }

    /**
     * Anchors tvSubtitle below tvTitle with width as its right margin and a top margin of 20, as
     * one line ending in an ellipsis. The subtitle view it is applied to is hidden in every row
     * afterwards.
     */
    public final void layoutSubtitle(TextView tvTitle, TextView tvSubtitle, int width) {
        layoutParams.rightMargin = width;
        layoutParams.topMargin = 20;
        layoutParams.addRule(RelativeLayout.BELOW, tvTitle.getId());
        tvSubtitle.setLayoutParams(layoutParams);

        tvSubtitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));


        tvSubtitle.setSingleLine();

    }

    /**
     * Clearing notifies immediately, so an empty reload still empties the list. Items are added
     * only when StringUtils2.isNotEmpty accepts the data; with isClear false, lists accumulate.
     */
    public void setData(List<KSListEntity> data, boolean isClear) {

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
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a missing convertView is inflated and wired to a new holder. Reused rows get their
        // holder from the tag, which is why every cell below is set again on each call.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.study_item_myhw_layout_new, null);

            holder = new ViewHolder();

            holder.setHwName((TextView) convertView.findViewById(R.id.item_hw_hwname));
            holder.setAnswerCard((TextView)convertView.findViewById(R.id.item_hw_answer_card));
            holder.setMachineExam((TextView) convertView.findViewById(R.id.item_hw_machine_exam));
            // Kept as a plain View, since it is only shown or hidden together with the
            // machine-exam label.
            holder.setMarginName(convertView.findViewById(R.id.item_hw_margin_name));
            holder.setBackOrTime((TextView) convertView.findViewById(R.id.tv_back_or_time));
            holder.setScore((TextView) convertView.findViewById(R.id.tv_score));
            holder.setNotPublish((TextView) convertView.findViewById(R.id.tv_not_publish));
            holder.setSubmitTime((TextView) convertView.findViewById(R.id.tv_grades));
            holder.setProgress((HwProgressSmallView) convertView.findViewById(R.id.hw_all_progress));
            holder.setVipArrow((ImageView) convertView.findViewById(R.id.iv_item_all_vip_arrow));
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        KSListEntity entity = entities.get(position);

        holder.getHwName().setText(entity.getSelf_title());
        // setCompoundDrawables with nulls drops any title drawables from a recycled row.
        holder.getHwName().setCompoundDrawables(null, null, null, null);
        holder.getProgress().setMax(entity.getTotal_num());
        // Example: total_num 5 and finish_num 2 give max 5 and progress 1. The bar is hidden just
        // below.
        holder.getProgress().setProgress(entity.getFinish_num() - 1);

        //用百分比布局
        layoutSubtitle(holder.getHwName(), holder.getBackOrTime(), (int) (mScreenW * 0.15));


        // Exam rows hide back-or-time and use submitTime for the time line.
        holder.getBackOrTime().setVisibility(View.GONE);
        holder.getProgress().setVisibility(View.GONE);
        holder.getSubmitTime().setVisibility(View.VISIBLE);


        // The score starts visible. The checks below may hide it and show notPublish instead, and
        // the last check that matches decides.
        holder.getScore().setVisibility(View.VISIBLE);

        // getAll_vip_ques must be non-null; "1" shows the arrow, and anything else hides it.
        if (entity.getAll_vip_ques().equals("1")) {
            holder.getVipArrow().setVisibility(View.VISIBLE);
        } else {
            holder.getVipArrow().setVisibility(View.GONE);
        }

        // When isUndo is false, the row has a result. Score display type "1" shows score_level;
        // any other type shows the score, unless showScore is off and the done label is used.
        if (!entity.isUndo()) {


            if (showScore) {
                if ("1".equals(entity.getScore_display_type())) {
                    holder.getScore().setText(entity.getScore_level());
                } else {
                    holder.getScore().setText(entity.getScore());
                }
            } else {
                holder.getScore().setText("完成");
            }
            holder.getScore().setSelected(true);
        } else {
            holder.getScore().setText("未做");
          holder.getScore().setSelected(false);
        }

        // The score shows when self_show_answer is "1", or when it is "2" and self_status is "1"
        // or "3". Example: show_answer "2" with status "2" hides the score and shows the
        // not-published text.
        if ("1".equals(entity.getSelf_show_answer()) || ("2".equals(entity.getSelf_show_answer()) && (("1".equals(entity.getSelf_status()) || ("3".equals(entity.getSelf_status()))))) ) {
            holder.getScore().setVisibility(View.VISIBLE);
            holder.getNotPublish().setVisibility(View.GONE);
        } else {
            holder.getScore().setVisibility(View.GONE);
            holder.getNotPublish().setText("-未公布-");
            holder.getNotPublish().setVisibility(View.VISIBLE);
        }

        // Modes "11" and "41" replace the previous decision; for them only is_show_detial chooses
        // between the score and the not-published text.
        if("11".equals(entity.getMode_type()) || "41".equals(entity.getMode_type())) {
            if (!entity.getIs_show_detial()) {
                holder.getScore().setVisibility(View.GONE);
                holder.getNotPublish().setText("-未公布-");
                holder.getNotPublish().setVisibility(View.VISIBLE);
            } else {
                holder.getScore().setVisibility(View.VISIBLE);
                holder.getNotPublish().setVisibility(View.GONE);
            }
        }
        // Status "11" is checked last among the visibility rules, so it overrides both earlier
        // ones and shows the being-graded text.
        if ("11".equals(entity.getStatus())) {
            holder.getScore().setVisibility(View.GONE);
            holder.getNotPublish().setText("-批阅中-");
            holder.getNotPublish().setVisibility(View.VISIBLE);
        }
        // getMode_type must be non-null here. Mode "81" shows the answer-card label and a time
        // line from self_takeup_time, which Long.valueOf must parse or a NumberFormatException is
        // thrown; DateUtils2 formats it.
        if (entity.getMode_type().equals("81")) {
            holder.getAnswerCard().setVisibility(View.VISIBLE);
            String commitTimePre = context.getResources().getString(R.string.study_stu_public_answer_time);
            holder.getSubmitTime().setText(commitTimePre + DateUtils2.formatTimestamp(Long.valueOf(entity.getSelf_takeup_time())));
        } else {
            holder.getAnswerCard().setVisibility(View.GONE);
            // Other modes hide the answer-card label and append the raw sub_time to the
            // commit-time prefix.
            String commitTimePre = context.getResources().getString(R.string.study_stu_commit_time);
            holder.getSubmitTime().setText(commitTimePre + entity.getSub_time());
        }


        //机考是is_show_pcexam_flag == true的情况下显示。
        if (entity.getIs_show_pcexam_flag()){
            // The spacer view is toggled with the label, so it takes space only when the label
            // shows.
            holder.getMachineExam().setVisibility(View.VISIBLE);
            holder.getMarginName().setVisibility(View.VISIBLE);
        }else{
            holder.getMachineExam().setVisibility(View.GONE);
            holder.getMarginName().setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {

        public TextView hwName;
        public TextView answerCard;
        public TextView machineExam;
        public View marginName;
        public TextView backOrTime;
        public TextView score;
        public TextView submitTime;
        public TextView notPublish;
        public HwProgressSmallView progress;
        public ImageView vipArrow;

        public TextView getHwName() {
            return hwName;
        }

        public TextView setHwName(TextView hwName) {
            this.hwName = hwName;
            return hwName;
        }

        public TextView getAnswerCard() {
            return answerCard;
        }

        public TextView setAnswerCard(TextView answerCard) {
            this.answerCard = answerCard;
            return answerCard;
        }

        public TextView getMachineExam() {
            return machineExam;
        }

        public TextView setMachineExam(TextView machineExam) {
            this.machineExam = machineExam;
            return machineExam;
        }

        public View getMarginName() {
            return marginName;
        }

        public View setMarginName(View name) {
            this.marginName = name;
            return marginName;
        }

        public TextView getBackOrTime() {
            return backOrTime;
        }

        public TextView setBackOrTime(TextView backOrTime) {
            this.backOrTime = backOrTime;
            return backOrTime;
        }

        public TextView getScore() {
            return score;
        }

        public TextView setScore(TextView score) {
            this.score = score;
            return score;
        }

        public TextView getSubmitTime() {
            return submitTime;
        }

        public TextView setSubmitTime(TextView submitTime) {
            this.submitTime = submitTime;
            return submitTime;
        }

        public TextView getNotPublish() {
            return notPublish;
        }

        public TextView setNotPublish(TextView notPublish) {
            this.notPublish = notPublish;
            return notPublish;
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
