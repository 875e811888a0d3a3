/*
 * Touch handler that StateImageButton installs: it forwards each event to the owner's
 * ButtonListener while touch is enabled, and in click mode 0 shows image 1 while pressed and image
 * 0 afterwards.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
    private StateImageButton owner;

    ButtonTouchListener(StateImageButton owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent me) {
        if (this.owner.touchEnabled && this.owner.listener != null) {
            this.owner.listener.onButtonTouched(this.owner, me);
        }
        if (this.owner.clickMode == 0) {
            if (me.getAction() == MotionEvent.ACTION_DOWN || me.getAction() == MotionEvent.ACTION_MOVE) {
                this.owner.setImageState(true);
            } else {
                this.owner.setImageState(false);
            }
        }
        // Returning true consumes the event, so the view's own onTouchEvent does not run for it.
        return this.owner.touchEnabled;
    }
}
