/*
 * Click handler that StateImageButton installs on itself: it forwards the click to the owner's
 * ButtonListener while touch is enabled, and in click mode 1 toggles the owner between value 1 and
 * 0.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    private StateImageButton owner;

    ButtonClickListener(StateImageButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (this.owner.touchEnabled && this.owner.listener != null) {
            this.owner.listener.onButtonClicked(this.owner);
        }
        if (this.owner.clickMode == 1) {
            boolean value = this.owner.getValue() != 1.0f;
            this.owner.setOn(value);
        }
    }
}
