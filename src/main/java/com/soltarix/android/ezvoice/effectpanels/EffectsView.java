/*
 * Builds a 3×3 grid of nine effect toggles over a set of effect panels that are created when first
 * needed, and keeps both in step with the audio engine. createView lays out the grid and calls
 * initPanels, which creates the preset overlay and loads the per-button entry list. syncSelection
 * then registers this view as engine listener and opens the panel for the selection stored in
 * runtime parameter 47. Clicks write the entry's engine parameter, and button state changes open
 * panels. Engine callbacks for 47, 44 and 50/77/92 drive panel visibility, the overlay slide and
 * button states. The buttons and panels arrays and the entry list share one index.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.ListItem;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.SessionList;
import com.soltarix.android.ezvoice.effects.BasePanel;
import com.soltarix.android.ezvoice.effects.LayoutMetrics;
import com.soltarix.android.ezvoice.model.layout.GridPanelHolder;
import com.soltarix.android.ezvoice.widget.ButtonChangeListener;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class EffectsView extends BasePanel implements EngineListener, ButtonListener, ButtonChangeListener {
	/**
	 * Grid container and its nine slot buttons; AlphaEndListener reads holder.container from the
	 * same package.
	 */
	GridPanelHolder holder;
	private TuningPanel tunePanel;
	private MorphPanel morphPanel;
	private EngineWrapper engine;
	private HarmonyPanel choirPanel;
	private EqPanel eqPanel;
	private FilterGridPanel filterPanel;
	private CompLevelPanel levelPanel;
	private ReverbPanel reverbPanel;
	private DelayPanel delayPanel;
	private ChorusPanel chorusPanel;
	private RelativeLayout root;
	/**
	 * Preset overlay that slides in and out when parameter 44 changes; TranslateEndListener reads
	 * its container.
	 */
	PresetPanel overlay;
	/**
	 * Effect panel per slot, at the same index as in buttons; an entry stays null until showPanel
	 * first opens that slot, and null entries are skipped by applyPanelVisibility and release.
	 */
	private BasePanel[] panels;
	private ToggleView[] buttons;
	/**
	 * One entry per button, in button order: slot is the engine parameter the button writes, id is
	 * the value it writes and the panel id compared against parameter 47, and name is the key
	 * given to the purchase check.
	 */
	private SessionList paramList;

	/**
	 * Shows the created panels whose entry id equals value and hides the rest; -1 means no
	 * selection, so the grid comes back visible and opaque, while any other value, e.g. 52,
	 * removes the grid and sets its alpha to 0.
	 */
	private void applyPanelVisibility(float value) {
		boolean hasActive = value != -1.0f;
		for (int c = 0; c < panels.length; c++) {
			if (panels[c] == null)
				continue;
			panels[c].setVisible(value == paramList.get(c).id);
		}
		// finally restore background
		holder.container.setVisibility(hasActive ? View.GONE : View.VISIBLE);
		holder.container.setAlpha(hasActive ? 0.0f : 1.0f);
	}

	/**
	 * For each button whose entry slot equals id, the button is on only if its entry id equals
	 * value; buttons on other slots keep their current state, e.g. (50, 7) lights only the slot-50
	 * button with id 7.
	 */
	private void refreshButtons(int id, int value) {
		for (ToggleView b : buttons) {
			ListItem desc = paramList.get(indexOfButton(b));
			b.setOn(desc.slot == id ? desc.id == value : b.getValue() == 1);
		}
	}

	/**
	 * Linear search by equals over the nine buttons; returns -1 for a button not in the array.
	 */
	private int indexOfButton(StateImageButton btn) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].equals(btn))
				return i;
		}
		return -1;
	}

	/**
	 * A null button does nothing; otherwise the slot's panel is created once, attached to the
	 * engine and stored, visibility follows the stored 47, and the selection is written only if
	 * the purchase check passes.
	 */
	private void showPanel(StateImageButton selected) {
		if (selected != null) {
			int realValue = paramList.get(indexOfButton(selected)).id;

			// instantiate this panel only if needed and attach
			if (selected.equals(holder.slot1)) {
				// This branch tests panels[0] rather than tunePanel; both are set on the first
				// call, so later calls reuse the same panel.
				if (panels[0] == null) {
					tunePanel = new TuningPanel();
					tunePanel.createView(root, 0, 0);
				}
				tunePanel.attachEngine();
				panels[0] = tunePanel;
			} else if (selected.equals(holder.slot2)) {
				if (morphPanel == null) {
					morphPanel = new MorphPanel();
					morphPanel.createView(root, 0, 0);
				}
				morphPanel.attachEngine();
				panels[1] = morphPanel;
			} else if (selected.equals(holder.slot3)) {
				if (choirPanel == null) {
					choirPanel = new HarmonyPanel();
					choirPanel.createView(root, 0, 0);
				}
				choirPanel.attachEngine();
				panels[2] = choirPanel;
			} else if (selected.equals(holder.slot4)) {
				if (eqPanel == null) {
					eqPanel = new EqPanel();
					eqPanel.createView(root, 0, 0);
				}
				eqPanel.attachEngine();
				panels[3] = eqPanel;
			} else if (selected.equals(holder.slot5)) {
				if (filterPanel == null) {
					filterPanel = new FilterGridPanel();
					filterPanel.createView(root, 0, 0);
				}
				filterPanel.attachEngine();
				panels[4] = filterPanel;
			} else if (selected.equals(holder.slot6)) {
				if (levelPanel == null) {
					levelPanel = new CompLevelPanel();
					levelPanel.createView(root, 0, 0);
				}
				levelPanel.attachEngine();
				panels[5] = levelPanel;
			} else if (selected.equals(holder.slot7)) {
				if (chorusPanel == null) {
					chorusPanel = new ChorusPanel();
					chorusPanel.createView(root, 0, 0);
				}
				chorusPanel.attachEngine();
				panels[6] = chorusPanel;
			} else if (selected.equals(holder.slot8)) {
				if (delayPanel == null) {
					delayPanel = new DelayPanel();
					delayPanel.createView(root, 0, 0);
				}
				delayPanel.attachEngine();
				panels[7] = delayPanel;
			} else if (selected.equals(holder.slot9)) {
				if (reverbPanel == null) {
					reverbPanel = new ReverbPanel();
					reverbPanel.createView(root, 0, 0);
				}
				reverbPanel.attachEngine();
				panels[8] = reverbPanel;
			}
			// ask the engine again for its values, now that the panel listens
			engine.setCommand(0);
			engine.setCommand(1);
			engine.setCommand(2);

			// show/hide appropriate panels: the stored selection shows at once, a new one through
			// the echo of 47 below
			applyPanelVisibility(engine.getRuntimeParameter(47));

			// When the check fails for this entry's name, the panel is still created and attached
			// but the engine parameter and 47 are left unchanged.
			if (MainApp.getInstance().purchaseStore.ensurePurchased(true, ((ListItem) paramList.get(indexOfButton(selected))).name)) {
				// Writes the entry id to its parameter, the same write onButtonClicked makes for
				// an inactive button.
				engine.setParameter(paramList.get(indexOfButton(selected)).slot, paramList.get(indexOfButton(selected)).id);

				// reset internal parameter 34 and store the selected effect
				engine.propagateInternalParameter(34, 0f);
				engine.setParameter(47, realValue);
			}
		}
	}

	/**
	 * Must run after holder is set, because it reads the nine slots from it; the order of buttons
	 * here fixes the index shared with panels and paramList. A runtime 44 of 1 starts the grid
	 * transparent, the same end state updateParameter gives when 44 becomes 1.
	 */
	private void initPanels() {
		// init overlay
		overlay = new PresetPanel();
		overlay.createView(root, 0, 0);
		overlay.attachEngine();
		buttons = new ToggleView[] { holder.slot1, holder.slot2, holder.slot3, holder.slot4, holder.slot5, holder.slot6, holder.slot7, holder.slot8,
				holder.slot9 };
		panels = new BasePanel[buttons.length];
		// Button state changes come back through onButtonStateChanged, which opens the matching
		// panel.
		for (ToggleView btn : buttons)
			btn.setChangeListener(this);
		// initial view visibility
		if (paramList == null)
			paramList = EngineWrapper.get().readList(48);
		boolean hasPresetActive = EngineWrapper.get().getRuntimeParameter(44) == 1;
		holder.container.setAlpha(hasPresetActive ? 0.0f : 1.0f);
	}

	/**
	 * Re-enables every button and sets its alpha from the purchase check with flag false, unlike
	 * the true flag used before engine writes.
	 */
	private void refreshStates() {
		for (ToggleView btn : buttons) {
			btn.setEnabledAndAlpha(true, MainApp.getInstance().purchaseStore.ensurePurchased(false, ((ListItem) paramList.get(indexOfButton(btn))).name));
		}
	}

	/**
	 * Lays out a 640×792 container, in design units passed through scaleSize, holding nine 174×216
	 * buttons in columns at x 28, 230, 432 and rows at y 30, 282, 534; e.g. slot5 sits at (230,
	 * 282). Returns the root, which later also receives the overlay and effect panels.
	 */
	public View createView(Activity ctx) {
		engine = EngineWrapper.get();

		// create root
		root = new RelativeLayout(ctx);
		// effects panel
		GridPanelHolder h;
		RelativeLayout.LayoutParams p;
		// create holder
		h = new GridPanelHolder();
		// create container and params
		h.container = new RelativeLayout(ctx);
		h.containerParams = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(640), MainApp.getInstance().scaleSize(792));
		// define position
		h.containerParams.setMargins(0, 0, 0, 0);
		h.container.setLayoutParams(h.containerParams);
		// set header
		h.header = this;
		// create slot 1 and params
		h.slot1 = new ToggleView(h.container.getContext());
		h.slot1.setImageId(R.drawable.fx_effects_tune_btn_off, 0);
		h.slot1.setImageId(R.drawable.fx_effects_tune_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(30), 0, 0);
		h.slot1.setLayoutParams(p);
		// create slot 2 and params
		h.slot2 = new ToggleView(h.container.getContext());
		h.slot2.setImageId(R.drawable.fx_effects_morph_btn_off, 0);
		h.slot2.setImageId(R.drawable.fx_effects_morph_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(230), MainApp.getInstance().scaleSize(30), 0, 0);
		h.slot2.setLayoutParams(p);
		// create slot 3 and params
		h.slot3 = new ToggleView(h.container.getContext());
		h.slot3.setImageId(R.drawable.fx_effects_choir_btn_off, 0);
		h.slot3.setImageId(R.drawable.fx_effects_choir_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(432), MainApp.getInstance().scaleSize(30), 0, 0);
		h.slot3.setLayoutParams(p);
		// create slot 4 and params
		h.slot4 = new ToggleView(h.container.getContext());
		h.slot4.setImageId(R.drawable.fx_effects_eq_btn_off, 0);
		h.slot4.setImageId(R.drawable.fx_effects_eq_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(282), 0, 0);
		h.slot4.setLayoutParams(p);
		// create slot 5 and params
		h.slot5 = new ToggleView(h.container.getContext());
		h.slot5.setImageId(R.drawable.fx_effects_filter_btn_off, 0);
		h.slot5.setImageId(R.drawable.fx_effects_filter_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(230), MainApp.getInstance().scaleSize(282), 0, 0);
		h.slot5.setLayoutParams(p);
		// create slot 6 and params
		h.slot6 = new ToggleView(h.container.getContext());
		h.slot6.setImageId(R.drawable.fx_effects_level_btn_off, 0);
		h.slot6.setImageId(R.drawable.fx_effects_level_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(432), MainApp.getInstance().scaleSize(282), 0, 0);
		h.slot6.setLayoutParams(p);
		// create slot 7 and params
		h.slot7 = new ToggleView(h.container.getContext());
		h.slot7.setImageId(R.drawable.fx_effects_chorus_btn_off, 0);
		h.slot7.setImageId(R.drawable.fx_effects_chorus_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(28), MainApp.getInstance().scaleSize(534), 0, 0);
		h.slot7.setLayoutParams(p);
		// create slot 8 and params
		h.slot8 = new ToggleView(h.container.getContext());
		h.slot8.setImageId(R.drawable.fx_effects_delay_btn_off, 0);
		h.slot8.setImageId(R.drawable.fx_effects_delay_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(230), MainApp.getInstance().scaleSize(534), 0, 0);
		h.slot8.setLayoutParams(p);
		// create slot 9 and params
		h.slot9 = new ToggleView(h.container.getContext());
		h.slot9.setImageId(R.drawable.fx_effects_reverb_btn_off, 0);
		h.slot9.setImageId(R.drawable.fx_effects_reverb_btn_on, 1);
		p = new RelativeLayout.LayoutParams(MainApp.getInstance().scaleSize(174), MainApp.getInstance().scaleSize(216));
		// define position
		p.setMargins(MainApp.getInstance().scaleSize(432), MainApp.getInstance().scaleSize(534), 0, 0);
		h.slot9.setLayoutParams(p);
		// add buttons
		h.container.addView(h.slot1);
		h.container.addView(h.slot2);
		h.container.addView(h.slot3);
		h.container.addView(h.slot4);
		h.container.addView(h.slot5);
		h.container.addView(h.slot6);
		h.container.addView(h.slot7);
		h.container.addView(h.slot8);
		h.container.addView(h.slot9);
		h.slot1.setListener(h.header);
		h.slot2.setListener(h.header);
		h.slot3.setListener(h.header);
		h.slot4.setListener(h.header);
		h.slot5.setListener(h.header);
		h.slot6.setListener(h.header);
		h.slot7.setListener(h.header);
		h.slot8.setListener(h.header);
		h.slot9.setListener(h.header);
		// holder must be assigned before initPanels, which reads its slots.
		this.holder = h;
		this.holder.container.setLayoutParams(this.holder.containerParams);
		root.addView(this.holder.container);
		initPanels();
		return root;
	}

	/**
	 * Call after createView: registers for engine callbacks, issues commands 0–2, opens the panel
	 * for the stored parameter 47 and finally refreshes button alpha.
	 */
	public void syncSelection() {
		engine.setListener(this);
		// then refresh parametric panels...
		engine.setCommand(0);
		engine.setCommand(1);
		engine.setCommand(2);
		// 51, 52, 53, 78, 79, 80, 93, 94 and 95 open slots 1 to 9 in that order, e.g. 53 opens
		// slot3; any other value, such as -1, opens nothing.
		switch ((int) (engine.getRuntimeParameter(47))) {
		case 52:
			showPanel(holder.slot2);
			break;
		case 51:
			showPanel(holder.slot1);
			break;
		case 53:
			showPanel(holder.slot3);
			break;
		case 78:
			showPanel(holder.slot4);
			break;
		case 79:
			showPanel(holder.slot5);
			break;
		case 80:
			showPanel(holder.slot6);
			break;
		case 93:
			showPanel(holder.slot7);
			break;
		case 94:
			showPanel(holder.slot8);
			break;
		case 95:
			showPanel(holder.slot9);
			break;
		}
		refreshStates();
	}

	@Override
	public void onButtonClicked(StateImageButton button) {
		// Entry fields slot and id give the parameter id and the value this button writes.
		final int selId = paramList.get(indexOfButton(button)).slot;
		final int selValue = paramList.get(indexOfButton(button)).id;
		// pressing an active button switches the effect off
		if (MainApp.getInstance().purchaseStore.ensurePurchased(true, ((ListItem) paramList.get(indexOfButton(button))).name)) {
			if (button.getValue() == 1)
				engine.setParameter(selId, -1);
			else
				engine.setParameter(selId, selValue);
		}
	}

	/**
	 * Affects only the grid container; the overlay and effect panels in root keep their
	 * visibility.
	 */
	@Override
	public void setVisible(boolean visible) {
		holder.container.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onButtonTouched(StateImageButton button, MotionEvent event) {

	}

	/**
	 * Engine callback: 47 sets panel visibility, 44 animates overlay and grid, 50/77/92 refresh
	 * button states and alpha; other ids are ignored.
	 */
	@Override
	public void updateParameter(int paramId, float value) {
		if (paramId == 47) {
			applyPanelVisibility(value);
			return;
		}
		if (paramId == 44) {
			// let's manage background here...
			final boolean animateIn = engine.getRuntimeParameter(44) == 1;
			final int contentWidth = LayoutMetrics.contentWidth;
			final int zeroOffset = LayoutMetrics.zeroOffset;
			final int from = animateIn ? contentWidth : zeroOffset;
			final int to = animateIn ? zeroOffset : contentWidth;
			final TranslateAnimation translateAnim = new TranslateAnimation(from, to, 0, 0);
			// With 44 equal to 1 the overlay slides from contentWidth to zeroOffset in 500 ms
			// while the grid fades from 1 to 0 in 250 ms; otherwise it slides back in 250 ms and
			// the grid fades in over 500 ms.
			translateAnim.setDuration((long) (500 * (animateIn ? 1f : 0.5f)));
			// fillAfter holds the last frame, and the end listeners then set the views' own
			// translation and alpha.
			translateAnim.setFillAfter(true);
			translateAnim.setAnimationListener(new TranslateEndListener(this, animateIn));
			overlay.animateIn(translateAnim);
			final AlphaAnimation alphaAnim = new AlphaAnimation(animateIn ? 1 : 0, animateIn ? 0 : 1);
			alphaAnim.setDuration((long) (500 * (animateIn ? 0.5f : 1f)));
			alphaAnim.setFillAfter(true);
			alphaAnim.setAnimationListener(new AlphaEndListener(this, animateIn));
			holder.container.startAnimation(alphaAnim);
			overlay.animateIn(translateAnim);
			return;
		}
		// refreshButtons changes only buttons whose entry slot equals paramId, then every button's
		// alpha is recomputed.
		switch (paramId) {
		case 50:
		case 77:
		case 92:
			refreshButtons(paramId, (int) value);
			refreshStates();
			break;
		}
	}

	@Override
	public void updateParameterText(int paramId, String text) {

	}

	@Override
	public void updateParameters(int paramId, float value1, float value2) {

	}

	/**
	 * Commands 0, 1 and 2, the ones issued by syncSelection and showPanel, each refresh button
	 * alpha; other commands are ignored.
	 */
	@Override
	public void updateCommand(int command) {
		switch (command) {
		case 0:
		case 1:
			// intentional fall
		case 2:
			refreshStates();
			break;
		}
	}

	@Override
	public void onUpdateProgressStatus(int id, boolean status) {

	}

	@Override
	public void onUpdateProgressText(int id, String text) {

	}

	@Override
	public void onUpdateProgressValue(int id, float value) {

	}

	/**
	 * Fires for any of the nine buttons through the change listener set in initPanels.
	 */
	@Override
	public void onButtonStateChanged(StateImageButton button) {
		showPanel(button);
	}

	/**
	 * Resets each panel created so far and unregisters from the engine; the panels array keeps its
	 * entries and the overlay is not reset here.
	 */
	public void release() {
		for (BasePanel p : panels) {
			if (p != null)
				p.reset();
		}
		if (engine != null)
			engine.removeListener(this);
	}

	/**
	 * Refreshes the level meters and tuning readout only for panels already opened, so it can run
	 * before either exists.
	 */
	public void refreshReadouts() {
		if (levelPanel != null)
			levelPanel.refreshMeters();
		if (tunePanel != null)
			tunePanel.updateReadout();
	}
}
