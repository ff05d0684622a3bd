/*
 * Plays the audio URL passed in the "audio_preview" extra, with play/pause, 5-second rewind and
 * fast-forward, and a seek bar. Each onResume creates a new MediaPlayer, prepares it synchronously
 * and starts it; onPause clears pending updates and releases it. onPrepared sets the seek bar's
 * maximum to the duration in milliseconds, so every progress value is a millisecond position.
 * While playing, primarySeekBarProgressUpdater reposts itself every second to move the bar and
 * refresh the elapsed and remaining times. Buffering percentages drive the secondary progress.
 */
package com.jalmeren.jalmeren.activities;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.harvard.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AudioPreviewActivity extends BaseView implements OnClickListener, OnCompletionListener,  OnBufferingUpdateListener, OnSeekBarChangeListener, OnPreparedListener {
	
	private ImageButton buttonPlayPause;
	private ImageButton buttonRew;
	private ImageButton buttonFf;
	private SeekBar seekBarProgress;
	private TextView played;
	private TextView lenght;
	private MediaPlayer mediaPlayer;
	private final Handler handler = new Handler();
	/**
	 * Without the extra this stays empty; setDataSource then throws, and onResume returns without
	 * playing.
	 */
	private String url = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_preview);
		// Lets the system pick the orientation from sensor and user settings.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(getIntent().hasExtra("audio_preview")) {
			url=getIntent().getStringExtra("audio_preview");
		}
		buttonPlayPause = (ImageButton) findViewById(R.id.button_play_pause);
		buttonPlayPause.setOnClickListener(this);
		buttonRew = (ImageButton) findViewById(R.id.button_rew);
		buttonRew.setOnClickListener(this);
		buttonFf = (ImageButton) findViewById(R.id.button_ff);
		buttonFf.setOnClickListener(this);
		played = (TextView) findViewById(R.id.text_view_played);
		lenght = (TextView) findViewById(R.id.text_view_length);
		seekBarProgress = (SeekBar) findViewById(R.id.seekbar_progress);
		seekBarProgress.setOnSeekBarChangeListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// prepare() blocks the main thread until the source is ready, which can take a while
			// for a network URL.
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure nothing plays and no updates are scheduled.
			return;
		}
		// A new player is never playing yet, so this play() call starts playback.
		play();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onResume posts the time updates again for its new player.
		handler.removeCallbacksAndMessages(null);
		// Released after the pending ticks are removed, so no queued update reads this player.
		mediaPlayer.release();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mediaPlayer.release();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The one "Done" action; onOptionsItemSelected finishes for any item, including the
		// home/up arrow.
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}
	
	private void primarySeekBarProgressUpdater() {
		// Schedules only while playing. After a pause, the tick already queued runs once more,
		// finds isPlaying false and stops the chain.
		if (mediaPlayer.isPlaying()) {
			 Runnable notification = new Runnable() {
					public void run() {
						try {
							long mediaPlayerPosition = mediaPlayer
									.getCurrentPosition();
							seekBarProgress.setProgress((int) mediaPlayerPosition);
							played.setText(getTimeAsString(mediaPlayerPosition));
							// Remaining time: with a duration of 90000 ms and a position of 15000
							// ms, this shows "-1:15".
							lenght.setText("-"+getTimeAsString(mediaPlayer.getDuration() - mediaPlayerPosition));
							// Queues the next one-second tick, so updates continue at a steady
							// pace while playback lasts.
							primarySeekBarProgressUpdater();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			handler.postDelayed(notification, 1000);
	     }
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only drags by the user seek. The updater's setProgress calls report fromUser false, so
		// they do not seek back.
		if(fromUser)
			mediaPlayer.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	protected void handleDateEntry(Calendar date) {
		
	}

	@Override
	protected void handleHeightEntry(String heightCm) {
		
	}

	@Override
	protected void handleWeightEntry(String weightKg) {
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_play_pause){
			play();
		}
		else if(v.getId() == R.id.button_rew) {
			if(mediaPlayer.isPlaying()) {
				// Jumps 5000 ms back, or forward below, only while playing; taps during a pause do
				// nothing.
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()-5000);
			}
		}
		else if(v.getId() == R.id.button_ff) {
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(mediaPlayer.getCurrentPosition()+5000);
			}
		}
	}
	
	private void play() { 
		// Toggles play and pause and swaps the button icon to match.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			buttonPlayPause.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mediaPlayer.pause();
			buttonPlayPause.setImageResource(android.R.drawable.ic_media_play);
		} 
		// When resuming, this restarts the tick chain; when pausing, isPlaying is false, so
		// nothing is queued.
		primarySeekBarProgressUpdater();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After completion isPlaying is false, so the tick chain stops; this resets the icon so
		// the next tap starts playback again.
		buttonPlayPause.setImageResource(android.R.drawable.ic_media_play);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Turns the buffered percentage into the bar's units: 50 percent with a maximum of 120000
		// gives 60000.
		seekBarProgress.setSecondaryProgress(percent * seekBarProgress.getMax() / 100);
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Shows the full length until the first tick replaces it with the remaining time.
		lenght.setText(getTimeAsString(mp.getDuration()));
		seekBarProgress.setMax(mp.getDuration());
	}
	
	/** The time as minutes:seconds, e.g. "1:15". */
	private String getTimeAsString(long time) {
		// Truncates to whole seconds, and seconds under 10 get a leading zero: 65999 ms becomes 65
		// s, shown as "1:05".
		long seconds = time / 1000;
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}

}
