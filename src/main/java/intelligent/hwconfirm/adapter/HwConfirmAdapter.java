/*
 * Binds a list of submitted answers to list rows, where each row shows the numbered prompt, the
 * user's answer and a correct or wrong badge coloured by the entry's right flag. The host gives
 * the list with setData and the flags with setDisplayFlags, and getView reads all of them on every
 * bind. For a wrong entry with answers shown, the expected text appears only when hasVip is set.
 * Otherwise a red underlined prompt opens the VIPDialog passed to the constructor.
 */
package intelligent.hwconfirm.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.business.dialog.VIPDialog;
import com.lanvifen.intelligent.core.R;
import com.lanvifen.intelligent.core.entity.HwConSubmitEntity;

import java.util.ArrayList;

public class HwConfirmAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<HwConSubmitEntity> data;
    /**
     * showAnswer controls whether the expected-answer row appears for wrong entries, and hasVip
     * decides whether that row shows the text or the upgrade prompt.
     */
    public boolean showAnswer,hasVip;
    public VIPDialog vipDialog;
    public HwConfirmAdapter(Context context,VIPDialog vipDialog) {
        LayoutInflater.from(context);
        this.context = context;
        this.vipDialog= vipDialog;
    }

    public void setData(ArrayList<HwConSubmitEntity> data) {
        this.data = data;
        if (data == null) {
            data = new ArrayList<HwConSubmitEntity>();
        }
    }

    /**
     * Only the first two flags are stored. Rows already on screen show new flags only after they
     * are bound again, for example after notifyDataSetChanged.
     */
    public void setDisplayFlags(boolean isAnswerShow, boolean hasVip, boolean isMathAnswerShow) {
        this.showAnswer =isAnswerShow;
        this.hasVip=hasVip;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list draws nothing until setData supplies one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard, so callers must pass a position below getCount.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A view is inflated and its children cached in a ViewHolder tag only when no recycled
        // view is offered; recycled views reuse that tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.intelligent_item_hw_confirm_lianci, null);

            viewHolder = new ViewHolder();
            viewHolder.zhText = (TextView) convertView.findViewById(R.id.tv_zh);
            viewHolder.enText = (TextView) convertView.findViewById(R.id.tv_en);
            viewHolder.circleText = (TextView) convertView.findViewById(R.id.tv_circle);
            viewHolder.enRightText = convertView.findViewById(R.id.tv_en_right);
            viewHolder.answerRightLayout = convertView.findViewById(R.id.rl_answer_right);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data !=null )
        {
            // Numbering starts at 1: position+1 is added as an int before the dot is appended, so
            // position 2 shows "3." followed by the prompt.
            viewHolder.zhText.setText(position+1+"."+ data.get(position).getZh());
            String enText = data.get(position).getText_user_do();
            // Only an empty string counts as not done. The badge is then hidden with INVISIBLE,
            // which keeps its space, and the placeholder meaning "not done" replaces the answer.
            if ("".equals(enText)) {
                viewHolder.circleText.setVisibility(View.INVISIBLE);
                enText = "未做";
            } else {
                viewHolder.circleText.setVisibility(View.VISIBLE);
            }
            viewHolder.enText.setText(enText);
            // This is reset on every bind because a recycled view may still carry VISIBLE from an
            // earlier wrong row with answers shown.
            viewHolder.answerRightLayout.setVisibility(View.GONE);
            // Correct entries get the "correct" badge with the green drawable and colour, and the
            // answer turns green.
            if (data.get(position).isRight())
            {
                viewHolder.circleText.setText("正确");
                viewHolder.circleText.setBackgroundResource(R.drawable.intelligent_small_score_green_bg);
                viewHolder.circleText.setTextColor(context.getResources().getColor(R.color.color_39c35a));
                viewHolder.enText.setTextColor(0xFF31BF25);
            } else
            {
                // Wrong entries get the "wrong" badge with the red drawable and colour, and the
                // answer turns red.
                viewHolder.circleText.setText("错误");
                viewHolder.circleText.setBackgroundResource(R.drawable.intelligent_small_score_red_bg);
                viewHolder.circleText.setTextColor(context.getResources().getColor(R.color.color_ff7575));
                viewHolder.enText.setTextColor(0xFFFF4444);
                if (showAnswer){
                    viewHolder.answerRightLayout.setVisibility(View.VISIBLE);
                    if (hasVip){
                        // With VIP, the expected text from getText is shown in grey.
                        viewHolder.enRightText.setText(data.get(position).getText());
                        viewHolder.enRightText.setTextColor(0xFF666666);
                    }
                    else {
                        // Without VIP, the row shows red text meaning "upgrade to VIP to view",
                        // and tapping it shows the dialog.
                        viewHolder.enRightText.setText("升级VIP可查看");
                        viewHolder.enRightText.setTextColor(0xFFFF4444);
                        // setFlags replaces the paint's whole flag set, so anti-aliasing is
                        // switched back on right after.
                        viewHolder.enRightText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        viewHolder.enRightText.getPaint().setAntiAlias(true);
                        viewHolder.enRightText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                vipDialog.show();
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public final class ViewHolder
    {
        public TextView zhText;
        public TextView enText, circleText,enRightText;
        public RelativeLayout answerRightLayout;
    }
}
