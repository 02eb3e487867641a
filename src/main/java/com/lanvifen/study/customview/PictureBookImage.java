/*
 * Draws up to three bitmaps as a stacked pile of pages inside an image view, each page in its own
 * rectangle over a pink backing, with the rear page faintest and the front page opaque. init
 * builds the paints and the three rectangles once from the screen size. setBitmaps stores the
 * pages and requests a redraw. onDraw paints from back to front, so later pages cover earlier
 * ones, and it repeats the newest earlier bitmap in the front slot when no front bitmap is set.
 */
package com.lanvifen.study.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanvifen.study.core.R;

public class PictureBookImage extends AppCompatImageView {

    /**
     * Paints at full, half and faint alpha in white and pink; each pink paint fills a page's
     * backing, and the matching white paint's alpha sets how translucent that page's bitmap is
     * drawn.
     */
    public Paint paintWhite;
    public Paint paintWhiteHalf;
    public Paint paintWhiteFaint;
    public Paint paintPink;
    public Paint paintPinkHalf;
    public Paint paintPinkFaint;
    /**
     * firstBitmap is the rear page and thirdBitmap the front one; a page whose bitmap is null is
     * not drawn in its own slot.
     */
    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public Bitmap thirdBitmap;
    /**
     * The rear rectangle is the narrowest but tallest and the front one the widest but shortest,
     * so the pages fan out to the left and bottom.
     */
    public RectF firstRect;
    public RectF secondRect;
    public RectF thirdRect;
    /**
     * Computed in init from the display metrics in pixels, not from the view's measured size, so
     * resizing the view does not move the pages.
     */
    public float width;
    public float height;
    /**
     * A raw pixel count, not scaled by density; it insets each rectangle and widens the pink
     * backing around each bitmap.
     */
    public int margin = 4;

    public PictureBookImage(Context context) {
        this(context, null);
    }

    public PictureBookImage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureBookImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        // Runs once, so the rectangles reflect the screen size at construction time.
        init();
    }

    public void init() {
        paintWhite = new Paint();
        paintWhite.setColor(getResources().getColor(R.color.study_color_ffffff));
        paintWhiteHalf = new Paint();
        paintWhiteHalf.setColor(getResources().getColor(R.color.study_color_80ffffff));
        paintWhiteFaint = new Paint();
        paintWhiteFaint.setColor(getResources().getColor(R.color.study_color_33ffffff));

        paintPink = new Paint();
        paintPink.setColor(Color.parseColor("#fff5f1"));
        paintPinkHalf = new Paint();
        paintPinkHalf.setColor(Color.parseColor("#80fff5f1"));
        paintPinkFaint = new Paint();
        paintPinkFaint.setColor(Color.parseColor("#33fff5f1"));

        paintPink.setAntiAlias(true);
        paintPink.setFilterBitmap(true);
        paintPink.setDither(true);
        paintPinkHalf.setAntiAlias(true);
        paintPinkHalf.setFilterBitmap(true);
        paintPinkHalf.setDither(true);
        paintPinkFaint.setAntiAlias(true);
        paintPinkFaint.setFilterBitmap(true);
        paintPinkFaint.setDither(true);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Integer division happens before the float dimension resources are subtracted, so for
        // example a 1921 px wide screen contributes 960, not 960.5.
        width = w / 2 - 2 * getResources().getDimension(R.dimen.dp_19) - getResources().getDimension(R.dimen.dp_35);
        height = h - 2 * getResources().getDimension(R.dimen.dp_44) - getResources().getDimension(R.dimen.dp_32) - getResources().getDimension(R.dimen.dp_29);

        // Worked example with width 400, height 300 and margin 4: firstRect spans x 52..344 and y
        // 4..292, while thirdRect spans x 4..392 and y 4..256.
        firstRect = new RectF(margin + (float) (width * 0.12), margin, (float) (width * 0.88) - margin * 2, height - margin * 2);
        secondRect = new RectF(margin + (float) (width * 0.06), margin, (float) (width * 0.94) - margin * 2, (float) (height * 0.94) - margin * 2);
        thirdRect = new RectF(margin, margin, width - margin * 2, (float) (height * 0.88) - margin * 2);
    }

    /**
     * A null argument keeps the bitmap already stored in that slot, so this can replace a page but
     * not clear one; invalidate then schedules onDraw.
     */
    public void setBitmaps(Bitmap oneBitmap, Bitmap twoBitmap, Bitmap threeBitmap) {
        if (oneBitmap != null) {
            firstBitmap = oneBitmap;
        }
        if (twoBitmap != null) {
            secondBitmap = twoBitmap;
        }
        if (threeBitmap != null) {
            thirdBitmap = threeBitmap;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image view's own drawable is drawn first, so the pages are painted on top of it.
        super.onDraw(canvas);
        if (firstBitmap != null) {
            // The backing reaches one margin past the rectangle on the left and top and two
            // margins past it on the right and bottom, e.g. firstRect x 52..344 gives a backing
            // from 48 to 352.
            canvas.drawRect(firstRect.left - margin, firstRect.top - margin, firstRect.right + margin * 2, firstRect.bottom + margin * 2, paintPinkFaint);
            paintWhite.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // A null source rectangle scales the whole bitmap to fill firstRect, ignoring its
            // aspect ratio.
            canvas.drawBitmap(firstBitmap, null, firstRect, paintWhiteFaint);
        }
        if (secondBitmap != null) {
            canvas.drawRect(secondRect.left - margin, secondRect.top - margin, secondRect.right + margin * 2, secondRect.bottom + margin * 2, paintPinkHalf);
            paintWhite.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(secondBitmap, null, secondRect, paintWhiteHalf);
        }
        // Drawn last, so this opaque page covers the overlapping parts of the other two.
        if (thirdBitmap != null) {
            canvas.drawRect(thirdRect.left - margin, thirdRect.top - margin, thirdRect.right + margin * 2, thirdRect.bottom + margin * 2, paintPink);
            paintWhite.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(thirdBitmap, null, thirdRect, paintWhite);
        } else {
            // No front bitmap: reuse an earlier one for the front slot
            if (secondBitmap != null) {
                // The fallback is drawn on the same pink backing as the front branch above.
                canvas.drawRect(thirdRect.left - margin, thirdRect.top - margin, thirdRect.right + margin * 2, thirdRect.bottom + margin * 2, paintPink);
                // secondBitmap can thus appear twice: half-transparent in its own slot and opaque
                // in front.
                canvas.drawBitmap(secondBitmap, null, thirdRect, paintWhite);
            } else {
                if (firstBitmap != null) {
                    canvas.drawRect(thirdRect.left - margin, thirdRect.top - margin, thirdRect.right + margin * 2, thirdRect.bottom + margin * 2, paintPink);
                    canvas.drawBitmap(firstBitmap, null, thirdRect, paintWhite);
                }
            }
        }
    }
}
