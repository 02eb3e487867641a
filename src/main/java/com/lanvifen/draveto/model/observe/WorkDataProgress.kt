package com.lanvifen.draveto.model.observe

/**
 * All fields are vars, so one instance can be updated in place.
 */
data class WorkDataProgress(
     var current: Int, // current index
     var total: Int, // current index item count
     var currentCount : Int, // all count
     var totalCount : Int // all item count
)
