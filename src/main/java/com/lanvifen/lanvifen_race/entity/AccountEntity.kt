/*
 * Stored account details; every field defaults to empty, so the entity can be built without
 * arguments.
 */
package com.lanvifen.lanvifen_race.entity

data class AccountEntity(
        var uid: String = "",
        var token: String = "",
        var token_time: String = "",
        var v: String = "",
        var link: String = "",
        var code: String = ""
)
