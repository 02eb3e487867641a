/*
 * Implements the correct-mode strategy as a two-step cycle with a pass threshold of 60. A first
 * score is always handled, and a score under 60 arms a retry. The next score is then declined,
 * which also clears the flag.
 */
package app.fragment;

import com.lanvifen.draveto.template.WorkModeName;
import com.lanvifen.draveto.template.WorkModeNameZH;

import org.jetbrains.annotations.NotNull;

/**
 * 纠错模式策略
 * <p>按评测结果执行首次/重试流程</p>
 */
public final class CorrectMode implements WorkMode {

    /**
     * Set when the last handled score was below 60. It is cleared by the following handleScore
     * call or by resetStatus.
     */
    public boolean pendingRetry;

    @Override
    @NotNull
    public WorkModeName getModeName() {
        return WorkModeName.CORRECT;
    }

    @Override
    @NotNull
    public WorkModeNameZH getModeNameZh() {
        return WorkModeNameZH.纠错;
    }

    @Override
    public boolean handleScore(int score) {
        // For example, scores 40 then 80 return true then false. Scores 80 then 40 return true
        // twice, because 80 arms no retry.
        if (pendingRetry) {
            pendingRetry = false;
            return false;
        }
        pendingRetry = score < 60;
        return true;
    }

    @Override
    public boolean isBelowPass(int score) {
        return score < 60;
    }

    @Override
    public boolean supportsRetry() {
        return true;
    }

    @Override
    public void resetStatus() {
        pendingRetry = false;
    }

}
