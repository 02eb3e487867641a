/*
 * Adapts a list of counties to a list view, showing each name in a TextView whose selected state
 * marks the one chosen row.
 */
package com.lanvifen.login.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.login.core.R;
import com.lanvifen.login.core.entity.CountyEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginCountyAdapter extends BaseAdapter {
    public Context context;
    public List<CountyEntity> counties = new ArrayList<>();
    /**
     * -1 means no row is selected; setSelectedPosition redraws the list so only the matching row
     * shows as selected.
     */
    public int selectedPosition = -1;

    public LoginCountyAdapter(Context context) {
        this.context = context;
    }

    public void setCounties(List<CountyEntity> counties) {
        // The passed list is kept by reference; a null list shows as empty because getCount then
        // returns 0.
        this.counties = counties;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return counties == null ? 0 : counties.size();
    }

    @Override
    public Object getItem(int position) {
        return counties.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        ViewHolder viewHolder;
        // Rows are reused: a view is inflated and its ViewHolder stored in the tag only when no
        // recycled view is passed in.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.login_item_select_county, viewGroup, false);
            viewHolder.nameText = view.findViewById(R.id.tv_county);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Selection is set on every bind, since a recycled view may still carry the state of the
        // row it showed before.
        if (position == selectedPosition) {
            viewHolder.nameText.setSelected(true);
        } else {
            viewHolder.nameText.setSelected(false);
        }
        viewHolder.nameText.setText(counties.get(position).getName());
        return view;
    }

    public class ViewHolder {
        public TextView nameText;
    }
}
