/*
 * Plays a clip through AudioPreviewActivity under Robolectric's ShadowMediaPlayer, which is given
 * a 75-second duration for the URL in advance so preparing and playing work offline. The test
 * reads the activity's mediaPlayer field by reflection and advances the looper clock to move
 * playback and the per-second updates. It then checks the seek bar, time labels, skip buttons,
 * buffering and the Done menu item.
 */
package com.jalmeren.jalmeren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeren.jalmeren.harvard.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The audio preview plays the URL it is given, with its buttons, seek bar and times. */
@RunWith(RobolectricTestRunner.class)
public class AudioPreviewTest {

	@Test
	public void playsTheClipWithItsControlsAndTimes() throws Exception {
		String url = "http://www.health-app.example/clip.mp3";
		// MediaInfo(75000, 0) describes a clip 75000 ms long with no preparation delay, so the
		// screen's player is ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
		AudioPreviewActivity screen = Robolectric.buildActivity(AudioPreviewActivity.class, new Intent().putExtra("audio_preview", url)).setup().get();
		// The field is read by reflection, so its name must match the activity's field.
		MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
		SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar_progress);
		assertTrue(player.isPlaying());
		// 75000 ms shows as 1:15, and the bar's maximum is the duration in milliseconds.
		assertEquals("1:15", text(screen, R.id.text_view_length));
		assertEquals(75000, bar.getMax());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		// The times follow the player each second.
		assertEquals(11, bar.getProgress() / 1000);
		// text_view_length now holds the remaining time with a minus sign instead of the total
		// length.
		assertEquals("0:11 -1:03", text(screen, R.id.text_view_played) + " " + text(screen, R.id.text_view_length));
		int at = player.getCurrentPosition();
		click(screen, R.id.button_ff);
		// Each skip button moves the player by 5000 ms: one step forward and then two back end
		// 5000 ms before the starting point.
		assertEquals(at + 5000, player.getCurrentPosition());
		click(screen, R.id.button_rew);
		click(screen, R.id.button_rew);
		assertEquals(at - 5000, player.getCurrentPosition());
		// With fromUser true the change counts as a seek, so the player moves to 60000 ms.
		screen.onProgressChanged(bar, 60000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, player.getCurrentPosition());
		// Buffering is a percentage of the duration: 50% of 75000 ms sets the secondary progress
		// to 37500.
		screen.onBufferingUpdate(player, 50);
		assertEquals(37500, bar.getSecondaryProgress());

		// The same button toggles between pause and play.
		click(screen, R.id.button_play_pause);
		assertFalse(player.isPlaying());
		click(screen, R.id.button_play_pause);
		assertTrue(player.isPlaying());

		// The menu is built by hand as the window would build it; its first item is Done, and
		// selecting it finishes the screen.
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals("Done", menu.getItem(0).getTitle().toString());
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0));
		assertTrue(screen.isFinishing());
	}

	private static void click(AudioPreviewActivity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(AudioPreviewActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
