/*
 * Builds its whole layout in code. The title is read from the "video" JSON, and a five-star bar
 * starts at the extra rating. A tap by the user returns the chosen whole number of stars and
 * closes the screen.
 */
package com.jalmeren.jalmeren.activities.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Rates a video (WebViewActivity's "Rate Video", request 123): shows the title of the extra
 * "video" (JSON) and five stars set to the int extra "currentRating"; a tap on the stars returns
 * RESULT_OK with the new "currentRating".
 */
public class VideoRatingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);

		TextView title = new TextView(this);
		String video = getIntent().getStringExtra("video");
		// With no "video" extra, or JSON that has no "title", the title stays empty.
		if (video != null) {
			JsonObject json = new JsonParser().parse(video).getAsJsonObject();
			if (json.has("title"))
				title.setText(json.get("title").getAsString());
		}
		layout.addView(title);

		RatingBar stars = new RatingBar(this);
		stars.setNumStars(5);
		// A step size of 1 keeps the rating whole, so the int cast below loses nothing.
		stars.setStepSize(1);
		// A missing "currentRating" shows zero stars.
		stars.setRating(getIntent().getIntExtra("currentRating", 0));
		stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Only taps by the user count; rating changes made in code never return a result.
				if (fromUser) {
					setResult(RESULT_OK, new Intent().putExtra("currentRating", (int) rating));
					finish();
				}
			}
		});
		layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
