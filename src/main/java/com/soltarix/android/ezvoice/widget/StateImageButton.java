/*
 * A RelativeLayout holding one full-size ImageView whose picture is chosen by index from imageIds.
 * Its constructor installs ButtonTouchListener and ButtonClickListener, which read the
 * package-visible clickMode, touchEnabled and listener: clickMode -1, the default, neither
 * highlights nor toggles, 0 swaps images 0 and 1 while pressed, and 1 toggles the value on click.
 * setValue turns the value into an image index, so images must be registered with setImageId
 * first.
 */
package com.soltarix.android.ezvoice.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StateImageButton extends RelativeLayout {
    protected ButtonListener listener;
    protected float value;
    public ImageView imageView;
    /**
     * Up to 30 image resource ids; index 0 is the resting image and index 1 the pressed or on
     * image.
     */
    protected int[] imageIds = new int[30];
    /**
     * -1 until the first setImageId shows image 0.
     */
    private int selectedIndex = -1;
    protected int clickMode = -1;
    protected boolean touchEnabled = true;

    public StateImageButton(Context context) {
        super(context);
        this.imageView = new ImageView(context);
        setOnTouchListener(new ButtonTouchListener(this));
        setOnClickListener(new ButtonClickListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(params);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(this.imageView);
    }

    public float getValue() {
        return this.value;
    }

    public final void setOn(boolean flag) {
        if (flag) {
            // Goes through setValue so subclass overrides such as ModeButton's apply.
            setValue(1.0f);
        } else {
            setValue(0.0f);
        }
    }

    public final void selectImage(int to) {
        // Out-of-range indexes are ignored.
        if (to < this.imageIds.length && to >= 0) {
            this.selectedIndex = to;
            Drawable dr = super.getContext().getResources().getDrawable(this.imageIds[to]);
            this.imageView.setImageDrawable(dr);
        }
    }

    public void setValue(float value) {
        this.value = value;
        // Value is truncated to an image index: 1.0 picks image 1, 0.7 picks image 0.
        this.selectedIndex = (int) this.value;
        // With no image at index 1, every value shows image 0.
        int icon = this.imageIds[this.imageIds[1] == 0 ? 0 : this.selectedIndex];
        Drawable dr = super.getContext().getResources().getDrawable(icon);
        this.imageView.setImageDrawable(dr);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public final void setActive(boolean flag) {
        setEnabled(flag);
        // Disabled buttons are dimmed to 40%.
        setAlpha(flag ? 1.0f : 0.4f);
    }

    public final void setEnabledAndAlpha(boolean enabled, boolean highAlpha) {
        setEnabled(enabled);
        setAlpha(highAlpha ? 1.0f : 0.4f);
    }

    public final void setShown(boolean present) {
        // INVISIBLE still takes layout space.
        setVisibility(present ? VISIBLE : INVISIBLE);
    }

    public final void setImageState(boolean active) {
        this.imageView.setImageResource(this.imageIds[active ? 1 : 0]);
    }

    public final void resetClickMode(boolean flag) {
        // Switches to press-highlight mode 0, which also stops click toggling.
        this.clickMode = 0;
    }

    public final void fadeTo(boolean enable) {
        // Read before setActive applies the new alpha, so it holds the state faded from.
        boolean alpha1 = getAlpha() == 1.0f;
        setActive(enable);
        AlphaAnimation animation = new AlphaAnimation(alpha1 ? 1.0f : 0.4f, enable ? 1.0f : 0.4f);
        animation.setDuration(100L);
        // The animation plays only when the faded state actually changes.
        if (alpha1 != enable) {
            startAnimation(animation);
        }
    }

    public void setImageId(int to, int index) {
        this.imageIds[index] = to;
        // The first registration displays image 0 at once, so index 0 must be registered before
        // any other.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
            Drawable label = super.getContext().getResources().getDrawable(this.imageIds[0]);
            this.imageView.setImageDrawable(label);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    public int getImageId(int index) {
        if (index < this.imageIds.length) {
            return this.imageIds[index];
        }
        return 0;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }
}
