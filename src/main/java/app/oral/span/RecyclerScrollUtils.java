/*
 * Scrolls a RecyclerView just far enough that an item whose top or bottom is cut off by the list
 * edge becomes fully visible.
 */
package app.oral.span;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecyclerScrollUtils {
    @NotNull
    public static final CompanionImpl Companion = new CompanionImpl(null);

    public static final class CompanionImpl {
        public CompanionImpl() {
        }

        public final void scrollToVisibleEdge(@Nullable RecyclerView recyclerView, @Nullable View view, int itemHeight) {
            if (recyclerView != null && view != null) {
                Rect rect = new Rect();
                // getLocalVisibleRect fills rect with the on-screen part of the view in the view's
                // own coordinates, so a clipped top shows as top above 0 and a clipped bottom as
                // bottom below the height.
                view.getLocalVisibleRect(rect);
                int top = rect.top;
                // Top cut off, bottom fully shown: with itemHeight 200 and a visible rect from 50
                // to 200, the list scrolls back by 50. Both cases require left 0.
                if (top > 0 && rect.left == 0 && rect.bottom == itemHeight) {
                    recyclerView.scrollBy(0, -top);
                } else if (top == 0 && rect.left == 0) {
                    int bottom = rect.bottom;
                    // Bottom cut off: with itemHeight 200 and a visible rect from 0 to 120, the
                    // list scrolls forward by 80.
                    if (bottom < itemHeight) {
                        recyclerView.scrollBy(0, itemHeight - bottom);
                    }
                }
            }
        }

        public CompanionImpl(DefaultConstructorMarker marker) {
            this();
        }
    }
}
