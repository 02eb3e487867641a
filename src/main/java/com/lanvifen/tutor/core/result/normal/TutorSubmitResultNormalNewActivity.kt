/*
 * Shows the outcome of a submitted tutor exercise and lets the learner retry, go on to the next
 * section or share the result. onCreate reads the intent extras first, because bindViewModel and
 * initViews compare the parsed score with the goal score to choose the pass or fail styling, sound
 * and animation. onResume then fills in the score details for the exercise type and the VIP
 * powers. Next works as a chain: work out the next chapter or phonetic item from stored data,
 * request its content through ShareViewModel, download its media through DownloadHelper, and let
 * ShareImageCallback open the next activity. The shared TutorState.paused flag blocks repeat taps
 * during that chain, and each path that stays on this screen clears it.
 */
package com.lanvifen.tutor.core.result.normal

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import app.analytics.speech.ZhugeEventTracker
import app.main.common.config.AppConfig
import app.shared.base.storage.GlobalPath
import com.lanvifen.business.customview.FontTextView
import com.lanvifen.business.dialog.VIPDialog
import app.speech.download.DownloadHelper
import com.lanvifen.business.utils.media.IjkMediaController
import app.base.common.json.CommonJsonBuilder
import com.lanvifen.data.config.ConfigEntity
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.CommonVIPPowerEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.db.LanvifenJsonDataManager
import tutor.store.TutorPrefs
import tutor.state.TutorState
import app.share.ShareActionListener
import app.share.ShareViewModel
import app.share.animateProgress
import app.share.animateScoreRise
import app.share.bounceIn
import app.share.computeOffsetY
import app.share.startLeafEmitter
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity
import app.tutor.binding.ImageTripleBinding
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct
import com.lanvifen.tutor.core.phonetic.TutorStudyPhoneticAct
import com.lanvifen.tutor.core.readword.TutorReadWordActivity
import com.lanvifen.tutor.customview.RiseNumberTextView
import com.lanvifen.tutor.entity.ChapterEntity
import com.lanvifen.tutor.entity.DataResult
import com.lanvifen.tutor.entity.SeldaDorPassParametersEntity
import com.lanvifen.tutor.entity.SeldaDorTextEntity
import com.lanvifen.tutor.entity.PhoneticTrainingEntiy
import com.lanvifen.tutor.entity.ShareDataEntity
import com.lanvifen.tutor.entity.TutorEntity
import com.lanvifen.tutor.entity.TutorPhoneticCntEntity
import com.lanvifen.tutor.entity.TutorSubmitResultBean
import app.params.TutorUtils
import app.util2.BitmapUtil
import app.util2.ButtonStyler
import app.util2.FileUtil2
import app.util2.Logger3
import app.util2.ScreenUtil
import app.util2.StringUtils2
import app.util2.ToastUtils
import app.util2.TouchAnimator
import app.util2.ValueUtil
import app.dialog3.LoadingPopupHelper

/**
 * 提交结果新普通提交页
 */
class TutorSubmitResultNormalNewActivity : TutorModuleBaseActivity(), View.OnClickListener {

    private lateinit var viewModel: ShareViewModel    //视图model
    private lateinit var binding: ImageTripleBinding    //视图binding
    private var titleLeftIv: ImageView? = null    //左边标题view

    private lateinit var shareData: ShareDataEntity   //分享内容实体类

    private var qqLayout: LinearLayout? = null    //qq分享布局
    private var qzoneLayout: LinearLayout? = null    //qq空间分享布局
    private var weixinLayout: LinearLayout? = null    //微信分享布局
    private var wechatMomentsLayout: LinearLayout? = null    //微信朋友圈分享布局
    private var weiboLayout: LinearLayout? = null    //微博分享布局
    private var doAgainTv: TextView? = null   //再读一次View
    private var nextTv: TextView? = null   //下一节View
    private var hideStarHintLl: LinearLayout? = null  //隐藏星级方式Layout
    private var checkGradeLl: LinearLayout? = null   //查看分数Layout

    private var topIv: ImageView? = null //顶部view
    private var ebeanLl: LinearLayout? = null
    private var ebeanNumTv: RiseNumberTextView? = null
    private var expLl: LinearLayout? = null
    private var expNumTv: RiseNumberTextView? = null

    private var scoreTv: FontTextView? = null  //分数 view

    //阅读普通模式显示星级的三个动画progerssbar
    private var fluencyBar: ProgressBar? = null
    private var integrityBar: ProgressBar? = null
    private var pronunciationBar: ProgressBar? = null
    //阅读进阶模式显示星级的一个声调和重音的progerssbar
    private var toneBar: ProgressBar? = null

    private var stressBar: ProgressBar? = null    //重音view

    //音标训练模式
    private var phoneticFluencyBar: ProgressBar? = null
    private var phoneticIntegrityBar: ProgressBar? = null
    private var phoneticPronunciationBar: ProgressBar? = null

    //确认评分显示View
    private var submitScoreLl: LinearLayout? = null
    private var submitScoreTv: FontTextView? = null
    private var confirmHideStarLl: LinearLayout? = null

    private var confirmWordsNumTv: TextView? = null   //题目总数View
    private var confirmSuccessNumTv: TextView? = null   //发音纯正数目View
    private var confirmFailureNumTv: TextView? = null   //发音稍差数目View

    private var degreeViewLl: LinearLayout? = null //三度星级Layout

    private var commonLayout: RelativeLayout? = null   //非音标学习普通模式
    private var phoneticLayout: LinearLayout? = null  //音标模式

    private var resultLayout: RelativeLayout? = null  //输赢view
    private var stressLayout: LinearLayout? = null //阅读进阶模式 重音
    private var toneLayout: LinearLayout? = null //阅读进阶模式 声调

    private var hwSubmitResult: TutorSubmitResultBean? = null    //提交的实体类

    private lateinit var vipPowerEntity: CommonVIPPowerEntity   //vip权限
    private lateinit var vipDialog: VIPDialog    //弹窗

    private var hwType = -1 //作业类型

    private var chapter: ChapterEntity? = null    //目标章节实体类
    private lateinit var nextChapter: ChapterEntity    //下一章节实体类

    private var videoEntity: SeldaDorPassParametersEntity? = null

    private var goalScore = 0 //目标分数

    private var bookId: String? = ""    //目标bookId
    private var nextBookId: String? = ""    //下一章bookId
    private var targetId: String? = ""
    private var msgId: String? = ""
    private var pkName: String? = ""
    private var jsonExtra: String? = ""
    private var pkScore: String? = ""

    private var dubbingFrom: String? = ""
    private var textEntityStr: String? = ""
    private lateinit var textEntity: SeldaDorTextEntity

    private lateinit var nextPhoneticData: PhoneticTrainingEntiy.DataBean

    private lateinit var jsonDataManager: LanvifenJsonDataManager

    private lateinit var downloadDialog: LoadingPopupHelper   //加载弹窗
    private lateinit var downFileUtil: DownloadHelper   //下载文件帮助类

    private var showNext = false    //显示下一节按钮

    private var pkMode = false

    private var mediaController: IjkMediaController? = null

    private var wordsConfirmNumsTv: TextView? = null
    private var goodCommitTv: TextView? = null
    private var badCommitTv: TextView? = null
    private var betterTv: TextView? = null
    private var badTv: TextView? = null

    private var sharePicPath: String = ""
    private var shareImagePending: Boolean = false
    private lateinit var sharePlatform: ConfigEntity.SharePlatformBean
    private var sharePlatformId: Int = 0

    private var isPaused = true

    //返回的 json
    private var resultJson = ""

    /**
     * Download callback handed to downFileUtil, so it receives the result of every download this
     * screen starts: the next chapter's media, and a share image when shareImagePending is set. On
     * failure or cancel it clears TutorState.paused so the buttons work again. If a share was
     * waiting, it falls back to a bundled logo. The logo is written as a JPEG into the images
     * directory only when the file is not there yet, so later fallbacks reuse the same file.
     */
    private inner class ShareImageCallback : DownloadHelper.DownloadCallback {
        override fun afterDownFailureOrCancel(isCancel: Boolean) {
            TutorState.paused = false
            if (shareImagePending) {
                shareImagePending = false
                sharePicPath = GlobalPath.getInstance().imagesDir + "share_temp_logo.jpg"
                if (!FileUtil2.fileExists(sharePicPath)) {
                    BitmapUtil.saveResourceAsJpeg(R.drawable.turor_share_temp_logo, sharePicPath)
                }
                shareData.setPicpath(sharePicPath)
                shareToPlatform()
            }
        }

        /**
         * On success a waiting share goes out with sharePicPath as its picture. Otherwise the
         * finished download was the next chapter's media, so it moves on. TutorState.paused is not
         * cleared here because goToNextChapter finishes this activity.
         */
        override fun afterDownSuccess() {
            if (shareImagePending) {
                shareImagePending = false
                shareData.setPicpath(sharePicPath)
                shareToPlatform()
            } else {
                goToNextChapter()
            }
        }

    }

    /**
     * Resets the immersion bar and turns off system window fitting before init, so the coloured
     * background set in showResultAnimation reaches the top edge.
     */
    override fun applyImmersion() {
        super.applyImmersion()
        immersionBar.reset()
        immersionBar.fitsSystemWindows(false)
        immersionBar.init()
    }

    /**
     * The order matters. readIntentExtras must run before bindViewModel and initViews, because
     * both use goalScore and the submit bean. initComponents must run before initViews, because
     * showResultAnimation posts to handler and plays sounds through mediaController.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.tutor_activity_submit_result_normal_new)
        viewModel = ViewModelProvider(this).get(ShareViewModel::class.java)
        binding.lifecycleOwner = this
        mContext = this

        readIntentExtras()
        bindViewModel()
        initComponents()
        setTitle()
        initViews()
    }


    /**
     * The isInitialized checks guard the lateinit fields in case onCreate did not reach them. Any
     * download tied to requestWrapper is cancelled before the dialog is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::binding.isInitialized) {
            binding.unbind()
        }

        if (::downFileUtil.isInitialized) {
            downFileUtil.cancelDownload(requestWrapper)
        }
        if (::downloadDialog.isInitialized) {
            downloadDialog.release()
        }
        mediaController?.release()
        mediaController = null
    }

    /**
     * Runs on every return to this screen. It re-enables the buttons, reloads the VIP powers (the
     * live data must already hold a value because of the !!), and redraws the score section, which
     * also replays the bar animations. vipPowerEntity is first assigned here, and checkGrade and
     * showScoreByType depend on it.
     */
    override fun onResume() {
        super.onResume()
        TutorState.paused = false
        vipPowerEntity = VipDataManager.getInstance().liveData.value!! as CommonVIPPowerEntity
        showScoreByType(hwSubmitResult)
    }

    /**
     * Each object extra is cast only when present, so missing extras leave the fields null. A
     * missing "type" gives 0, which takes the article and sentence branches everywhere. A missing
     * "goal_score" gives 0, so any score counts as reaching the goal.
     */
    private fun readIntentExtras() {
        val intent = intent
        if (null != intent.getSerializableExtra("submit")) {
            hwSubmitResult = intent.getSerializableExtra("submit") as TutorSubmitResultBean
        }
        if (null != intent.getSerializableExtra("videoEntity")) {
            videoEntity = intent.getSerializableExtra("videoEntity") as SeldaDorPassParametersEntity
        }
        if (null != intent.getSerializableExtra("chapter")) {
            chapter = intent.getSerializableExtra("chapter") as ChapterEntity
        }
        textEntityStr = intent.getStringExtra("textEntityStr")
        // textEntity is parsed only when the string is non-blank. Otherwise it stays
        // uninitialised, and only the "pk_dubbing" branch of jumpToDoAgain reads it.
        if (!textEntityStr.isNullOrBlank()) {
            textEntity = CommonJsonBuilder.toObject(textEntityStr, SeldaDorTextEntity::class.java)
        }
        pkMode = intent.getBooleanExtra("pk", false)
        showNext = intent.getBooleanExtra("isShowNext", false)
        Logger3.error(TAG, "jt—4—>PK=$pkMode")
        goalScore = intent.getIntExtra("goal_score", 0)
        hwType = intent.getIntExtra("type", 0)
        Logger3.error(TAG, "hwType   $hwType")
        bookId = intent.getStringExtra("book_id")
        targetId = intent.getStringExtra("target_id")
        msgId = intent.getStringExtra("msg_id")
        pkName = intent.getStringExtra("pkname")
        jsonExtra = intent.getStringExtra("json")
        pkScore = intent.getStringExtra("pkscore")

        dubbingFrom = intent.getStringExtra("DUBBING_FROM")

    }

    /**
     * The handler is shared by the delayed animations and by DownloadHelper, which also gets the
     * loading popup and the callback that drives the next step. Dismissing the VIP dialog sets
     * isPaused.
     */
    private fun initComponents() {
        handler = Handler()
        jsonDataManager = LanvifenJsonDataManager(this)

        downloadDialog = LoadingPopupHelper(this)
        downFileUtil = DownloadHelper(downloadDialog, handler, this, ShareImageCallback())

        vipDialog = VIPDialog(this)
        vipDialog.setOnDismissListener { isPaused = true }

        mediaController = IjkMediaController()

    }

    /**
     * Looks up every view, attaches this activity as the click listener for the buttons and share
     * entries, applies the share-platform switches, then plays the pass or fail animation and sets
     * the next button's label.
     */
    fun initViews() {

        qqLayout = findViewById(R.id.ll_share_qq)
        qqLayout?.setOnClickListener(this)
        qzoneLayout = findViewById(R.id.ll_share_qqzone)
        qzoneLayout?.setOnClickListener(this)
        weixinLayout = findViewById(R.id.ll_share_weixin)
        weixinLayout?.setOnClickListener(this)
        wechatMomentsLayout = findViewById(R.id.ll_share_wexinfriend)
        wechatMomentsLayout?.setOnClickListener(this)
        weiboLayout = findViewById(R.id.ll_share_weibo)
        weiboLayout?.setOnClickListener(this)

        titleLeftIv = findViewById(R.id.title_iv_left)
        titleLeftIv?.setOnClickListener(this)
        doAgainTv = findViewById(R.id.tutor_submit_do_again_tv)
        doAgainTv?.setOnClickListener(this)
        nextTv = findViewById(R.id.tutor_submit_next_tv)
        nextTv?.setOnClickListener(this)

        hideStarHintLl = findViewById(R.id.rating_hide_star_hint_ll)
        hideStarHintLl?.setOnClickListener(this)
        checkGradeLl = findViewById<View>(R.id.tutor_submit_check_grade_ll) as LinearLayout?
        checkGradeLl?.setOnClickListener(this)

        topIv = findViewById(R.id.tutor_submit_top_iv)

        ebeanLl = findViewById(R.id.ek_ebean_ll)
        ebeanNumTv = findViewById(R.id.ek_ebean_num_tv)
        expLl = findViewById(R.id.ek_exp_ll)
        expNumTv = findViewById(R.id.ek_exp_num_tv)

        //显示分数
        scoreTv = findViewById(R.id.tutor_score_tv)

        //音标
        phoneticFluencyBar = findViewById(R.id.tutor_phonetic_fluency_degree_bar)
        phoneticIntegrityBar = findViewById(R.id.tutor_phonetic_integrity_degree_bar)
        phoneticPronunciationBar = findViewById(R.id.tutor_phonetic_pronunciation_degree_bar)

        submitScoreTv = findViewById(R.id.tutor_submit_score_tv)
        submitScoreLl = findViewById(R.id.tutor_submit_score_ll)
        confirmHideStarLl = findViewById(R.id.confirm_hide_star_ll)
        degreeViewLl = findViewById(R.id.tutor_submit_degree_view)
        commonLayout = findViewById(R.id.view_tutor_common_layout)
        phoneticLayout = findViewById(R.id.view_tutor_submit_phontic_layout)
        toneLayout = findViewById(R.id.layout_tone)
        toneBar = findViewById(R.id.tone_degree_bar)

        resultLayout = findViewById(R.id.view_tutor_submit_result)

        fluencyBar = findViewById(R.id.fluency_degree_bar)
        integrityBar = findViewById(R.id.integrity_degree_bar)
        pronunciationBar = findViewById(R.id.pronunciation_degree_bar)

        stressLayout = findViewById(R.id.layout_stress)
        stressBar = findViewById(R.id.stree_degree_bar)

        betterTv = findViewById(R.id.tv_2_num)
        badTv = findViewById(R.id.tv_3_num)
        wordsConfirmNumsTv = findViewById(R.id.words_confirm_nums)
        goodCommitTv = findViewById(R.id.commit_good_tv)
        badCommitTv = findViewById(R.id.commit_bad_tv)

        confirmWordsNumTv = findViewById(R.id.confirm_tv_words_num)
        confirmSuccessNumTv = findViewById(R.id.confrim_tv_success_num)
        confirmFailureNumTv = findViewById(R.id.confrim_tv_failure_num)

        TouchAnimator.attachPressAnimation(checkGradeLl)

        // The config value may be absent. The exception is dropped and sharePlatform stays
        // uninitialised, and the isInitialized check below then skips the switches, so all share
        // entries stay visible.
        try {
            sharePlatform = ConfigManager.getInstance().liveData.value!!.sharePlatform
        } catch (e: Exception) {
        }

        //分享的渠道开关控制
        if (::sharePlatform.isInitialized) {
            // Only an explicit "F" hides a platform. A null or any other value leaves its entry
            // visible.
            sharePlatform.let {
                if (it.qq != null) //qq
                {
                    if ("F" == it.qq)
                        qqLayout?.visibility = View.GONE
                }

                if (it.qzone != null) {
                    if ("F" == it.qzone)
                        qzoneLayout?.visibility = View.GONE
                }

                if (it.wechat != null) {
                    if ("F" == it.wechat)
                        weixinLayout?.visibility = View.GONE
                }

                if (it.wechatmoments != null) {
                    if ("F" == it.wechatmoments)
                        wechatMomentsLayout?.visibility = View.GONE
                }

                if (it.sinaweibo != null) {
                    if ("F" == it.sinaweibo)
                        weiboLayout?.visibility = View.GONE
                }
            }
        }
        // Passes true for a score below the goal. With goal 80, a score of "75" gives 80 > 75,
        // which is true, so the fail path runs. A score of "80" gives false, so the pass path
        // runs.
        showResultAnimation(goalScore > parseScore())

        // Word and phonetic exercises use one label for the next button, and every other type uses
        // the article label.
        if (hwType == 127 || hwType == 128) {
            nextTv?.setText(R.string.tutor_next_chapter)
        } else {
            nextTv?.setText(R.string.tutor_next_chapter_areticel)
        }
    }

    /**
     * Sets the data-binding flags before attaching the model. The result flag is true only below
     * the goal. Share is hidden only when the score is exactly 100. Share is enabled only when the
     * goal was reached. For example, goal 60 and score 100 give resultVisible false and
     * shareVisible false, with share enabled.
     */
    private fun bindViewModel() {
        viewModel.resultVisible.set(goalScore > parseScore())
        viewModel.shareVisible.set(parseScore() != 100)
        viewModel.shareEnabled.set(viewModel.resultVisible.get()!!.not())
        binding.viewModel = viewModel
    }

    /**
     * 根据提交类型来显示相关的分数信息
     */
    private fun showScoreByType(submit: TutorSubmitResultBean?) {
        if (hwType == 128) {    //阅读音标学习
            commonLayout?.visibility = View.GONE
            phoneticLayout?.visibility = View.VISIBLE
            scoreTv?.text = submit?.score    //总分
            animateProgress(submit!!.fluency, phoneticFluencyBar!!)
            animateProgress(submit.integrity, phoneticIntegrityBar!!)
            animateProgress(submit.pronunciation, phoneticPronunciationBar!!)
            return
        } else if (hwType == 127) { //单词
            submitScoreLl?.visibility = View.VISIBLE
            submitScoreTv?.text = submit?.score    //总分
            //完全隐藏
            checkGradeLl?.visibility = View.GONE
            confirmHideStarLl?.visibility = View.GONE
            degreeViewLl?.visibility = View.GONE
            return
        } else if (vipPowerEntity.oral_check_grades) {
            submitScoreLl?.visibility = View.VISIBLE
            submitScoreTv?.text = submit?.score    //总分
            checkGradeLl?.visibility = View.GONE
        } else {
            submitScoreLl?.visibility = View.INVISIBLE
            checkGradeLl?.visibility = View.VISIBLE
        }

        if (vipPowerEntity.oral_result_three_du) {
            degreeViewLl?.visibility = View.VISIBLE
            confirmHideStarLl?.visibility = View.GONE
            updateDegreeBars()
        } else {
            confirmHideStarLl?.visibility = View.VISIBLE
            degreeViewLl?.visibility = View.INVISIBLE
        }
    }

    /**
     * 更新三指标进度条数据
     */
    private fun updateDegreeBars() {
        animateProgress(hwSubmitResult!!.fluency, fluencyBar!!)
        animateProgress(hwSubmitResult!!.integrity, integrityBar!!)
        animateProgress(hwSubmitResult!!.pronunciation, pronunciationBar!!)

        val tone = ValueUtil.toInt(hwSubmitResult?.tone, -1)
        if (tone >= 0) {
            toneLayout?.visibility = View.VISIBLE
            animateProgress(tone, toneBar!!)
        }

        val stress = ValueUtil.toInt(hwSubmitResult?.stress, -1)
        if (stress >= 0) {
            stressLayout?.visibility = View.VISIBLE
            animateProgress(stress, stressBar!!)
        }
    }

    /**
     * Converts the submit bean's score to an int, with 0 when the bean or the value is missing.
     * Pass or fail, share visibility and the 100 check all use this value.
     */
    private fun parseScore(): Int {
        var score = 0
        try {
            score = ValueUtil.toInt(hwSubmitResult?.score, 0)
        } catch (ex: NumberFormatException) {
        }
        return score
    }

    /**
     * 未达到目标分数时的动画
     */
    private fun playLoseAnimation() {
        val animator = ObjectAnimator.ofFloat(resultLayout!!, "translationX", -ScreenUtil.getScreenWidth().toFloat(), 0f)
        animator.duration = 1000
        resultLayout?.visibility = View.VISIBLE
        animator.start()
        startLeafEmitter(this)
    }


    /**
     * 显示动画
     *
     * @param goal 分数是否低于目标分数
     */

    private fun showResultAnimation(goal: Boolean) {
        ButtonStyler.styleButton(mContext, nextTv, R.color.white,
                R.color.white, R.color.tutor_color_ffc438,
                R.color.tutor_color_ffc438, 80f)

        ButtonStyler.styleButtonWithStroke(mContext, doAgainTv, R.color.tutor_color_ffc438
                , R.color.tutor_color_ffc438, R.color.white, R.color.white, 80f, 1,
                R.color.tutor_color_ffc438, R.color.tutor_color_ffc438)

        TouchAnimator.attachPressAnimation(nextTv)
        TouchAnimator.attachPressAnimation(doAgainTv)

        if (!goal) {
            settitleBG(Color.rgb(0x51, 0xc2, 0xe2))
            binding.bgLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.tutor_color_51c2e2))
            binding.bottomImage.setImageResource(R.drawable.tutor_bg_submit__bottom_success)
            topIv?.setBackgroundResource(R.drawable.tutor_bg_submit_top_success)

            if (!showNext)
                ButtonStyler.styleButton(mContext, doAgainTv, R.color.white,
                        R.color.white, R.color.tutor_color_ffc438,
                        R.color.tutor_color_ffc438, 80f)

            if (parseScore() == 100) {
                ButtonStyler.styleButton(mContext, nextTv, R.color.white,
                        R.color.white, R.color.tutor_color_ffc438,
                        R.color.tutor_color_ffc438, 80f)
            }

            playWinAnimation()
        } else {
            settitleBG(Color.rgb(0x75, 0x75, 0x75))
            binding.bgLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.tutor_color_757575))
            binding.bottomImage.setImageResource(R.drawable.tutor_bg_submit_bottom_fail)
            topIv?.setBackgroundResource(R.drawable.tutor_bg_submit_top_fail)
            ButtonStyler.styleButton(mContext, doAgainTv, R.color.white,
                    R.color.white, R.color.tutor_color_ffc438,
                    R.color.tutor_color_ffc438, 80f)
        }
        handler.postDelayed({
            val soundRes: Int
            if (!goal) {
                soundRes = R.raw.tutor_goal_suc
            } else {
                playLoseAnimation()
                soundRes = R.raw.tutor_goal_lose
            }
            mediaController?.playResource(soundRes, null)
        }, 500)


        handler.postDelayed({
            // Eco points and experience animate only when positive. The submit extra must be present,
            // or this throws.
            if (hwSubmitResult!!.environment_num > 0) {
                animateScoreRise(mContext, ebeanLl as View, ebeanNumTv!!, hwSubmitResult!!.environment_num,
                            -computeOffsetY(showNext, this),
                            true)
            }
            if (hwSubmitResult!!.exp > 0) {
                animateScoreRise(mContext, expLl as View, expNumTv!!, hwSubmitResult!!.exp,
                            -computeOffsetY(showNext, mContext),
                            false)
            }
        }, 1200)
        // The detail rows follow the exercise type: phonetic counts for type 128, and word or
        // sentence counts for everything else.
        if (hwType == 128) {
            showPhoneticResult(hwSubmitResult)
        } else {
            showWordsResult(hwSubmitResult)
        }
    }


    /**
     * 显示成功题目
     *
     * @param Submitbean
     */
    private fun showWordsResult(Submitbean: TutorSubmitResultBean?) {
        if (hwType == 127) {
            wordsConfirmNumsTv?.text = "趣味读单词"
        } else {
            wordsConfirmNumsTv?.text = "朗读句子"
        }

        goodCommitTv?.text = "发音纯正"
        badCommitTv?.text = "发音稍差"
        confirmWordsNumTv?.text = Submitbean?.total
        confirmSuccessNumTv?.text = Submitbean?.better
        confirmFailureNumTv?.text = Submitbean?.bad
    }

    /**
     * Also switches to the phonetic layout, so the counts show even before onResume redraws the
     * scores.
     */
    private fun showPhoneticResult(Submitbean: TutorSubmitResultBean?) {
        commonLayout?.visibility = View.GONE
        phoneticLayout?.visibility = View.VISIBLE
        betterTv?.text = Submitbean?.better
        badTv?.text = Submitbean?.bad
    }

    /**
     * 播放胜利动画
     */
    private fun playWinAnimation() {
        val animatorY = ObjectAnimator.ofFloat(resultLayout!!, "scaleY", 0f, 1.1f, 1.0f)
        val animatorX = ObjectAnimator.ofFloat(resultLayout!!, "scaleX", 0f, 1.1f, 1.0f)
        animatorY.interpolator = AccelerateInterpolator()
        animatorX.interpolator = AccelerateInterpolator()
        val animSets = AnimatorSet()
        animSets.play(animatorY).with(animatorX)
        animSets.duration = 1000

        resultLayout?.visibility = View.VISIBLE
        animSets.start()

        handler.postDelayed({ bounceIn(binding.tutorSubmitSuc1Iv) }, 1000)
        handler.postDelayed({ bounceIn(binding.tutorSubmitSuc2Iv) }, 1200)
    }

    fun setTitle() {
        setLeftIC(true, R.drawable.tutor_selector_white_back)
    }

    /**
     * Each share entry logs its channel and passes its own view id to shareVia. That id later
     * picks the platform in shareToPlatform.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.title_iv_left -> {
                finish()

            }
            R.id.tutor_submit_check_grade_ll -> {
                checkGrade()
            }
            // The VIP dialog opens only while the activity is live.
            R.id.rating_hide_star_hint_ll -> {
                if (mIsLive) {
                    vipDialog.show()
                }
            }
            R.id.tutor_submit_do_again_tv -> {
                // TutorState.paused is a shared lock that blocks double taps while
                // leaving this screen. Every path that stays here clears it: end-of-list toasts,
                // download failure or cancel, an unknown content type, and onResume.
                if (TutorState.paused) {
                    return
                }
                TutorState.paused = true
                jumpToDoAgain()
            }
            // Type 128 walks the phonetic list, and every other type walks the chapter list.
            R.id.tutor_submit_next_tv -> {
                if (TutorState.paused) {
                    return
                }
                TutorState.paused = true
                if (hwType == 128) {
                    goToNextPhonetic()
                } else {
                    goToNextTutorChapter()
                }
            }
            R.id.ll_share_qq -> {
                val qq = ShareSDK.getPlatform(QQ.NAME)
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", arrayOf("channel"), arrayOf("QQ"))
                shareVia(qq, v.id)
            }
            R.id.ll_share_qqzone -> {
                val qzone = ShareSDK.getPlatform(QZone.NAME)
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", arrayOf("channel"), arrayOf("QQ空间"))
                shareVia(qzone, v.id)
            }
            R.id.ll_share_weixin -> {
                val wxFriend = ShareSDK.getPlatform(Wechat.NAME)
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", arrayOf("channel"), arrayOf("微信"))
                shareVia(wxFriend, v.id)
            }
            R.id.ll_share_wexinfriend -> {
                val wxTimeline = ShareSDK.getPlatform(WechatMoments.NAME)
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", arrayOf("channel"), arrayOf("朋友圈"))
                shareVia(wxTimeline, v.id)
            }
            R.id.ll_share_weibo -> {
                val weibo = ShareSDK.getPlatform(SinaWeibo.NAME)
                ZhugeEventTracker.trackEventWithExtras("student_syncReadingResult_shareChannel", arrayOf("channel"), arrayOf("微博"))
                shareVia(weibo, v.id)
            }
            else -> {
            }
        }
    }


    /**
     * Only users without the grade power see the VIP dialog. For users with it, this does nothing,
     * and showScoreByType hides the entry.
     */
    fun checkGrade() {
        if (!mIsLive) {
            return
        }
        if (!vipPowerEntity.oral_check_grades) {
            vipDialog.show()
        }
    }

    /**
     * 跳转到重做
     */
    private fun jumpToDoAgain() {
        val intent = Intent()
        if (dubbingFrom.isNullOrBlank() || "pk_dubbing" != dubbingFrom) {
            if (hwType == 127) {
                ZhugeEventTracker.trackDeviceEvent("student_wordResult_doAgain")
                intent.setClass(this, TutorReadWordActivity::class.java)
                intent.putExtra("chapter", chapter)
            } else if (hwType == 128) {
                ZhugeEventTracker.trackDeviceEvent("student_phoneticsymbol_doAgain")
                intent.setClass(this, TutorStudyPhoneticAct::class.java)
            } else {
                ZhugeEventTracker.trackEvent("student_syncReadingResult_doAgain")
                intent.setClass(this, TutorReadCommonStartNewActivity::class.java)
                intent.putExtra("chapter", chapter)
            }
            intent.putExtra("json", jsonExtra)
        } else {
            intent.setClass(this, SeldaDorDoAct::class.java)
            intent.putExtra("DUBBING_FROM", 3003);
            intent.putExtra("chapter", chapter)
            intent.putExtra("textEntity", textEntity)
            intent.putExtra("videoEntity", videoEntity)
        }
        intent.putExtra("type", hwType)
        intent.putExtra("book_id", bookId)
        intent.putExtra("target_id", targetId)
        intent.putExtra("msg_id", msgId)
        intent.putExtra("pkname", pkName)
        intent.putExtra("pk", pkMode)
        intent.putExtra("pkscore", pkScore)
        intent.putExtra("isShowNext", showNext)
        startActivity(intent)
        finish()
    }

    /**
     * 下一节（非音标）
     */
    private fun goToNextTutorChapter() {
        val mTutorEntity: TutorEntity?
        if (TutorPrefs.getClickType() == "TUTOR_CLICK_HW") {
            if (hwType == 127) {
                val json = jsonDataManager.getJson("tutor_read_word")
                mTutorEntity = CommonJsonBuilder.toObject(json, TutorEntity::class.java)
            } else {
                mTutorEntity = TutorPrefs.getTutorInfo()
            }
            ZhugeEventTracker.trackFilteredEvent("student_syncReadingResult_nextPiece", arrayOf("sourcePage"), arrayOf("同步朗读"))
            ZhugeEventTracker.trackFilteredEvent("student_wordResult_nextPiece", arrayOf("sourcePage"), arrayOf("同步朗读"))
        } else {
            mTutorEntity = TutorPrefs.getXlSpokenTutor()
            ZhugeEventTracker.trackFilteredEvent("student_syncReadingResult_nextPiece", arrayOf("sourcePage"), arrayOf("拓展朗读"))
        }
        if (null != mTutorEntity) {
            val mChapters = mTutorEntity.chapters
            if (null != mChapters && mChapters.size > 0) {
                val nextIndex = ++TutorState.retryCount
                if (nextIndex <= 0 || nextIndex >= mChapters.size) {
                    ToastUtils.showToastById(R.string.tutor_end_chapter_hint, true)
                    TutorState.paused = false
                    return
                }
                val mNextTutorEntity = mChapters[TutorState.retryCount]
                val mNextCourseCode: String? = mNextTutorEntity.biz
                // A chapter without a course code ends the chain without a message, only clearing
                // the lock.
                if (null == mNextCourseCode || mNextCourseCode.isEmpty()) {
                    TutorState.paused = false
                    return
                }
                // nextChapter must be assigned before submitNextChapter, which reads its biz to
                // choose the content type.
                val chosenBean = mTutorEntity.book_chosen
                nextBookId = chosenBean.book_id
                nextChapter = mChapters[TutorState.retryCount]
                val chapter = nextChapter.chapter_id

                val path = nextChapter.path
                submitNextChapter(mNextCourseCode, nextBookId, chapter, path)
                return
            }
        }
        ToastUtils.showToastById(R.string.tutor_end_chapter_hint, true)
        TutorState.paused = false
    }

    /**
     * 音标学习中的下一节跳转
     */
    private fun goToNextPhonetic() {
        ZhugeEventTracker.trackDeviceEvent("student_phoneticsymbol_nextPiece")
        val starScores = TutorState.starScores
        val starCount = starScores[0]
        val position1 = starScores[1]
        val position2 = starScores[2]

        val nextDataKeyFile = if (starCount != 0) "tutor_phonetic_f" else "tutor_phonetic_y"
        val phoneticTutor = CommonJsonBuilder.toList(jsonDataManager.getJson(nextDataKeyFile), PhoneticTrainingEntiy::class.java)

        if (StringUtils2.isNotEmpty(phoneticTutor)) {
            val mPosition1Data = phoneticTutor[position1]!!
            val mDatas = mPosition1Data.data
            if (position2 + 1 <= mDatas.size - 1) {
                TutorState.starScores[2] = position2 + 1
                nextPhoneticData = mDatas[position2 + 1]
            } else {
                if (position1 + 1 > phoneticTutor.size - 1) {
                    ToastUtils.showToastById(R.string.tutor_end_chapter_hint, true)
                    TutorState.paused = false
                    return
                }
                TutorState.starScores[1] = position1 + 1
                TutorState.starScores[2] = 0
                nextPhoneticData = phoneticTutor[position1 + 1]!!.data[0]
            }
        }
        //处理接口请求参数
        if (::nextPhoneticData.isInitialized) {
            nextChapter = ChapterEntity()
            nextChapter.biz = nextPhoneticData.biz
            val mCurrentCourseCode = nextPhoneticData.biz
            val book = nextPhoneticData.book
            val chapterId = nextPhoneticData.id
            val path = nextPhoneticData.key
            submitNextChapter(mCurrentCourseCode, book, chapterId, path)
        } else {
            TutorState.paused = false
        }
    }

    /**
     * 请求下一节的内容
     *
     * @param biz        章节的类型
     * @param bookId     课本ID
     * @param chapterId  章节ID
     * @param path       章节路径
     */
    private fun submitNextChapter(
        biz: String,
        bookId: String?,
        chapterId: String,
        path: String
    ) {
        val params = HashMap<String, String>()
        params["book_id"] = bookId!!
        params["chapter_id"] = chapterId
        params["biz"] = biz
        params["path"] = path
        val type = TutorUtils.mapCourseCodeToType(nextChapter.biz)
        submitResultRequest(params, type)
    }

    /**
     * 请求章节内容，成功后按类型下载资源
     */
    private fun submitResultRequest(params: HashMap<String, String>, type: Int) {
        showProgressDialog()
        viewModel.requestChapterContent(params)
        viewModel.chapterContentResult.observeEvent(this, Observer<DataResult<String>> { result ->
            if (result.isSuccess) {
                val data: String = result.data
                when (type) {
                    112, 115 -> handleArticleResult(data)
                    127 -> handleWordResult(data)
                    128 -> handlePhoneticResult(data)
                    else -> TutorState.paused = false
                }
            } else {
                ToastUtils.showBottomToast(result.errorMsg)
                TutorState.paused = false
            }
            dismissProgressDialog()
        })
    }

    /**
     * 请求分享数据
     */
    private fun shareVia(platform: Platform, id: Int) {
        if (!platform.isClientValid) {
            ToastUtils.showToast(R.string.common_platform_invalid)
            TutorState.paused = false
            return
        }
        sharePlatformId = id
        val params = HashMap<String, String>()
        val type = when (hwType) {
            127 -> {
                // 单词朗读
                "word"
            }
            128 -> {
                // 音标学习
                "phonetic"
            }
            else -> {
                // 文章朗读
                "article"
            }
        }
        if (StringUtils2.hasText(type)) {
            params["type"] = type
        }

        val idStr: String = hwSubmitResult!!.pk_id
        params["id"] = idStr
        viewModel.loadShareData(params)
        showProgressDialog()
        viewModel.shareDataResult.observeEvent(this, Observer<DataResult<ShareDataEntity>> { result ->
            dismissProgressDialog()
            if (result.isSuccess) {
                shareData = result.data
                shareData.pageurl = shareData.pageurl + "&v=" + AppConfig.versionCode
                shareToPlatform()
            } else {
                ToastUtils.showBottomToast(result.errorMsg)
            }
        })
    }

    /**
     * Chooses the platform by the stored entry id and attaches a new action listener each time.
     * The SinaWeibo branch first appends the page url to the description, because only that branch
     * puts the link into the text. An unknown id does nothing.
     */
    private fun shareToPlatform() {
        when (sharePlatformId) {
            R.id.ll_share_qq -> {//qq分享
                val qq = ShareSDK.getPlatform(QQ.NAME)
                qq.setPlatformActionListener(ShareActionListener())
                qq.share(shareData.createQQParams())
            }
            R.id.ll_share_qqzone -> {  //qq空间分享
                val qZone = ShareSDK.getPlatform(QZone.NAME)
                qZone.setPlatformActionListener(ShareActionListener())
                qZone.share(shareData.createQZoneParams())
            }
            R.id.ll_share_weixin -> { //微信好友
                val wxFriend = ShareSDK.getPlatform(Wechat.NAME)
                wxFriend.setPlatformActionListener(ShareActionListener())
                wxFriend.share(shareData.createWechatParams())
            }
            R.id.ll_share_wexinfriend -> { //微信朋友圈
                val wxTimeLine = ShareSDK.getPlatform(WechatMoments.NAME)
                wxTimeLine.setPlatformActionListener(ShareActionListener())
                wxTimeLine.share(shareData.createWechatTimelineParams())
            }
            R.id.ll_share_weibo -> { //微博
                shareData.descript = shareData.descript + shareData.pageurl
                val sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME)
                sinaWeibo.setPlatformActionListener(ShareActionListener())
                sinaWeibo.share(shareData.createSinaWeiboParams())
            }
            else -> {
            }
        }

    }


    /**
     * Reached only after the next chapter's media has downloaded. The target activity follows the
     * type mapped from nextChapter.biz. The phonetic branch takes its book id from
     * nextPhoneticData, and the other branches pass nextChapter itself. The fetched JSON is passed
     * on, along with fixed non-PK values: ids "0", opponent score "0" and pk false. This screen
     * then finishes.
     */
    private fun goToNextChapter() {
        val intent = Intent()
        val hwtype = TutorUtils.mapCourseCodeToType(nextChapter.biz)

        when (hwtype) {
            127 -> {
                intent.setClass(mContext, TutorReadWordActivity::class.java)
                intent.putExtra("chapter", nextChapter)
            }
            128 -> {
                intent.setClass(mContext, TutorStudyPhoneticAct::class.java)
                nextBookId = nextPhoneticData.book
            }
            else -> {
                intent.setClass(mContext, TutorReadCommonStartNewActivity::class.java)
                intent.putExtra("chapter", nextChapter)
            }
        }
        intent.putExtra("json", resultJson)
        intent.putExtra("type", hwtype)
        intent.putExtra("book_id", nextBookId)
        intent.putExtra("target_id", "0")
        intent.putExtra("msg_id", "0")
        intent.putExtra("pkname", "对手")
        intent.putExtra("pkscore", "0")
        intent.putExtra("pk", false)
        intent.putExtra("isShowNext", showNext)
        startActivity(intent)
        finish()
    }

    /**
     * 音标学习：下载视频、音频及句子和单词的音频
     */
    private fun handlePhoneticResult(json: String) {
        resultJson = ValueUtil.getJsonString(json, "text")
        val TutorPhoneticCnt = CommonJsonBuilder.toObject(resultJson, TutorPhoneticCntEntity::class.java)
        var phoneticCnt: TutorPhoneticCntEntity.Text? = null
        phoneticCnt = TutorPhoneticCnt.text

        val urls = ArrayList<String>()
        if (phoneticCnt != null) {
            urls.add(phoneticCnt.video)
            urls.add(phoneticCnt.audio)
            val mSentences = phoneticCnt.sentence
            val mWords = phoneticCnt.words
            if (!StringUtils2.isEmpty(mSentences)) {
                var i = 0
                val length = mSentences.size
                while (i < length) {
                    val mTutorSentence = mSentences[i]!!
                    urls.add(mTutorSentence.audio)
                    i++
                }
            }
            if (!StringUtils2.isEmpty(mWords)) {
                var i = 0
                val length = mWords.size
                while (i < length) {
                    val mTutorWord = mWords[i]!!
                    urls.add(mTutorWord.audio)
                    i++
                }
            }
            if (::downFileUtil.isInitialized) {
                downFileUtil.downloadFiles(urls, requestWrapper)
            }
        }
    }


    /**
     * 趣味读单词：下载单词音频
     */
    private fun handleWordResult(json: String) {
        resultJson = json
        val mOralEntity = TutorUtils.getOralEntitiesByType(json, 127)

        val urls = ArrayList<String>()
        if (null != mOralEntity && mOralEntity.size > 0) {
            for (oralEntity in mOralEntity) {
                urls.add(oralEntity.audio)
            }
        }
        if (::downFileUtil.isInitialized) {
            downFileUtil.downloadFiles(urls, requestWrapper)
        }
    }

    /**
     * 趣味朗读：下载文章资源
     */
    private fun handleArticleResult(json: String) {
        resultJson = json

        val url = TutorUtils.parseAudioUrl(json)
        if (TextUtils.isEmpty(url)) {
            TutorState.paused = false
            return
        }
        if (::downFileUtil.isInitialized) {
            downFileUtil.downloadFile(url, requestWrapper)
        }
    }
}
