/*
 * Receives callbacks from the animators of a PropertyAnimator. Start, end, cancel and repeat are
 * forwarded to the controller's optional listener. Each update recomputes every property in that
 * animator's PropertyBundle, applies the values to the view and invalidates it.
 */
package com.dalnonix.appszoomsdk.animation;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

class AnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
	final PropertyAnimator controller;

	AnimatorListener(PropertyAnimator controller) {
		this.controller = controller;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		if(controller.listener != null) {
			controller.listener.onAnimationCancel(animator);
		}
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		if(controller.listener != null) {
			controller.listener.onAnimationEnd(animator);
		}
		// The ended animator's bundle is dropped. Once the map is empty the listener is cleared,
		// so a later animation runs without it unless it is set again.
		controller.animatorMap.remove(animator);
		if(controller.animatorMap.isEmpty()) {
			controller.listener = null;
		}
		
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
		if(controller.listener != null) {
			controller.listener.onAnimationRepeat(animator);
		}
	}

	@Override
	public void onAnimationStart(Animator animator) {
		if(controller.listener != null) {
			controller.listener.onAnimationStart(animator);
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		float fraction = animator.getAnimatedFraction();
		// The bundle is looked up by the same animator object that was registered in animatorMap.
		PropertyBundle data = controller.animatorMap.get(animator);
		
		int propertyMask = data.mask;
		if((propertyMask & 0x1ff) != 0) {
			View target = controller.viewRef.get();
			if(target != null) {
				target.invalidate();
			}
		}
		
		ArrayList<PropertyHolder> properties = data.holders;
		if(properties != null) {
			int count = properties.size();
			for(int i = 0; i < count; ++i) {
				PropertyHolder property = properties.get(i);
				// The value is linear from the start value: start 10, delta 30 and fraction 0.5
				// give 25.
				float value = property.startValue + property.deltaValue * fraction;
				controller.applyValue(property.property, value);
			}
		}

		// Invalidated again after the new values are applied, so the view redraws with them.
		View target = controller.viewRef.get();
		if(target != null) {
			target.invalidate();
		}
		
	}

}
