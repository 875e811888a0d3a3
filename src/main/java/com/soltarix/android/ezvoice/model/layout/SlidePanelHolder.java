/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, an
 * EffectControlView and a StateImageButton. These are public fields with no methods, so the class
 * stores references and does nothing else.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class SlidePanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public EffectControlView frame1;
    public StateImageButton icon1;
}
