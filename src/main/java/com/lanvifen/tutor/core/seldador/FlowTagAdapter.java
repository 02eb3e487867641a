/*
 * Feeds a FlowTag a row view per item and answers its selection checks. A String item is shown as
 * is, a label entity shows its topic name, and exactly one position counts as selected. Items only
 * accumulate, and the selection starts at position 0.
 */
package com.lanvifen.tutor.core.seldador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.customview.FlowTag;
import com.lanvifen.tutor.entity.SeldaDorLabelEntity;

import java.util.ArrayList;
import java.util.List;

public class FlowTagAdapter<T> extends BaseAdapter implements FlowTag.SelectionChecker {
    public final Context context;
    public final List<T> items;
    /**
     * Starts at 0, so the first item reads as selected as soon as items are added, and with an
     * empty list no position matches.
     */
    public int selectedPosition;

    public FlowTagAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        selectedPosition = 0;
    }

    @Override
    public boolean isSelected(int position) {
        // Only the single stored position returns true; every other index reads as unselected.
        return position==selectedPosition;
    }
    public void addItems(List<T> items) {
        // New items are appended after existing ones, duplicates included, and the list is never
        // cleared here before the views refresh.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        isSelected(selectedPosition);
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
        // The id is simply the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.tutor_item_funny_dubbing_topic, null);
        TextView tv = view.findViewById(R.id.tv_topic);
        // An item that is neither a String nor a SeldaDorLabelEntity leaves the inflated text
        // unchanged.
        Object object = items.get(position);
        if (object instanceof String) {
            String text = (String) items.get(position);
            tv.setText(text);
        }
        if (object instanceof SeldaDorLabelEntity) {
            SeldaDorLabelEntity topicItem = (SeldaDorLabelEntity) items.get(position);
            tv.setText(topicItem.getTopic_name());
        }
        return view;
    }
}
