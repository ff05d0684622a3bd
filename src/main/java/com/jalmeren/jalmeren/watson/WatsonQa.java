/*
 * Searches a remote "Penp" list by term and category and parses the returned list into a batch of
 * resources. searchPenp builds the path with getAllUri, fetches it, parses on success and then
 * tells every registered listener the outcome. The create, update, destroy and load URIs and the
 * key names return null, so only list retrieval is defined here. The term field is a separate
 * value read by WatsonController for its post.
 */
package com.jalmeren.jalmeren.watson;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import java.util.ArrayList;
import java.util.HashMap;

public class WatsonQa extends RestfulResource {
	protected String id;
	protected String url;
	protected String title;
	/**
	 * Concatenated into both list URIs; a null categoryId appears as the text "null" in the path.
	 */
	protected String categoryId;
	/**
	 * Read through getSearchTerm by WatsonController; searchPenp takes its term as an argument
	 * instead.
	 */
	private String term;
	
	public String getSearchTerm() {
		return term;
	}
	
	public void setSearchTerm(String searchTerm) {
		this.term = searchTerm;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public void setCategoryId(String id) {
		this.categoryId = id;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public HashMap<String, String> getAttributesMap() {
		// Built on the first call and reused after that; each of id, url and title maps to the
		// same name.
		if (attributesMap == null) {
			attributesMap = new HashMap<String, String>();
			
			attributesMap.put("id", "id");
			attributesMap.put("url", "url");
			attributesMap.put("title", "title");
		}
			
		return attributesMap;
	}

	@Override
	public String primaryKeyName() {
		return null;
	}

	@Override
	public String remotePrimaryKeyName() {
		return null;
	}

	@Override
	public String loadUri() {
		return null;
	}

	@Override
	public String loadJsonKeyName() {
		return null;
	}

	@Override
	public String getAllUri() {
		return "Search/Penp/List/" + "*" + "/" + categoryId + "/" + 1 + "/" + -1;
	}
	
	@Override
	public String getAllUri(String term) {
		// With term "flu" and categoryId "7" this yields "Search/Penp/List/flu/7/1/5000"; the term
		// is inserted unencoded.
		return "Search/Penp/List/" + term + "/" + categoryId + "/" + 1 + "/" + 5000;
	}
	
	public ArrayList<RestfulResource> searchPenp(String term) {
		// The term is percent-encoded as one path segment, e.g. "sore throat" becomes
		// "sore%20throat".
		boolean searched = get(getAllUri(segment(term)));
		
		// On failure batch keeps its earlier value, which is what gets returned.
		if (searched) {
			batch = loadFromJsonList();
		}
		// Listeners are notified whether or not the request succeeded.
		notifyBatchLoadedSearched(searched);
		
		return batch;
	}
	
	public void notifyBatchLoadedSearched(boolean searched) {
		// With no listener list nothing happens; otherwise each listener gets searched with the
		// batch, or error.
		if (resourceListeners != null) {
			for (RestfulResourceListener resourceListener : resourceListeners) {
				if (searched) {
					resourceListener.searched(this, batch);
				} else {
					resourceListener.error(this);
				}
			}
		}
	}

	@Override
	public String createUri() {
		return null;
	}

	@Override
	public String createBatchUri() {
		return null;
	}

	@Override
	public String updateUri() {
		return null;
	}

	@Override
	public String updateBatchUri() {
		return null;
	}

	@Override
	public String destroyUri() {
		return null;
	}

	@Override
	public String destroyBatchUri() {
		return null;
	}

	@Override
	public String listJsonKeyName() {
		// The JSON key expected to hold the list in the response.
		return "penpList";
	}

	@Override
	public RestfulResource getNewInstance() {
		return new WatsonQa();
	}
}
