package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.ToggleView;

/**
 * Holds one panel's header, its RelativeLayout container with layout parameters, two labels, five
 * ToggleView fields and one SliderView. The class has no constructor or method, so every field
 * starts null and is read or written directly by outside code.
 */
public final class VolumePanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public LabelView label1;
    public ToggleView slot1;
    public ToggleView slot2;
    public LabelView label2;
    public SliderView slider1;
    public ToggleView slot3;
    public ToggleView slot4;
    public ToggleView slot5;
}
