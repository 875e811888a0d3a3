/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, an
 * EffectControlView, three labels, a StateImageButton and a SliderView. It declares no methods, so
 * it only carries references that other code sets and reads; any field not yet assigned is null.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class ScenePanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public EffectControlView frame1;
    public LabelView label1;
    public LabelView label2;
    public StateImageButton icon1;
    public LabelView label3;
    public SliderView slider1;
}
