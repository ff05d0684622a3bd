/*
 * Gives plain Activity screens empty implementations of every resource callback, so a subclass can
 * register itself as a listener and override just the events it waits for.
 */
package com.jalmeren.jalmeren.activities;

import android.app.Activity;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.ArrayList;

/**
 * Base of the plain (non ActionBarSherlock) screens: an Activity that answers every resource
 * callback by doing nothing, so a screen overrides only the ones it waits for.
 */
public class BaseActivity extends Activity implements RestfulResourceListener {

	/**
	 * Overrides run on the thread of the resource call, so subclasses that touch views must post
	 * that work with runOnUiThread.
	 */
	@Override
	public void error(RestfulResource resource) {}

	@Override
	public void loaded(RestfulResource resource) {}

	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void created(RestfulResource resource) {}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void updated(RestfulResource resource) {}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void destroyed(RestfulResource resource) {}

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	@Override
	public void searched(RestfulResource resource, ArrayList<RestfulResource> batch) {}

	/**
	 * Even the callbacks without a resource are no-ops; a subclass that shows upload progress must
	 * override updateFileUploadProgressDialog itself.
	 */
	@Override
	public void upgraded() {}

	@Override
	public void updateFileUploadProgressDialog(String percentage) {}

	@Override
	public void synced(RestfulResource resource) {}

	@Override
	public void authorized(RestfulResource resource) {}

	@Override
	public void authorizedUserService(RestfulResource resource) {}
}
