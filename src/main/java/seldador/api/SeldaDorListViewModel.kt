/*
 * Keeps the display state of a list screen in observable fields and loads two server results, a
 * preview list and a chapter text, into LiveData. Both loads read sourceId and sourceType, and
 * each result is published from the request callback. The list is requested again on every call.
 * The text is fetched only until a successful result is stored.
 */
package seldador.api

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.LoginResultListener
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorListEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity

class SeldaDorListViewModel : ViewModel() {

    /**
     * Both ids are nullable, but loadText and loadList dereference them with !!, so they must be
     * set to non-null values before either call or it throws a NullPointerException.
     */
    var sourceId: String? = ""
    var sourceType: String? = ""
    val countText = ObservableField("0")
    val nameText = ObservableField<String?>("")
    val progressText = ObservableField<String>()
    val scoreText = ObservableField<String>()
    val timeText = ObservableField<String>()
    val loading = ObservableBoolean(false)
    val pageText = ObservableField<String>()
    val showEmpty = ObservableBoolean(false)
    /**
     * Each loadList callback replaces this value, so observers receive every list response,
     * successful or not.
     */
    var listResult = MutableLiveData<DataResult<SeldaDorListEntity>>()
        private set
    private val repository = SeldaDorApi()

    var topicId = ""
    var biz = ""
    var bookId = ""
    var videoUrl = ""
    var typeCode = ""
    var pageType = ""
    var textResult = MutableLiveData<DataResult<SeldaDorTextEntity>>()
        private set

    fun loadText() {
        // Re-emit the cached text instead of requesting it again
        if (textResult.value?.isSuccess == true) {
            // Setting the same value notifies observers again; a stored text is reused without a
            // new request, while a failed one is requested again.
            textResult.value = textResult.value
            return
        }
        // biz is sent along with the two ids and keeps its empty default unless a caller sets it
        // first.
        repository.getChapterText(sourceId!!, sourceType!!, biz, object : LoginResultListener<SeldaDorTextEntity>() {
            override fun onResult(dataResult: DataResult<SeldaDorTextEntity>) {
                // The base listener's handling runs before the result is published to observers.
                super.onResult(dataResult)
                textResult.value = dataResult
            }
        })
    }

    fun loadList() {
        repository.getPreviewList(sourceId!!, sourceType!!, object : LoginResultListener<SeldaDorListEntity>() {
            override fun onResult(dataResult: DataResult<SeldaDorListEntity>) {
                super.onResult(dataResult)
                listResult.value = dataResult
            }
        })
    }
}
