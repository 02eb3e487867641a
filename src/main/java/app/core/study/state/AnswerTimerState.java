package app.core.study.state;

/**
 * State that the homework screens share while a student works: answer timers, the flags that
 * tell the lists to refresh after a submit, and the last homework's best score.
 */
public class AnswerTimerState {

    // answer timers
    public static boolean running;
    public static int elapsedTicks;
    public static int lastTick;
    public static boolean isRunning;
    public static int seconds;
    public static int pausedSeconds;
    public static boolean timerActive;
    public static boolean timerPaused;
    public static String timerKey = "";

    // the answering mode of the screen in front
    public static String mode = "";

    // buttons and requests in flight
    public static boolean btnClicked;
    public static boolean doAgainClicked;
    public static boolean studyBtnClicked;
    public static boolean isRequesting;
    public static boolean isActive;
    public static boolean canPlay;

    // the homework lists after a submit
    public static String homeworkId = "";
    public static String finishedHid = "";
    public static boolean isFinished;
    public static boolean isChanged;
    public static int finishCount;
    public static int finishedCount;
    public static boolean needRefresh;
    public static boolean noneFinished;
    public static boolean refreshFlag;
    public static String cachedText = "";
    public static String savedText = "";
    public static int savedCount;

    // the last homework submitted and its best score
    public static String lastHwId = "";
    public static int lastScore;
    public static int lastHwTime;
    public static int maxScore;
    public static String id = "";
    public static int score;

    // the dialogs for refused homework requests (modes 1001 to 1003)
    public static boolean mode1001Shown;
    public static String mode1001Id = "";
    public static boolean mode1002Shown;
    public static boolean mode1003Shown;
}
