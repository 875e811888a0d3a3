/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, and nine
 * ToggleView fields numbered one to nine. Because the toggles are separate fields rather than an
 * array, code must reach each one by its own name and cannot loop over them.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class GridPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public ToggleView slot1;
    public ToggleView slot2;
    public ToggleView slot3;
    public ToggleView slot4;
    public ToggleView slot5;
    public ToggleView slot6;
    public ToggleView slot7;
    public ToggleView slot8;
    public ToggleView slot9;
}
