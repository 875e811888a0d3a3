/*
 * Handles a long press on a preset row by setting internal parameter 31 to 1 through the engine
 * and toggling that row's selection in the adapter.
 */
package com.soltarix.android.ezvoice.effectpanels;

import android.view.View;
import android.widget.AdapterView;

final class PresetLongClickListener implements AdapterView.OnItemLongClickListener {
	private PresetPanel owner;

	PresetLongClickListener(PresetPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// PresetPanel.updateParameter maps parameter 31 at exactly 1.0 to the adapter's select
		// mode.
		owner.engine.propagateInternalParameter(31, 1.0f);
		owner.presetAdapter.toggleSelection(position);
		// Returning true marks the long press as handled, so no ordinary item click follows it.
		return true;
	}
}
