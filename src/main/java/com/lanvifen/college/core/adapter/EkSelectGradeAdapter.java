/*
 * Builds the rows of a grade picker, each with a title, a radio button and an icon, and takes each
 * row's checked state from the static gradesStates map on EkVocabularySelectBookAct, keyed by
 * grade id. Checked rows get an orange title and a visible icon, unchecked ones a grey title and
 * no icon. setGrades only stores the list and does not call notifyDataSetChanged, so the caller
 * refreshes the view.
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
 * 年级选择
 */
public class EkSelectGradeAdapter extends BaseAdapter {

    public List<EkSelectBookBean.Grade> grades;

    public Context context;


    public EkSelectGradeAdapter(Context context) {
        this.context = context;

    }

    public void setGrades(List<EkSelectBookBean.Grade> grades) {
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades == null ? 0 : grades.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check here, so position must be below getCount and grades must be set.
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        GradeViewHolder vh = null;
        // A fresh row is inflated and its child views are cached in a holder kept as the tag; a
        // recycled row reuses that holder instead of searching again.
        if (convertView == null) {
            vh = new GradeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.college_item_stage, null);
            vh.titleView = convertView.findViewById(R.id.item_stage_tv);
            vh.iconView = convertView.findViewById(R.id.item_stage_iv);
            vh.radioButton = convertView.findViewById(R.id.select_rb);
            convertView.setTag(vh);
        } else {
            vh = (GradeViewHolder) convertView.getTag();
        }

        String grades_id = grades.get(position).getGrades_id();
        boolean checkBo = false;
        // A grade missing from the map, or mapped to false, is unchecked and gets stored as false,
        // so every grade that has been drawn has an entry.
        if (EkVocabularySelectBookAct.gradesStates.get(grades_id) != null
                && EkVocabularySelectBookAct.gradesStates.get(grades_id)) {
            checkBo = true;
        } else {
            EkVocabularySelectBookAct.gradesStates.put(grades_id, false);
        }

        vh.radioButton.setChecked(checkBo);

        if (vh.radioButton.isChecked()) {
            vh.titleView.setTextColor(Color.parseColor("#ffaa00"));
            vh.iconView.setVisibility(View.VISIBLE);
        } else {
            vh.titleView.setTextColor(Color.parseColor("#999999"));
            vh.iconView.setVisibility(View.GONE);
        }

        vh.titleView.setText(grades.get(position).getGrades_title());

        return convertView;
    }

    public static class GradeViewHolder {
        public TextView titleView;
        public RadioButton radioButton;
        public ImageView iconView;
    }
}
