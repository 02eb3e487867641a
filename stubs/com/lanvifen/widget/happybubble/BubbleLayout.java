// Stands in for the HappyBubble library's BubbleLayout (xujiaji/happy-bubble), shipped by the app under its own
// package: a FrameLayout drawn as a white rounded bubble with an arrow ("look") on one side and a soft shadow.
package com.lanvifen.widget.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private BubbleDialog.Position look = BubbleDialog.Position.TOP;
    private int lookWidth = 24;
    private int lookLength = 16;
    private int shadowColor = Color.argb(0x1A, 0, 0, 0);
    private int shadowRadius = 12;
    private int shadowX;
    private int shadowY;
    private int radius = 16;

    public BubbleLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.WHITE);
        updatePadding();
    }

    public void setLookWidth(int lookWidth) {
        this.lookWidth = lookWidth;
        invalidate();
    }

    public void setLookLength(int lookLength) {
        this.lookLength = lookLength;
        updatePadding();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public void setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        updatePadding();
    }

    public void setShadowX(int shadowX) {
        this.shadowX = shadowX;
        invalidate();
    }

    public void setShadowY(int shadowY) {
        this.shadowY = shadowY;
        invalidate();
    }

    /** The arrow sits on the side facing the tapped point: a bubble below the point looks up. */
    void setLook(BubbleDialog.Position side) {
        switch (side) {
            case BOTTOM: look = BubbleDialog.Position.TOP; break;
            case TOP: look = BubbleDialog.Position.BOTTOM; break;
            case LEFT: look = BubbleDialog.Position.RIGHT; break;
            default: look = BubbleDialog.Position.LEFT; break;
        }
        updatePadding();
    }

    private void updatePadding() {
        int p = shadowRadius + radius / 2;
        setPadding(p + (look == BubbleDialog.Position.LEFT ? lookLength : 0),
                p + (look == BubbleDialog.Position.TOP ? lookLength : 0),
                p + (look == BubbleDialog.Position.RIGHT ? lookLength : 0),
                p + (look == BubbleDialog.Position.BOTTOM ? lookLength : 0));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = shadowRadius + (look == BubbleDialog.Position.LEFT ? lookLength : 0);
        float t = shadowRadius + (look == BubbleDialog.Position.TOP ? lookLength : 0);
        float r = getWidth() - shadowRadius - (look == BubbleDialog.Position.RIGHT ? lookLength : 0);
        float b = getHeight() - shadowRadius - (look == BubbleDialog.Position.BOTTOM ? lookLength : 0);
        paint.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
        path.reset();
        path.addRoundRect(new RectF(l, t, r, b), radius, radius, Path.Direction.CW);
        float cx = (l + r) / 2f;
        float cy = (t + b) / 2f;
        float half = lookWidth / 2f;
        switch (look) {
            case TOP:
                path.moveTo(cx - half, t); path.lineTo(cx, t - lookLength); path.lineTo(cx + half, t); break;
            case BOTTOM:
                path.moveTo(cx - half, b); path.lineTo(cx, b + lookLength); path.lineTo(cx + half, b); break;
            case LEFT:
                path.moveTo(l, cy - half); path.lineTo(l - lookLength, cy); path.lineTo(l, cy + half); break;
            default:
                path.moveTo(r, cy - half); path.lineTo(r + lookLength, cy); path.lineTo(r, cy + half); break;
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
