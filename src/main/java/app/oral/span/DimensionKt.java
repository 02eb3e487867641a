/*
 * Converts dp and sp values to whole pixels using the context's display metrics.
 */
package app.oral.span;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DimensionKt {
    public static final int dpToPx(float value, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((value * resources.getDisplayMetrics().density) + 0.5f);
    }

    public static final int spToPx(float value, @NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        // scaledDensity also includes the user's font-size setting, so the same value can give
        // more pixels here than in dpToPx.
        return (int) ((value * resources.getDisplayMetrics().scaledDensity) + 0.5f);
    }
}
