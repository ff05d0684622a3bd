package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserCondition;

/**
 * Runs one call on the user's conditions on its own thread. SEARCH looks up the conditions catalogue (results are UserConditions, which are Conditions).
 */
public class UserConditionController extends Thread {
	public final static int CREATE = 1;
	public final static int DESTROY = 3;
	public final static int GET_ALL = 4;
	public final static int SEARCH = 5;

	private int action;
	private UserCondition userCondition;
	private String searchTerm;

	public UserCondition getUserCondition() {
		return userCondition;
	}

	public void setUserCondition(UserCondition userCondition) {
		this.userCondition = userCondition;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}

	@Override
	public void run() {
		switch (action) {
			case CREATE: userCondition.create(); break;
			case DESTROY: userCondition.destroy(); break;
			case GET_ALL: userCondition.all(); break;
			case SEARCH: userCondition.search(searchTerm != null ? searchTerm : userCondition.getSearchTerm()); break;
		}
	}
}
