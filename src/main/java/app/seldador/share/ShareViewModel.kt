/*
 * Drives a share flow and reports each step as an integer state code on stateLiveData. submit
 * chooses the path: with no share URL it muxes the video and audio into an mp4, uploads that file,
 * then creates the share; with a URL it creates the share directly. The upload's returned URL and
 * a successful share result are kept in fields, so a repeated submit skips work already done.
 */
package app.seldador.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.base.UrlPathUtil

import com.lanvifen.audiocompose.muxer.EkwMp4MuxerRunnable
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.ShareDataEntity

class ShareViewModel(shareUrl: String, shareId: String, videoPath: String, audioPath: String) : ViewModel() {

    var shareUrl: String = shareUrl

    val shareId: String = shareId

    val videoPath: String = videoPath

    val audioPath: String = audioPath

    var mp4Path: String = ""

    val shareRepository = DubbingShareApi()

    /**
     * Values are set with setValue, so every callback that updates it has to run on the main
     * thread.
     */
    val stateLiveData = MutableLiveData<Int>()

    var muxed: Boolean = false

    var muxSucceeded: Boolean = false

    var shareData: DataResult<ShareDataEntity>? = null

    private fun muxVideo() {
        if (muxed) {
            uploadVideo()
        } else {
            // Each ".mp3" in the audio path becomes ".mp4", so "/rec/a.mp3" gives "/rec/a.mp4".
            mp4Path = audioPath.replace(".mp3", ".mp4")
            stateLiveData.value = STATE_MUX
            EkwMp4MuxerRunnable.startMux(videoPath, audioPath, mp4Path, object : EkwMp4MuxerRunnable.MuxerListener {
                override fun onFailed(code: Int) {
                    stateLiveData.value = STATE_MUX_FAILED
                }

                // The upload reads mp4Path, not outputPath.
                override fun onFinished(outputPath: String?) {
                    muxSucceeded = true
                    stateLiveData.value = STATE_MUX_SUCCEED
                    uploadVideo()
                }
            })
        }
    }

    private fun uploadVideo() {
        stateLiveData.value = STATE_UPLOAD
        shareRepository.uploadFile(mp4Path, object : DataResult.Result<String> {
            override fun onResult(result: DataResult<String>) {
                if (result.isSuccess && result.data != null) {
                    // Storing the uploaded URL means a later submit goes straight to createShare.
                    shareUrl = result.data as String
                    stateLiveData.value = STATE_UPLOAD_SUCCEED
                } else {
                    stateLiveData.value = STATE_UPLOAD_FAILED
                    // A failed upload ends the chain before any share is created.
                    return
                }
                createShare()
            }
        })
    }

    private fun createShare() {
        // Only a successful result is stored, so after a failure the next call sends the request
        // again.
        shareData?.let {
            //state available
            stateLiveData.value = STATE_CREATE_SUCCEED
        } ?: let {
            stateLiveData.value = STATE_CREATE_BEGIN
            shareRepository.shareDubbing(UrlPathUtil.extractPath(shareUrl, true),
                    shareId, object : DataResult.Result<ShareDataEntity> {
                override fun onResult(result: DataResult<ShareDataEntity>) {
                    if (result.isSuccess && result.data != null) {
                        shareData = result
                        stateLiveData.value = STATE_CREATE_SUCCEED
                    } else {
                        stateLiveData.value = STATE_CREATE_FAILED
                    }
                }
            })
        }
    }

    fun submit() {
        if (shareUrl.isBlank()) {
            muxVideo()
        } else {
            createShare()
        }
    }

    /**
     * A full run from a blank URL posts 4, 6, 7, 9, 1 and then 3; the codes 2, 5 and 8 mark a
     * failure at the create, mux and upload steps.
     */
    companion object {
        const val STATE_CREATE_BEGIN = 1
        const val STATE_CREATE_FAILED = 2
        const val STATE_CREATE_SUCCEED = 3

        const val STATE_MUX = 4
        const val STATE_MUX_FAILED = 5
        const val STATE_MUX_SUCCEED = 6

        const val STATE_UPLOAD = 7
        const val STATE_UPLOAD_FAILED = 8
        const val STATE_UPLOAD_SUCCEED = 9
    }
}
