/*
 * Checks the About screen, the tutorial list and the web viewer. Each step taps a UITableView row
 * through tap, which clicks the row and reads back the intent the screen started. assertPage and
 * assertMail then compare that intent's target, extras or mail fields as one joined string, so a
 * mismatch shows every field at once. The last two tests start WebViewActivity from such intents
 * to check the page load, the closing of the loading dialog and link handling on a refill page.
 */
package com.jalmeren.jalmeren.activities.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.WebViewActivity;
import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.harvard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The About screen, the tutorials and the web page viewer they open. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void everyAboutRowDoesItsJob() throws Exception {
		// setupActivity runs create, start and resume, so the tables are filled before any row is
		// tapped.
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		// The version itself varies, so only the title's prefix is compared.
		assertTrue(about.getTitle().toString().startsWith("About (Version "));
		assertEquals(NewsActivity.class.getName(), tap(about, R.id.genieTableView, 0).getComponent().getClassName());
		assertEquals(TutorialsActivity.class.getName(), tap(about, R.id.genieTableView, 1).getComponent().getClassName());
		assertPage(tap(about, R.id.genieTableView, 2), about.getString(R.string.oem_website_link), "Harvard Health", R.drawable.earth);
		assertMail(tap(about, R.id.genieTableView, 3), "mailto:support@health-app.example", "Suggestions");
		assertMail(tap(about, R.id.genieTableView, 4), "mailto:support@health-app.example", "Problem Report");
		Intent rate = tap(about, R.id.genieTableView, 5);
		// Rating opens the store page for this app's own package, so the expected URI is built
		// from getPackageName rather than written out.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=" + about.getPackageName(), rate.getAction() + " " + rate.getDataString());
		Intent tell = tap(about, R.id.reccomendationTableView, 0);
		assertMail(tell, "mailto:", "Harvard Health Android App");
		assertTrue(tell.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Searching for Harvard Health."));
		assertPage(tap(about, R.id.legalTableView, 0), about.getString(R.string.oem_terms_of_use), "Terms of Use", R.drawable.shield_1);
		assertPage(tap(about, R.id.legalTableView, 1), about.getString(R.string.oem_privacy_policy), "Privacy Policy", R.drawable.key1);
	}

	@Test
	public void everyTutorialOpensItsPage() throws Exception {
		TutorialsActivity tutorials = Robolectric.setupActivity(TutorialsActivity.class);
		// The order of this array must match the tutorial table's rows, since row i is expected to
		// load the asset pages[i] + ".html".
		String[] pages = { "Introductions", "UserProfile", "Medications", "Allergies", "Conditions", "DrugInteractions", "RemindersAndToDoList",
				"HealthHistory", "Reports", "Caregiver", "SymptomChecker", "ProviderSearch", "LoopSocial", "FirstAid", "Calculations", "News" };
		for (int i = 0; i < pages.length; i++) {
			Intent page = tap(tutorials, R.id.genieTableView, i);
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("file:///android_asset/" + pages[i] + ".html", page.getStringExtra("url"));
			// available() above zero proves that the asset exists in the test's assets and is not
			// empty, not only that the intent names it.
			assertTrue(tutorials.getAssets().open(pages[i] + ".html").available() > 0);
		}
		// The introduction has no icon: none is passed on.
		assertFalse(tap(tutorials, R.id.genieTableView, 0).hasExtra("image"));
	}

	@Test
	public void webViewShowsThePageWithItsTitle() throws Exception {
		TutorialsActivity tutorials = Robolectric.setupActivity(TutorialsActivity.class);
		// Row 13 is "FirstAid" in the list above, whose viewer title is the spaced "First Aid".
		Intent page = tap(tutorials, R.id.genieTableView, 13);
		WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("First Aid", viewer.getTitle().toString());
		WebView web = (WebView) viewer.findViewById(R.id.webView);
		assertEquals("file:///android_asset/FirstAid.html", shadowOf(web).getLastLoadedUrl());
		// Opening the page shows a dialog. The shadow WebView never finishes a load by itself, so
		// onPageFinished is called by hand and the main looper is idled so that anything it posts
		// runs before the dialog is checked again.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/FirstAid.html");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refillPageKeepsItselfForMailAndAppLinksAndHoldsBackBeforeItHasATitle() throws Exception {
		// This intent carries refill JSON and a prescription number instead of a url extra.
		Intent refill = new Intent().putExtra("walgreensBodyData", "{\"landingUrl\":\"https://refill.example/landing\",\"token\":\"t1\"}")
				.putExtra("rxNumber", "1234567");
		WebViewActivity viewer = Robolectric.buildActivity(WebViewActivity.class, refill).setup().get();
		WebView web = (WebView) viewer.findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A true result means the viewer handles the link itself: mail links and the app's own
		// scheme are kept, while an ordinary https page loads in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:pharmacy@refill.example"));
		assertTrue(client.shouldOverrideUrlLoading(web, "jalmeren://walgreensRefill?action=back"));
		assertFalse(client.shouldOverrideUrlLoading(web, "https://refill.example/next"));
		// Back before the page has a title must not close the screen: onKeyUp returns false and
		// the screen does not finish.
		assertFalse(viewer.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(viewer.isFinishing());
	}

	// helpers

	/** Taps row i of the table (rows and dividers alternate) and gives the screen it opened. */
	private static Intent tap(Activity screen, int table, int i) {
		((UITableView) screen.findViewById(table)).getChildAt(2 * i).performClick();
		// Takes one recorded start off Robolectric's list, so each tap's intent is read before the
		// next tap; if the click started nothing it returns null.
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Compares the target class, then url, title and icon id in one string; a missing image extra
	 * reads as 0.
	 */
	private static void assertPage(Intent page, String url, String title, int icon) {
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(url + " " + title + " " + icon, page.getStringExtra("url") + " " + page.getStringExtra("title") + " " + page.getIntExtra("image", 0));
	}

	private static void assertMail(Intent mail, String to, String subject) {
		// A mail intent is compared as action, mailto data URI and subject together.
		assertEquals(Intent.ACTION_SENDTO + " " + to + " " + subject, mail.getAction() + " " + mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
