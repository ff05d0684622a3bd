package br.com.rentevia.jalmeren.api.main;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import java.util.ArrayList;

/**
 * Console listener for Main: prints each account outcome (the user id, or the server's message).
 */
public class UserHandler implements UserListener {

	@Override
	public void signedIn(User user) {
		System.out.println("Signed in " + user.getEmail() + " as user " + user.getUserId());
	}

	@Override
	public void signedUp(User user) {
		System.out.println("Signed up " + user.getEmail() + " as user " + user.getUserId());
	}

	@Override
	public void signedOut(User user) {
		System.out.println("Signed out " + user.getEmail());
	}

	@Override
	public void resetedPassword(User user) {
		System.out.println("Password reset for " + user.getEmail());
	}

	@Override
	public void error(RestfulResource resource) {
		System.out.println("Error: " + resource.getRemoteError());
	}

	@Override
	public void loaded(RestfulResource resource) {
		System.out.println("Loaded " + resource.getJsonResponse());
	}

	@Override
	public void batchLoaded(RestfulResource resource, ArrayList<RestfulResource> batch) {
		System.out.println("Loaded " + batch.size() + " items");
	}

	@Override
	public void created(RestfulResource resource) {
		System.out.println("Created " + resource.getJsonResponse());
	}

	@Override
	public void batchCreated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		System.out.println("Created " + batch.size() + " items");
	}

	@Override
	public void updated(RestfulResource resource) {
		System.out.println("Updated " + resource.getJsonResponse());
	}

	@Override
	public void batchUpdated(RestfulResource resource, ArrayList<RestfulResource> batch) {
		System.out.println("Updated " + batch.size() + " items");
	}

	@Override
	public void destroyed(RestfulResource resource) {
		System.out.println("Destroyed " + resource.getJsonResponse());
	}

	@Override
	public void batchDestroyed(RestfulResource resource, ArrayList<RestfulResource> batch) {
		System.out.println("Destroyed " + batch.size() + " items");
	}

	@Override
	public void searched(RestfulResource resource, ArrayList<RestfulResource> batch) {
		System.out.println("Found " + batch.size() + " items");
	}

	@Override
	public void upgraded() {
		System.out.println("Upgraded");
	}

	@Override
	public void updateFileUploadProgressDialog(String percentage) {
		System.out.println("Uploaded " + percentage + "%");
	}

	@Override
	public void synced(RestfulResource resource) {
		System.out.println("Synced");
	}

	@Override
	public void authorized(RestfulResource resource) {
		System.out.println("Authorized");
	}

	@Override
	public void authorizedUserService(RestfulResource resource) {
		System.out.println("Authorized user service");
	}
}
