/*
 * Hosts a morph pad: a draggable cursor over a background image, tied to engine parameters 57 and
 * 58. createView builds the views into a SlidePanelHolder and assigns the engine, and attachEngine
 * must come after it. onPositionChanged flips y and snaps a cursor near the centre to (0.5, 0.5)
 * before sending. updateParameter flips 58 back to place the cursor from engine values, and
 * parameter 9 removes the listener.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.model.layout.SlidePanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.EffectControlView;
import com.soltarix.android.ezvoice.widget.EffectType;
import com.soltarix.android.ezvoice.widget.PositionListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;

/**
 * Panel with the morph pad.
 */
public final class MorphPanel extends BasePanel
	implements EngineListener, PositionListener, ButtonListener
{
	private SlidePanelHolder panelViews;
	private EngineWrapper engine;

    /**
     * Must follow createView, which assigns engine.
     */
    public final void attachEngine() {
        engine.setListener(this);
    }
	@Override
	public final void onPositionChanged(float x, float y) {
	    // The flip is undone in updateParameter for parameter 58, so the cursor and the engine
	    // value stay consistent.
	    y = 1.0f - y;
	    // Snap to the centre when the cursor is near the middle of the pad
	    boolean morphHomeGridPressed = ((y > 0.45f && y < 0.55f) && (x > 0.45f && x < 0.55f));
	    y = (morphHomeGridPressed) ? 0.5f : y;
	    x = (morphHomeGridPressed) ? 0.5f : x;
	    engine.setParameter(57, x);
	    engine.setParameter(58, y);
	}
	/**
	 * Builds the background and cursor view, attaches the container, then sets the cursor mode.
	 * The width and height arguments are not read.
	 */
	public final void createView(RelativeLayout parentLayout, int width, int height) {
		engine = EngineWrapper.get();
		Context context = parentLayout.getContext();
		
        // Get a new panel holder
        SlidePanelHolder panelViews = new SlidePanelHolder();
        
        // Create the panel container
        panelViews.container = new RelativeLayout(context);
        panelViews.containerParams = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(640),
        		MainApp.getInstance().scaleSize(2 * 501));
        panelViews.containerParams.setMargins(0, 0, 0, 0);
        panelViews.container.setLayoutParams(panelViews.containerParams);
        
        // Create the panel elements
        panelViews.header = this;
        
        // Background
        panelViews.icon1 = new StateImageButton(panelViews.container.getContext());
        panelViews.icon1.setImageId(R.drawable.morph_background, 0);
        RelativeLayout.LayoutParams icon1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(640),
        		MainApp.getInstance().scaleSize(970));
        // The background is 640 by 970 units, shifted 5 left and 10 down; the cursor view below
        // covers only a 510 by 616 area at 65, 148 inside it.
        icon1Params.setMargins(MainApp.getInstance().scaleSize(-5), MainApp.getInstance().scaleSize(10), 0, 0);
        panelViews.icon1.setLayoutParams(icon1Params);
        panelViews.icon1.setListener(panelViews.header);
        panelViews.container.addView(panelViews.icon1);

        // Cursor
        panelViews.frame1 = new EffectControlView(panelViews.container.getContext());
        panelViews.frame1.setHandleResource(R.drawable.morph_cursor);
        RelativeLayout.LayoutParams frame1Params = new RelativeLayout.LayoutParams(
        		MainApp.getInstance().scaleSize(510),
        		MainApp.getInstance().scaleSize(616));
        frame1Params.setMargins(MainApp.getInstance().scaleSize(65), MainApp.getInstance().scaleSize(148), 0, 0);
        panelViews.frame1.setLayoutParams(frame1Params);
        EffectControlView.reset();
        panelViews.container.addView(panelViews.frame1);        
        
        // Add the panel container to the parent layout
		this.panelViews = panelViews;
		parentLayout.addView(this.panelViews.container, this.panelViews.containerParams);
		
		// Cursor behaviour
        this.panelViews.frame1.setMode(EffectType.DRAGGER);
        this.panelViews.frame1.setListener(this);
		
	}
	@Override
	public final void onButtonClicked(StateImageButton button) {
		// Nothing to do here
	}
	/**
	 * Touches on the background image arrive here and are ignored; only the cursor view sends
	 * values.
	 */
	@Override
	public final void onButtonTouched(StateImageButton button, MotionEvent event) {
		// Nothing to do here
	}
	@Override
	public final void setVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the container's space in the layout.
		panelViews.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	@Override
	public final void reset() {
        engine.removeListener(this);
	}
    @Override
    public final void onUpdateProgressStatus(int id, boolean status) {
    }
    @Override
    public final void onUpdateProgressText(int id, String text) {
    }
	@Override
	public final void onUpdateProgressValue(int id, float value) {
	    
	}
	@Override
	public final void updateCommand(int commandId) {
		// Nothing to do here
	}
	@Override
	public final void updateParameter(int id, float value) {
		// Parameter 9 removes the listener, and 57 places the cursor unchanged. 58 is flipped
		// back, so an engine value of 0.3 puts the cursor at 0.7. Other ids are ignored.
		if (id == 9) {
			engine.removeListener(this);
		} else if (id == 57) {
		    panelViews.frame1.setParameter(id, value);
		} else if (id == 58) {
            panelViews.frame1.setParameter(id, (1.0f - value));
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
