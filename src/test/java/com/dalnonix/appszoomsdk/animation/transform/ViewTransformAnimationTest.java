/*
 * Checks the property arithmetic of ViewTransformAnimation on a laid-out View: x as left plus
 * translation, and a scale about the view's centre applied through applyTransformation.
 */
package com.dalnonix.appszoomsdk.animation.transform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewTransformAnimationTest {

    @Test
    public void xIsTheLeftPlusTheTranslation() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(40, 0, 140, 100);
        ViewTransformAnimation transform = ViewTransformAnimation.forView(view);
        // With left at 40, setting x to 50 stores a translation of 50 - 40 = 10, while the view's
        // layout left stays 40.
        transform.setX(50f);
        assertEquals(10f, transform.getTranslationX(), 0f);
        assertEquals(50f, transform.getX(), 0f);
        assertEquals(40, view.getLeft());
    }

    @Test
    public void aScaleKeepsThePivotInPlace() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        ViewTransformAnimation transform = ViewTransformAnimation.forView(view);
        transform.setScaleX(2f);
        Transformation applied = new Transformation();
        // Scale 2 on x only, about the pivot (50, 50) of the 100 by 100 view. The centre stays
        // where it is, (0, 0) maps to (50 - 2 * 50, 0) = (-50, 0), and (100, 100) maps to (50 + 2
        // * 50, 100) = (150, 100).
        transform.applyTransformation(1f, applied);
        float[] points = {50f, 50f, 0f, 0f, 100f, 100f};
        applied.getMatrix().mapPoints(points);
        assertArrayEquals(new float[] {50f, 50f, -50f, 0f, 150f, 100f}, points, 0.001f);
    }
}
