/*
 * Homework panel that shows one of three states: a holiday state with two detail cards, a
 * single-item homework list, or a completed view. init inflates the layout, attaches a
 * NewHwAdapter to the RecyclerView and forwards item clicks to an OnHwItemClickListener. setData
 * picks the state from the entities it receives. showLoading and hideLoading show or hide a
 * loading overlay with a spinning image. The click setters attach caller listeners to the two
 * cards and to the "all" area.
 */
package com.lanvifen.study.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.study.adapter.NewHwAdapter;
import app.util2.StringUtils2;

import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.IndexTopEntity;
import com.lanvifen.study.entity.StudyCenterListEntity;

import java.util.List;

public class StudyNewHwLayoutWidget extends ConstraintLayout {

    public View loadingLayout;
    public ImageView loadingImage;
    public View allLayout;
    public View bothLayout;
    public StudyNewHwDetailLayoutWidget hwDetail;
    public StudyNewHwDetailLayoutWidget holidayDetail;
    public View completeLayout;
    public RecyclerView recyclerView;
    public NewHwAdapter adapter;

    /**
     * Created on the first showLoading call and reused by later calls.
     */
    public ObjectAnimator loadingAnimator;

    public StudyNewHwLayoutWidget(Context context) {
        this(context, null);
    }

    public StudyNewHwLayoutWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyNewHwLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.study_layout_main_new_hw, this, true);
        loadingLayout = findViewById(R.id.layout_hw_loading);
        loadingImage = findViewById(R.id.iv_hw_loading);
        allLayout = findViewById(R.id.layout_hw_all);
        bothLayout = findViewById(R.id.layout_new_hw_both);
        hwDetail = findViewById(R.id.layout_new_hw_detail);
        holidayDetail = findViewById(R.id.layout_new_holiday_detail);
        completeLayout = findViewById(R.id.layout_new_hw_complete);
        recyclerView = findViewById(R.id.rv_new_hw);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NewHwAdapter();
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        //条目点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is read at click time, so setOnHwItemClick may be called at any
                // point after construction; while none is set, item clicks are ignored.
                if (onHwItemClickListener != null) {
                    onHwItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void showLoading() {
        // On a later call the running rotation is cancelled first and then started again from 0,
        // so repeated calls restart one animation instead of adding another.
        if (loadingAnimator == null) {
            // One full turn every 800 ms, repeated until hideLoading cancels it.
            loadingAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", new float[]{0, 360});
            loadingAnimator.setDuration(800);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        } else {
            hideLoading();
        }
        loadingLayout.setVisibility(VISIBLE);
        loadingAnimator.start();
    }

    public void hideLoading() {
        // Can be called before showLoading; with no animator yet, only the overlay is hidden.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        loadingLayout.setVisibility(GONE);
    }

    public void setData(IndexTopEntity.HwEntity hwData, IndexTopEntity.HolidayEntity holidayData, List<StudyCenterListEntity> list) {
        // A null hwData is replaced by an empty entity so that its count can still be read in the
        // holiday branch.
        if (hwData == null) {
            hwData = new IndexTopEntity.HwEntity();
        }
        // Holiday mode takes priority: when holidayData exists and its vacation flag is set, list
        // is ignored.
        boolean isHoliday = holidayData != null && holidayData.isVacationVisible();
        if (isHoliday) {
            //假期
            bothLayout.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
            completeLayout.setVisibility(GONE);
            allLayout.setVisibility(GONE);
            // Example: all_num 3 and total_num 0 show "3" with a dot on the homework card and "0"
            // without a dot on the holiday card.
            int hw = hwData.getAll_num();
            int holiday = holidayData.getTotal_num();
            hwDetail.setNumText(String.valueOf(hw));
            holidayDetail.setNumText(String.valueOf(holiday));
            hwDetail.setDotVisible(hw > 0);
            holidayDetail.setDotVisible(holiday > 0);
        } else {
            // Whether the list state or the completed state is shown depends only on
            // StringUtils2.d(list).
            if (StringUtils2.d(list)) {
                //作业列表
                bothLayout.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                completeLayout.setVisibility(GONE);
                allLayout.setVisibility(VISIBLE);
                // Only the first item is shown; subList(0, 1) throws IndexOutOfBoundsException on
                // an empty list, so this branch must be reached only when the list has at least
                // one item.
                adapter.setNewData(list.subList(0, 1));
            } else {
                bothLayout.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
                completeLayout.setVisibility(VISIBLE);
                allLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnClickHw(View.OnClickListener listener) {
        hwDetail.setOnClickListener(listener);
    }

    /**
     * allLayout is visible only in the two non-holiday states, so this listener receives clicks
     * only in those states.
     */
    public void setOnClickHwAll(View.OnClickListener listener) {
        allLayout.setOnClickListener(listener);
    }

    public void setOnClickHoliday(View.OnClickListener listener) {
        holidayDetail.setOnClickListener(listener);
    }

    public void setOnHwItemClick(OnHwItemClickListener onHwItemClickListener) {
        this.onHwItemClickListener = onHwItemClickListener;
    }

    /**
     * Null until setOnHwItemClick is called.
     */
    public OnHwItemClickListener onHwItemClickListener;

    public interface OnHwItemClickListener {
        void onItemClick(int position);
    }
}
