// Stand-in for the Leonids particle effect (com.plattysoft.leonids.ParticleSystem), in the form the code calls
// (a constructor taking several drawables): oneShot lays a transparent overlay over the activity's content and
// fills it with particles of the given drawables at the emitter's centre, each with a scale, speed and angle,
// and rotation speed from the given ranges, moved by its speed and the acceleration over the time to live (the
// interpolator shapes the time) and faded out over the last part of it; the overlay goes when they have lived.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The setters must come before oneShot, because each Particle copies its scale, speed, angle and
 * rotation speed from the ranges when it is made. oneShot then runs a ValueAnimator whose value,
 * in ms, goes into the overlay's time; each invalidate redraws every particle at x + v·t + a·t²/2,
 * and the overlay is removed when the animator ends. For example, at speed 0.2 px/ms, angle 90 and
 * no acceleration, a particle is 100 px below the centre after 500 ms. With a 1000 ms life and a
 * linear 200 ms fade, its alpha at 900 ms is 0.5.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int[] drawableIds;
    private final long timeToLive;
    private final Random random = new Random();

    private float minScale = 1f, maxScale = 1f;
    /** px per ms; angles in degrees, 0 to the right, 90 down */
    private float speedMin, speedMax;
    private int minAngle, maxAngle;
    /** px per ms² */
    private float accelerationX, accelerationY;
    /** degrees per second */
    private float minRotationSpeed, maxRotationSpeed;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int[] drawableIds, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableIds = drawableIds;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOut = milliseconds;
        fadeInterpolator = interpolator;
        return this;
    }

    /** Sends numParticles particles (at most maxParticles) from the emitter's centre, once. */
    public void oneShot(View emitter, int numParticles, Interpolator interpolator) {
        final ViewGroup parent = activity.findViewById(android.R.id.content);
        final Overlay overlay = new Overlay(activity);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int[] from = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(from);
        parent.getLocationInWindow(origin);
        float x = from[0] - origin[0] + emitter.getWidth() / 2f;
        float y = from[1] - origin[1] + emitter.getHeight() / 2f;
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            Drawable drawable = activity.getResources().getDrawable(drawableIds[random.nextInt(drawableIds.length)], activity.getTheme()).mutate();
            overlay.particles.add(new Particle(drawable, x, y));
        }
        ValueAnimator time = ValueAnimator.ofFloat(0, timeToLive);
        time.setDuration(timeToLive);
        time.setInterpolator(interpolator);
        time.addUpdateListener(animation -> {
            overlay.time = (float) animation.getAnimatedValue();
            overlay.invalidate();
        });
        time.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(overlay);
            }
        });
        time.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private final class Particle {
        final Drawable drawable;
        final float x, y, scale, speedX, speedY, rotationSpeed;

        Particle(Drawable drawable, float x, float y) {
            this.drawable = drawable;
            this.x = x;
            this.y = y;
            scale = between(minScale, maxScale);
            float speed = between(speedMin, speedMax);
            double angle = Math.toRadians(between(minAngle, maxAngle));
            speedX = (float) (speed * Math.cos(angle));
            speedY = (float) (speed * Math.sin(angle));
            rotationSpeed = between(minRotationSpeed, maxRotationSpeed);
        }

        void draw(Canvas canvas, float t) {
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24;
            float left = timeToLive - t;
            float alpha = fadeOut > 0 && left < fadeOut ? 1 - fadeInterpolator.getInterpolation(1 - left / fadeOut) : 1;
            canvas.save();
            canvas.translate(x + speedX * t + accelerationX * t * t / 2, y + speedY * t + accelerationY * t * t / 2);
            canvas.rotate(rotationSpeed * t / 1000);
            canvas.scale(scale, scale);
            drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
            drawable.setAlpha((int) (255 * alpha));
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    private static final class Overlay extends View {
        final List<Particle> particles = new ArrayList<>();
        float time;

        Overlay(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : particles) particle.draw(canvas, time);
        }
    }
}
