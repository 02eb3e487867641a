package app.tutor.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * Binds the included layout_nums block of the score layout (its root LinearLayout).
 */
public final class LayoutNumsBinding {
    @NonNull
    public final LinearLayout rootView;

    public LayoutNumsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static LayoutNumsBinding bind(@NonNull View rootView) {
        return new LayoutNumsBinding((LinearLayout) rootView);
    }
}
