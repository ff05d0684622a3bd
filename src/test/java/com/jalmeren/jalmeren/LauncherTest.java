/*
 * Robolectric tests of the launcher screen OemMainAcitivity: its two buttons, where Sign in leads,
 * the jump home for a user already stored by AppTest.signedIn, and the Join dialog refusing
 * registration codes. Started activities are read from the shadow's queue instead of being run.
 * Native graphics mode lets savePicture render the drawn screen to a PNG.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.banglalink.OemMain;
import com.jalmeren.jalmeren.harvard.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the launcher shows Sign in and Join, Sign in opens the e-mail sign-in, Join wants a code; a stored user goes home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

	@Test
	public void launcherShowsSignInAndJoinAndOpensSignIn() throws Exception {
		OemMainAcitivity launcher = Robolectric.setupActivity(OemMainAcitivity.class);
		Button signIn = (Button) launcher.findViewById(R.id.sign_in);
		Button join = (Button) launcher.findViewById(R.id.join_now);
		assertEquals("Sign in", signIn.getText().toString());
		assertEquals("Join", join.getText().toString());
		// isShown requires the view and every ancestor to be visible and attached, so this checks
		// more than the buttons' own visibility.
		assertTrue(signIn.isShown() && join.isShown());
		// The target directory must already exist, or FileOutputStream throws.
		savePicture(launcher.getWindow().getDecorView(), new File("target/launcher.png"));

		signIn.performClick();
		assertEquals(EmailSigninActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedUserGoesHome() throws Exception {
		// The user is stored before the launcher is built so that its onCreate finds it.
		AppTest.signedIn("lee@i4.example");
		OemMainAcitivity launcher = Robolectric.setupActivity(OemMainAcitivity.class);
		Intent home = shadowOf(launcher).getNextStartedActivity();
		assertEquals(OemMain.class.getName(), home.getComponent().getClassName());
		// The launcher closes itself instead of staying behind the home screen.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void joinRefusesEveryRegistrationCode() throws Exception {
		OemMainAcitivity launcher = Robolectric.setupActivity(OemMainAcitivity.class);
		// An empty code, a one-digit code and a longer code all meet the same refusal.
		for (String code : new String[] { "", "1", "HARVARD2014" }) {
			launcher.findViewById(R.id.join_now).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Please enter Registration Code", shadowOf(dialog).getMessage().toString());
			((EditText) shadowOf(dialog).getView()).setText(code);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The click's handler may post the toast, so idling the main looper lets it run before
			// the toast text is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Please enter a valid Registration code", ShadowToast.getTextOfLatestToast());
		}
		// After all three refusals nothing has been started and the launcher is still open.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}

	/** Draws the screen into a PNG file: the README's start command leaves it in target/. */
	static void savePicture(View view, File file) throws Exception {
		// Uses the decor view's laid-out size; createBitmap throws on a zero width or height, so
		// the view must already be laid out, as setupActivity ensures.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so compress ignores the quality of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
