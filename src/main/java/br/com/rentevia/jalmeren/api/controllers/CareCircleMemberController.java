/*
 * Runs one create, update, destroy or list call on a CareCircleMember in a background thread. The
 * caller sets the member and an action code before start(), then run() dispatches on the code and
 * calls the member's matching method, whose outcome is not returned here.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.CareCircleMember;

public class CareCircleMemberController extends Thread {
	public final static int CREATE = 1;
	public final static int UPDATE = 2;
	public final static int DESTROY = 3;
	public final static int GET_ALL = 4;

	private int action;
	private CareCircleMember careCircleMember;
	private String searchTerm;

	public CareCircleMember getCareCircleMember() {
		return careCircleMember;
	}

	public void setCareCircleMember(CareCircleMember careCircleMember) {
		this.careCircleMember = careCircleMember;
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
		// Unknown codes, including the unset 0, fall through with no call.
		switch (action) {
		case CREATE: careCircleMember.create(); break;
		case UPDATE: careCircleMember.update(); break;
		case DESTROY: careCircleMember.destroy(); break;
		case GET_ALL: careCircleMember.all(); break;
		}
	}


}
