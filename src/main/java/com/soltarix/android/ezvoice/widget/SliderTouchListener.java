/*
 * Turns touches on a SliderView into values. A down event measures the track once if needed, then
 * records the touch coordinate and the slider's current value. Move events then set the value from
 * how far the finger has travelled since that down. Every event is passed on to the slider's
 * listener and consumed.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.MotionEvent;
import android.view.View;

final class SliderTouchListener implements View.OnTouchListener {

    private SliderView slider;

    SliderTouchListener(SliderView slider) {
        this.slider = slider;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {

            // The track length is measured lazily as in setValue: the layout width or height minus
            // the cursor size, then cached.
            if (slider.trackLength == -1) {
                slider.trackLength = slider.horizontal
                        ? slider.getLayoutParams().width
                        : slider.getLayoutParams().height;
                slider.trackLength = slider.trackLength - slider.cursorSize;
            }

            final float target = slider.horizontal ? event.getX() : event.getY();
            // The down point is stored as the anchor; the cursor does not jump to the finger.
            slider.setTargetPosition(target);

            final float val = slider.value;
            // The current value becomes the start offset, so a move measures a change from where
            // the cursor already was.
            slider.setStartOffset(val);

        } else {

            if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {

                float value;
                if (slider.horizontal) {
                    // Horizontal: dragging right raises the value. With offset 0.5, anchor 100, x
                    // 150 and track 200, the value is 0.5 + 50/200 = 0.75. The touch coordinate is
                    // truncated to an int first.
                    value = slider.startOffset - (slider.targetPosition - (int) event.getX()) / slider.trackLength;
                } else {
                    // Vertical: dragging down lowers the value, which matches setValue putting 1
                    // at the top.
                    value = slider.startOffset - ((int) event.getY() - slider.targetPosition) / slider.trackLength;
                }

                // The drag result is clamped to 0 to 1 before it is mapped.
                value = Math.max(0, Math.min(1, value));

                // With the default bounds 0 and 1 this leaves the value unchanged; with bounds 0.2
                // and 0.8, 0.75 becomes 0.75 * 0.6 - 0.2 = 0.25.
                value = value * (slider.maxBound - slider.minBound) + (0 - slider.minBound);

                slider.setValue(value);
            }
        }

        // The listener sees every event, including up and cancel, which do not change the value.
        slider.listener2.onButtonTouched(slider, event);

        // Returning true consumes the event, so later move events keep coming to this listener.
        return true;
    }
}
