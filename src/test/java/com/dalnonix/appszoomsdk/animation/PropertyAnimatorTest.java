/*
 * Runs a PropertyAnimator alpha animation on a plain View and checks its end state and listener
 * calls. Idling the main looper for a second lets the animation finish. After that, the alpha read
 * through ViewTransformAnimation must equal the target, and the listener must have been told of
 * start and then end, once each and in that order.
 */
package com.dalnonix.appszoomsdk.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dalnonix.appszoomsdk.animation.transform.ViewTransformAnimation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PropertyAnimatorTest {

    @Test
    public void theViewHoldsTheEndValueAndTheListenerIsToldOfStartAndEnd() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<String> told = new ArrayList<>();
        // setListener returns the animator, so alpha and start chain onto it. An
        // AnimatorListenerAdapter lets only start and end be overridden.
        new PropertyAnimator(view).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                told.add("start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                told.add("end");
            }
        }).alpha(0.25f).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A delta of 0 means the end value must be set exactly, not merely approached.
        assertEquals(0.25f, ViewTransformAnimation.forView(view).getAlpha(), 0f);
        assertEquals(Arrays.asList("start", "end"), told);
    }
}
