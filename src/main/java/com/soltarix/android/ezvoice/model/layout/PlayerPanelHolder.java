/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, a Panel, two
 * SliderView fields, one ToggleView and two labels. With no constructor or method, every field
 * starts null and is only ever filled from outside the class.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.Panel;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class PlayerPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public Panel panel1;
    public SliderView slider1;
    public SliderView slider2;
    public ToggleView slot1;
    public LabelView label1;
    public LabelView label2;
}
