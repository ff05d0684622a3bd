/*
 * Extends the list-row holder with an emotion label and picture, plus two parallel six-entry
 * tables where the same index pairs a name with its drawable, e.g. index 3 gives "Angry" and
 * R.drawable.angry.
 */
package com.jalmeren.jalmeren.adapters.viewholders.healthhistory.vitals;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.adapters.viewholders.healthhistory.ViewHolderAdapter;
import com.jalmeren.jalmeren.harvard.R;

public class EmotionsViewHolderAdapter extends ViewHolderAdapter {

	public TextView emotion;
	public ImageView emotion_image;
	public String[] emotions = {"Happy", "OK", "Satisfied", "Angry", "Sad", "Depressed"};
	public int[] emotion_images = {R.drawable.happy, R.drawable.okay, R.drawable.satisfied, R.drawable.angry, R.drawable.sad, R.drawable.depressed};

}
