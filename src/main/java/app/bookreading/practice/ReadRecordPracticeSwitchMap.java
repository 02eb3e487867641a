/*
 * Lookup table from BookWorkType ordinal to case number: READ maps to 1, RECORD to 2, PRACTICE to
 * 3, and any constant not listed keeps the array default 0.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.model.BookWorkType;

public final class ReadRecordPracticeSwitchMap {
    public static final int[] $SwitchMap$com$lanvifen$draveto$model$BookWorkType = new int[BookWorkType.values().length];

    static {
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[BookWorkType.READ.ordinal()] = 1;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[BookWorkType.RECORD.ordinal()] = 2;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[BookWorkType.PRACTICE.ordinal()] = 3;
    }
}
