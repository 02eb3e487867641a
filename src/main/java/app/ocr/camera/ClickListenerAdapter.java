/*
 * Adapts a Kotlin one-argument function into a View click listener, calling it with the clicked
 * view on each click.
 */
package app.ocr.camera;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListenerAdapter implements View.OnClickListener {

    public final Function1 listener;

    public ClickListenerAdapter(Function1 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        Object result = this.listener.invoke(view);
        // A null return from the function makes this check throw.
        Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
    }
}
