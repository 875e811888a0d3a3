/*
 * Keeps the grid container's own alpha in step with the fade EffectsView starts: it is set to 1 as
 * the fade begins. At the end it stays 0 after a fade-out (animateIn true) or 1 after a fade-in.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.view.animation.Animation;

final class AlphaEndListener implements Animation.AnimationListener {
	private EffectsView owner;
	private boolean show;

	AlphaEndListener(EffectsView view, boolean animateIn) {
		owner = view;
		show = animateIn;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.holder.container.setAlpha(show ? 0 : 1);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		owner.holder.container.setAlpha(1);
	}
}
