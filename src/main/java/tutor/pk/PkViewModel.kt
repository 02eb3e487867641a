/*
 * Holds the state of a PK arena screen. Three arena lists (word, dubbing, article) are fetched
 * separately, and readyState reports when loading has finished. One list is then chosen by pkMode
 * and shuffled, and an entry is picked from it. That entry's book selection drives a content
 * request whose JSON a type-specific handler parses into an audio URL or an audio list for
 * observers. lastJson caches the content so repeated loads skip the network until clearAudioList
 * resets it.
 */
package tutor.pk

import android.text.TextUtils
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.speech.ZhugeEventTracker
import app.login.LoginResultListener
import app.params.TutorUtils
import app.speech.download.NetworkProbe
import app.util2.StringUtils3
import com.lanvifen.data.user.UserInfoEntity
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.TutorPKFindEntity
import java.util.Collections

class PkViewModel : ViewModel() {
    /**
     * Compared against wordMode, dubbingMode and articleMode in buildPkInfoList; any other value
     * leaves the list unbuilt.
     */
    var pkMode = 0
    var dubbingMode = 0
    var currentType = 0
    var timestamp: Long = 0
    /**
     * Within this class it is written only by pickRandomInfo, and only when there is nothing to
     * pick.
     */
    var stateCode = 0

    private val pkRepository = PKRequest()

    var mWordTutor: TutorPKFindEntity? = null
    var mDubTutor: TutorPKFindEntity? = null
    var mArticleTutor: TutorPKFindEntity? = null
    var seldaDorEntity: SeldaDorTextEntity? = null

    /**
     * Posted true once all three arenas have loaded, or as soon as any one request fails, so it
     * means loading has finished rather than that all data is present.
     */
    val readyState = MutableLiveData<Boolean>()

    lateinit var userInfo: UserInfoEntity
    var pkFindInfo: TutorPKFindEntity.PKFindInfo? = null
    var pkFindInfoList: MutableList<TutorPKFindEntity.PKFindInfo>? = null

    val nameField = ObservableField<String>()
    val sessionsField = ObservableField<String>()
    val winRateField = ObservableField<String>()
    val scoreField = ObservableField<String>()
    val matchStatus = ObservableField("待匹配")
    var pendingCode = 0
    val loadingVisible = ObservableField(false)
    val startEnabled = ObservableField(false)
    val pkTypeNames: List<String> = listOf("配音PK", "篇章PK", "单词PK")
    val sessionsVisible = ObservableField(false)

    // Mode values match the positions in pkTypeNames (dubbing = 0)
    val articleMode = 1
    val wordMode = 2
    val defaultState = 1
    val failState = 3
    /**
     * Cached content JSON; when it is non-empty, loadContent reuses it instead of requesting
     * again.
     */
    var lastJson: String = ""

    val audioListResult = MutableLiveData<ArrayList<String>>()
    val parsedResult = MutableLiveData<String?>()

    /**
     * Requires pkFindInfo to be set, for example by pickRandomInfo. Maps the chosen book's biz to
     * a type code and records it in currentType, so the content callback knows which parser to
     * use, then loads content. Codes other than the four listed do nothing, and only the 125
     * branch also registers tracking properties.
     */
    fun dispatchByBiz() {
        val biz = pkFindInfo!!.book_chose.biz
        when (TutorUtils.mapCourseCodeToType(biz)) {
            112 -> {
                currentType = 112
                loadContent(biz)
            }

            115 -> {
                currentType = 115
                loadContent(biz)
            }

            127 -> {
                currentType = 127
                loadContent(biz)
            }

            125 -> {
                currentType = 125
                loadContent(biz)
                ZhugeEventTracker.registerEventProps(
                    "student_dubbingPreview_videoPlayTimes",
                    arrayOf("sourcePage"),
                    arrayOf("PK竞技场篇章PK-立即迎战")
                )
            }

        }
    }

    /**
     * Shuffles the list in place and takes its first element, so repeated calls can pick different
     * entries; a null or empty list sets failState and leaves pkFindInfo as it was.
     */
    fun pickRandomInfo() {
        if (pkFindInfoList == null || pkFindInfoList!!.isEmpty()) {
            stateCode = failState
        } else {
            Collections.shuffle(pkFindInfoList)
            pkFindInfo = pkFindInfoList!![0]
        }
    }

    // Requests the content once, then reuses the cached JSON
    fun loadContent(biz: String) {
        // Only lastJson decides this branch; clearAudioList empties it so the next call requests
        // again.
        if (TextUtils.isEmpty(lastJson)) {
            val params: MutableMap<String, String> = HashMap()
            params["book_id"] = pkFindInfo!!.book_chose.unit_id
            params["chapter_id"] = pkFindInfo!!.book_chose.article_id
            params["path"] = pkFindInfo!!.book_chose.tk_path
            params["unit_id"] = pkFindInfo!!.book_chose.unit_id
            params["biz"] = biz
            pkRepository.requestSpokenCount(params, object : LoginResultListener<String>() {
                override fun onResult(dataResult: DataResult<String>?) {
                    // Routed by currentType as it stands when the response arrives, using the same
                    // mapping as the cached branch below.
                    when (currentType) {
                        112, 115 -> {
                            handleSingleSentence(dataResult!!.data)
                        }

                        125 -> {
                            handleSeldaDor(dataResult!!.data)
                        }

                        127 -> {
                            handleWordOral(dataResult!!.data)
                        }

                    }
                }
            })
        } else {
            when (currentType) {
                112, 115 -> {
                    handleSingleSentence(lastJson)
                }

                125 -> {
                    handleSeldaDor(lastJson)
                }

                127 -> {
                    handleWordOral(lastJson)
                }

            }
        }

    }

    /**
     * Fires only when all three arena responses have succeeded; each loader calls it after its own
     * success, so whichever response arrives last triggers it.
     */
    fun checkReady() {
        if (mArticleTutor != null && mDubTutor != null && mWordTutor != null) {
            readyState.setValue(true)
        }
    }

    /**
     * Caches the JSON only when an audio URL was found, so a response without one is requested
     * again next time; parsedResult is posted either way.
     */
    private fun handleSingleSentence(jsonResult: String) {
        val audioUrl: String = TutorUtils.parseAudioUrl(jsonResult)
        if (!TextUtils.isEmpty(audioUrl)) {
            lastJson = jsonResult
        }
        parsedResult.value = audioUrl

        ZhugeEventTracker.trackFilteredEvent(
            "student_syncReading_singleSentenceRead",
            arrayOf("sourcePage", "deviceType"),
            arrayOf("PK竞技场篇章PK-立即迎战", "app")
        )
    }

    /**
     * Always caches the JSON; the list holds the audio and then the video audio, or is posted
     * empty when parsing yields null.
     */
    private fun handleSeldaDor(jsonResult: String) {
        lastJson = jsonResult
        seldaDorEntity = TutorUtils.parseSeldaDorText(jsonResult)
        val audioList = ArrayList<String>()
        if (seldaDorEntity != null) {
            audioList.add(seldaDorEntity!!.audio)
            audioList.add(seldaDorEntity!!.video_audio)
        }
        audioListResult.value = audioList
    }

    /**
     * Collects the audio of each oral entry parsed with type 127, in parse order; no entries gives
     * an empty list.
     */
    private fun handleWordOral(jsonResult: String) {
        lastJson = jsonResult

        val tutorCommonOralEntities =
            TutorUtils.getOralEntitiesByType(jsonResult, 127)
        val audioList = ArrayList<String>()
        if (!tutorCommonOralEntities.isNullOrEmpty()) {
            for (wordEntity in tutorCommonOralEntities) {
                audioList.add(wordEntity.audio)
            }
        }
        audioListResult.value = audioList
    }

    /**
     * On failure readyState is still posted true so the screen stops waiting, and the error is
     * passed to NetworkProbe; the dubbing and word loaders follow the same pattern.
     */
    fun loadArticlePk(pkType: String) {
        pkRepository.requestPkArenas(pkType, object : LoginResultListener<TutorPKFindEntity>() {
            override fun onResult(result: DataResult<TutorPKFindEntity>?) {
                if (result!!.isSuccess) {
                    mArticleTutor = result.data
                    checkReady()
                } else {
                    readyState.value = true
                    NetworkProbe.handleErrorResponse(result.intend, result.errorMsg)
                }
            }
        })
    }

    fun loadDubbingPk(pkType: String) {
        pkRepository.requestPkArenas(pkType, object : LoginResultListener<TutorPKFindEntity>() {
            override fun onResult(result: DataResult<TutorPKFindEntity>?) {
                if (result!!.isSuccess) {
                    mDubTutor = result.data
                    // Only the dubbing response fills the sessions and win-rate texts; calcPercent
                    // receives sessions first, then win sessions.
                    sessionsField.set("PK场次: " + mDubTutor!!.pk_userinfo.sessions)
                    winRateField.set(
                        "PK胜率: " + StringUtils3.calcPercent(
                            mDubTutor!!.pk_userinfo.sessions, mDubTutor!!.pk_userinfo.win_sessions
                        )
                    )
                    checkReady()
                } else {
                    NetworkProbe.handleErrorResponse(result.intend, result.errorMsg)
                    readyState.setValue(true)
                }
            }
        })
    }

    fun loadWordPk(pkType: String) {
        pkRepository.requestPkArenas(pkType, object : LoginResultListener<TutorPKFindEntity>() {
            override fun onResult(result: DataResult<TutorPKFindEntity>?) {
                if (result!!.isSuccess) {
                    mWordTutor = result.data
                    checkReady()
                } else {
                    readyState.setValue(true)
                    NetworkProbe.handleErrorResponse(result.intend, result.errorMsg)
                }
            }
        })
    }

    /**
     * Empties the posted list in place without posting a new value, and drops the cached JSON so
     * the next loadContent goes to the network.
     */
    fun clearAudioList() {
        if (audioListResult.value != null && audioListResult.value!!.size > 0) {
            audioListResult.value!!.clear()
        }
        if (!TextUtils.isEmpty(lastJson)) {
            lastJson = ""
        }
    }

    /**
     * Example: pkMode 2 with five word entries gives a new shuffled five-entry list. When the
     * selected arena is null or has no entries, the method returns after clearing the old list, so
     * pkFindInfoList ends up empty or null and a later pickRandomInfo sets failState.
     */
    fun buildPkInfoList() {
        if (pkFindInfoList != null) {
            pkFindInfoList!!.clear()
        }
        val list = ArrayList<TutorPKFindEntity.PKFindInfo>()
        if (pkMode == wordMode) {
            if (mWordTutor != null) {
                list.addAll(mWordTutor!!.list)
            }
        } else if (pkMode == dubbingMode) {
            if (mDubTutor != null) {
                list.addAll(mDubTutor!!.list)
            }
        } else if (pkMode == articleMode) {
            if (mArticleTutor != null) {
                list.addAll(mArticleTutor!!.list)
            }
        }
        if (list.size == 0) {
            return
        }
        Collections.shuffle(list)
        pkFindInfoList = list
    }
}
