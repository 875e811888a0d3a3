package com.soltarix.android.ezvoice.adapter;

import android.content.Context;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.SessionList;

import java.util.ArrayList;

/**
 * Rows of the songs list: as the preset rows, with the current song shown green while it plays.
 * The toggled songs are kept in MainApp.songs and their count is sent as parameter 32.
 */
public final class SongPlayAdapter extends SongSelectAdapter {
	private Context context;
	private boolean playing;

	public SongPlayAdapter(Context context, int rows, SessionList items) {
		super(context, rows, items);
		this.context = context;
	}

	@Override
	ArrayList<String> selectedNames() {
		return MainApp.getInstance().songs;
	}

	@Override
	int countParameter() {
		return 32;
	}

	public final void setPendingId(int id) {
		setSelectedId(id);
	}

	/** Whether the current song plays (parameter 30). */
	public final void setSelected(boolean playing) {
		this.playing = playing;
		notifyDataSetChanged();
	}

	@Override
	int textColor(int id) {
		return id == selectedId && playing ? context.getResources().getColor(R.color.EZ_GREEN) : super.textColor(id);
	}
}
