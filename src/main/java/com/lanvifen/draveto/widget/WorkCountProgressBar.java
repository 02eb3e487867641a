/*
 * Wraps an inflated progress layout in a RelativeLayout and fills its ProgressBar and counter
 * labels from a current and a total count. Every constructor chains to the three-argument one,
 * which inflates the layout, attaches it and then looks up the child views. The update methods
 * depend on that order. updateProgress hides the pass labels, while updatePassProgress fills them
 * and shows them again.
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

public class WorkCountProgressBar extends RelativeLayout {

    public View rootView;
    public ProgressBar progressBar;
    public TextView tvAllPasses;
    public TextView tvPrePasses;
    public TextView tvAllProgress;
    public TextView tvProgress;

    /**
     * Caches the child views of the inflated layout. It must run after rootView is set, because
     * both update methods use these fields without null checks.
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
        // The percentage uses integer division, which truncates: 3 of 8 gives 300 / 8 = 37. A
        // totalProgress of 0 throws ArithmeticException.
        int percent = currentProgress * 100 / totalProgress  ;
        progressBar.setProgress(percent);
        tvAllPasses.setVisibility(GONE);
        tvPrePasses.setVisibility(GONE);
        // The two labels read together as the current count followed by "/total", for example "3"
        // and "/8".
        tvAllProgress.setText("/" + totalProgress);
        tvProgress.setText(currentProgress + "");
    }

    //需要显示遍数
    public void updatePassProgress(int currentProgress, int totalProgress, int preI, int passes) {
        int percent = currentProgress * 100 / totalProgress  ;
        progressBar.setProgress(percent);
        // The labels show the total number of passes and the current pass preI. They are made
        // visible here because updateProgress may have hidden them.
        tvAllPasses.setText("共" + passes + "遍");
        tvPrePasses.setText("第" + preI + "遍/");
        tvAllPasses.setVisibility(VISIBLE);
        tvPrePasses.setVisibility(VISIBLE);

        tvAllProgress.setText("/" + totalProgress);
        tvProgress.setText(currentProgress + "");
    }

    public WorkCountProgressBar(Context context) {
        this(context, null);
    }

    public WorkCountProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkCountProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with a null root, so it is attached by the next line with
        // wrap-content size.
        rootView = inflate(context, R.layout.widget_work_progress, null);
        addView(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViews();
    }
}
