/*
 * ScrollView whose scrolling can be switched off at runtime through setScrollEnabled. When it is
 * disabled, touches are neither intercepted from children nor accepted for the view's own gesture.
 */
package com.soltarix.android.globalmenu;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

final class LockableScrollView extends ScrollView {
	private boolean scrollEnabled = true;
	public LockableScrollView(SettingsActivity thisArg, Context context) {
		super(context);
	}

	public final void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, it never intercepts, so child views receive every touch.
		return !scrollEnabled ? false : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollEnabled) {
					return super.onTouchEvent(ev);
				}
				// Returns false here, declining the gesture, so the rest of that gesture is not
				// delivered to this view. Non-down actions still reach the superclass.
				return scrollEnabled;

			default:
				return super.onTouchEvent(ev);
		}
	}
}
