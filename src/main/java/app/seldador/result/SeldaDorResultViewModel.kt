/*
 * Holds the display state for a result screen built from one recording record. bindData must run
 * first: it copies the pass-parameters entity and the record's answer and student data into
 * observable fields and plain id strings. loadRecommendVideos and loadText then send those ids
 * through the DubbingApi held in shareViewModel, and checkStatus sends record ids to it. Each
 * request posts its DataResult to its own MutableLiveData for the view to observe.
 */
package app.seldador.result

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.base.VipStatus
import app.login.LoginResultListener
import app.params.TutorUtils
import app.util2.ValueUtil

import com.lanvifen.audiocompose.decoder.TimeFragment
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorRecordEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.RecommendVideoEntity

class SeldaDorResultViewModel : ViewModel() {
    var recordEntity: SeldaDorRecordEntity? = null
    val topicName = ObservableField<String>()
    val vip = ObservableBoolean(false)
    val vipPowerEnabled = ObservableBoolean(true)
    val avatar = ObservableField<String>()
    val nickname = ObservableField<String>()
    val timeDisplay = ObservableField<String>()
    val displayTimes = ObservableField<String>()
    val supportStatus = ObservableBoolean(false)
    val supportNum = ObservableField<String>("0")
    val shareViewModel = DubbingApi()
    val recommendVideos = MutableLiveData<DataResult<List<RecommendVideoEntity>>>()
    val checkResult = MutableLiveData<DataResult<Boolean>>()
    var textResult = MutableLiveData<DataResult<SeldaDorTextEntity>>()
    var videoName: String =""
    var videoLocalUrl: String =""
    var videoMp3Url: String =""
    var recordId: String = ""
    var shareUrl: String = ""
    var topicId: String = ""
    var unitId: String = ""
    var articleId: String = ""
    var biz: String = ""
    var bookId: String = ""
    var path: String = ""
    val timeFragments: MutableList<TimeFragment> = mutableListOf()

    /**
     * Passes the student uid and the answer id and times to sendLike, so the record's stu and ans
     * must both be set; nothing happens while recordEntity is null.
     */
    fun checkStatus() {
        recordEntity?.let { re ->
            shareViewModel.sendLike( re.stu!!.uid, re.ans!!.id, re.ans!!.times, object : DataResult.Result<Boolean> {
                override fun onResult(result: DataResult<Boolean>) {
                    checkResult.value = result
                }
            })
        }
    }

    /**
     * Can be called again for another record: the time list is cleared, but fields whose source
     * value is null keep their earlier values.
     */
    fun bindData(videoEntity: SeldaDorPassParametersEntity,recordEntity: SeldaDorRecordEntity) {
        this.recordEntity = recordEntity
        // If there is no config entity, vipPowerEnabled keeps its last value, which starts as
        // true.
        VipDataManager.getInstance().configEntity?.let {
            // This is false only when the config type is mCloudVIP and the spoken cloud module
            // reports is_vip.
            vipPowerEnabled.set(VipDataManager.VIPType.mCloudVIP != it.type || !VipStatus().cloudModule.spoken.is_vip)
        }
        videoLocalUrl = videoEntity.videoUrlLocal
        videoMp3Url = videoEntity.videoMP3Compose
        videoName = videoEntity.name
        // Clearing first stops fragments from an earlier bind from piling up.
        timeFragments.clear()
        timeFragments.addAll(videoEntity.times)
        recordEntity.ans?.let { ans ->
            ans.topic_name?.let { name ->
                if (name.length > 4) {
                    // Names longer than four characters are cut, so "abcdefg" shows as "abcd…".
                    topicName.set(name.substring(0, 4) + "…")
                } else {
                    topicName.set(name)
                }
            }
            ans.isVip?.let {
                // Only a value that converts to 1 sets vip; any other result clears it.
                vip.set(ValueUtil.toInt(it, 0) == 1)
            }
            timeDisplay.set(TutorUtils.formatRelativeTime(ans.nowTime.toLong(), ans.times.toLong()))
            // A null or empty displaytimes shows "100".
            displayTimes.set(
                if (ans.displaytimes.isNullOrEmpty()) {
                    "100"
                } else {
                    ans.displaytimes.toString()
                }
            )
            supportStatus.set(ans.isSupportStatus)
            supportNum.set(ans.supportNum)
            // These ids stay empty strings when the record has no answer, and the later requests
            // then send empty values.
            recordId = ans.id
            shareUrl = ans.shareUrl
            topicId = ans.topic_id
            unitId = ans.unit_id
            articleId = ans.article_id
            biz = ans.biz
            bookId = ans.book_id
            path = ans.path
        }
        recordEntity.stu?.let { stu ->
            avatar.set(stu.logo_40)
            nickname.set(stu.nicename)
        }
    }

    /**
     * Uses topicId, unitId and articleId from bindData.
     */
    fun loadRecommendVideos() {
        shareViewModel.fetchRecommendVideos(topicId,unitId,articleId,object :LoginResultListener<List<RecommendVideoEntity>>(){
            override fun onResult(responseData: DataResult<List<RecommendVideoEntity>>) {
                super.onResult(responseData)
                recommendVideos.value = responseData
            }
        })
    }

    fun loadText() {
        if (textResult.value?.isSuccess == true) {
            // Setting the same value again re-notifies observers without a second request; a
            // failed result is requested again.
            textResult.value = textResult.value
        } else {
            // Runs when no text has been loaded yet or the last result failed, using unitId,
            // articleId and biz.
            shareViewModel.fetchSeldaDorText(unitId, articleId, biz, object : LoginResultListener<SeldaDorTextEntity>() {
                override fun onResult(responseData: DataResult<SeldaDorTextEntity>) {
                    super.onResult(responseData)
                    textResult.value = responseData
                }
            })
        }
    }
}
