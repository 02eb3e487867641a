/*
 * Lets each work type travel through Android Parcels by writing only its constant name and
 * rebuilding it by name, so writer and reader must share identical constant names.
 */
package com.lanvifen.draveto

import android.os.Parcel
import android.os.Parcelable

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
    BOOK_READING;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WorkType> {
            // A renamed or removed constant makes valueOf throw IllegalArgumentException, and a
            // null string fails at the !! assertion.
            override fun createFromParcel(source: Parcel): WorkType = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<WorkType?> = arrayOfNulls(size)
        }
    }
}
