/*
 * Copies an array's elements into a new ArrayList, so the list can grow and shrink and changes
 * never write back to the array.
 */
package app.oral.span;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ArrayKt {
    @NotNull
    public static final <T> ArrayList<T> asSafeList(@NotNull T[] array) {
        Intrinsics.checkNotNullParameter(array, "$this$asSafeList");
        return new ArrayList<>(ArraysKt.asList(array));
    }
}
