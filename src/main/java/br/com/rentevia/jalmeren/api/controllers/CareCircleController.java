/*
 * Runs one create, update, destroy or list call on a CareCircle in its own thread: set the circle
 * and an action code, then call start(), and run() invokes the matching method on the circle.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.CareCircle;

public class CareCircleController extends Thread {
	public final static int CREATE = 1;
	public final static int UPDATE = 2;
	public final static int DESTROY = 3;
	public final static int GET_ALL = 4;

	private int action;
	private CareCircle careCircle;
	private String searchTerm;
	
	public CareCircle getCareCircle() {
		return careCircle;
	}

	public void setCareCircle(CareCircle careCircle) {
		this.careCircle = careCircle;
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
		// An action matching no constant, such as the unset 0, does nothing, and a circle that was
		// never set throws here.
		switch (action) {
			case CREATE: careCircle.create(); break;
			case UPDATE: careCircle.update(); break;
			case DESTROY: careCircle.destroy(); break;
			case GET_ALL: careCircle.all(); break;
		}
	}
	
}
