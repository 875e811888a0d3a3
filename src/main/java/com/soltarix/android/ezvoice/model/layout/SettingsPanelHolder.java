/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, and thirteen
 * controls declared in three runs that each end with a label. The first two runs are a slider, two
 * toggles and a label; the last adds a StepSelector before its slider. No methods exist, so each
 * field stays null until set from outside.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StepSelector;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class SettingsPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public SliderView slider1;
    public ToggleView slot1;
    public ToggleView slot2;
    public LabelView label1;
    public SliderView slider2;
    public ToggleView slot3;
    public ToggleView slot4;
    public LabelView label2;
    public StepSelector dial1;
    public SliderView slider3;
    public ToggleView slot5;
    public ToggleView slot6;
    public LabelView label3;
}
