/*
 * Holds one panel's header, its RelativeLayout container and layout parameters, three labels, an
 * EffectControlView, a StateImageButton and a SliderView. The class declares only fields and does
 * no work itself, so each field stays null until code elsewhere assigns a view to it.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class DialogPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public LabelView label1;
    public EffectControlView frame1;
    public StateImageButton icon1;
    public LabelView label2;
    public LabelView label3;
    public SliderView slider1;
}
