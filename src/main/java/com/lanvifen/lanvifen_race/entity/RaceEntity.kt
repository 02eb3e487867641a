/*
 * Holds race identifiers that can be serialized, and every field has a default, with loadType set
 * to "1", so an instance can be built with no arguments.
 */
package com.lanvifen.lanvifen_race.entity

import java.io.Serializable

data class RaceEntity(
    val url:String = "",
    val raceId:String = "",
    val stageId:String = "",
    val pageId:String = "",
    val loadType:String = "1"
) : Serializable {

}
