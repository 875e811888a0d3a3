/*
 * Long-press handler. It returns true, consuming the press, when touch is enabled and a
 * changeListener is set. Otherwise, in clickMode 1, it flips the on state and then checks the same
 * condition again.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.View;

final class ToggleLongClickListener implements View.OnLongClickListener {
    private ToggleView toggle;

    ToggleLongClickListener(ToggleView toggle) {
        this.toggle = toggle;
    }

    @Override
    public final boolean onLongClick(View v) {
        boolean trigger = false;
        if (toggle.touchEnabled && toggle.changeListener != null) {
            trigger = true;
        } else {
            if (toggle.clickMode == 1) toggle.setOn(toggle.getValue() != 1);
            if (toggle.touchEnabled && toggle.changeListener != null)
                trigger = true;
        }
        return trigger;
    }
}
