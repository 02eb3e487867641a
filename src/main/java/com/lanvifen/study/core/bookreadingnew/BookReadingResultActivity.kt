/*
 * Shows the score report for a finished picture-book reading assignment and sends the student on
 * to follow-read, question practice, redo or extra practice. onCreate inflates the layout, wires
 * one shared click listener and reads the Intent extras. It then sends an answer request (code
 * 133), and its parsed title, paragraphs and questions are cached for the follow-read and practice
 * screens. onResume loads the VIP powers and redraws the score and button states. Every user
 * action uses the global AnswerTimerState.isRequesting flag as a re-entry guard: entry points
 * return if it is set, set it themselves, and failures, download callbacks, onResume, onBack and
 * onDestroy clear it.
 */
package com.lanvifen.study.core.bookreadingnew

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.util2.TouchAnimator
import app.speech.download.FileDownloadListener
import app.speech.download.NetworkProbe
import app.common.base.util.BaseUtils
import app.json.JsonUtils
import app.dialog3.LoadingPopupHelper
import app.callback2.CancelListener
import app.callback2.RequestListener2
import app.core.study.state.AnswerTimerState
import app.core.study.ui.binding.StudyActivityBookReadingBinding
import app.homework.parse.HwCntUtil
import study.image.ImageLoaderImpl
import com.lanvifen.business.dialog.VIPDialog
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.user.UserInfoManager
import com.lanvifen.data.vip.CommonVIPPowerEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.dialog.OrdinaryDialogOne
import com.lanvifen.study.StudyApplication
import com.lanvifen.study.core.R
import com.lanvifen.study.core.base.StudyModuleBaseActivity
import com.lanvifen.study.entity.BookReadResultEntity
import com.lanvifen.study.entity.BookReadingAnswerAnalysis
import com.lanvifen.study.entity.HwDetailListEntity
import com.lanvifen.study.entity.HwListEntity
import com.lanvifen.draveto.model.BookReadingAskDetailEntity
import com.lanvifen.draveto.model.BookReadingParagraphDetailEntity
import kotlin.properties.Delegates

/**
 * 绘本阅读 - 报告页面
 *
 * 学生作答提交后的成绩展示页，支持 VIP 查看分数、跟读、练习、重做。
 *
 */
class BookReadingResultActivity : StudyModuleBaseActivity(), RequestListener2 {

    // ====== 视图绑定 ======
    private lateinit var binding: StudyActivityBookReadingBinding
    // ====== Intent 数据 ======
    private lateinit var bookReadResultEntity: BookReadResultEntity
    /**
     * Passed through unchanged to HwCntUtil.openHomework and to the BookReadingAct Intent.
     */
    private var type: Int = 0
    /**
     * Read from HW_OR_XL with default 101. The value 102 makes loadVipPower use the training redo
     * power. In the announce dialog, 101 selects the "训练" label and any other value selects "拓展".
     */
    private var hwOrXl: Int = 0
    /**
     * From FLAG_FROM_SUBMIT. When true, redo reopens the homework locally from jsonData instead of
     * fetching it, and the bottom button always shows the redo text.
     */
    private var fromSubmit = false
    /**
     * Forwarded to openHomework. In initData, the value 201 together with fromSubmit also sets the
     * application's studyLevel to 1.
     */
    private var unfinishOrHistory = 0
    /**
     * Assigned from the "time" extra in initData. Because it is a notNull delegate, reading it
     * before that assignment throws IllegalStateException.
     */
    private var time: Int by Delegates.notNull()
    // ====== 运行时状态 ======
    private var vipChecked = false
    /**
     * Copied by loadVipPower from the redo power that matches hwOrXl. When false, redo and
     * practice taps open the VIP dialog, and the VIP badge stays visible.
     */
    private var canDoAgain = false
    /**
     * Raw homework JSON from the "json" extra, read only by the fromSubmit redo path.
     */
    private lateinit var jsonData: String
    private lateinit var hwEntity : HwDetailListEntity
    private lateinit var myHomework : HwListEntity
    /**
     * From isPractice. When true, the result hint and top margin are shown and the bottom button
     * row is hidden.
     */
    private var practice = false
    /**
     * Reassigned from VipDataManager's config on every onResume, just before loadVipPower reads
     * it.
     */
    private lateinit var vipPowerEntity : CommonVIPPowerEntity
    // 解析出来的作答数据缓存
    private var analysis: BookReadingAnswerAnalysis? = null
    // 绘本作答详细数据（用于跟读/练习页面）
    private var paragraphDetail: BookReadingParagraphDetailEntity? = null
    // 习题作答数据
    private var askDetail: BookReadingAskDetailEntity? = null
    // 标记待执行的操作
    private var pendingAction: String = ""
    /**
     * Created on first use and reused by later announce taps.
     */
    private var parseAnnounceDialog: OrdinaryDialogOne? = null
    /**
     * Created at the end of initData; before that, the safe call in downAnsAudio skips the audio
     * step.
     */
    private var answerHelper: HwCntUtil? = null
    /**
     * Rebuilt on every downAnsAudio call, replacing the previous listener.
     */
    private var downloadCallback: FileDownloadListener? = null
    private var downLoadDialog: LoadingPopupHelper? = null
    /**
     * Holds the body of the most recent successful response, which downAnsAudio passes to
     * prepareAnswerAudio. In the follow-read flow this is the code-133 answer JSON.
     */
    private var rawResult: String? = null
    /**
     * Set only by a successful audio download and never reset. Until it is set, startFollowRead
     * downloads instead of launching; after that, later taps skip the download.
     */
    private var audioDownloadFinish = false
    /**
     * 点击事件统一处理
     */
    private var clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.br_iv_back -> {
                    onBack()
                }
                R.id.bookreading_tv_followread -> {
                    // announce_answer "0" opens follow-read. Any other value, including "1" (for
                    // which initData swaps the button text), only shows the announce dialog.
                    if (bookReadResultEntity.announce_answer == "0") {
                        startFollowRead()
                    } else {
                        showAnnounceDialog()
                    }
                }
                R.id.bookreading_tv_practice -> {
                    if (bookReadResultEntity.announce_answer == "0") {
                        startPractice()
                    } else {
                        showAnnounceDialog()
                    }
                }
                R.id.bookreading_cl_do_again -> {
                    // 根据按钮文字区分练一练和重做
                    val btn: TextView = binding.bookreadingTvDoAgain
                    // updateResultButtons sets this text from string resources, so the dispatch
                    // relies on the practice resource reading exactly "练一练". onReqSuccess makes
                    // the same comparison to choose between the isPractice and isDoAgain extras.
                    if (btn.text == "练一练") {
                        doPractice()
                    } else {
                        doAgain()
                    }
                }
                R.id.bookreading_tv_look_score -> checkGrade()
                else -> {}
            }
        }
    }

    /**
     * Passed to prepareAnswerAudio as its cancel callback. Clearing both flags keeps a cancelled
     * download from leaving the re-entry guard set.
     */
    object ResetStateCancelListener : CancelListener {
        override fun onCancel() {
            AnswerTimerState.isRequesting = false
            AnswerTimerState.isActive = false
        }

    }

    /**
     * 点击查看成绩时弹出VIP弹窗
     */
    fun checkGrade() {
        // Returns without a dialog when mIsLive is false, or once loadVipPower has set vipChecked,
        // which onResume does on every resume.
        if (!mIsLive || vipChecked) return
        VIPDialog.createAndShow(this)
    }

    /**
     * 重做
     */
    private fun doAgain() {
        // The guard is set before branching. The VIP branch clears it at once, and a failed 131
        // request clears it. The local openHomework path leaves it set until onResume, onBack or
        // onDestroy.
        if (AnswerTimerState.isRequesting) return
        AnswerTimerState.isRequesting = true
        if (canDoAgain) {
            if(fromSubmit) {
                var util = HwCntUtil()
                util.openHomework(this,type,jsonData,hwEntity,myHomework,unfinishOrHistory,hwOrXl)
            } else {
                // Fetches the homework again as an exercise. onReqSuccess for code 131 opens
                // BookReadingAct with the response and finishes this screen.
                val paramMaps = HashMap<String,String>()
                paramMaps["hid"] = hwEntity.hid
                paramMaps["hwcid"] = hwEntity.id
                paramMaps["archiveId"] = myHomework.archiveId
                paramMaps["is_exercise"] = "true"
                requestHwCount(131,paramMaps)
            }
        } else {
            VIPDialog.createAndShow(this)
            AnswerTimerState.isRequesting = false
        }
    }


    /**
     * 下载作答音频，完成后进入跟读
     */
    fun downAnsAudio() {
        // Both callbacks dismiss the loading popup and clear the guard. Success also sets
        // audioDownloadFinish, so the following startFollowRead call passes its guard and launches
        // the screen instead of downloading again.
        downloadCallback = object : FileDownloadListener(this,downLoadDialog) {
            override fun onDownloadFailed() {
                downLoadDialog?.dismissPopup(this@BookReadingResultActivity)
                AnswerTimerState.isRequesting = false
            }

            override fun onDownloadSucceeded() {
                downLoadDialog?.dismissPopup(this@BookReadingResultActivity)
                AnswerTimerState.isRequesting = false
                audioDownloadFinish = true
                startFollowRead()
            }

        }
        // The guard is still set here, because startFollowRead or the 133 handler set it, and only
        // these callbacks or the cancel listener clear it.
        answerHelper?.prepareAnswerAudio(this,rawResult,type,downLoadDialog,requestWrapper,downloadCallback,ResetStateCancelListener,fromSubmit,"",bookReadResultEntity.score)
    }

    /**
     * 练一练
     */
    private fun doPractice(){
        if (AnswerTimerState.isRequesting) return
        AnswerTimerState.isRequesting = true
        if (canDoAgain) {
            // Sends the same request as the non-submit redo path. Only the button text, checked
            // again in onReqSuccess, decides whether BookReadingAct gets isPractice or isDoAgain.
            val paramMaps = HashMap<String,String>()
            paramMaps["hid"] = hwEntity.hid
            paramMaps["hwcid"] = hwEntity.id
            paramMaps["archiveId"] = myHomework.archiveId
            paramMaps["is_exercise"] = "true"
            requestHwCount(131,paramMaps)
        } else {
            VIPDialog.createAndShow(this)
            AnswerTimerState.isRequesting = false
        }
    }


    /**
     * 请求作答解析数据
     */
    private fun requestHwAnswers(where: Int, values: Map<String, String>) {
        // This activity is passed as the listener, so the response reaches onReqSuccess or
        // onReqFailure with the given code as where.
        reqPostParams("https://api.example/student/Hw/getHwAns", values, where, this, true)
    }

    /**
     * 请求作业数据
     */
    private fun requestHwCount(where: Int, values: Map<String, String>) {
        reqPostParams("https://api.example/student/Hw/gethwcnt", values, where, this, true)
    }

    /**
     * 绑定所有点击事件
     */
    private fun bindClickListeners() {
        binding.brIvBack.setOnClickListener(clickListener)
        binding.bookreadingTvFollowread.setOnClickListener(clickListener)
        binding.bookreadingTvPractice.setOnClickListener(clickListener)
        binding.bookreadingClDoAgain.setOnClickListener(clickListener)
        binding.bookreadingTvLookScore.setOnClickListener(clickListener)
    }

    /**
     * 启动跟读页面
     */
    private fun startFollowRead() {
        // There are three outcomes. With cached detail and downloaded audio, it launches the
        // screen with the paragraphs as JSON. With cached detail but no audio, it starts the
        // download. With no detail, it records pendingAction and requests code 133, and the
        // response handler resumes the flow.
        if (AnswerTimerState.isRequesting) return
        AnswerTimerState.isRequesting = true
        val intent = Intent(this, BookReadingFollowActivity::class.java)
        val r = paragraphDetail
        if (r != null) {
            if(audioDownloadFinish) {
                intent.putExtra("json", JsonUtils.toJson(r))
                // The launch leaves the guard set; onResume clears it when the user returns.
                startActivity(intent)
            } else {
                downAnsAudio()
            }
        } else {
            pendingAction = "followDetail"
            val paramMaps = HashMap<String,String>()
            paramMaps["hid"] = hwEntity.hid
            paramMaps["hwcid"] = hwEntity.id
            paramMaps["archiveId"] = myHomework.archiveId
            paramMaps["partId"] = bookReadResultEntity.partId
            requestHwAnswers(133, paramMaps)
        }
    }

    /**
     * 初始化报告页面 UI
     */
    fun initView(){
        val text = SpannableString("查看成绩")
        // The span end of 4 equals the length of the four-character label, so the whole label is
        // underlined.
        text.setSpan(UnderlineSpan(), 0, 4, 0)
        binding.bookreadingTvLookScore.text = text
        // 给所有按钮添加按压动画
        TouchAnimator.attachPressAnimation(binding.bookreadingTvFollowread)
        TouchAnimator.attachPressAnimation(binding.bookreadingTvPractice)
        TouchAnimator.attachPressAnimation(binding.bookreadingClDoAgain)
        // 点击高亮设为透明
        binding.bookreadingTvDoAgain.highlightColor = ResourcesCompat.getColor(resources,
            android.R.color.transparent, null)
        // Both LiveData values are read with !!, so the managers must already hold loaded values
        // when the screen is created.
        val isVip = VipDataManager.getInstance().liveData.value!!.training_again_do
        // Hides the redo/practice button when training_again_do is off and either the config is
        // exclusive or the user is basic. For example, a basic user without training_again_do
        // never sees it.
        if (!isVip && (ConfigManager.getInstance().liveData.value!!.isExclusive() || UserInfoManager.getInstance().isBasic())) {
            binding.bookreadingClDoAgain.visibility = View.GONE
        }
    }

    /**
     * 启动练一练页面
     * 如果已有缓存数据直接传递，否则重新请求后再跳转
     */
    private fun startPractice(){
        if (AnswerTimerState.isRequesting) return
        AnswerTimerState.isRequesting = true
        val intent = Intent(this, BookReadingPracticeActivity::class.java)
        val aDetail = askDetail
        val pDetail = paragraphDetail
        // Both cached details are required. If either is null, the code-133 request goes out. Its
        // handler clears the guard before calling back here, because this method would otherwise
        // return at the guard.
        if(aDetail != null && pDetail != null) {
            intent.putExtra("json1", JsonUtils.toJson(pDetail))
            intent.putExtra("json2", JsonUtils.toJson(aDetail))
            startActivity(intent)
        } else {
            pendingAction = "practiceDetail"
            val paramMaps = HashMap<String,String>()
            paramMaps["hid"] = hwEntity.hid
            paramMaps["hwcid"] = hwEntity.id
            paramMaps["archiveId"] = myHomework.archiveId
            paramMaps["partId"] = bookReadResultEntity.partId
            requestHwAnswers(133, paramMaps)
        }
    }

    /**
     * 根据提交状态和结果更新底部按钮文字和可见性
     */
    private fun updateResultButtons(isVip: Boolean) {
        // 判断是否显示"重做"按钮（从提交页进入 或 状态码0/3 的作业）
        val needRedo = fromSubmit || myHomework.status == "0" || myHomework.status == "3"

        // Both branches set the VIP badge the same way; only the button text differs. For example,
        // fromSubmit false with status "1" gets the practice label, and that text later drives the
        // click dispatch.
        if (needRedo) {
            binding.bookreadingTvDoAgain.text = mContext.resources.getText(R.string.study_bookreading_btn_result_again)
            if(isVip) {
                binding.bookreadingTvVip.visibility = View.GONE
            } else {
                binding.bookreadingTvVip.visibility = View.VISIBLE
            }
        } else {
            binding.bookreadingTvDoAgain.text = mContext.resources.getText(R.string.study_bookreading_btn_do_practice)
            if(isVip) {
                binding.bookreadingTvVip.visibility = View.GONE
            } else {
                binding.bookreadingTvVip.visibility = View.VISIBLE
            }
        }
        // 练习模式：只显示提示文字，隐藏按钮
        if (practice) {
            // Practice mode hides the whole button row, so neither redo nor practice can be
            // started from this screen.
            binding.bookreadingTvResultHint.visibility = View.VISIBLE
            binding.bookreadingClResultBtn.visibility = View.GONE
            // The practice margin shows only when the result has no practice section.
            if(bookReadResultEntity.hasPractice) {
                binding.bookreadingVPracticeMargin.visibility = View.GONE
            } else {
                binding.bookreadingVPracticeMargin.visibility = View.VISIBLE
            }
        } else {
            binding.bookreadingTvResultHint.visibility = View.GONE
            binding.bookreadingClResultBtn.visibility = View.VISIBLE
        }
    }


    /**
     * 从 Intent 读取作业数据并初始化 UI
     */
    private fun initData(){
        // 读取全部 Intent 数据
        val intent = intent
        // These casts have no null checks, so the caller must supply submit, hw and hw_list as
        // Serializable extras and a non-null json string.
        bookReadResultEntity = intent.getSerializableExtra("submit") as BookReadResultEntity
        type = intent.getIntExtra("type", 0)
        jsonData = intent.getStringExtra("json")!!
        hwEntity = intent.getSerializableExtra("hw") as HwDetailListEntity
        myHomework = intent.getSerializableExtra("hw_list") as HwListEntity
        intent.getBooleanExtra("isAnswer", false)
        practice = intent.getBooleanExtra("isPractice", false)
        intent.getBooleanExtra("useJson", false)
        time = intent.getIntExtra("time", 0)
        hwOrXl = intent.getIntExtra("HW_OR_XL",101)
        unfinishOrHistory = intent.getIntExtra("UNFINISH_OR_HISTORY",0)
        fromSubmit = intent.getBooleanExtra("FLAG_FROM_SUBMIT",false)
        // Only an arrival from submit with UNFINISH_OR_HISTORY 201 changes the application-wide
        // studyLevel.
        if(fromSubmit && unfinishOrHistory == 201) {
            val application = com.lanvifen.study.StudyApplication.getInstance()
            application.studyLevel = 1
        }
        // 练习模式下显示顶部边距
        if(practice) {
            binding.bookreadingTopMargin.visibility = View.VISIBLE
        }
        // announce_answer 为 1 时替换按钮文字
        if (bookReadResultEntity.announce_answer == "1") {
            binding.bookreadingTvFollowread.text = resources.getString(R.string.study_bookreading_btn_result_follow_no)
            binding.bookreadingTvPractice.text = resources.getString(R.string.study_bookreading_btn_result_practice_no)
        }
        // 填充成绩数据
        binding.bookreadingTvTitle.text = bookReadResultEntity.title
        // Raw values are shown first. updateScoreDetail later rewrites the follow and practice
        // fields with labels and the "分" suffix.
        binding.bookreadingTvScore.text = bookReadResultEntity.score
        binding.bookreadingTvFollowScore.text = bookReadResultEntity.followScore
        binding.bookreadingTvPracticeScore.text = bookReadResultEntity.practiceScore
        // 根据 VIP 状态和练习类型显示/隐藏相应控件
        updateScoreViews(vipChecked, bookReadResultEntity.hasPractice)
        binding.bookreadingTvVip.visibility = if (canDoAgain) View.GONE else View.VISIBLE
        // 加载绘本图片
        ImageLoaderImpl.loadSimple(this, binding.bookreadingIvResult1, bookReadResultEntity.pic)
        ImageLoaderImpl.loadSimple(this, binding.bookreadingIvResult2, bookReadResultEntity.pic)

        // 主动请求一次作答数据，缓存解析结果
        val paramMaps = HashMap<String,String>()
        // This prefetch runs with pendingAction empty, so its success only caches the details and
        // clears the guard.
        paramMaps["hid"] = hwEntity.hid
        paramMaps["hwcid"] = hwEntity.id
        paramMaps["archiveId"] = myHomework.archiveId
        paramMaps["partId"] = bookReadResultEntity.partId
        requestHwAnswers(133, paramMaps)
        answerHelper = HwCntUtil()
        downLoadDialog = LoadingPopupHelper(mContext)
    }


    /**
     * 加载 VIP 权限数据
     * 训练类型和作业类型有独立的权限字段
     */
    private fun loadVipPower() {
        // Sets vipChecked regardless of the powers' values, so every later updateScoreViews call
        // from onResume receives true.
        vipChecked = true
        // For example, hwOrXl 102 reads training_again_do, while the default 101 or any other
        // value reads hw_again_do.
        canDoAgain = if(102 == hwOrXl) {
            vipPowerEntity.training_again_do
        } else {
            vipPowerEntity.hw_again_do
        }
    }

    /**
     * 显示答案公布提示弹窗
     */
    private fun showAnnounceDialog() {
        if (parseAnnounceDialog == null) {
            parseAnnounceDialog = OrdinaryDialogOne(this)
        }
        // Every setting is reapplied on each show, so a reused dialog displays the current text.
        parseAnnounceDialog?.setMode(1)
        parseAnnounceDialog?.setRightBtnName(getString(R.string.study_i_know_hint))
        parseAnnounceDialog?.setTitle(getString(R.string.study_announce_answer_title))
        // Both format arguments receive the same label.
        parseAnnounceDialog?.setDatas(String.format(getString(R.string.study_parse_announce_hint), if (hwOrXl == 101) "训练" else "拓展",if (hwOrXl == 101) "训练" else "拓展"))
        parseAnnounceDialog?.show()
        // The listener is set after show and only dismisses the dialog if it is showing.
        parseAnnounceDialog?.setClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                parseAnnounceDialog?.apply {
                    if (this.isShowing) {
                        this.dismiss()
                    }
                }
            }
        })
    }

    /**
     * 返回处理 - 重置状态并回退
     */
    fun onBack() {
        // Clears both global flags before finishing, so the shared guard is not left set after
        // this screen closes.
        AnswerTimerState.isActive = false
        AnswerTimerState.isRequesting = false
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so a system back also clears the flags.
        onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = StudyActivityBookReadingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView and bindClickListeners run first. initData then assigns the lateinit fields
        // that onResume and the click handlers read.
        initView()
        bindClickListeners()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
        // The flags are cleared again here in case the screen is destroyed without onBack.
        AnswerTimerState.isActive = false
        AnswerTimerState.isRequesting = false
    }

    private fun updateScoreViews(isVip: Boolean, hasPractice: Boolean) {
        // In the non-VIP case, all scores are hidden and the "查看成绩" link is shown. In the VIP
        // case, it shows the not-done notice when hwEntity.finish isn't "y", otherwise the total
        // score plus the optional breakdown.
        if (isVip) {
            binding.bookreadingTvLookScore.visibility = View.GONE
            if (!hwEntity.finish.equals("y")) {
                binding.bookreadingTvDoNot.visibility = View.VISIBLE
                binding.bookreadingClScore.visibility = View.GONE
                binding.bookreadingClScoreDetail.visibility = View.GONE
            } else {
                binding.bookreadingTvDoNot.visibility = View.GONE
                binding.bookreadingClScore.visibility = View.VISIBLE
                binding.bookreadingTvScore.text = bookReadResultEntity.score
                updateScoreDetail(hasPractice)
            }
            if (practice) {
                binding.bookreadingTvResultHint.visibility = View.VISIBLE
                if (bookReadResultEntity.hasPractice) {
                    binding.bookreadingVPracticeMargin.visibility = View.GONE
                } else {
                    binding.bookreadingVPracticeMargin.visibility = View.VISIBLE
                }
            } else {
                binding.bookreadingTvResultHint.visibility = View.GONE
            }
            binding.bookreadingTvLookScore.visibility = View.GONE
        } else {
            binding.bookreadingTvLookScore.visibility = View.VISIBLE
            binding.bookreadingTvDoNot.visibility = View.GONE
            binding.bookreadingClScore.visibility = View.GONE
            binding.bookreadingClScoreDetail.visibility = View.GONE
            binding.bookreadingTvResultHint.visibility = View.GONE
            if (hasPractice) {
                binding.bookreadingTvPractice.visibility = View.VISIBLE
            } else {
                binding.bookreadingTvPractice.visibility = View.GONE
            }
        }
        // Runs last, so the button row reflects the same isVip value as the scores.
        updateResultButtons(isVip)
    }

    private fun updateScoreDetail(hasPractice: Boolean) {
        // With a practice section, the breakdown gets labelled follow and practice scores and the
        // practice button is shown. Without one, both are hidden.
        if (hasPractice) {
            binding.bookreadingClScoreDetail.visibility = View.VISIBLE
            binding.bookreadingTvPractice.visibility = View.VISIBLE
            binding.bookreadingTvFollowScore.text = "绘本跟读：" + bookReadResultEntity.followScore + "分"
            binding.bookreadingTvPracticeScore.text = "习题练习：" + bookReadResultEntity.practiceScore + "分"
        } else {
            binding.bookreadingClScoreDetail.visibility = View.GONE
            binding.bookreadingTvPractice.visibility = View.GONE
        }
    }

    override fun onReqFailure(errorCode: Int, result: String?, where: Int) {
        // pendingAction is not cleared, so a later successful code-133 response still carries out
        // the waiting action.
        AnswerTimerState.isActive = false
        AnswerTimerState.isRequesting = false
        NetworkProbe.handleErrorResponse(errorCode,result)
    }

    override fun onReqSuccess(result: String?, where: Int) {
        rawResult = result
        if(where == 131) {
            // The redo/practice fetch replaces this screen: BookReadingAct receives the response
            // as its json extra, and this activity finishes.
            val intent = Intent(this, BookReadingAct::class.java)
            intent.putExtra("json",result)
            intent.putExtra("hw",hwEntity)
            intent.putExtra("hw_list",myHomework)
            intent.putExtra("type",type)
            if (binding.bookreadingTvDoAgain.text == "练一练") {
                intent.putExtra("isPractice",true)
            } else {
                intent.putExtra("isDoAgain",true)
            }
            startActivity(intent)
            finish()
        } else if(where == 133) {
            // analysis is read with !!, so the response must parse to a non-null object.
            // paragraphDetail takes the BaseUtils.checkState result as its third argument.
            analysis = JsonUtils.fromJson(result,BookReadingAnswerAnalysis::class.java)
            paragraphDetail = BookReadingParagraphDetailEntity(analysis!!.title,analysis!!.paragraphs,BaseUtils.checkState(this))
            askDetail = BookReadingAskDetailEntity(analysis!!.asks)
            if(!TextUtils.isEmpty(pendingAction)) {
                // followDetail calls downAnsAudio directly with the guard still set, because
                // startFollowRead would stop at it. practiceDetail clears the guard first, because
                // startPractice checks it.
                if (pendingAction == "followDetail") {
                    pendingAction = ""
                    downAnsAudio()
                }
                if(pendingAction == "practiceDetail") {
                    pendingAction = ""
                    AnswerTimerState.isRequesting = false
                    startPractice()
                }
            } else {
                // With no waiting action, this is the prefetch or a repeat fetch, so only the
                // guard is released.
                AnswerTimerState.isRequesting = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting the guard on every return to the foreground is what releases it after a
        // launched screen comes back.
        AnswerTimerState.isRequesting = false
        AnswerTimerState.isActive = false
        vipPowerEntity = VipDataManager.getInstance().configEntity
        loadVipPower()
        // Redraws with the freshly loaded powers and replaces the locked render from initData.
        updateScoreViews(vipChecked,bookReadResultEntity.hasPractice)
        binding.bookreadingTvVip.visibility = if (canDoAgain) View.GONE else View.VISIBLE
    }

    /**
     * No body; the only window setup on this screen is the fullscreen flag set in onCreate.
     */
    override fun applyImmersion() {

    }

}
