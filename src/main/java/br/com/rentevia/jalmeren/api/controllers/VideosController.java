/*
 * Run calls updateViewCount on the set Video when the action is UPDATE_VIEW_COUNT, keeping that
 * blocking request off the caller's thread; other codes do nothing.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Video;

/**
 * Runs one video call on its own thread: UPDATE_VIEW_COUNT tells the server the video was watched.
 */
public class VideosController extends Thread {
	public final static int UPDATE_VIEW_COUNT = 2;

	private int action;
	private Video video;

	public void setVideo(Video video) {
		this.video = video;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case UPDATE_VIEW_COUNT: video.updateViewCount(); break;
		}
	}
}
