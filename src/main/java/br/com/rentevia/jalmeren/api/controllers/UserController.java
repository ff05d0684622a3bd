/*
 * Each action code selects one User method, which run calls directly, so whatever that method
 * does, network included, happens on this thread rather than on the thread that called start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.User;

/**
 * Runs one account call for a User on its own thread; set the user and the action before start().
 */
public class UserController extends Thread {
	public final static int SIGN_UP = 1;
	public final static int SIGN_IN = 2;
	public final static int RESET_PASSWORD = 5;
	public final static int LOAD_PROFILE = 6;
	public final static int FACEBOOK_SIGN_IN = 7;
	public final static int SEND_DEVICE_TOKEN = 8;
	public final static int CHANGE_PASSWORD = 9;

	private int action;
	private User user;

	public void setUser(User user) {
		this.user = user;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		// A code with no case, or an action never set (0), makes run return without calling the
		// user.
		switch (action) {
			case SIGN_UP: user.signUp(); break;
			case SIGN_IN: user.signIn(); break;
			case RESET_PASSWORD: user.resetPassword(); break;
			case LOAD_PROFILE: user.loadProfile(); break;
			case FACEBOOK_SIGN_IN: user.signInWithFacebook(); break;
			case SEND_DEVICE_TOKEN: user.sendDeviceToken(); break;
			case CHANGE_PASSWORD: user.changePassword(); break;
		}
	}
}
