/*
 * Implements the speed-reading strategy as a stateless mode. It handles no score, judges no score
 * below passing, offers no retry and has nothing to reset. It is also the mode every new ModeState
 * starts with.
 */
package app.fragment;

import com.lanvifen.draveto.template.WorkModeName;
import com.lanvifen.draveto.template.WorkModeNameZH;

import org.jetbrains.annotations.NotNull;

/**
 * 速读模式策略
 */
public final class SpeedMode implements WorkMode {

    @Override
    @NotNull
    public WorkModeName getModeName() {
        return WorkModeName.SPEED;
    }

    @Override
    @NotNull
    public WorkModeNameZH getModeNameZh() {
        return WorkModeNameZH.速读;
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
        return false;
    }

    @Override
    public void resetStatus() {
    }

}
