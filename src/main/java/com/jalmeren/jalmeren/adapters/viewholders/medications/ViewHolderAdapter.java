/*
 * Toggles and resets a slide-in delete button on medication list rows, which also carry an
 * rxNumber text. loadViewHolderElements points the shared deleteButton field at one row's button
 * before show or hide runs, so both act on the row loaded last. Every row passed in, and every
 * child of the list, must contain a view with id deleteButton.
 */
package com.jalmeren.jalmeren.adapters.viewholders.medications;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;

public class ViewHolderAdapter {
	
	public TextView date;
	public TextView note;
	public TextView rxNumber;
	public Button deleteButton;
	
	public void animateDeleteButton(View row, Activity activity) {
		
		loadViewHolderElements(row);
		
		if(deleteButton.getVisibility() == View.INVISIBLE) { 
			showDeleteButton(activity);
		} else {
			hideDeleteButton(activity);
		}
	}
	
	public void restoreListView(ListView listView, Activity activity) {
		View row = null;
		for (int i = 0; i < listView.getChildCount(); i++) { 
			row = listView.getChildAt(i); 
			
			loadViewHolderElements(row);
			
			if(deleteButton.getVisibility() == View.VISIBLE) { 
				hideDeleteButton(activity);
			} 
		}
	}
	
	public void loadViewHolderElements(View row) {
		deleteButton = (Button) row.findViewById(R.id.deleteButton);
	}
	
	/**
	 * Visibility is set before the 150 ms slide-in is attached; hide attaches its slide-out first
	 * and then hides.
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
