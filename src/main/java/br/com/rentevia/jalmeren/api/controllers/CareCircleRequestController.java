/*
 * Runs a create, destroy or list call on a CareCircleRequest in a separate thread, chosen by the
 * action code set before start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.CareCircleRequest;

public class CareCircleRequestController extends Thread {
	public final static int CREATE = 1;
	/**
	 * These codes differ from the other controllers: 2 means destroy, not update, so use this
	 * class's own constants.
	 */
	public final static int DESTROY = 2;
	public final static int GET_ALL = 3;

	private int action;
	private CareCircleRequest careCircleRequest;
	private String searchTerm;
	
	public CareCircleRequest getCareCircleRequest() {
		return careCircleRequest;
	}

	public void setCareCircleRequest(CareCircleRequest careCircleRequest) {
		this.careCircleRequest = careCircleRequest;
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
		// No update case exists, and any other code leaves run() without a call.
		switch (action) {
			case CREATE: careCircleRequest.create(); break;
			case DESTROY: careCircleRequest.destroy(); break;
			case GET_ALL: careCircleRequest.all(); break;
		}
	}
	
}
