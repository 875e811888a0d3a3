package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.MainApp;

/**
 * Slider built from a thumb image and a track image whose value runs from 0 to 1; a wider than
 * tall thumb image makes it vertical.
 */
public final class SliderView extends StateImageButton {

    float minBound = 0;
    float maxBound = 1;
    float trackLength = -1;
    float thumbSize;
    protected float startOffset;
    protected float targetPosition;
    private ImageView trackView;
    protected boolean vertical = false;
    private ImageView thumbView;
    protected ButtonListener listener2;
    private int thumbWidth;
    private int thumbHeight;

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

    // type 0 adds the thumb image, type 1 the track image
    @Override
    public final void setImageId(int id, int type) {
        if (type == 0) {

            thumbView = new ImageView(getContext());
            thumbView.setImageResource(id);

            Drawable d = getContext().getResources().getDrawable(id);
            if (d.getIntrinsicWidth() > d.getIntrinsicHeight()) {
                vertical = true;
            } else {
                vertical = false;
            }

            // Intrinsic size is scaled by 1.5 and normalised to a density of 2, so on a density-2
            // screen a 40 pixel image gives 60 before conversion.
            float v = (d.getIntrinsicHeight() * 1.5F * (2.0F / MainApp.getInstance().density));
            thumbHeight = MainApp.getInstance().toPixels(v);
            v = (d.getIntrinsicWidth() * 1.5F * (2.0F / MainApp.getInstance().density));
            thumbWidth = MainApp.getInstance().toPixels(v);
            thumbView.setLayoutParams(new RelativeLayout.LayoutParams(thumbWidth, thumbHeight));

            addView(thumbView);

        } else if (type == 1) {

            trackView = new ImageView(getContext());
            trackView.setImageResource(id);
            Drawable d = getContext().getResources().getDrawable(id);
            float v = d.getIntrinsicWidth() * (2.0F / MainApp.getInstance().density);
            thumbSize = MainApp.getInstance().toPixels(v);

            // The thumb is made square at the track width, then shifted by half the difference so
            // the image stays centred.
            thumbView.setLayoutParams(new RelativeLayout.LayoutParams((int) thumbSize, (int) thumbSize));

            if (vertical) {
                thumbView.setTranslationY((int) ((thumbSize - thumbHeight) / 2));
            } else {
                thumbView.setTranslationX((int) ((thumbSize - thumbWidth) / 2));
            }

            addView(trackView);

            // The touch listener is only attached once the track exists, so a slider without a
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

        // Track length is measured lazily once from the layout params, minus the thumb size, and
        // cached; -1 means not yet measured.
        if (trackLength == -1) {
            trackLength = vertical
                    ? getLayoutParams().width
                    : getLayoutParams().height;
            trackLength = trackLength - thumbSize;
        }

        if (vertical) {
            trackView.setTranslationX((this.value * trackLength));
        } else {
            // In the non-vertical case 1 is at the top, so a value of 1 gives zero translation and
            // 0 moves the track the full length down.
            trackView.setTranslationY(((1 - this.value) * trackLength));
        }
    }

    public final void setThumbSize(int width, int height) {
        thumbView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    }

    public final void setStartOffset(float startOffset) {
        this.startOffset = startOffset;
    }

    public final void setTrackSize(int w, int h) {
        trackView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        // The thumb size follows the track's cross dimension, and the thumb is re-centred on it.
        thumbSize = vertical ? h : w;
        if (vertical) {
            thumbView.setTranslationY((h - thumbView.getLayoutParams().height) / 2);
        } else {
            thumbView.setTranslationX((w - thumbView.getLayoutParams().width) / 2);
        }
    }

    public final void setThumbLayout(int w, int h) {

        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(w, h);
        thumbView.setLayoutParams(params);
    }
}
