package common.core.vip.popup.view

import android.view.View

/**
 * A VIP popup: its texts, its confirm and close actions, and how it is shown and dismissed.
 */
interface VipPopupView {
    fun setOnConfirmClick(listener: (View, VipPopupView) -> Unit)

    fun setTitle(text: String)

    fun setContent(text: String)

    fun setOnCloseClick(listener: (View, VipPopupView) -> Unit)

    fun onDismiss()

    fun showView()
}
