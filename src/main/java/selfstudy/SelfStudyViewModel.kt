/*
 * Fetches a URL and self-study data through SelfStudyApi and posts each successful result on its
 * own LiveData for observers. A failure only shows a bottom toast with the error message and
 * leaves the LiveData unchanged.
 */
package selfstudy

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.ChannelChecks
import app.login.LoginResultListener
import app.util2.ToastUtils
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SelfStudyBean
import com.lanvifen.tutor.entity.UrlBean

class SelfStudyViewModel : ViewModel() {
    private val selfStudyRepository = SelfStudyApi()
    /**
     * Read by loadUrl when it runs, so callers set it before requesting the URL.
     */
    var type = ""
    /**
     * Evaluated once when the view model is built, so later changes to the channel plan are not
     * picked up.
     */
    val featureEnabled = ChannelChecks.isLimitedPlan()

    val urlResult = MutableLiveData<UrlBean>()
    val selfStudyResult = MutableLiveData<SelfStudyBean>()


    fun loadUrl() {
        selfStudyRepository.getUrl(type, object : LoginResultListener<UrlBean>() {
            override fun onResult(result: DataResult<UrlBean>?) {
                if (result!!.isSuccess) {
                    urlResult.value = result.data
                } else {
                    ToastUtils.showBottomToast(result.errorMsg)
                }
            }
        })
    }

    fun loadSelfStudy() {
        selfStudyRepository.getSelfStudy(object : LoginResultListener<SelfStudyBean>() {
            override fun onResult(result: DataResult<SelfStudyBean>?) {
                if (result!!.isSuccess) {
                    selfStudyResult.value = result.data
                } else {
                    ToastUtils.showBottomToast(result.errorMsg)
                }
            }
        })
    }


}
