package app.popup

import app.fragment.WorkMode

/**
 * What a ModePopupWindow reports. Each does nothing unless overridden.
 */
interface ModeSwitchListener {
    /** Another mode was picked; the popup has closed. */
    fun onModeSelected(mode: WorkMode?) {}

    /** The help of the follow-read (领读) mode was asked for. */
    fun onFollowClick() {}

    /** The help of the speed-read (速读) mode was asked for. */
    fun onSpeedClick() {}

    /** Another mode was picked while the mode is locked. */
    fun onLockedModeClick() {}

    /** Another mode was picked where the mode can't change: the work is passed or restored. */
    fun onUnavailableModeClick() {}

    /** The popup has closed. */
    fun onDismiss() {}
}
