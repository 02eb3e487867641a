package app.oral.span;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import h.q.c.Intrinsics;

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
        Intrinsics.f(rect, "outRect");
        Intrinsics.f(view, "view");
        Intrinsics.f(recyclerView, "parent");
        Intrinsics.f(state, "state");
        // Every item gets the same right and bottom offsets in pixels, the last column and row
        // included. Left and top stay as passed in.
        rect.right = this.rightSpacing;
        rect.bottom = this.bottomSpacing;
    }
}
