/*
 * Lookup table from BookWorkType ordinal to case number: RECORD maps to 1, PRACTICE to 2, and any
 * constant not listed keeps the default 0.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.model.BookWorkType;

public final class RecordPracticeSwitchMap {
    public static final int[] $SwitchMap$com$lanvifen$draveto$model$BookWorkType = new int[BookWorkType.values().length];

    static {
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[BookWorkType.RECORD.ordinal()] = 1;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[BookWorkType.PRACTICE.ordinal()] = 2;
    }
}
