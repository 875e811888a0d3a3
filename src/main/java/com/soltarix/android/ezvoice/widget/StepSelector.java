/*
 * A row of step buttons, one per label, with a ToggleView handle showing the selected label and a
 * touch strip over them that maps finger x to a step. setResource for indexes 0, 1 and 2,
 * setListener and the view's layout params must all be in place before setLabels, which builds the
 * children from them and resizes the row. The package fields labels, stepWidth, selectedIndex and
 * listener are shared with StepSelectorTouchListener.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;

public final class StepSelector extends RelativeLayout {
    String[] labels;
    private int handleResId;
    /**
     * Width of one step in pixels, taken from the drawable of the most recent setResource call.
     */
    int stepWidth;
    private ToggleView handle;
    ButtonListener listener;
    private RelativeLayout touchArea;
    private int firstResId = -1;
    private int secondResId = -1;
    /**
     * Initial selection, applied when setLabels finishes.
     */
    int selectedIndex = 10;

    public StepSelector(Context context) {
        super(context);
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // The handle moves by whole steps: stepWidth 60 and index 3 put it at 180.
        this.handle.setTranslationX(this.stepWidth * this.selectedIndex);
        this.handle.setLabelText(this.labels[this.selectedIndex]);
    }

    public final void setResource(int resource, int index) {
        if (index == 0) {
            this.firstResId = resource;
        } else if (index == 1) {
            this.secondResId = resource;
        } else if (index == 2) {
            this.handleResId = resource;
        }
        Drawable dr = getContext().getResources().getDrawable(resource);
        float w = dr.getIntrinsicWidth() * (2.0f / MainApp.getInstance().density);
        // Every call recomputes stepWidth from that drawable's width, so the last resource set
        // decides it.
        this.stepWidth = MainApp.getInstance().toPixels(w);
    }

    public final void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public final void setLabels(String[] labels) {
        this.labels = labels;
        for (int i = 0; i < this.labels.length; i++) {
            StateImageButton b = new StateImageButton(super.getContext());
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(this.stepWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            b.setLayoutParams(buttonParams);
            b.setTranslationX(this.stepWidth * i);
            b.setTag(Integer.valueOf(i));
            b.setListener(this.listener);
            b.setImageId(this.firstResId, 0);
            b.setImageId(this.secondResId, 1);
            // Every button gets the same resting and on images; a label containing # starts on.
            b.setOn(this.labels[i].contains("#"));
            addView(b);
        }
        this.handle = new ToggleView(super.getContext());
        RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(MainApp.getInstance().toPixels(46.0f), MainApp.getInstance().toPixels(104.0f));
        this.handle.setLayoutParams(toggleParams);
        this.handle.setListener(this.listener);
        this.handle.setImageId(this.handleResId, 0);
        this.handle.setLabelTextSize(MainApp.getInstance().toDp(40.0f));
        addView(this.handle);
        this.touchArea = new RelativeLayout(super.getContext());
        // The touch strip is added last, so it lies above the buttons and handle and receives
        // touches first.
        RelativeLayout.LayoutParams touchParams = new RelativeLayout.LayoutParams(this.stepWidth * this.labels.length, MainApp.getInstance().toPixels(104.0f));
        this.touchArea.setLayoutParams(touchParams);
        this.touchArea.setOnTouchListener(new StepSelectorTouchListener(this));
        addView(this.touchArea);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = this.labels.length * this.stepWidth;
        layoutParams.height = MainApp.getInstance().toPixels(104.0f);
        // Centres the row within 640 reference units: if toPixels(640) is 640, five steps of 80
        // give a margin of 120.
        layoutParams.leftMargin = (MainApp.getInstance().toPixels(640.0f) - (this.labels.length * this.stepWidth)) / 2;
        setLayoutParams(layoutParams);
        // Moves the handle to the stored index and shows its label; the index must be below the
        // label count.
        setSelectedIndex(this.selectedIndex);
    }
}
