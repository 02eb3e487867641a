/*
 * Feeds a grid with one cell per HwSpeakQuestionItem. It inflates study_con_up_item or reuses a
 * recycled cell, sets the word text, then styles the cell through showCell, which subclasses
 * override. A placed item shows white text on a green block. An unplaced one shows a blank
 * background with transparent text.
 */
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
 * The blanks of a speak-by-requirement question (upper grid): one cell a word block, in the
 * answer's order; a block's text shows once it is placed (isTrue).
 */
public class DragAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Public and replaced whole by setList, which swaps null for an empty list.
     */
    public List<HwSpeakQuestionItem> list = new ArrayList<>();

    public DragAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HwSpeakQuestionItem> list) {
        // Keeps the caller's list itself, so later changes to it show on the next getView. No
        // notifyDataSetChanged is called here.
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
        // A recycled cell keeps its old background, colour and visibility, so showCell must set
        // each of them every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.study_con_up_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.text_item);
        HwSpeakQuestionItem item = list.get(position);
        textView.setText(item.getText());
        showCell(textView, item);
        return convertView;
    }

    /** How a cell shows its block. */
    protected void showCell(TextView textView, HwSpeakQuestionItem item) {
        if (item.isTrue()) {
            textView.setBackgroundResource(R.drawable.study_hw_new_btn_drag_down_green_shape);
            textView.setTextColor(Color.WHITE);
        } else {
            // an empty cell of the block's size
            textView.setBackgroundResource(R.drawable.study_hw_drag_blank_shape);
            // The word stays laid out but invisible, which keeps the blank exactly as wide as the
            // word it stands for.
            textView.setTextColor(Color.TRANSPARENT);
        }
    }
}
