/*
 * Turns a two-finger horizontal pinch into a scale between 0 and 1 and reports each change to a
 * listener as old and new values. When a second finger goes down, both pointer ids, the current
 * scale as base and the horizontal gap between them are recorded; later moves compare the gap with
 * that start. Lifting a finger so that other than two remain ends the gesture. Only the x distance
 * counts, so a vertical pinch changes nothing.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;

public final class ZoomLayout extends RelativeLayout {

    private PositionListener listener;
    /**
     * Starts at 0 and only ever holds clamped values between 0 and 1.
     */
    private float scale;
    private float startDistance;
    private float baseScale;
    private int pointerId1;
    private int pointerId2;

    public ZoomLayout(Context context) {
        super(context);
    }

    public final void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Down events continue to the update below; because the gap equals the start, the
            // scale reported equals the base.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A gesture starts only with exactly two pointers; a third finger going down does
                // not restart it.
                if (event.getPointerCount() == 2) {
                    try {
                        pointerId1 = event.getPointerId(0);
                        pointerId2 = event.getPointerId(1);
                        baseScale = scale;
                        // Any exception while looking up the pointers leaves the previous ids,
                        // base and start in place.
                        startDistance = Math.abs(event.getX(event.findPointerIndex(pointerId1)) - event.getX(event.findPointerIndex(pointerId2)));
                    } catch (Exception exc) {
                        // do nothing
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When other than two fingers remain (the count still holds the lifted one), the
                // base and start distance are reset to -1 so a stale gesture is not continued.
                if (event.getPointerCount() - 1 != 2) {
                    baseScale = -1;
                    startDistance = -1;
                }
                return true;
            default:
                return true;
        }
        // down and move events both update the scale from the current distance of the two fingers
        if (event.getPointerCount() == 2) {
            try {
                final float distance = Math.abs(event.getX(event.findPointerIndex(pointerId1)) - event.getX(event.findPointerIndex(pointerId2)));
                // The change in gap is divided by scaleSize(584) and added to the base, floored at
                // 0 here and capped at 1 below. With base 0.2 and the fingers moved apart by half
                // that divisor, the scale becomes 0.7; moving them together by more than 0.2 of it
                // gives 0.
                final float newScale = Math.max((distance - startDistance) / MainApp.getInstance().scaleSize(584) + baseScale, 0);
                final float oldScale = scale;
                final float clampedScale = Math.min(1, newScale);
                // The listener gets the old scale before the field is updated; if a pointer lookup
                // or the listener throws, the scale keeps its previous value.
                listener.onPositionChanged(oldScale, clampedScale);
                scale = clampedScale;
            } catch (Exception exc) {
                // do nothing
            }
        }
        // Every event handled here is consumed, so the layout keeps receiving the rest of the
        // gesture.
        return true;
    }
}
