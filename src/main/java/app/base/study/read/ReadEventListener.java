package app.base.study.read;

/**
 * What a ReadController tells its homework screen. The screens name these events differently, so
 * every name is here with an empty default and each screen overrides the ones it handles; the
 * controller raises every name of an event.
 */
public interface ReadEventListener {

    /** The original audio has played to its end. */
    default void onOriginalPlayFinished() {
    }

    default void onPlayOriginalEnd() {
    }

    default void onPlayOriginalFinished() {
    }

    default void onOriginalPlayEnd(boolean fromError) {
    }

    default void onAudioPlayFinished() {
    }

    default void onOriginalPlayed(boolean replay) {
    }

    /** The prompt played by playAudio has ended. */
    default void onPromptPlayFinished(boolean flag) {
    }

    /** The original played again on request has ended. */
    default void onOriginalReplayFinished(boolean playSuccess) {
    }

    /** The original played before a recording has ended: recording may start. */
    default void onOriginalPlayedBeforeRecord() {
    }

    default void onStartRecord(boolean flag) {
    }

    default void onRecordReady(boolean flag) {
    }

    /** The question audio has ended. */
    default void onQuestionPlayFinished() {
    }

    default void onQuestionPlayEnd() {
    }

    /** The user's recording has played back to its end. */
    default void onRecordPlayFinished(boolean flag) {
    }

    default void onPlayRecordFinished(boolean flag) {
    }

    default void onPlayRecordEnd(boolean flag) {
    }

    default void onPlayFinish(boolean status) {
    }

    /** Move on to the next item. */
    default void onNext() {
    }

    default void onNextSentence() {
    }

    /** The item is skipped. */
    default void onSkip() {
    }

    /**
     * Not raised with the move-on: the one screen that handles it (HwReadSentenceOneAct) also
     * moves on through onNext, and would skip a sentence.
     */
    default void onRecordSkipped() {
    }

    /** The score is too low in error-correction mode: record the item again. */
    default void onRecordAgain(boolean locked) {
    }

    default void onRestartRecord(boolean reset) {
    }

    default void onRetry(boolean flag) {
    }

    /** The homework is paused. */
    default void onPause() {
    }

    default void onPauseChanged(boolean isPause) {
    }

    /** The homework goes on after a pause. */
    default void onContinue() {
    }

    default void onContinueStart() {
    }

    /** A new round starts from the first item. */
    default void onRestart() {
    }

    default void onStateReset() {
    }

    default void onItemReset() {
    }

    /** The answering mode was changed. */
    default void onModeChanged(boolean isReset) {
    }

    /** The homework is handed in; the argument is the answering time in seconds. */
    default void onSubmit(String duration) {
    }

    /** The user leaves the homework. */
    default void onQuit(boolean isBack) {
    }

    default void onCancel() {
    }
}
