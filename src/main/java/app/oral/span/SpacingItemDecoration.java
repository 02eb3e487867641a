/*
 * Adds a fixed right and bottom gap, in pixels, to every item of a RecyclerView.
 */
package app.oral.span;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int bottomSpacing;
    public final int rightSpacing;

    public SpacingItemDecoration(int rightSpacing, int bottomSpacing) {
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect rect, @NotNull View view, @NotNull RecyclerView recyclerView, @NotNull RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // Left and top are not touched. The same values apply to the last column and row, so the
        // list also ends with a gap: built with (16, 24), every item gets 16 px on its right and
        // 24 px below.
        rect.right = this.rightSpacing;
        rect.bottom = this.bottomSpacing;
    }
}
