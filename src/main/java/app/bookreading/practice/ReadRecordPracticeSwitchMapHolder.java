/*
 * Holds two lookup tables from BookWorkType ordinal to case number with the same contents, READ 1,
 * RECORD 2 and PRACTICE 3, with any other constant left at 0. Both are filled once by the static
 * initializer when the class first loads, so readers see complete tables.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.model.BookWorkType;

public final class ReadRecordPracticeSwitchMapHolder {
    public static final int[] $SwitchMap$com$lanvifen$draveto$model$BookWorkType = new int[BookWorkType.values().length];
    /**
     * Declared final without an initializer, so the static block must assign it exactly once,
     * which it does before filling it.
     */
    public static final int[] $SwitchMap$com$lanvifen$draveto$model$BookWorkType$;

    static {
        BookWorkType read = BookWorkType.READ;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[read.ordinal()] = 1;
        BookWorkType record = BookWorkType.RECORD;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[record.ordinal()] = 2;
        BookWorkType practice = BookWorkType.PRACTICE;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType[practice.ordinal()] = 3;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType$ = new int[BookWorkType.values().length];
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType$[read.ordinal()] = 1;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType$[record.ordinal()] = 2;
        $SwitchMap$com$lanvifen$draveto$model$BookWorkType$[practice.ordinal()] = 3;
    }
}
