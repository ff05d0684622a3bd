/*
 * With CREATE, run calls create on the set Vital from this thread, keeping the request off the
 * caller's thread; other codes do nothing.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Vital;

/**
 * Runs one vital call on its own thread.
 */
public class VitalController extends Thread {
	public final static int CREATE = 1;

	private int action;
	private Vital vital;

	public void setVital(Vital vital) {
		this.vital = vital;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case CREATE: vital.create(); break;
		}
	}
}
