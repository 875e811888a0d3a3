/*
 * Turns a tap on a preset row into a selection on the owning PresetPanel, then smooth-scrolls the
 * list four rows past the tapped row.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.view.View;
import android.widget.AdapterView;

final class PresetClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Only ever 0 here, so a tap on any row after the first scrolls forward and a tap on row 0
	 * does not scroll.
	 */
	private int firstVisibleItem;
	private PresetPanel owner;
	
	PresetClickListener(PresetPanel owner) {
		this.owner = owner;
		firstVisibleItem = 0;
	}

	/**
	 * An id that isn't a user index passes the current selectedId, which selectPreset ignores as
	 * unchanged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Lookup index using the id.
		owner.selectPreset(owner.presets.isUserIndex(id) ? (int)id : owner.selectedId, true);				
		// Scroll a few rows past the clicked item.
		if(firstVisibleItem < position) owner.listView.smoothScrollToPosition(position + 4);
		else if(firstVisibleItem > position) owner.listView.smoothScrollToPosition(position - 4);
	}
}
