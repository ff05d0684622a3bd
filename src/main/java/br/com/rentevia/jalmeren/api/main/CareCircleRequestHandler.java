/*
 * Receives every callback a CareCircleRequest resource can report and does nothing with any of
 * them. The callbacks cover load, create, update, destroy and search results, in single and batch
 * form, along with sync, authorization, upgrade and upload progress.
 */
package br.com.rentevia.jalmeren.api.main;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.CareCircleRequestListener;

import java.util.ArrayList;

/**
 * Each method body is empty, so a resource reporting to this listener has no effect here on
 * success or on error.
 */
public class CareCircleRequestHandler implements CareCircleRequestListener {

	@Override
	public void error(RestfulResource resource) {
	}

	@Override
	public void loaded(RestfulResource resource) {
	}

	@Override
	public void batchLoaded(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
	}

	@Override
	public void created(RestfulResource resource) {
	}

	@Override
	public void batchCreated(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
	}

	@Override
	public void updated(RestfulResource resource) {
	}

	@Override
	public void batchUpdated(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
	}

	@Override
	public void destroyed(RestfulResource resource) {
	}

	@Override
	public void batchDestroyed(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
	}

	@Override
	public void searched(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
	}

	@Override
	public void upgraded() {
	}

	/**
	 * Progress arrives as a string percentage rather than a number.
	 */
	@Override
	public void updateFileUploadProgressDialog(String percentage) {
	}

	@Override
	public void synced(RestfulResource resource) {
	}

	@Override
	public void authorized(RestfulResource resource) {
	}

	@Override
	public void authorizedUserService(RestfulResource resource) {
	}

}
