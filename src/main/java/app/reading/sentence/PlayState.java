/*
 * Mutable state record with three-way access: an enabled flag, a position, recording, finished and
 * evaluating flags, an optional score and a PassResult. Each value is a public field and also has
 * a getter and setter pair that read and write that same field, so assigning the field directly
 * and calling the setter have the same effect.
 */
package app.reading.sentence;

import app.fragment.PassResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayState {
    /**
     * Starts true, unlike the other flags, which start at the Java default of false.
     */
    public boolean enabled = true;
    /**
     * Starts at -1, and setPosition stores any int without checking it, so callers must keep the
     * value in whatever range they use it for.
     */
    public int position = -1;
    public boolean recording;
    public boolean finished;
    public boolean evaluating;
    /**
     * Null until setScoreValue is called, so readers must handle the case where no score has been
     * set.
     */
    @Nullable
    public Integer scoreValue;
    /**
     * Starts as a fresh PassResult(false), and setVipMode replaces it with whatever instance is
     * passed in.
     */
    @NotNull
    public PassResult vipMode = new PassResult(false);

    public final boolean getEvaluating() {
        return this.evaluating;
    }

    public final boolean getRecording() {
        return this.recording;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getPosition() {
        return this.position;
    }

    @Nullable
    public final Integer getScoreValue() {
        return this.scoreValue;
    }

    @NotNull
    public final PassResult getVipMode() {
        return this.vipMode;
    }

    public final boolean getFinished() {
        return this.finished;
    }

    public final void setEvaluating(boolean evaluating) {
        this.evaluating = evaluating;
    }

    public final void setRecording(boolean recording) {
        this.recording = recording;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final void setScoreValue(@Nullable Integer scoreValue) {
        this.scoreValue = scoreValue;
    }

    public final void setVipMode(@NotNull PassResult vipMode) {
        this.vipMode = vipMode;
    }
}
