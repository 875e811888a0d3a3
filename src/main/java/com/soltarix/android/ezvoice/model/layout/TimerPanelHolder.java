/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, and two matching
 * sets of a ModeButton, a SliderView and a label, numbered one and two. It has no methods, and
 * nothing in it connects a set's members to one another.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.ModeButton;
import com.soltarix.android.ezvoice.widget.SliderView;

public final class TimerPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public ModeButton bar1;
    public SliderView slider1;
    public LabelView label1;
    public ModeButton bar2;
    public SliderView slider2;
    public LabelView label2;
}
