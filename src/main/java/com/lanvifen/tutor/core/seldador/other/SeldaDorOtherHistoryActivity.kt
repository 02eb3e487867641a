/*
 * Shows another student's dubbing record: the video plays with that student's recorded audio, a
 * grid lists their other dubbing works, and there are like, challenge and share actions. Intent
 * extras seed the record view model, and its values drive the avatar badge and the player. Tapping
 * a grid item loads that record, downloads its audio, joins the sentence clips into one mp3 and
 * restarts the player with it. Challenge loads the lesson text, downloads its audio and opens the
 * dubbing screen. Share submits a composer whose numeric state stream drives a progress dialog
 * until the platform share runs or an error toast appears.
 */
package com.lanvifen.tutor.core.seldador.other

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.sharesdk.framework.Platform
import com.lanvifen.lanvifen_race.utils.AudioFragment
import com.lanvifen.audiocompose.decoder.SoundFileConcatUtils
import com.lanvifen.audiocompose.decoder.TimeFragment
import com.lanvifen.business.dialog.VIPDialog
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.dialog.OrdinaryDialogTwo
import com.lanvifen.dialog.interfacee.OnDialogClickListener
import com.lanvifen.http.okgoclient.utils.RxUtils
import com.lanvifen.tutor.DownloadController
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct
import com.lanvifen.tutor.customview.VideoView
import com.lanvifen.tutor.dialog.ComposeVideoDialog
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorRecordEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.ShareDataEntity
import com.lanvifen.tutor.entity.VoiceBean
import com.lanvifen.tutor.share.ShareDialog
import app.tutor.binding.SeldaDorOtherHistoryBinding
import app.seldador.share.ShareViewModel
import app.share2.ShareHelper2
import app.share2.SharePlatformViewModel
import app.params.TutorFileUtils
import app.params.TutorUtils
import app.util2.ValueUtil
import app.util2.ToastUtils
import app.analytics.speech.ZhugeEventTracker
import app.base.AppHelper
import app.base.DialogHelper
import tutor.dubbing.data.SeldaDorOtherHistoryAdapter
import tutor.dubbing.data.SeldaDorRecordViewModel
import app.shared.base.storage.GlobalPath
import io.reactivex.Observable

/**
 * The layout binding gets the view model and an ActionHandler, so state shown on screen comes from
 * the view model rather than from fields set here.
 */
class SeldaDorOtherHistoryActivity : BaseBindingActivity<SeldaDorOtherHistoryBinding>() {
    private lateinit var shareViewModel: SharePlatformViewModel
    private lateinit var viewModel: SeldaDorRecordViewModel
    /**
     * Null until a grid record is composed successfully or the share sheet first needs one. After
     * that it holds the share inputs taken from whatever record the view model had bound at that
     * moment.
     */
    private var composer: ShareViewModel? = null
    /**
     * Created lazily on the first platform pick and reused for every later share, so
     * observeShareData can rely on it being non-null.
     */
    private var composeDialog: ComposeVideoDialog? = null
    private val downloadController = DownloadController(this)
    private val self = this

    override fun getLayoutId() = R.layout.tutor_activity_funny_dubbing_other_history

    /**
     * Order matters here: bindViewModel and readIntentExtras must run before loadStudentAvatar and
     * initVideoPlayer, because those read the record and video fields that readIntentExtras binds
     * into the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SeldaDorRecordViewModel::class.java)
        shareViewModel = ViewModelProvider(this).get(SharePlatformViewModel::class.java)
        bindViewModel()
        readIntentExtras()
        loadStudentAvatar()
        initVideoPlayer()
        initRecyclerView()
        showVipBadge()
    }

    /**
     * Lets the player consume key events first. Only keys it declines reach the default Activity
     * handling, where back finishes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        binding.playerVideo.apply {
            if (onKeyDown(keyCode, event)) return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun readIntentExtras() {
        // Both extras are cast with a plain `as` to non-null types, so starting this screen
        // without them throws at launch.
        val recordEntity = intent.getSerializableExtra("recordEntity") as SeldaDorRecordEntity
        val entity = intent.getSerializableExtra("videoEntity") as SeldaDorPassParametersEntity
        intent.getIntExtra("type", -1)
        viewModel.bindRecord(recordEntity)
        viewModel.setPassParameters(entity)
    }

    private fun bindViewModel() {
        binding.viewModel = viewModel
        binding.handler = ActionHandler()
    }

    private fun loadStudentAvatar() {
        viewModel.record?.stu?.apply {
            AppHelper.showVipIcon(TutorUtils.parseVipType(v_type, isVip_status), binding.avatarView, false)
        }
    }

    private fun initRecyclerView() {
        val adapter = SeldaDorOtherHistoryAdapter()
        binding.rv.adapter = adapter
        // Two columns per row.
        binding.rv.layoutManager = GridLayoutManager(self, 2)
        // A null item at the tapped position shows an error toast instead of loading a record.
        adapter.setOnItemClickListener { _, _, position ->
            (adapter.getItem(position))?.apply {
                ZhugeEventTracker.trackEvent("student_otherDubbingHistory_goToDubbing")
                playAnswer(this)
            } ?: kotlin.run { ToastUtils.showBottomToast("出错了~请稍后再试") }
        }
        // The load is triggered before the observer is attached. LiveData still delivers the
        // latest value once the observer becomes active, so the result is not lost.
        viewModel.loadVoiceList()
        showProgressBar()
        viewModel.voiceListResult.observe(this, { result ->
            hideProgressBar()
            if (result.isSuccess) {
                result.data?.apply { adapter.setList(this) }
            } else {
                ToastUtils.showBottomToast(result.errorMsg)
            }
        })
    }

    /**
     * Each tap starts a new load, but the observer is attached only on the first tap. Later
     * results reach that same observer instead of stacking duplicates that would each start a
     * download.
     */
    private fun playAnswer(entity: VoiceBean) {
        showProgressBar()
        viewModel.loadRecord(entity.answer_id, entity.sid)
        if (!viewModel.recordResult.hasObservers()) {
            viewModel.recordResult.observe(this, { result ->
                hideProgressBar()
                if (result.isSuccess) {
                    prepareRecordDownload(result.data)
                } else {
                    ToastUtils.showBottomToast(result.errorMsg)
                }
            })
        }
    }

    /**
     * Builds the download list and the replay parameters for one record. The text's audio is the
     * video source and video_audio is the backing track, and each answer sentence adds an audio
     * clip plus the time window it covers. If info.text is null, the URL fields of passParameters
     * stay unset.
     */
    private fun prepareRecordDownload(entity: SeldaDorRecordEntity) {
        val passParameters = SeldaDorPassParametersEntity()
        val allFile = mutableListOf<String>()
        val timeFragments = arrayListOf<TimeFragment>()
        val audioFragments = arrayListOf<AudioFragment>()
        entity.info.text?.apply {
            if (!audio.isNullOrBlank()) {
                allFile.add(audio)
                passParameters.videoUrl = audio
                passParameters.videoUrlLocal = TutorFileUtils.getLocalFilePath(audio)
            }
            if (!video_audio.isNullOrBlank()) {
                allFile.add(video_audio)
                passParameters.videoMP3 = video_audio
                passParameters.videoMP3Local = TutorFileUtils.getLocalFilePath(video_audio)
            }
            passParameters.name = title
        }
        val answers = entity.ans
        answers?.apply {
            list.forEach {
                val audio = it.audio
                allFile.add(audio)
                // Unparsable start or duration values are passed to ValueUtil.toInt with 0 as the
                // second argument. For example, start "1200" and duration "800" give
                // AudioFragment(path, 1200, 800) and TimeFragment(1200, 2000).
                val start = ValueUtil.toInt(it.start, 0)
                val time = ValueUtil.toInt(it.duration, 0)
                val audioFragment = AudioFragment(TutorFileUtils.getLocalFilePath(it.audio), start, time)
                audioFragments.add(audioFragment)
                timeFragments.add(TimeFragment(start, start + time))
            }
        }
        passParameters.times = timeFragments
        // Every answer clip is queued for download with no blank check, unlike the two text URLs
        // above.
        downloadController.downloadMissingFiles(allFile,
                GlobalPath.getInstance().soundDir, true, true,
                object : DownloadController.EmptyDownloadCallback() {
                    override fun onSuccess(showDialog: Boolean) {
                        super.onSuccess(showDialog)
                        val studentUid = entity.stu.uid
                        val answerId = entity.ans.score
                        // The output name joins the sound directory, the student uid, the ans
                        // score value and the processed local video file name. For example, dir
                        // "/s/", uid "12", score "90" and processed name "v" give "/s/1290v",
                        // which the next line turns into "/s/1290v.mp3".
                        val targetFilePath = GlobalPath.getInstance().soundDir + studentUid + answerId + TutorFileUtils.processFileName(passParameters.videoUrlLocal)
                        val finalPath = if (!targetFilePath.endsWith(".mp3")) "${targetFilePath}.mp3" else targetFilePath
                        // The concat runs inside the Rx chain with the clips placed at their start
                        // offsets over videoMP3Local, and it emits a boolean success flag.
                        passParameters.videoMP3Compose = finalPath
                        // join the downloaded sentence recordings into one track, then replay it with the video
                        Observable.just(finalPath)
                                .map { SoundFileConcatUtils.concat(false, audioFragments, passParameters.videoMP3Local, finalPath) }
                                .compose(RxUtils.apply())
                                .subscribe { t ->
                                    if (t) {
                                        ToastUtils.showBottomToast("合成成功")
                                        // Rebinding the view model is what switches the player and
                                        // the share inputs to the tapped record. The composer is
                                        // rebuilt after the rebind so a later share uses this
                                        // record and not the one from the intent.
                                        viewModel.bindRecord(entity)
                                        viewModel.setPassParameters(passParameters)
                                        composer = ShareViewModel(viewModel.shareUrl, viewModel.answerId, viewModel.videoUrl, viewModel.mp3Path)
                                        binding.playerVideo.apply {
                                            setTitle(viewModel.videoName)
                                            setVideoPath(viewModel.videoUrl)
                                            setAudioPath(viewModel.mp3Path, viewModel.timeFragments)
                                            playVideo()
                                        }
                                    } else {
                                        ToastUtils.showBottomToast("合成失败")
                                    }
                                }
                    }
                })
    }

    /**
     * The first playback uses the record passed in the intent. Back from the player's own controls
     * closes the screen.
     */
    private fun initVideoPlayer() {
        binding.playerVideo.apply {
            setLifeOwner(this@SeldaDorOtherHistoryActivity)
            setTitle(viewModel.videoName)
            setVideoPath(viewModel.videoUrl)
            setAudioPath(viewModel.mp3Path, viewModel.timeFragments)
            setVideoListener(object : VideoView.SimpleVideoListener() {
                override fun onBack() {
                    finish()
                }
            })
            playVideo()
        }
    }

    /**
     * Overridden with no body, so the base class's status bar setup does not run for this screen.
     */
    override fun initStatusBar() {

    }

    /**
     * Each handler checks its guards before any network call.
     */
    inner class ActionHandler : ShareHelper2() {

        fun onLikeClicked() {
            // Visitor accounts get a login prompt and the like is not sent.
            if (DialogHelper.showVisitorLoginDialog(self)) return
            // The like is shown optimistically before submitting, and the observer below reverts
            // it.
            binding.likeView.like()
            ZhugeEventTracker.trackEventWithExtras("student_dubbingHistory_like", arrayOf("whosePage"), arrayOf("他人"))
            // The observer is attached once. Any failed result, or a success whose data is false,
            // cancels the optimistic like, and a toast appears only when an error message exists.
            if (!viewModel.submitResult.hasObservers()) {
                viewModel.submitResult.observe(self, { result ->
                    if (!result.isSuccess || !result.data) {
                        if (!result.errorMsg.isNullOrBlank()) {
                            ToastUtils.showBottomToast(result.errorMsg)
                        }
                        binding.likeView.cancelLike()
                    }
                })
            }
            viewModel.submitRecord()
        }

        fun onChallengeClicked() {
            if (DialogHelper.showVisitorLoginDialog(self)) return
            // Users who cannot dub get the VIP dialog instead of the challenge confirmation.
            if (!viewModel.canDub.get()) {
                VIPDialog.createAndShow(self)
                return
            }
            showPkDialog()
        }

        /**
         * A new share sheet and listener are created on every tap, while the shared platform view
         * model and the composer persist across taps.
         */
        fun onShareClicked() {
            val shareDialog = ShareDialog(self)
            val shareListener = object : ShareHelper2() {
                override fun bindPlatform(platform: Platform) {
                    super.bindPlatform(platform)
                    if (composeDialog == null) {
                        composeDialog = ComposeVideoDialog(self)
                    }
                    // The share-state observer is replaced on every call, so the composer has
                    // exactly one observer, bound to this sheet and platform.
                    if (composer == null) {
                        // Reuses the composer from a successful grid compose if there is one.
                        // Otherwise it builds one from the record that is currently bound.
                        composer = ShareViewModel(viewModel.shareUrl, viewModel.answerId, viewModel.videoUrl, viewModel.mp3Path)
                    }
                    composer!!.stateLiveData.removeObservers(self)
                    observeShareData(ref = shareDialog) {
                        it.share(getPlatform())
                    }
                    composeDialog!!.show()
                    // The observer is attached before submit so that no state change is missed.
                    composer!!.submit()
                }
            }
            shareDialog.setShareViewModel(shareViewModel)
            shareDialog.setShareClickListener(shareListener)
            shareDialog.show()
        }
    }

    /**
     * Both composer and composeDialog must be set before this call, because the !! reads throw
     * otherwise. bindPlatform guarantees this by assigning them first.
     */
    private fun observeShareData(ref: ShareDialog, share: ((shareData: ShareDataEntity) -> Unit)?) {
        val shareVM = composer!!
        val owner = this@SeldaDorOtherHistoryActivity
        val dialog = this@SeldaDorOtherHistoryActivity.composeDialog!!
        shareVM.stateLiveData.observe(owner, {
            // State updates that arrive while the progress dialog is hidden are ignored.
            if (!dialog.isShowing) return@observe
            // numeric compose/upload states reported by the share view model
            when (it) {
                1 -> {
                    dialog.updateState(0)
                    if (!dialog.isShowing) { dialog.show() }
                }
                // States 2, 3 and 8 are terminal: each closes the progress dialog and the share
                // sheet. State 2 toasts the composer's error message, 3 hands the share data to
                // the callback, and 8 shows a fixed failure toast. The other states only change
                // the dialog's displayed state.
                2 -> {
                    dialog.dismissLater()
                    ref.dismiss()
                    ToastUtils.showBottomToast(shareVM.shareData!!.errorMsg)
                }
                3 -> {
                    dialog.dismissLater()
                    ref.dismiss()
                    // shareData is read with !!, so the composer must have set it before it
                    // reports this state.
                    share?.invoke(shareVM.shareData!!.data)
                }
                4 -> {
                    dialog.updateState(8)
                }
                5 -> {
                    dialog.updateState(9)
                }
                6 -> {
                    dialog.updateState(7)
                }
                7 -> {
                    dialog.updateState(0)
                }
                8 -> {
                    dialog.dismissLater()
                    ref.dismiss()
                    ToastUtils.showBottomToast("分享失败")
                }
            }
        })
    }

    private fun showPkDialog() {
        val pkDialog = OrdinaryDialogTwo(this)
        pkDialog.setTitle("即将挑战")
        pkDialog.setContent("即将向你的小伙伴发起PK")
        pkDialog.setCancleText("取消")
        pkDialog.setSureText("确定")
        // Touching outside does not close the dialog, so only the cancel or confirm buttons
        // dismiss it.
        pkDialog.setCanceledOnTouchOutside(false)
        pkDialog.show()
        pkDialog.setOnClickListener(object : OnDialogClickListener {
            override fun onCancel(dialog: Dialog) {
                pkDialog.dismiss()
            }

            override fun onConfirm(dialog: Dialog) {
                pkDialog.dismiss()
                // The text observer is attached only on the first confirm, and every confirm
                // triggers loadText. Repeated challenges therefore reuse one observer, and each
                // loaded result opens the dubbing screen once.
                if (!viewModel.textResult.hasObservers()) {
                    downloadTextAndDub()
                }
                viewModel.loadText()
            }
        })
    }

    private fun downloadTextAndDub() {
        viewModel.textResult.observe(self, { result ->
            hideProgressBar()
            if (result.isSuccess) {
                val textEntity = result.data
                // A successful response without a sentence counts as a server error.
                if (textEntity?.sentence != null) {
                    val allFiles = mutableListOf<String>()
                    // The main audio is added without a null check. video_audio and the word audio
                    // entries are added only when present.
                    allFiles.add(textEntity.audio)
                    textEntity.video_audio?.apply { allFiles.add(this) }
                    textEntity.words?.forEach {
                        it.word_audio?.apply { allFiles.add(this) }
                    }
                    // The dubbing screen opens only after all the files finish downloading.
                    downloadController.downloadFiles(allFiles, GlobalPath.getInstance().soundDir, object : DownloadController.EmptyDownloadCallback() {
                        override fun onSuccess(showDialog: Boolean) {
                            super.onSuccess(showDialog)
                            startDubbing(textEntity)
                        }
                    })
                } else {
                    ToastUtils.showToastById(R.string.tutor_common_server_error)
                    hideProgressBar()
                }
            } else {
                ToastUtils.showBottomToast(result.errorMsg)
            }
        })
    }

    /**
     * Builds the launch intent for the dubbing screen. The local video path comes from the view
     * model's current video, while the remote URLs and the local backing-track path come from the
     * loaded text.
     */
    fun startDubbing(entity: SeldaDorTextEntity) {
        val passParameters = SeldaDorPassParametersEntity()
        passParameters.name = viewModel.videoName
        passParameters.videoUrl = entity.audio
        passParameters.videoMP3 = entity.video_audio
        passParameters.videoUrlLocal = viewModel.videoUrl
        passParameters.videoMP3Local = TutorFileUtils.getLocalFilePath(entity.video_audio)
        val intent = Intent(self, SeldaDorDoAct::class.java)
        intent.putExtra("videoEntity", passParameters)
        intent.putExtra("textEntity", entity)
        intent.putExtra("type", TutorUtils.mapCourseCodeToType(viewModel.biz))
        // The optional ids, biz, path and topic name are put only when non-null, so the dubbing
        // screen finds them absent rather than null.
        viewModel.bookId?.apply { intent.putExtra("book_id", this) }
        viewModel.unitId?.apply { intent.putExtra("unit_id", this) }
        viewModel.articleId?.apply { intent.putExtra("article_id", this) }
        viewModel.biz?.apply { intent.putExtra("biz", this) }
        viewModel.path?.apply { intent.putExtra("path", this) }
        (viewModel.topicName.get() as String?)?.apply { intent.putExtra("labelTopicName", this) }
        // The VIP flag is passed as the string "1" or "0", not as a boolean.
        intent.putExtra("labelIsVip", if (viewModel.isVip.get()) "1" else "0")
        startActivity(intent)
    }

    private fun showVipBadge() {
        // The badge image follows the global exclusive-config flag, not the user's own VIP state.
        if (ConfigManager.getInstance().isExclusive) {
            binding.vipBadge.setImageResource(R.drawable.tutor_hw_finish_parse_vip_exclusive)
        } else {
            binding.vipBadge.setImageResource(R.drawable.tutor_hw_finish_parse_vip_normal)
        }
    }

}
