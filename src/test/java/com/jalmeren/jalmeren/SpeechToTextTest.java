/*
 * Tests the speech question screen. ask() opens it, answers the recognizer request it starts with
 * a single recognized phrase, waits until the pager has an adapter and a page, and returns the
 * first page's text. One question expects an answer that opens with a topic heading, and another
 * expects a single empty page.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiTest;

import com.jalmeren.jalmeren.harvard.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ask Watson: the spoken question goes to the stand-in's Watson service and its answer is paged. */
@RunWith(RobolectricTestRunner.class)
public class SpeechToTextTest {

	@Test
	public void theSpokenQuestionGetsWatsonsAnswerOrABlankPage() throws Exception {
		ApiTest.server();
		// Only the first 34 characters are compared, so the rest of the answer may change;
		// substring throws if the answer is shorter.
		assertEquals("Asthma\n\nAsthma narrows the airways", ask("How do I stop wheezing from asthma").substring(0, 34));
		assertEquals("", ask("Tell me a joke"));
	}

	/** Opens the screen, answers its speech request with the question; gives the first page's text. */
	private static String ask(String question) throws Exception {
		final SpeechToText screen = Robolectric.setupActivity(SpeechToText.class);
		// The screen must have requested speech recognition during setup; otherwise
		// getNextStartedActivityForResult returns null and this line throws.
		Intent listen = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(question)));
		// receiveResult matches the result to the request intent and delivers it to the screen's
		// onActivityResult, as Android would.
		shadowOf(screen).receiveResult(listen, Activity.RESULT_OK, heard);
		assertEquals(question, ((TextView) screen.findViewById(R.id.question)).getText().toString());
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		AppTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getChildCount() > 0;
			}
		});
		// Exactly one page is expected, even when the answer is blank.
		assertEquals(1, pager.getAdapter().getCount());
		return ((TextView) pager.getChildAt(0).findViewById(R.id.pagenumber)).getText().toString();
	}
}
