/*
 * Sends a spoken-index request and routes the result, by the type argument, to one of three
 * ResultLiveData fields, so each observer sees only its own category.
 */
package tutor.spoken.request

import androidx.lifecycle.ViewModel
import app.livedata.ResultLiveData
import app.login.LoginResultListener
import com.lanvifen.tutor.entity.DataResult

class TypeResultViewModel : ViewModel() {
    private val resultRepository = SpokenIndexRequest()
    val typeOneResult = ResultLiveData<DataResult<String>>()
    val typeTwoResult = ResultLiveData<DataResult<String>>()
    val typeThreeResult = ResultLiveData<DataResult<String>>()

    /**
     * type is passed to the request and read again in the callback. Values other than 1, 2 or 3
     * deliver the result nowhere, and a null result is set as is after the base onResult runs.
     */
    fun loadData(args: Map<String, String>, type: Int) {
        resultRepository.request(args, object : LoginResultListener<String>() {
            override fun onResult(result: DataResult<String>?) {
                super.onResult(result)
                when (type) {
                    1 -> {
                        typeOneResult.setValue(result)
                    }
                    2 -> {
                        typeTwoResult.setValue(result)
                    }
                    3 -> {
                        typeThreeResult.setValue(result)
                    }
                }

            }
        }, type)
    }


}
