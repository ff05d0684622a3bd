/*
 * After setProvider and setAction(SEARCH), start() runs the blocking search here, and listeners
 * receive searched with the result list, or error, on this thread.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Provider;

/**
 * Runs one provider search on its own thread: every provider of the provider's type ("1" person, "2" pharmacy, "3" hospital).
 */
public class ProviderController extends Thread {
	public final static int SEARCH = 5;

	private int action;
	private Provider provider;

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		switch (action) {
			case SEARCH: provider.search(""); break;
		}
	}
}
