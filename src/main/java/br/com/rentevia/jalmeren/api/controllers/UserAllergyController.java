/*
 * Dispatches one of four action codes to the set UserAllergy, so whichever request it makes blocks
 * this thread instead of the one that called start(); the model and the action must both be set
 * first.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UserAllergy;

/**
 * Runs one allergy call on its own thread. SEARCH looks up the catalogue of the allergy's categoryId for the allergy's search term.
 */
public class UserAllergyController extends Thread {
	public final static int CREATE = 1;
	public final static int DESTROY = 3;
	public final static int GET_ALL = 4;
	public final static int SEARCH = 5;

	private int action;
	private UserAllergy userAllergy;

	public void setUserAllergy(UserAllergy userAllergy) {
		this.userAllergy = userAllergy;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case CREATE: userAllergy.create(); break;
			case DESTROY: userAllergy.destroy(); break;
			case GET_ALL: userAllergy.all(); break;
			// The term is read from the same model, so it has to be set there before start().
			case SEARCH: userAllergy.search(userAllergy.getSearchTerm()); break;
		}
	}
}
