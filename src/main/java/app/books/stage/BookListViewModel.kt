package app.books.stage

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.LoginResultListener
import app.util2.StringUtils2
import com.lanvifen.tutor.entity.AllBooksEntity
import com.lanvifen.tutor.entity.AllBooksEntity.CogradientBooksBean
import com.lanvifen.tutor.entity.AllBooksEntity.ContinuationBooksBean
import com.lanvifen.tutor.entity.DataResult
import tutor.store.TutorPrefs

/**
 * Sorts one school stage's books into thirteen grade buckets that share their indexes with
 * stageNames, and tracks the bucket and position to select. initBookLists must run after the mode
 * is set and before books are added or loaded, since only the current mode's lateinit list is
 * created.
 */
class BookListViewModel : ViewModel() {
    private var cogradientMode = false
    lateinit var mSyncBooks: MutableList<MutableList<CogradientBooksBean>> //按年级归组
    /**
     * Same thirteen-bucket layout as mSyncBooks, used when cogradientMode is false; one book may
     * sit in several buckets.
     */
    lateinit var mExpandBooks: MutableList<MutableList<ContinuationBooksBean>>
    private val bookRepository: BookListLoader = BookListLoader()
    /**
     * Stays 0 until handleBooksEntity adds a non-empty list; only while it is 0 do the add methods
     * mark targetBookId and move the selection to it.
     */
    var loadState: Int = 0 //初始化的话，下次再去获取的状态
    /**
     * Index 0 is the junior sixth-grade label, 1 to 6 the primary grades, 7 to 9 the junior grades
     * and 10 to 12 the high-school grades; every bucket index and selectedIndex point into this
     * array.
     */
    val stageNames =
        arrayOf(
            "初中 - 六年级",
            "小学 - 一年级",
            "小学 - 二年级",
            "小学 - 三年级",
            "小学 - 四年级",
            "小学 - 五年级",
            "小学 - 六年级",
            "初中 - 七年级",
            "初中 - 八年级",
            "初中 - 九年级",
            "高中 - 一年级",
            "高中 - 二年级",
            "高中 - 三年级"
        )

    /**
     * -1 means no bucket chosen yet; resolveDefaultSelection replaces it after each add pass.
     */
    var selectedIndex = -1
    /**
     * Only "1", "6" and "10" are handled by the placement and default-selection code.
     */
    var stageId: String? = ""
    var currentBookId: String = ""
    var targetBookId: String? = ""
    var selectedBookPosition: Int = -1 //定位到选中位置

    val stageName = ObservableField<String>()
    val booksResult = MutableLiveData<DataResult<AllBooksEntity>>()
    val hasBooks = MutableLiveData<Boolean>()

    /**
     * The setter only stores the flag and rebuilds no bucket list, so initBookLists must be called
     * again after a change before the other list is used.
     */
    var isCogradientMode: Boolean
        get() = cogradientMode
        set(cogradientMode) {
            this.cogradientMode = cogradientMode
        }

    val syncBooks get() = mSyncBooks
    val expandBooks get() = mExpandBooks

    fun onCogradientModeSet(cogradientMode: Boolean) {
    }

    /**
     * Touches only the list of the current mode, so the other list need not be initialized.
     */
    fun clearBooks(position: Int) {
        if (cogradientMode) {
            mSyncBooks[position].clear()
        } else {
            mExpandBooks[position].clear()
        }
    }

    /**
     * Returns the last grade the book landed in, or the given tempGrade when no code matches. Code
     * "0" fills buckets 1 to 6 and returns 1, and code "20" maps to bucket 6. For gradeArr
     * ["2","20"] the book goes into buckets 2 and 6 and 6 is returned.
     */
    fun placeExpandBooksInPrimary(tempGrade: Int,book: ContinuationBooksBean): Int {
        var tempGrade = tempGrade
        if (book.gradeArr.contains("0")) {
            for (g in 1..6) {
                mExpandBooks[g].add(book)
            }
            tempGrade = 1
        } else {
            for (s in book.gradeArr) {
                when (s) {
                    // Null entries and unlisted codes are skipped without changing tempGrade.
                    null -> continue
                    "1" -> {
                        mExpandBooks[1].add(book)
                        tempGrade = 1
                    }
                    "2" -> {
                        mExpandBooks[2].add(book)
                        tempGrade = 2
                    }
                    "3" -> {
                        mExpandBooks[3].add(book)
                        tempGrade = 3
                    }
                    "4" -> {
                        mExpandBooks[4].add(book)
                        tempGrade = 4
                    }
                    "5" -> {
                        mExpandBooks[5].add(book)
                        tempGrade = 5
                    }
                    "20" -> {
                        mExpandBooks[6].add(book)
                        tempGrade = 6
                    }
                }
            }
        }
        return tempGrade
    }

    /**
     * Same scheme for buckets 10 to 12: "0" fills all three and returns 10, and codes "10" to "12"
     * map to the bucket of the same number.
     */
    fun placeExpandBooksInHighSchool(tempGrade: Int,book: ContinuationBooksBean): Int {
        var tempGrade = tempGrade
        if (book.gradeArr.contains("0")) {
            for (g in 10..12) {
                mExpandBooks[g].add(book)
            }
            tempGrade = 10
        } else {
            for (s in book.gradeArr) {
                when (s) {
                    null -> continue
                    "10" -> {
                        mExpandBooks[10].add(book)
                        tempGrade = 10
                    }
                    "11" -> {
                        mExpandBooks[11].add(book)
                        tempGrade = 11
                    }
                    "12" -> {
                        mExpandBooks[12].add(book)
                        tempGrade = 12
                    }
                }
            }
        }
        return tempGrade
    }

    /**
     * Code "6" goes to bucket 0 and returns 0. Code "0" fills 7 to 9 plus bucket 0 but returns 7,
     * so a whole-stage book is located in seventh grade unless resolveGrade overrides it.
     */
    fun placeExpandBooksInJunior(tempGrade: Int,book: ContinuationBooksBean): Int {
        var tempGrade = tempGrade
        if (book.gradeArr.contains("0")) {
            for (g in 7..9) {
                mExpandBooks[g].add(book)
            }
            mExpandBooks[0].add(book)
            tempGrade = 7
        } else {
            for (s in book.gradeArr) {
                when (s) {
                    null -> continue
                    "6" -> {
                        mExpandBooks[0].add(book)
                        tempGrade = 0
                    }
                    "7" -> {
                        mExpandBooks[7].add(book)
                        tempGrade = 7
                    }
                    "8" -> {
                        mExpandBooks[8].add(book)
                        tempGrade = 8
                    }
                    "9" -> {
                        mExpandBooks[9].add(book)
                        tempGrade = 9
                    }
                }
            }
        }
        return tempGrade
    }

    /**
     * Calling it again discards any books already sorted into that mode's buckets.
     */
    fun initBookLists() {
        if (cogradientMode) {
            mSyncBooks = ArrayList<MutableList<CogradientBooksBean>>()
            for (i in 0..12) {
                mSyncBooks.add(i, ArrayList<CogradientBooksBean>())
            }
        } else {
            mExpandBooks = ArrayList<MutableList<ContinuationBooksBean>>()
            for (i in 0..12) {
                mExpandBooks.add(i, ArrayList<ContinuationBooksBean>())
            }
        }
    }

    fun addExpandBooks(
        expandList: List<ContinuationBooksBean>
    ) {
        for (contBooks in expandList) {
            // Reset for each book, so a book whose codes all miss is not located.
            var tempGrade = -1
            // Books with no grade codes are skipped entirely, so they can never be the located
            // target.
            if (contBooks.gradeArr != null && contBooks.gradeArr.size > 0) {
                when (stageId) {
                    "1" -> tempGrade = placeExpandBooksInPrimary(tempGrade, contBooks)
                    "6" -> tempGrade = placeExpandBooksInJunior(tempGrade, contBooks)
                    "10" -> tempGrade = placeExpandBooksInHighSchool(tempGrade, contBooks)
                }

                if (loadState == 0 && tempGrade != -1 && contBooks.bookId.equals(targetBookId)) {
                    contBooks.isChecked = true //定位
                    // The saved tutor grade wins when it belongs to this stage and the book was
                    // placed there. For example, a primary book with codes ["0"] returns 1, but a
                    // saved grade of 4 selects bucket 4, because "0" put the book in every primary
                    // bucket.
                    val resolvedGrade = resolveGrade(tempGrade)
                    selectedIndex = if (mExpandBooks[resolvedGrade].contains(contBooks)) resolvedGrade else tempGrade
                    stageName.set(stageNames[selectedIndex])
                    // The book was just appended to this bucket, so its position is the last
                    // index.
                    selectedBookPosition = mExpandBooks[selectedIndex].size - 1
                }
            }
        }
        // Runs even when the target was found, but it only acts while selectedIndex is still -1.
        resolveDefaultSelection()

    }

    fun addCogradientBooks(syncList: List<CogradientBooksBean>) {
        // In stage "10" the first two characters give the grade, elsewhere the first one. For
        // example, "11…" in stage "10" gives 11, and "3…" in stage "1" gives 3.
        val len = if ("10".equals(stageId)) 2 else 1
        for (book in syncList) {
            // At least two characters are required in every stage, including those that read only
            // one.
            if (book.grade == null || book.grade.length < 2) continue
            var tempGrade = -1
            when(book.grade.substring(0, len).toInt()){
                1 -> {mSyncBooks[1].add(book); tempGrade = 1}
                2 -> {mSyncBooks[2].add(book); tempGrade = 2}
                3 -> {mSyncBooks[3].add(book); tempGrade = 3}
                4 -> {mSyncBooks[4].add(book); tempGrade = 4}
                5 -> {mSyncBooks[5].add(book); tempGrade = 5}
                // Grade 6 is primary sixth grade in stage "1" and bucket 0 in any other stage.
                6 -> {
                        if ("1" == stageId) {
                            mSyncBooks[6].add(book)
                            tempGrade = 6
                        } else {
                            mSyncBooks[0].add(book)
                            tempGrade = 0
                        }
                }
                7 -> { mSyncBooks[7].add(book); tempGrade = 7 }
                8 -> { mSyncBooks[8].add(book); tempGrade = 8 }
                9 -> { mSyncBooks[9].add(book); tempGrade = 9 }
                10 -> { mSyncBooks[10].add(book); tempGrade = 10 }
                11 -> { mSyncBooks[11].add(book); tempGrade = 11 }
                12 -> { mSyncBooks[12].add(book); tempGrade = 12 }
            }
            // Unlike addExpandBooks, the saved tutor grade is not consulted; the bucket the book
            // landed in is selected directly.
            if (loadState == 0) {
                if (book.bookId.equals(targetBookId) && tempGrade != -1) {
                    book.isChecked = true //定位
                    selectedIndex = tempGrade
                    stageName.set(stageNames[selectedIndex])
                    selectedBookPosition = mSyncBooks[selectedIndex].size - 1
                }
            }
        }
        resolveDefaultSelection()
    }

    fun resolveDefaultSelection() {
        if (selectedIndex == -1) {
            when (stageId) {
                "1" -> selectedIndex = 1
                "6" -> {
                    // The junior stage opens on bucket 0 only when it holds books, otherwise on
                    // seventh grade; the other stages open on their first grade.
                    val defaultTo6th =
                        if ((cogradientMode && mSyncBooks[0].size == 0) || (!cogradientMode && mExpandBooks[0].size == 0)
                        ) 7
                        else 0
                    selectedIndex = defaultTo6th
                }
                "10" -> selectedIndex = 10
            }
            stageName.set(stageNames[selectedIndex])
        }
    }

    /**
     * Returns the grade saved in TutorPrefs when it falls in this stage's range (0 or 7 to 9 for
     * junior), otherwise the given grade.
     */
    fun resolveGrade(newTempGrade: Int): Int {
        var tempGrade = newTempGrade
        val grade = TutorPrefs.getTutorGrade()
        when (stageId) {
            "1" -> if (grade in 1..6) tempGrade = grade
            "6" -> if (grade in 7..9 || grade == 0) tempGrade = grade
            "10" -> if (grade in 10..12) tempGrade = grade
        }
        return tempGrade
    }

    fun loadBooksForGrade(stage: String, grade: Int) {
        // A bucket that already holds books is reused without a request, and its first item
        // becomes the selected position.
        if (cogradientMode && mSyncBooks[grade].size > 0
            || !cogradientMode && mExpandBooks[grade].size > 0
        ) {
            hasBooks.value = true
            selectedBookPosition = 0
            return
        }
        // Clearing every bucket of the stage before fetching keeps the appending add methods from
        // duplicating earlier books.
        when (stage) {
            "1" -> {
                for (i in 1..6) {
                    clearBooks(i)
                }
            }
            "6" -> {
                for (i in 7..9) {
                    clearBooks(i)
                }
                clearBooks(0)
            }
            "10" -> {
                for (i in 10..12) {
                    clearBooks(i)
                }
            }
        }
        fetchBooks(stage)
    }

    /**
     * The callback only publishes the result to booksResult; sorting into buckets happens when the
     * entity is passed to handleBooksEntity.
     */
    fun fetchBooks(stageId: String) {
        bookRepository.loadBooks(stageId, object : LoginResultListener<AllBooksEntity>() {
            override fun onResult(result: DataResult<AllBooksEntity>?) {
                booksResult.value = result
            }
        })
    }

    fun handleBooksEntity(entity: AllBooksEntity) {
        if (cogradientMode) {
            // An empty list leaves loadState at 0, so a later non-empty load can still locate the
            // target. A non-empty one sets it to 1, after which loads no longer move the
            // selection.
            if (StringUtils2.isEmpty(entity.cogradientBooks)) {
                hasBooks.value = false
            } else {
                addCogradientBooks(entity.cogradientBooks)
                hasBooks.value = true
                loadState = 1
            }
        } else {
            if (StringUtils2.isEmpty(entity.continuationBooks)) {
                hasBooks.value = false
            } else {
                addExpandBooks(entity.continuationBooks)
                hasBooks.value = true
                loadState = 1
            }
        }
    }

}
