/*
 * Adds the one event that a video view count update reports, on top of the plain callbacks.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.Video;

/**
 * Told when the server has counted one more view of a video (VideosController action 2).
 */
public interface VideoListener extends RestfulResourceListener {
	void updatedViewCount(Video video);
}
