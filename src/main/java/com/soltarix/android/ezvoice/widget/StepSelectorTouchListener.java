/*
 * Maps a touch on the selector's strip to a step and, when the step changes, stores it and reports
 * that button to the listener; the handle is not moved here.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.MotionEvent;
import android.view.View;

final class StepSelectorTouchListener implements View.OnTouchListener {
    private StepSelector owner;

    StepSelectorTouchListener(StepSelector owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent me) {
        // x divided by the step width, truncated and clamped to the label range: stepWidth 60 and
        // x 150 give step 2.
        int index = (int) Math.max(0.0f, Math.min(me.getX() / this.owner.stepWidth, this.owner.labels.length - 1));
        if (index != this.owner.selectedIndex) {
            this.owner.selectedIndex = index;
            // Child indexes match steps because the buttons were added first, in label order.
            this.owner.listener.onButtonTouched((StateImageButton) this.owner.getChildAt(this.owner.selectedIndex), me);
        }
        return true;
    }
}
