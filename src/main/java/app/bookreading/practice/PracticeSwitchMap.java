/*
 * Lookup table from BookWorkType ordinal to case number: PRACTICE maps to 1, every other constant
 * keeps the default 0.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.model.BookWorkType;

public final class PracticeSwitchMap {
    public static final int[] $SwitchMap$com$lanvifen$draveto$model$BookWorkType = new int[BookWorkType.values().length];

    static {
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[BookWorkType.PRACTICE.ordinal()] = 1;
    }
}
