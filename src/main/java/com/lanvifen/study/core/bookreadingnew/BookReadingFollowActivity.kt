/*
 * Shows one reading paragraph in a StudyReadFragment for follow-along practice and supplies it
 * with audio playback, toasts and image loading. Start-up first fills WorkLauncher's shared
 * audioPlayer, workToast and imageLoader slots, then reads the paragraph from the "json" intent
 * extra and mounts the fragment in the container layout. Every play request goes through playMedia
 * on one IjkMediaController, and FollowPlayerListener passes the controller's events back. On
 * destroy the controller is released, and the shared audio slot is cleared only if it still holds
 * this activity's player.
 */
package com.lanvifen.study.core.bookreadingnew

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView

import com.lanvifen.business.utils.media.IjkMediaController
import com.lanvifen.data.vip.CommonVIPPowerEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.study.core.R
import com.lanvifen.study.core.base.StudyModuleBaseActivity
import com.lanvifen.draveto.model.BookReadingParagraphDetailEntity
import com.lanvifen.draveto.plugin.player.PlayType

import app.bookreading.practice.StudyReadFragment
import app.image.ImageLoader
import app.image.ImageOptions
import app.media.AudioPlayer
import app.toast.ToastHelper
import work.launcher.WorkLauncher

import app.base.common.json.CommonJsonBuilder
import study.image.ImageLoaderImpl
import app.oral.span.ToastUtils

class BookReadingFollowActivity : StudyModuleBaseActivity() {
    private lateinit var paragraphDetailEntity: BookReadingParagraphDetailEntity
    private var workFragment: StudyReadFragment? = null
    private var vipPowerEntity: CommonVIPPowerEntity? = null

    private lateinit var mp: IjkMediaController
    private lateinit var followAudioPlayer: AudioPlayer

    /**
     * Forwards IjkMediaController events to an AudioPlayer.PlaybackCallback. Progress and finish
     * pass straight through, start is dropped, and an error's numeric code is discarded, so only
     * the exception's text reaches the callback.
     */
    class FollowPlayerListener(private val callback: AudioPlayer.PlaybackCallback) : IjkMediaController.PlaybackCallback {
        override fun onStart() {
        }

        override fun onProgress(progress: Float) {
            callback.onProgress(progress)
        }

        override fun onFinish() {
            callback.onFinish()
        }

        override fun onError(code: Int, e: Exception) {
            callback.onError(e.toString())
        }
    }

    // 播放媒体资源
    private fun playMedia(
        mediaController: IjkMediaController,
        audioPath: String?, audioResource: Int?,
        startTime: Int, duration: Int,
        type: PlayType,
        callback: AudioPlayer.PlaybackCallback
    ) {
        val listener = FollowPlayerListener(callback)
        // A non-empty path wins even when a resource id is also given, which is why playResource
        // passes "" to reach the resource branch. The RECORD check is forwarded as a flag only on
        // the path branch. With neither a path nor an id, nothing plays and the callback gets an
        // error.
        when {
            //按路径播放
            !audioPath.isNullOrEmpty() ->
                mediaController.playPathRange(
                    audioPath,
                    startTime,
                    duration,
                    type == PlayType.RECORD,
                    listener
                )
            //按资源id播放
            audioResource != null ->
                mediaController.playResourceRange(audioResource, startTime, duration, listener)
            else -> callback.onError("资源有问题")
        }
    }

    val cntJson = ""


    private fun setupWorkFragment() {
        // Assigns the lateinit field, so this method must run before any other code reads
        // paragraphDetailEntity.
        paragraphDetailEntity = CommonJsonBuilder.toObject(
            intent.getStringExtra("json"),
            BookReadingParagraphDetailEntity::class.java
        )

        // The VIP config must already be loaded at this point, because the !! below throws if
        // configEntity is null.
        vipPowerEntity = VipDataManager.getInstance().configEntity

        workFragment = StudyReadFragment()
        workFragment?.bindParagraph(
            paragraphDetailEntity,
            vipPowerEntity!!.hw_check_grade
        )

        // Replace removes whatever fragment is in the container, and commit schedules the
        // transaction instead of running it at once.
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.layout_common_work_container, workFragment!!)
        ft.commit()
    }

    private fun initMediaController() {
        // One controller serves every play variant, so each new play request goes to this same
        // instance.
        mp = IjkMediaController()

        followAudioPlayer = object : AudioPlayer {
            override fun play(
                audioPath: String,
                startTime: Int,
                duration: Int,
                type: PlayType,
                callback: AudioPlayer.PlaybackCallback
            ) {
                // Only this variant passes a real start and duration. playUrl and playResource
                // pass 0 for both.
                playMedia(mp, audioPath, null, startTime, duration, type, callback)
            }

            override fun playUrl(
                audioPath: String,
                type: PlayType,
                callback: AudioPlayer.PlaybackCallback
            ) {
                playMedia(mp, audioPath, null, 0, 0, type, callback)
            }

            override fun playResource(audioRes: Int, type: PlayType, callback: AudioPlayer.PlaybackCallback) {
                playMedia(mp, "", audioRes, 0, 0, type, callback)
            }

            override fun isPlaying(): Boolean {
                return mp.isPlaying2
            }

            override fun release() {
                mp.release()
            }

            override fun stop() {
                mp.stop()
            }
        }

        // This is a global slot, so an activity that starts later can overwrite it. That is why
        // onDestroy checks identity before clearing it.
        WorkLauncher.audioPlayer = followAudioPlayer

        // The toast and image adapters only delegate and are left in their slots after this
        // activity is destroyed.
        WorkLauncher.workToast = object : ToastHelper {
            override fun showShort(context: Context, msg: CharSequence) {
                ToastUtils.instance.showShort(context, msg)
            }

            override fun showLong(context: Context, msg: CharSequence) {
                ToastUtils.instance.showLong(context, msg)
            }

            override fun showShortRes(context: Context, msgRes: Int) {
                ToastUtils.instance.showShortRes(context, msgRes)
            }
        }

        WorkLauncher.imageLoader = object : ImageLoader {
            override fun load(
                context: Context,
                imageView: ImageView,
                url: String?,
                options: ImageOptions?
            ) {
                ImageLoaderImpl.load(context, imageView, url, options)
            }

            override fun loadSimple(context: Context, imageView: ImageView, url: String?) {
                ImageLoaderImpl.loadSimple(context, imageView, url)
            }
        }

    }

    override fun applyImmersion() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.study_act_oral_container)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The slots are filled before the fragment is created and bound, so the fragment finds
        // them set.
        initMediaController()
        setupWorkFragment()
    }

    override fun onBackPressed() {
        // Finishes directly instead of calling the default back handling.
        finish()
    }

    override fun onDestroy() {
        // After super: the fragment's onDestroyView still stops the player through the slot.
        super.onDestroy()
        mp.release()
        // The identity check keeps a player installed by another activity from being wiped.
        if (WorkLauncher.audioPlayer === followAudioPlayer) {
            WorkLauncher.audioPlayer = null
        }
    }

}
