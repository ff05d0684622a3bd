package br.com.rentevia.jalmeren.api.models;

import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;
import br.com.rentevia.jalmeren.api.resourcelisteners.VideoListener;

/**
 * A video of the app's library (built with Gson from the screens' "video" extra). The server
 * counts its views.
 */
public class Video extends RestfulResource {
	private String videoId, title, url, viewCount;

	/** Counts one view; VideoListeners get updatedViewCount(video) with the new viewCount. */
	public boolean updateViewCount() {
		boolean ok = post("Videos/ViewCount", "{\"videoId\":" + new com.google.gson.JsonPrimitive(String.valueOf(videoId)) + "}");
		if (ok && json != null && json.has("viewCount"))
			viewCount = text(json.get("viewCount"));
		for (RestfulResourceListener l : listeners()) {
			if (!ok)
				l.error(this);
			else if (l instanceof VideoListener)
				((VideoListener) l).updatedViewCount(this);
		}
		return ok;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}
}
