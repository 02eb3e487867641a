/*
 * Fills a ListView with homework detail rows, each showing a type name, an optional VIP badge and
 * a status or score label. setData supplies the rows and whether scores are shown.
 * setTopItemHighlighted switches the first row's background. mode and type are fixed at
 * construction: mode picks the wording, and type picks which cloud VIP module is checked. Every
 * getView call reads VIP state afresh from ConfigManager, VipDataManager and VipStatus.
 */
package app.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwDetailListEntity;

import java.util.ArrayList;
import java.util.List;

import app.base.VipStatus;

/**
 * 作业详情的适配器
 */
public class HwDetailAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<HwDetailListEntity> items;
    /**
     * When this is 201, scores get the 最好成绩 prefix and undone rows show blank text instead of 未做.
     */
    public int mode;
    /**
     * When this is 101, the homework VIP module is checked; any other value checks the train
     * module.
     */
    public int type;
    public boolean showScore;
    public boolean topItemHighlighted;// 列表顶部条目是否高亮


    public HwDetailAdapter(Context mContext, int mode, int type) {
        inflater = LayoutInflater.from(mContext);
        this.mode = mode;
        this.type = type;
    }

    public void setData(List<HwDetailListEntity> data, boolean showScore) {
        // A null list is replaced by an empty one. Before the first setData call, items is null
        // and getCount reports 0.
        items = (data == null) ? new ArrayList<>() : data;
        this.showScore = showScore;
    }

    public void setTopItemHighlighted(boolean topItemHighlighted) {
        this.topItemHighlighted = topItemHighlighted;
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return (items == null || items.size() == 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder = null;

        // Views are inflated once and their children cached in a holder stored as the tag.
        // Recycled views reuse that holder.
        if (convertView == null) {
            holder = new DetailViewHolder();
            convertView = inflater.inflate(R.layout.study_item_details_list, null);
            holder.typeText = (TextView) convertView.findViewById(R.id.tv_types);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
            holder.gradeText = (TextView) convertView.findViewById(R.id.tv_grades);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        // The background is set on every bind. Without this, a recycled view that was once row 0
        // would keep the highlighted background.
        if (position == 0 && topItemHighlighted) {
            convertView.setBackgroundResource(R.mipmap.study_bg_item_topcircle);
        } else {
            convertView.setBackgroundResource(R.drawable.study_selector_item);
        }
        final HwDetailListEntity item = items.get(position);

        holder.typeText.setText(item.getType_name());
        if (ConfigManager.getInstance().isExclusive()) {
            holder.vipIcon.setImageResource(R.mipmap.study_hw_finish_parse_vip_exclusive);
        } else {
            holder.vipIcon.setImageResource(R.drawable.study_selector_hw_special_vip);
        }
        boolean isVip = false;
        // isVip stays false unless the configured VIP type is the cloud one. In that case it reads
        // the homework or train module flag, depending on type.
        if (VipDataManager.getInstance().getConfigEntity().type.equals(VipDataManager.VIPType.mCloudVIP)) {
            if (type == 101) {
                isVip = new VipStatus().getCloudModule().homework.is_vip;
            } else {
                isVip = new VipStatus().getCloudModule().train.is_vip;
            }
        }
        if (isVip == false && "1".equals(item.getVip_type())) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        // A finish value other than "y", "i" or "n" leaves gradeText as it was, so a recycled row
        // keeps its previous text.
        if ("y".equals(item.getFinish())) {
            if (showScore) {
                // Example: mode 201, score_type "1" and score "85" give 最好成绩85分. With score_type
                // "2", the level is shown in place of the score.
                String text = ((mode == 201) ? "最好成绩" : "")
                        + (("2".equals(item.getScore_type())) ? item.getLevel() : (item.getScore() + "分"));
                holder.gradeText.setText(text);
            } else {
                holder.gradeText.setText("完成");
            }
        } else if ("i".equals(item.getFinish())) {
            holder.gradeText.setText("批改中");
        } else if ("n".equals(item.getFinish())) {
            holder.gradeText.setText(((mode == 201) ? "" : "未做"));
        }
        return convertView;

    }

    public class DetailViewHolder {
        public TextView gradeText;
        public ImageView vipIcon;
        public TextView typeText;
    }

}
