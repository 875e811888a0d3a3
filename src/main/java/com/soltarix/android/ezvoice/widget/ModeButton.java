/*
 * StateImageButton that shows its value according to the ControlKind set in setMode: transport and
 * settings bars slide the inner image, a grid block slides the whole button, meters switch
 * background by level and the level slider shifts a grey overlay. setMode reads layout sizes, and
 * for GRID_BLOCK the parent's, so it must come after layout params are set; setValue shows nothing
 * until a mode is set.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public final class ModeButton extends StateImageButton {
    private ControlKind mode;
    private int stepIndex;
    private float stepSize;
    private int offsetSteps;
    private int stepCount;
    private float trackLength;
    private View meterView;
    /**
     * Background resource ids per meter level, indexed by level; setImageId fills them for index 1
     * and up.
     */
    private int[] levelColors = new int[50];

    public ModeButton(Context context) {
        super(context);
    }

    @Override
    public final void setImageId(int to, int index) {
        // Index 0 still sets the base image, which also triggers the first-image display in the
        // parent.
        if (index == 0) {
            super.setImageId(to, 0);
        } else {
            this.levelColors[index] = to;
        }
    }

    @Override
    public final int getImageId(int index) {
        return index < this.imageIds.length ? this.imageIds[index] : 0;
    }

    public final void setMode(ControlKind imode, int index) {
        this.mode = imode;
        this.stepIndex = index;
        if (this.mode == ControlKind.GROOVE_TRANSPORT_BAR) {
            this.offsetSteps = 1;
            this.stepCount = this.stepIndex;
            this.trackLength = getLayoutParams().width;
        } else if (this.mode == ControlKind.LEVEL_SLIDER) {
            if (this.meterView == null) {
                this.meterView = new View(getContext());
                this.meterView.setBackgroundColor(Color.LTGRAY);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
                this.meterView.setLayoutParams(params);
                addView(this.meterView);
            }
            this.trackLength = getLayoutParams().width;
        } else if (this.mode == ControlKind.PADS_METER || this.mode == ControlKind.LEVEL_METER) {
            this.offsetSteps = 0;
            this.stepCount = this.stepIndex;
            this.trackLength = getLayoutParams().height;
            // Meter length rounds up to the next multiple of 16 above: height 100 gives 112, and
            // an exact 96 also gives 112.
            this.trackLength = (this.trackLength - (this.trackLength % 16.0f)) + 16.0f;
        } else if (this.mode == ControlKind.GRID_BLOCK) {
            this.offsetSteps = 0;
            this.stepCount = this.stepIndex;
            this.trackLength = ((View) getParent()).getLayoutParams().width;
        } else if (this.mode == ControlKind.SETTINGS_LEVEL) {
            this.offsetSteps = 1;
            this.stepCount = this.stepIndex - 1;
            this.trackLength = getLayoutParams().width;
        }
        // Step size for every mode: GROOVE width 320 with 8 steps gives 40.
        this.stepSize = this.trackLength / this.stepIndex;
    }

    @Override
    public final void setValue(float value) {
        this.value = value;
        if (this.mode != null) {
            if (this.mode.equals(ControlKind.LEVEL_SLIDER)) {
                // Overlay moves left by (1 - value) of the track: width 400 and value 0.25 shift
                // it by -300.
                int pos = (int) ((getValue() - 1.0f) * this.trackLength);
                this.meterView.setTranslationX(pos);
            } else if (this.mode.equals(ControlKind.GROOVE_TRANSPORT_BAR)) {
                // Whole steps only, plus one step of offset: 8 steps of 40 on 320 and value 0.5
                // give (4 + 1) × 40 = 200, so the full-width image shifts by -120 and ends at x
                // 200.
                float position = (((float) Math.floor(this.stepCount * getValue())) * this.stepSize) + (this.offsetSteps * this.stepSize);
                this.imageView.setTranslationX(position - this.trackLength);
            } else if (this.mode.equals(ControlKind.PADS_METER) || this.mode.equals(ControlKind.LEVEL_METER)) {
                // Level index is the truncated product: 20 steps and value 0.5 read entry 10,
                // value 1 reads entry 20. Entry 0 is never filled, so low values clear the
                // background.
                int metrColor = (int) (this.stepCount * getValue());
                setBackgroundResource(this.levelColors[metrColor]);
            } else if (this.mode.equals(ControlKind.GRID_BLOCK)) {
                // The cap keeps value 1 in the last cell: 4 steps over a 400-wide parent put it at
                // 300, not 400.
                float position2 = ((float) Math.min(Math.floor(this.stepIndex * getValue()), this.stepIndex - 1)) * this.stepSize;
                setTranslationX(position2);
            } else if (this.mode.equals(ControlKind.SETTINGS_LEVEL)) {
                // The settings bar starts one step in: width 300 and 3 steps give stepSize 100;
                // value 0 shifts the image by -200 and value 1 by 0.
                float position3 = (((float) Math.floor((this.stepIndex - this.offsetSteps) * getValue())) * this.stepSize) + this.stepSize;
                this.imageView.setTranslationX(position3 - this.trackLength);
            }
        }
    }
}
