package app.dialog

/**
 * What a ConfirmDialog reports: its confirm button (or the end of its countdown), its cancel
 * button, and its dismissal. Each does nothing unless overridden.
 */
interface DialogCallback {
    fun onConfirm() {}

    fun onClose() {}

    fun onDismiss() {}
}
