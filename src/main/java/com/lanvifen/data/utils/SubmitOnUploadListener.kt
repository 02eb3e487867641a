/*
 * Receives the entity list once checking and any uploads have finished.
 */
package com.lanvifen.data.utils

interface SubmitOnUploadListener<T> {
    /**
     * 上传结束后
     */
    fun <T> onUploadFinished(data:T)
}
