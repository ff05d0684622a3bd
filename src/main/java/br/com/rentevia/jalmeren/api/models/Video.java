/*
 * Tells the server that one more view of a video happened and reports the outcome to the video's
 * listeners.
 */
package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.VideoListener;

/**
 * A video of the app's library (built with Gson from the screens' "video" extra; only its videoId
 * is used). The server counts its views.
 */
public class Video extends RestfulResource {
	private String videoId;

	/** Counts one view; VideoListeners get updatedViewCount(video). */
	public boolean updateViewCount() {
		// JsonPrimitive quotes and escapes the id as a JSON string; String.valueOf turns a null id
		// into the text "null", which is sent as a quoted string.
		boolean ok = post("Videos/ViewCount", "{\"videoId\":" + new com.google.gson.JsonPrimitive(String.valueOf(videoId)) + "}");
		// Failures reach every listener; success reaches only VideoListeners.
		for (RestfulResourceListener l : listeners()) {
			if (!ok)
				l.error(this);
			else if (l instanceof VideoListener)
				((VideoListener) l).updatedViewCount(this);
		}
		return ok;
	}
}
