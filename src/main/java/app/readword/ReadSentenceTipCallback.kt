package app.readword

import app.work.lib.dialog.DialogCallback

/**
 * Confirming the tip needs no follow-up, so onConfirm is empty.
 */
class ReadSentenceTipCallback : DialogCallback {
    // No action needed
    override fun onConfirm() {
    }
}
