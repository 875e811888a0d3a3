/*
 * Touch handler for a ToggleView. Unless a double tap happened in the last 100 ms, it forwards the
 * event to listener when touch is enabled. In clickMode 0 it shows the pressed image while the
 * finger is down or moving, and the released image on any other action. The event then goes to
 * gestureDetector when changeListener is set.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.MotionEvent;
import android.view.View;

import java.sql.Timestamp;
import java.util.Date;

final class ToggleTouchListener implements View.OnTouchListener {

    private ToggleView toggle;

    ToggleTouchListener(ToggleView toggle) {
        this.toggle = toggle;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Timestamp current = new Timestamp((new Date()).getTime());
        // lastTapTime starts at 0, so touches pass this check until the first double tap.
        if (current.getTime() - toggle.lastTapTime > 100) {
            if (toggle.touchEnabled && toggle.listener != null)
                toggle.listener.onButtonTouched(toggle, event);
            if (toggle.clickMode == 0) {
                if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) toggle.setImageState(false);
                else toggle.setImageState(true);
            }
        }
        if (toggle.changeListener != null) return toggle.gestureDetector.onTouchEvent(event);
        return false;
    }
}
