/*
 * A list row view that inflates a fixed layout into itself and switches between three looks:
 * plain, selected and VIP. initViews must run first, because every other method uses the child
 * views it looks up. Constructors that receive attributes then call readAttributes to set the
 * title and the divider from XML. select, showVip and resetState each set the check icon, the VIP
 * label and the title color together, so calling one fully replaces the previous look.
 */
package com.lanvifen.business.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.business.R;
import com.lanvifen.data.config.ConfigManager;

/**
 * 几种状态：未选中状态
 * 选中状态
 * vip状态
 */
public class PopViewCombineView extends LinearLayout {
    public View lineView;
    public TextView titleView;
    public TextView vipView;
    public ImageView selectedIcon;
    /**
     * Kept so that the state methods can read color resources.
     */
    public Context context;

    public PopViewCombineView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public PopViewCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
        readAttributes(context, attrs);
    }

    public PopViewCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        readAttributes(context, attrs);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    public void hideLine() {
        if (lineView != null)
            lineView.setVisibility(GONE);
    }

    public void resetState() {
        selectedIcon.setVisibility(GONE);
        vipView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
    }
    /**
     * item_line is read as a string: "0" hides the divider, "1" shows it, and any other value or
     * no value leaves the layout's default visibility. The TypedArray is recycled only after the
     * title has been read and applied.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CombineView);
        String title = ta.getString(R.styleable.CombineView_item_title);
        String line = ta.getString(R.styleable.CombineView_item_line);
        if ("0".equals(line)) {
            lineView.setVisibility(GONE);
        } else if ("1".equals(line)) {
            lineView.setVisibility(VISIBLE);
        }
        setTitle(title);
        ta.recycle();
    }

    public final void initViews(Context context) {
        View init = View.inflate(context, R.layout.common_view_mode_combine, this);
        titleView = init.findViewById(R.id.item_title_tv);
        selectedIcon = init.findViewById(R.id.item_selected_iv);
        // The exclusive flag from ConfigManager is read once, at inflate time, and picks which of
        // two VIP label views the state methods toggle. The other label is never touched.
        if (ConfigManager.getInstance().isExclusive()) {
            vipView = init.findViewById(R.id.item_vip_tv_sd);
        } else {
            vipView = init.findViewById(R.id.item_vip_tv);
        }
        lineView = init.findViewById(R.id.item_line);
    }

    public void select() {
        selectedIcon.setVisibility(VISIBLE);
        vipView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_ffaa00));
    }

    public void showVip() {
        selectedIcon.setVisibility(GONE);
        vipView.setVisibility(VISIBLE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
    }
}
