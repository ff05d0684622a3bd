/*
 * Shows, hides and resets an animated delete button on profile list rows. The deleteButton field
 * is shared state: loadViewHolderElements rebinds it to the button found in a given row, and
 * showDeleteButton and hideDeleteButton then act on that binding, so they must follow a load. A
 * row lacking the button leaves the field null and is passed over.
 */
package com.jalmeren.jalmeren.adapters.viewholders.myprofile;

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
	
	/**
	 * Toggle: an INVISIBLE button slides in from the right, any other state slides out.
	 */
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
	 * Closes every open delete button among the rows currently attached to the list.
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
