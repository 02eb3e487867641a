/*
 * Binds study-center rows whose content depends on the entry type. Homework and training entries
 * ("hw", "train") and exams ("exam") each set the time-or-teacher-return line and a trailing icon
 * on the title, chosen by the entry's status. After that branch, every row gets the finish/total
 * text, the title, the progress area, the all-VIP arrow and a press animation. Exam rows measure
 * start and end times against the entry's own sys_time, not the device clock.
 */
package app.study.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.StudyCenterListEntity;

import app.base.recycler.BaseViewHolder2;
import app.util2.TouchAnimator;
import app.util2.ValueUtil;

public class StudyCenterListAdapter extends BaseQuickAdapter<StudyCenterListEntity, BaseViewHolder2> {
    public StudyCenterListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void convert(BaseViewHolder2 helper, StudyCenterListEntity item) {
        // The cast requires the item view to carry RecyclerView layout params. The top margin is
        // reset on every bind, so recycled rows keep the same spacing.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)helper.itemView.getLayoutParams();
        layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        // A type other than hw, train or exam goes straight to the shared fields below. The time
        // line and title icon then keep whatever the recycled view last showed.
        switch (item.getType()) {
            case "hw":
            case "train":
                // Only status "0" and "3" are handled. Any other status leaves the time line and
                // title icon as the previous binding of this view set them.
                switch (item.getStatus()) {
                    case "0"://未完成
                        // A left time of exactly "0" shows the no-time-left text; any other value
                        // is appended after the remaining-time prefix.
                        if ("0".equals(item.getLeft_time())) {
                            helper.setText(R.id.tv_back_or_time, mContext.getResources().getString(R.string.study_hw_no_left_time));
                        } else {
                            String hintBeforeTime = mContext.getResources().getString(R.string.study_residual_time);
                            helper.setText(R.id.tv_back_or_time, hintBeforeTime + item.getLeft_time());
                        }
                        // The drawables are cleared once at least one item is finished, because a
                        // recycled view may still carry the new marker from another row.
                        if (ValueUtil.toInt(item.getFinish_num(), 0) > 0) {
                            helper.<TextView>getView(R.id.item_hw_hwname).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            helper.<TextView>getView(R.id.item_hw_hwname).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_hw_item_new), null);
                        }
                        break;
                    case "3"://已打回
                        String hintBeforeBack = mContext.getResources().getString(R.string.study_teacher_back);
                        // Only an empty message is replaced by the literal "无"; any other message
                        // is appended after the teacher-return prefix.
                        if ("".equals(item.getLeave_msg())) {
                            helper.setText(R.id.tv_back_or_time, hintBeforeBack + "无");
                        } else {
                            helper.setText(R.id.tv_back_or_time, hintBeforeBack + item.getLeave_msg());
                        }
                        helper.<TextView>getView(R.id.item_hw_hwname).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_hw_item_back), null);
                        break;
                }
                break;
            case "exam":
                int helper_item_hw_hwname = R.id.item_hw_hwname;
                // The title icons are cleared first, so an exam row that sets no icon below ends
                // up without one.
                helper.<TextView>getView(helper_item_hw_hwname).setCompoundDrawables(null, null, null, null);
                if ("0".equals(item.getStatus())) {
                    String hintBeforeTime = mContext.getResources().getString(R.string.study_residual_time);
                    // Both times are parsed as numbers and offset by the entry's sys_time, so all
                    // three share one unit. For example, start 100, end 500 and sys 200 give
                    // statr_time -100 and end_time 300: the exam has started and not ended.
                    long statr_time = Long.parseLong(item.getStart_time()) - item.getSys_time();
                    long end_time = Long.parseLong(item.getEnd_time()) - item.getSys_time();
                    // Not yet ended and not yet started gives the not-started icon. Started but
                    // not ended gives the new icon only if is_new is set. Ended shows the
                    // no-time-left text.
                    if (end_time > 0) {
                        if (statr_time > 0) {
                            helper.<TextView>getView(helper_item_hw_hwname).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_hw_item_not), null);
                            helper.setText(R.id.tv_back_or_time, hintBeforeTime + item.getLeft_time());
                        } else {
                            if (item.getIs_new())
                                helper.<TextView>getView(helper_item_hw_hwname).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_hw_item_new), null);
                            helper.setText(R.id.tv_back_or_time, hintBeforeTime + item.getLeft_time());
                        }
                    } else {
                        helper.setText(R.id.tv_back_or_time, mContext.getResources().getString(R.string.study_hw_no_left_time));

                    }
                    helper.setVisible(R.id.tv_back_or_time, true);
                } else {//已打回
                    String hintBeforeBack = mContext.getResources().getString(R.string.study_teacher_back);
                    if ("".equals(item.getLeave_msg())) {
                        helper.setText(R.id.tv_back_or_time, hintBeforeBack + "无");
                    } else {
                        helper.setText(R.id.tv_back_or_time, hintBeforeBack + item.getLeave_msg());
                    }
                    helper.<TextView>getView(helper_item_hw_hwname).setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.study_hw_item_back), null);
                }
                break;
        }
        helper.setVisible(R.id.tv_grades, true);
        // For example, 2 finished of 5 total shows "2/5".
        helper.setText(R.id.tv_grades, item.getFinish_num() + "/" + item.getTotal_num());
        helper.setText(R.id.item_hw_hwname, item.getTitle());
        helper.showView(R.id.rl_progress);
        // The arrow shows only for the exact string "1"; any other value hides it, so a recycled
        // row doesn't keep it.
        if (item.getAll_vip_ques().equals("1")) { //全是会员题
            helper.setVisible(R.id.iv_item_all_vip_arrow, true);
        } else {
            helper.setVisible(R.id.iv_item_all_vip_arrow, false);
        }

        // Runs on every bind, including for recycled views.
        TouchAnimator.attachPressAnimation(helper.getView(R.id.rl_progress));

    }
}
