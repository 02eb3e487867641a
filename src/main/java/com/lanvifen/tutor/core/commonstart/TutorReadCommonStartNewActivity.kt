/*
 * Shows the setup screen for a follow-reading exercise, where the user picks a prompt style, a
 * reading speed and a goal score on seekbars, then launches the reading screen. Start-up runs in a
 * fixed order: initData reads the intent extras and the VIP power entity, setTitle picks the title
 * from the type code, and initViews chooses the VIP or non-VIP layout. Seekbar moves go through
 * onProgressChanged, which maps the raw progress to a band and calls an EventHandler setter that
 * snaps the bar to an exact step and updates the shared index fields. EventHandler.startReading
 * saves those fields to TutorPrefs and forwards them, with the original extras, to the next
 * activity.
 */
package com.lanvifen.tutor.core.commonstart

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.analytics.speech.ZhugeEventTracker
import tutor.store.TutorPrefs
import app.params.ExerciseParams
import tutor.state.TutorState
import app.tutor.binding.ReadCommonStartBinding
import app.util2.ButtonStyler
import app.util2.Logger3
import app.util2.TouchAnimator
import com.lanvifen.data.vip.CommonVIPPowerEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.core.base.TutorModuleBaseActivity
import com.lanvifen.tutor.core.readtext.TutorReadTextActivity
import com.lanvifen.tutor.core.talkread.TutorDialogueFollowAct
import com.lanvifen.tutor.entity.ChapterEntity

/**
 * Also acts as the listener for all three seekbars, which it tells apart by view id in
 * onProgressChanged.
 */
class TutorReadCommonStartNewActivity : TutorModuleBaseActivity(), SeekBar.OnSeekBarChangeListener {

    /**
     * Type code from the intent: 112 picks text follow-reading and 115 picks dialogue
     * follow-reading, both for the title and for the launch target.
     */
    private var mType: Int = 0
    private var mChapter: ChapterEntity? = null
    private var notVipSeekbar: SeekBar? = null

    private var notVipGoalScoreLayout: View? = null
    private var vipGoalScoreLayout: View? = null
    private var goalScoreSeekbar: SeekBar? = null

    /**
     * Read once in initData; its oral_setting_grade flag decides the layout and whether the speed
     * setters take effect.
     */
    private var mVipPowerEntity: CommonVIPPowerEntity? = null

    private lateinit var mEventHandler: EventHandler
    /**
     * Position of the chosen goal score, 0 to 3, kept equal to (goalScore - 60) / 10 by every
     * goal-score setter.
     */
    private var goalScoreIndex: Int = 0
    private var backButton: ImageView? = null

    private var goalScore60Text: TextView? = null
    private var goalScore60Line: View? = null

    private var goalScore70Text: TextView? = null
    private var goalScore70Line: View? = null

    private var goalScore80Text: TextView? = null
    private var goalScore80Line: View? = null

    private var goalScore90Text: TextView? = null
    private var goalScore90Line: View? = null

    private lateinit var binding : ReadCommonStartBinding

    /**
     * Required by SeekBar.OnSeekBarChangeListener; the work is done in onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * Non-VIP layout: the goal-score block is swapped for its non-VIP version and both the speed
     * bar and the non-VIP bar are disabled. The option lists stay empty and initSeekBars is not
     * called, so promptIndex, speedIndex and goalScore keep their defaults (1, 1, 60), and
     * startReading saves and sends those.
     */
    private fun initNotVipLayout() {
        vipGoalScoreLayout = findViewById(R.id.vip_goal_score_ll)
        notVipGoalScoreLayout = findViewById(R.id.not_vip_goal_score_ll)
        vipGoalScoreLayout?.visibility = View.GONE
        notVipGoalScoreLayout?.visibility = View.VISIBLE
        binding.speedNormalTv.setTextColor(ContextCompat.getColor(this, R.color.tutor_color_333333))
        binding.speedNormalLineTv.visibility = View.GONE
        binding.speedSeekbar.isEnabled = false
        notVipSeekbar = findViewById(R.id.not_vip_seekbar)
        notVipSeekbar?.isEnabled = false
    }

    /**
     * Parallel lists: the label at index i pairs with the line at index i, and i is the seekbar
     * step (progress i * 10).
     */
    private var promptTexts = ArrayList<TextView>()
    private var mPromptLines = ArrayList<View>()
    private var speedTexts = ArrayList<TextView>()
    private var mSpeedLines = ArrayList<View>()
    private var scoreTexts = ArrayList<TextView>()
    private var mScoreLines = ArrayList<View>()

    private fun initVipLayout() {
        promptTexts.add(binding.promptEndearingTv)
        promptTexts.add(binding.promptNormalTv)
        promptTexts.add(binding.promptCantoneseTv)

        mPromptLines.add(binding.promptEndearingLineTv)
        mPromptLines.add(binding.promptNormalLineTv)
        mPromptLines.add(binding.promptCantoneseLineTv)

        speedTexts.add(binding.speedSlowTv)
        speedTexts.add(binding.speedNormalTv)
        speedTexts.add(binding.speedFastTv)

        mSpeedLines.add(binding.speedSlowLineTv)
        mSpeedLines.add(binding.speedNormalLineTv)
        mSpeedLines.add(binding.speedFastLineTv)

        goalScore60Text = findViewById(R.id.goal_score_60_tv)
        goalScore70Text = findViewById(R.id.goal_score_70_tv)
        goalScore80Text = findViewById(R.id.goal_score_80_tv)
        goalScore90Text = findViewById(R.id.goal_score_90_tv)

        goalScore60Line = findViewById(R.id.goal_score_60_line_tv)
        goalScore70Line = findViewById(R.id.goal_score_70_line_tv)
        goalScore80Line = findViewById(R.id.goal_score_80_line_tv)
        goalScore90Line = findViewById(R.id.goal_score_90_line_tv)

        // The !! asserts require the layout to contain all four goal-score labels and lines; a
        // missing one throws NullPointerException here.
        scoreTexts.add(goalScore60Text!!)
        scoreTexts.add(goalScore70Text!!)
        scoreTexts.add(goalScore80Text!!)
        scoreTexts.add(goalScore90Text!!)

        mScoreLines.add(goalScore60Line!!)
        mScoreLines.add(goalScore70Line!!)
        mScoreLines.add(goalScore80Line!!)
        mScoreLines.add(goalScore90Line!!)
    }

    /**
     * Default 1 is the middle option of each three-step bar, used until initSeekBars loads saved
     * values.
     */
    private var promptIndex: Int = 1
    private var speedIndex: Int = 1
    private var goalScore = 60

    /**
     * Each bar has steps ten progress units apart, so the thumb has room between options and
     * onProgressChanged can snap by band.
     */
    private fun initSeekBars() {
        // prompt
        binding.promptSeekbar.max = 2 * 10
        // The prompt index is stored under TutorPrefs.getTutorSpeed / setTutorSpeed, while the
        // speed index uses the ...Default pair; startReading writes them back with the same
        // pairing.
        promptIndex = TutorPrefs.getTutorSpeed()
        // A saved index of 2 gives progress 20, the right end of a bar whose max is 20.
        binding.promptSeekbar.progress = promptIndex * 10
        updatePromptHighlight(promptIndex)
        // Registered after the progress is set, so this starting value does not go through
        // onProgressChanged.
        binding.promptSeekbar.setOnSeekBarChangeListener(this)

        // speed
        binding.speedSeekbar.max = 2 * 10
        speedIndex = TutorPrefs.getTutorSpeedDefault()
        binding.speedSeekbar.progress = speedIndex * 10
        updateSpeedHighlight(speedIndex)
        binding.speedSeekbar.setOnSeekBarChangeListener(this)

        // goal score
        goalScoreSeekbar = findViewById(R.id.goal_score_seekbar)
        // Four goal-score steps at progress 0, 10, 20 and 30 for scores 60, 70, 80 and 90.
        goalScoreSeekbar?.max = 3 * 10
        goalScore = TutorPrefs.getTutorGoalScore()
        // Integer division maps a stored 80 to index 2 and progress 20; a value such as 75 rounds
        // down to index 1, and a value under 60 gives a negative index that matches no label, so
        // nothing is highlighted.
        goalScoreIndex = (goalScore - 60) / 10
        goalScoreSeekbar?.progress = goalScoreIndex * 10
        updateScoreHighlight(goalScoreIndex)
        goalScoreSeekbar?.setOnSeekBarChangeListener(this)

    }

    /**
     * The selected option gets the darker colour with its line hidden but still taking space;
     * every other option gets the lighter colour with its line shown. An index outside the list
     * highlights nothing.
     */
    private fun updatePromptHighlight(promptIndex: Int) {
        for (i in promptTexts.indices) {
            if (promptIndex == i) {
                promptTexts[i].setTextColor(ContextCompat.getColor(this, R.color.tutor_color_333333))
                mPromptLines[i].visibility = View.INVISIBLE
            } else {
                promptTexts[i].setTextColor(ContextCompat.getColor(this, R.color.tutor_color_999999))
                mPromptLines[i].visibility = View.VISIBLE
            }
        }
    }


    /**
     * Same highlighting rule as updatePromptHighlight, applied to the speed options.
     */
    private fun updateSpeedHighlight(speedIndex: Int) {
        for (i in speedTexts.indices) {
            if (speedIndex == i) {
                speedTexts[i].setTextColor(ContextCompat.getColor(this, R.color.tutor_color_333333))
                mSpeedLines[i].visibility = View.INVISIBLE
            } else {
                speedTexts[i].setTextColor(ContextCompat.getColor(this, R.color.tutor_color_999999))
                mSpeedLines[i].visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same highlighting rule, applied to the four goal-score options.
     */
    private fun updateScoreHighlight(scoreIndex: Int) {
        for (i in scoreTexts.indices) {
            if (scoreIndex == i) {
                scoreTexts[i].setTextColor(ContextCompat.getColor(this, R.color.tutor_color_333333))
                mScoreLines[i].visibility = View.INVISIBLE
            } else {
                scoreTexts[i].setTextColor(ContextCompat.getColor(this, R.color.tutor_color_999999))
                mScoreLines[i].visibility = View.VISIBLE
            }
        }
    }

    fun initViews() {
        // 开始按钮样式
        ButtonStyler.styleButton(this, binding.startTv,
            R.color.white, R.color.white,
            R.color.colorPrimary, R.color.colorPrimary, 80f)
        // 给开始按钮添加按压动画
        TouchAnimator.attachPressAnimation(binding.startTv)
        
        // Throws if VipDataManager had no value when initData ran, because the entity is asserted
        // non-null here.
        if (mVipPowerEntity!!.oral_setting_grade) {
            initVipLayout()
            initSeekBars()
        } else {
            initNotVipLayout()
        }
    }


    /**
     * initData must run before setTitle and initViews, since both read mType or mVipPowerEntity,
     * which it sets.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.tutor_activity_common_start_layout_new)
        binding.lifecycleOwner = this
        // A second EventHandler besides mEventHandler; being an inner class, both read and write
        // the same activity fields.
        binding.activityListener = EventHandler()
        window.setWindowAnimations(0)
        initData()
        setTitle()
        initViews()
    }

    /**
     * Passed through unchanged from this screen's intent to the launched activity in startReading.
     */
    private var mJson: String? = ""
    private var mBookId: String? = ""
    private var mTargetId: String? = ""
    private var mMsgId: String? = ""
    private var mPKName: String? = ""
    private var mPKScore: String? = ""
    private var isPK: Boolean? = false
    private var isShowNext: Boolean? = false

    private fun initData() {
        mEventHandler = EventHandler()
        mVipPowerEntity = VipDataManager.getInstance().liveData.value
        mJson = intent.getStringExtra("json")
        mType = intent.getIntExtra("type", 0)

        mBookId = intent.getStringExtra("book_id")
        mTargetId = intent.getStringExtra("target_id")
        mMsgId = intent.getStringExtra("msg_id")
        mPKName = intent.getStringExtra("pkname")
        mPKScore = intent.getStringExtra("pkscore")
        isPK = intent.getBooleanExtra("pk", false)
        isShowNext = intent.getBooleanExtra("isShowNext", false)
        // The unchecked cast throws if the "chapter" extra is missing or has another type, so
        // callers must always supply it.
        mChapter = intent.getSerializableExtra("chapter") as ChapterEntity
    }

    /**
     * Bands rather than exact values: for the three-step bars, progress 0–4 selects low, 5–14 mid
     * and 15 and up high. For example, a drag to 12 calls setPromptMid, which snaps the bar to 10;
     * that value lies in the same band, so any callback it triggers selects the same option again.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val mProgress = seekBar.progress
        when (seekBar.id) {
            R.id.prompt_seekbar -> {
                if (mProgress < 5) {
                    mEventHandler.setPromptLow()
                }
                if (mProgress < 15 && mProgress >= 5) {
                    mEventHandler.setPromptMid()
                }
                if (mProgress >= 15) {
                    mEventHandler.setPromptHigh()
                }
            }
            R.id.speed_seekbar -> {
                if (mProgress < 5) {
                    mEventHandler.setSpeedLow()
                }
                if (mProgress < 15 && mProgress >= 5) {
                    mEventHandler.setSpeedMid()
                }
                if (mProgress >= 15) {
                    mEventHandler.setSpeedHigh()
                }
            }
            // Goal-score bands are 0–4, 5–14, 15–24 and 25 and up, for scores 60, 70, 80 and 90.
            R.id.goal_score_seekbar -> {
                Logger3.error("seek", "goal_score_seekbar---------progress---------->$mProgress")
                if (mProgress < 5) {
                    mEventHandler.setGoalScore60()
                }
                if (mProgress < 15 && mProgress >= 5) {
                    mEventHandler.setGoalScore70()
                }
                if (mProgress < 25 && mProgress >= 15) {
                    mEventHandler.setGoalScore80()
                }
                if (mProgress >= 25) {
                    mEventHandler.setGoalScore90()
                }
            }
        }
    }

    /**
     * Type codes other than 112 and 115 leave the title text unset.
     */
    fun setTitle() {
        settitleBG(Color.rgb(255, 255, 255))
        setLeftIC(true, R.drawable.selector_common_btn_back)
        backButton = findViewById(R.id.title_iv_left)
        // The back icon just closes this screen, so no choices are saved.
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        if (mType == 115) {
            setTextInt(true, R.string.tutor_dialogue_follow_read_str)
        } else if (mType == 112) {
            setTextInt(true, R.string.tutor_text_follow_read_str)
        }
    }

    /**
     * Holds the actions that change the current choices; the setters snap the bar, set the index
     * and refresh the highlight, in that order.
     */
    inner class EventHandler {
        fun startReading() {
            // Prompt index 0, 1 and 2 map to the modes "endearing", "normal" and "cantonese"; any
            // other value leaves TutorState.mode as it was.
            when (promptIndex) {
                0 -> {
                    TutorState.mode = "endearing"
                }
                1 -> {
                    TutorState.mode = "normal"
                }
                2 -> {
                    TutorState.mode = "cantonese"
                }
            }
            ZhugeEventTracker.trackEvent("student_syncReading_singleSentenceRead")
            // Saving here makes initSeekBars start from these choices the next time the screen
            // opens.
            TutorPrefs.setTutorSpeed(promptIndex)
            TutorPrefs.setTutorSpeedDefault(speedIndex)
            TutorPrefs.setTutorGoalScore(goalScore)
            ExerciseParams.build(TutorState.mode, speedIndex.toString(),goalScore.toString())
            // Stays null for type codes other than 112 and 115; the launch is then skipped and
            // this screen stays open.
            var intent: Intent? = null
            if (mType == 112) {
                intent = Intent(this@TutorReadCommonStartNewActivity, TutorReadTextActivity::class.java)
            } else if (mType == 115) {
                intent = Intent(this@TutorReadCommonStartNewActivity, TutorDialogueFollowAct::class.java)
            }
            if (intent != null) {
                intent.putExtra("speed", speedIndex)
                intent.putExtra("goal_score", goalScore)
                intent.putExtra("json", mJson)
                intent.putExtra("type", mType)
                intent.putExtra("chapter", mChapter)

                intent.putExtra("book_id", mBookId)
                intent.putExtra("target_id", mTargetId)
                intent.putExtra("msg_id", mMsgId)
                intent.putExtra("pkname", mPKName)
                intent.putExtra("pkscore", mPKScore)
                intent.putExtra("pk", isPK)
                intent.putExtra("isShowNext", isShowNext)

                startActivity(intent)
                // Closes this screen once the next one starts, so going back from it does not
                // return here.
                finish()
            }
        }

        fun setPromptLow() {
            binding.promptSeekbar.progress =0
            promptIndex = 0
            updatePromptHighlight(promptIndex)
        }

        fun setPromptMid() {
            binding.promptSeekbar.progress = 10
            promptIndex = 1
            updatePromptHighlight(promptIndex)
        }

        fun setPromptHigh() {
            binding.promptSeekbar.progress = 20
            promptIndex = 2
            updatePromptHighlight(promptIndex)
        }

        /**
         * For non-VIP users the three speed setters return without changing anything, so
         * speedIndex keeps its default of 1.
         */
        fun setSpeedLow() {
            if (!mVipPowerEntity!!.oral_setting_grade) {
                return
            }
            binding.speedSeekbar.progress = 0
            speedIndex = 0
            updateSpeedHighlight(speedIndex)
        }

        fun setSpeedMid() {
            if (!mVipPowerEntity!!.oral_setting_grade) {
                return
            }
            binding.speedSeekbar.progress = 10
            speedIndex = 1
            updateSpeedHighlight(speedIndex)
        }

        fun setSpeedHigh() {
            if (!mVipPowerEntity!!.oral_setting_grade) {
                return
            }
            binding.speedSeekbar.progress = 20
            speedIndex = 2
            updateSpeedHighlight(speedIndex)
        }

        /**
         * The four goal-score setters keep goalScore equal to 60 + 10 * goalScoreIndex; for
         * example, setGoalScore80 gives index 2 and progress 20.
         */
        fun setGoalScore60() {
            goalScoreSeekbar?.progress = 0
            goalScore = 60
            goalScoreIndex = 0
            updateScoreHighlight(goalScoreIndex)
        }

        fun setGoalScore70() {
            goalScoreSeekbar?.progress = 10
            goalScore = 70
            goalScoreIndex = 1
            updateScoreHighlight(goalScoreIndex)
        }

        fun setGoalScore80() {
            goalScoreSeekbar?.progress = 20
            goalScore = 80
            goalScoreIndex = 2
            updateScoreHighlight(goalScoreIndex)
        }

        fun setGoalScore90() {
            goalScoreSeekbar?.progress = 30
            goalScore = 90
            goalScoreIndex = 3
            updateScoreHighlight(goalScoreIndex)
        }
    }
}
