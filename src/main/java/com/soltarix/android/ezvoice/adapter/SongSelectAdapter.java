package com.soltarix.android.ezvoice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltarix.android.ezvoice.EngineWrapper;
import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.R;
import com.soltarix.android.ezvoice.SessionList;

import java.util.ArrayList;

/**
 * Rows of the preset list: the current preset is highlighted, and in select mode a tap toggles a
 * row. The names of the toggled rows are kept in MainApp.presets and their count is sent as
 * parameter 46. Rows past the last item are blank fillers up to the minimum count.
 */
public class SongSelectAdapter extends BaseAdapter {
	private Context context;
	private SessionList items;
	private int minimumCount;
	private int itemHeight;
	private int textSize;
	int selectedId = -1;
	private boolean selectMode;

	public SongSelectAdapter(Context context, int rows, SessionList items) {
		this.context = context;
		this.minimumCount = rows;
		this.items = items != null ? items : new SessionList();
	}

	/** The names of the toggled rows, kept for the action bar and the dialogs. */
	ArrayList<String> selectedNames() {
		return MainApp.getInstance().presets;
	}

	/** The parameter that carries the number of toggled rows. */
	int countParameter() {
		return 46;
	}

	public final void setItems(SessionList items) {
		this.items = items != null ? items : new SessionList();
		notifyDataSetChanged();
	}

	public final void setMinimumCount(int count) {
		this.minimumCount = count;
		notifyDataSetChanged();
	}

	public final void setItemHeight(int height) {
		this.itemHeight = height;
		notifyDataSetChanged();
	}

	public final void setTextSize(int size) {
		this.textSize = size;
		notifyDataSetChanged();
	}

	public final void setSelectedId(int id) {
		this.selectedId = id;
		notifyDataSetChanged();
	}

	/** Leaving select mode drops the toggled rows. */
	public final void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (!selectMode) {
			selectedNames().clear();
		}
		notifyDataSetChanged();
	}

	public final void toggleSelection(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		String name = items.get(position).name;
		if (!selectedNames().remove(name)) {
			selectedNames().add(name);
		}
		notifyDataSetChanged();
		EngineWrapper.get().propagateInternalParameter(countParameter(), selectedNames().size());
	}

	@Override
	public final int getCount() {
		return Math.max(items.size(), minimumCount);
	}

	@Override
	public final Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position < items.size() ? items.get(position).id : -1;
	}

	/** The row's text colour: the current item stands out. */
	int textColor(int id) {
		return id == selectedId ? context.getResources().getColor(R.color.EZ_BLUE) : context.getResources().getColor(R.color.EZ_TEXT_COLOR);
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(itemHeight / 3, 0, 0, 0);
		if (textSize > 0) {
			row.setTextSize(textSize);
		}
		if (position >= items.size()) {
			row.setText("");
			row.setBackgroundColor(Color.TRANSPARENT);
			row.setOnClickListener(null);
			row.setClickable(false);
			return row;
		}
		String name = items.get(position).name;
		row.setText(name);
		row.setTextColor(textColor(items.get(position).id));
		boolean toggled = selectMode && selectedNames().contains(name);
		row.setBackgroundColor(toggled ? context.getResources().getColor(R.color.EZ_RED) : Color.TRANSPARENT);
		if (selectMode) {
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSelection(position);
				}
			});
		} else {
			row.setOnClickListener(null);
			row.setClickable(false);
		}
		return row;
	}
}
