package com.lanvifen.draveto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelable so a value can travel in an Intent or Bundle extra.
 */
@Parcelize
enum class WorkType : Parcelable {
    READ_SENTENCE_TEXT,
    READ_SENTENCE_DIALOGUE,
    READ_SENTENCE_PARAGRAPH,
    MAKE_SENTENCE,
    READ_SENTENCE_ONE,
    READ_SENTENCE_TWO,
    READ_WORD_ONE_TWO,
    READ_WORD_THREE,
    FIND_SENTENCE,
    READ_REMEMBER,
    SCENE_DIALOGUE,
    READ_REMEMBER_WORD,
    ORAL_REPLY,
    FINAL_CONFIRM,
    PHONETIC_STUDY,
    BOOK_READING
}
