/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, an
 * EffectControlView, three labels and a SliderView. All fields are public and there are no
 * methods, so the class only carries these references between the code that sets them and the code
 * that reads them.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;

public final class MenuPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public EffectControlView frame1;
    public LabelView label1;
    public LabelView label2;
    public LabelView label3;
    public SliderView slider1;
}
