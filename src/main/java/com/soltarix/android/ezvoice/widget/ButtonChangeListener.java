/*
 * Callback for a StateImageButton whose state has changed.
 */
package com.soltarix.android.ezvoice.widget;

public interface ButtonChangeListener {
    void onButtonStateChanged(StateImageButton stateImageButton);
}
