/*
 * Bundles one panel's header, its RelativeLayout container with that container's layout
 * parameters, three labels and one StateImageButton into public fields with no methods, so callers
 * read and set them directly.
 */
package com.soltarix.android.ezvoice.model.layout;

import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.base.SettingsBase;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

public final class CardPanelHolder extends SettingsBase {
    public ButtonListener header;
    /**
     * As RelativeLayout.LayoutParams, this describes how a view is placed inside a RelativeLayout
     * parent.
     */
    public RelativeLayout.LayoutParams containerParams;
    public RelativeLayout container;
    public LabelView label1;
    public LabelView label2;
    public LabelView label3;
    public StateImageButton bar1;
}
