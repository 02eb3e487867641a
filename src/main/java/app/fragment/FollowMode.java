/*
 * Implements the follow-reading strategy as a stateless mode. It never handles a score and never
 * reports one as below passing. It still reports that retry is supported, and resetStatus has
 * nothing to clear.
 */
package app.fragment;

import com.lanvifen.draveto.template.WorkModeName;
import com.lanvifen.draveto.template.WorkModeNameZH;

import org.jetbrains.annotations.NotNull;

/**
 * 领读模式策略
 */
public final class FollowMode implements WorkMode {

    @Override
    @NotNull
    public WorkModeName getModeName() {
        return WorkModeName.FOLLOW;
    }

    @Override
    @NotNull
    public WorkModeNameZH getModeNameZh() {
        return WorkModeNameZH.领读;
    }

    @Override
    public boolean handleScore(int score) {
        return false;
    }

    @Override
    public boolean isBelowPass(int score) {
        return false;
    }

    @Override
    public boolean supportsRetry() {
        return true;
    }

    @Override
    public void resetStatus() {
    }

}
