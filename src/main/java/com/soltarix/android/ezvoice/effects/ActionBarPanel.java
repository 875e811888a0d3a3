/*
 * A panel used only for visibility: setVisible switches the container of the public actionBar
 * holder between VISIBLE and INVISIBLE. Its button callbacks do nothing.
 */
package com.soltarix.android.ezvoice.effects;

import android.view.MotionEvent;
import android.view.View;

import com.soltarix.android.ezvoice.model.layout.ProgressPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class ActionBarPanel extends BasePanel implements ButtonListener {
	
	/**
	 * Nothing here assigns it, so it must be set from outside before setVisible is called.
	 */
	public ProgressPanelHolder actionBar;
	
	@Override
	public final void setVisible(boolean visible) {
		actionBar.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public final void onButtonClicked(StateImageButton button) {

	}

	@Override
	public final void onButtonTouched(StateImageButton button, MotionEvent e) {

	}
}
