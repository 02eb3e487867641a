/*
 * Wraps four POST requests for the dubbing feature: other users' voices, chapter text, liking a
 * work and fetching a record. Each method builds its request with RxHttps, parses the body with an
 * empty LanvifenConvert subclass, turns it into an observable with an empty ObservableBody
 * subclass and subscribes an RxObserver subclass. Every observer reports through the caller's
 * DataResult.Result in one of three forms: the parsed value, a status and message for a server
 * failure, or the exception for a network error. Results come back asynchronously, after the
 * method has returned.
 */
package tutor.dubbing.data

import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.http.okgoclient.exception.ResultException
import com.lanvifen.http.okgoclient.rx.RxHttps
import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert
import com.lanvifen.http.okgoclient.rx.entity.ErrorEntity
import com.lanvifen.http.okgoclient.rx.observer.RxObserver
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorProxyEntity
import com.lanvifen.tutor.entity.SeldaDorRecordEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.VoiceBean
import org.json.JSONObject

class SeldaDorApi {

    fun getOtherVoices(uid: String, callback: DataResult.Result<List<VoiceBean>>) {
        RxHttps.getInstance<List<VoiceBean>>()
                .post("https://mapi.tutor.example/student/spoken/getothernew")
                .params("users_uid", uid)
                .converter(VoiceListConverter())
                .adapt(VoiceListType())
                .subscribe(VoiceListCallback(callback))
    }

    /**
     * The response is parsed as SeldaDorProxyEntity, but the caller receives only its text field.
     */
    fun getChapterContent(unitId: String, chapterId: String, biz: String, callback: DataResult.Result<SeldaDorTextEntity>) {
        RxHttps.getInstance<SeldaDorProxyEntity>()
                .post("https://mapi.tutor.example/student/spoken/getcnt")
                .params("unit_id", unitId)
                .params("chapter_id", chapterId)
                .params("biz", biz)
                .converter(ProxyConverter())
                .adapt(ProxyType())
                .subscribe(ProxyCallback(callback))
    }

    /**
     * The liking user is always the current user from UserInfoManager, tUid is the owner of the
     * work, and type is fixed to "spoken". The raw string response is interpreted in LikeCallback.
     */
    fun likeWork(tUid: String, id: String, times: String, callback: DataResult.Result<Boolean>) {
        RxHttps.getInstance<String>()
                .post("https://mapi.tutor.example/student/user/like")
                .params("uid", UserInfoManager.getInstance().uid)
                .params("id", id)
                .params("t_uid", tUid)
                .params("type", "spoken")
                .params("times", times)
                .params("times", times)
                .converter(StringConverter())
                .adapt(StringType())
                .subscribe(LikeCallback(callback))
    }

    /**
     * recordId may be null and is passed to params unchanged, together with sid.
     */
    fun getRecord(recordId: String?, sid: String, callback: DataResult.Result<SeldaDorRecordEntity>) {
        RxHttps.getInstance<SeldaDorRecordEntity>()
                .post("https://mapi.tutor.example/student/spoken/record")
                .params("id", recordId)
                .params("sid", sid)
                .converter(RecordConverter())
                .adapt(RecordType())
                .subscribe(RecordCallback(callback))
    }

    /**
     * These empty subclasses exist only to fix a concrete type argument for the converter and the
     * observable body of each request.
     */
    class VoiceListConverter : LanvifenConvert<List<VoiceBean>>()

    class VoiceListType : com.lzy.okrx2.adapter.ObservableBody<List<VoiceBean>>()

    class VoiceListCallback(private val callback: DataResult.Result<List<VoiceBean>>) : RxObserver<List<VoiceBean>>() {
        override fun onNext(t: List<VoiceBean>) {
            super.onNext(t)

            // Only the first four voices are passed on
            if(t.isNotEmpty() && t.size > 4){
                // A list of 7 voices reaches the caller as its first four items, at indices 0 to
                // 3. A list of 4 or fewer, including an empty one, is passed through whole.
                callback.onResult(DataResult(t.subList(0,4)))
            }else{
                callback.onResult(DataResult(t))
            }
        }

        override fun onFailed(errorEntity: ErrorEntity) {
            super.onFailed(errorEntity)
            // Server-reported failures keep their status and message so the caller can tell them
            // apart from network errors.
            callback.onResult(DataResult(errorEntity.status, errorEntity.errorMsg))
        }

        override fun onNetError(e: ResultException?) {
            super.onNetError(e)
            // e may be null; it is wrapped as it is.
            callback.onResult(DataResult(e))
        }
    }

    class ProxyConverter : LanvifenConvert<SeldaDorProxyEntity>()

    class ProxyType : com.lzy.okrx2.adapter.ObservableBody<SeldaDorProxyEntity>()

    class ProxyCallback(private val callback: DataResult.Result<SeldaDorTextEntity>) : RxObserver<SeldaDorProxyEntity>() {
        override fun onNext(t: SeldaDorProxyEntity) {
            super.onNext(t)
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

    class StringConverter : LanvifenConvert<String>()

    class StringType : com.lzy.okrx2.adapter.ObservableBody<String>()

    class LikeCallback(private val callback: DataResult.Result<Boolean>) : RxObserver<String>() {
        override fun onNext(t: String) {
            super.onNext(t)
            // The body must be a JSON object; org.json throws JSONException for anything else.
            val jsonObject = JSONObject(t)
            // Each key that is present produces its own onResult call, first for intend and then
            // for isSuccessed. A body with neither key produces no callback.
            if (jsonObject.has("intend")) {
                val intend = jsonObject.optString("intend")
                // Lowercasing lets "Liked" or "LIKED" count as liked too.
                val edInten = intend.lowercase()
                // "liked" means the work is liked now, anything else means the like was taken back
                callback.onResult(DataResult("liked" == edInten))
            }
            if (jsonObject.has("isSuccessed")) {
                // optBoolean yields false when the value is missing or not a boolean.
                val issuccess = jsonObject.optBoolean("isSuccessed")
                callback.onResult(DataResult(issuccess))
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

    class RecordConverter : LanvifenConvert<SeldaDorRecordEntity>()

    class RecordType : com.lzy.okrx2.adapter.ObservableBody<SeldaDorRecordEntity>()

    class RecordCallback(private val callback: DataResult.Result<SeldaDorRecordEntity>) : RxObserver<SeldaDorRecordEntity>() {
        override fun onNext(t: SeldaDorRecordEntity) {
            super.onNext(t)
            callback.onResult(DataResult(t))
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
