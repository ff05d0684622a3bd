/*
 * Base callback for an ActionBarSherlock action mode: subclasses supply edit() and delete(), and
 * onActionItemClicked maps each menu item id to one of them or to finishing the mode. The activity
 * field is kept for subclasses to use.
 */
package com.jalmeren.jalmeren.managers;

import android.app.Activity;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Contextual action bar of the editable lists. Item ids: 1 "Edit" calls edit(), 2 calls delete()
 * (the lists add it as "Delete" or as a hint once a row can be deleted), 3 "Cancel" closes the mode.
 */
public abstract class CustomActionMode implements ActionMode.Callback {

	public static final int EDIT = 1, DELETE = 2, CANCEL = 3;

	protected Activity activity;

	public CustomActionMode(Activity activity) {
		this.activity = activity;
	}

	protected abstract void edit();

	protected abstract void delete();

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Both items go in group 1 and are always shown; the order values put Edit before Cancel.
		// DELETE is not added here, so it appears only when a subclass adds it.
		menu.add(1, EDIT, 1, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(1, CANCEL, 2, "Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false tells the framework the menu was not changed, so nothing is redrawn.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case EDIT:
				edit();
				return true;
			case DELETE:
				delete();
				return true;
			case CANCEL:
				mode.finish();
				return true;
		}
		// Any other id is reported as unhandled, leaving it to the framework.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
