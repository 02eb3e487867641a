/*
 * Resizes an activity's content view so it stays above the on-screen keyboard. attach creates an
 * adjuster that adds a global layout listener to the first child of the content frame. On each
 * pass the listener records the full height once, then compares the visible window frame with the
 * root view height and either shrinks or restores that view's layout height. Call attach only
 * after setContentView, because the constructor reads that child at once.
 */
package app.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 *  软件输入区域处理
 */
public class SoftInputAdjuster {

    /**
     * Insert the following line to your Activity.onCreate(), after call to setContentView()
     * SoftInputAdjuster.attach(this);
     */
    public static void attach(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    public int statusBarHeight;
    public View contentView;
    public FrameLayout.LayoutParams contentParams;

    public boolean needsHeightCapture = true;
    public int fullHeight;

    public SoftInputAdjuster(Activity activity) {
        // The system status bar height; on KitKat and later it is added back to the shrunk height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout pass gives the unshrunk height, which is used to restore the
                // view when the keyboard hides.
                if (needsHeightCapture) {
                    fullHeight = contentView.getHeight();
                    needsHeightCapture = false;
                }
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public int lastVisibleHeight;

    public final void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // lastVisibleHeight starts at 0, so the first pass always applies a height; later passes
        // act only when the visible height changes.
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDiff = rootHeight - visibleHeight;
            // A gap larger than a quarter of the root counts as a keyboard. For example, root 1920
            // and visible 1000 give a gap of 920, which is more than 480, so the height becomes
            // 1000 plus the status bar height.
            if (heightDiff > rootHeight / 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentParams.height = rootHeight - heightDiff + statusBarHeight;
                }else {
                    contentParams.height = rootHeight - heightDiff;
                }
            } else {
                contentParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    public final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

}
