/*
 * Builds the rows of a vendor picker in the same row layout used for grades, with a title, a radio
 * button and an icon. Each row's checked state comes from the static vendorsStates map on
 * EkVocabularySelectBookAct, keyed by vendor id, which the activity and this adapter share.
 * Checked rows show an orange title and the icon; setVendors only stores the list and leaves the
 * refresh to the caller.
 */
package com.lanvifen.college.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvifen.college.core.R;
import com.lanvifen.college.core.activity.EkVocabularySelectBookAct;
import com.lanvifen.college.core.entity.EkSelectBookBean;

import java.util.List;

/**
 * 版本选择
 */
public class EkSelectVendorAdapter extends BaseAdapter {

    public List<EkSelectBookBean.Vendors> vendors;

    public Context context;

    public EkSelectVendorAdapter(Context context) {
        this.context = context;
    }

    public void setVendors(List<EkSelectBookBean.Vendors> vendors) {
        this.vendors = vendors;
    }

    @Override
    public int getCount() {
        return vendors == null ? 0 : vendors.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws if vendors is unset or position is out of range; only getCount guards against
        // null.
        return vendors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        VendorViewHolder vh = null;
        if (convertView == null) {
            vh = new VendorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.college_item_stage, null);
            vh.titleView = convertView.findViewById(R.id.item_stage_tv);
            vh.iconView = convertView.findViewById(R.id.item_stage_iv);
            vh.radioButton = convertView.findViewById(R.id.select_rb);
            convertView.setTag(vh);
        } else {
            vh = (VendorViewHolder) convertView.getTag();
        }

        String vendor_id = vendors.get(position).getVendor_id();
        boolean checkBo = false;
        // Unknown ids are written back as false, so the map gains an unchecked entry for every
        // vendor drawn.
        if (EkVocabularySelectBookAct.vendorsStates.get(vendor_id) != null
                && EkVocabularySelectBookAct.vendorsStates.get(vendor_id)) {
            checkBo = true;
        } else {
            EkVocabularySelectBookAct.vendorsStates.put(vendor_id, false);
        }

        // Set on every bind because a recycled row still carries the check and colours of the
        // vendor it last showed.
        vh.radioButton.setChecked(checkBo);

        if (vh.radioButton.isChecked()) {
            vh.titleView.setTextColor(Color.parseColor("#ffaa00"));
            vh.iconView.setVisibility(View.VISIBLE);
        } else {
            vh.iconView.setVisibility(View.GONE);
            vh.titleView.setTextColor(Color.parseColor("#999999"));
        }

        vh.titleView.setText(vendors.get(position).getVendor_title());

        return convertView;
    }

    public static class VendorViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
        public ImageView iconView;
    }
}
