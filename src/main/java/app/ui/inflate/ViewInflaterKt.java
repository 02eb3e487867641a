/*
 * Inflates a layout resource using the parent for its layout parameters but without attaching the
 * view, which leaves it to the caller to add the view later.
 */
package app.ui.inflate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import org.jetbrains.annotations.NotNull;

/**
 * @description: {@link View}Inflater
 */
public final class ViewInflaterKt {
    @NotNull
    public static View inflateItemView(@NotNull ViewGroup parent, @LayoutRes int itemLayoutRes){
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        return view;
    }
}
