/*
 * Toggles and resets a slide-in delete button on list rows. Each entry point first calls
 * loadViewHolderElements, which points the shared deleteButton field at one row's button, and only
 * then calls show or hide, so those two act on whichever row was loaded last; rows without that
 * button are skipped.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory;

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
	public Button deleteButton;
	
	public void animateDeleteButton(View row, Activity activity) {
		
		loadViewHolderElements(row);
		
		if(deleteButton != null) {
			// INVISIBLE slides in; VISIBLE or GONE slides out.
			if(deleteButton.getVisibility() == View.INVISIBLE) { 
				showDeleteButton(activity);
			} else {
				hideDeleteButton(activity);
			}
		}
	}
	
	public void restoreListView(ListView listView, Activity activity) {
		View row = null;
		// Only the row views the ListView currently holds are visited; afterwards deleteButton
		// points at the last one's button.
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
