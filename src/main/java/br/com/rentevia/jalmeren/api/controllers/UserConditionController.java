/*
 * Set the UserCondition and GET_ALL before start(); run then calls all, so the listing request
 * blocks this thread rather than the caller. Any other code makes run do nothing.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserCondition;

/**
 * Runs one call on the user's conditions on its own thread: GET_ALL lists them.
 */
public class UserConditionController extends Thread {
	public final static int GET_ALL = 4;

	private int action;
	private UserCondition userCondition;

	public void setUserCondition(UserCondition userCondition) {
		this.userCondition = userCondition;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case GET_ALL: userCondition.all(); break;
		}
	}
}
