/*
 * Gesture callbacks for a ToggleView; ToggleTouchListener feeds events to the detector only when
 * changeListener is set. A double tap notifies changeListener and records the time in lastTapTime,
 * and touch handling then skips the next 100 ms. A confirmed single tap notifies listener and, in
 * clickMode 1, flips the on state.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.sql.Timestamp;
import java.util.Date;

public final class ToggleGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ToggleView toggle;

    public ToggleGestureListener(ToggleView toggle) {
        this.toggle = toggle;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        toggle.changeListener.onButtonStateChanged(toggle);
        // The Timestamp round trip yields the same epoch milliseconds as the Date itself.
        toggle.lastTapTime = new Timestamp((new Date()).getTime()).getTime();
        return true;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true for the down event lets the detector go on to recognise taps and double
        // taps.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (toggle.touchEnabled && toggle.listener != null) toggle.listener.onButtonClicked(toggle);
        if (toggle.clickMode == 1) toggle.setOn(toggle.getValue() != 1);
        return super.onSingleTapConfirmed(e);
    }
}
