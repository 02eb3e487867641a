/*
 * Shows an item counter as "current" and "max" next to a progress bar, plus an optional pass count
 * such as 第2遍/共3遍. The attribute constructors read `is_show_bianshu` before inflating, which lets
 * `initViews` hide the pass section. The context-only constructor skips that read, so
 * `showBianshu` stays false and the section starts hidden. After that, each setter updates its own
 * text, and `setProgress` also moves the bar.
 */
package com.lanvifen.tutor.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvifen.tutor.core.R;

public class TutorProgressView extends RelativeLayout {
    public TextView progressText;
    /**
     * 进度条最大值
     */
    public TextView maxText;
    /**
     * 当前是第几遍
     */
    public TextView numProgressText;
    public TextView numMaxText;

    public ProgressBar progressBar;

    public boolean showBianshu;
    public LinearLayout bianshuLayout;

    public TutorProgressView(Context context) {
        super(context);
        initViews(context);
    }

    public TutorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initViews(context);
    }

    public TutorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwProgressBar);
        // If the attribute is absent, the value defaults to true and the pass section is shown.
        showBianshu = typedArray.getBoolean(R.styleable.HwProgressBar_is_show_bianshu, true);
        typedArray.recycle();
    }

    public final void initViews(Context context) {
        // Inflating with this as the root attaches the children to this layout, and the returned
        // view is this layout itself.
        View view = View.inflate(context, R.layout.tutor_view_hw_progress_layout, this);
        progressText = (TextView) view.findViewById(R.id.hw_progress);
        maxText = (TextView) view.findViewById(R.id.hw_max);
        numProgressText = (TextView) view.findViewById(R.id.hw_num_progress);
        TextView lineView = (TextView) view.findViewById(R.id.hw_line);
        numMaxText = (TextView) view.findViewById(R.id.hw_num_max);
        progressBar = (ProgressBar) view.findViewById(R.id.hw_progressbar);
        bianshuLayout = (LinearLayout) findViewById(R.id.hw_progress_bianshu_ll);
        // This check only works because `readAttributes` ran first. Later changes go through
        // `setBianshuVisble`.
        if (!showBianshu) {
            bianshuLayout.setVisibility(View.GONE);
        }
    }

    public void setBianshuVisble(boolean visble) {
        if (visble) {
            bianshuLayout.setVisibility(View.VISIBLE);
        } else {
            bianshuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This sets both the label and the bar's maximum. Because `setProgress` adds one, a max of 10
     * with progress 9 shows "10" and fills the bar.
     */
    public void setMax(int max) {
        maxText.setText(String.valueOf(max));
        progressBar.setMax(max);
    }

    public void setNumMax(int numMax) {
        // For example, `numMax` 3 gives "/共3遍".
        numMaxText.setText("/" + "共" + numMax + "遍");
    }

    public void setNumProgress(int numProgress) {
        // The value is shown as given, with no offset, unlike `setProgress`; for example, 2 gives
        // "第2遍".
        numProgressText.setText("第" + numProgress + "遍");
    }

    // progress is zero-based; the display and bar are one-based
    public void setProgress(int progress) {
        progressText.setText(String.valueOf(progress + 1));
        progressBar.setProgress(progress + 1);
    }
}
