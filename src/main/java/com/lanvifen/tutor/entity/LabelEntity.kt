/*
 * Plain holder for five string label fields of a tutoring item.
 */
package com.lanvifen.tutor.entity

data class LabelEntity(var period:String,
                       var topic:String,
                       var level:String,
                       var vip:String,
                       var difficulty: String)
