/*
 * Holds references to the views of one panel: a header, a RelativeLayout container with its layout
 * parameters, one EffectControlView, three SliderView fields, five ToggleView fields and six
 * labels. The class has no constructor or method, so every field starts null until code outside it
 * stores a view there.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class ChannelPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public EffectControlView frame1;
    public LabelView label1;
    public SliderView slider1;
    public SliderView slider2;
    public ToggleView slot1;
    public LabelView label2;
    public LabelView label3;
    public LabelView label4;
    public SliderView slider3;
    public LabelView label5;
    public LabelView label6;
    public ToggleView slot2;
    public ToggleView slot3;
    public ToggleView slot4;
    public ToggleView slot5;
}
