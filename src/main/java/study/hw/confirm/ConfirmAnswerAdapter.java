/*
 * Lists the submitted answers of a word-matching exercise in a ListView, one row per
 * HwConSubmitEntity. Each row shows the numbered zh text, the user's answer coloured by
 * correctness, and a correct or wrong badge. For wrong answers, the flags from setDisplayFlags
 * decide whether a correct-answer row appears. They also decide whether that row holds the answer
 * or a VIP prompt that opens vipDialog. getView reads the list and the flags at bind time, so
 * changes appear only on the next bind.
 */
package study.hw.confirm;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwConSubmitEntity;

import java.util.ArrayList;

/**
 * 单词连词确认答案页面adapter
 *
 */
public class ConfirmAnswerAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<HwConSubmitEntity> items;
    public VIPDialog vipDialog;
    /**
     * When false, wrong rows show no correct-answer row.
     */
    public boolean showAnswer;
    /**
     * For correct-answer rows that are shown, chooses between the real answer and the VIP prompt.
     */
    public boolean canViewAnswer;

    public ConfirmAnswerAdapter(Context context, VIPDialog vipDialog) {
        LayoutInflater.from(context);
        this.context = context;
        this.vipDialog = vipDialog;
    }

    /**
     * The list is kept as given, not copied. Null is allowed, since getCount then reports 0 and
     * getView skips binding.
     */
    public void setItems(ArrayList<HwConSubmitEntity> items) {
        this.items = items;
        if (items == null)
            new ArrayList<>();
    }

    public void setDisplayFlags(boolean show, boolean canView, boolean isExam) {
        this.showAnswer = show;
        this.canViewAnswer = canView;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated once and their subviews cached in the tag. Recycled views reuse the
        // holder, so each bind has to overwrite what the previous item left behind.
        if (view == null) {
            view = View.inflate(context, R.layout.study_item_hw_confirm_lianci,
                    null);
            holder = new ViewHolder();
            holder.zhText = (TextView) view.findViewById(R.id.tv_zh);
            holder.enText = (TextView) view.findViewById(R.id.tv_en);
            holder.circleText = (TextView) view.findViewById(R.id.tv_circle);
            holder.enRightText = (TextView) view.findViewById(R.id.tv_en_right);
            holder.rightLayout = (RelativeLayout) view.findViewById(R.id.rl_answer_right);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (items != null) {
            // Numbering is 1-based: position 0 shows "1." before the zh text.
            holder.zhText.setText((i+1) + "." + items.get(i).getZh());
            String enText = "";
            enText = items.get(i).getText_user_do();
            // An empty answer shows the placeholder "未做" and hides the badge with INVISIBLE, which
            // keeps the badge's space so the row layout does not shift.
            if ("".equals(enText)) {
                enText = "未做";
                holder.circleText.setVisibility(View.INVISIBLE);
            } else {
                holder.circleText.setVisibility(View.VISIBLE);
            }
            holder.enText.setText(enText);

            // Hidden first on each bind, so a recycled row that showed an answer does not keep it
            // for a correct item.
            holder.rightLayout.setVisibility(View.GONE);
            if (items.get(i).isRight()) {
                holder.circleText.setText("正确");
                holder.circleText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrgreen_size_w40_h40);
                holder.circleText.setTextColor(context.getResources().getColor(R.color.study_oral_green));
                holder.enText.setTextColor(0xFF31BF25);
            } else {
                holder.circleText.setText("错误");
                holder.circleText.setBackgroundResource(R.drawable.shape_oval_stroke_w1_clrred_size_w40_h40);
                holder.circleText.setTextColor(context.getResources().getColor(R.color.study_oral_red));
                holder.enText.setTextColor(0xFFFF4444);
                // Only wrong items can show the correct-answer row, and only when showAnswer is
                // set.
                if (showAnswer) {
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    if (canViewAnswer) {
                        holder.enRightText.setText(items.get(i).getText());
                        holder.enRightText.setTextColor(0xff666666);
                    } else {
                        // Without permission, the answer text is replaced by an underlined red
                        // prompt whose click opens the VIP dialog passed to the constructor.
                        holder.enRightText.setText("升级VIP可查看");
                        holder.enRightText.setTextColor(0xFFFF4444);
                        holder.enRightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        holder.enRightText.getPaint().setAntiAlias(true);//抗锯齿
                        holder.enRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vipDialog.show();
                            }
                        });
                    }
                }
            }
        }
        return view;
    }

    /**
     * Caches the five subviews looked up at inflate time, so getView avoids findViewById when a
     * view is reused.
     */
    public final class ViewHolder {
        public TextView zhText, enText, circleText, enRightText;
        public RelativeLayout rightLayout;
    }
}
