/*
 * Holds one panel's header, a RelativeLayout container with its layout parameters, and four
 * ToggleView fields. All are public and there are no methods, so every read and write goes
 * straight to the fields.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class ControlPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public ToggleView slot1;
    public ToggleView slot2;
    public ToggleView slot3;
    public ToggleView slot4;
}
