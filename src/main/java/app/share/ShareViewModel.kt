/*
 * Backs a share screen with two requests sent through SpokenApi. Each reply is handed to the base
 * listener first and then stored in its own ResultLiveData for observers. Three ObservableField
 * flags, all starting true, drive visibility and enabling in the binding.
 */
package app.share

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.livedata.ResultLiveData
import app.login.LoginResultListener
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.ShareDataEntity

class ShareViewModel : ViewModel() {
    private val api = SpokenApi()

    val shareVisible = ObservableField(true)
    val shareEnabled = ObservableField(true)
    val resultVisible = ObservableField(true)

    val chapterContentResult = ResultLiveData<DataResult<String>>()
    val shareDataResult = ResultLiveData<DataResult<ShareDataEntity>>()

    fun requestChapterContent(args: Map<String, String>) {
        api.fetchCount(args, object : LoginResultListener<String>() {
            override fun onResult(result: DataResult<String>?) {
                // The reply, even a null one, is published only after the base handling has run.
                super.onResult(result)
                chapterContentResult.value = result
            }
        })
    }

    fun loadShareData(args: Map<String, String>) {
        api.share(args, object : LoginResultListener<ShareDataEntity>() {
            override fun onResult(result: DataResult<ShareDataEntity>?) {
                super.onResult(result)
                shareDataResult.value = result
            }
        })
    }
}
