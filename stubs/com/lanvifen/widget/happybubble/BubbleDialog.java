// Stands in for the HappyBubble library's BubbleDialog (xujiaji/happy-bubble), which the app ships under its own
// package with shortened method names and which no registry here serves: a dialog that shows its content view in a
// BubbleLayout next to the point that was tapped. Both the library's names and the short ones the callers use are
// here (h = clickDismiss, p = autoPosition, o = setPosition, k = setBubbleLayout, g = setBubbleContentView,
// m = setLayout).
package com.lanvifen.widget.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /** Where the bubble stands relative to the tapped point. */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private Position position = Position.TOP;
    private boolean autoPosition;
    private int clickX;
    private int clickY;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int margin;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        bubbleLayout = new BubbleLayout(context);
    }

    /** Whether a tap outside the bubble closes it. */
    public void clickDismiss(boolean dismiss) {
        setCanceledOnTouchOutside(dismiss);
    }

    /** Puts the bubble below the point in the upper half of the screen and above it in the lower half. */
    public void autoPosition() {
        autoPosition = true;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public void setBubbleLayout(BubbleLayout layout) {
        bubbleLayout = layout;
    }

    public void setBubbleContentView(View view) {
        contentView = view;
    }

    /** Bubble size (MATCH_PARENT / WRAP_CONTENT or pixels); margin keeps a MATCH_PARENT bubble off the screen edges. */
    public void setLayout(int width, int height, int margin) {
        this.width = width;
        this.height = height;
        this.margin = margin;
    }

    /** The tapped view and the screen point (px) the bubble points at. */
    public void setClickedView(View view, int x, int y) {
        clickX = x;
        clickY = y;
    }

    public void h(boolean dismiss) {
        clickDismiss(dismiss);
    }

    public void p() {
        autoPosition();
    }

    public void o(Position position) {
        setPosition(position);
    }

    public void k(BubbleLayout layout) {
        setBubbleLayout(layout);
    }

    public void g(View view) {
        setBubbleContentView(view);
    }

    public void m(int width, int height, int margin) {
        setLayout(width, height, margin);
    }

    @Override
    public void show() {
        if (contentView != null && contentView.getParent() == null) {
            bubbleLayout.removeAllViews();
            bubbleLayout.addView(contentView);
        }
        Position side = position;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        if (autoPosition && (side == Position.TOP || side == Position.BOTTOM)) {
            side = clickY < screenHeight / 2 ? Position.BOTTOM : Position.TOP;
        }
        bubbleLayout.setLook(side);
        setContentView(bubbleLayout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.width = width == ViewGroup.LayoutParams.MATCH_PARENT ? screenWidth - 2 * margin : width;
            lp.height = height == ViewGroup.LayoutParams.MATCH_PARENT ? screenHeight - 2 * margin : height;
            lp.x = width == ViewGroup.LayoutParams.MATCH_PARENT ? margin : Math.max(0, clickX);
            if (side == Position.BOTTOM) {
                lp.y = clickY;
            } else {
                bubbleLayout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
                lp.y = Math.max(0, clickY - bubbleLayout.getMeasuredHeight());
            }
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
        super.show();
    }
}
