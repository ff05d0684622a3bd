/*
 * Holds prebuilt page views in a list that the pager reads by position. addView inserts a page and
 * notifies the pager. instantiateItem attaches the stored view and returns that view as the page's
 * key, and destroyItem detaches it again.
 */
package com.jalmeren.jalmeren.adapters.carecircles;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages of the care circles pager: one prebuilt view per circle, shown in the order of their
 * positions.
 */
public class CareCirclesWizardPagerAdapter extends PagerAdapter {

	private final ArrayList<View> pages = new ArrayList<View>();

	public CareCirclesWizardPagerAdapter(Context context) {
	}

	public void addView(View view, int position) {
		// Later pages shift up, and position must lie between 0 and the current size. Adding at 0
		// to two pages makes the new page the first.
		pages.add(position, view);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as its key.
		return view == object;
	}
}
