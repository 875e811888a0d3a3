package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;

/**
 * Slider built from a line image and a cursor image whose value runs from 0 to 1; a wider than
 * tall line image makes it horizontal.
 */
public final class SliderView extends StateImageButton {

    float minBound = 0;
    float maxBound = 1;
    float trackLength = -1;
    float cursorSize;
    protected float startOffset;
    protected float targetPosition;
    private ImageView cursorView;
    protected boolean horizontal = false;
    private ImageView lineView;
    protected ButtonListener listener2;
    private int lineWidth;
    private int lineHeight;

    public SliderView(Context context) {
        super(context);
    }

    @Override
    public final float getValue() {
        return value;
    }

    public final void setTargetPosition(float targetPosition) {
        this.targetPosition = targetPosition;
    }

    // type 0 adds the line image, type 1 the cursor image
    @Override
    public final void setImageId(int id, int type) {
        if (type == 0) {

            lineView = new ImageView(getContext());
            lineView.setImageResource(id);

            Drawable d = getContext().getResources().getDrawable(id);
            if (d.getIntrinsicWidth() > d.getIntrinsicHeight()) {
                horizontal = true;
            } else {
                horizontal = false;
            }

            // Intrinsic size is scaled by 1.5 and normalised to a density of 2, so on a density-2
            // screen a 40 pixel image gives 60 before conversion.
            float v = (d.getIntrinsicHeight() * 1.5F * (2.0F / MainApp.getInstance().density));
            lineHeight = MainApp.getInstance().toPixels(v);
            v = (d.getIntrinsicWidth() * 1.5F * (2.0F / MainApp.getInstance().density));
            lineWidth = MainApp.getInstance().toPixels(v);
            lineView.setLayoutParams(new RelativeLayout.LayoutParams(lineWidth, lineHeight));

            addView(lineView);

        } else if (type == 1) {

            cursorView = new ImageView(getContext());
            cursorView.setImageResource(id);
            Drawable d = getContext().getResources().getDrawable(id);
            float v = d.getIntrinsicWidth() * (2.0F / MainApp.getInstance().density);
            cursorSize = MainApp.getInstance().toPixels(v);

            // The line is made square at the cursor width, then shifted by half the difference so
            // the image stays centred.
            lineView.setLayoutParams(new RelativeLayout.LayoutParams((int) cursorSize, (int) cursorSize));

            if (horizontal) {
                lineView.setTranslationY((int) ((cursorSize - lineHeight) / 2));
            } else {
                lineView.setTranslationX((int) ((cursorSize - lineWidth) / 2));
            }

            addView(cursorView);

            // The touch listener is only attached once the cursor exists, so a slider without a
            // type 1 image never reacts to touches.
            setOnTouchListener(new SliderTouchListener(this));
        }
    }

    @Override
    public final void setListener(ButtonListener listener2) {
        this.listener2 = listener2;
    }

    @Override
    public final void setValue(float value) {
        // Only the upper bound is clamped here; values below 0 pass through unchanged.
        this.value = Math.min(1, value);

        // Track length is measured lazily once from the layout params, minus the cursor size, and
        // cached; -1 means not yet measured.
        if (trackLength == -1) {
            trackLength = horizontal
                    ? getLayoutParams().width
                    : getLayoutParams().height;
            trackLength = trackLength - cursorSize;
        }

        if (horizontal) {
            cursorView.setTranslationX((this.value * trackLength));
        } else {
            // In the vertical case 1 is at the top, so a value of 1 gives zero translation and
            // 0 moves the cursor the full length down.
            cursorView.setTranslationY(((1 - this.value) * trackLength));
        }
    }

    public final void setLineSize(int width, int height) {
        lineView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    public final void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    public final void setCursorSize(int w, int h) {
        cursorView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        // The cursor size along the travel follows the new size, and the line is re-centred on it.
        cursorSize = horizontal ? h : w;
        if (horizontal) {
            lineView.setTranslationY((h - lineView.getLayoutParams().height) / 2);
        } else {
            lineView.setTranslationX((w - lineView.getLayoutParams().width) / 2);
        }
    }

    public final void setLineLayout(int w, int h) {

        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(w, h);
        lineView.setLayoutParams(params);
    }
}
