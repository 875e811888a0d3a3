/*
 * An image button with an optional centred label child. The constructor wires a touch listener,
 * which drives the pressed image and feeds the gesture detector, a gesture listener for taps and
 * double taps, and a long-click listener. lastTapTime, gestureDetector and changeListener are
 * package-private so those listener classes can read and write them. The label is created on the
 * first call that sets its text or size and fills the whole view.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class ToggleView extends StateImageButton {

    public LabelView label;
    long lastTapTime;
    GestureDetector gestureDetector;
    ButtonChangeListener changeListener;

    public ToggleView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ToggleGestureListener(this));
        setOnTouchListener(new ToggleTouchListener(this));
        setOnLongClickListener(new ToggleLongClickListener(this));
    }

    /**
     * The label is built and added once; later calls reuse it.
     */
    private void createLabel() {
        if (label == null) {
            label = new LabelView(super.getContext());
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(label);
        }
    }

    public final void setLabelTextSize(final float size) {
        createLabel();
        label.setTextSize(size);
    }

    public final void setBackgroundIndex(final int index) {
        setBackgroundResource(imageIds[1]);
    }

    /**
     * A non-null listener here turns on gesture detection in ToggleTouchListener.
     */
    public final void setChangeListener(final ButtonChangeListener toggleChangeListener) {
        this.changeListener = toggleChangeListener;
    }

    public final void setLabelText(final String text) {
        createLabel();
        label.setText(text);
    }
}
