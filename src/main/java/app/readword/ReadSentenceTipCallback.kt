/*
 * Confirm callback for the sentence tip dialog; onConfirm does nothing.
 */
package app.readword

import app.dialog.DialogCallback

class ReadSentenceTipCallback : DialogCallback {
    // No action needed
    override fun onConfirm() {
    }
}
