/*
 * Holds one panel's header, its RelativeLayout container with layout parameters, a StepSelector, a
 * label, a StateImageButton and a ToggleView. The class has only public fields, so nothing here
 * creates, checks or links these views, and each is null until assigned.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.StepSelector;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class RecordPanelHolder extends SettingsBase {
    public ButtonListener header;
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public StepSelector dial1;
    public LabelView label1;
    public StateImageButton icon1;
    public ToggleView slot1;
}
