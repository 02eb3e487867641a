package com.lanvifen.study.core.saysentence;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwSpeakQuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shuffled word blocks of a speak-by-requirement question (lower grid); a block that is placed
 * (isTrue) leaves its cell empty.
 */
public class OtherAdapter extends BaseAdapter {
    public final Context context;
    public List<HwSpeakQuestionItem> list = new ArrayList<>();

    public OtherAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HwSpeakQuestionItem> list) {
        this.list = list == null ? new ArrayList<HwSpeakQuestionItem>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HwSpeakQuestionItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.study_con_up_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        HwSpeakQuestionItem item = list.get(position);
        textView.setText(item.getText());
        textView.setBackgroundResource(R.drawable.study_hw_new_btn_drag_down_green_shape);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(item.isTrue() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
