/*
 * Reacts to the integer codes ShareViewModel publishes during a share. Progress codes switch the
 * ComposeVideoDialog to another state, and end codes close it after a delay with a toast or the
 * callback.
 */
package com.lanvifen.tutor.core.seldador.result

import androidx.lifecycle.Observer
import app.seldador.share.ShareViewModel
import app.util2.ToastUtils
import com.lanvifen.tutor.dialog.ComposeVideoDialog
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.ShareDataEntity

/** Updates the compose dialog for each share state and hands the finished share data on. */
internal class ShareStateObserver(
    private val dialog: ComposeVideoDialog,
    private val shareViewModel: ShareViewModel,
    private val share: ((ShareDataEntity) -> Unit)?
) : Observer<Int> {

    override fun onChanged(integer: Int?) {
        // Once the dialog is hidden, every later code is dropped, including a late success.
        if (!dialog.isShowing) {
            return
        }
        // Codes not listed here, and null, change nothing.
        when (integer) {
            1 -> {
                dialog.updateState(0)
                if (!dialog.isShowing) {
                    dialog.show()
                }
                return
            }
            3 -> {
                dialog.dismissLater()
                // On success the callback receives the data held in shareViewModel.shareData, and
                // a null shareData throws here.
                val shareData: ShareDataEntity = shareViewModel.shareData!!.data
                share?.invoke(shareData)
                return
            }
            2 -> {
                dialog.dismissLater()
                // On failure the toast shows the errorMsg carried by shareData.
                val shareData: DataResult<ShareDataEntity> = shareViewModel.shareData!!
                ToastUtils.showBottomToast(shareData.errorMsg)
                return
            }
            // Codes 4 to 7 only move the dialog to another state; for example, 4 sets dialog state
            // 8, and 7 resets it to 0 as code 1 does.
            4 -> {
                dialog.updateState(8)
                return
            }
            5 -> {
                dialog.updateState(9)
                return
            }
            6 -> {
                dialog.updateState(7)
                return
            }
            7 -> {
                dialog.updateState(0)
                return
            }
            8 -> {
                dialog.dismissLater()
                ToastUtils.showBottomToast("分享失败")
                return
            }
        }
    }
}
