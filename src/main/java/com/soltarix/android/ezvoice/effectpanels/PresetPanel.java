/*
 * Builds a panel holding a ListView of presets read from the engine and keeps the highlighted
 * preset in step with the engine. createView lays out the container, loads list 40, wires the
 * click and long-click listeners and reads runtime parameters 44 and 41; selectPreset does nothing
 * until createView sets ready. Selection flows both ways: list taps call selectPreset with
 * changeEngine true, which writes parameter 41 and the preset name as text 44, while engine
 * updates of 41 call it with false. attachEngine registers the panel as the engine listener, and
 * command 40 reloads the list.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.SessionList;
import com.soltarix.android.ezvoice.adapter.SongSelectAdapter;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.model.layout.FramePanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.Panel;
import com.soltarix.android.ezvoice.widget.StateImageButton;

/**
 * Panel listing the presets, with favourite selection.
 */
public final class PresetPanel extends BasePanel implements EngineListener, ButtonListener { 
	/**
	 * Set only by attachEngine, which must run before any tap or long press, since both listeners
	 * use it.
	 */
	EngineWrapper engine;
	public FramePanelHolder panelViews;
	
	/**
	 * Replaced on every reload; the adapter is handed each new list.
	 */
	SessionList presets; 
	
	/**
	 * Holds the index returned by toValidIndex, while the adapter is given the requested value.
	 */
	int selectedId;
	
	ListView listView;
	
	SongSelectAdapter presetAdapter;
	/**
	 * False until createView finishes, so early parameter 41 updates are dropped rather than
	 * touching a null adapter.
	 */
	private boolean ready;

	public void attachEngine() {
		engine = EngineWrapper.get();
		engine.setListener(this);
	}
	
	// Reloads the preset list (item 40) from the engine.
	private void loadPresets() {
		// On the first call from createView the adapter is still null and is later built from this
		// same list; later calls from animateIn and command 40 push the new list into it.
		presets = EngineWrapper.get().readList(40);
		if(presetAdapter != null)
		presetAdapter.setItems(presets);
	}

	/**
	 * Laid out in scaled units on a 640-wide design, like the other panels.
	 */
	public void createView(RelativeLayout root, int width, int height) {
		Context context = root.getContext();
		panelViews = new FramePanelHolder();

		// Root container.
		panelViews.container = new RelativeLayout(context);
		panelViews.containerParams = new RelativeLayout.LayoutParams( MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1002));
		panelViews.containerParams.setMargins(0, 0, 0, 0);
		panelViews.container.setLayoutParams(panelViews.containerParams);
		panelViews.header = this;

		// Background.
		panelViews.icon1 = new StateImageButton(panelViews.container.getContext());
		panelViews.icon1.setImageId(R.drawable.presets_background, 0);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(1136));
		// The background is 1136 tall with a -88 top margin, so it reaches above the 1002-tall
		// container.
		panelParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(-88), 0, 0);
		panelViews.icon1.setLayoutParams(panelParams);
		panelViews.icon1.setListener(panelViews.header);
		panelViews.container.addView(panelViews.icon1);
		
		// Panel with dynamic list.
		panelViews.panel1 = new Panel(panelViews.container.getContext());
		RelativeLayout.LayoutParams slotParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(792));
		slotParams.setMargins(MainApp.getInstance().scaleSize(0), MainApp.getInstance().scaleSize(0), 0, 0);
		panelViews.panel1.setLayoutParams(slotParams);
		panelViews.panel1.prepare();
		panelViews.container.addView(panelViews.panel1);
		
		// Done.
		panelViews.container.setTranslationX(MainApp.getInstance().scaleSize(640));
		root.addView(panelViews.container, panelViews.containerParams);
		
		// Setting up data.
		Context c = root.getContext();
		// Must run before the adapter is built, because its constructor receives presets.
		loadPresets();
		
		// The background built above is hidden, so only the list is drawn.
		panelViews.icon1.setVisibility(View.GONE);
		presetAdapter = new SongSelectAdapter(c, 9, presets);
		
		presetAdapter.setMinimumCount(MainApp.getInstance().scaleSize(30));
		// 26 × 100 / 30 ≈ 86.67 is converted to pixels for each row.
		presetAdapter.setItemHeight(MainApp.getInstance().toPixels(26.0f * (100.0f / 30.0f)));
		presetAdapter.setTextSize(MainApp.getInstance().toDp(40.0f));
		
		listView = new ListView(c);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		listView.setAdapter(presetAdapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A transparent selector leaves the row highlight entirely to the adapter's selected id.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new PresetClickListener(this));
		listView.setOnItemLongClickListener(new PresetLongClickListener(this));
		panelViews.panel1.addView(listView);
		
		// Exact comparison: any value other than 1 leaves the panel shifted off screen.
		boolean visible = EngineWrapper.get().getRuntimeParameter(44) == 1f; 
		panelViews.container.setTranslationX(visible ? 0 : MainApp.getInstance().scaleSize(640));
		// The adapter is set directly below instead of through selectPreset, which would skip an
		// unchanged id.
		ready = true;
		// 41: selected preset.
		selectedId = (int) EngineWrapper.get().getRuntimeParameter(41);
		presetAdapter.setSelectedId(selectedId);
	}
	
	@Override
	public void onButtonTouched(StateImageButton button, MotionEvent event) {
	}

	@Override
	public void onButtonClicked(StateImageButton button) {
	}

	/**
	 * Reloads on each entry so the list shows changes the engine made while the panel was away.
	 */
	public void animateIn(TranslateAnimation animate) {
		panelViews.container.startAnimation(animate);
		loadPresets();
	}
	
	@Override
	public void updateParameter(int index, float value) {
		// A valid index is selected without writing back to the engine; an invalid one passes
		// selectedId, which is a no-op. Parameter 31 turns select mode on only at exactly 1, while
		// 46 turns it on for any positive value.
		if(index == 41) 
			selectPreset(presets.toValidIndex((int)value) != -1 ? (int)value : selectedId, false);
		else if(index == 31)
			presetAdapter.setSelectMode(value == 1.0f);
		else if(index == 46)
			presetAdapter.setSelectMode(value > 0.0f);
	}

	@Override
	public void updateParameterText(int index, String value) {
	}

	@Override
	public void updateParameters(int index, float value0, float value1) {
	}

	@Override
	public void updateCommand(int index) {
		// Command 40 is the engine's signal that the preset list changed.
		if(index == 40)
			loadPresets();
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

	/**
	 * Does nothing before createView or when preset equals selectedId, which also keeps engine
	 * echoes of parameter 41 from looping.
	 */
	public void selectPreset(int preset, boolean changeEngine) {
		if(ready && preset != selectedId) {
			selectedId = presets.toValidIndex(preset);
			presetAdapter.setSelectedId(preset);
			if(changeEngine) {
				// The engine receives the validated index, and the name for text 44 is looked up
				// by that same index.
				engine.setParameter(41, selectedId);
				engine.setParameterText(44, presets.findById(selectedId).name);
			}
		}
	}
}
