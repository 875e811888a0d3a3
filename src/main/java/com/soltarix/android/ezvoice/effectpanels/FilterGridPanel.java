/*
 * Shows a draggable cursor over a filter grid image plus a horizontal level slider, and converts
 * between view positions and engine parameter values in both directions. createView builds the
 * views into a DialogPanelHolder and assigns the engine; attachEngine must come after it. Dragging
 * the cursor sends parameters 85 and 86, with the vertical axis flipped, and touching the slider
 * sends 87 after mapping it to the range -15 to 15. updateParameter applies the inverse mappings,
 * so engine values place the cursor and the slider. Parameter 9 removes the listener through
 * reset.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.DialogPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.EffectType;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.PositionListener;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;

/**
 * Panel with the filter grid (frequency / resonance) and the level slider.
 */
public final class FilterGridPanel extends BasePanel
	implements EngineListener, PositionListener, ButtonListener
{
	/**
	 * Holds the views built in createView and is null until then.
	 */
	private DialogPanelHolder panelViews;
	private EngineWrapper engine;

    /**
     * Must follow createView, which assigns engine.
     */
    public final void attachEngine() {
        engine.setListener(this);
    }
	@Override
	public final void onPositionChanged(float x, float y) {
	    // x is sent unchanged. y is flipped before it is sent, so a cursor y of 0.2 sends 0.8;
	    // updateParameter flips parameter 86 back when placing the cursor.
	    engine.setParameter(85, x);
	    engine.setParameter(86, 1.0f - y);
	}
	@Override
	public final void onButtonClicked(StateImageButton button) {
		// Nothing to do here
	}
	@Override
	public final void onButtonTouched(StateImageButton button, MotionEvent event) {
        // Only slider1 is handled. Touches on the grid image, whose listener is also this panel,
        // arrive here and are ignored.
        if (panelViews.slider1.equals(button)) {
            float val1 = panelViews.slider1.getValue();
            // Snap to the centre around the middle position
            if (val1 > 0.45f && val1 < 0.55f) {
                val1 = 0.5f;
            }
            // Maps the slider value linearly as v * 30 - 15: 0 gives -15, 0.5 (including any
            // snapped value) gives 0, and 1 gives 15. updateParameter applies the inverse.
            engine.setParameter(87, (val1 * 30.0f - 15.0f));
        }
	}
	/**
	 * Builds the labels, grid image, cursor view and slider into a local holder, attaches it, then
	 * styles the children. The width and height arguments are not read.
	 */
	public final void createView(RelativeLayout parentLayout, int width, int height) {
		engine = EngineWrapper.get();
		Context context = parentLayout.getContext();
		
        // Get a new panel holder
        DialogPanelHolder panelViews = new DialogPanelHolder();
        
        // Create the panel container
        panelViews.container = new RelativeLayout(context);
        // The container is 640 by 2 * 501 = 1002 design units; the child margins below are
        // measured from its top-left corner.
        panelViews.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(2 * 501));
        panelViews.containerParams.setMargins(0, 0, 0, 0);
        panelViews.container.setLayoutParams(panelViews.containerParams);
        
        // Create the panel elements
        panelViews.header = this;
        
        // Label 1
        panelViews.label1 = new LabelView(panelViews.container.getContext());
        RelativeLayout.LayoutParams label1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(640),
        		MainApp.getInstance().scaleSize(40));
        label1Params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(87), 0, 0);
        panelViews.label1.setLayoutParams(label1Params);
        LabelView.reset();
        panelViews.container.addView(panelViews.label1);
        
        // Icon
        panelViews.icon1 = new StateImageButton(panelViews.container.getContext());
        panelViews.icon1.setImageId(R.drawable.filter_grid, 0);
        RelativeLayout.LayoutParams icon1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(500),
        		MainApp.getInstance().scaleSize(620));
        icon1Params.setMargins(MainApp.getInstance().scaleSize(70), MainApp.getInstance().scaleSize(140), 0, 0);
        panelViews.icon1.setLayoutParams(icon1Params);
        panelViews.icon1.setListener(panelViews.header);
        panelViews.container.addView(panelViews.icon1);
        
        // Cursor
        panelViews.frame1 = new EffectControlView(panelViews.container.getContext());
        panelViews.frame1.setHandleResource(R.drawable.filter_cursor);
        RelativeLayout.LayoutParams frame1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(500),
        		MainApp.getInstance().scaleSize(620));
        // The cursor view uses the same 500 by 620 size and the same 70, 140 offset as the grid
        // image, so it lies exactly over the image.
        frame1Params.setMargins(MainApp.getInstance().scaleSize(70), MainApp.getInstance().scaleSize(140), 0, 0);
        panelViews.frame1.setLayoutParams(frame1Params);
        EffectControlView.reset();
        panelViews.container.addView(panelViews.frame1);
        
        // Label 2
        panelViews.label2 = new LabelView(panelViews.container.getContext());
        RelativeLayout.LayoutParams label2Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(640),
        		MainApp.getInstance().scaleSize(40));
        // label2 starts as a full-width row at y 435; it is later rotated and shifted so that it
        // runs vertically beside the grid.
        label2Params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(435), 0, 0);
        panelViews.label2.setLayoutParams(label2Params);
        LabelView.reset();
        panelViews.container.addView(panelViews.label2);
        
        // Label 3
        panelViews.label3 = new LabelView(panelViews.container.getContext());
        RelativeLayout.LayoutParams label3Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(640),
        		MainApp.getInstance().scaleSize(40));
        // label3 at y 810 sits between the grid, which ends at 140 + 620 = 760, and the slider at
        // y 880.
        label3Params.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(810), 0, 0);
        panelViews.label3.setLayoutParams(label3Params);
        LabelView.reset();
        panelViews.container.addView(panelViews.label3);
        
        // Toggle 1
        panelViews.slider1 = new SliderView(panelViews.container.getContext());
        panelViews.slider1.setImageId(R.drawable.filter_line_slider, 0);
        panelViews.slider1.setImageId(R.drawable.filter_cursor_slider, 1);
        RelativeLayout.LayoutParams toggle1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(386),
        		MainApp.getInstance().scaleSize(46));
        // The slider is horizontal, 386 by 46 units; x 127 centres it, since 127 + 386 / 2 = 320,
        // half of 640.
        toggle1Params.setMargins(MainApp.getInstance().scaleSize(127), MainApp.getInstance().scaleSize(880), 0, 0);
        panelViews.slider1.setLayoutParams(toggle1Params);
        panelViews.slider1.setListener(panelViews.header);
        panelViews.container.addView(panelViews.slider1);
        
        // Add the panel container to the parent layout
		this.panelViews = panelViews;
		// The local holder and the field now refer to the same object; the styling below reads the
		// views through the field.
		parentLayout.addView(this.panelViews.container, this.panelViews.containerParams);
		
		//Element sizes
		this.panelViews.slider1.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
		this.panelViews.slider1.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);
		this.panelViews.label3.setText("Level");
		this.panelViews.label3.setGravity(Gravity.CENTER);
		this.panelViews.label3.setTextSize(MainApp.getInstance().toDp(35));

        this.panelViews.label1.setText("Frequency");
        this.panelViews.label1.setGravity(Gravity.CENTER);
        this.panelViews.label1.setTextSize(MainApp.getInstance().toDp(35));

        this.panelViews.label2.setText("Resonance");
        this.panelViews.label2.setGravity(Gravity.CENTER);
        this.panelViews.label2.setTextSize(MainApp.getInstance().toDp(35));
        
        // A zero-duration animator applies the 270-degree rotation at once, and translationX then
        // shifts the label 275 units. Its centre moves from x 320 to 595, just right of the grid,
        // which ends at 570, so "Resonance" reads vertically beside it while "Frequency" stays
        // above.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(this.panelViews.label2, "rotation",
                0f, 270f);
        animation1.setDuration(0);
        animation1.start();
        
        this.panelViews.label2.setTranslationX(MainApp.getInstance().scaleSize(275));
        
        // The cursor view reports drags to this panel's onPositionChanged.
        this.panelViews.frame1.setMode(EffectType.DRAGGER);
        this.panelViews.frame1.setListener(this);

		
	}
	/**
	 * Parameter 9 unregisters the panel through reset, and 85 places the cursor unchanged. 86 is
	 * flipped back (1 - value). 87 is rescaled as (15 + value) / 30, so -15 gives 0, 0 gives 0.5
	 * and 6 gives 0.7. Other ids are ignored.
	 */
	@Override
	public final void updateParameter(int id, float value) {
		if (id == 9) {
			reset();
		} else if (id == 85) {
		    panelViews.frame1.setParameter(id, value);
		} else if (id == 86) {
            panelViews.frame1.setParameter(id, 1.0f - value);
		} else if (id == 87) {
		    float val1 = 15.0f + value;
		    val1 = val1 / 30.0f;
		    panelViews.slider1.setValue(val1);
		}
	}
	@Override
	public final void updateParameters(int id, float val1, float val2) {
		// Nothing to do here
	}
	@Override
	public final void updateParameterText(int id, String parameterText) {
		// Nothing to do here
	}
	@Override
	public final void setVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the container's space in the layout.
		panelViews.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	@Override
	public final void reset() {
        // Only removes the listener; the views stay attached to the parent layout.
        engine.removeListener(this);
	}
	@Override
	public final void updateCommand(int commandId) {
		// Nothing to do here
	}
	/**
	 * The progress callbacks have no effect on this panel.
	 */
	@Override
	public final void onUpdateProgressValue(int commandId, float value) {
	    
	}
    @Override
    public final void onUpdateProgressText(int commandId, String text) {
    }
    @Override
    public final void onUpdateProgressStatus(int commandId, boolean status) {
    }
}
