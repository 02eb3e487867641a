package com.lanvifen.draveto.model.observe

/**
 * Recording state. A percent below 0 or at 100 or above makes DorveTorAdapter reset the recorder
 * progress to zero.
 */
data class WorkDataRecordStatus(val volume: Int, val percent: Float, val isEvaluating: Boolean)
