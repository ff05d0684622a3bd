package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserAllergy;

/**
 * Runs one allergy call on its own thread. SEARCH looks up the catalogue of the allergy's categoryId for the controller's search term, or else the allergy's own.
 */
public class UserAllergyController extends Thread {
	public final static int CREATE = 1;
	public final static int UPDATE = 2;
	public final static int DESTROY = 3;
	public final static int GET_ALL = 4;
	public final static int SEARCH = 5;

	private int action;
	private UserAllergy userAllergy;
	private String searchTerm;

	public UserAllergy getUserAllergy() {
		return userAllergy;
	}

	public void setUserAllergy(UserAllergy userAllergy) {
		this.userAllergy = userAllergy;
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
			case CREATE: userAllergy.create(); break;
			case UPDATE: userAllergy.update(); break;
			case DESTROY: userAllergy.destroy(); break;
			case GET_ALL: userAllergy.all(); break;
			case SEARCH: userAllergy.search(searchTerm != null ? searchTerm : userAllergy.getSearchTerm()); break;
		}
	}
}
