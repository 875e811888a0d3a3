/*
 * A long press sends parameter 31 as 1.0 to the engine and toggles that row in the adapter's
 * selection.
 */
package com.soltarix.android.ezvoice.playback;

import android.view.View;
import android.widget.AdapterView;

final class SongLongClickListener implements AdapterView.OnItemLongClickListener {
    private PlaybackScreen screen;

    SongLongClickListener(PlaybackScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        screen.engine.propagateInternalParameter(31, 1.0f);
        screen.adapter.toggleSelection(position);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
