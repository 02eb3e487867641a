/*
 * Holds two ordinal-indexed tables, built once at class initialization, that map WorkType
 * constants to case numbers 1 to 15 for switches that read table[type.ordinal()]. Both tables give
 * the same numbers to the same constants. Their numbering differs from WorkTypeSwitchMap:
 * READ_SENTENCE_TWO is 5 here and 8 there, so a switch must use the class its labels were numbered
 * for.
 */
package app.draveto.switchmap;

import com.lanvifen.draveto.WorkType;

/** Case indices used by switch statements over {@link WorkType}. */
public final class WorkTypeSwitchMapAlt {
    public static final int[] primaryOrdinals;
    public static final int[] secondaryOrdinals;

    static {
        // Every slot starts at 0. BOOK_READING is never assigned in either table, so it stays 0
        // and matches none of the numbers 1 to 15.
        int[] primary = new int[WorkType.values().length];
        primaryOrdinals = primary;
        primary[WorkType.READ_SENTENCE_TEXT.ordinal()] = 1;
        primaryOrdinals[WorkType.READ_SENTENCE_DIALOGUE.ordinal()] = 2;
        primaryOrdinals[WorkType.READ_SENTENCE_PARAGRAPH.ordinal()] = 3;
        primaryOrdinals[WorkType.MAKE_SENTENCE.ordinal()] = 4;
        // From here the order departs from WorkTypeSwitchMap: the READ_SENTENCE pair and
        // READ_REMEMBER come before the READ_WORD constants.
        primaryOrdinals[WorkType.READ_SENTENCE_TWO.ordinal()] = 5;
        primaryOrdinals[WorkType.READ_SENTENCE_ONE.ordinal()] = 6;
        primaryOrdinals[WorkType.READ_REMEMBER.ordinal()] = 7;
        primaryOrdinals[WorkType.READ_WORD_ONE_TWO.ordinal()] = 8;
        primaryOrdinals[WorkType.READ_WORD_THREE.ordinal()] = 9;
        primaryOrdinals[WorkType.FIND_SENTENCE.ordinal()] = 10;
        primaryOrdinals[WorkType.ORAL_REPLY.ordinal()] = 11;
        primaryOrdinals[WorkType.SCENE_DIALOGUE.ordinal()] = 12;
        primaryOrdinals[WorkType.READ_REMEMBER_WORD.ordinal()] = 13;
        primaryOrdinals[WorkType.PHONETIC_STUDY.ordinal()] = 14;
        primaryOrdinals[WorkType.FINAL_CONFIRM.ordinal()] = 15;
        // Holds the same values as primaryOrdinals but in a separate array, so changing one table
        // leaves the other untouched.
        int[] secondary = new int[WorkType.values().length];
        secondaryOrdinals = secondary;
        secondary[WorkType.READ_SENTENCE_TEXT.ordinal()] = 1;
        secondaryOrdinals[WorkType.READ_SENTENCE_DIALOGUE.ordinal()] = 2;
        secondaryOrdinals[WorkType.READ_SENTENCE_PARAGRAPH.ordinal()] = 3;
        secondaryOrdinals[WorkType.MAKE_SENTENCE.ordinal()] = 4;
        secondaryOrdinals[WorkType.READ_SENTENCE_TWO.ordinal()] = 5;
        secondaryOrdinals[WorkType.READ_SENTENCE_ONE.ordinal()] = 6;
        secondaryOrdinals[WorkType.READ_REMEMBER.ordinal()] = 7;
        secondaryOrdinals[WorkType.READ_WORD_ONE_TWO.ordinal()] = 8;
        secondaryOrdinals[WorkType.READ_WORD_THREE.ordinal()] = 9;
        secondaryOrdinals[WorkType.FIND_SENTENCE.ordinal()] = 10;
        secondaryOrdinals[WorkType.ORAL_REPLY.ordinal()] = 11;
        secondaryOrdinals[WorkType.SCENE_DIALOGUE.ordinal()] = 12;
        secondaryOrdinals[WorkType.READ_REMEMBER_WORD.ordinal()] = 13;
        secondaryOrdinals[WorkType.PHONETIC_STUDY.ordinal()] = 14;
        secondaryOrdinals[WorkType.FINAL_CONFIRM.ordinal()] = 15;
    }
}
