/*
 * Run calls update on the set UserProfile when the action is UPDATE, so that request blocks this
 * thread rather than the caller's; any other code does nothing.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserProfile;

/**
 * Runs one profile call on its own thread: UPDATE posts Profile/Update.
 */
public class UserProfileController extends Thread {
	public final static int UPDATE = 2;

	private int action;
	private UserProfile userProfile;

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case UPDATE: userProfile.update(); break;
		}
	}
}
