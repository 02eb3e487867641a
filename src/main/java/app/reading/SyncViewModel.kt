/*
 * Posts request parameters and publishes each response through one of two result fields. loadCount
 * always targets a fixed count endpoint and fills countResult, while loadByUrl targets a
 * caller-supplied address and fills urlResult. Both share one UrlPostApi instance, and callers
 * observe these fields instead of receiving return values.
 */
package app.reading

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.livedata.ResultLiveData
import app.login.LoginResultListener
import com.lanvifen.tutor.entity.DataResult

class SyncViewModel: ViewModel() {
    val firstText: ObservableField<String> = ObservableField("")
    val secondText: ObservableField<String> = ObservableField("")
    val thirdText: ObservableField<String> = ObservableField("")
    val fourthText: ObservableField<String> = ObservableField("")
    val fifthText: ObservableField<String> = ObservableField("")
    private val requester = UrlPostApi()
    val urlResult = ResultLiveData<DataResult<String>>()
    val countResult = ResultLiveData<DataResult<String>>()

    fun loadCount(baseParams: Map<String, String?>) {
        requester.postUrl(baseParams, "https://mapi.lanvifen.com/student/spoken/getcnt", object : LoginResultListener<String>(){
            override fun onResult(result: DataResult<String>?) {
                super.onResult(result)
                // The base listener's onResult runs before the result is stored, and a null result
                // is stored as it is.
                countResult.value = result
            }
        })
    }

    fun loadByUrl(baseParams: Map<String, String?>, url: String) {
        requester.postUrl(baseParams, url, object : LoginResultListener<String>() {
            override fun onResult(result: DataResult<String>) {
                super.onResult(result)
                this@SyncViewModel.urlResult.value = result
            }
        })
    }
}
