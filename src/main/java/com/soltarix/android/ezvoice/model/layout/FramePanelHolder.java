/*
 * Stores one panel's header, its RelativeLayout container with layout parameters, a Panel and a
 * StateImageButton as public fields. With no methods, it does nothing beyond holding these
 * references.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.Panel;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class FramePanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public Panel panel1;
    public StateImageButton icon1;
}
