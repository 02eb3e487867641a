/*
 * Defines the strategy contract each practice mode follows: English and Chinese names, whether
 * retry is offered, how a score is handled, whether a score falls below the pass threshold, and
 * how state resets. A nested singleton factory builds the concrete modes. Each call returns a new
 * instance, so stateful modes such as CorrectMode are not shared between callers.
 */
package app.fragment;

import com.lanvifen.draveto.template.WorkModeName;
import com.lanvifen.draveto.template.WorkModeNameZH;

import org.jetbrains.annotations.NotNull;

/**
 * 模式策略接口
 */
public interface WorkMode {

    @NotNull
    WorkModeName getModeName();

    @NotNull
    WorkModeNameZH getModeNameZh();

    /**
     * 是否支持重试
     */
    boolean supportsRetry();

    /**
     * 评分处理
     */
    boolean handleScore(int score);

    /**
     * 判定是否低于通关阈值
     */
    boolean isBelowPass(int score);

    /**
     * 重置模式状态
     */
    void resetStatus();

    /**
     * Shared access to the singleton factory, used by defaultMode and by ModeState's initial mode.
     */
    @NotNull
    public static final WorkModeFactory factory = WorkModeFactory.INSTANCE;

    /**
     * 默认模式：与 ModeState 的初始模式相同，每次返回新的实例
     */
    @NotNull
    static WorkMode defaultMode() {
        return factory.createSpeedMode();
    }

    public static final class WorkModeFactory {

        public static final WorkModeFactory INSTANCE = new WorkModeFactory();

        @NotNull
        public final CorrectMode createCorrectMode() {
            return new CorrectMode();
        }

        @NotNull
        public final FollowMode createFollowMode() {
            return new FollowMode();
        }

        @NotNull
        public final SpeedMode createSpeedMode() {
            return new SpeedMode();
        }
    }

}
