/*
 * Sends three form POST requests for the dubbing feature and turns each outcome into a DataResult
 * for the caller. Each request pairs a converter and an ObservableBody type token with an
 * RxObserver subclass of matching type. The observer calls super first in every handler, then
 * sends a success value, a server failure (status plus message) or a network error to the
 * callback. The like request takes its body as a raw String and parses the JSON itself. No state
 * is kept between calls.
 */
package app.seldador.result

import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.http.okgoclient.exception.ResultException
import com.lanvifen.http.okgoclient.rx.RxHttps
import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity
import com.lanvifen.http.okgoclient.rx.observer.RxObserver
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorProxyEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.RecommendVideoEntity
import com.lzy.okrx2.adapter.ObservableBody
import org.json.JSONObject
import java.util.Locale

class DubbingApi {

    /**
     * 获取推荐视频列表
     */
    fun fetchRecommendVideos(
        topicId: String,
        unitId: String,
        articleId: String,
        callback: DataResult.Result<List<RecommendVideoEntity>>
    ) {
        // The List type given to getInstance, the converter and the type token must all match, so
        // that onNext receives the list with no further casting.
        RxHttps.getInstance<List<RecommendVideoEntity>>()
            .post("https://mapi.tutor-app.example/student/spoken/getalbumandvideo")
            .params("topic_id", topicId)
            .params("unit_id", unitId)
            .params("article_id", articleId)
            .converter(RecommendListConvert())
            .adapt(RecommendListTypeToken())
            .subscribe(RecommendListObserver(callback))
    }

    /**
     * A concrete subclass records the List<RecommendVideoEntity> type argument in its superclass
     * signature, where reflection can read it despite erasure.
     */
    class RecommendListConvert : LanvifenConvert<List<RecommendVideoEntity>>()

    class RecommendListTypeToken : ObservableBody<List<RecommendVideoEntity>>()

    class RecommendListObserver(private val callback: DataResult.Result<List<RecommendVideoEntity>>) :
        RxObserver<List<RecommendVideoEntity>>() {
        override fun onNext(t: List<RecommendVideoEntity>) {
            super.onNext(t)
            callback.onResult(DataResult(t))
        }

        override fun onFailed(errorEntity: ErrorEntity) {
            super.onFailed(errorEntity)
            // A server-side failure is passed on as its status and message, not as an exception,
            // so callers can tell it apart from the network case below.
            callback.onResult(DataResult(errorEntity.status, errorEntity.errorMsg))
        }

        override fun onNetError(e: ResultException?) {
            super.onNetError(e)
            // The exception may be null and is wrapped as it is.
            callback.onResult(DataResult(e))
        }
    }

    /**
     * 获取趣味配音的原声文本
     */
    fun fetchSeldaDorText(
        unitId: String,
        chapterId: String,
        biz: String,
        callback: DataResult.Result<SeldaDorTextEntity>
    ) {
        // The response is parsed as the proxy entity even though the callback wants
        // SeldaDorTextEntity, so the observer below unwraps it.
        RxHttps.getInstance<SeldaDorProxyEntity>()
            .post("https://mapi.tutor-app.example/student/spoken/getcnt")
            .params("unit_id", unitId)
            .params("chapter_id", chapterId)
            .params("biz", biz)
            .converter(DubbingProxyConvert())
            .adapt(DubbingProxyTypeToken())
            .subscribe(DubbingProxyObserver(callback))
    }

    class DubbingProxyConvert : LanvifenConvert<SeldaDorProxyEntity>()

    class DubbingProxyTypeToken : ObservableBody<SeldaDorProxyEntity>()

    class DubbingProxyObserver(private val callback: DataResult.Result<SeldaDorTextEntity>) :
        RxObserver<SeldaDorProxyEntity>() {
        override fun onNext(t: SeldaDorProxyEntity) {
            super.onNext(t)
            // Only the text field is forwarded. The rest of SeldaDorProxyEntity is dropped.
            callback.onResult(DataResult(t.text))
        }

        override fun onFailed(errorEntity: ErrorEntity) {
            super.onFailed(errorEntity)
            callback.onResult(DataResult(errorEntity.status, errorEntity.errorMsg))
        }

        override fun onNetError(e: ResultException?) {
            super.onNetError(e)
            callback.onResult(DataResult(e))
        }
    }

    /**
     * 点赞接口
     */
    fun sendLike(
        tUid: String,
        id: String,
        times: String,
        callback: DataResult.Result<Boolean>
    ) {
        // The uid is read from UserInfoManager when this method is called, not when the class is
        // built.
        RxHttps.getInstance<String>()
            .post("https://mapi.tutor-app.example/student/user/like")
            .params("uid", UserInfoManager.getInstance().uid)
            .params("id", id) //主键id，比如这里是是记录的id，
            .params("t_uid", tUid)  //作者id
            .params("type", "spoken") //类型
            .params("times", times) //时长
            .params("times", times)
            .converter(StringConvert())
            .adapt(StringTypeToken())
            .subscribe(LikeStatusObserver(callback))
    }

    /**
     * Keeps the body as a plain String so LikeStatusObserver can read keys whose presence varies
     * between responses.
     */
    class StringConvert : LanvifenConvert<String>()

    class StringTypeToken : ObservableBody<String>()

    class LikeStatusObserver(private val callback: DataResult.Result<Boolean>) :
        RxObserver<String>() {
        override fun onNext(t: String) {
            super.onNext(t)
            // JSONObject throws if t is not a JSON object.
            val json = JSONObject(t)
            // The two keys are checked separately, so a body with both calls the callback twice,
            // and a body with neither never calls it. For example, {"intend":"Liked"} lowercases
            // to "liked" and yields true, while any other intend value yields false.
            if (json.has("intend")) { //表示是否点赞了
                callback.onResult(DataResult("liked" == json.optString("intend").lowercase(Locale.getDefault())))
            }
            if (json.has("isSuccessed")) { //表示是否请求成功
                // optBoolean returns false when the value cannot be read as a boolean.
                callback.onResult(DataResult(json.optBoolean("isSuccessed")))
            }
        }

        override fun onFailed(errorEntity: ErrorEntity) {
            super.onFailed(errorEntity)
            callback.onResult(DataResult(errorEntity.status, errorEntity.errorMsg))
        }

        override fun onNetError(e: ResultException?) {
            super.onNetError(e)
            callback.onResult(DataResult(e))
        }
    }
}
