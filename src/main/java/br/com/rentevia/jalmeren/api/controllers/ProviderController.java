package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Provider;

/**
 * Runs one provider search on its own thread: the provider's type ("1" person, "2" pharmacy, "3" hospital) and the search term (the provider's own if unset; "" lists all).
 */
public class ProviderController extends Thread {
	public final static int SEARCH = 5;

	private int action;
	private Provider provider;
	private String searchTerm;

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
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
			case SEARCH: provider.search(searchTerm != null ? searchTerm : provider.getSearchTerm()); break;
		}
	}
}
