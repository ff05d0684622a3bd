package com.jalmeren.jalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.jalmeren.jalmeren.activities.EmailSigninActivity;
import com.jalmeren.jalmeren.harvard.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the launcher shows Sign in and Join, and Sign in opens the e-mail sign-in. */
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
		assertTrue(signIn.isShown() && join.isShown());
		savePicture(launcher.getWindow().getDecorView(), new File("target/launcher.png"));

		signIn.performClick();
		assertEquals(EmailSigninActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	/** Draws the screen into a PNG file: the README's start command leaves it in target/. */
	static void savePicture(View view, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
