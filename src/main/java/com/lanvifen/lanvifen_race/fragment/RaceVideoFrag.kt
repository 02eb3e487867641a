/*
 * Plays the pre-assessment video for one question, in one of two modes chosen by the "type"
 * argument. In play-only mode the video plays once, and its end or error is reported to the
 * listener before the fragment removes itself. In record mode, record permission is checked and an
 * intro audio is played. The user is then recorded while the video plays muted, under a countdown
 * as long as the video; when it ends the engine stops and the upload panel appears. Recording and
 * upload failures arrive as a local broadcast and lead to handlerError. reset is the shared stop
 * path for pause, timer expiry, video error and failures.
 */
package com.lanvifen.lanvifen_race.fragment

import android.Manifest
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lanvifen.lanvifen_race.DataManager
import com.lanvifen.lanvifen_race.R
import com.lanvifen.lanvifen_race.RaceActivity
import com.lanvifen.lanvifen_race.base.ActManager
import com.lanvifen.lanvifen_race.base.RECORD_ADDRESS
import com.lanvifen.lanvifen_race.base.SOUND_ADDRESS
import com.lanvifen.lanvifen_race.base.BaseLanvifenWebViewNewActSDK
import com.lanvifen.lanvifen_race.entity.RaceVideoEntity
import com.lanvifen.lanvifen_race.entity.Record
import com.lanvifen.lanvifen_race.utils.DataUtils
import com.lanvifen.lanvifen_race.utils.DateUtils
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil
import com.lanvifen.lanvifen_race.utils.JsonBuilder
import com.lanvifen.lanvifen_race.utils.Logger
import com.lanvifen.lanvifen_race.utils.PlayerCallbackImp
import com.lanvifen.lanvifen_race.utils.PlayerProgressBar
import com.lanvifen.lanvifen_race.utils.SoundPoolUtil
import com.lanvifen.lanvifen_race.utils.StringUtils
import com.lanvifen.lanvifen_race.utils.SwitchRaceDialog
import com.lanvifen.lanvifen_race.utils.ToastUtil
import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge
import com.lanvifen.ekwplugins.utils.FileUtils

import com.yanzhenjie.permission.AndPermission

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

/**
 * 评测前视频
 */
class RaceVideoFrag : RaceBaseFragment() {
    /**
     * Each of these getters runs findViewById on requireView() every time it is read, so reading
     * one after the view is destroyed throws IllegalStateException instead of yielding null; the
     * !! throws if the id is missing from the layout.
     */
    private val iv_title_back get() = requireView().findViewById<android.widget.ImageView>(R.id.iv_title_back)!!
    private val tv_title get() = requireView().findViewById<android.widget.TextView>(R.id.tv_title)!!
    private val fragment_player_video get() = requireView().findViewById<com.lanvifen.lanvifen_race.utils.SDKCustomVVP>(R.id.fragment_player_video)!!
    private val tv_desc get() = requireView().findViewById<android.widget.TextView>(R.id.tv_desc)!!
    private val tv_num_current get() = requireView().findViewById<android.widget.TextView>(R.id.tv_num_current)!!
    private val tv_num_total get() = requireView().findViewById<android.widget.TextView>(R.id.tv_num_total)!!
    private val rl_record get() = requireView().findViewById<android.widget.RelativeLayout>(R.id.rl_record)!!
    private val ks_record get() = requireView().findViewById<com.lanvifen.lanvifen_race.utils.PlayerProgressBar>(R.id.ks_record)!!
    private val ks_record_time_tv get() = requireView().findViewById<android.widget.TextView>(R.id.ks_record_time_tv)!!
    private val tv_desc_record get() = requireView().findViewById<android.widget.TextView>(R.id.tv_desc_record)!!
    private val tv_desc_record_en get() = requireView().findViewById<android.widget.TextView>(R.id.tv_desc_record_en)!!
    private val rl_exam_play_audio get() = requireView().findViewById<android.widget.RelativeLayout>(R.id.rl_exam_play_audio)!!
    private val exam_play_audio_iv get() = requireView().findViewById<android.widget.ImageView>(R.id.exam_play_audio_iv)!!
    private val exam_play_audio_pb get() = requireView().findViewById<android.widget.ProgressBar>(R.id.exam_play_audio_pb)!!
    private val rl_oss_upload get() = requireView().findViewById<android.widget.RelativeLayout>(R.id.rl_oss_upload)!!
    private val iv_record_uploading get() = requireView().findViewById<android.widget.ImageView>(R.id.iv_record_uploading)!!
    private val tv_uploading get() = requireView().findViewById<android.widget.TextView>(R.id.tv_uploading)!!

    private var hintDialog: SwitchRaceDialog? = null
    /**
     * Assigned in initEvents; setupData, reset and the permission flows all read it, so initEvents
     * has to have run before any of them or an UninitializedPropertyAccessException follows.
     */
    private lateinit var mRaceActivity: RaceActivity
    /**
     * Set in initExtras and compared against the companion constants in setupData and the player
     * callbacks; a value matching neither constant starts neither flow.
     */
    private lateinit var mVideoType: String
    private lateinit var mDubbingData: String
    private var mErrorReceiver: BroadcastReceiver? = null
    private lateinit var mAnim: Animation
    private lateinit var mPlayerCallback: PlayerCallbackImp

    /**
     * The next fields mirror parts of mVideoEntity, copied by initVideoDataAndView; if parsing
     * fails they keep their empty defaults, and the blank mUrl then makes playVideo and
     * recordVideo skip playback.
     */
    private var mRaceTitle: String = ""
    private var mVideoTitle = ""
    private var mUrl: String = ""
    private var mId = ""
    private var mRaceId = ""
    /**
     * Either an absolute cached file path or the remote mUrl, depending on which branch playVideo
     * or recordVideo took.
     */
    private var mLocalUrl = ""


    /**
     * 进度的当前值
     */
    private var mProcessCur = ""
    /**
     * 进度的最大值
     */
    private var mProcessTotal = ""

    /**
     * 播放引导语
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mSoundPoolUtil: SoundPoolUtil? = null

    /**
     * 题目时间和计时器
     */
    private var mVideoTime = 0
    /**
     * Record-phase countdown whose length is mVideoTime milliseconds, the value recordVideo fills
     * from getTotalPlayTime; reset cancels it and sets it to null so onFinish cannot start the
     * upload state afterwards.
     */
    private var mTimeRecord: CountDownTimer? = null
    private var mLastTime: Long = 0
    /**
     * 视频完整数据
     */
    private var mVideoEntity = RaceVideoEntity()

    /**
     * Values of the "type" argument; initExtras falls back to EXAM_VIDEO_PLAY when the argument is
     * missing.
     */
    companion object {
        //视频
        const val EXAM_VIDEO_PLAY = "1"

        //视频和录音
        const val EXAM_VIDEO_PLAY_RECORD = "2"
    }

    override fun initEvents() {
        super.initEvents()
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // RaceActivity.
        mRaceActivity = mActivity as RaceActivity
        iv_title_back.setOnClickListener {
            mListener?.exit()
        }
        // Missing extras default to "error_upload", which handlerError does not match by name, so
        // it falls to its re-record dialog.
        mErrorReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val errorCode = intent.getStringExtra("error_code") ?: "error_upload"
                val errorMsg = intent.getStringExtra("error_msg") ?: "error_upload"
                handlerError(errorCode, errorMsg)
            }
        }
        // Registered with the local broadcast manager, so only broadcasts sent inside this process
        // reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
            mErrorReceiver!!,
            IntentFilter("broadcast_record_or_upload_failure")
        )
    }

    /**
     * With no arguments, raceId and data become empty; the empty data string makes parsing fail,
     * which leaves a default RaceVideoEntity.
     */
    override fun initExtras(arguments: Bundle?) {
        super.initExtras(arguments)
        mRaceId = arguments?.getString("raceId") ?: ""
        mDubbingData = arguments?.getString("data") ?: ""
        mVideoType = arguments?.getString("type") ?: EXAM_VIDEO_PLAY
    }

    override fun initView() {
        super.initView()
        // One animation instance is shared by the intro-audio loading icon and the upload icon.
        mAnim = AnimationUtils.loadAnimation(mActivity, R.anim.icon_rorate)
    }

    override fun onDestroy() {
        super.onDestroy()
        mSoundPoolUtil?.destroy()
        releaseAudio()
        // The receiver is set to null after unregistering, so a second onDestroy pass skips the
        // unregister call.
        mErrorReceiver?.run {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this)
            mErrorReceiver = null
        }
    }

    /**
     * Pausing stops the countdown, the player and the recording; nothing in onResume restarts
     * them.
     */
    override fun onPause() {
        super.onPause()
        reset()
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) {
            // The sound pool is created only while attached; goToRecord calls it through ?. so the
            // ding is skipped when it is absent.
            if (mSoundPoolUtil == null)
                mSoundPoolUtil = SoundPoolUtil()
        }
    }

    override fun setLayoutResouce(): Int = R.layout.fragment_race_video

    /**
     * 初始化
     */
    override fun setupData() {
        super.setupData()
        // The player is sized and given its callback before the data is parsed and either play
        // flow starts.
        initVideoPlayer()
        mVideoEntity = initVideoDataAndView(mDubbingData)
        // With the asynchronous engine the title bar becomes a countdown driven by the base class
        // timer; this is why playVideoAndRecord leaves the title alone in that mode.
        if (mRaceActivity.isAsynEngine())
            // timestamp is divided by 1000 before being passed, e.g. 90000 becomes 90; a tick
            // value of zero or below ends the phase through reset.
            initAnswerTimer(mVideoEntity.timestamp.toLong() / 1000) {
                if (it > 0) {
                    if (mLastTime != it) {
                        mActivity.runOnUiThread {
                            var before = "剩余" + DateUtils.getMinuter(it) + "钟"
                            tv_title?.text = before
                        }
                    }
                } else {
                    reset()
                }
            }
        when (mVideoType) {
            EXAM_VIDEO_PLAY -> {
                playVideo()
            }
            EXAM_VIDEO_PLAY_RECORD -> {
                playVideoAndRecord()
            }
        }
    }


    /**
     * 解析视频数据
     */
    private fun initVideoDataAndView(videoJson: String): RaceVideoEntity {
        // The default entity is returned when JSON parsing throws; if parsing succeeds but copying
        // a later field throws, the parsed entity is still returned with only some mirror fields
        // updated.
        var videoEntity = RaceVideoEntity()
        try {
            videoEntity =
                JsonBuilder.toObject(videoJson, RaceVideoEntity::class.java) as RaceVideoEntity
            mRaceTitle = videoEntity.title
            mVideoTitle = videoEntity.text.title
            mUrl = videoEntity.url
            mId = videoEntity.id
            mProcessCur = videoEntity.text.process.cur
            mProcessTotal = videoEntity.text.process.total
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return videoEntity
    }

    /**
     * 初始化播放器
     */
    private fun initVideoPlayer() {
        //设置页面比例
        val height = DeviceInfoUtil.ScreenW * 9 / 16
        val params = fragment_player_video
            .getLayoutParams() as RelativeLayout.LayoutParams
        params.height = height
        fragment_player_video
            .setLayoutParams(params)
        //设置播放控制器(不显示)
        fragment_player_video.setControllerState(
            false,
            false,
            false,
            false,
            false
        )
        //隐藏返回键
        fragment_player_video.setImgBackVisible(false)
        //隐藏第二个返回键
        fragment_player_video.setImgBack2Hide(true)
        // onCompleted ends play-only mode. In record mode a completed video does nothing extra,
        // because the countdown ends the phase. onError stops recording first in record mode, then
        // reports "videoError" and removes the fragment in both modes.
        mPlayerCallback = object : PlayerCallbackImp(
            mActivity,
            fragment_player_video
        ) {
            override fun onCompleted() {
                super.onCompleted()
                if (mVideoType == EXAM_VIDEO_PLAY) {
                    mListener?.run {
                        // The id is interpolated into a hand-built string rather than encoded,
                        // e.g. id "12" gives "{id:12}".
                        onSendMsg("videoEnd", "{id:$mId}")
                        onRemoveFragment()
                    }
                }
            }

            override fun onError() {
                super.onError()
                if (mVideoType == EXAM_VIDEO_PLAY_RECORD) {
                    reset()
                }
                mListener?.run {
                    onSendMsg("videoError", "{id:$mId}")
                    onRemoveFragment()
                }
            }
        }
        fragment_player_video
            .setPlayerCallback(mPlayerCallback)
    }

    /**
     * 检查权限开始录音
     */
    private fun openRecord(entity: Record) {
        // The base class permission intro decides the path. agree asks for RECORD_AUDIO at
        // runtime, granting goes on to record and denial finishes the activity. hasPer records at
        // once, and refuse shows a toast and finishes. This check also runs when the re-record
        // dialog in handlerError calls openRecord.
        checkPermissions(object : BaseLanvifenWebViewNewActSDK.PermissionIntroListener {
            override fun agree() {
                AndPermission.with(mRaceActivity)
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .apply {
                        onDenied {
                            mRaceActivity.finish()
                            ToastUtil.getInstance().showCenter(
                                mRaceActivity,
                                R.string.race_common_message_storage_permission_rationale_record
                            )
                        }
                        onGranted { goToRecord(entity) }
                        start()
                    }
            }

            override fun hasPer() {
                goToRecord(entity)
            }

            override fun refuse() {
                ToastUtil.getInstance()
                    .showCenter(mRaceActivity, R.string.is_open_permission_str)
                mRaceActivity.finish()
            }

        }, mRaceActivity)
    }

    /**
     * 开始录音
     */
    private fun goToRecord(entity: Record) {
        // The try guards only the ding and the coroutine launch; anything thrown inside the
        // coroutine body after the delay runs outside it.
        try {
            mSoundPoolUtil?.soundPoolPlayDing(mActivity, R.raw.ding)
            GlobalScope.launch(Dispatchers.Main) {
                // The 600 ms pause lets the ding play before recording starts; the next check
                // drops the start if the fragment was paused or lost its view meanwhile.
                kotlinx.coroutines.delay(600)
                if (!isResumed || view == null) return@launch
                // A blank text in the record entity starts neither recording nor the countdown.
                if (!entity.text.isBlank()) {
                    // The record path is a plain concatenation with no separator, e.g. raceId "5"
                    // and id "12" give RECORD_ADDRESS + "512".
                    val saveAdress = RECORD_ADDRESS + mRaceId + mId
                    val isRaceSpeech = DataUtils.judgeIsRaceSpeech(entity.text)
                    mRaceActivity.raceRecordNew(
                        entity.engine_type,
                        entity.text,
                        null,
                        isRaceSpeech,
                        saveAdress
                    )
                    if (EXAM_VIDEO_PLAY_RECORD == mVideoType) {
                        ks_record_time_tv?.text =
                            "剩余时间：" + DateUtils.formatTime(mVideoTime.toLong())
                        // The video restarts muted so that only the user's voice is captured while
                        // it plays.
                        fragment_player_video
                            ?.apply {
                                playStart()
                                setSilence(true)
                            }
                        ks_record
                            ?.autoAddExamRecordProgress(mVideoTime,
                                object : PlayerProgressBar.onProgressFinishListener {
                                    override fun finish() {
                                    }
                                })
                        //时间未结束  提示 剩余
                        mTimeRecord = object : CountDownTimer(
                            mVideoTime.toLong(),
                            mVideoTime.toLong() / 100
                        ) {
                            override fun onFinish() {
                                mRaceActivity.stopEngine()
                                setUploadStatus("oss_uploading")
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                Logger.e("TTTAG", "RaceVideoFrag  $millisUntilFinished")
                                ks_record_time_tv?.text =
                                    "剩余时间：" + DateUtils.formatTime(millisUntilFinished)
                            }
                        }.start()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 播放视频
     */
    private fun playVideo() {
        mActivity.runOnUiThread {
            if (mUrl.isNotBlank()) {
                // A cached file under SOUND_ADDRESS, named by converting the URL, is preferred
                // over streaming; if none is found the remote URL is played directly.
                val audioFile = File(SOUND_ADDRESS, StringUtils.convertAudioUrlToFileName(mUrl))
                mLocalUrl =
                    if (audioFile.isFile && audioFile.exists()) audioFile.absolutePath else mUrl
                if (fragment_player_video != null) {
                    // The record-mode controls are hidden because play-only mode shows just the
                    // video, title and progress.
                    rl_record.visibility = View.GONE
                    tv_desc_record.visibility = View.GONE
                    tv_desc_record_en.visibility = View.GONE
                    rl_exam_play_audio.visibility = View.GONE
                    tv_title.text = mRaceTitle
                    tv_desc.text = mVideoTitle
                    tv_num_current.text = mProcessCur
                    tv_num_total.text = "/$mProcessTotal"
                    fragment_player_video
                        .setVideoPath(mLocalUrl)
                    fragment_player_video.playStart()
                } else {
                    ToastUtil.getInstance()
                        .show(mActivity, "媒体资源不存在，请返回重新下载", false)
                }
            } else {
                ToastUtil.getInstance().show(mActivity, "媒体资源不存在，请返回重新下载", false)
            }
        }
    }

    /**
     * Shows the record area with the English intro text before the permission check; only after
     * permission is granted or already held does the intro audio play.
     */
    private fun playVideoAndRecord() {
        mActivity.runOnUiThread {
            rl_record.visibility = View.VISIBLE
            tv_desc_record.visibility = View.GONE
            tv_desc_record_en.visibility = View.VISIBLE
            if (!mRaceActivity.isAsynEngine())
                tv_title.text = mRaceTitle
            tv_desc.text = mVideoTitle
            tv_desc_record_en.text = mVideoEntity.text.intro_text
            tv_num_current.text = mProcessCur
            tv_num_total.text = "/$mProcessTotal"
            checkPermissions(object : BaseLanvifenWebViewNewActSDK.PermissionIntroListener {
                override fun agree() {
                    AndPermission.with(mRaceActivity)
                        .runtime()
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .apply {
                            onDenied {
                                mRaceActivity.finish()
                                ToastUtil.getInstance().showCenter(
                                    mRaceActivity,
                                    R.string.race_common_message_storage_permission_rationale_record
                                )
                            }
                            onGranted { playIntroVideo(mVideoEntity) }
                            start()
                        }
                }

                override fun hasPer() {
                    playIntroVideo(mVideoEntity)
                }

                override fun refuse() {
                    ToastUtil.getInstance()
                        .showCenter(mRaceActivity, R.string.is_open_permission_str)
                    mRaceActivity.finish()
                }

            }, mRaceActivity)
        }
    }

    /**
     * The flow runs spinner, then prepare, then an animated volume icon with a progress bar, then
     * completion, then recordVideo. Any error or setup exception still moves on to recording after
     * a toast, so the intro audio never blocks the recording.
     */
    private fun playIntroVideo(videoEntity: RaceVideoEntity) {
        try {
            rl_exam_play_audio.visibility = View.VISIBLE
            exam_play_audio_iv.setImageResource(R.mipmap.exam_play_loading)
            exam_play_audio_iv.animation = mAnim
            mAnim.start()
            mMediaPlayer = MediaPlayer()
            mMediaPlayer!!.reset()
            var url = videoEntity.text.intro_audio
            // A cached copy in the bridge's audio directory is used when present, otherwise the
            // URL is streamed.
            val musicFile = File(EkwJsBridge.getAudioPath(), FileUtils.convertUrlToFileName(url))
            if (musicFile.isFile && musicFile.exists()) {
                url = musicFile.absolutePath
            }
            mMediaPlayer!!.setDataSource(url)
            // On API 21 and above, stream types are set through AudioAttributes with a legacy
            // stream type; older versions fall back to setAudioStreamType.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = AudioAttributes.Builder()
                builder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                mMediaPlayer!!.setAudioAttributes(builder.build())
            } else {
                mMediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            mMediaPlayer!!.prepareAsync()
            mMediaPlayer!!.setOnPreparedListener { player ->
                exam_play_audio_iv.clearAnimation()
                exam_play_audio_iv.setImageResource(R.drawable.volume_icon_roll_exam)
                // The cast requires volume_icon_roll_exam to be an animation-list drawable,
                // otherwise it throws ClassCastException.
                val rocketAnimation: AnimationDrawable =
                    exam_play_audio_iv.drawable as AnimationDrawable
                rocketAnimation.start()
                player.start()
                //每250毫秒刷新一次播放进度
                GlobalScope.launch {
                    try {
                        var progress = 0f
                        while (progress < 100) {
                            progress = (player.currentPosition.toFloat()
                                / player.duration.toFloat()) * 100
                            withContext(Dispatchers.Main) {
                                exam_play_audio_pb.progress = progress.toInt()
                            }
                            delay(250)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            //播放完成之后开始录音
            mMediaPlayer!!.setOnCompletionListener {
                exam_play_audio_iv?.clearAnimation()
                exam_play_audio_iv?.setImageResource(R.mipmap.exam_playing_c)
                exam_play_audio_pb?.progress = 100
                // The player is released before recording starts so that it no longer holds audio
                // output.
                releaseAudio()
                recordVideo()
            }
            mMediaPlayer!!.setOnErrorListener { _, _, _ ->
                exam_play_audio_iv?.clearAnimation()
                exam_play_audio_iv?.setImageResource(R.mipmap.exam_playing_c)
                releaseAudio()
                ToastUtil.getInstance()
                    .show(mActivity, "答题指导语播放失败，请开始录音吧~", true)
                recordVideo()
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.getInstance()
                .show(mActivity, "答题指导语播放失败，请开始录音吧~", true)
            recordVideo()
        }
    }

    /**
     * Unlike playVideo, the path always points to the local file under SOUND_ADDRESS without
     * checking that it exists; its play time becomes mVideoTime, which goToRecord uses as
     * milliseconds for the countdown and progress bar.
     */
    private fun recordVideo() {
        if (mUrl.isNotBlank()) {
            mLocalUrl = getDubbingPath(mUrl)
            fragment_player_video?.run {
                setVideoPath(mLocalUrl)
                mVideoTime =
                    getTotalPlayTime(mLocalUrl)
                openRecord(mVideoEntity.record)
            }
        }
    }

    /**
     * stop() is called only while playing; reset and release follow, exceptions are printed, and
     * the field is always set to null so later calls do nothing.
     */
    private fun releaseAudio() {
        mMediaPlayer?.run {
            try {
                if (isPlaying) stop()
                reset()
                release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mMediaPlayer = null
    }

    /**
     * 重置
     */
    fun reset() {
        mTimeRecord?.cancel()
        mTimeRecord = null
        fragment_player_video?.playPause()
        mRaceActivity.cancelRecord()
        mActivity.runOnUiThread { ks_record?.setCancleProgress() }
    }

    /**
     * 获取本地音频路径
     */
    fun getDubbingPath(url: String): String {
        val newUrl = StringUtils.convertAudioUrlToFileName(url)
        return SOUND_ADDRESS + newUrl
    }

    /**
     * 弹窗
     */
    private fun handlerError(errorCode: String, err: String) {
        reset()
        // This local shadows the field; the click listeners capture it and read it only after it
        // has been assigned, so their dismiss calls reach the dialog being shown.
        var hintDialog: SwitchRaceDialog? = null
        when (errorCode) {
            "login_fail" -> {
                hintDialog = SwitchRaceDialog(
                    mActivity,
                    "检测到你的账号在其他端登录，请确认是否为本人操作，并选择是否重新登录",
                    "我知道了",
                    object : SwitchRaceDialog.SwitchOnclicker {
                        override fun onClick() {
                            mActivity.finish()
                            DataManager.returnListener?.onReturn()
                            ActManager.get().clearAllAct(mActivity);
                        }
                    })
                hintDialog?.show()
            }
            "oss_upload" -> {
                setUploadStatus("oss_upload_failure")
                hintDialog = SwitchRaceDialog(
                    mActivity,
                    err,
                    "好",
                    object : SwitchRaceDialog.SwitchOnclicker {
                        override fun onClick() {
                            hintDialog?.dismiss()
                        }
                    })
                hintDialog?.show()
            }
            else -> {
                hintDialog = SwitchRaceDialog(
                    mActivity,
                    err,
                    "重新录音",
                    object : SwitchRaceDialog.SwitchOnclicker {
                        override fun onClick() {
                            hintDialog?.dismiss()
                            setUploadStatus("oss_upload_dismiss")
                            openRecord(mVideoEntity.record)
                        }
                    })
                hintDialog?.show()
            }
        }
    }

    /**
     * 设置上传录音状态
     */
    fun setUploadStatus(status: String) {
        try {
            when (status) {
                "oss_uploading" -> {
                    rl_oss_upload.visibility = View.VISIBLE
                    rl_record.visibility = View.GONE
                    iv_record_uploading.run {
                        setImageResource(R.mipmap.oss_uploading)
                        animation = mAnim
                    }
                    tv_uploading.run {
                        text = "正在上传"
                        setTextColor(Color.parseColor("#666666"))
                    }
                }
                "oss_upload_failure" -> {
                    iv_record_uploading?.clearAnimation()
                    iv_record_uploading.setImageResource(R.mipmap.oss_upload_error)
                    rl_oss_upload.visibility = View.VISIBLE
                    rl_record.visibility = View.GONE
                    tv_uploading.run {
                        text = "重试"
                        setTextColor(Color.parseColor("#05c3f9"))
                        setOnClickListener {
                            setUploadStatus("oss_uploading")
                            mRaceActivity.uploadRecord()
                        }
                    }
                }
                else -> {
                    iv_record_uploading?.clearAnimation()
                    rl_oss_upload.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
