/*
 * Portrait counterpart of the work progress widget: it inflates its own portrait layout into a
 * RelativeLayout and updates a ProgressBar and count labels. Constructors chain to the
 * three-argument one, which inflates, attaches and then caches the child views, so the update
 * methods can use them. updateProgress shows only the count, and updatePassProgress also shows the
 * pass number and the total passes.
 */
package com.lanvifen.draveto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvifen.draveto.R;

public class WorkCountProgressBarProtrait extends RelativeLayout {

    public View rootView;
    public ProgressBar progressBar;
    public TextView tvAllPasses;
    public TextView tvPrePasses;
    public TextView tvAllProgress;
    public TextView tvProgress;

    /**
     * Must run after rootView is assigned. The update methods read these fields directly.
     */
    public final void findViews() {
        progressBar = rootView.findViewById(R.id.pb_show);
        tvAllPasses = rootView.findViewById(R.id.tv_all_passes);
        tvPrePasses = rootView.findViewById(R.id.tv_pre_passes);
        tvAllProgress = rootView.findViewById(R.id.tv_all_progress);
        tvProgress = rootView.findViewById(R.id.tv_progress);
    }

    //只显示计时器
    public void updateProgress(int currentProgress, int totalProgress) {
        // Negative counts are clamped to zero before any use, so -5 of 10 shows "0", "/10" and 0%.
        currentProgress = currentProgress < 0 ? 0 : currentProgress;
        // Truncating integer percentage: 7 of 9 gives 700 / 9 = 77. totalProgress must be nonzero,
        // or this throws ArithmeticException.
        int percent = currentProgress * 100 / totalProgress  ;
        progressBar.setProgress(percent);
        // Hides the pass labels, which updatePassProgress may have made visible.
        tvAllPasses.setVisibility(GONE);
        tvPrePasses.setVisibility(GONE);
        tvAllProgress.setText("/" + totalProgress);
        tvProgress.setText(currentProgress + "");
    }

    //需要显示遍数
    public void updatePassProgress(int currentProgress, int totalProgress, int preI, int passes) {
        // The same zero clamp as in updateProgress, so both the label and the bar use the clamped
        // value.
        currentProgress = currentProgress < 0 ? 0 : currentProgress;
        int percent = currentProgress * 100 / totalProgress  ;
        progressBar.setProgress(percent);
        tvAllPasses.setText("共" + passes + "遍");
        tvPrePasses.setText("第" + preI + "遍/");
        // The pass labels are shown again because updateProgress hides them.
        tvAllPasses.setVisibility(VISIBLE);
        tvPrePasses.setVisibility(VISIBLE);
        tvAllProgress.setText("/" + totalProgress);
        tvProgress.setText(currentProgress + "");
    }

    public WorkCountProgressBarProtrait(Context context) {
        this(context, null);
    }

    public WorkCountProgressBarProtrait(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkCountProgressBarProtrait(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent, then attached with wrap-content size before the
        // view lookup.
        rootView = inflate(context, R.layout.widget_work_progress_protrait, null);
        addView(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViews();
    }
}
