/*
 * Holds the dubbing result screen's state as data-binding observables and exposes the recommended
 * videos through LiveData. loadResult must run first, because it stores submitResult, which
 * loadRecommendVideos needs before it will make any request. unitId has to be set to a non-null
 * value by the caller before recommendations are loaded. vipHintShown is derived from vipFlag and
 * always holds its opposite.
 */
package tutor.dubbing.result

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.AppHelper
import app.seldador.result.DubbingApi
import app.login.LoginResultListener
import com.lanvifen.audiocompose.decoder.TimeFragment
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.RecommendVideoEntity
import com.lanvifen.tutor.entity.TutorSubmitResultBean

/**
 * 趣味配音结果页面ViewModel类
 */
class DubbingResultViewModel : ViewModel() {

    /**
     * This stays null until loadResult runs, and while it is null loadRecommendVideos does
     * nothing.
     */
    var submitResult: TutorSubmitResultBean? = null

    //是否是VIP会员
    val vipFlag = ObservableBoolean(false)

    //不能查看配音总成绩时，开通会员的提示代替各项得分
    val vipHintShown = object : ObservableBoolean(vipFlag) { override fun get() = !vipFlag.get() }

    //视频评测的流利度
    val fluency = ObservableInt()

    //视频评测的完整性
    val integrity = ObservableInt()

    //视频评测的发音
    val pronunciation = ObservableInt()

    //视频评测总评分
    val score = ObservableField<String>()

    //环境值总数
    val environmentNum = ObservableField<Int>()

    //经验值总数
    val exp = ObservableField<Int>()

    //记录视频名称
    var videoName = ""

    //本地url
    var localVideoUrl = ""

    //音频片段
    var mp3Path = ""

    //用户配音时间
    val timeFragments = mutableListOf<TimeFragment>()

    //当前评测Id
    var pkId = ""

    //当前题目Id
    var topicId = ""

    //请求类
    val requestApi = DubbingApi()

    //结果回调
    val resultLiveData: MutableLiveData<DataResult<List<RecommendVideoEntity>>> =
        MutableLiveData()

    /**
     * The !! in loadRecommendVideos throws if this is null at that point.
     */
    var unitId: String? = ""

    fun loadResult(videoEntity: SeldaDorPassParametersEntity, resultEntity: TutorSubmitResultBean) {
        //记录服务器返回信息
        submitResult = resultEntity

        //重置vip和环境值经验值相关信息
        VipDataManager.getInstance().configEntity?.let {
            // When configEntity is null, vipFlag keeps its previous value instead of being reset.
            vipFlag.set(it.oral_dubbing_total_grade)
        }
        if (resultEntity.environment_num > 0) {
            // Environment points and exp go through the same AppHelper call with identical other
            // arguments, and only when positive. The fields are set either way, so a zero still
            // shows.
            AppHelper.addEbeanExpAndFlowers("0", resultEntity.environment_num.toString(), 0)
        }
        environmentNum.set(resultEntity.environment_num)
        if (resultEntity.exp > 0) {
            AppHelper.addEbeanExpAndFlowers("0", resultEntity.exp.toString(), 0)
        }
        exp.set(resultEntity.exp)
        score.set(resultEntity.score)
        fluency.set(resultEntity.fluency)
        integrity.set(resultEntity.integrity)
        pronunciation.set(resultEntity.pronunciation)
        pkId = resultEntity.pk_id

        // Null entity fields become empty strings so the String properties never hold null.
        videoName = videoEntity.name ?: ""
        localVideoUrl = videoEntity.videoUrlLocal ?: ""
        mp3Path = videoEntity.videoMP3Compose ?: ""
        // Clearing first keeps repeated loadResult calls from stacking up fragments.
        timeFragments.clear()
        timeFragments.addAll(videoEntity.times)
    }

    fun loadRecommendVideos() {
        submitResult?.let {
            // The topic and article ids come from the stored submit result, while the unit id
            // comes from this ViewModel.
            requestApi.fetchRecommendVideos(
                it.topic_id,
                unitId!!,
                it.article_id,
                object : LoginResultListener<List<RecommendVideoEntity>>() {
                    override fun onResult(dataResult: DataResult<List<RecommendVideoEntity>>) {
                        super.onResult(dataResult)
                        // Each response, whether success or error, replaces the previous value, so
                        // observers see only the latest one.
                        resultLiveData.value = dataResult
                    }
                })
        }

    }

}
