/*
 * Shows the learner's own dubbing record. The activity reads the record and video parameters from
 * the launching Intent and hands them to SeldaDorResultViewModel. It then plays the stored video
 * with its audio track and loads a horizontal list of recommended videos. onCreate creates and
 * binds the view models before reading the extras, and sets up the player and the VIP label only
 * after bindData has filled the view model. Share, like and redo actions go through the
 * ShareActionListener bound to the layout: sharing lazily builds one ComposeVideoDialog and one
 * ShareViewModel that later shares reuse, while redoing loads the dubbing text, downloads its
 * audio and opens SeldaDorDoAct.
 */
package com.lanvifen.tutor.core.seldador.self

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sharesdk.framework.Platform

import com.lanvifen.business.dialog.VIPDialog
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.tutor.DownloadController
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity
import com.lanvifen.tutor.customview.VideoView
import com.lanvifen.tutor.dialog.ComposeVideoDialog
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorRecordEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.RecommendVideoEntity
import com.lanvifen.tutor.entity.ShareDataEntity

import app.tutor.binding.SeldaDorSelfHistoryBinding
import app.seldador.share.ShareViewModel
import app.share2.ShareHelper2
import app.seldador.result.SeldaDorResultViewModel
import app.seldador.result.RecommendVideoAdapter
import app.share2.SharePlatformViewModel
import app.tutor.widget.HorizontalSpaceDecoration
import app.analytics.speech.ZhugeEventTracker
import app.base.AppHelper
import app.base.DialogHelper
import app.params.TutorFileUtils
import app.params.TutorUtils
import app.util2.StringUtils2
import app.util2.ToastUtils

import app.shared.base.storage.GlobalPath

/**
 * 配音作品配音历史
 */
class SeldaDorSelfHistoryActivity :
    BaseBindingActivity<SeldaDorSelfHistoryBinding>() {
    private lateinit var viewModel: SeldaDorResultViewModel
    private lateinit var shareViewModel: SharePlatformViewModel
    /**
     * Built as soon as the activity is constructed; only observeDubbingText uses it, to fetch
     * audio files before a redo.
     */
    private val downloadController = DownloadController(this)
    /**
     * Both stay null until the first share, when ShareActionListener.bindPlatform creates them;
     * every later share reuses them, and observeComposeState requires both to be set.
     */
    private var composeDialog: ComposeVideoDialog? = null
    private var composeViewModel: ShareViewModel? = null

    override fun getLayoutId() = R.layout.tutor_activity_funny_dubbing_self_history

    override fun initStatusBar() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel =
            ViewModelProvider(this).get(SeldaDorResultViewModel::class.java)
        shareViewModel =
            ViewModelProvider(this)[SharePlatformViewModel::class.java]
        initBinding()
        // Must run before setupVideoPlayer and updateVipLabel, which read the name, paths and VIP
        // flags that bindData stores in the view model.
        readIntentExtras()
        bindVipLevel()
        setupRecommendList()
        setupVideoPlayer()
        updateVipLabel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player sees key events first; only keys it does not consume reach the default
        // activity handling.
        return binding.playerVideo.onKeyDown(keyCode, event) || super.onKeyDown(
            keyCode,
            event
        )
    }

    /**
     * Bind tool object to binding
     */
    fun initBinding() {
        // Share
        binding.history = ShareActionListener()
        binding.viewModel = viewModel
        binding.model = shareViewModel
    }

    /**
     * Show the VIP icon
     */
    fun bindVipLevel() {
        val configEntity = VipDataManager.getInstance().configEntity
        // When no VIP config is loaded, the share icon is left unchanged.
        configEntity?.let {
            AppHelper.showVipIcon(it.type, binding.ivShare)
        }
    }

    /**
     * VIP bar update
     */
    fun updateVipLabel() {
        // In exclusive mode a VIP work gets the exclusive text and a non-VIP work hides the label.
        // Otherwise the text reads VIP or free, and the label is shown only while vipPowerEnabled
        // is set. For example, a non-VIP work with vipPowerEnabled false gets the free text but
        // stays hidden.
        if (ConfigManager.getInstance().isExclusive) {
            if (viewModel.vip.get()) {
                binding.tvLabelVip.text = "专属"
            } else {
                binding.tvLabelVip.visibility = View.GONE
            }
        } else {
            if (viewModel.vip.get()) {
                binding.tvLabelVip.text = "VIP"
            } else {
                binding.tvLabelVip.text = "免费"
            }
            binding.tvLabelVip.visibility =
                if (viewModel.vipPowerEnabled.get()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Init data
     */
    fun readIntentExtras() {
        // Both extras are cast without null checks, so the caller must pass a SeldaDorRecordEntity
        // under recordEntity and a SeldaDorPassParametersEntity under videoEntity; a missing extra
        // throws here.
        val recordEntity =
            intent.getSerializableExtra("recordEntity") as SeldaDorRecordEntity
        val videoEntity =
            intent.getSerializableExtra("videoEntity") as SeldaDorPassParametersEntity
        viewModel.bindData(videoEntity, recordEntity)
    }

    /**
     * Set up recommend list
     */
    fun setupRecommendList() {
        val recommendAdapter = RecommendVideoAdapter()
        binding.recyclerView.apply {
            addItemDecoration(HorizontalSpaceDecoration())
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = recommendAdapter
        }
        // The first result from recommendVideos hides the progress bar, whether that result
        // succeeded or failed.
        showProgressBar()
        // Observing after the load has started still receives the result, since LiveData delivers
        // its current value to a newly active observer.
        viewModel.loadRecommendVideos()
        viewModel.recommendVideos.observe(this@SeldaDorSelfHistoryActivity, Observer {
            hideProgressBar()
            // A failed load leaves the list empty without a message; each successful emission
            // appends its items to the adapter rather than replacing them.
            if (!it.isSuccess) return@Observer
            if (StringUtils2.isNotEmpty(it.data)) {
                recommendAdapter.addData(it.data)
                recommendAdapter.notifyDataSetChanged()
            }
        })
        // The play-count event is recorded on every click, before the item type is checked. Only
        // the types special and video navigate; any other type is ignored.
        recommendAdapter.setOnItemClickListener { _, _, position ->
            ZhugeEventTracker.registerEventProps(
                "student_dubbingPreview_videoPlayTimes",
                arrayOf("sourcePage"),
                arrayOf("配音历史记录页-猜你喜欢")
            )
            val item: RecommendVideoEntity? = recommendAdapter.getItem(position)
            if (item != null) {
                when (item.type) {
                    "special" -> {
                        ZhugeEventTracker.trackPlainEvent("student_dubbingHistory_recommendAlbum ")
                        DubbingAlbumDetailActivity.start(
                            this@SeldaDorSelfHistoryActivity,
                            item.id
                        )
                    }
                    "video" -> {
                        ZhugeEventTracker.trackPlainEvent("student_dubbingHistory_recommendVideo ")
                        SeldaDorPreviewActivity.start(
                            this@SeldaDorSelfHistoryActivity,
                            item.unit_id,
                            item.id,
                            item.name,
                            item.topic_name,
                            item.grade,
                            item.isVip,
                            item.difficulty
                        )
                    }
                }
            }
        }
    }

    /**
     * Set up video player
     */
    fun setupVideoPlayer() {
        binding.playerVideo.apply {
            setLifeOwner(this@SeldaDorSelfHistoryActivity)
            setTitle(viewModel.videoName)
            setVideoPath(viewModel.videoLocalUrl)
            // The player gets the video file plus a separate audio path with its time fragments,
            // all read from the view model after bindData.
            setAudioPath(viewModel.videoMp3Url, viewModel.timeFragments)
            setVideoListener(object : VideoView.SimpleVideoListener() {

                // The player's back control closes this activity.
                override fun onBack() {
                    finish()
                }
            })
        }
    }

    /**
     * Called from onRepeatDubbingClick only while textResult has no observer. On success it
     * gathers the sentence audio, the optional video audio and each word's audio into one list. It
     * downloads them into the sound directory and then opens the dubbing screen.
     */
    fun observeDubbingText() {
        viewModel.textResult.observe(this@SeldaDorSelfHistoryActivity, Observer {
            hideProgressBar()
            if (!it.isSuccess) {
                ToastUtils.showBottomToast(it.errorMsg)
                return@Observer
            }
            val entity = it.data
            // A successful result without a sentence is handled like a server error.
            entity?.sentence?.let {
                val list = mutableListOf<String>()
                list.add(entity.audio)
                entity.video_audio?.let {
                    list.add(it)
                }
                entity.words?.forEach {
                    it.word_audio?.let { s ->
                        list.add(s)
                    }
                }
                downloadController.downloadFiles(
                    list,
                    GlobalPath.getInstance().soundDir,
                    object : DownloadController.EmptyDownloadCallback() {

                        // startDubbing is called whatever hasError reports, so the dubbing screen
                        // opens once the download callback fires.
                        override fun onSuccess(hasError: Boolean) {
                            super.onSuccess(hasError)
                            startDubbing(entity)
                        }
                    })
            } ?: run {
                ToastUtils.showToastById(R.string.tutor_common_server_error)
                hideProgressBar()
            }
        })
    }

    /**
     * The remote URLs come from the downloaded text entity, the local video path from the view
     * model, and the local audio path from TutorFileUtils for the video_audio URL.
     */
    fun startDubbing(entity: SeldaDorTextEntity) {
        val p = SeldaDorPassParametersEntity()
        p.name = viewModel.videoName
        p.videoUrl = entity.audio
        p.videoMP3 = entity.video_audio
        p.videoUrlLocal = viewModel.videoLocalUrl
        p.videoMP3Local = TutorFileUtils.getLocalFilePath(entity.video_audio)
        val intent = Intent(
            this@SeldaDorSelfHistoryActivity,
            SeldaDorDoAct::class.java
        ).apply {
            putExtra("videoEntity", p)
            putExtra("textEntity", entity)
            putExtra("type", TutorUtils.mapCourseCodeToType(viewModel.biz))
            // Optional ids are added only when present, so an absent id shows up as a missing key
            // rather than a null value.
            viewModel.bookId?.let { putExtra("book_id", it) }
            viewModel.unitId?.let { putExtra("unit_id", it) }
            viewModel.articleId?.let { putExtra("article_id", it) }
            viewModel.biz?.let { putExtra("biz", it) }
            viewModel.path?.let { putExtra("path", it) }
            viewModel.topicName.get()?.let { putExtra("labelTopicName", it) }
            // The VIP flag is passed as the string 1 or 0, not as a Boolean.
            putExtra("labelIsVip", if (viewModel.vip.get()) "1" else "0")
        }
        startActivity(intent)
    }

    /**
     * Requires composeViewModel and composeDialog to be set already; bindPlatform creates both
     * before calling this. The observer is tied to this activity's lifecycle.
     */
    fun observeComposeState(share: ((ShareDataEntity) -> Unit)?) {
        val shareVm = composeViewModel!!
        val dialog = composeDialog!!
        shareVm.stateLiveData.observe(this@SeldaDorSelfHistoryActivity,
            ShareStateObserver(dialog, shareVm, share))
    }


    /**
     * Reflects the video compose and share state in the dialog
     */
    class ShareStateObserver(
        private val dialog: ComposeVideoDialog,
        private val shareViewModel: ShareViewModel,
        private val share: ((ShareDataEntity) -> Unit)?
    ) : Observer<Int> {
        /**
         * Maps each state code from ShareViewModel onto the dialog. Codes 2, 3 and 8 call
         * dismissLater and then show the error message, run the share callback or show the
         * share-failed toast. Codes 1 and 4 through 7 set a dialog state, and other codes or null
         * do nothing. No code has any effect while the dialog is not showing.
         */
        override fun onChanged(integer: Int?) {
            if (!dialog.isShowing) return
            when (integer) {
                0x1 -> {
                    dialog.updateState(0)
                    if (!dialog.isShowing) dialog.show()
                }
                0x2 -> {
                    dialog.dismissLater()
                    ToastUtils.showBottomToast(shareViewModel.shareData!!.errorMsg)
                }
                0x3 -> {
                    dialog.dismissLater()
                    // The callback gets the composed share data and runs only when one was given.
                    share?.invoke(shareViewModel.shareData!!.data)
                }
                0x4 -> dialog.updateState(8)
                0x5 -> dialog.updateState(9)
                0x6 -> dialog.updateState(7)
                0x7 -> dialog.updateState(0)
                0x8 -> {
                    dialog.dismissLater()
                    ToastUtils.showBottomToast("分享失败")
                }
                else -> {}
            }
        }
    }


    /**
     * Bound to the layout as history, so the layout can reach its share, like and redo methods.
     */
    inner class ShareActionListener : ShareHelper2() {

        /**
         * Every share reuses one dialog and one ShareViewModel. The view model takes the share
         * URL, record id and media paths at the first share, so later changes to those values are
         * not picked up. Each call shows the dialog and submits again.
         */
        override fun bindPlatform(platform: Platform) {
            super.bindPlatform(platform)
            if (composeDialog == null) {
                composeDialog = ComposeVideoDialog(this@SeldaDorSelfHistoryActivity)
            }
            if (composeViewModel == null) {
                composeViewModel = ShareViewModel(
                    viewModel.shareUrl,
                    viewModel.recordId,
                    viewModel.videoLocalUrl,
                    viewModel.videoMp3Url
                )
                // The observer is attached only when the compose view model is first created, so
                // repeated shares never stack observers. The lambda calls getPlatform() when
                // a result arrives, not when it is created.
                observeComposeState { it.share(getPlatform()) }
            }
            composeDialog!!.show()
            composeViewModel!!.submit()
        }

        /**
         * 点赞
         */
        fun onLikeClick() {
            binding.dianZanView.like()
            ZhugeEventTracker.trackEventWithExtras(
                "student_dubbingHistory_like",
                arrayOf("whosePage"), arrayOf("我")
            )
            // The observer is attached on the first like only. The heart shows as liked at once
            // and is reverted unless checkStatus reports success with true; an error message is
            // shown only when it is non-blank.
            if (!viewModel.checkResult.hasObservers()) {
                viewModel.checkResult.observe(this@SeldaDorSelfHistoryActivity, Observer {
                    if (it.isSuccess && it.data!!) return@Observer

                    if (!it.errorMsg.isNullOrBlank()) {
                        ToastUtils.showBottomToast(it.errorMsg)
                    }
                    binding.dianZanView.cancelLike()
                })
            }
            viewModel.checkStatus()
        }

        /**
         * 重新配音
         */
        fun onRepeatDubbingClick() {
            // Visitors get the login dialog and nothing else happens.
            if (DialogHelper.showVisitorLoginDialog(this@SeldaDorSelfHistoryActivity)) return
            val config = VipDataManager.getInstance().configEntity
            // A VIP work cannot be redone when the config forbids oral dubbing; the VIP dialog is
            // shown instead. For example, vip true with oral_dubbing_can_do false stops here,
            // while a non-VIP work goes on whatever the config says.
            if (viewModel.vip.get() && !config.oral_dubbing_can_do) {
                VIPDialog.createAndShow(this@SeldaDorSelfHistoryActivity)
                return
            }
            binding.playerVideo?.pauseVideo()
            ZhugeEventTracker.trackPlainEvent("student_myDubbingHistory_repeatDubbing")
            // The observer is attached on the first redo only; later taps just call loadText
            // again, and the same observer handles the new result.
            if (!viewModel.textResult.hasObservers()) {
                observeDubbingText()
            }
            viewModel.loadText()
        }
    }
}
