/*
 * Drives the animated delete button on notification list rows, with deleteButton as the only
 * state. Every public path binds that field through loadViewHolderElements before animating, so
 * showDeleteButton and hideDeleteButton touch the row most recently loaded, and a row with no such
 * button is ignored.
 */
package com.jalmeren.jalmeren.adapters.viewholders.notifications;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import com.jalmeren.jalmeren.harvard.R;

public class ViewHolderAdapter {
	
	public Button deleteButton;
	
	public void animateDeleteButton(View row, Activity activity) {
		
		loadViewHolderElements(row);
		
		if(deleteButton != null) {
			if(deleteButton.getVisibility() == View.INVISIBLE) { 
				showDeleteButton(activity);
			} else {
				hideDeleteButton(activity);
			}
		}
	}
	
	/**
	 * Hides each visible delete button among the ListView's current child views, leaving
	 * deleteButton bound to the last child's button.
	 */
	public void restoreListView(ListView listView, Activity activity) {
		View row = null;
		for (int i = 0; i < listView.getChildCount(); i++) { 
			row = listView.getChildAt(i); 
			
			loadViewHolderElements(row);
			
			if(deleteButton != null) {
				if(deleteButton.getVisibility() == View.VISIBLE) { 
					hideDeleteButton(activity);
				} 
			}
		}
	}
	
	public void loadViewHolderElements(View row) {
		deleteButton = (Button) row.findViewById(R.id.deleteButton);
	}
	
	/**
	 * Each call loads a fresh animation from the resource and shortens it to 150 ms.
	 */
	public void showDeleteButton(Activity activity) {
		Animation rightIn = AnimationUtils.loadAnimation(activity, R.anim.right_in);
		rightIn.setDuration(150);
		deleteButton.setVisibility(View.VISIBLE);
		deleteButton.setAnimation(rightIn);
	}
	
	public void hideDeleteButton(Activity activity) {
		Animation rightOut = AnimationUtils.loadAnimation(activity, R.anim.right_out);
		rightOut.setDuration(150);
		deleteButton.setAnimation(rightOut);
		deleteButton.setVisibility(View.INVISIBLE);
	}
}
