/*
 * Holds the exit callback shared by the SDK's entry points and pages.
 */
package com.lanvifen.lanvifen_race

object DataManager {
    //SDK退出是注册的回调
    var returnListener: ReturnListener? = null
}
