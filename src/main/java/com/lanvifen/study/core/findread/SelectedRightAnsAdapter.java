/*
 * Feeds a list view of HwFindListTextBean rows, each showing real_text with a right or wrong icon
 * and a matching background tint. getView inflates a new row or reuses an old one, keeping its
 * views in a ViewHolder stored as the row's tag. It then marks the row from the bean's is_true
 * value, depending on mode and on the bean's is_do flag. setBeans and setMode only store their
 * values, so the list redraws only after notifyDataSetChanged.
 */
package com.lanvifen.study.core.findread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwFindListTextBean;

import java.util.ArrayList;

public class SelectedRightAnsAdapter extends BaseAdapter {

    public ArrayList<HwFindListTextBean> beans;
    public Context context;
    /**
     * Overwritten on every getView call, so it holds the holder of the row bound last, not one per
     * row.
     */
    public ViewHolder holder;
    public String mode = "0";// 1、2:所有条目都显示对错;其他:只显示已作答条目的对错

    public SelectedRightAnsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The view must come from a layout with these three ids. If it doesn't, findViewById returns
     * null and getView fails on its first use of the holder.
     */
    public final void initHolder(ViewHolder holder, View v) {
        holder.setIcon((ImageView) (v.findViewById(R.id.item_find_iv)));
        holder.setText((TextView) (v.findViewById(R.id.item_find_tv)));
        holder.setItemLayout((RelativeLayout) (v.findViewById(R.id.select_item_rl)));
    }

    public void setBeans(ArrayList<HwFindListTextBean> beans) {
        this.beans = beans;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows show before setBeans.
        return beans == null ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes beans is set; a null list throws here.
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when beans is replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (null == v) {
            holder = new ViewHolder();
            v = View.inflate(context, R.layout.study_item_find_sentence, null);
            initHolder(holder, v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
            // Hides the icon a recycled row may still show; the branches below show it again where
            // needed.
            holder.getIcon().setVisibility(View.GONE);
        }
        HwFindListTextBean bean = beans.get(position);
        holder.getText().setText(bean.getReal_text());
        // The tint is reset to white first, so a recycled row doesn't keep the previous row's
        // right or wrong tint. Unanswered rows in the default mode stay white.
        holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.white));
        // For example, with mode "2" an unanswered row whose is_true is null still gets the error
        // icon and the wrong tint.
        if ("1".equals(mode) || "2".equals(mode)) {
            holder.getIcon().setVisibility(View.VISIBLE);
            // Only the exact string "1" counts as right; null, "0" or any other value shows the
            // error icon.
            if ("1".equals(bean.getIs_true())) {
                holder.getIcon().setImageResource(R.mipmap.study_ic_hw_sentence_right_icon);
                holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.study_color_eaf8e9));
            } else {
                holder.getIcon().setImageResource(R.mipmap.study_ic_hw_sentence_error_icon);
                holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.study_color_ffeeee));
            }
        } else {
            // Any other mode, including the default "0" and null, marks answered rows only.
            if (bean.isIs_do()) {
                holder.getIcon().setVisibility(View.VISIBLE);
                if ("1".equals(bean.getIs_true())) {
                    holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.study_color_eaf8e9));
                    holder.getIcon().setImageResource(R.mipmap.study_ic_hw_sentence_right_icon);
                } else {
                    holder.getItemLayout().setBackgroundColor(context.getResources().getColor(R.color.study_color_ffeeee));
                    holder.getIcon().setImageResource(R.mipmap.study_ic_hw_sentence_error_icon);
                }
            } else {
                holder.getIcon().setVisibility(View.GONE);
            }
        }
        return v;
    }

    /**
     * Each setter returns the view it was given, so a caller can store and use it in one
     * expression.
     */
    public static class ViewHolder {
        public ImageView icon;
        public TextView text;
        public RelativeLayout itemLayout;

        public ImageView getIcon() {
            return icon;
        }

        public ImageView setIcon(ImageView icon) {
            this.icon = icon;
            return icon;
        }

        public TextView getText() {
            return text;
        }

        public TextView setText(TextView text) {
            this.text = text;
            return text;
        }

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public RelativeLayout setItemLayout(RelativeLayout itemLayout) {
            this.itemLayout = itemLayout;
            return itemLayout;
        }
    }

}
