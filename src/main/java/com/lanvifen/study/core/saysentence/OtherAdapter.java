package com.lanvifen.study.core.saysentence;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.HwSpeakQuestionItem;

/**
 * The shuffled word blocks of a speak-by-requirement question (lower grid); a block that is placed
 * (isTrue) leaves its cell empty.
 */
public class OtherAdapter extends DragAdapter {

    public OtherAdapter(Context context) {
        super(context);
    }

    @Override
    protected void showCell(TextView textView, HwSpeakQuestionItem item) {
        textView.setBackgroundResource(R.drawable.study_hw_new_btn_drag_down_green_shape);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(item.isTrue() ? View.INVISIBLE : View.VISIBLE);
    }
}
