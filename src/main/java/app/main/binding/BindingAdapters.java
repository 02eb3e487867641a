/*
 * Two data-binding adapters turn a boolean layout attribute into View visibility:
 * binding_visibility hides with INVISIBLE and keeps the layout space, while binding_visible hides
 * with GONE.
 */
package app.main.binding;

import android.view.View;

import androidx.databinding.BindingAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BindingAdapters {

    @BindingAdapter(value = "binding_visibility", requireAll = false)
    public static final void bindVisibility(@NotNull View view, boolean show) {
        Intrinsics.checkNotNullParameter(view, "view");
        // 0 is View.VISIBLE and 4 is View.INVISIBLE.
        view.setVisibility(show ? 0 : 4);
    }

    @BindingAdapter(value = "binding_visible", requireAll = false)
    public static final void bindVisible(@NotNull View view, boolean show) {
        Intrinsics.checkNotNullParameter(view, "view");
        // 8 is View.GONE, so the view stops taking space.
        view.setVisibility(show ? 0 : 8);
    }
}
