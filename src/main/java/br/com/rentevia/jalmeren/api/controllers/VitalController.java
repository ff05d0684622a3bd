package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Vital;

/**
 * Runs one vital call on its own thread.
 */
public class VitalController extends Thread {
	public final static int CREATE = 1;

	private int action;
	private Vital vital;
	private String searchTerm;

	public Vital getVital() {
		return vital;
	}

	public void setVital(Vital vital) {
		this.vital = vital;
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
			case CREATE: vital.create(); break;
		}
	}
}
