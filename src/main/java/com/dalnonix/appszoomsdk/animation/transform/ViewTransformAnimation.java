/*
 * Gives views alpha, rotation, scale and translation by attaching a zero-length Animation that
 * fills after, so the framework applies its matrix and alpha on each draw. forView keeps one
 * instance per view in a WeakHashMap. Each transform setter captures the old on-screen bounds,
 * changes its value and invalidates the parent over the union of the old and new bounds, so both
 * the vacated area and the new area repaint.
 */
package com.dalnonix.appszoomsdk.animation.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
	/**
	 * Build.VERSION.SDK is the API level as a string, parsed here to compare with Honeycomb.
	 */
	public static final boolean isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
	
	/**
	 * Keys are weak, so a view that is no longer referenced elsewhere can be collected with its
	 * entry.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();
	
	private final Camera camera = new Camera();
	
	private final WeakReference<View> targetView;
	
	private float alpha = 1f;

	private float rotationZ;
	
	private float rotationX;
	
	private float rotationY;
	
	private float scaleX = 1f;
	
	private float scaleY = 1f;
	
	private float translationX;
	
	private float translationY;
	
	private float pivotX;
	
	private float pivotY;
	
	private boolean usePivot;
	
	private final RectF bounds = new RectF();
	
	private final RectF tempBounds = new RectF();
	
	private final Matrix tempMatrix = new Matrix();

	/**
	 * With a duration of 0 and fill-after set, the transformation stays applied once the instant
	 * animation ends. The view is held only weakly.
	 */
	private ViewTransformAnimation(View target) {
		setDuration(0L);
		setFillAfter(true);
		target.setAnimation(this);
		targetView = new WeakReference<View>(target);
	}

	/**
	 * When other code has set a different animation on the view, a new instance replaces the
	 * cached one and starts from default values, so earlier settings are lost.
	 */
	public static ViewTransformAnimation forView(View target) {
		ViewTransformAnimation result = instances.get(target);
		if(result == null || result != target.getAnimation()) {
			result = new ViewTransformAnimation(target);
			instances.put(target, result);
		}
		return result;
	}

	/**
	 * Rotation comes first, through the Camera about the pivot, then scaling that keeps the pivot
	 * fixed, then translation. The pivot is the view's centre unless usePivot is set. For scale,
	 * with w 100, pivot 50 and scaleX 2, postScale maps 0..100 to 0..200. Then scaleXPivot is 0.5
	 * and deltaScaleX is 100, so the shift of -50 gives -50..150, still centred on 50.
	 */
	private void applyTransform(Matrix m, View target) {
		final float w = target.getWidth();
		final float h = target.getHeight();

		float pivotX = usePivot ? this.pivotX : w / 2f;
		float pivotY = usePivot ? this.pivotY : h / 2f;

		final float rotationX = this.rotationX;
		final float rotationY = this.rotationY;
		final float rotationZ = this.rotationZ;

		if(rotationX != 0f || rotationY != 0f || rotationZ != 0f) {
			final Camera camera = this.camera;
			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(m);
			camera.restore();

			// Moves the pivot to the origin before the rotation and back after it, so the view
			// turns about the pivot.
			m.preTranslate(-pivotX, -pivotY);
			m.postTranslate(pivotX, pivotY);
		}

		final float scaleX = this.scaleX;
		final float scaleY = this.scaleY;
		if(scaleX != 1f || scaleY != 1f) {
			m.postScale(scaleX, scaleY);
			final float scaleXPivot = pivotX / w;
			final float deltaScaleX = scaleX * w - w;
			
			final float scaleYPivot = pivotY / h;
			final float deltaScaleY = scaleY * h - h;
			
			m.postTranslate(-deltaScaleX * scaleXPivot, -deltaScaleY * scaleYPivot);
		}

		m.postTranslate(translationX, translationY);
	}

	/**
	 * Maps the view's own rectangle through the current transform and offsets it by left and top,
	 * giving the drawn area in parent coordinates. The swaps make sure left is at most right and
	 * top is at most bottom.
	 */
	private void mapBounds(RectF rect, View target) {
		rect.set(0f, 0f, target.getWidth(), target.getHeight());

		final Matrix matrix = tempMatrix;
		matrix.reset();
		applyTransform(matrix, target);
		matrix.mapRect(rect);
		rect.offset(target.getLeft(), target.getTop());

		if(rect.right < rect.left) {
			final float f = rect.right;
			rect.right = rect.left;
			rect.left = f;
		}
		
		if(rect.bottom < rect.top) {
			final float f = rect.top;
			rect.top = rect.bottom;
			rect.bottom = f;
		}
		
	}

	/**
	 * Called before a value changes, so bounds still holds the area drawn with the old value.
	 */
	private void captureBounds() {
		View target = targetView.get();
		if(target != null) {
			mapBounds(bounds, target);
		}
	}
	
	/**
	 * Edges are rounded outward, e.g. left 10.4 becomes 10 and right 20.2 becomes 21, so partly
	 * covered pixels repaint. A detached view is skipped.
	 */
	private void invalidateBounds() {
		View target = targetView.get();
		if(target != null && target.getParent() != null) {
			RectF bounds = tempBounds;
			mapBounds(bounds, target);
			bounds.union(this.bounds);
			((View)target.getParent()).invalidate((int)Math.floor(bounds.left),
												  (int)Math.floor(bounds.top),
												  (int)Math.ceil(bounds.right),
												  (int)Math.ceil(bounds.bottom));
		}
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * Alpha does not change the drawn area, so only the view itself is invalidated.
	 */
	public void setAlpha(float alpha) {
		if(this.alpha != alpha) {
			this.alpha = alpha;
			View target = targetView.get();
			if(target != null) {
				target.invalidate();
			}
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		View target = targetView.get();
		if(target != null) {
			t.setAlpha(alpha);
			final Matrix m = t.getMatrix();
			applyTransform(m, target);
		}
	}

	public float getRotationZ() {
		return rotationZ;
	}

	public void setRotationZ(float rotationZ) {
		if(this.rotationZ != rotationZ) {
			captureBounds();
			this.rotationZ = rotationZ;
			invalidateBounds();
		}
	}

	public float getRotationX() {
		return rotationX;
	}

	public void setRotationX(float rotationX) {
		if(this.rotationX != rotationX) {
			captureBounds();
			this.rotationX = rotationX;
			invalidateBounds();
		}
	}

	public float getRotationY() {
		return rotationY;
	}

	public void setRotationY(float rotationY) {
		if(this.rotationY != rotationY) {
			captureBounds();
			this.rotationY = rotationY;
			invalidateBounds();
		}
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		if(this.scaleX != scaleX) {
			captureBounds();
			this.scaleX = scaleX;
			invalidateBounds();
		}
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		if(this.scaleY != scaleY) {
			captureBounds();
			this.scaleY = scaleY;
			invalidateBounds();
		}
	}

	public float getTranslationX() {
		return translationX;
	}

	public void setTranslationX(float translationX) {
		if(this.translationX != translationX) {
			captureBounds();
			this.translationX = translationX;
			invalidateBounds();
		}
	}

	public float getTranslationY() {
		return translationY;
	}

	public void setTranslationY(float translationY) {
		if(this.translationY != translationY) {
			captureBounds();
			this.translationY = translationY;
			invalidateBounds();
		}
	}

	/**
	 * Layout left plus translation, or 0 when the view has been collected.
	 */
	public float getX() {
		View target = targetView.get();
		return target == null ? 0f : target.getLeft() + translationX;
	}

	/**
	 * Stored as a translation from layout left: left 40 and x 100 give translationX 60.
	 */
	public void setX(float x) {
		View target = targetView.get();
		if(target != null) {
			setTranslationX(x - target.getLeft());
		}
	}

	public float getY() {
		View target = targetView.get();
		return target == null ? 0f : target.getTop() + translationY;
	}

	/**
	 * Same as setX on the vertical axis, measured from layout top.
	 */
	public void setY(float y) {
		View target = targetView.get();
		if(target != null) {
			setTranslationY(y - target.getTop());
		}
	}
}
