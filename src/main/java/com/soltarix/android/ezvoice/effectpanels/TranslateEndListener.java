/*
 * Sets the preset overlay container's own translationX around the slide animation that EffectsView
 * starts: it is reset to 0 at the start. At the end it stays 0 after sliding in, or is set to the
 * scaled width 640 after sliding out, moving it right by one container width.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;

final class TranslateEndListener implements Animation.AnimationListener {
	private EffectsView owner;
	private boolean show;

	TranslateEndListener(EffectsView view, boolean animateIn) {
		owner = view;
		show = animateIn;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		final RelativeLayout c = owner.overlay.panelViews.container;
		c.setTranslationX(show ? 0 : MainApp.getInstance().scaleSize(640));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		final RelativeLayout c = owner.overlay.panelViews.container;
		c.setTranslationX(0);
	}
}
