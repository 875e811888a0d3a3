/*
 * Turns a tap on a list row into a selection request, sent to the engine as parameter 19 with the
 * row's list index.
 */
package com.soltarix.android.ezvoice.playback;

import android.view.View;
import android.widget.AdapterView;

final class SongClickListener implements AdapterView.OnItemClickListener {
    private PlaybackScreen screen;
    private int position;

    SongClickListener(PlaybackScreen screen) {
        this.screen = screen;
        this.position = 0;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // ids below 1000 are not selectable sessions
        if (id >= 1000L) {
            // Marks the row pending before the engine confirms it; a tap on index 0 gives
            // scrollToItem equal indices, so the list does not scroll.
            screen.adapter.setPendingId((int)id);
            screen.engine.setParameter(19, screen.songs.indexOfId((int)id));
            screen.scrollToItem(0, index);
            screen.refreshControls();
        }
    }
}
