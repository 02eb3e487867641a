/*
 * Draws a group header above the first row of each run of equal index tags. getItemOffsets leaves
 * a titleHeight gap above such rows, and onDraw fills that gap with a band and the tag. Both map
 * an adapter position to a data index by subtracting headerCount, so setHeaderCount must match the
 * header rows or the bands land on the wrong rows.
 */
package lib.common.recycler.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.indexing.model.IndexableItem;

import java.util.List;

/**
 * 按索引字母分组的列表：每组第一行上方画出该组的字母（IndexableItem.getBaseIndexTag）。
 * 列表前有 headerCount 行头部，行的位置减去它才是数据下标。
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    private final List<? extends IndexableItem> data;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textPadding;
    private int headerCount;

    public SectionItemDecoration(Context context, List<? extends IndexableItem> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density: at density 2 the band is 56px high and the text
        // starts 32px in.
        titleHeight = (int) (28 * density);
        textPadding = (int) (16 * density);
        backgroundPaint.setColor(Color.parseColor("#FFF2F2F2"));
        textPaint.setColor(Color.parseColor("#FF666666"));
        textPaint.setTextSize(14 * density);
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    private boolean isSectionStart(int index) {
        // Header rows, and a view with no adapter position (-1), map to an index outside data and
        // get no band.
        if (data == null || index < 0 || index >= data.size()) {
            return false;
        }
        // Tags are compared with equals, so for any row after the first, a null tag on the row
        // itself throws.
        return index == 0 || !data.get(index).getBaseIndexTag().equals(data.get(index - 1).getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view) - headerCount;
        outRect.set(0, isSectionStart(index) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(child) - headerCount;
            if (!isSectionStart(index)) {
                continue;
            }
            int bottom = child.getTop();
            c.drawRect(left, bottom - titleHeight, right, bottom, backgroundPaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Centres the text in the band: with bottom 200, band 56, ascent -30 and descent 8,
            // the baseline is 200 - 28 + 11 = 183.
            float baseline = bottom - titleHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
            c.drawText(data.get(index).getBaseIndexTag(), left + textPadding, baseline, textPaint);
        }
    }
}
