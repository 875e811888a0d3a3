/*
 * Callbacks a StateImageButton gives its listener for clicks and raw touch events.
 */
package com.soltarix.android.ezvoice.widget;

import android.view.MotionEvent;

public interface ButtonListener {
    void onButtonClicked(StateImageButton stateImageButton);

    void onButtonTouched(StateImageButton stateImageButton, MotionEvent motionEvent);
}
