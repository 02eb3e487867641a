package app.ocr

import com.lanvifen.ocr.RecognizeRequest
import com.lanvifen.ocr.RecognizeResult

/**
 * Keeps the recognition request in progress. The crop screen hands its result and its help-page
 * requests here; they go on to that request's callback and H5 interface.
 */
class OcrSdk {

    var recognizeRequest: RecognizeRequest? = null

    fun deliverResult(result: RecognizeResult) {
        recognizeRequest?.callback?.onSuccess(result)
    }

    fun openH5Page(type: RecognizeRequest.H5PageType) {
        recognizeRequest?.h5Interface?.onH5PageRequested(type)
    }

    companion object {
        val instance = OcrSdk()
    }
}
