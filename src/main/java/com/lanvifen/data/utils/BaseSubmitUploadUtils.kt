/*
 * Prepares a list of submit entities by turning ready audio and result locations into stored paths
 * and uploading whatever exists only on the device. checkUpload walks the entities, rewrites ready
 * fields in place and collects parallel lists of local files and remote names; with nothing to
 * upload it reports the list at once, otherwise upload hands the lists to OssUploader. The upload
 * callback rewrites matching entity fields on each success, queues each failure with
 * UploadManager, and on finish passes the same list to mUploadListener, which is then cleared.
 */
package com.lanvifen.data.utils

import com.lanvifen.business.entity.HwFinishSubmitEntity
import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.db.manager.UploadManager
import com.lanvifen.http.okgoclient.service.OSSUploadListService
import com.lanvifen.http.okgoclient.service.UploadListTask

import app.analytics.speech.SpeechStats
import app.base.OssUploader
import app.base.UrlPathUtil
import app.util2.SpokenText

open class BaseSubmitUploadUtils<T> {

    /**
     * Read once when the object is built; getFileName uses this value for every name.
     */
    var mUid: String = UserInfoManager.getInstance().uid
    //上传的回调
    var mUploadCallback: OSSUploadListService.Callback? = null
    var mUploader: OssUploader? = null
    var mUploadListener: SubmitOnUploadListener<T>? = null

    val SUCCESS = "success"
    val FAILURE = "failure"


    /**
     * The listener is called either synchronously from here or later from the upload callback;
     * entities are changed in place and the same list is passed back.
     */
    fun checkUpload(eventName: String, data: ArrayList<HwFinishSubmitEntity>, onUploadListener: SubmitOnUploadListener<T>) {
        mUploadListener = onUploadListener
        //检测是否有未完成的上传,
        val filePaths = ArrayList<String>()
        val fileNames = ArrayList<String>()
        for (entity in data) {
            //判断audio和offline_result_path是否已上传；
            // audio为空且from和local_record_path都存在时，加入上传列表；否则直接转换地址
            // offline_result_path不是网络地址且from存在时，加入上传列表；否则直接转换地址
            val audio = entity.audio
            val offline_result_path = entity.offline_result_path
            val local_record_path = entity.local_record_path
            // Entities with a null _from are left untouched and never uploaded.
            val from = entity._from
            if (from == null) {
                continue
            }
            // Existing audio is converted with extractPath and the local recording dropped, so the
            // file is not uploaded again.
            if (audio != null && audio.isNotEmpty()) {
                //已有地址 直接设置转换为filekey
                entity.audio = (UrlPathUtil.extractPath(
                    audio,
                    !entity.online_speech
                ))
                entity.local_record_path = ("")
                //打点
                SpeechStats.uploadOfflineLoss(from, eventName, SUCCESS, "")
            } else {
                if (from.isNotEmpty()) {
                    // Queues the recording's .mp3 file; filePaths and fileNames stay
                    // index-aligned, which onFailed relies on.
                    if (local_record_path.isNotEmpty()) {
                        filePaths.add(local_record_path + ".mp3")
                        fileNames.add(getFileName(from, mUid, entity.record_id!!))
                    } else {
                        // With no local recording, the empty audio value still goes through
                        // extractPath and is counted as a success.
                        entity.audio = (
                                UrlPathUtil.extractPath(
                                    audio,
                                    !entity.online_speech
                                )
                                )
                        entity.local_record_path = ("")
                        //打点
                        SpeechStats.uploadOfflineLoss(from, eventName, SUCCESS, "")
                    }
                } else {
                    entity.audio = (
                            UrlPathUtil.extractPath(
                                audio,
                                !entity.online_speech
                            )
                            )
                    entity.local_record_path = ("")
                    //打点
                    SpeechStats.uploadOfflineLoss(from, eventName, SUCCESS, "")
                }
            }
            // Only a non-empty, non-http result file with a non-empty _from is uploaded; every
            // other value, an empty one included, is converted in place.
            if (offline_result_path.isNotEmpty() && !offline_result_path.startsWith("http")) {
                if (from.isNotEmpty()) {
                    filePaths.add(offline_result_path)
                    fileNames.add(getFileName(from, mUid, entity.record_id!!))
                } else {
                    entity.offline_result_path = (
                            UrlPathUtil.extractPath(
                                offline_result_path,
                                !entity.online_speech
                            )
                            )
                }
            } else {
                entity.offline_result_path = (
                        UrlPathUtil.extractPath(
                            offline_result_path,
                            !entity.online_speech
                        )
                )
            }
        }

        // With nothing to upload the listener gets the data immediately, and mUploadListener is
        // not cleared on this path.
        if (filePaths.isEmpty()) {
            mUploadListener?.onUploadFinished(data)
        } else {
            upload(eventName, filePaths, fileNames, data)
        }
    }

    private fun upload(eventName: String, filePaths: List<String>, fileNames: List<String>, preparedSubmitList: ArrayList<HwFinishSubmitEntity>) {
        mUploadCallback = null
        if (mUploadCallback == null) {
            mUploadCallback = object : OSSUploadListService.Callback {

                override fun onStart() {

                }

                override fun onProgress(progress: Float) {
                }

                override fun onSuccess(index: Int, file: String, url: String) {
                    // Each success is matched against every entity by local path, so a file shared
                    // by several entities updates all of them.
                    preparedSubmitList.forEach {
                        if (it._from != null) {
                            if (it.offline_result_path == file && file.endsWith("json")) {
                                it.offline_result_path = (
                                        UrlPathUtil.extractPath(
                                            url,
                                            !it.online_speech
                                        )
                                        )
                            }
                            // Recordings were queued with .mp3 appended, so the comparison appends
                            // it again before replacing audio and clearing the local path.
                            if (it.local_record_path + ".mp3" == file && file.endsWith(".mp3")) {
                                it.audio = (
                                        UrlPathUtil.extractPath(
                                            url,
                                            !it.online_speech
                                        )
                                        )
                                it.local_record_path = (
                                        ""
                                        )
                                //打点
                                SpeechStats.uploadOfflineLoss(
                                    it._from!!,
                                    eventName,
                                    SUCCESS,
                                    ""
                                )
                            }
                        }
                    }
                }

                override fun onFailed(index: Int, file: String, errorCode: Int, errorMessage: String) {
                    // Failed json result files are left out of the stats; every failure is stored
                    // in UploadManager under fileNames[index] and filePaths[index], so index must
                    // follow the order of the lists given to uploadFiles.
                    if (!file.endsWith("json")) {
                        //打点
                        SpeechStats.uploadOfflineLoss(
                            getEngineFrom(file),
                            eventName,
                            FAILURE,
                            "Code:$errorCode-msg:$errorMessage"
                        )
                    }
                    //上传的时候 oss 失败 ，添加到本地，用于后续的批量上传处理。
                    UploadManager.getInstance().add(fileNames[index], filePaths[index])
                }

                override fun onTotalSuccess(completeList: List<UploadListTask>) {
                }

                override fun onTotalFailed(completeList: List<UploadListTask>) {
                }

                override fun onFinish(successCount: Int, totalCount: Int) {
                    // Nulling the listener after the call keeps a repeated onFinish from reporting
                    // twice; entities whose uploads failed still hold local paths.
                    if (mUploadListener != null) {
                        mUploadListener?.onUploadFinished(preparedSubmitList)
                        mUploadListener = null
                    }
                }
            }
        }
        if (mUploader == null) {
            // One uploader is created lazily and reused across calls.
            mUploader = OssUploader()
        }
        mUploader?.uploadFiles("https://common.learning.example/getPass?", filePaths, fileNames, mUploadCallback)
    }

    /**
     * Parses the number before the first underscore of the last path segment, e.g. /a/3_u9_42.mp3
     * gives 3; a non-numeric prefix falls back to 2.
     */
    private fun splitFile(filePath: String): Int {
        try {
            val pathSegments = filePath.split("/")
            if (pathSegments.isNotEmpty()) {
                val nameParts = pathSegments[pathSegments.size - 1].split("_")
                if (nameParts.isNotEmpty()) {
                    return Integer.parseInt(nameParts[0])
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 2
    }

    //分离分数提交的引擎
    fun getEngineFrom(file: String): String {
        // Maps the index parsed from the file name back to an engine name.
        return SpokenText.engineNameByIndex(splitFile(file))
    }

    //获取文件名
    fun getFileName(type: String, uid: String, id: String): String {
        // Joins the engine index, mUid and id with underscores, e.g. index 3, uid u9, id 42 gives
        // 3_u9_42, a form splitFile reads back.
        return "${SpokenText.engineIndex(type)}_${mUid}_${id}"
    }
}
