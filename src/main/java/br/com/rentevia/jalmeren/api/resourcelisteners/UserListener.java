/*
 * Adds account events to the plain callbacks; User calls signedIn, signedUp and resetedPassword
 * only on listeners that implement this interface.
 */
package br.com.rentevia.jalmeren.api.resourcelisteners;

import br.com.rentevia.jalmeren.api.models.User;

/**
 * Receives the account outcomes of UserController besides the plain resource callbacks. A loaded
 * profile arrives through loaded(RestfulResource) with a UserProfile.
 */
public interface UserListener extends RestfulResourceListener {
	void signedIn(User user);

	void signedUp(User user);

	void signedOut(User user);

	void resetedPassword(User user);
}
