/*
 * Holds the mutable boolean flags of a practice session together with the current WorkMode
 * strategy. The mode starts as a fresh SpeedMode and is replaced through setMode. Most flags are
 * public fields that also have matching getters and setters, so either access path sees the same
 * value. The enabled flag has no accessor and is reached only as a field.
 */
package app.fragment;

import app.bookreading.practice.ReadMode;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 状态管理
 */
public final class ModeState {

    public final boolean isStarted() {
        return this.started;
    }

    public final boolean isReady() {
        return this.ready;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final boolean isMuted() {
        return this.muted;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final boolean isShown() {
        return this.shown;
    }

    public final boolean isAnswered() {
        return this.answered;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setStarted(boolean started) {
        this.started = started;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** 不做任何处理 */
    public final void setHidden(boolean hidden) {
    }

    public final void setShown(boolean shown) {
        this.shown = shown;
    }

    public final void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * All flags start false, Java's default, until a setter or a direct field write changes them.
     */
    public boolean started;
    public boolean ready;
    public boolean checked;
    public boolean muted;

    public boolean paused;
    /** 展示 */
    public boolean shown;
    /** 回答 */
    public boolean answered;
    /** 锁定 */
    public boolean locked;
    /** 结束 */
    public boolean finished;
    /** 启用（练习模式、按得分渲染） */
    public boolean enabled;

    /**
     * Created through the shared WorkModeFactory, so each ModeState owns its own SpeedMode
     * instance, the same kind WorkMode.defaultMode returns.
     */
    @NotNull
    public WorkMode mode = WorkMode.factory.createSpeedMode();

    @NotNull
    public final WorkMode getMode() {
        return this.mode;
    }

    public final void setMode(@NotNull WorkMode mode) {
        // Kotlin's parameter check throws immediately on null, so mode is never set to null
        // through this setter.
        Intrinsics.checkNotNullParameter(mode, "<set-?>");
        this.mode = mode;
    }

    public ModeState() {
        ReadMode.FACTORY.createAutoRead();
    }
}
