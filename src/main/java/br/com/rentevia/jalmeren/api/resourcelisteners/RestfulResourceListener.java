/*
 * A single callback interface through which resources report every kind of outcome, so one screen
 * can listen to any resource; implementors such as BaseActivity give the callbacks they don't need
 * empty bodies.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.RestfulResource;

import java.util.ArrayList;

/**
 * Receives the outcome of a RestfulResource call. Every method is called on the thread that ran
 * the call (a controller thread); the first argument is the resource the call ran on.
 */
public interface RestfulResourceListener {
	void error(RestfulResource resource);

	void loaded(RestfulResource resource);

	void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch);

	void created(RestfulResource resource);

	void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch);

	void updated(RestfulResource resource);

	void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch);

	void destroyed(RestfulResource resource);

	void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch);

	/**
	 * Delivers the matches of a search; the allergy screens pass this list straight to their list
	 * view.
	 */
	void searched(RestfulResource resource, ArrayList<RestfulResource> batch);

	/**
	 * Unlike most callbacks, these two take no resource, so the listener can't tell which resource
	 * raised them.
	 */
	void upgraded();

	void updateFileUploadProgressDialog(String percentage);

	void synced(RestfulResource resource);

	void authorized(RestfulResource resource);

	void authorizedUserService(RestfulResource resource);
}
