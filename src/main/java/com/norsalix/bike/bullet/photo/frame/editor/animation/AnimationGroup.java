package com.norsalix.bike.bullet.photo.frame.editor.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;

/**
 * Runs a set of animators together and reports one start and one end for the whole set to the
 * group listener. Settings take effect only while the group is not started.
 */
public class AnimationGroup {
    private boolean started;
    private long duration = -1;
    private Interpolator interpolator;
    ViewPropertyAnimatorListener listener;
    /**
     * Counts end callbacks so the group end fires once, after every animator in the list has
     * ended. The count is compared to the list size, so adding animators mid-run shifts the
     * target.
     */
    private final ViewPropertyAnimatorListenerAdapter animatorListener = new ViewPropertyAnimatorListenerAdapter() {
        private boolean innerStarted = false;
        private int endCount = 0;

        void reset() {
            endCount = 0;
            innerStarted = false;
            // Clearing the started flag here lets the group be started again after a full run.
            AnimationGroup.this.clearStarted();
        }

        @Override
        public void onAnimationEnd(View view) {
            endCount += 1;
            if (endCount == animators.size()) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
                reset();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            // Only the first animator start is forwarded, so the listener sees a single start per
            // run.
            if (innerStarted) {
                return;
            }
            innerStarted = true;
            if (listener != null) {
                listener.onAnimationStart(null);
            }
        }
    };
    final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<ViewPropertyAnimatorCompat>();

    /**
     * add animator , it will be executed together
     */
    public AnimationGroup addAnimator(ViewPropertyAnimatorCompat animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    void clearStarted() {
        started = false;
    }

    /**
     * start animating
     */
    public void start() {
        if (started) return;
        for (ViewPropertyAnimatorCompat animator : animators) {
            // -1 means leave durations unchanged.
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // The counting listener is always attached, so the started flag resets after a run.
            animator.setListener(animatorListener);
            animator.start();
        }
        started = true;
    }

    /**
     * It will be animated one by one
     */
    public AnimationGroup chain(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat second) {
        animators.add(first);
        // The second animator's delay equals the first one's duration at the time of this call, so
        // changing that duration afterwards breaks the sequence. This method ignores the started
        // flag.
        second.setStartDelay(first.getDuration());
        animators.add(second);
        return this;
    }

    /**
     * cancel animating
     */
    public void cancel() {
        if (!started) return;
        for (ViewPropertyAnimatorCompat animator : animators) {
            animator.cancel();
        }
        // The counting listener's end count is not reset here.
        started = false;
    }


    /**
     * Sets the duration given to every animator when the group starts.
     *
     * @param duration The length of the animation.
     **/
    public AnimationGroup setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    /**
     * Sets the interpolator for the current animation. the interpolator of all animator will be set as this interpolator .
     *
     * @param interpolator The interpolator is used to alter the rate of an animation
     **/
    public AnimationGroup setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    /**
     * Sets animation listener
     *
     * @param listener listener for animation
     */
    public AnimationGroup setListener(ViewPropertyAnimatorListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }
}
