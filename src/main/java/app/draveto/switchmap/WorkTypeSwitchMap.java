/*
 * Builds two lookup tables, filled once at class initialization, that turn a WorkType into a small
 * case number: code reads primaryOrdinals[type.ordinal()] or secondaryOrdinals[type.ordinal()] and
 * switches on that int. Both tables cover the same sixteen constants with numbers 1 to 16. From
 * ORAL_REPLY on, the numbers differ between the tables, so a switch must read the table its labels
 * were numbered for.
 */
package app.draveto.switchmap;

import com.lanvifen.draveto.WorkType;

/** Case indices used by switch statements over {@link WorkType}. */
public final class WorkTypeSwitchMap {
    /**
     * Indexed by WorkType ordinal. An entry left at 0 matches none of the case numbers assigned
     * here.
     */
    public static final int[] primaryOrdinals;
    public static final int[] secondaryOrdinals;

    static {
        // Sized from values().length so every ordinal is a valid index. The field and the local
        // share one array, so writes through either one fill the field.
        int[] primary = new int[WorkType.values().length];
        primaryOrdinals = primary;
        primary[WorkType.READ_SENTENCE_TEXT.ordinal()] = 1;
        primaryOrdinals[WorkType.READ_SENTENCE_DIALOGUE.ordinal()] = 2;
        primaryOrdinals[WorkType.READ_SENTENCE_PARAGRAPH.ordinal()] = 3;
        primaryOrdinals[WorkType.MAKE_SENTENCE.ordinal()] = 4;
        primaryOrdinals[WorkType.READ_WORD_ONE_TWO.ordinal()] = 5;
        primaryOrdinals[WorkType.READ_WORD_THREE.ordinal()] = 6;
        primaryOrdinals[WorkType.READ_SENTENCE_ONE.ordinal()] = 7;
        primaryOrdinals[WorkType.READ_SENTENCE_TWO.ordinal()] = 8;
        primaryOrdinals[WorkType.READ_REMEMBER.ordinal()] = 9;
        primaryOrdinals[WorkType.FIND_SENTENCE.ordinal()] = 10;
        primaryOrdinals[WorkType.ORAL_REPLY.ordinal()] = 11;
        primaryOrdinals[WorkType.READ_REMEMBER_WORD.ordinal()] = 12;
        primaryOrdinals[WorkType.PHONETIC_STUDY.ordinal()] = 13;
        primaryOrdinals[WorkType.SCENE_DIALOGUE.ordinal()] = 14;
        primaryOrdinals[WorkType.FINAL_CONFIRM.ordinal()] = 15;
        primaryOrdinals[WorkType.BOOK_READING.ordinal()] = 16;
        int[] secondary = new int[WorkType.values().length];
        secondaryOrdinals = secondary;
        secondary[WorkType.READ_SENTENCE_TEXT.ordinal()] = 1;
        secondaryOrdinals[WorkType.READ_SENTENCE_DIALOGUE.ordinal()] = 2;
        secondaryOrdinals[WorkType.READ_SENTENCE_PARAGRAPH.ordinal()] = 3;
        secondaryOrdinals[WorkType.MAKE_SENTENCE.ordinal()] = 4;
        secondaryOrdinals[WorkType.READ_WORD_ONE_TWO.ordinal()] = 5;
        secondaryOrdinals[WorkType.READ_WORD_THREE.ordinal()] = 6;
        secondaryOrdinals[WorkType.READ_SENTENCE_ONE.ordinal()] = 7;
        secondaryOrdinals[WorkType.READ_SENTENCE_TWO.ordinal()] = 8;
        secondaryOrdinals[WorkType.READ_REMEMBER.ordinal()] = 9;
        // The tables diverge here: ORAL_REPLY is 11 in primaryOrdinals but 10 in this table, and
        // FIND_SENTENCE moves from 10 there to 13 here.
        secondaryOrdinals[WorkType.ORAL_REPLY.ordinal()] = 10;
        secondaryOrdinals[WorkType.SCENE_DIALOGUE.ordinal()] = 11;
        secondaryOrdinals[WorkType.FINAL_CONFIRM.ordinal()] = 12;
        secondaryOrdinals[WorkType.FIND_SENTENCE.ordinal()] = 13;
        secondaryOrdinals[WorkType.READ_REMEMBER_WORD.ordinal()] = 14;
        secondaryOrdinals[WorkType.PHONETIC_STUDY.ordinal()] = 15;
        secondaryOrdinals[WorkType.BOOK_READING.ordinal()] = 16;
    }
}
