/*
 * Keeps page views for a ViewPager in the order addPage receives them; each view is its own page
 * key, added to the container when instantiated and removed when destroyed.
 */
package com.soltarix.android.ezvoice.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one view each, in the order they are added.
 */
public final class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> pages = new ArrayList<View>();

	public final void addPage(View page) {
		pages.add(page);
		// Tells the pager that the count changed, so a page added after the adapter is set is also
		// shown.
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object page) {
		container.removeView((View) page);
	}

	@Override
	public final boolean isViewFromObject(View view, Object page) {
		return view == page;
	}
}
