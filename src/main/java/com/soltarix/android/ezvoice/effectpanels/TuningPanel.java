/*
 * Builds a tuning panel with a twelve-key selector, a needle image with 26 frames and a numeric
 * readout, and a button that cycles the scale type. Key touches write parameter 54 as index / 11,
 * and button clicks write 56 as the next of eight scales. Engine echoes come back through
 * updateParameter, which moves the selector and relabels the button. The needle and readout change
 * only when updateReadout is called; it polls runtime parameter 55 and picks a frame. createView
 * assigns engine, so it must run before attachEngine; parameter 9 or reset unregisters the panel.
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
import com.soltarix.android.ezvoice.model.layout.RecordPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.LabelView;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.StepSelector;
import com.soltarix.android.ezvoice.widget.ToggleView;

/**
 * Tuning panel: key selector, pitch needle and scale button.
 */
public final class TuningPanel extends BasePanel implements EngineListener, ButtonListener {
	/**
	 * Indexed by parameter 56, so valid scale values are 0 to 7.
	 */
	private String[] scaleNames;
	/**
	 * Indexed by key position 0 to 11 on the selector.
	 */
	private String[] noteNames;
	
	private RecordPanelHolder panel;
	private EngineWrapper engine;
	
	/**
	 * The last scale reported by the engine, 0 until then; a click before any report therefore
	 * asks for scale 1.
	 */
	private int scaleIndex;
	
	public void attachEngine() {
		engine.setListener(this);
	}

	public void createView(RelativeLayout root, int width, int height) {
		engine = EngineWrapper.get();
		Context context = root.getContext();
		// The local variable shadows the field, but both refer to the same holder.
		RecordPanelHolder panel = new RecordPanelHolder();
		this.panel = panel;

		// Panel root.
		panel.container = new RelativeLayout(context);
		panel.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1002));
		panel.containerParams.setMargins(0, 0, 0, 0);
		panel.container.setLayoutParams(panel.containerParams);
		panel.header = this;

		// Key selector.
		panel.dial1 = new StepSelector(panel.container.getContext());
		panel.dial1.setResource(R.drawable.tune_white_key, 0);
		panel.dial1.setResource(R.drawable.tune_black_key, 1);
		panel.dial1.setResource(R.drawable.tune_selected_key, 2);
		RelativeLayout.LayoutParams dialParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(104));
		dialParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(30), 0, 0);
		panel.dial1.setLayoutParams(dialParams);
		panel.dial1.setListener(panel.header);
		panel.container.addView(panel.dial1);
		
		// Top label.
		panel.label1 = new LabelView(panel.container.getContext());
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(45));
		labelParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(155), 0, 0);
		panel.label1.setLayoutParams(labelParams);
		panel.label1.reset();
		panel.container.addView(panel.label1);
		
		// Needle.
		panel.icon1 = new StateImageButton(panel.container.getContext());
		// Frames 0 to 25; updateReadout centres the needle on frame 13.
		panel.icon1.setImageId(R.drawable.tune_diapason_full, 0);
		panel.icon1.setImageId(R.drawable.tune_diapason_01, 1);
		panel.icon1.setImageId(R.drawable.tune_diapason_02, 2);
		panel.icon1.setImageId(R.drawable.tune_diapason_03, 3);
		panel.icon1.setImageId(R.drawable.tune_diapason_04, 4);
		panel.icon1.setImageId(R.drawable.tune_diapason_05, 5);
		panel.icon1.setImageId(R.drawable.tune_diapason_06, 6);
		panel.icon1.setImageId(R.drawable.tune_diapason_07, 7);
		panel.icon1.setImageId(R.drawable.tune_diapason_08, 8);
		panel.icon1.setImageId(R.drawable.tune_diapason_09, 9);
		panel.icon1.setImageId(R.drawable.tune_diapason_10, 10);
		panel.icon1.setImageId(R.drawable.tune_diapason_11, 11);
		panel.icon1.setImageId(R.drawable.tune_diapason_12, 12);
		panel.icon1.setImageId(R.drawable.tune_diapason_13, 13);
		panel.icon1.setImageId(R.drawable.tune_diapason_14, 14);
		panel.icon1.setImageId(R.drawable.tune_diapason_15, 15);
		panel.icon1.setImageId(R.drawable.tune_diapason_16, 16);
		panel.icon1.setImageId(R.drawable.tune_diapason_17, 17);
		panel.icon1.setImageId(R.drawable.tune_diapason_18, 18);
		panel.icon1.setImageId(R.drawable.tune_diapason_19, 19);
		panel.icon1.setImageId(R.drawable.tune_diapason_20, 20);
		panel.icon1.setImageId(R.drawable.tune_diapason_21, 21);
		panel.icon1.setImageId(R.drawable.tune_diapason_22, 22);
		panel.icon1.setImageId(R.drawable.tune_diapason_23, 23);
		panel.icon1.setImageId(R.drawable.tune_diapason_24, 24);
		panel.icon1.setImageId(R.drawable.tune_diapason_25, 25);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(190), MainApp.getInstance().scaleSize(570));
		panelParams.setMargins(MainApp.getInstance().scaleSize(225), MainApp.getInstance().scaleSize(215), 0, 0);
		panel.icon1.setLayoutParams(panelParams);
		panel.icon1.setListener(panel.header);
		panel.container.addView(panel.icon1);

		// Scale selector.
		panel.slot1 = new ToggleView(panel.container.getContext());
		panel.slot1.setImageId(R.drawable.tune_scale_btn_off, 0);
		panel.slot1.setImageId(R.drawable.tune_scale_btn_on, 1);
		RelativeLayout.LayoutParams slotParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(176), MainApp.getInstance().scaleSize(176));
		slotParams.setMargins(MainApp.getInstance().scaleSize(232), MainApp.getInstance().scaleSize(802), 0, 0);
		panel.slot1.setLayoutParams(slotParams);
		panel.slot1.setListener(panel.header);
		panel.container.addView(panel.slot1);

		// Done.
		root.addView(panel.container, panel.containerParams);
		noteNames = new String[] { "C",  "C#",  "D",  "D#",  "E",  "F",  "F#",  "G",  "G#",  "A",  "A#",  "B" };
		scaleNames = new String[] { "CHR", "MAJ", "MIN", "DOR", "PHR", "LYD", "MIX", "LOC" };
		panel.label1.setTextSize(MainApp.getInstance().toDp(40.0f));
		panel.label1.setGravity(Gravity.CENTER);
		// Shown only until the first parameter 56 update sets the scale name.
		panel.slot1.setLabelText("Prova");

		panel.slot1.setLabelTextSize(MainApp.getInstance().toDp(40.0f));
		
		panel.dial1.setLabels(noteNames);
		// The selector shows key 0 until the engine reports parameter 54.
		panel.dial1.setSelectedIndex(0);
		
		panel.slot1.resetClickMode(true);
		
		// The label text size ends at 38, replacing the 40 set above.
		panel.slot1.label.setTranslationY(MainApp.getInstance().scaleSize(18));
		panel.slot1.setLabelTextSize(MainApp.getInstance().toDp(38.0f));
	}
	
	@Override
	public void onButtonTouched(StateImageButton button, MotionEvent event) {
		// The tag holds the touched key's index; 54 is the selected key.
		if(button.getTag() != null) {
			// A tag that isn't numeric makes parseFloat throw NumberFormatException.
			float newIndex = Float.parseFloat(button.getTag().toString());
			// Maps key index 0 to 11 onto 0 to 1, for example key 9 becomes 9 / 11 ≈ 0.818.
			engine.setParameter(54, newIndex / 11.0f);
		}
	}

	@Override
	public void onButtonClicked(StateImageButton button) {
		// 56: scale type, cycled through the eight scales.
		if(button.equals(panel.slot1)) {
			// Wraps from scale 7 back to 0; the panel updates its own label only when the engine
			// echoes 56.
			engine.setParameter(56, (scaleIndex + 1) % 8);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		panel.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	// Used for the needle animation.
	public void updateReadout() {
		// Skips polling while the panel is hidden.
		if(panel.container.getVisibility() == View.VISIBLE) {
			float value = engine.getRuntimeParameter(55);
			// Maps −50…50 onto 0…24, so −50 gives 0, 0 gives 12 and 50 gives 24.
			float valueInRange = (value + 50f) / 100f * 24f;
			float valueCentered = valueInRange - 12f;

			// Frames run from 1 at −50 through 13 at 0 to 25 at 50; the cast truncates toward
			// zero, so −1 gives −0.24, then 0, then frame 13. Values far beyond ±50 produce
			// indices outside 1 to 25.
			panel.icon1.selectImage(13 + (int)valueCentered);
			// The readout is truncated toward zero, for example −3.7 shows "-3".
			panel.label1.setText("" + (int)value);
		}
	}

	@Override
	public void reset() {
		engine.removeListener(this);
	}

	@Override
	public void updateCommand(int index) {
	}

	@Override
	public void updateParameter(int index, float value) {
		// Parameter 9 unregisters this panel.
		if(index == 9) {
			reset();
		}
		else if(index == 54) {
			// The inverse of the index / 11 encoding used when a key is touched.
			panel.dial1.setSelectedIndex((int)(value * 11.0f));
		}
		else if(index == 56) {
			// A value of 8 or more would index past scaleNames and throw
			// ArrayIndexOutOfBoundsException.
			scaleIndex = (int)value;
			panel.slot1.setLabelText(scaleNames[scaleIndex]);
		}
	}

	@Override
	public void updateParameters(int index, float value1, float value2) {
	}

	@Override
	public void updateParameterText(int index, String value) {
	}

	@Override
	public void onUpdateProgressValue(int id, float value) {
	}

	@Override
	public void onUpdateProgressStatus(int id, boolean value) {
	}

	@Override
	public void onUpdateProgressText(int id, String text) {
	}
}
