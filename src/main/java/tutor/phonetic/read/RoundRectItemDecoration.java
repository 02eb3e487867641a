/*
 * Clips what a RecyclerView draws in onDraw to a rounded rectangle the size of the list. The
 * constructor registers a one-shot global-layout listener. After the first layout, that listener
 * builds the bounds and rounded path from the measured size and the current radii, then removes
 * itself. setRadii only updates fields, so radii apply only when set before that first layout.
 */
package tutor.phonetic.read;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

public class RoundRectItemDecoration extends RecyclerView.ItemDecoration {
    public Path clipPath = null;
    public RectF clipBounds;

    /**
     * Corner radii in pixels; they default to zero, which gives a plain rectangle.
     */
    public int topLeftRadius = 0;
    public int topRightRadius = 0;
    public int bottomRightRadius = 0;
    public int bottomLeftRadius = 0;

    public RoundRectItemDecoration(RecyclerView recyclerView) {
        ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clipBounds = new RectF(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
                clipPath = new Path();
                clipPath.reset();
                // The radii array holds x,y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, which is the order addRoundRect expects.
                clipPath.addRoundRect(clipBounds, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CCW);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomRightRadius = bottomRight;
        bottomLeftRadius = bottomLeft;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        canvas.clipRect(clipBounds);
        // From Android P on, clipPath rejects Region.Op.REPLACE, so INTERSECT is used there; on
        // older versions the path replaces the current clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        } else {
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }
    }

}
