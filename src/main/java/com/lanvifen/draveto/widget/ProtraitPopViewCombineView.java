/*
 * Builds one list row by inflating a layout into this LinearLayout and keeping references to its
 * title, check icon, VIP label and divider. Each of the three state methods sets the icon
 * visibility, the label visibility and the title colour together, so calling one fully replaces
 * the look left by another.
 */
package com.lanvifen.draveto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvifen.draveto.R;

public class ProtraitPopViewCombineView extends LinearLayout {
    public TextView titleView;
    public ImageView selectedIcon;
    public TextView vipView;
    public View lineView;
    /**
     * Kept for the colour lookups in the state methods.
     */
    public Context context;

    public ProtraitPopViewCombineView(Context context) {
        super(context);
        this.context = context;
        // No attributes are available here, so the title and divider keep the layout's defaults.
        inflateViews(context);
    }

    public ProtraitPopViewCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // inflateViews must run first, because applyAttributes writes into the views it finds.
        inflateViews(context);
        applyAttributes(context, attrs);
    }

    public ProtraitPopViewCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateViews(context);
        applyAttributes(context, attrs);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 隐藏分割线
     */
    public void hideLine() {
        if (lineView != null) {
            lineView.setVisibility(View.GONE);
        }
    }

    public void setNormalState() {
        selectedIcon.setVisibility(GONE);
        vipView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CombineView);
        String title = typedArray.getString(R.styleable.CombineView_item_title);
        String line = typedArray.getString(R.styleable.CombineView_item_line);

        // The line attribute is read as a string: "0" hides the divider, "1" shows it, and any
        // other value or none leaves the layout's visibility unchanged.
        if ("0".equals(line)) {
            lineView.setVisibility(GONE);
        } else if ("1".equals(line)) {
            lineView.setVisibility(VISIBLE);
        }
        // A missing title attribute gives null from getString, and that null is passed straight to
        // setText.
        setTitle(title);
        typedArray.recycle();
    }

    public final void inflateViews(Context context) {
        // Passing this view as the root attaches the inflated children to it, so the lookups below
        // search that tree.
        View view = View.inflate(context, R.layout.work_view_mode_combine, this);
        titleView = view.findViewById(R.id.item_title_tv);
        selectedIcon = view.findViewById(R.id.item_selected_iv);
        vipView = view.findViewById(R.id.item_vip_tv);
        lineView = view.findViewById(R.id.item_line);
    }

    /**
     * The only state that shows the check icon and uses the highlight title colour.
     */
    public void setSelectedState() {
        selectedIcon.setVisibility(VISIBLE);
        vipView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_ffaa00));
    }

    public void setVipState() {
        selectedIcon.setVisibility(GONE);
        vipView.setVisibility(VISIBLE);
        titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
    }
}
