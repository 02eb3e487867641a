/*
 * Runs the PK arena screen, where the user picks a PK mode tab, spins a slot-machine WheelView to
 * find a rival, and then accepts the challenge. A Handler keyed by the companion message ids
 * drives the wheel spin, a flashing drum-light loop and the match sound. Shared state lives in
 * PkViewModel: stateCode, loadingVisible, pkMode and timestamp. TutorState.paused guards against a
 * double accept. Accepting calls dispatchByBiz, whose LiveData results are downloaded through
 * DownloadController. PkDownloadCallback then opens a dubbing or reading activity with extras from
 * buildPkIntent. The viewModel must be set before initView runs, and slotMachineAdapter exists
 * only after the wheel's posted runnable has run.
 */
package com.lanvifen.tutor.core.pkarena

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvifen.business.utils.media.IjkMediaController
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.user.UserInfoEntity
import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.DownloadController
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct
import com.lanvifen.tutor.core.readword.TutorReadWordActivity
import com.lanvifen.tutor.customview.pkwheel.WheelView
import com.lanvifen.tutor.entity.ChapterEntity
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import app.tutor.binding.TutorPkArenaBinding
import app.core.tutor.widget.wheel.WheelScrollListener
import app.params.AnimatorUtils
import app.params.DubbingSupportDialogs
import app.params.TutorFileUtils
import app.params.TutorUtils
import app.base.AppHelper
import app.base.ChannelChecks
import app.analytics.speech.ZhugeEventTracker
import app.util2.TouchAnimator
import app.util2.ToastUtils
import app.shared.base.storage.GlobalPath
import app.lib.statusbar.StatusBar
import tutor.pk.PKImageAdapter
import tutor.pk.PkViewModel
import tutor.state.TutorState
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 导师PK擂台
 */

@Route(path = "/tutorCore/ui_tutorPK")
class TutorCommonPKAct : BaseBindingActivity<TutorPkArenaBinding>() {
    /**
     * Each id selects one branch of handleMessage, and sendDelayedMessage is the only place that
     * sends them.
     */
    companion object {
        /**
         * Handler的消息id定义
         */
        const val PK_WHEEL_VIEW = 727
        const val PK_DRUM_LIGHT_SHOW = 729
        const val PK_DRUM_LIGHT_HIDE = 730
        const val PK_MEDIA_MATCH = 732
    }

    /**
     * Created with the activity at construction time. It serves both download observers, and
     * PkDownloadCallback receives its results.
     */
    private val mDownLoadController = DownloadController(this)


    /**
     * Assigned in onCreate before initView, so the handler, the tab adapter and the click
     * listeners can only run after that point.
     */
    private lateinit var viewModel: PkViewModel
    /**
     * Assigned inside the runnable posted on the wheel, so resetMatchState and startMatching must
     * not run before that runnable has executed.
     */
    private lateinit var slotMachineAdapter: PKImageAdapter
    /**
     * Created in initView and handed to AnimatorUtils.wobble for the right drum. It is cancelled
     * when the light loop ends and in onDestroy.
     */
    private var drumAnimSet: AnimatorSet? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * every branch below touches views on that thread.
     */
    @SuppressLint("HandlerLeak")
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                PK_WHEEL_VIEW -> {
                    // The rival is picked before the wheel starts moving, so onScrollingFinished
                    // can read the outcome when the spin stops.
                    viewModel.pickRandomInfo()
                    //设置插值器，用于实现匀速、加速、减速效果
                    val interpolator: Interpolator = DecelerateInterpolator()
                    binding.wheelView.setInterpolator(interpolator)
                    // The call passes 30 and 1400 * 3 = 4200. The wheel's own scroll end then
                    // reaches onScrollingFinished.
                    binding.wheelView.startScroll(30, 1400 * 3)
                }
                // The lights show for 50 ms, then the hide branch waits 150 ms before showing them
                // again, so the loop flashes once every 200 ms.
                PK_DRUM_LIGHT_SHOW -> {
                    binding.pkAnimLightLeft.visibility = View.VISIBLE
                    binding.pkAnimLightRight.visibility = View.VISIBLE
                    sendDelayedMessage(PK_DRUM_LIGHT_HIDE, 50)
                }
                PK_DRUM_LIGHT_HIDE -> {
                    binding.pkAnimLightRight.visibility = View.INVISIBLE
                    binding.pkAnimLightLeft.visibility = View.INVISIBLE
                    // The loop ends on the first hide that comes more than 4000 ms after
                    // startRivalAnimation set timestamp. For example, with timestamp at t = 0, the
                    // hide near t = 4050 cancels the drums instead of rescheduling. drumAnimSet is
                    // non-null here because initView creates it.
                    if (System.currentTimeMillis() - viewModel.timestamp > 4000) {
                        drumAnimSet!!.cancel()
                        clearViewAnimation(binding.ivPkAnimRight)
                        clearViewAnimation(binding.ivPkAnimLeft)
                    } else {
                        sendDelayedMessage(PK_DRUM_LIGHT_SHOW, 150)
                    }
                }
                PK_MEDIA_MATCH -> {
                    // releaseMediaController nulls the controller in onPause and onDestroy, so a
                    // new one is created lazily before playing.
                    if (mediaController == null) {
                        mediaController = IjkMediaController()
                    }
                    mediaController?.playResource(R.raw.tutor_pk_match, null)
                }
            }
        }
    }

    /**
     * 音频mediaController
     */
    private var mediaController: IjkMediaController? = null


    override fun getLayoutId(): Int {
        return R.layout.tutor_activity_common_pk_new
    }

    override fun initStatusBar() {
        val statusBar = StatusBar.create(this)
        statusBar.statusBarDarkFont(true)
        statusBar.statusBarColor(R.color.tutor_color_1ccde1)
        statusBar.statusBarColorAlpha(false, 0.3f)
        statusBar.init()
    }

    /**
     * The viewModel is fetched first because initView and observeViewModel read it.
     * requestPkResources shows the progress bar that the readyState observer later hides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(PkViewModel::class.java)
        initView()
        observeViewModel()
        requestPkResources()
    }

    fun initView() {
        drumAnimSet = AnimatorSet()
        TouchAnimator.attachPressAnimation(binding.backButton)
        TouchAnimator.attachPressAnimation(binding.pkFindRival)
        TouchAnimator.attachPulseAnimation(binding.pkFindRival)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return viewModel.pkTypeNames.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                with(indicator) {
                    // The line height is the dp_40 height minus a 1 dp offset top and bottom, and
                    // the radius is half of that, which draws a pill. For example, at 3x density
                    // with dp_40 = 120 px, yOffset is 3, the line is 114 and the radius is 57.
                    val mHeight = context.resources.getDimension(R.dimen.dp_40)
                    val mYOffset = UIUtil.dip2px(context, 1.0).toFloat()
                    val mLineH = mHeight - 2 * mYOffset
                    lineHeight = mLineH
                    roundRadius = mLineH / 2
                    yOffset = mYOffset
                    setColors(Color.parseColor("#FFFFFF"))
                }

                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                with(titleView) {
                    text = viewModel.pkTypeNames[index]
                    textSize = 14f
                    setNormalColor(ContextCompat.getColor(this@TutorCommonPKAct, R.color.tutor_color_333333))
                    selectedColor = ContextCompat.getColor(this@TutorCommonPKAct, R.color.tutor_color_08b2c5)
                }

                titleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // loadingVisible is true from startMatching until the wheel stops, so tab
                        // switches during a spin are ignored.
                        val loading = viewModel.loadingVisible.get()!!
                        if (!loading) {
                            viewModel.pkMode = index
                            // No pager is attached, so the indicator is moved by hand. Calling
                            // onPageScrolled with offset 0 snaps it fully onto the tapped tab.
                            binding.magicIndicator.onPageSelected(index)
                            binding.magicIndicator.onPageScrolled(index, 0f, 0)
                            resetMatchState()
                        }
                    }
                })
                return titleView
            }

        }
        commonNavigator.isAdjustMode = true
        binding.magicIndicator.navigator = commonNavigator

        val wheelVIew = binding.wheelView
        wheelVIew.post { //post一个Runnable,获取到的是WheelView的宽度
            //初始化图片适配器 提交一个runnable，可以确保 WheelView 完成测量并拥有正确的宽高后，再对这些尺寸进行操作，例如动态创建和配置适配器。
            slotMachineAdapter = PKImageAdapter(
                    this@TutorCommonPKAct,
                    binding.wheelView.width,
                    binding.wheelView.height
            )
            // The adapter is sized from the wheel's measured width and height.
            binding.wheelView.viewAdapter = slotMachineAdapter
        }
        // The wheel is cyclic and disabled for touch, so it only moves through startScroll from
        // the PK_WHEEL_VIEW branch.
        wheelVIew.currentItem = 0
        //设置是否循环滚动
        wheelVIew.isCyclic = true
        //禁止手动滚动
        wheelVIew.isEnabled = false
        wheelVIew.addScrollingListener(object : WheelScrollListener {
            override fun onScrollingStarted(wheel: WheelView) {
            }

            // 滚动停止
            override fun onScrollingFinished(wheel: WheelView) {
                binding.pkFindRival.setBackgroundResource(R.drawable.tutor_pk_find_rival)
                // The failure screen shows when the view model has set stateCode to failState.
                // startEnabled is re-enabled there, and a later match click then finishes the
                // activity.
                if (viewModel.stateCode == viewModel.failState) { //匹配失败显示失败画面
                    viewModel.startEnabled.set(true)
                    binding.wheelView.visibility = View.GONE
                    binding.pkChangeRival.visibility = View.GONE
                    binding.rivalIvVip.visibility = View.GONE
                    binding.myIvVip.visibility = View.GONE
                    binding.pkButton.setBackgroundResource(R.drawable.tutor_pk_match_failed)
                } else {
                    showMatchedRival()
                }
                // Clearing loading re-opens the tab clicks and onMatchClicked.
                viewModel.loadingVisible.set(false)
            }
        })


    }


    override fun onPause() {
        super.onPause()
        // The controller is released on every pause, and PK_MEDIA_MATCH recreates it on the next
        // match.
        releaseMediaController()
    }

    override fun onResume() {
        super.onResume()
        // Clearing paused lets the accept branch of onMatchClicked run again after returning from
        // a launched activity.
        TutorState.paused = false
    }

    override fun onRestart() {
        super.onRestart()
        // The screen resets and reloads only when selectedIndex is zero or more. It is set back to
        // -1 first, so this runs once per selection.
        if (TutorState.selectedIndex >= 0) {
            TutorState.selectedIndex = -1
            resetMatchState()
            requestPkResources()
        }
        // Restarts the light loop dropped in onStop, so it can end the drum animations.
        sendDelayedMessage(PK_DRUM_LIGHT_HIDE, 0)
    }

    override fun onStop() {
        super.onStop()
        // Dropping every pending message stops the light loop, a wheel start that has not yet
        // fired and the match sound. The light loop is started again in onRestart.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseMediaController()
        drumAnimSet?.cancel()
    }

    /**
     * Binds the view model and click handler to the layout and wires every LiveData observer. This
     * must run before requestPkResources, so that results are observed.
     */
    fun observeViewModel() {
        binding.viewModel = viewModel
        binding.pkHandler = ClickHandler()
        UserInfoManager.getInstance().liveData.observe(this, object : Observer<UserInfoEntity?> {
            override fun onChanged(userInfo: UserInfoEntity?) {
                if (userInfo != null) {
                    viewModel.userInfo = userInfo
                    viewModel.nameField.set(viewModel.userInfo.nicename)
                    //显示我的头像
                    ImageLoaderManager.getInstance().loadCircleImage(binding.myAvatar, viewModel.userInfo.avatar, R.drawable.common_head_default)
                }
            }
        })
        //显示vip类型
        val type = VipDataManager.getInstance().liveData.value!!.type
        AppHelper.showVipIcon(type, binding.myIvVip)

        viewModel.readyState.observe(this, object : Observer<Boolean?> {
            override fun onChanged(readyState: Boolean?) {
                if (true == readyState) {
                    hideProgressBar()
                }
            }
        })

        viewModel.audioListResult.observe(this, object : Observer<ArrayList<String>?> {
            override fun onChanged(audioEmptyList: ArrayList<String>?) {
                // A null value would throw here, and an empty list starts no download.
                if (audioEmptyList!!.isNotEmpty()) {
                    TutorState.paused = false
                    mDownLoadController.downloadFiles(audioEmptyList, GlobalPath.getInstance().soundDir, PkDownloadCallback())
                }
            }
        })

        viewModel.parsedResult.observe(this, object : Observer<String?> {
            override fun onChanged(path: String?) {
                if (path!!.isNotEmpty()) {
                    TutorState.paused = false
                    mDownLoadController.downloadFile(path, GlobalPath.getInstance().soundDir, PkDownloadCallback())
                }
            }
        })
    }

    /**
     * onSuccess ignores its flag and routes only by currentType: 125 opens the dubbing screen and
     * any other value opens a reading screen. onFailed and onCancel clear paused so the challenge
     * can be accepted again.
     */
    inner class PkDownloadCallback : DownloadController.DownloadCallback {
        override fun onStart() {}
        override fun onSuccess(isSuccess: Boolean) {
            if (viewModel.currentType == 125) {
                startSeldaDor()
            } else {
                startReadTask()
            }
        }

        override fun onFailed() {
            TutorState.paused = false
        }

        override fun onProgress(progress: Float) {

        }

        override fun onCancel() {
            TutorState.paused = false
        }
    }


/***********************************************PK模块********************************************************************/
    /**
     * 重新匹配
     */
    fun resetMatchState() {
        viewModel.startEnabled.set(false)
        val type = VipDataManager.getInstance().liveData.value!!.type
        AppHelper.showVipIcon(type, binding.myIvVip)
        viewModel.stateCode = viewModel.pendingCode
        TouchAnimator.attachPulseAnimation(binding.pkFindRival)
        binding.pkButton.setBackgroundResource(R.drawable.tutor_pk_begin_find)
        slotMachineAdapter.clearData()
        binding.ivPkLittleYellow.alpha = 1f
        clearViewAnimation(binding.ivPkLittleYellow)
        viewModel.sessionsVisible.set(false)
        viewModel.matchStatus.set("待匹配")
        viewModel.clearAudioList()
        binding.wheelView.visibility = View.GONE
        binding.ivPkFindNoRival.visibility = View.GONE
        binding.pkQuestion.visibility = View.VISIBLE
        binding.rivalIvVip.visibility = View.GONE
    }

    /**
     * @param isChangeRival 是否是过滤对手
     */
    fun startMatching(isChangeRival: Boolean) {
        viewModel.matchStatus.set("匹配中")
        // This blocks tab switches and match clicks until onScrollingFinished clears it.
        viewModel.loadingVisible.set(true)
        viewModel.sessionsVisible.set(false)
        binding.pkFindRival.setBackgroundResource(R.drawable.tutor_pk_find_rival_b)
        binding.wheelView.visibility = View.VISIBLE
        if (isChangeRival) {
            startRivalAnimation()
        } else {
            viewModel.buildPkInfoList()
            slotMachineAdapter.setData(viewModel.pkFindInfoList)
            AnimatorUtils.fadeOutSlideAway(binding.ivPkLittleYellow, 500, 0, 1)
            startRivalAnimation()
        }
    }

    /**
     * 点击换一个对手
     */
    fun startRivalAnimation() {
        // The timestamp opens the 4000 ms window that the light loop checks before stopping the
        // drums.
        viewModel.timestamp = System.currentTimeMillis()
        binding.pkFindRival.clearAnimation()
        binding.pkButton.setBackgroundResource(R.drawable.tutor_pk_find_rival_tv)
        AnimatorUtils.wobble(binding.ivPkAnimRight, 150, 0, drumAnimSet)
        AnimatorUtils.swing(binding.ivPkAnimLeft, 150, 20, binding.pkAnimLightLeft)
        AnimatorUtils.pulseRepeat(binding.pkAnimYellow, 1000, 0)
        // The wheel starts at once, the first flash comes at 150 ms and the match sound plays at
        // 500 ms. onStop drops any of these that are still pending.
        sendDelayedMessage(PK_DRUM_LIGHT_SHOW, 150)
        sendDelayedMessage(PK_WHEEL_VIEW, 0)
        sendDelayedMessage(PK_MEDIA_MATCH, 500)
        binding.pkQuestion.visibility = View.INVISIBLE
        binding.rivalIvVip.visibility = View.GONE
    }

    /**
     * 显示配对到的对手
     */
    fun showMatchedRival() {
        binding.pkButton.setBackgroundResource(R.drawable.tutor_pk_go_tv)
        TouchAnimator.attachPressAnimation(binding.pkFindRival)
        // stateCode becomes defaultState only when a rival with a chosen book exists. Otherwise it
        // keeps its value, and the next match click starts another spin instead of accepting.
        if (viewModel.pkFindInfo != null && viewModel.pkFindInfo!!.book_chose != null) {
            viewModel.sessionsVisible.set(true)
            if (viewModel.pkFindInfo!!.isVip) {
                AppHelper.showVipIcon(TutorUtils.parseVipType(viewModel.pkFindInfo!!.vip_type, viewModel.pkFindInfo!!.isVip), binding.rivalIvVip)
            }

            //专属版本下，自己不是普通或体验VIP时隐藏对手的VIP标识
            if (ConfigManager.getInstance().isExclusive) {
                val pkFindInfoList = VipDataManager.getInstance().liveData.value
                if (pkFindInfoList!!.type != VipDataManager.VIPType.mCommonVIP && pkFindInfoList!!.type != VipDataManager.VIPType.mExperienceVIP) {
                    binding.rivalIvVip.visibility = View.GONE
                }
            }
            viewModel.scoreField.set("即将挑战：" + viewModel.pkFindInfo!!.book_chose!!.title)
            viewModel.matchStatus.set(viewModel.pkFindInfo!!.name)
            viewModel.stateCode = viewModel.defaultState
        }
    }

    /**
     * Cancels any running view animation before detaching it from the view.
     */
    fun clearViewAnimation(view: View) {
        if (view.animation != null) {
            view.animation.cancel()
        }
        view.clearAnimation()
    }

    /**
     * Requests the three PK resource sets under the keys dub, article and word. The progress bar
     * stays up until readyState reports true.
     */
    fun requestPkResources() {
        showProgressBar()
        viewModel.loadDubbingPk("dub")
        viewModel.loadArticlePk("article")
        viewModel.loadWordPk("word")
    }

    /**
     * 释放音频mediaController
     */
    fun releaseMediaController() {
        if (mediaController != null) {
            mediaController!!.release()
        }
        mediaController = null
    }

    /**
     * 发延迟消息
     */
    fun sendDelayedMessage(msgType: Int, dTime: Long) {
        val message = mHandler.obtainMessage()
        message.what = msgType
        message.obj = 0
        mHandler.sendMessageDelayed(message, dTime)
    }

    /**
     * 构造Intent
     * @return Intent
     */
    fun buildPkIntent(): Intent {
        val bookChose = viewModel.pkFindInfo!!.book_chose
        val chapterEntity = ChapterEntity()
        chapterEntity.setBiz(bookChose!!.biz)
        chapterEntity.setPath(bookChose!!.tk_path)
        chapterEntity.setChapter_id(bookChose!!.article_id)
        val intent = Intent()
        intent.putExtra("msg_id", bookChose!!.msg_id)
        intent.putExtra("book_id", bookChose!!.id)
        intent.putExtra("pkscore", bookChose!!.score)
        intent.putExtra("chapter", chapterEntity)
        intent.putExtra("type", viewModel.currentType)
        intent.putExtra("target_id", viewModel.pkFindInfo!!.uid)
        intent.putExtra("pkname", viewModel.pkFindInfo!!.name)
        intent.putExtra("pk", true)
        return intent
    }

    /**
     * 跳转趣味配音
     */
    fun startSeldaDor() {
        if (viewModel.pkFindInfo != null && viewModel.seldaDorEntity != null) {
            val videoEntity = SeldaDorPassParametersEntity()
            videoEntity.videoMP3 = viewModel.seldaDorEntity!!.video_audio
            videoEntity.videoUrl = viewModel.seldaDorEntity!!.audio
            videoEntity.videoMP3Local = TutorFileUtils.getLocalFilePath(viewModel.seldaDorEntity!!.video_audio)
            videoEntity.videoUrlLocal = TutorFileUtils.getLocalFilePath(viewModel.seldaDorEntity!!.audio)
            val intent = buildPkIntent()
            intent.setClass(this@TutorCommonPKAct, SeldaDorDoAct::class.java)
            intent.putExtra("DUBBING_FROM", 3003)
            intent.putExtra("textEntity", viewModel.seldaDorEntity!!)
            intent.putExtra("videoEntity", videoEntity)
            intent.putExtra("type", TutorUtils.mapCourseCodeToType(viewModel.pkFindInfo!!.book_chose!!.biz))
            startActivity(intent)
        } else {
            ToastUtils.showBottomToast("获取数据失败")
        }
    }

    /**
     * 跳转普通阅读
     */
    fun startReadTask() {
        if (viewModel.pkFindInfo != null) {
            val intent = buildPkIntent()
            if (viewModel.currentType == 127) {
                intent.setClass(this@TutorCommonPKAct, TutorReadWordActivity::class.java)
            } else {
                intent.setClass(this@TutorCommonPKAct, TutorReadCommonStartNewActivity::class.java)
            }
            intent.putExtra("json", viewModel.lastJson)
            startActivity(intent)
        } else {
            ToastUtils.showBottomToast("获取数据失败")
        }
    }

    /**
     * pk页面的埋点处理
     */
    fun pkEventAgent(what: String){
        if (viewModel.pkMode == viewModel.articleMode) {
            ZhugeEventTracker.trackFilteredEvent(what,  arrayOf("matchOpponentType"),arrayOf("篇章"))
        }else if (viewModel.pkMode == viewModel.wordMode){
            ZhugeEventTracker.trackFilteredEvent(what,  arrayOf("matchOpponentType"),arrayOf("单词"))
        }else{
            ZhugeEventTracker.trackFilteredEvent(what,  arrayOf("matchOpponentType"),arrayOf("配音"))
        }
    }


    /**
     * Bound to the layout as pkHandler in observeViewModel, so these methods run from layout click
     * bindings.
     */
    inner class ClickHandler {
        fun onCloseClicked() {
            finish()
        }

        /**
         * 换一个对手
         */
        fun onChangeRivalClicked() {
            // Clears the audio list so that no resources from the previous rival are kept, then
            // spins again without rebuilding the wheel data.
            viewModel.clearAudioList()
            startMatching(true)
        }


        /**
         * 开始或者匹配
         */
        fun onMatchClicked() {
            if (ChannelChecks.isDubbingEnabled() && viewModel.dubbingMode == viewModel.pkMode) {
                DubbingSupportDialogs.showUnsupportedDialog(this@TutorCommonPKAct)
            } else {
                val loading = viewModel.loadingVisible.get()!!
                if (!loading) {
                    val code = viewModel.stateCode
                    if (code == viewModel.defaultState) {
                        // paused is set before dispatchByBiz, so a second click is ignored until a
                        // download callback or onResume clears it.
                        if (!TutorState.paused) {
                            TutorState.paused = true
                            viewModel.dispatchByBiz()
                            pkEventAgent("student_arena_acceptChallenge")
                        }
                    } else if (code == viewModel.failState) {
                        // In the failure state, the button closes the screen.
                        finish()
                    } else {
                        pkEventAgent("student_arena_matchOpponent")
                        startMatching(false)
                    }
                }
            }
        }

    }

}
