/*
 * Builds the chorus effect screen and keeps it in step with the audio engine in both directions.
 * createView lays out three text labels, a two-axis EffectControlView and a horizontal SliderView
 * inside one container, and makes this panel the listener for both the pad and the slider. User
 * gestures go out through engine.setParameter on numbers 96, 97 and 98. The engine's echoes of
 * those same numbers come back through updateParameter and move the widgets. attachEngine starts
 * receiving those echoes, and reset or parameter 9 stops them; createView must run first, because
 * updateParameter touches the views.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.MenuPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.EffectType;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.PositionListener;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

/**
 * The engine handle and the view holder are both created in createView, and every callback
 * dereferences them, so no callback may run before createView.
 */
public final class ChorusPanel extends BasePanel implements EngineWrapper.EngineListener, PositionListener, ButtonListener
{

    /**
     * Sizes are design units passed through MainApp.scaleSize on a canvas 640 wide and 1002 high.
     * Each child is placed by its left and top margins, not by relative rules. The engine handle
     * is fetched first, and views.header is set to this before any setListener call, so the slider
     * reports to this panel. The width and height arguments are not read.
     */
    public final void createView(final RelativeLayout relativeLayout, final int width, final int height) {
        this.engine = EngineWrapper.get();
        final Context context = relativeLayout.getContext();
        this.views = new MenuPanelHolder();
        this.views.container = new RelativeLayout(context);
        this.views.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1002));
        this.views.containerParams.setMargins(0, 0, 0, 0);
        this.views.container.setLayoutParams(this.views.containerParams);
        this.views.header = this;
        this.views.label1 = new LabelView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(40));
        layoutParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(90), 0, 0);
        this.views.label1.setLayoutParams(layoutParams);
        LabelView.reset();
        this.views.container.addView(this.views.label1);
        this.views.frame1 = new EffectControlView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(609));
        layoutParams2.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(152), 0, 0);
        this.views.frame1.setLayoutParams(layoutParams2);
        EffectControlView.reset();
        this.views.container.addView(this.views.frame1);
        this.views.label2 = new LabelView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(40));
        layoutParams3.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(435), 0, 0);
        this.views.label2.setLayoutParams(layoutParams3);
        LabelView.reset();
        this.views.container.addView(this.views.label2);
        this.views.label3 = new LabelView(this.views.container.getContext());
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(40));
        layoutParams4.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(810), 0, 0);
        this.views.label3.setLayoutParams(layoutParams4);
        LabelView.reset();
        this.views.container.addView(this.views.label3);
        this.views.slider1 = new SliderView(this.views.container.getContext());
        this.views.slider1.setImageId(R.drawable.chorus_line_slider, 0);
        this.views.slider1.setImageId(R.drawable.chorus_cursor_slider, 1);
        final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(386), MainApp.getInstance().scaleSize(46));
        layoutParams5.setMargins(MainApp.getInstance().scaleSize(127), MainApp.getInstance().scaleSize(880), 0, 0);
        this.views.slider1.setLayoutParams(layoutParams5);
        this.views.slider1.setListener(this.views.header);
        this.views.container.addView(this.views.slider1);
        relativeLayout.addView(this.views.container, this.views.containerParams);
        // The line and cursor arguments are in the reverse order from the vertical harmony
        // sliders, which suits this horizontal slider.
        this.views.slider1.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
        this.views.slider1.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);
        this.views.label3.setText("Level");
        this.views.label3.setGravity(Gravity.CENTER);
        this.views.label3.setTextSize(MainApp.getInstance().toDp(35.0F));
        this.views.label1.setText("Rate");
        this.views.label1.setGravity(Gravity.CENTER);
        this.views.label1.setTextSize(MainApp.getInstance().toDp(35.0F));
        this.views.label2.setText("Depth");
        this.views.label2.setGravity(Gravity.CENTER);
        this.views.label2.setTextSize(MainApp.getInstance().toDp(35.0F));
        // A zero-length ObjectAnimator sets the rotation to its end value at once, turning the
        // Depth label 270 degrees so it reads vertically; the translation then shifts it 275
        // scaled units to the right.
        ObjectAnimator.ofFloat(this.views.label2, "rotation", new float[] { 0.0f, 270.0f }).setDuration(0L).start();
        this.views.label2.setTranslationX(MainApp.getInstance().scaleSize(275));
        // Chorus mode and the slot color tell the pad how to draw itself, and setListener(this)
        // routes its drags to onPositionChanged.
        this.views.frame1.setMode(EffectType.CHORUS);
        this.views.frame1.setPaintColor(this.views.frame1.getContext().getResources().getColor(R.color.EZ_SLOT2));
        this.views.frame1.setListener(this);
    }

    @Override
    public final void onButtonClicked(final StateImageButton stateImageButton) {
    }

    @Override
    public final void onButtonTouched(final StateImageButton stateImageButton, final MotionEvent motionEvent) {
        // The motion event is not inspected: any touch report from the slider sends its current
        // value as parameter 96, and touches from other buttons are ignored.
        if (stateImageButton.equals(this.views.slider1)) {
            this.engine.setParameter(96, this.views.slider1.getValue());
        }
    }

    public final void attachEngine() {
        this.engine.setListener(this);
    }

    @Override
    public final void onPositionChanged(final float axis, final float position) {
        // Axis 0 is sent inverted, so a position of 0.25 becomes 0.75 for parameter 97. Axis 1
        // goes to 98 unchanged, and any other axis value is dropped.
        if (axis == 0.0f) {
            this.engine.setParameter(97, 1.0f - position);
        }
        else if (axis == 1.0f) {
            this.engine.setParameter(98, position);
        }
    }

    @Override
    public final void onUpdateProgressStatus(final int id, final boolean status) {
    }

    @Override
    public final void onUpdateProgressText(final int id, final String text) {
    }

    @Override
    public final void onUpdateProgressValue(final int id, final float value) {
    }

    @Override
    public final void reset() {
        // This only unregisters the panel; the views stay in place, and attachEngine can register
        // it again.
        this.engine.removeListener(this);
    }

    @Override
    public final void setVisible(final boolean visible) {
        // INVISIBLE rather than GONE keeps the container's space in the parent layout.
        this.views.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void updateCommand(final int command) {
    }

    @Override
    public final void updateParameter(final int parameter, final float value) {
        // Parameter 9 detaches the panel just as reset does. For 97 the value is flipped back with
        // 1 - value, which undoes the inversion in onPositionChanged so the pad shows the position
        // the user set; an engine value of 0.75 draws at 0.25. Any other parameter number is
        // ignored.
        if (parameter == 9) {
            this.engine.removeListener(this);
        }
        else if (parameter == 98) {
            this.views.frame1.setParameter(parameter, value);
        }
        else if (parameter == 97) {
            this.views.frame1.setParameter(parameter, 1.0f - value);
        }
        else if (parameter == 96) {
            this.views.slider1.setValue(value);
        }
    }

    @Override
    public final void updateParameterText(final int parameter, final String text) {
    }

    @Override
    public final void updateParameters(final int parameter, final float value1, final float value2) {
    }

    /**
     * Filled by createView; null until then.
     */
    private MenuPanelHolder views;
    /**
     * Taken from EngineWrapper.get() in createView and used both to send parameters and to
     * register and unregister this panel as a listener.
     */
    private EngineWrapper engine;
}
