package com.dalnonix.appszoomsdk.animation;

import android.view.View;

import com.dalnonix.appszoomsdk.animation.transform.ViewTransformAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Animates properties of one view over time with a ValueAnimator. Each value is applied through
 * the view's ViewTransformAnimation, so the view is redrawn without a new layout.
 */
public class PropertyAnimator {
    /**
     * Above the nine transform bits that AnimatorListener masks with 0x1ff.
     */
    static final int ALPHA = 0x200;

    final WeakReference<View> viewRef;
    Animator.AnimatorListener listener;
    HashMap<Animator, PropertyBundle> animatorMap = new HashMap<Animator, PropertyBundle>();
    private final AnimatorListener animatorListener = new AnimatorListener(this);
    private ArrayList<PropertyHolder> pendingHolders = new ArrayList<PropertyHolder>();
    private int pendingMask;

    public PropertyAnimator(View view) {
        viewRef = new WeakReference<View>(view);
    }

    public PropertyAnimator setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Animates the view's alpha from its current value to the given one.
     */
    public PropertyAnimator alpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            float start = ViewTransformAnimation.forView(view).getAlpha();
            pendingHolders.add(new PropertyHolder(ALPHA, start, value - start));
            pendingMask |= ALPHA;
        }
        return this;
    }

    /**
     * Starts one animator for the properties given since the last start.
     */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f);
        animatorMap.put(animator, new PropertyBundle(pendingMask, pendingHolders));
        pendingHolders = new ArrayList<PropertyHolder>();
        pendingMask = 0;
        animator.addUpdateListener(animatorListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    void applyValue(int property, float value) {
        View view = viewRef.get();
        if (view != null && property == ALPHA) {
            ViewTransformAnimation.forView(view).setAlpha(value);
        }
    }
}
