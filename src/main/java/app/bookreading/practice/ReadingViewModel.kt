/*
 * Holds reading screen state: title, paragraph and asks are lateinit and must be assigned before
 * being read, currentPage may stay null, pageIndex starts at 0 and readState starts as
 * PassResult(false).
 */
package app.bookreading.practice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.fragment.PassResult
import com.lanvifen.draveto.model.BookReadingAskEntity
import com.lanvifen.draveto.model.BookReadingParagraphEntity

class ReadingViewModel : ViewModel() {
    var ready = false
    lateinit var title: String
    lateinit var paragraph: ArrayList<BookReadingParagraphEntity>
    lateinit var asks: ArrayList<BookReadingAskEntity>
    var currentPage: Int? = null
    val pageIndex: MutableLiveData<Int> = MutableLiveData<Int>(0)
    var readState: PassResult = PassResult(false)

    // Does nothing.
    fun resetCurrentPage(currentPage: Int?) {
    }
}
