/*
 * Shows a preview of one dubbing item and leads into SeldaDorDoAct. The launch extras are copied
 * into viewModel fields, which hold the state shared by the rest of the class. A list result then
 * loads the web page and the preview video, and a tap on go-to-dubbing loads the text, downloads
 * its audio and starts the dubbing screen with those fields repacked as extras. The order in
 * onCreate matters: readIntentExtras fills the title, VIP flag and ids that initVideoPlayer,
 * updateVipLabel and loadPreviewData read.
 */
package com.lanvifen.tutor.core.seldador.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.business.dialog.VIPDialog
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.DownloadController
import com.lanvifen.tutor.base.activity.BaseBindingWebActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct
import com.lanvifen.tutor.customview.VideoView
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorListEntity
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import app.analytics.speech.ZhugeEventTracker
import app.base.ChannelChecks
import app.base.DialogHelper
import app.base.VipStatus
import app.shared.base.storage.GlobalPath
import app.params.DubbingSupportDialogs
import app.params.TutorFileUtils
import app.params.TutorUtils
import app.tutor.binding.SeldaDorPreviewBinding
import seldador.api.SeldaDorListViewModel
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.util2.ValueUtil

@Route(path = "/tutorCore/ui_tutorDubbingPreview")
class SeldaDorPreviewActivity : BaseBindingWebActivity<SeldaDorPreviewBinding>() {

    /**
     * Assigned in onCreate before any other method touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: SeldaDorListViewModel

    /**
     * One controller is shared by the preview video download and the dubbing files download.
     */
    val downloadController = DownloadController(this)

    override fun getLayoutId() = R.layout.tutor_activity_funny_dubbing_preview

    override fun applyImmersion() {
        // do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SeldaDorListViewModel::class.java)
        bindViewModel()
        // Must run before initVideoPlayer, updateVipLabel and loadPreviewData, which read the
        // title, the VIP flag and the ids it stores.
        readIntentExtras()
        initView()
        initVideoPlayer()
        loadPreviewData()
        // Registers the text observer up front, so the result of a later loadText call from the
        // handler is always received.
        observeDubbingText()
        updateVipLabel()
        ZhugeEventTracker.trackEvent("student_dubbingPreview_videoPlayTimes")
    }

    /**
     * The player gets the key first; when it consumes the event, the activity's default handling
     * such as back is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return binding.playerVideo.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    fun initView() {
        // mWebView must be set here, before the list observer in loadPreviewData calls
        // mWebView.loadURL.
        mWebView = binding.webView
        setJsInterface("jscomm")
    }

    fun initVideoPlayer() {
        binding.playerVideo.apply {
            // The title comes from nameText, so this only shows text after readIntentExtras has
            // run.
            setTitle(viewModel.nameText.get())
            setLifeOwner(this@SeldaDorPreviewActivity)
            setVideoListener(object : VideoView.SimpleVideoListener() {
                override fun onBack() {
                    finish()
                }

                override fun onStart() {
                    super.onStart()
                }
            })
        }
    }

    fun bindViewModel() {
        binding.viewModel = viewModel
        binding.handler = GoToDubbingHandler()
    }

    /**
     * In exclusive mode a VIP item gets the exclusive text, colour and background, and a free item
     * hides the label; otherwise the text is just VIP or free. This branch never resets
     * visibility, so a label hidden in readIntentExtras for a cloud VIP member stays hidden.
     */
    fun updateVipLabel() {
        if (ConfigManager.getInstance().isExclusive) {
            if (viewModel.loading.get()) {
                binding.tvLabelVip.text = "专属"
                binding.tvLabelVip.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                binding.tvLabelVip.setBackgroundResource(R.drawable.tutor_label_vip_exclusive_shape)
            } else {
                binding.tvLabelVip.visibility = View.GONE
            }
        } else {
            if (viewModel.loading.get()) {
                binding.tvLabelVip.text = "VIP"
            } else {
                binding.tvLabelVip.text = "免费"
            }
        }
    }

    fun readIntentExtras() {
        viewModel.sourceId = intent.getStringExtra("unit_id")
        viewModel.sourceType = intent.getStringExtra("article_id")
        viewModel.nameText.set(intent.getStringExtra("title"))
        // A topic name longer than four characters is cut and marked, for example "ABCDEF" becomes
        // "ABCD…"; a null extra leaves progressText unchanged.
        val progress = intent.getStringExtra("labelTopicName")
        if (progress != null) {
            if (progress.length > 4) {
                viewModel.progressText.set(progress.subSequence(0, 4).toString() + "…")
            } else {
                viewModel.progressText.set(progress)
            }
        }
        // One grade value feeds both the school stage text and the grade title.
        val grade = ValueUtil.parseInt(intent.getStringExtra("labelGrade"), 6)
        viewModel.scoreText.set(TutorUtils.getSchoolStageByGrade(grade))
        viewModel.timeText.set(TutorUtils.getGradeTitle(grade))
        val dataManager = VipDataManager.getInstance()
        val configEntity = dataManager.configEntity
        if (configEntity != null) {
            // The label is hidden only when the config exists, its type is cloud VIP and the
            // spoken module reports is_vip.
            if ((configEntity.type == VipDataManager.VIPType.mCloudVIP)) {
                if (VipStatus().cloudModule.spoken.is_vip) {
                    binding.tvLabelVip.visibility = View.GONE
                }
            }
        }
        // loading holds the VIP flag: it is true only when labelIsVip parses to 1.
        viewModel.loading.set(ValueUtil.parseInt(intent.getStringExtra("labelIsVip"), 0) == 1)
        // "2" maps to medium and "4" to hard; any other value, including a missing extra, maps to
        // easy.
        viewModel.pageText.set(when (intent.getStringExtra("difficulty") ?: "") {
            "2" -> "中"
            "4" -> "难"
            else -> "易"
        })
    }

    fun loadPreviewData() {
        // The request starts before the observer is attached; LiveData hands an active observer
        // its latest value, so an early result is not lost.
        viewModel.loadList()
        showProgressBar()
        viewModel.listResult.observe(this, object : Observer<DataResult<SeldaDorListEntity>> {
            override fun onChanged(listEntity: DataResult<SeldaDorListEntity>) {
                hideProgressBar()
                if (listEntity.isSuccess) {
                    listEntity.data?.apply {
                        // sourceType is sent as article_id and sourceId as unit_id, matching the
                        // extras they were read from.
                        mWebView.loadURL(TutorUtils.buildRequestUrl(
                            "https://mapi.tutor.example/student/spoken/spokendubtop",
                            arrayOf("article_id", "unit_id", "topic_id"),
                            arrayOf(viewModel.sourceType, viewModel.sourceId, unit?.ext?.topic_id)))
                        viewModel.countText.set(num)
                        // For videoUrl and pageType below, toString() on a null chain yields the
                        // text "null", not a null value.
                        viewModel.topicId = unit?.book_id?.toString() ?: ""
                        viewModel.biz = biz
                        viewModel.bookId = path
                        viewModel.videoUrl = unit?.ext?.chap_video.toString()
                        viewModel.pageType = unit?.ext?.chap_img.toString()
                        // typeCode is the local path for the video URL; downloadVideo plays from
                        // it and startDubbing passes it as videoUrlLocal.
                        viewModel.typeCode = TutorFileUtils.getLocalFilePath(viewModel.videoUrl)
                        // The cover loader is installed only when pageType is non-empty.
                        if (StringUtils2.isNotEmpty(viewModel.pageType)) {
                            binding.playerVideo.setVideoConvert {
                                ImageLoaderManager.getInstance().loadImage(it, viewModel.pageType, 0)
                            }
                        }
                        // Reached only when data is non-null; null data shows the no-video toast
                        // instead and downloads nothing.
                        downloadVideo()
                    } ?: ToastUtils.showToastById(R.string.tutor_no_video_hint)
                } else {
                    ToastUtils.showBottomToast(listEntity.errorMsg)
                }
            }
        })
    }

    fun observeDubbingText() {
        viewModel.textResult.observe(this, object : Observer<DataResult<SeldaDorTextEntity>> {
            override fun onChanged(textEntity: DataResult<SeldaDorTextEntity>) {
                hideProgressBar()
                if (textEntity.isSuccess) {
                    textEntity.data?.apply {
                        if (sentence == null) {
                            ToastUtils.showToastById(R.string.tutor_common_server_error)
                            hideProgressBar()
                        } else {
                            // The video URL always comes first, then the video audio if present,
                            // then every word audio that is not null.
                            val list = ArrayList<String>().apply {
                                add(viewModel.videoUrl)
                                video_audio?.let { add(it) }
                                words?.mapNotNull { it.word_audio }?.let { addAll(it) }
                            }
                            // startDubbing runs only from onSuccess; any other callback is left to
                            // EmptyDownloadCallback.
                            downloadController.downloadFiles(
                                list, GlobalPath.getInstance().soundDir,
                                object : DownloadController.EmptyDownloadCallback() {
                                    override fun onSuccess(fileExist: Boolean) {
                                        super.onSuccess(fileExist)
                                        // this@apply is the SeldaDorTextEntity from the result,
                                        // passed on whole as the text extra.
                                        startDubbing(this@apply)
                                    }
                                })
                        }
                    } ?: run {
                        ToastUtils.showToastById(R.string.tutor_common_server_error)
                        hideProgressBar()
                    }
                } else {
                    ToastUtils.showBottomToast(textEntity.errorMsg)
                }
            }
        })
    }

    /**
     * Combines the viewModel fields filled by readIntentExtras and the list result with the text
     * entity, then launches SeldaDorDoAct.
     */
    fun startDubbing(entity: SeldaDorTextEntity) {
        val videoEntity = SeldaDorPassParametersEntity().apply {
            name = viewModel.nameText.get()
            videoUrl = viewModel.videoUrl
            videoMP3 = entity.video_audio
            videoUrlLocal = viewModel.typeCode
            // The local audio path is derived from video_audio in the same way typeCode is derived
            // from the video URL.
            videoMP3Local = TutorFileUtils.getLocalFilePath(videoMP3)
        }
        val intent = Intent(this@SeldaDorPreviewActivity,
            SeldaDorDoAct::class.java).apply {
            putExtra("videoEntity", videoEntity)
            putExtra("textEntity", entity)
            putExtra("type", TutorUtils.mapCourseCodeToType(viewModel.biz))
            // Each optional value is added only when non-null; topicId goes under book_id and
            // bookId under path.
            viewModel.topicId?.let { putExtra("book_id", it) }
            viewModel.sourceId?.let { putExtra("unit_id", it) }
            viewModel.sourceType?.let { putExtra("article_id", it) }
            viewModel.biz?.let { putExtra("biz", it) }
            viewModel.bookId?.let { putExtra("path", it) }
            viewModel.progressText.get()?.let { putExtra("labelTopicName", it) }
            // The Boolean flag is written back as "1" or "0", the same form readIntentExtras
            // parses.
            putExtra("labelIsVip", if (viewModel.loading.get()) "1" else "0")
        }
        startActivity(intent)
    }

    fun downloadVideo() {
        // When this check returns true the dialog is shown and nothing is downloaded or played.
        if (ChannelChecks.isDubbingEnabled()) {
            DubbingSupportDialogs.showUnsupportedDialog(this)
            return
        }
        val videoView = binding.playerVideo
        val path = GlobalPath.getInstance().soundDir
        downloadController.downloadIfMissing(viewModel.videoUrl, path, false,
            object : DownloadController.EmptyDownloadCallback() {

                override fun onSuccess(fileExist: Boolean) {
                    // The player path is set to typeCode whether the file was already present or
                    // just downloaded.
                    videoView.setVideoPath(viewModel.typeCode)
                    if (fileExist) {
                        // 本地文件存在
                        videoView.playVideo()
                        viewModel.showEmpty.set(true)
                    } else {
                        // 下载成功，停留提示一下
                        binding.progressbarDownload.visibility = View.INVISIBLE
                        binding.ivDownloadResult.visibility = View.VISIBLE
                        binding.ivDownloadResult.setImageResource(R.drawable.common_ic_dubbing_down_success)
                        // After 1000 ms the result icon is hidden and showEmpty is set; playback
                        // starts only if the activity is still resumed.
                        binding.ivDownloadResult.postDelayed({
                            binding.ivDownloadResult.visibility = View.INVISIBLE
                            viewModel.showEmpty.set(true)
                            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                                videoView.playVideo()
                            }
                        }, 1000)
                    }
                }

                override fun onFailed() {
                    binding.progressbarDownload.visibility = View.INVISIBLE
                    binding.ivDownloadResult.visibility = View.VISIBLE
                    binding.ivDownloadResult.setImageResource(R.drawable.common_ic_dubbing_down_falure)
                    ToastUtils.showBottomToast("视频加载失败！")
                }

                override fun onProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
                    binding.progressbarDownload.visibility = View.VISIBLE
                    // Progress from 0 to 1 is scaled to a percentage and truncated, so 0.375 shows
                    // 37.
                    binding.progressbarDownload.progress = (progress * 100).toInt()
                }

                override fun onStart() {}
            })
    }

    /**
     * 前往配音的点击处理
     */
    inner class GoToDubbingHandler {
        fun onGoToDubbing() {
            ZhugeEventTracker.trackPlainEvent("student_funDubbing_goToDubbing ")
            // If the visitor login dialog is shown, nothing is loaded, but the event at the end is
            // still tracked.
            if (!DialogHelper.showVisitorLoginDialog(this@SeldaDorPreviewActivity)) {
                val dataManager = VipDataManager.getInstance()
                val configEntity = dataManager.configEntity
                // A VIP item blocked by oral_dubbing_can_do opens the VIP dialog and returns
                // before the final event is tracked.
                if (viewModel.loading.get() && !configEntity.oral_dubbing_can_do) {
                    // 必须开通VIP才能做的
                    VIPDialog.createAndShow(this@SeldaDorPreviewActivity)
                    return
                }
                // The progress bar is hidden again by the textResult observer when the text
                // arrives.
                showProgressBar()
                // 获取配音文本数据
                viewModel.loadText()
            }
            ZhugeEventTracker.trackEvent("student_dubbingPreview_goToDubbing")
        }
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            unitId: String?,
            articleId: String?,
            title: String?,
            labelTopicName: String?,
            labelGrade: String?,
            labelIsVip: String?, // 1-VIP 0-免费
            difficulty: String?, // 2-中 4-难 其余为易
        ) {
            // The context is cast to Activity, so a non-Activity context throws
            // ClassCastException; if the login dialog is shown, nothing is started.
            if (DialogHelper.showLoginRequiredDialog(context as Activity)) {
                return
            }
            // Every value is passed as a nullable string under the same keys that readIntentExtras
            // reads.
            context.startActivity(Intent(context, SeldaDorPreviewActivity::class.java)
                .putExtra("unit_id", unitId)
                .putExtra("article_id", articleId)
                .putExtra("title", title)
                .putExtra("labelTopicName", labelTopicName)
                .putExtra("labelGrade", labelGrade)
                .putExtra("labelIsVip", labelIsVip)
                .putExtra("difficulty", difficulty))
        }
    }
}
