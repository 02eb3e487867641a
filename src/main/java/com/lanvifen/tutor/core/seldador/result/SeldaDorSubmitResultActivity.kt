/*
 * Shows a finished dubbing result. It plays the recorded video with its separate audio path, lists
 * recommended albums and videos, and lets the user share the result or go back to the main screen.
 * onCreate fetches two ViewModels and binds them into the layout along with a ShareActionListener
 * presenter. It then feeds the intent extras to DubbingResultViewModel and builds the player and
 * the recommendation list from that ViewModel. Sharing starts lazily: the first platform pick
 * creates a ComposeVideoDialog and a ShareViewModel and registers a ShareStateObserver, and every
 * pick then shows the dialog and submits.
 */
package com.lanvifen.tutor.core.seldador.result

import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.activitystack.ActivityStack
import app.analytics.speech.ZhugeEventTracker
import app.tutor.binding.SeldaDorSubmitResultBinding
import app.seldador.result.RecommendVideoAdapter
import tutor.dubbing.result.DubbingResultViewModel
import app.seldador.share.ShareViewModel
import app.share2.ShareHelper2
import app.share2.SharePlatformViewModel
import app.tutor.widget.HorizontalSpaceDecoration
import app.util2.StringUtils2
import cn.sharesdk.framework.Platform
import com.lanvifen.app.api.imp.AppApiImp
import com.lanvifen.business.dialog.VIPDialog
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.seldador.album.details.DubbingAlbumDetailActivity
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity
import com.lanvifen.tutor.customview.VideoView
import com.lanvifen.tutor.dialog.ComposeVideoDialog
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.RecommendVideoEntity
import com.lanvifen.tutor.entity.ShareDataEntity
import com.lanvifen.tutor.entity.TutorSubmitResultBean
import com.chad.library.adapter.base.listener.OnItemClickListener

class SeldaDorSubmitResultActivity : BaseBindingActivity<SeldaDorSubmitResultBinding>() {

    val activity = this
    private lateinit var viewModel: DubbingResultViewModel
    private lateinit var shareViewModel: SharePlatformViewModel
    var shareHelper: ShareViewModel? = null
    var composeDialog: ComposeVideoDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_funny_dubbing_submit_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(DubbingResultViewModel::class.java)
        shareViewModel = ViewModelProvider(this).get(SharePlatformViewModel::class.java)
        bindViewModels()
        readIntentExtras()
        // setupPlayer reads the name, paths and time fragments from viewModel, so it stays after
        // readIntentExtras, which hands the extras to loadResult.
        setupPlayer()
        setupRecommendations()
    }

    fun bindViewModels() {
        binding.result = viewModel
        binding.sharePlatform = shareViewModel
        binding.presenter = ShareActionListener()
    }

    fun readIntentExtras() {
        // Both extras are cast with as to non-null types, so a missing or differently typed extra
        // throws here and the screen does not open.
        val videoEntity = intent.getSerializableExtra("videoEntity") as SeldaDorPassParametersEntity
        val tutorSubmitResultBean = intent.getSerializableExtra("result") as TutorSubmitResultBean
        viewModel.loadResult(videoEntity, tutorSubmitResultBean)
        viewModel.unitId = intent.getStringExtra("unit_id")
    }

    fun setupRecommendations() {
        val adapter = RecommendVideoAdapter()
        binding.resultList.apply {
            addItemDecoration(HorizontalSpaceDecoration())
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
        // The spinner is hidden on the first result of any kind, so a failed load leaves the list
        // empty and shows no error.
        showProgressBar()
        viewModel.loadRecommendVideos()
        viewModel.resultLiveData.observe(this, object : Observer<DataResult<List<RecommendVideoEntity>>> {
            override fun onChanged(t: DataResult<List<RecommendVideoEntity>>) {
                hideProgressBar()
                if (!t.isSuccess) {
                    return
                }
                val data = t.data
                if (StringUtils2.isNotEmpty(data)) {
                    // Each successful, non-empty emission is appended to the items the adapter
                    // already holds rather than replacing them.
                    adapter.addData(data)
                    adapter.notifyDataSetChanged()
                }
            }
        })
        adapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            ZhugeEventTracker.registerEventProps("student_dubbingPreview_videoPlayTimes", arrayOf("sourcePage"), arrayOf("配音历史记录页-猜你喜欢"))
            // A null item is skipped, and items whose type is neither special nor video are
            // tracked but open nothing.
            adapter.getItem(position)?.let { item ->
                when (item.type) {
                    "special" -> {
                        ZhugeEventTracker.trackPlainEvent("student_dubbingResult_recommendAlbum ")
                        DubbingAlbumDetailActivity.start(this@SeldaDorSubmitResultActivity, item.id)
                    }
                    "video" -> {
                        ZhugeEventTracker.trackPlainEvent("student_dubbingResult_recommendVideo ")
                        SeldaDorPreviewActivity.start(this@SeldaDorSubmitResultActivity, item.unit_id, item.id, item.name, item.topic_name, item.grade, item.isVip, item.difficulty)
                    }
                }
            }
        })
    }

    fun setupPlayer() {
        binding.playerVideo.run {
            setLifeOwner(this@SeldaDorSubmitResultActivity)
            setTitle(viewModel.videoName)
            setVideoPath(viewModel.localVideoUrl)
            setAudioPath(viewModel.mp3Path, viewModel.timeFragments)
            setVideoListener(object : VideoView.SimpleVideoListener() {
                override fun onBack() {
                    // Back from the player closes both the activity below this one in the stack
                    // and this one.
                    ActivityStack.getInstance().finishPrevious()
                    finish()
                }
            })
        }
    }

    fun observeShareData(share: ((ShareDataEntity) -> Unit)?) {
        // Both fields must already be set. bindPlatform assigns them before its single call here,
        // and the observer lives as long as this activity.
        val shareViewModel = this.shareHelper!!
        val dialog = this.composeDialog!!
        shareViewModel.stateLiveData.observe(activity, ShareStateObserver(dialog, shareViewModel, share))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The player gets the key first, and the base handling runs only when the player returns
        // false.
        return binding.playerVideo.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun initStatusBar() {

    }

    inner class ShareActionListener : ShareHelper2() {

        override fun bindPlatform(platform: Platform) {
            super.bindPlatform(platform)
            // The dialog and the ShareViewModel are made on the first pick only, so the observer
            // is registered once and later picks reuse the same share state.
            if (composeDialog == null) {
                composeDialog = ComposeVideoDialog(this@SeldaDorSubmitResultActivity)
            }
            if (shareHelper == null) {
                shareHelper = ShareViewModel(viewModel.topicId, viewModel.pkId, viewModel.localVideoUrl, viewModel.mp3Path)
                // Shares to whichever platform is current when the data arrives, not the first one chosen
                observeShareData { shareData -> shareData.share(getPlatform()) }
            }
            // The dialog is shown before submit because ShareStateObserver drops every state that
            // arrives while the dialog is hidden.
            composeDialog!!.show()
            shareHelper!!.submit()
        }

        fun returnToIndex() {
            ZhugeEventTracker.trackPlainEvent("student_dubbingResult_returnIndex ")
            // Nothing is finished when getMainClass returns null.
            AppApiImp().getMainClass()?.let { ActivityStack.getInstance().finishUntil(it) }
        }

        fun openVipDialog() {
            VIPDialog.createAndShow(this@SeldaDorSubmitResultActivity)
            ZhugeEventTracker.trackEvent("student_noVipDubbingResult_viewScore")
        }

    }
}
