/*
 * Adapts SDKCustomVVP.PlayerCallback to an activity: back finishes the activity, start and pause
 * events go to the player given in the constructor, and the other events do nothing. The class is
 * open so subclasses can override these.
 */
package com.lanvifen.lanvifen_race.utils

import android.app.Activity

/** 播放器回调 */
open class PlayerCallbackImp(context: Activity,
        // 通过构造方法将player传入
        player: SDKCustomVVP) : SDKCustomVVP.PlayerCallback {
    private val mContext: Activity = context
    private val player_video: SDKCustomVVP = player

    override fun onSwitchScreenFull() {}

    override fun onSwitchScreenOriginal() {}

    override fun onBack() {
        mContext.finish()
    }

    override fun onPlayStart() {
        player_video.playStart()
    }

    override fun onCompleted() {}

    override fun onError() {}

    override fun onPlayPause() {
        player_video.playPause()
    }
}
