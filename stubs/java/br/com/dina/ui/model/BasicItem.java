/*
 * Stand-in for the android-uitableview library (br.com.dina), which no registry serves: one row of a
 * UITableView, with a title, an optional summary and icon, and flags for a plain (no chevron) row and
 * for taking taps.
 */
package br.com.dina.ui.model;

public class BasicItem {

	private int drawable = -1;
	private String title;
	private String subtitle;
	private boolean simpleItem;
	private boolean clickable = true;

	public BasicItem(String title) {
		this.title = title;
	}

	public BasicItem(int drawable, String title, String subtitle) {
		this.drawable = drawable;
		this.title = title;
		this.subtitle = subtitle;
	}

	/** Icon resource id; -1 (the default) shows no icon. */
	public int getDrawable() { return drawable; }
	public void setDrawable(int drawable) { this.drawable = drawable; }
	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	/** A simple item is a plain row without the chevron. */
	public boolean isSimpleItem() { return simpleItem; }
	public void setSimpleItem(boolean simpleItem) { this.simpleItem = simpleItem; }
	/** A row that is not clickable ignores taps. */
	public boolean isClickable() { return clickable; }
	public void setClickable(boolean clickable) { this.clickable = clickable; }
}
