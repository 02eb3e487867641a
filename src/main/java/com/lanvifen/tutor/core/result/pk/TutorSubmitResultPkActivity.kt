/*
 * Shows the result screen after a PK round, using the outcome that ResultViewModel parses from the
 * launching intent. A passed round inflates the win stub, and any other outcome inflates the lose
 * stub; each plays its own sound and a staggered set of view animations. The shown numbers count
 * up through Handler messages that each post the next value until they reach the view model's
 * target. Taps arrive through ResultClickHandler, set via data binding. Sharing submits the result
 * and an observer updates the win view. Re-PK builds an intent from the view model and moves on to
 * the next activity.
 */
package com.lanvifen.tutor.core.result.pk

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lanvifen.tutor.base.activity.BaseBindingActivity
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity
import com.lanvifen.tutor.core.seldador.SeldaDorDoAct
import com.lanvifen.tutor.core.readword.TutorReadWordActivity
import com.lanvifen.tutor.customview.StrokeTextview
import com.lanvifen.tutor.entity.DataResult
import androidx.databinding.DataBindingUtil
import app.tutor.binding.AbstractTutorSubmitResultPkBinding
import app.tutor.binding.PkResultBinding
import app.tutor.binding.TutorSubmitResultPkBinding
import app.pk.ResultViewModel
import app.util2.ScreenUtil
import app.util2.ToastUtils
import app.util2.TouchAnimator
import com.gyf.immersionbar.ImmersionBar
import tutor.state.TutorState
import app.params.AnimatorUtils
import app.analytics.speech.ZhugeEventTracker
import app.speech.download.NetworkProbe
import app.base.AppHelper

class TutorSubmitResultPkActivity : BaseBindingActivity<AbstractTutorSubmitResultPkBinding>() {

    /**
     * Only one of the two bindings below is assigned, chosen by isPassed, so code that touches the
     * other binding would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ResultViewModel
    private lateinit var player: MediaPlayer
    private lateinit var bindingSuc: PkResultBinding
    private lateinit var bindingLose: TutorSubmitResultPkBinding

    override fun getLayoutId(): Int = R.layout.tutor_activity_submit_result_pk

    // Counts the shown numbers up step by step until they reach the view model's values.
    @SuppressLint("HandlerLeak")
    private val mSoreHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Environment counter on the lose view, one step per millisecond. It starts from
                // sendDelayedMessage(0, ...), so 1 shows first, then 2, and it stops on the
                // message whose value equals environmentNum; with environmentNum 3 the texts go 1,
                // 2, 3.
                757 -> {
                    val num = msg.obj as Int
                    bindingLose.tvEnvirFailure.text = num.toString()
                    if (num < viewModel.environmentNum) {
                        sendDelayedMessage(num, 757, 1L)
                    }
                }

                723 -> {
                    val num = msg.obj as Int
                    bindingSuc.tvEnvir.text = num.toString()
                    if (num < viewModel.environmentNum) {
                        sendDelayedMessage(num, 723, 1L)
                    }
                }

                // Lose-view score counter, started from -1, so the first value shown is 0. If
                // score is 0 or less it shows 0 and posts nothing more.
                724 -> {
                    val num = msg.obj as Int
                    bindingLose.myScore.text = num.toString()
                    if (num < viewModel.score) {
                        sendDelayedMessage(num, 724, 10L)
                    }
                }

                // Not a counter, since obj is ignored: it resets the small image to the laugh
                // frames, sets the big image to the cry frames and starts both.
                725 -> {
                    bindingLose.loseSmall.setBackgroundResource(R.drawable.tutor_pk_laugh)
                    startFrameAnimation(bindingLose.loseSmall)
                    bindingLose.loseBig.setBackgroundResource(R.drawable.tutor_pk_cry)
                    startFrameAnimation(bindingLose.loseBig)
                }

                // Shared by both views, so isPassed picks which experience text receives the
                // value.
                722 -> {
                    val num = msg.obj as Int
                    (if (viewModel.isPassed) bindingSuc.tvExp else bindingLose.tvExpFailure).text = num.toString()
                    if (num < viewModel.experience) {
                        sendDelayedMessage(num, 722, 10L)
                    }
                }

                // Win-view score counter, 5 ms per step, started from 0 so that 1 shows first.
                721 -> {
                    val num = msg.obj as Int
                    bindingSuc.winMyScore.text = num.toString()
                    if (num < viewModel.score) {
                        sendDelayedMessage(num, 721, 5L)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initExtras reads viewModel at once, so it must be created before that call.
        viewModel = ViewModelProvider(this)[ResultViewModel::class.java]
        initExtras()
        setupBindings()
    }

    /**
     * parseIntent has to run first, because the branch below and every animation read isPassed and
     * the parsed numbers. The player is assigned in both branches and started only after the
     * branch.
     */
    fun initExtras() {
        TutorState.selectedIndex = 1
        viewModel.parseIntent(intent)
        if (viewModel.isPassed) {
            inflateSuccessView()
            player = MediaPlayer.create(applicationContext, R.raw.tutor_pk_suc)
            playSuccessAnimation()
        } else {
            inflateLoseView()
            player = MediaPlayer.create(applicationContext, R.raw.tutor_pk_lose)
            playLoseAnimation()
        }
        player.start()
    }

    /**
     * Removing every pending message stops the counters and the delayed frame swap from touching
     * views after destruction. The player exists here because initExtras always assigns it during
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSoreHandler.removeCallbacksAndMessages(null)
        player.stop()
        player.release()
    }

    /**
     * Clears the flag that onRePkClick sets, so re-PK can be tapped again when the user comes back
     * to this screen.
     */
    override fun onResume() {
        super.onResume()
        TutorState.paused = false
    }

    fun inflateSuccessView() {
        // A ViewStub can be inflated only once, and this runs once from initExtras. The inflated
        // root is bound and cast to the win layout's binding type.
        val viewStub = binding.stubSuccess.getViewStub()!!
        val bound: ViewDataBinding? = DataBindingUtil.bind(viewStub.inflate())
        bindingSuc = bound!! as PkResultBinding
        setupButtons(bindingSuc.bAgain, bindingSuc.bBack)
        val colors = intArrayOf(
            ContextCompat.getColor(this, R.color.tutor_color_17acbd),
            ContextCompat.getColor(this, R.color.tutor_color_1ccde1),
            ContextCompat.getColor(this, R.color.tutor_color_31d9ec)
        )
        // Integer division sets the three wave radii; on a 1080 px wide screen they are 120, 216
        // and 360.
        val width = ScreenUtil.getScreenWidth()
        bindingSuc.waterWaveOne.setColorAndRadius(colors[0], width / 9)
        bindingSuc.waterWaveTwo.setColorAndRadius(colors[1], width / 5)
        bindingSuc.waterWaveThree.setColorAndRadius(colors[2], width / 3)
    }

    fun inflateLoseView() {
        val viewStub = binding.stubLose.getViewStub()!!
        val bound: ViewDataBinding? = DataBindingUtil.bind(viewStub.inflate())
        bindingLose = bound!! as TutorSubmitResultPkBinding
        setupButtons(bindingLose.loseAgain, bindingLose.loseBack)
    }

    /**
     * The first view gets the pulse animation and the second gets the press animation.
     */
    fun setupButtons(again: View, back: View) {
        TouchAnimator.attachPulseAnimation(again)
        TouchAnimator.attachPressAnimation(back)
    }

    fun playSuccessAnimation() {
        playScoreAnimations(
            bindingSuc.tvEnvir,
            bindingSuc.tvExp,
            723,
            bindingSuc.pkPlusEnvir,
            bindingSuc.pkPlusExp
        )
        // The score counter starts one second in, while the other views are still moving in. The
        // delays are in milliseconds, and the three waves start 500, 200 and 0 ms late.
        sendDelayedMessage(0, 721, 1000L)
        AnimatorUtils.zoomOutBig(bindingSuc.waterWaveOne, 2000L, 500L)
        AnimatorUtils.zoomOutBig(bindingSuc.waterWaveTwo, 2000L, 200L)
        AnimatorUtils.zoomOutBig(bindingSuc.waterWaveThree, 2000L, 0L)
        AnimatorUtils.fadeInFromTop(bindingSuc.loseBigText, 500L, 500L)
        AnimatorUtils.fadeInFromTop(bindingSuc.winMyScore, 500L, 500L)
        AnimatorUtils.fadeInFromTop(bindingSuc.loseSmallImage, 500L, 500L)
        AnimatorUtils.slideUp(bindingSuc.bAgain, 500L, 500L)
        AnimatorUtils.slideUp(bindingSuc.bBack, 500L, 500L)
        AnimatorUtils.fadeIn(bindingSuc.loseCardImage, 2000L)
        AnimatorUtils.pulseScale(bindingSuc.winMyScore, 500L, 1000L, 2.0f)
        AnimatorUtils.zoomInSequence(bindingSuc.lightImage, 500L, 500L)
        AnimatorUtils.scaleInSlide(bindingSuc.loseWindImage, ScreenUtil.getScreenWidth(), 500L, 800L)
    }

    fun playLoseAnimation() {
        playScoreAnimations(
            bindingLose.tvEnvirFailure,
            bindingLose.tvExpFailure,
            757,
            bindingLose.pkPlusEnvirFailure,
            bindingLose.pkPlusExpFailure
        )
        // Starting at -1 makes the lose score begin at 0, not 1.
        sendDelayedMessage(-1, 724, 1000L)
        AnimatorUtils.fadeIn(bindingLose.imageDecor, 2000L)
        AnimatorUtils.fadeInFromTop(bindingLose.imageBack, 1000L, 0L)
        AnimatorUtils.fadeInFromTop(bindingLose.textName, 500L, 500L)
        AnimatorUtils.fadeInFromTop(bindingLose.myScore, 500L, 500L)
        AnimatorUtils.fadeInFromTop(bindingLose.imageBadge, 500L, 500L)
        AnimatorUtils.pulseScale(bindingLose.myScore, 500L, 1000L, 2.0f)
        AnimatorUtils.slideUp(bindingLose.loseAgain, 500L, 500L)
        AnimatorUtils.slideUp(bindingLose.loseBack, 500L, 500L)
        AnimatorUtils.slideInFromTopRight(bindingLose.loseBig, 500L, 1000L)

        AnimatorUtils.pulseScale(bindingLose.loseBig, 500L, 1500L, 1.2f)
        AnimatorUtils.fadeInFromLeft(bindingLose.imageStar2, 500L, 1500L)
        AnimatorUtils.fadeInFromLeft(bindingLose.loseSmall, 500L, 1500L)
        // The frame swap fires at two seconds, while the laugh frames below start at once. The
        // background must be set before starting, because startFrameAnimation casts the
        // background.
        sendDelayedMessage(-1, 725, 2000L)
        bindingLose.loseSmall.setBackgroundResource(R.drawable.tutor_pk_laugh)
        startFrameAnimation(bindingLose.loseSmall)
    }

    /**
     * Runs the environment and experience reveals for either view. msgYIId picks which environment
     * counter runs (723 for win, 757 for lose), and the experience counter is always 722. A zero
     * or negative value hides its plus sign and starts no counter.
     */
    fun playScoreAnimations(
        environmentTv: StrokeTextview,
        tvExp: StrokeTextview,
        msgYIId: Int,
        pkPlusEnvir: View,
        pkPlusExp: View
    ) {
        // AppHelper.addEbeanExpAndFlowers is called at most once. With environmentNum 3 and
        // experience 5 it is called here. With environmentNum 0 and experience 5 the experience
        // branch calls it. With both at 0 it is not called.
        if (viewModel.environmentNum > 0) {
            AppHelper.addEbeanExpAndFlowers(viewModel.experience.toString(), viewModel.environmentNum.toString(), 0)
            sendDelayedMessage(0, msgYIId, 2300L)
            AnimatorUtils.slideInFromBottomLeft(environmentTv, 500L, 1500L)
            AnimatorUtils.fadeIn(environmentTv, 2000L)
        } else {
            pkPlusEnvir.visibility = View.INVISIBLE
        }

        if (viewModel.experience > 0) {
            if (viewModel.environmentNum <= 0) AppHelper.addEbeanExpAndFlowers(viewModel.experience.toString(), viewModel.environmentNum.toString(), 0)
            // The experience counter starts at 1.7 s, before the environment counter at 2.3 s.
            sendDelayedMessage(0, 722, 1700L)
            AnimatorUtils.slideInFromBottomLeft(tvExp, 500L, 1000L)
            AnimatorUtils.fadeIn(tvExp, 2000L)
        } else {
            pkPlusExp.visibility = View.INVISIBLE
        }
    }

    fun startFrameAnimation(view: View) {
        (view.background as AnimationDrawable).start()
    }

    // Posts count + 1 as the next value to show after the given delay.
    fun sendDelayedMessage(count: Int, what: Int, delay: Long) {
        val msg = mSoreHandler.obtainMessage()
        msg.what = what
        msg.obj = count + 1
        mSoreHandler.sendMessageDelayed(msg, delay)
    }

    /**
     * An inner class so that the bound click methods can reach viewModel and the activity's
     * navigation.
     */
    inner class ResultClickHandler {
        fun onShareClick() {
            // Its outcome reaches the resultLiveData observer registered in setupBindings.
            viewModel.submitPkResult(viewModel.hwSubmitResult.pk_id)
            ZhugeEventTracker.trackDeviceEvent("student_pkResult_shareToClassNews")
        }

        fun onRePkClick() {
            ZhugeEventTracker.trackEvent("student_pkResult_rePK")
            // TutorState.paused guards against repeat taps. The event is tracked before the guard,
            // so repeat taps still count as events.
            if (TutorState.paused) return
            TutorState.paused = true
            navigateToNext()
        }

        fun onBackClick() {
            finish()
        }
    }

    fun setupBindings() {
        // through the setters, which hand them on to the inflated result (the fields alone would not)
        binding.setResultModel(viewModel)
        binding.setListener(ResultClickHandler())
        if (viewModel.isPassed) {
            // Registered only for a win, because the handler changes bindingSuc, which does not
            // exist on the lose path.
            viewModel.resultLiveData.observe(this, object : Observer<DataResult<Void>> {
                override fun onChanged(result: DataResult<Void>) {
                    if (result.isSuccess) {
                        ToastUtils.showBottomToast("√ 炫耀成功")
                        // On success the share button is disabled, its running animation is
                        // cancelled and it is relabelled with a new background, so the same result
                        // cannot be shared twice.
                        val button = bindingSuc.bAgain
                        button.animation?.cancel()
                        button.isEnabled = false
                        button.isClickable = false
                        button.text = "已炫耀"
                        button.setTextColor(-0x1)
                        button.setBackgroundResource(R.drawable.tutor_pk_has_xuanyao)
                    } else {
                        // On failure the paused flag is reset and the server error shows with the
                        // result's intend value added to the message.
                        TutorState.paused = false
                        NetworkProbe.showServerError(result.intend, "× 炫耀失败" + result.intend, true)
                    }
                }
            })
        }
    }

    /**
     * The shared extras are copied first. The dubbing case then goes to SeldaDorDoAct with the
     * code 3003 and returns early, so it never receives "json". Otherwise type 127 picks
     * TutorReadWordActivity and every other type picks TutorReadCommonStartNewActivity. Each path
     * finishes this screen after starting the next one.
     */
    fun navigateToNext() {
        val intent = Intent()
        intent.putExtra("type", viewModel.type)
        intent.putExtra("chapter", viewModel.chapter)
        intent.putExtra("book_id", viewModel.bookId)
        intent.putExtra("target_id", viewModel.targetId)
        intent.putExtra("msg_id", viewModel.msgId)
        intent.putExtra("pkname", viewModel.pkName)
        intent.putExtra("pk", viewModel.isPk)
        intent.putExtra("pkscore", viewModel.pkScore)
        if (viewModel.dubbingFrom != null && "pk_dubbing" == viewModel.dubbingFrom) {
            intent.setClass(this, SeldaDorDoAct::class.java)
            intent.putExtra("DUBBING_FROM", 3003)
            intent.putExtra("chapter", viewModel.chapter)
            intent.putExtra("textEntity", viewModel.textEntity)
            intent.putExtra("videoEntity", viewModel.videoParams)
            startActivity(intent)
            finish()
            return
        }
        if (viewModel.type == 127) {
            intent.setClass(this, TutorReadWordActivity::class.java)
        } else {
            intent.setClass(this, TutorReadCommonStartNewActivity::class.java)
        }
        intent.putExtra("json", viewModel.json)
        startActivity(intent)
        finish()
    }

    override fun initStatusBar() {
        // Turning off fitsSystemWindows lets the content draw under the status bar. Dark
        // status-bar icons are requested, with 0.3 as the alpha value passed to ImmersionBar.
        val barCfg: ImmersionBar = ImmersionBar.with(this)
        barCfg.fitsSystemWindows(false)
        barCfg.statusBarDarkFont(true, 0.3f)
        barCfg.init()
    }
}
