/*
 * Builds a reverb panel with a size area, a mix slider and three type buttons, and mirrors engine
 * parameters 106 (mix), 107 (type) and 108 (size). User input writes parameters: slider touches
 * send 106, the buttons send 107 as 0, 1/3 or 2/3, and vertical drags on a ZoomLayout laid over
 * the size background send 108 with a floor of 0.3. Engine updates come back through
 * updateParameter, which moves the slider, lights the matching button and rescales the size icon.
 * createView must run before attachEngine, because it assigns engine; parameter 9 or reset
 * unregisters the panel.
 */
package com.soltarix.android.ezvoice.effectpanels;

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
import com.soltarix.android.ezvoice.model.layout.VolumePanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.PositionListener;
import com.soltarix.android.ezvoice.widget.SliderView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;
import com.soltarix.android.ezvoice.widget.ZoomLayout;

public final class ReverbPanel extends BasePanel implements EngineListener, PositionListener, ButtonListener {
	private VolumePanelHolder panel;
	private EngineWrapper engine;
	/**
	 * A touch layer with the same bounds as the size background; its positions drive
	 * onPositionChanged.
	 */
	private ZoomLayout levelView;

	/**
	 * engine is assigned only in createView, so this must be called after it.
	 */
	public void attachEngine() {
		engine.setListener(this);
	}

	public void createView(RelativeLayout root, int width, int height) {
		engine = EngineWrapper.get();
		Context context = root.getContext();
		panel = new VolumePanelHolder();

		// Panel root.
		panel.container = new RelativeLayout(context);
		panel.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1002));
		panel.containerParams.setMargins(0, 0, 0, 0);
		panel.container.setLayoutParams(panel.containerParams);
		panel.header = this;

		// Top label.
		panel.label1 = new LabelView(panel.container.getContext());
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(40));
		labelParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(60), 0, 0);
		panel.label1.setLayoutParams(labelParams);
		panel.label1.reset();
		panel.container.addView(panel.label1);

		// Reverb background.
		panel.slot1 = new ToggleView(panel.container.getContext());
		panel.slot1.setImageId(R.drawable.reverb_size_background, 0);
		// The 584 square at (28, 115) is reused by the size update to centre the icon inside it.
		RelativeLayout.LayoutParams reverbBackParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(584), MainApp.getInstance().scaleSize(584));
		reverbBackParams.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(115), 0, 0);
		panel.slot1.setLayoutParams(reverbBackParams);
		panel.slot1.setListener(panel.header);
		panel.container.addView(panel.slot1);

		// Reverb icon.
		panel.slot2 = new ToggleView(panel.container.getContext());
		panel.slot2.setImageId(R.drawable.reverb_size_icon, 0);
		RelativeLayout.LayoutParams reverbIconParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(146), MainApp.getInstance().scaleSize(300));
		// This initial placement lasts only until the first parameter 108 update replaces it with
		// zero margins plus translation.
		reverbIconParams.setMargins(MainApp.getInstance().scaleSize(198), MainApp.getInstance().scaleSize(196), 0, 0);
		panel.slot2.setLayoutParams(reverbIconParams);
		panel.slot2.setListener(panel.header);
		panel.container.addView(panel.slot2);

		// Bottom label.
		panel.label2 = new LabelView(panel.container.getContext());
		RelativeLayout.LayoutParams reverbLabelParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(40));
		reverbLabelParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(704), 0, 0);
		panel.label2.setLayoutParams(reverbLabelParams);
		panel.label2.reset();
		panel.container.addView(panel.label2);

		// Mix slider.
		panel.slider1 = new SliderView(panel.container.getContext());
		panel.slider1.setImageId(R.drawable.reverb_line_slider, 0);
		panel.slider1.setImageId(R.drawable.reverb_cursor_slider, 1);
		RelativeLayout.LayoutParams reverbSliderParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(388), MainApp.getInstance().scaleSize(46));
		reverbSliderParams.setMargins(MainApp.getInstance().scaleSize(126), MainApp.getInstance().scaleSize(759), 0, 0);
		panel.slider1.setLayoutParams(reverbSliderParams);
		panel.slider1.setListener(panel.header);
		panel.container.addView(panel.slider1);

		// First button.
		panel.slot3 = new ToggleView(panel.container.getContext());
		panel.slot3.setImageId(R.drawable.reverb_room_btn_off, 0);
		panel.slot3.setImageId(R.drawable.reverb_room_btn_on, 1);
		RelativeLayout.LayoutParams button1Params = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
		// The three 176-wide buttons sit at x = 28, 232 and 436, leaving 28-unit gaps and edges.
		button1Params.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(812), 0, 0);
		panel.slot3.setLayoutParams(button1Params);
		panel.slot3.setListener(panel.header);
		panel.container.addView(panel.slot3);

		// Second button.
		panel.slot4 = new ToggleView(panel.container.getContext());
		panel.slot4.setImageId(R.drawable.reverb_hall_btn_off, 0);
		panel.slot4.setImageId(R.drawable.reverb_hall_btn_on, 1);
		RelativeLayout.LayoutParams button2Params = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
		button2Params.setMargins(MainApp.getInstance().scaleSize(232), MainApp.getInstance().scaleSize(812), 0, 0);
		panel.slot4.setLayoutParams(button2Params);
		panel.slot4.setListener(panel.header);
		panel.container.addView(panel.slot4);

		// Third button.
		panel.slot5 = new ToggleView(panel.container.getContext());
		panel.slot5.setImageId(R.drawable.reverb_stadium_btn_off, 0);
		panel.slot5.setImageId(R.drawable.reverb_stadium_btn_on, 1);
		RelativeLayout.LayoutParams button3Params = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
		button3Params.setMargins(MainApp.getInstance().scaleSize(436), MainApp.getInstance().scaleSize(812), 0, 0);
		panel.slot5.setLayoutParams(button3Params);
		panel.slot5.setListener(panel.header);
		panel.container.addView(panel.slot5);

		// Done.
		root.addView(panel.container, panel.containerParams);
		panel.label1.setText("Size");
		panel.label1.setGravity(Gravity.CENTER);
		panel.label1.setTextSize(MainApp.getInstance().toDp(35f));
		panel.label2.setText("Mix");
		panel.label2.setGravity(Gravity.CENTER);
		panel.label2.setTextSize(MainApp.getInstance().toDp(35f));
		// The line and cursor sizes come from the shared LayoutMetrics, not from the scaled values
		// used above.
		panel.slider1.setLineLayout(LayoutMetrics.panelY, LayoutMetrics.smallGap);
		panel.slider1.setCursorSize(LayoutMetrics.iconSize, LayoutMetrics.iconSize);
		levelView = new ZoomLayout(panel.container.getContext());
		levelView.setListener(this);
		// Added last and sharing slot1's LayoutParams, the layer lies over the background and icon
		// and takes their touches.
		panel.container.addView(levelView, panel.slot1.getLayoutParams());
	}

	@Override
	public void onButtonTouched(StateImageButton button, MotionEvent event) {
		// 106: reverb mix.
		if(button.equals(panel.slider1)) {
			engine.setParameter(106, panel.slider1.getValue());
		}
	}

	@Override
	public void onButtonClicked(StateImageButton button) {
		// 107: reverb type (room, hall, stadium).
		if(((ToggleView)button).equals(panel.slot3)) {
			engine.setParameter(107, 0.0f);
		}
		else if(((ToggleView)button).equals(panel.slot4)) {
			// The type is encoded as index / 3, so updateParameter recovers 0, 1 or 2 by
			// multiplying by 3 and truncating.
			engine.setParameter(107, 1f / 3f);
		}
		else if(((ToggleView)button).equals(panel.slot5)) {
			engine.setParameter(107, 2f / 3f);
		}
	}

	@Override
	public void onUpdateProgressStatus(int status, boolean error) {
	}

	@Override
	public void onUpdateProgressText(int status, String value) {
	}

	@Override
	public void onUpdateProgressValue(int status, float value) {
	}

	@Override
	public void updateCommand(int index) {
	}

	@Override
	public void updateParameter(int index, float value) {
		// Parameter 9 unregisters this panel, the same as reset.
		if(index == 9) {
			engine.removeListener(this);
		}
		else if(index == 106) {
			panel.slider1.setValue(value);
		}
		// 108: reverb size, shown by scaling the icon.
		else if(index == 108) {
			// The icon is 246 wide by 300 tall in design units, and both sides scale by value.
			float nativeSize = MainApp.getInstance().scaleSize(246);
			float iconSize = MainApp.getInstance().scaleSize(300);

			int newSize = (int)(nativeSize * value);
			// The height ends up as 300 × value: for value 0.5 with scaled sizes 246 and 300,
			// newSize is 123 and newDiff is 150 − 123 = 27, giving 123 × 150.
			int newDiff = (int)(iconSize * value) - newSize;
			RelativeLayout.LayoutParams sizeParams = new RelativeLayout.LayoutParams(newSize, newSize + newDiff);

			// Margins are zeroed because the position now comes entirely from translation.
			sizeParams.setMargins(0, 0, 0, 0);
			panel.slot2.setLayoutParams(sizeParams);
			// Centres horizontally in the 640 width: in the 0.5 example, 320 − 61 = 259 (integer
			// division).
			panel.slot2.setTranslationX((MainApp.getInstance().scaleSize(640) / 2) - (newSize / 2));
			// Centres vertically in the 584 background and adds its 115 top offset: in the 0.5
			// example, 292 − 75 + 115 = 332.
			panel.slot2.setTranslationY((MainApp.getInstance().scaleSize(584) / 2) - (newSize + newDiff) / 2 + MainApp.getInstance().scaleSize(115));
		}
		else if(index == 107) {
			// Truncation maps 0 to room, 1/3 to hall and 2/3 to stadium; a value of 1.0 gives 3
			// and lights no button.
			int selectedIndex = (int)(value * 3.0f);
			panel.slot3.setOn(selectedIndex == 0);
			panel.slot4.setOn(selectedIndex == 1);
			panel.slot5.setOn(selectedIndex == 2);
		}
	}

	@Override
	public void updateParameters(int index, float value1, float value2) {
	}

	@Override
	public void updateParameterText(int index, String value) {
	}

	@Override
	public void setVisible(boolean visible) {
		// INVISIBLE hides the panel while keeping its place in the layout.
		panel.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void reset() {
		engine.removeListener(this);
	}
	
	@Override
	public void onPositionChanged(float x, float y) {
		// Only the vertical position is used, with a floor of 0.3; no upper bound is applied here.
		float value = Math.max(0.3f, y);
		engine.setParameter(108, value);
	}
}
