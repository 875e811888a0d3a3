/*
 * Drives a four-button action bar with a title, on top of the audio engine reached through
 * EngineWrapper. buildLayout creates the views and the ticker, and it must run before start. start
 * registers this object as the engine listener and does a first refresh. Each call to
 * updateParameter runs refreshState, which reads the engine's runtime parameters to choose the
 * title and a mode for each slot, and stores the modes in slotStates. A click comes back through
 * onButtonClicked to applyButtonMode, which turns that slot's stored mode into engine calls. While
 * nothing is selected, onTick rotates hint texts instead of showing a title.
 */
package com.soltarix.android.ezvoice.effects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.EngineWrapper.EngineListener;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.SessionList;
import com.soltarix.android.ezvoice.model.layout.ControlPanelHolder;
import com.soltarix.android.ezvoice.timer.Ticker;
import com.soltarix.android.ezvoice.timer.TickListener;
import com.soltarix.android.ezvoice.widget.ButtonListener;
import com.soltarix.android.ezvoice.widget.StateImageButton;
import com.soltarix.android.ezvoice.widget.ToggleView;

public final class ActionBarController extends BasePanel implements EngineListener, ButtonListener, TickListener {

	/**
	 * Mode values. Each one except HIDDEN_SLOT is also the index of that mode's first image in the
	 * table built in buildLayout, and modes with an off/on pair use the next index for the second
	 * image.
	 */
	private static int HIDDEN_SLOT = -1;
	private static int RESTART_SLOT = 2;
	private static int BACK_SLOT = 4;
	private static int DELETE_SLOT = 5;
	private static int MENU_SLOT = 6;
	private static int LIST_SLOT = 9;
	private static int ADD_SLOT = 7;
	private static int CLONE_SLOT = 11;
	
	private ControlPanelHolder bar;
	private String currentText;
	/**
	 * Mode last assigned to each slot, indexed 0 to 3 in the order slot1, slot3, slot4, slot2.
	 * setButtonMode writes it and applyButtonMode reads it, so both must keep the same order as
	 * onButtonClicked.
	 */
	private int[] slotStates;
	
	private EngineWrapper engine;
	private TextSwitcher titleSwitcher;
	private TextView firstTitle;
	private TextView secondTitle;
	private Ticker ticker;
	/**
	 * True while hints rotate in place of a title. refreshState sets and clears it, and onTick
	 * advances the hints only while it is set.
	 */
	private boolean flashing;
	/**
	 * Index of the hint onTick showed last. It is not reset when flashing starts again, so the
	 * hint after hints[0] depends on where the previous rotation stopped.
	 */
	private int tickIndex;
	private float selectedPresets;
	/**
	 * Set and cleared only by updateParameterText. It is shown as the title when parameter 33 is
	 * 39, unless parameter 119 is 120.
	 */
	private String recordName;
	private float selectedSongs;
	
	/**
	 * onTick shows these in order, one per tick, wrapping back to the first.
	 */
	private String[] hints = new String[] {
		"Choose 3 FX",
		"Tap once to enable an effect",
		"Tap twice to edit an effect"
	};
	
	/**
	 * Runs the action for the mode refreshState last stored for this slot. It first restores full
	 * enable and alpha, which undoes a dimmed state from setButtonModeHighlighted. For HIDDEN_SLOT
	 * or any unmatched mode, only that re-enable happens.
	 */
	private void applyButtonMode(int index, ToggleView view) {
		int mode = slotStates[index];
		view.setEnabledAndAlpha(true, true);
		
		// The order matters here. Parameter 44 is cleared and 47 reset to -1 before 34 is
		// propagated, so refreshState sees neither the preset list nor an open effect
		// afterwards.
		if (mode == BACK_SLOT) {
			engine.propagateInternalParameter(9);
			engine.setParameter(44, 0.0f);
			engine.setParameter(47, -1.0f);
			engine.propagateInternalParameter(34, 1.0f);
		} else if (mode == LIST_SLOT) {
			engine.setParameter(44, 1.0f);
		} else if (mode == RESTART_SLOT) {
			engine.setCommand(118);
		} else if (mode == ADD_SLOT) {
			// ADD_SLOT acts only when parameter 33 is 39 and no session name is set, or when
			// parameter 33 is 38. Any other state ignores the click.
			if (engine.getRuntimeParameter(33) == 39.0f &&
				MainApp.getInstance().sessionName == null) {
				engine.propagateInternalParameter(5);
			} else if (engine.getRuntimeParameter(33) == 38.0f) {
				engine.propagateInternalParameter(43);
			}
		} else if (mode == MENU_SLOT) {
			engine.propagateInternalParameter(7);
		} else if (mode == DELETE_SLOT) {
			// DELETE_SLOT sends 23 when parameter 33 is 37 and 42 when it is 38. Other values
			// ignore the click.
			if (engine.getRuntimeParameter(33) == 37.0f) {
				engine.propagateInternalParameter(23);
			} else if (engine.getRuntimeParameter(33) == 38.0f) {
				engine.propagateInternalParameter(42);
			}
		} else if (mode == CLONE_SLOT) {
			engine.propagateInternalParameter(22);
		}
	}
	
	/**
	 * Maps the view to its slot index and records the mode. It then copies the images for that
	 * mode into positions 0 and 1 of the view's table, read from the fixed entries at the mode's
	 * own index. For example, RESTART_SLOT copies entries 2 and 3, and BACK_SLOT copies entry 4
	 * into both positions. Entries 7 and 8 repeat the add images, so overwriting 0 and 1 never
	 * loses them. A view that is none of the four slots is ignored.
	 */
	private void setButtonMode(ToggleView view, int mode) {
		int index = 0;
		
		if (view.equals(bar.slot1)) {
			index = 0;
		} else if (view.equals(bar.slot3)) {
			index = 1;
		} else if (view.equals(bar.slot4)) {
			index = 2;
		} else if (view.equals(bar.slot2)) {
			index = 3;
		} else {
			return;
		}
		
		slotStates[index] = mode;
		
		if (mode == BACK_SLOT) {
			view.setImageId(view.getImageId(BACK_SLOT), 0);
			view.setImageId(view.getImageId(BACK_SLOT), 1);
		} else if (mode == RESTART_SLOT) {
			view.setImageId(view.getImageId(RESTART_SLOT), 0);
			view.setImageId(view.getImageId(RESTART_SLOT + 1), 1);
		} else if (mode == DELETE_SLOT) {
			view.setImageId(view.getImageId(DELETE_SLOT), 0);
			view.setImageId(view.getImageId(DELETE_SLOT), 1);
		} else if (mode == MENU_SLOT) {
			view.setImageId(view.getImageId(MENU_SLOT), 0);
			view.setImageId(view.getImageId(MENU_SLOT), 1);
		} else if (mode == LIST_SLOT) {
			view.setImageId(view.getImageId(LIST_SLOT), 0);
			view.setImageId(view.getImageId(LIST_SLOT + 1), 1);
		} else if (mode == ADD_SLOT) {
			view.setImageId(view.getImageId(ADD_SLOT), 0);
			view.setImageId(view.getImageId(ADD_SLOT + 1), 1);
		} else if (mode == CLONE_SLOT) {
			view.setImageId(view.getImageId(CLONE_SLOT), 0);
			view.setImageId(view.getImageId(CLONE_SLOT), 1);
		}
		
		// HIDDEN_SLOT removes the view with GONE, and any other mode shows it.
		view.setVisibility(mode == HIDDEN_SLOT ? View.GONE : View.VISIBLE);
		
		if (mode <= CLONE_SLOT) {
			view.selectImage(mode);
		}
		
		// Always re-enables the view. setButtonModeHighlighted depends on running after this to
		// apply its own enabled state.
		view.setEnabled(true);
	}
	
	/**
	 * Calls setButtonMode first, so its setEnabled(true) is then overridden. For example, a
	 * selectedPresets of 0 gives a dimmed, disabled delete button.
	 */
	private void setButtonModeHighlighted(ToggleView view, int mode, boolean enabled) {
		setButtonMode(view, mode);
		view.setEnabledAndAlpha(enabled, enabled);
	}
	
	/**
	 * Records the text for the change check in refreshState, then lets the TextSwitcher show it.
	 * Both child views are sized by their own current text because the switcher alternates between
	 * them. Text of up to 20 characters gets the larger title size, so "Choose 3 FX" (11) is large
	 * and "Tap once to enable an effect" (28) uses the subtitle size.
	 */
	private void showTitle(String title) {
		currentText = title;
		titleSwitcher.setText(title);
		
		if (firstTitle.getText().toString().length() <= 20) {
			firstTitle.setTextSize(LayoutMetrics.titleTextSize);			
		} else {
			firstTitle.setTextSize(LayoutMetrics.subtitleTextSize);
		}
		
		if (secondTitle.getText().toString().length() <= 20) {
			secondTitle.setTextSize(LayoutMetrics.titleTextSize);			
		} else {
			secondTitle.setTextSize(LayoutMetrics.subtitleTextSize);
		}
	}
	
	/**
	 * Reads runtime parameter 33 twice: first to pick a title, then to pick the four slot modes.
	 * Values other than 36 to 39 leave the title null and the slots unchanged. It needs
	 * currentText and the views from buildLayout and engine from start.
	 */
	private void refreshState() {
		String title = null;
		boolean nothingSelected = false;
		
		switch ((int) engine.getRuntimeParameter(33)) {
		case 36:
			title = "Welcome to EZ Voice!";
			break;
		case 37:
			title = "SONGS";
			break;
		case 38:
			// For 38, the title comes from the open effect when parameter 47 is not -1. Otherwise
			// it is "PRESETS" when the preset-list flag is set, then the active preset's name, and
			// with none of these nothing is selected.
			SessionList presets = engine.readList(40);
			int activePreset = (int) engine.getRuntimeParameter(41);
			int activeEffect = (int) engine.getRuntimeParameter(47);
			boolean presetList = ((int) engine.getRuntimeParameter(44)) == 1;
			
			// An effect id with no matching entry in list 48 leaves title null, so the previous
			// title stays shown.
			if (activeEffect != -1) {
				if (engine.readList(48) != null &&
					engine.readList(48).findById(activeEffect) != null) {
					title = engine.readList(48).findById(activeEffect).name;
				}
			} else if (presetList) {
				title = "PRESETS";
			} else if (activePreset >= 0) {
				// This assumes activePreset is present in list 40. A missing id makes findById's
				// result null, and reading name throws.
				title = presets.findById(activePreset).name;
			} else {
				nothingSelected = true;
			}
			break;
		case 39:
			// When parameter 119 is 120, "RECORD" is shown even if a record name is set.
			if (EngineWrapper.get().getRuntimeParameter(119) != 120.0f &&
				recordName != null) {
				title = recordName;
			} else {
				title = "RECORD";
			}
			break;
		}
		
		// With nothing selected, cycle through the hints instead of a title
		if (flashing && !nothingSelected) {
			// Leaving the no-selection state stops the hint rotation, so the title check below can
			// show the new title.
			flashing = false;
		}
		
		// Entering the no-selection state shows the first hint once. Later calls skip this block
		// while flashing stays true and leave the rotation to onTick.
		if (nothingSelected && !flashing) {
			flashing = true;
			title = hints[0];
			showTitle(title);
		}
		
		// The currentText check avoids resetting an unchanged title. While flashing, the title
		// area is left to the hints.
		if (title != null && !currentText.equals(title) && !flashing) {
			showTitle(title);
		}
		
		switch ((int) engine.getRuntimeParameter(33)) {
		case 36:
			setButtonMode(bar.slot1, HIDDEN_SLOT);
			setButtonMode(bar.slot3, HIDDEN_SLOT);
			setButtonMode(bar.slot4, HIDDEN_SLOT);
			setButtonMode(bar.slot2, HIDDEN_SLOT);
			break;
		case 38:
			// The buttons check the preset-list flag before the open effect, the reverse of the
			// title order. With both set, the title names the effect while the buttons show the
			// back/delete/menu set.
			if (engine.getRuntimeParameter(44) == 1.0f) {
				setButtonMode(bar.slot1, BACK_SLOT);
				setButtonModeHighlighted(bar.slot3, DELETE_SLOT, selectedPresets > 0.0f);
				setButtonMode(bar.slot4, MENU_SLOT);
				setButtonMode(bar.slot2, HIDDEN_SLOT);
			} else if (engine.getRuntimeParameter(47) != -1.0f) {
				setButtonMode(bar.slot1, BACK_SLOT);
				setButtonMode(bar.slot3, HIDDEN_SLOT);
				setButtonMode(bar.slot4, HIDDEN_SLOT);
				setButtonMode(bar.slot2, HIDDEN_SLOT);
			} else {
				setButtonMode(bar.slot1, ADD_SLOT);
				setButtonMode(bar.slot3, LIST_SLOT);
				setButtonMode(bar.slot4, MENU_SLOT);
				setButtonMode(bar.slot2, HIDDEN_SLOT);
			}
			break;
		case 39:
			boolean hasSession = MainApp.getInstance().sessionName != null;
			
			if (engine.getRuntimeParameter(119) == 120.0f) {
				// ADD_SLOT is dimmed and disabled once a session name exists. This matches
				// applyButtonMode, which acts for 39 only without one.
				setButtonModeHighlighted(bar.slot1, ADD_SLOT, !hasSession);
			} else if (engine.getRuntimeParameter(119) == 123.0f) {
				setButtonMode(bar.slot1, RESTART_SLOT);
			} else {
				setButtonMode(bar.slot1, HIDDEN_SLOT);
			}
			setButtonMode(bar.slot3, HIDDEN_SLOT);
			setButtonMode(bar.slot4, MENU_SLOT);
			setButtonMode(bar.slot2, HIDDEN_SLOT);
			break;
		case 37:
			// hasSongs only sets the enabled state and alpha of slot1, which stays hidden here.
			boolean hasSongs = engine.readList(21).size() > 0;
				
			setButtonModeHighlighted(bar.slot1, HIDDEN_SLOT, hasSongs);
			if (selectedSongs > 0.0f) {
				setButtonModeHighlighted(bar.slot3, DELETE_SLOT, true);
			} else {
				setButtonModeHighlighted(bar.slot3, HIDDEN_SLOT, false);
			}
			setButtonMode(bar.slot4, MENU_SLOT);
			// CLONE_SLOT appears only when selectedSongs is exactly 1. Any other positive value still
			// shows DELETE_SLOT on slot3.
			if (selectedSongs == 1) {
				setButtonModeHighlighted(bar.slot2, CLONE_SLOT, true);
			} else {
				setButtonModeHighlighted(bar.slot2, HIDDEN_SLOT, false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a 640 by 86 bar, scaled by MainApp.scaleSize, at (x, y) in layout. The four 52-pixel
	 * slots sit at left margins 18, 470, 535 and 600, so from left to right they run slot1, slot2,
	 * slot3, slot4. The title switcher is 440 wide, starting at margin 100. This must run before
	 * start, which uses ticker, and before refreshState, which needs currentText and slotStates.
	 */
	public final void buildLayout(RelativeLayout layout, int x, int y) {
		Context context = layout.getContext();
		bar = new ControlPanelHolder();
		bar.container = new RelativeLayout(context);
		
		bar.containerParams = new LayoutParams(MainApp.getInstance().scaleSize(640),
											   MainApp.getInstance().scaleSize(86));
		bar.containerParams.setMargins(x, y, 0, 0);
		
		bar.container.setLayoutParams(bar.containerParams);
		// Set before the slots are built because each slot's click listener is taken from it.
		bar.header = this;
		
		// All four slots share the same image table. Mode constants index into it, for example
		// LIST_SLOT 9 gives list off and 10 gives list on.
		bar.slot1 = new ToggleView(bar.container.getContext());
		bar.slot1.setImageId(R.drawable.actionbar_add_btn_off, 0);
		bar.slot1.setImageId(R.drawable.actionbar_add_btn_on, 1);
		bar.slot1.setImageId(R.drawable.actionbar_rec_restart_btn_off, 2);
		bar.slot1.setImageId(R.drawable.actionbar_rec_restart_btn_on, 3);
		bar.slot1.setImageId(R.drawable.actionbar_back_btn, 4);
		bar.slot1.setImageId(R.drawable.actionbar_delete_btn, 5);
		bar.slot1.setImageId(R.drawable.actionbar_globalmenu_btn, 6);
		bar.slot1.setImageId(R.drawable.actionbar_add_btn_off, 7);
		bar.slot1.setImageId(R.drawable.actionbar_add_btn_on, 8);
		bar.slot1.setImageId(R.drawable.actionbar_list_btn_off, 9);
		bar.slot1.setImageId(R.drawable.actionbar_list_btn_on, 10);
		bar.slot1.setImageId(R.drawable.actionbar_clone_btn, 11);
		
		RelativeLayout.LayoutParams params = new LayoutParams(MainApp.getInstance().scaleSize(52),
				   MainApp.getInstance().scaleSize(52));
		params.setMargins(MainApp.getInstance().scaleSize(18),
				  MainApp.getInstance().scaleSize(18), 0, 0);
		
		bar.slot1.setLayoutParams(params);
		bar.slot1.setListener(bar.header);
		bar.container.addView(bar.slot1);
		
		bar.slot2 = new ToggleView(bar.container.getContext());
		bar.slot2.setImageId(R.drawable.actionbar_add_btn_off, 0);
		bar.slot2.setImageId(R.drawable.actionbar_add_btn_on, 1);
		bar.slot2.setImageId(R.drawable.actionbar_rec_restart_btn_off, 2);
		bar.slot2.setImageId(R.drawable.actionbar_rec_restart_btn_on, 3);
		bar.slot2.setImageId(R.drawable.actionbar_back_btn, 4);
		bar.slot2.setImageId(R.drawable.actionbar_delete_btn, 5);
		bar.slot2.setImageId(R.drawable.actionbar_globalmenu_btn, 6);
		bar.slot2.setImageId(R.drawable.actionbar_add_btn_off, 7);
		bar.slot2.setImageId(R.drawable.actionbar_add_btn_on, 8);
		bar.slot2.setImageId(R.drawable.actionbar_list_btn_off, 9);
		bar.slot2.setImageId(R.drawable.actionbar_list_btn_on, 10);
		bar.slot2.setImageId(R.drawable.actionbar_clone_btn, 11);
		
		params = new LayoutParams(MainApp.getInstance().scaleSize(52),
				  MainApp.getInstance().scaleSize(52));
		params.setMargins(MainApp.getInstance().scaleSize(470),
				  MainApp.getInstance().scaleSize(18), 0, 0);
		
		bar.slot2.setLayoutParams(params);
		bar.slot2.setListener(bar.header);
		bar.container.addView(bar.slot2);
		
		bar.slot3 = new ToggleView(bar.container.getContext());
		bar.slot3.setImageId(R.drawable.actionbar_add_btn_off, 0);
		bar.slot3.setImageId(R.drawable.actionbar_add_btn_on, 1);
		bar.slot3.setImageId(R.drawable.actionbar_rec_restart_btn_off, 2);
		bar.slot3.setImageId(R.drawable.actionbar_rec_restart_btn_on, 3);
		bar.slot3.setImageId(R.drawable.actionbar_back_btn, 4);
		bar.slot3.setImageId(R.drawable.actionbar_delete_btn, 5);
		bar.slot3.setImageId(R.drawable.actionbar_globalmenu_btn, 6);
		bar.slot3.setImageId(R.drawable.actionbar_add_btn_off, 7);
		bar.slot3.setImageId(R.drawable.actionbar_add_btn_on, 8);
		bar.slot3.setImageId(R.drawable.actionbar_list_btn_off, 9);
		bar.slot3.setImageId(R.drawable.actionbar_list_btn_on, 10);
		bar.slot3.setImageId(R.drawable.actionbar_clone_btn, 11);
		
		params = new LayoutParams(MainApp.getInstance().scaleSize(52),
				  MainApp.getInstance().scaleSize(52));
		params.setMargins(MainApp.getInstance().scaleSize(535),
				  MainApp.getInstance().scaleSize(18), 0, 0);
		
		bar.slot3.setLayoutParams(params);
		bar.slot3.setListener(bar.header);
		bar.container.addView(bar.slot3);
		
		bar.slot4 = new ToggleView(bar.container.getContext());
		bar.slot4.setImageId(R.drawable.actionbar_add_btn_off, 0);
		bar.slot4.setImageId(R.drawable.actionbar_add_btn_on, 1);
		bar.slot4.setImageId(R.drawable.actionbar_rec_restart_btn_off, 2);
		bar.slot4.setImageId(R.drawable.actionbar_rec_restart_btn_on, 3);
		bar.slot4.setImageId(R.drawable.actionbar_back_btn, 4);
		bar.slot4.setImageId(R.drawable.actionbar_delete_btn, 5);
		bar.slot4.setImageId(R.drawable.actionbar_globalmenu_btn, 6);
		bar.slot4.setImageId(R.drawable.actionbar_add_btn_off, 7);
		bar.slot4.setImageId(R.drawable.actionbar_add_btn_on, 8);
		bar.slot4.setImageId(R.drawable.actionbar_list_btn_off, 9);
		bar.slot4.setImageId(R.drawable.actionbar_list_btn_on, 10);
		bar.slot4.setImageId(R.drawable.actionbar_clone_btn, 11);
		
		params = new LayoutParams(MainApp.getInstance().scaleSize(52),
				  MainApp.getInstance().scaleSize(52));
		params.setMargins(MainApp.getInstance().scaleSize(600),
				  MainApp.getInstance().scaleSize(18), 0, 0);
		
		bar.slot4.setLayoutParams(params);
		bar.slot4.setListener(bar.header);
		bar.container.addView(bar.slot4);
		
		layout.addView(bar.container, bar.containerParams);
		// Starts empty rather than null because refreshState calls equals on it.
		currentText = "";
		// Four entries, all zero until the first refreshState assigns modes.
		slotStates = new int[4];
		
		bar.slot1.resetClickMode(true);
		bar.slot3.resetClickMode(true);
		bar.slot4.resetClickMode(true);		
		bar.slot2.resetClickMode(true);
		
		titleSwitcher = new TextSwitcher(bar.container.getContext());
		params =
			new LayoutParams(MainApp.getInstance().scaleSize(440),
					   		 MainApp.getInstance().scaleSize(86));
		params.setMargins(MainApp.getInstance().scaleSize(100),
						  MainApp.getInstance().scaleSize(0), 0, 0);
		titleSwitcher.setLayoutParams(params);
		bar.container.addView(titleSwitcher);
		
		firstTitle = new TextView(bar.container.getContext());
		firstTitle.setGravity(Gravity.CENTER);
		firstTitle.setTypeface(null, Typeface.BOLD);
		firstTitle.setTextColor(Color.GRAY);
		titleSwitcher.addView(firstTitle);
		secondTitle = new TextView(bar.container.getContext());
		secondTitle.setGravity(Gravity.CENTER);
		secondTitle.setTypeface(null, Typeface.BOLD);
		secondTitle.setTextColor(Color.GRAY);
		titleSwitcher.addView(secondTitle);
		titleSwitcher.setInAnimation(bar.container.getContext(), R.anim.none);
		titleSwitcher.setOutAnimation(bar.container.getContext(), R.anim.none_out);
		
		// Calls onTick every 5000 ms. It is started here and again in start, and stop halts it.
		ticker = Ticker.create(this, 5000L);
		ticker.start();
		
		flashing = false;
	}
	
	@Override
	public final void setVisible(boolean visible) {
		// INVISIBLE keeps the bar's space in the parent layout while it is hidden.
		bar.container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Refreshes at once so the bar matches the engine's current state before any update arrives.
	 */
	public final void start() {
		engine = EngineWrapper.get();
		engine.setListener(this);
		ticker.start();
		
		refreshState();
	}
	
	/**
	 * After this, neither refreshState nor the hint rotation runs until start is called again.
	 */
	public final void stop() {
		engine.removeListener(this);
		ticker.stop();
	}

	@Override
	public final void onButtonClicked(StateImageButton button) {
		// These indices must match setButtonMode's mapping: slot1 is 0, slot3 is 1, slot4 is 2 and
		// slot2 is 3.
		if (button.equals(bar.slot1)) {
			applyButtonMode(0, bar.slot1);
		} else if (button.equals(bar.slot3)) {
			applyButtonMode(1, bar.slot3);
		} else if (button.equals(bar.slot4)) {
			applyButtonMode(2, bar.slot4);
		} else if (button.equals(bar.slot2)) {
			applyButtonMode(3, bar.slot2);
		}
	}

	@Override
	public final void onButtonTouched(StateImageButton button, MotionEvent e) {

	}

	/**
	 * Parameters 46 and 32, the numbers of selected presets and songs, are cached because
	 * refreshState reads them. Any other index only triggers a refresh.
	 */
	@Override
	public final void updateParameter(int index, float value) {
		if (index == 46) {
			selectedPresets = value;
		} else if (index == 32) {
			selectedSongs = value;
		}
		
		refreshState();
	}
	
	@Override
	public final void updateParameters(int index, float value0, float value1) {
		
	}
	
	@Override
	public final void updateParameterText(int index, String str) {
		// Only caches the name and does no refresh, so the change appears on the next
		// refreshState, for example after the next updateParameter call.
		if (index == 19) {
			recordName = str;
		} else if (index == 17) {
			recordName = null;
		}
	}
	
	@Override
	public final void onUpdateProgressValue(int index, float value) {
		
	}

	@Override
	public final void onUpdateProgressText(int index, String value) {
		
	}

	@Override
	public final void onUpdateProgressStatus(int index, boolean running) {
		
	}

	@Override
	public final void updateCommand(int index) {
		
	}

	@Override
	public final void onTick() {
		// For example, tickIndex 2 becomes 3 and wraps to 0, showing "Choose 3 FX" again.
		if (flashing) {
			tickIndex++;
			tickIndex %= hints.length;
			showTitle(hints[tickIndex]);
		}
	}
}
