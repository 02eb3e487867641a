/*
 * Base view model for one piece of work, holding its data, mode, elapsed time, and many LiveData
 * flags the screen observes. initialize must run first: it stores the data and mode, derives the
 * engine type and record flags from the options, calls onDataLoaded and sets the timing baseline.
 * onStart2 restarts timing and marks the screen active, resetRound stops a round and may raise the
 * finish dialog, and onRetry uses up one chance before resetting the round. Events go to
 * EventListeners in the order they were added.
 */
package app.draveto.switchmap

import android.os.Handler
import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.event.Event
import app.event.EventListener
import app.fragment.ModeState
import app.fragment.PassResult
import app.fragment.WorkMode
import app.oral.span.ValueTrackingLiveData
import app.oral.span.WorkEngineTypeMapper
import com.lanvifen.draveto.WorkType
import com.lanvifen.draveto.event.EventType
import com.lanvifen.draveto.model.UserAnswer
import com.lanvifen.draveto.model.observe.WorkDataProgress
import com.lanvifen.draveto.model.observe.WorkDataRecordResult
import com.lanvifen.draveto.model.observe.WorkDataToast
import com.lanvifen.draveto.template.WorkEngineType

/**
 * 作业基类
 * @param <T> 作业数据type
 */

abstract class BaseWorkViewModel<T> : ViewModel() {
    /**
     * 是否已缓存
     */
    private var fromCache: Boolean = false

    /**
     * 作业数据
     */
    protected var data: T? = null

    /**
     * Returns the same object as data2; both are null until initialize runs.
     */
    val workData: T?
        get() = data

    /**
     * 是否能播放
     */
    open fun canPlay(): Boolean {
        return false
    }

    /**
     * 是否能重试
     */
    open fun canRetry(): Boolean {
        return false
    }

    /**
     * Elapsed time is kept in elapsedSeconds; lastTickMillis is the baseline, and 0 means no
     * baseline yet.
     */
    val counter: MutableLiveData<Int> = MutableLiveData(0)
    @JvmField protected var elapsedSeconds: Int = 0
    private var lastTickMillis: Long = 0

    /**
     * 计时
     */
    fun tickElapsed(): Int {
        val now: Long = System.currentTimeMillis()
        if (lastTickMillis > 0) {
            // Only whole seconds are added and the baseline advances by those seconds, so the
            // remainder carries over to the next tick.
            val wholeSeconds = (now - lastTickMillis) / 1000L
            // Example: with a baseline of 10000 and now at 12700, 2 seconds are added and the
            // baseline becomes 12000.
            elapsedSeconds += wholeSeconds.toInt()
            lastTickMillis += wholeSeconds * 1000L
        } else {
            // The first tick only sets the baseline and adds nothing.
            lastTickMillis = now
        }
        return elapsedSeconds
    }

    fun setElapsedSeconds(value: Int) {
        elapsedSeconds = value
    }

    /**
     * 重置
     */
    open fun onReset() {}

    /**
     * Starts at 2 and is lowered by onRetry with no lower bound in the shown code.
     */
    private var remainingChances: Int = 2

    fun onRetry() {
        remainingChances -= 1
        // Setting backPressed before resetRound stops resetRound from raising the finish dialog
        // for a retry.
        setBackPressed(true)
        resetRound()
    }

    /**
     * 进度
     */
    val progress: MutableLiveData<WorkDataProgress> = MutableLiveData()

    /**
     * 重置每一轮
     */
    @CallSuper
    open fun resetRound() {
        // Counts time up to the end of the round before the screen is marked inactive.
        tickElapsed()
        active.value = false
        finishing.value = true
        this.mode.resetStatus()
        // The dialog is shown only when the user did not leave or retry and input was neither
        // ignored nor locked.
        if (!backPressed && ignoreInput.value == false && inputLocked.value == false) {
            finishDialog.value = true
        }
    }

    abstract fun onRoundEnd()

    /**
     *  当界面显示时回调
     */
    @CallSuper
    open fun onStart2() {
        // Resetting the baseline keeps time spent while the screen was hidden out of
        // elapsedSeconds.
        lastTickMillis = System.currentTimeMillis()
        backPressed = false
        active.value = true
        finishing.value = false
    }

    /**
     *  当界面隐藏时回调
     */
    open fun onPause2() {}

    /**
     * 当界面显示时再次回调
     */
    open fun onResume() {}

    /**
     *  当界面再次退出时回调
     */
    abstract fun onFinish2()

    /**
     * 当界面销毁时回调
     */
    open fun onDestroy() {}

    /**
     * loading
     */
    val loading: MutableLiveData<Boolean> =
        MutableLiveData(false)

    /**
     * ready
     */
    val ready: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 首次请求数据结束回调
     */
    abstract fun onDataLoaded(data: T)

    val options: MutableLiveData<ModeState> = MutableLiveData()
    var workType: WorkType = WorkType.FINAL_CONFIRM
        private set
    var engineType = WorkEngineType.SENTENCE
        private set

    val toastEvent: ValueTrackingLiveData<WorkDataToast> =
        ValueTrackingLiveData()
    val finishDialog:
            MutableLiveData<Boolean> = MutableLiveData()
    val hintVisible: MutableLiveData<Boolean> = MutableLiveData()
    val answerEvent: ValueTrackingLiveData<UserAnswer> =
        ValueTrackingLiveData()

    var mode: WorkMode = WorkMode.defaultMode()
    val modeName: MutableLiveData<String> = MutableLiveData()
    var session = PassResult(false)
        private set
    private var backPressed: Boolean = false
    val canSkip: MutableLiveData<Boolean> = MutableLiveData(false)
    val ignoreInput: MutableLiveData<Boolean> =
        MutableLiveData(false)
    val inputLocked: MutableLiveData<Boolean> = MutableLiveData(false)
    val showResult: MutableLiveData<Boolean> = MutableLiveData(false)
    val showTips: MutableLiveData<Boolean> = MutableLiveData(false)
    private var autoNext: Boolean = false
    val workDataTitle = MutableLiveData("")

    val chinese: MutableLiveData<Boolean> =
        MutableLiveData(false)
    var active = MutableLiveData(true)
    val recordResults: ArrayList<WorkDataRecordResult> =
        ArrayList()
    @JvmField var isRecordable: Boolean = false
    @JvmField var isRecordingEnabled: Boolean = false
    @JvmField var isCorrectable: Boolean = false
    var showAnswer = MutableLiveData(true)
    var showPrompt = MutableLiveData(true)
    var showHelp = MutableLiveData(false)
    var enabled = MutableLiveData(true)
    var showNext = MutableLiveData(false)
    var showScore = MutableLiveData(true)
    val showRecord = MutableLiveData(true)
    val showError = MutableLiveData(false)
    var replayable = MutableLiveData(true)
    var wordSelected = MutableLiveData(true)
    var statusText = MutableLiveData("")
    private val handlers: ArrayList<EventListener> = ArrayList()

    val finishing = MutableLiveData(false)

    fun getDelayMillis(): Long {
        return delayMillis
    }

    @JvmField protected val delayMillis = 1000L
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that creates the view
     * model.
     */
    val handler: Handler =
        Handler()

    /**
     *  添加事件监听者
     */
    fun addHandler(handler: EventListener) {
        handlers.add(handler)
    }

    fun dispatchEvent(e: Event) {
        // Listeners are called in the order they were added, and a listener added twice is called
        // twice.
        for (handler in handlers) {
            handler.onEvent(e)
        }
    }

    /**
     * showSmodeGuide
     */
    fun showSmodeGuide() {
        dispatchEvent(Event(EventType.SMODEGUIDE, false))
    }

    /**
     * 数据初始化
     */
    fun initialize(data: T, options: ModeState, oriWorkType: WorkType) {
        workType = oriWorkType
        // The engine type is always derived from the work type, so the two stay consistent.
        engineType = WorkEngineTypeMapper.Companion.toEngineType(oriWorkType)
        this.data = data
        this.options.value = options
        mode = options.mode
        // Mirrors the options' isReady flag and is exposed as isFromCache.
        fromCache = options.isReady
        modeName.value = mode.modeNameZh.name
        onDataLoaded(data)
        // The baseline is set after onDataLoaded, so time spent there is not counted.
        lastTickMillis = System.currentTimeMillis()
        session = PassResult(options.isFinished)
        isRecordable = options.isChecked
        // Recording is enabled only when the options are both checked and finished.
        isRecordingEnabled = options.isChecked && options.isFinished
        isCorrectable = options.isChecked
    }

    fun readChinese(): Boolean {
        // Uses !!, so it throws if chinese holds null; it starts as false.
        return chinese.value!!
    }

    /**
     * switchMode
     */
    fun switchMode(mode: WorkMode) {
        this.mode = mode
        modeName.value = mode.modeNameZh.name
        // Also writes the mode back into the current options object and notifies listeners, which
        // updateMode does not do.
        options.value?.mode = mode
        dispatchEvent(Event(EventType.WORKMODE, mode.modeName))
    }

    val currentMode: WorkMode
        get() = mode

    fun setBackPressed(value: Boolean) {
        backPressed = value
    }

    val isAutoNext: Boolean
        get() = autoNext

    fun setChinese(value: Boolean) {
        chinese.value = value
    }

    /**
     * 切换模式，不派发事件
     */
    fun updateMode(mode: WorkMode) {
        this.mode = mode
        modeName.value = mode.modeNameZh.name
    }

    fun setAutoNext(value: Boolean) {
        autoNext = value
    }

    fun isBackPressed(): Boolean {
        return backPressed
    }

    fun isRecordableFlag(): Boolean {
        return isRecordable
    }

    fun setRecordable(value: Boolean) {
        isRecordable = value
    }

    fun isRecordingEnabledFlag(): Boolean {
        return isRecordingEnabled
    }

    fun setRecordingEnabled(value: Boolean) {
        isRecordingEnabled = value
    }

    fun isCorrectableFlag(): Boolean {
        return isCorrectable
    }

    fun setCorrectable(value: Boolean) {
        isCorrectable = value
    }

    val isFromCache: Boolean
        get() = fromCache

    val data2: T?
        get() {
            return data
        }

}
