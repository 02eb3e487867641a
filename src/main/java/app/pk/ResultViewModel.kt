/*
 * Holds the data for a result screen. parseIntent unpacks the launching Intent into fields and
 * derives the score, pass flag, environment count and experience from the submitted result.
 * submitPkResult posts a result for a given id and publishes the reply through resultLiveData.
 * parseIntent must run before hwSubmitResult is read, since that lateinit field is set only there.
 */
package app.pk

import android.content.Intent
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.common.json.CommonJsonBuilder
import app.login.LoginResultListener
import app.util2.ValueUtil
import com.lanvifen.tutor.entity.ChapterEntity
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.TutorSubmitResultBean

class ResultViewModel : ViewModel() {
    private val api = PkResultApi()

    lateinit var hwSubmitResult: TutorSubmitResultBean
    var chapter: ChapterEntity? = null
    var isPk = false

    var environmentNum: Int = 0
    var experience: Int = 0
    var score: Int = 0
    var isPassed: Boolean = false

    var dubbingFrom: String? = ""
    var type: Int = -1
    var bookId: String = ""
    var targetId: String = ""
    var msgId: String = ""
    var pkName: String = ""
    var json: String? = ""
    var pkScore: String? = ""

    var videoParams: SeldaDorPassParametersEntity? = null
    /**
     * Assigned only when the Intent carries textEntityStr; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var textEntity: SeldaDorTextEntity

    val scoreText = ObservableField<String?>()

    /**
     * Assigning value on a MutableLiveData is allowed only on the main thread, so this callback
     * must arrive there; a null result throws at the !!.
     */
    fun submitPkResult(pkId: String) {
        api.postPkResult(pkId, object : LoginResultListener<Void>() {
            override fun onResult(result: DataResult<Void>?) {
                resultLiveData.value = result!!
            }
        })
    }

    val resultLiveData = MutableLiveData<DataResult<Void>>()

    fun parseIntent(intent: Intent) {
        // Throws if the submit extra is missing or is not a TutorSubmitResultBean, as does each !!
        // below when its string extra is absent.
        hwSubmitResult = intent.getSerializableExtra("submit") as TutorSubmitResultBean
        isPk = intent.getBooleanExtra("pk", false)
        val showIcon = intent.getBooleanExtra("isShowNext", false)
        val allTime = intent.getIntExtra("time", 0)
        val goalScore = intent.getIntExtra("goal_score", 0)
        val originAnswer = intent.getStringExtra("answer")
        type = intent.getIntExtra("type", -1)
        chapter = intent.getSerializableExtra("chapter") as? ChapterEntity
        bookId = intent.getStringExtra("book_id")!!
        targetId = intent.getStringExtra("target_id")!!
        msgId = intent.getStringExtra("msg_id")!!
        pkName = intent.getStringExtra("pkname")!!
        json = intent.getStringExtra("json")
        pkScore = intent.getStringExtra("pkscore")
        dubbingFrom = intent.getStringExtra("DUBBING_FROM")
        videoParams = intent.getSerializableExtra("videoEntity") as? SeldaDorPassParametersEntity
        val textEntityStr = intent.getStringExtra("textEntityStr")
        if (textEntityStr != null) {
            textEntity = CommonJsonBuilder.toObject(textEntityStr, SeldaDorTextEntity::class.java)
        }

        scoreText.set(hwSubmitResult.stuInfo.score.toString())
        // score comes from the submitted result while scoreText shows stuInfo.score. isPassed
        // needs a strict gain, so 90 against 85 passes and 85 against 85 does not.
        score = ValueUtil.toInt(hwSubmitResult.score, 0)
        isPassed = score > hwSubmitResult.stuInfo.score
        environmentNum = hwSubmitResult.environment_num
        experience = hwSubmitResult.exp
    }
}
