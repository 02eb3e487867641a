/*
 * Wraps one Leonids ParticleSystem built from a single drawable and exposes its setters as chained
 * calls that return this. Callers set speed, rotation, acceleration and fade first, then call
 * oneShot or emit to fire a burst from a view.
 */
package app.particle;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.ParticleSystem;

/**
 * A particle effect of one drawable (see Leonids' ParticleSystem), with the setters in the form the
 * result screens call them.
 */
public class ParticleEmitter {

    private final ParticleSystem system;

    public ParticleEmitter(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        // Leonids takes an array of drawables, so wrapping the single id means every particle uses
        // the same image. timeToLive is each particle's life in milliseconds.
        system = new ParticleSystem(activity, maxParticles, new int[]{drawableRes}, timeToLive);
    }

    public ParticleEmitter setSpeedRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        system.setSpeedModuleAndAngleRange(speedMin, speedMax, minAngle, maxAngle);
        return this;
    }

    public ParticleEmitter setSpeedAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        // Alias of setSpeedRange.
        return setSpeedRange(speedMin, speedMax, minAngle, maxAngle);
    }

    public ParticleEmitter setRotationSpeed(float rotationSpeed) {
        // Passing the same value as both minimum and maximum gives every particle exactly this
        // rotation speed instead of a random one from a range.
        system.setRotationSpeedRange(rotationSpeed, rotationSpeed);
        return this;
    }

    public ParticleEmitter setAcceleration(float acceleration, int angle) {
        system.setAcceleration(acceleration, angle);
        return this;
    }

    public ParticleEmitter setFadeOut(long milliseconds, Interpolator interpolator) {
        system.setFadeOut(milliseconds, interpolator);
        return this;
    }

    /** Emits numParticles particles once from the view's centre. */
    public void oneShot(View emitter, int numParticles) {
        // Each burst passes a new LinearInterpolator to Leonids.
        system.oneShot(emitter, numParticles, new LinearInterpolator());
    }

    public void emit(View emitter, int numParticles) {
        // Same as oneShot.
        oneShot(emitter, numParticles);
    }
}
