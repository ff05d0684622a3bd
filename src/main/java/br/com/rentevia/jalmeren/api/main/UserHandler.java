/*
 * Each account callback prints one line built from the User it receives, and error prints the
 * resource's remote message; none of these overrides calls the inherited version.
 */
package br.com.rentevia.jalmeren.api.main;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

/**
 * Console listener for Main: prints each account outcome (the user id, or the server's message);
 * the other callbacks are CareCircleRequestHandler's, which ignore them.
 */
public class UserHandler extends CareCircleRequestHandler implements UserListener {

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

	/**
	 * RestfulResource calls this for every failed operation; remoteError then holds the server's
	 * message, a status description, or the exception text.
	 */
	@Override
	public void error(RestfulResource resource) {
		System.out.println("Error: " + resource.getRemoteError());
	}
}
