/*
 * Builds a panel with two vertical sliders and two level meters, sends slider moves to the engine,
 * and shows the engine's levels in the meters. createView must run first: it gets the engine,
 * builds every view into a TimerPanelHolder and attaches the container to the parent. attachEngine
 * then registers the panel as a listener, so updateParameter can move the sliders when parameters
 * 89 and 88 change. refreshMeters reads runtime parameters 90 and 91 into the meters, but only
 * while the panel is visible. reset, or parameter 9, removes the listener.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.TimerPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.ControlKind;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.ModeButton;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

/**
 * Panel with the compressor and output level sliders and their level meters.
 */
public final class CompLevelPanel extends BasePanel
	implements EngineListener, ButtonListener
{
	/**
	 * Holds every view built by createView and is null until then, so setVisible, refreshMeters,
	 * onButtonTouched and updateParameter all need createView to have run first.
	 */
	private TimerPanelHolder panelViews;
	/**
	 * Set from EngineWrapper.get() in createView; attachEngine and reset read it, so calling
	 * either before createView dereferences null.
	 */
	private EngineWrapper engine;
	
    /**
     * Must follow createView, which assigns engine. Once registered, engine changes reach
     * updateParameter until reset or parameter 9 removes the listener.
     */
    public final void attachEngine() {
        engine.setListener(this);
    }
	/**
	 * Builds the six children into a local holder, adds the container to parentLayout, then sizes
	 * and styles the children. The width and height arguments are not read: every size and margin
	 * is a fixed design value passed through MainApp.scaleSize.
	 */
	public final void createView(RelativeLayout parentLayout, int width, int height) {
		engine = EngineWrapper.get();
		Context context = parentLayout.getContext();
		
        // Get a new panel holder
        TimerPanelHolder panelViews = new TimerPanelHolder();
        
        // Create the panel container
        panelViews.container = new RelativeLayout(context);
        // The container is 640 by 1002 design units, and every child margin below is measured from
        // its top-left corner.
        panelViews.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1002));
        panelViews.containerParams.setMargins(0, 0, 0, 0);
        panelViews.container.setLayoutParams(panelViews.containerParams);
        
        // Create the panel elements
        panelViews.header = this;
        
        //Bar 1
        panelViews.bar1 = new ModeButton(panelViews.container.getContext());
        // Images are set for indices 0 to 16, from empty to full, so the meter has seventeen
        // images; setMode later receives 16, the highest index set here.
        panelViews.bar1.setImageId(R.drawable.level_meter_empty, 0);
        panelViews.bar1.setImageId(R.drawable.level_meter_1, 1);
        panelViews.bar1.setImageId(R.drawable.level_meter_2, 2);
        panelViews.bar1.setImageId(R.drawable.level_meter_3, 3);
        panelViews.bar1.setImageId(R.drawable.level_meter_4, 4);
        panelViews.bar1.setImageId(R.drawable.level_meter_5, 5);
        panelViews.bar1.setImageId(R.drawable.level_meter_6, 6);
        panelViews.bar1.setImageId(R.drawable.level_meter_7, 7);
        panelViews.bar1.setImageId(R.drawable.level_meter_8, 8);
        panelViews.bar1.setImageId(R.drawable.level_meter_9, 9);
        panelViews.bar1.setImageId(R.drawable.level_meter_10, 10);
        panelViews.bar1.setImageId(R.drawable.level_meter_11, 11);
        panelViews.bar1.setImageId(R.drawable.level_meter_12, 12);
        panelViews.bar1.setImageId(R.drawable.level_meter_13, 13);
        panelViews.bar1.setImageId(R.drawable.level_meter_14, 14);
        panelViews.bar1.setImageId(R.drawable.level_meter_15, 15);
        panelViews.bar1.setImageId(R.drawable.level_meter_full, 16);
        // The left meter is 90 by 770 units at x 80, y 155. The right meter has the same size at x
        // 470, which mirrors it: 640 - 80 - 90 = 470.
        RelativeLayout.LayoutParams bar1Params = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(90), MainApp.getInstance().scaleSize(770));
        bar1Params.setMargins(MainApp.getInstance().scaleSize(80), MainApp.getInstance().scaleSize(155), 0, 0);
        panelViews.bar1.setLayoutParams(bar1Params);
        // header was set to this panel, so touch events from the meter reach onButtonTouched,
        // which ignores everything except the two sliders.
        panelViews.bar1.setListener(panelViews.header);
        panelViews.container.addView(panelViews.bar1);
        
        // Toggle 1
        panelViews.slider1 = new SliderView(panelViews.container.getContext());
        // Index 0 is the slider's line image and index 1 its cursor image.
        panelViews.slider1.setImageId(R.drawable.level_line_slider, 0);
        panelViews.slider1.setImageId(R.drawable.level_cursor_slider, 1);
        RelativeLayout.LayoutParams toggle1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(46),
        		MainApp.getInstance().scaleSize(758));
        // The slider is 46 by 758 units at x 226, y 161, to the right of the left meter, which
        // ends at x 170. It sits centred on the meter's height: the gap is 6 units at the top (161
        // - 155) and 6 at the bottom (925 - 919).
        toggle1Params.setMargins(MainApp.getInstance().scaleSize(226), MainApp.getInstance().scaleSize(161), 0, 0);
        panelViews.slider1.setLayoutParams(toggle1Params);
        panelViews.slider1.setListener(panelViews.header);
        panelViews.container.addView(panelViews.slider1);
        
        // Label 1
        panelViews.label1 = new LabelView(panelViews.container.getContext());
        RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(240),
        		MainApp.getInstance().scaleSize(40));
        // The label is 240 units wide from x 0 and is right-aligned later, so its text ends near x
        // 240, beside the left slider; the right label starts at x 400 and is left-aligned.
        label1Params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(95), 0, 0);
        panelViews.label1.setLayoutParams(label1Params);
        LabelView.reset();
        panelViews.container.addView(panelViews.label1);
        
        // Bar 2
        panelViews.bar2 = new ModeButton(panelViews.container.getContext());
        panelViews.bar2.setImageId(R.drawable.level_meter_empty, 0);
        panelViews.bar2.setImageId(R.drawable.level_meter_1, 1);
        panelViews.bar2.setImageId(R.drawable.level_meter_2, 2);
        panelViews.bar2.setImageId(R.drawable.level_meter_3, 3);
        panelViews.bar2.setImageId(R.drawable.level_meter_4, 4);
        panelViews.bar2.setImageId(R.drawable.level_meter_5, 5);
        panelViews.bar2.setImageId(R.drawable.level_meter_6, 6);
        panelViews.bar2.setImageId(R.drawable.level_meter_7, 7);
        panelViews.bar2.setImageId(R.drawable.level_meter_8, 8);
        panelViews.bar2.setImageId(R.drawable.level_meter_9, 9);
        panelViews.bar2.setImageId(R.drawable.level_meter_10, 10);
        panelViews.bar2.setImageId(R.drawable.level_meter_11, 11);
        panelViews.bar2.setImageId(R.drawable.level_meter_12, 12);
        panelViews.bar2.setImageId(R.drawable.level_meter_13, 13);
        panelViews.bar2.setImageId(R.drawable.level_meter_14, 14);
        panelViews.bar2.setImageId(R.drawable.level_meter_15, 15);
        panelViews.bar2.setImageId(R.drawable.level_meter_full, 16);
        RelativeLayout.LayoutParams bar2Params = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(90), MainApp.getInstance().scaleSize(770));
        bar2Params.setMargins(MainApp.getInstance().scaleSize(470), MainApp.getInstance().scaleSize(155), 0, 0);
        panelViews.bar2.setLayoutParams(bar2Params);
        panelViews.bar2.setListener(panelViews.header);
        panelViews.container.addView(panelViews.bar2);
        
        // Toggle 2
        panelViews.slider2 = new SliderView(panelViews.container.getContext());
        panelViews.slider2.setImageId(R.drawable.level_line_slider, 0);
        panelViews.slider2.setImageId(R.drawable.level_cursor_slider, 1);
        RelativeLayout.LayoutParams toggle2Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(46),
        		MainApp.getInstance().scaleSize(758));
        // x 368 mirrors the left slider: 640 - 46 - 368 = 226.
        toggle2Params.setMargins(MainApp.getInstance().scaleSize(368), MainApp.getInstance().scaleSize(161), 0, 0);
        panelViews.slider2.setLayoutParams(toggle2Params);
        panelViews.slider2.setListener(panelViews.header);
        panelViews.container.addView(panelViews.slider2);
        
        // Label 2
        panelViews.label2 = new LabelView(panelViews.container.getContext());
        RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(240),
        		MainApp.getInstance().scaleSize(40));
        label2Params.setMargins(MainApp.getInstance().scaleSize(400), MainApp.getInstance().scaleSize(95), 0, 0);
        panelViews.label2.setLayoutParams(label2Params);
        LabelView.reset();
        panelViews.container.addView(panelViews.label2);

        // Add the panel container to the parent layout
		this.panelViews = panelViews;
		// The local holder and the field now refer to the same object; the styling below reads the
		// views through the field.
		parentLayout.addView(this.panelViews.container, this.panelViews.containerParams);
		
		//Element sizes
		this.panelViews.label1.setText("Comp");
		// Switching from the fixed 40 units to WRAP_CONTENT lets the label's height follow its
		// text at the size set on the next line.
		this.panelViews.label1.getLayoutParams().height =  LayoutParams.WRAP_CONTENT;
		this.panelViews.label1.setTextSize(MainApp.getInstance().toDp(35));
		this.panelViews.label1.setGravity(Gravity.RIGHT);

		this.panelViews.label2.setText("Output");
		this.panelViews.label2.getLayoutParams().height =  LayoutParams.WRAP_CONTENT;
		this.panelViews.label2.setTextSize(MainApp.getInstance().toDp(35));
		this.panelViews.label2.setGravity(Gravity.LEFT);
		
		// Both sliders get the same line layout and cursor size from LayoutMetrics, so they match.
		this.panelViews.slider1.setLineLayout(LayoutMetrics.smallGap, LayoutMetrics.bottomMarginY);
        this.panelViews.slider1.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);
        this.panelViews.slider2.setLineLayout(LayoutMetrics.smallGap, LayoutMetrics.bottomMarginY);
        this.panelViews.slider2.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);
        
        // The line is 6 by 740 scaled units, which nearly fills the 758-unit slider track.
        this.panelViews.slider1.setLineSize(MainApp.getInstance().scaleSize(6), MainApp.getInstance().scaleSize(740));
        this.panelViews.slider2.setLineSize(MainApp.getInstance().scaleSize(6), MainApp.getInstance().scaleSize(740));
        
        // 16 is the highest image index set on each meter above.
        this.panelViews.bar2.setMode(ControlKind.LEVEL_METER, 16);
        this.panelViews.bar1.setMode(ControlKind.LEVEL_METER, 16);  
        
        // A zero-duration ObjectAnimator on "rotation" applies the 180-degree end value at once.
        // Only the left meter is turned, so the two meters are drawn upside down relative to each
        // other.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(panelViews.bar1, "rotation",
                0f, 180f);
        animation1.setDuration(0);
        animation1.start();
        
	}
	/**
	 * Clicks are ignored; slider values are sent from onButtonTouched on each touch event instead.
	 */
	@Override
	public final void onButtonClicked(StateImageButton button) {
		// Nothing to do here
	}
	/**
	 * Each touch event on a slider sends that slider's current value, so one drag produces a
	 * series of setParameter calls. Touches from the meters also arrive here and match neither
	 * branch.
	 */
	@Override
	public final void onButtonTouched(StateImageButton button, MotionEvent event) {
		// The pairing is crossed: slider1 (left, "Comp") sends parameter 89 and slider2 (right,
		// "Output") sends 88. updateParameter uses the same pairing.
		if (button.equals(panelViews.slider1)) {
			engine.setParameter(89, panelViews.slider1.getValue());
		} else if (button.equals(panelViews.slider2)) {
			engine.setParameter(88, panelViews.slider2.getValue());
		}
	}
	@Override
	public final void setVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the container's space in the layout; refreshMeters
		// checks this same state before updating.
		panelViews.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
    
    /**
     * Skips all work unless the container is VISIBLE, so a hidden panel leaves its meters
     * unchanged.
     */
    public final void refreshMeters() {
        if (panelViews.container.getVisibility() == View.VISIBLE){
            // Read the current meter levels and show them clamped to [0, 1]
            float newProgressValue1 = engine.getRuntimeParameter(90);
            float newProgressValue2 = engine.getRuntimeParameter(91);
            // The clamp pins readings outside the meter's range to its ends: a reading of 1.3
            // shows as 1.0, and -0.2 shows as 0.0.
            panelViews.bar1.setValue(Math.max(0.0f, Math.min(1.0f, newProgressValue1)));
            panelViews.bar2.setValue(Math.max(0.0f, Math.min(1.0f, newProgressValue2)));
        }
    }
	@Override
	public final void reset() {
        // Only removes the listener; the views stay attached to the parent layout.
        engine.removeListener(this);
	}
    /**
     * The progress callbacks are empty; the meters are driven only by refreshMeters.
     */
    @Override
    public final void onUpdateProgressStatus(int commandId, boolean status) {
    }
    @Override
    public final void onUpdateProgressText(int commandId, String text) {
    }
	@Override
	public final void onUpdateProgressValue(int commandId, float value) {
	    
	}
	@Override
	public final void updateCommand(int commandId) {
		// Nothing to do here
	}
	/**
	 * Applies engine changes to the view. Parameter 9 removes the listener, and 89 and 88 pass the
	 * value unchanged to the left and right slider, the same pairing onButtonTouched sends. Any
	 * other id is ignored.
	 */
	@Override
	public final void updateParameter(int id, float value) {
		if (id == 9) {
			engine.removeListener(this);
		} else if (id == 89) {
			panelViews.slider1.setValue(value);
		} else if (id == 88) {
			panelViews.slider2.setValue(value);
		} 
	}
	@Override
	public final void updateParameterText(int id, String parameterText) {
		// Nothing to do here
	}
	@Override
	public final void updateParameters(int id, float val1, float val2) {
		// Nothing to do here
	}
}
