/*
 * Runs a spoken question through the platform speech recognizer, sends the first transcript to the
 * question service on a WatsonController thread, and pages the answer in a ViewPager. A second
 * plain thread waits for the controller, builds the pages off the UI thread, and then hands them
 * to the UI thread, which dismisses the progress dialog and installs the adapter. Calls run in the
 * order listen, onActivityResult, ask, pages, showPages.
 */
package com.jalmeren.jalmeren;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.watson.WatsonController;
import com.jalmeren.jalmeren.watson.WatsonQa;

import java.util.ArrayList;
import java.util.List;

/**
 * Ask Watson: takes a spoken question from the speech recognizer, posts it to the Watson question
 * service (WatsonController's SEARCH with a WatsonQa) and shows the answer's pages, one
 * SlidePageSupportFragment4 each, in a ViewPager. The service answers {"answer", "title", ...};
 * "noAnswer" (or a failed call) gives one blank page.
 */
public class SpeechToText extends FragmentActivity {

	/**
	 * The request code is matched in onActivityResult, so results of other requests are ignored.
	 */
	static final int SPEECH_REQUEST = 1;
	/** The Watson question service, relative to the API's base URL. */
	public static final String WATSON_URI = "Watson/Ask";

	private TextView question;
	private ViewPager pager;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_to_text);
		question = (TextView) findViewById(R.id.question);
		pager = (ViewPager) findViewById(R.id.viewPager);
		// Listening starts only on the first creation, so recreating the screen, for instance
		// after rotation, doesn't open the recognizer again.
		if (savedInstanceState == null)
			listen();
	}

	private void listen() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Ask Watson a health question");
		try {
			// Throws ActivityNotFoundException when no app handles speech recognition; the screen
			// then stays open and shows the message in place of a question.
			startActivityForResult(intent, SPEECH_REQUEST);
		} catch (ActivityNotFoundException e) {
			question.setText("Speech recognition is not available on this device.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SPEECH_REQUEST)
			return;
		// data is null when the recognizer returns nothing, so it is checked before the
		// transcripts are read; only the first transcript, the recognizer's best match, is asked.
		ArrayList<String> texts = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		// Nothing heard or cancelled: back to the home screen.
		if (resultCode != RESULT_OK || texts == null || texts.isEmpty())
			finish();
		else
			ask(texts.get(0));
	}

	private void ask(String text) {
		question.setText(text);
		progressDialog = ProgressDialog.show(this, null, "Asking Watson...", true);

		WatsonQa watsonQa = new WatsonQa();
		watsonQa.setUrl(WATSON_URI);
		watsonQa.setSearchTerm(text);
		// WatsonController is started and later joined, so it runs as its own thread; the search
		// term and the URI travel in the WatsonQa.
		final WatsonController controller = new WatsonController();
		controller.setWatsonQa(watsonQa);
		controller.setAction(WatsonController.SEARCH);
		controller.start();
		new Thread() {
			@Override
			public void run() {
				try {
					// join blocks this helper thread, not the UI thread, until the controller's
					// result is ready.
					controller.join();
				} catch (InterruptedException e) {
					return;
				}
				final List<String> pages = pages(controller.getResult());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The user may have left while the question was pending; a finishing
						// activity gets no dialog or pager changes.
						if (isFinishing())
							return;
						progressDialog.dismiss();
						showPages(pages);
					}
				});
			}
		}.start();
	}

	/**
	 * The answer's pages, one per paragraph, the first headed by the answer's title; "noAnswer"
	 * when the response holds none.
	 */
	static List<String> pages(String response) {
		List<String> pages = new ArrayList<String>();
		try {
			// A null or empty response, a non-object or a missing answer throws a RuntimeException
			// that is caught below, which leaves pages empty.
			JsonObject json = new JsonParser().parse(response).getAsJsonObject();
			String heading = json.has("title") ? "<b>" + json.get("title").getAsString() + "</b><br/><br/>" : "";
			// Splits paragraphs on blank lines, including lines that hold only whitespace, and
			// only the first page gets the bold title: {"title":"Flu","answer":"A\n\nB"} gives
			// "<b>Flu</b><br/><br/>A" and "B".
			for (String paragraph : json.get("answer").getAsString().split("\n\\s*\n"))
				pages.add(pages.isEmpty() ? heading + paragraph : paragraph);
		} catch (RuntimeException e) {
			// No JSON object with an answer (e.g. the call failed): no answer.
		}
		// An empty result becomes the single page "noAnswer", so the pager always has at least one
		// page.
		if (pages.isEmpty())
			pages.add("noAnswer");
		return pages;
	}

	private void showPages(final List<String> pages) {
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentStatePagerAdapter asks for pages by position as the user swipes, so each
				// fragment is built on demand from the list captured here.
				SlidePageSupportFragment4 page = new SlidePageSupportFragment4();
				page.setPageContent(pages.get(position));
				return page;
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
	}
}
