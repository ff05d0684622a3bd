/*
 * Runs the single list call of a CareCircleRequestType on its own thread once GET_ALL and a type
 * object are set and start() is called.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.CareCircleRequestType;

public class CareCircleRequestTypeController extends Thread {
	public final static int GET_ALL = 1;

	private int action;
	private CareCircleRequestType careCircleRequestType;
	private String searchTerm;
	
	public CareCircleRequestType getCareCircleRequestType() {
		return careCircleRequestType;
	}

	public void setCareCircleRequestType(CareCircleRequestType careCircleRequestType) {
		this.careCircleRequestType = careCircleRequestType;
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
		// With any action other than GET_ALL, including the unset 0, the thread ends without
		// calling the type.
		switch (action) {
			case GET_ALL: careCircleRequestType.all(); break;
		}
	}
	
}
