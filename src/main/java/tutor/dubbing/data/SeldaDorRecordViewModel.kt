/*
 * Holds the state of a dubbing record screen. loadRecord publishes a fetched record to
 * recordResult. bindRecord stores a record and copies its student and answer fields into
 * observable display fields and into the ids used by later requests. loadVoiceList and
 * submitRecord act on the stored record, and loadText uses the unit, article and biz ids set by
 * bindRecord. If those are called before a record is bound, the first two do nothing and loadText
 * requests with empty ids. setPassParameters separately fills the video fields and the time
 * fragments.
 */
package tutor.dubbing.data

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.LoginResultListener
import app.params.TutorUtils
import app.util2.ValueUtil
import com.lanvifen.audiocompose.decoder.TimeFragment
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorRecordEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.VoiceBean

class SeldaDorRecordViewModel : ViewModel() {

    val topicName = ObservableField<String>()
    val isVip = ObservableBoolean(false)
    val canDub = ObservableBoolean()
    val supported = ObservableBoolean(false)
    val supportNum = ObservableField("0")
    val avatarUrl = ObservableField<String>()
    val nickname = ObservableField<String>()
    val schoolName = ObservableField<String>()
    val timeText = ObservableField<String>()
    val displayTimes = ObservableField<String>()

    var unitId = ""
        private set
    var articleId = ""
        private set
    var biz = ""
        private set
    var bookId = ""
        private set
    var path = ""
        private set
    var videoName = ""
        private set
    var videoUrl = ""
        private set
    var mp3Path = ""
        private set
    /**
     * The list object never changes and is refilled in place, so any holder of this reference sees
     * the contents of the latest setPassParameters call.
     */
    val timeFragments: MutableList<TimeFragment> = ArrayList()

    var answerId = ""
        private set
    var shareUrl = ""
        private set
    var record: SeldaDorRecordEntity? = null
        private set

    private val listModel = SeldaDorApi()
    val voiceListResult = MutableLiveData<DataResult<List<VoiceBean>>>()
    val recordResult = MutableLiveData<DataResult<SeldaDorRecordEntity>>()
    val submitResult = MutableLiveData<DataResult<Boolean>>()

    var textResult = MutableLiveData<DataResult<SeldaDorTextEntity>>()
        private set

    fun setPassParameters(videoEntity: SeldaDorPassParametersEntity) {
        videoName = videoEntity.name
        videoUrl = videoEntity.videoUrlLocal
        mp3Path = videoEntity.videoMP3Compose
        // Cleared first so the fragments of a previous video are replaced, not appended to.
        timeFragments.clear()
        timeFragments.addAll(videoEntity.times)
    }

    fun loadVoiceList() {
        // With no bound record, or a record without a student, no request is made and
        // voiceListResult keeps its old value.
        record?.stu?.let {
            listModel.getOtherVoices(it.uid, object : LoginResultListener<List<VoiceBean>>() {
                override fun onResult(dataResult: DataResult<List<VoiceBean>>) {
                    super.onResult(dataResult)
                    voiceListResult.value = dataResult
                }
            })
        }
    }

    fun loadText() {
        // Re-emit the cached text instead of requesting it again
        if (textResult.value?.isSuccess == true) {
            // Assigning the same value still notifies observers, so a new observer gets the text;
            // a stored failure is not reused, the text is requested again.
            textResult.value = textResult.value
            return
        }
        listModel.getChapterContent(unitId, articleId, biz, object : LoginResultListener<SeldaDorTextEntity>() {
            override fun onResult(dataResult: DataResult<SeldaDorTextEntity>) {
                super.onResult(dataResult)
                textResult.value = dataResult
            }
        })
    }

    fun submitRecord() {
        record?.let {
            /**
             * The bound record must have both stu and ans, or the !! dereferences throw. This
             * callback type has no super.onResult step, and it may publish a null result.
             */
            listModel.likeWork(it.stu!!.uid, it.ans!!.id, it.ans!!.times, object : DataResult.Result<Boolean> {
                override fun onResult(result: DataResult<Boolean>?) {
                    submitResult.value = result
                }
            })
        }
    }

    fun loadRecord(id: String?, sid: String) {
        listModel.getRecord(id, sid, object : LoginResultListener<SeldaDorRecordEntity>() {
            override fun onResult(dataResult: DataResult<SeldaDorRecordEntity>) {
                super.onResult(dataResult)
                recordResult.value = dataResult
            }
        })
    }

    fun bindRecord(recordEntity: SeldaDorRecordEntity) {
        record = recordEntity
        // Student fields are set only when stu is present; otherwise they keep values from an
        // earlier bind.
        recordEntity.stu?.let {
            avatarUrl.set(it.logo_40)
            nickname.set(it.nicename)
            schoolName.set(it.school_name)
        }
        recordEntity.ans?.let {
            timeText.set(TutorUtils.formatRelativeTime(it.nowTime.toLong(), it.times.toLong()))
            // A null or blank displaytimes is shown as "100".
            displayTimes.set(if (it.displaytimes?.isNotBlank() == true) it.displaytimes else "100")
            answerId = it.id
            shareUrl = it.shareUrl
            // Requires topic_id to be present; the value is not used here
            val topicId: String = it.topic_id
            unitId = it.unit_id
            articleId = it.article_id
            biz = it.biz
            bookId = it.book_id
            path = it.path
            // Only a value that parses to 1 marks VIP; an unparsable value falls back to 0. A null
            // isVip leaves the previous flag as it was.
            it.isVip?.let { vip ->
                isVip.set(ValueUtil.toInt(vip, 0) == 1)
            }
            val config = VipDataManager.getInstance().configEntity.oral_dubbing_can_do
            // Dubbing is blocked only for a VIP record when the config disallows it. With config
            // false and VIP true this gives false. With config false and VIP false, or with config
            // true, it gives true.
            canDub.set(!(!config && isVip.get()))
            it.topic_name?.let { n ->
                if (n.length > 4) {
                    topicName.set(n.subSequence(0, 4).toString() + "…")
                    return@let
                }
                topicName.set(n)
            }
            // These are set only when ans is present, like every answer-derived field above.
            supported.set(it.isSupportStatus)
            supportNum.set(it.supportNum)
        }
    }
}
