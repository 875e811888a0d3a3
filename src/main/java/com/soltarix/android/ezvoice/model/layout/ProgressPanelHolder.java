/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, and a single
 * StateImageButton, all as public fields with no methods.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class ProgressPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public StateImageButton icon1;
}
