/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, three labels, an
 * EffectControlView, a StateImageButton, three ToggleView fields and a SliderView. It has no
 * methods, and each field is null until assigned from outside.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class ListPanelHolder extends SettingsBase {
    public ButtonListener header;
    /**
     * As RelativeLayout.LayoutParams, this gives a view's size and placement rules within a
     * RelativeLayout parent.
     */
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public LabelView label1;
    public EffectControlView frame1;
    public StateImageButton icon1;
    public LabelView label2;
    public ToggleView slot1;
    public ToggleView slot2;
    public ToggleView slot3;
    public LabelView label3;
    public SliderView slider1;
}
