/*
 * Catalogue condition model whose only request is a search by term; results come back under
 * conditionList and fill conditionId and description through the default attribute mapping.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * A condition of the catalogue: its id and description. A search (getAllUri(term)) lists the
 * catalogue entries whose description contains the term.
 */
public class Condition extends RestfulResource {
	protected String conditionId, description;

	@Override
	public String getAllUri(String term) {
		// segment encodes the term, so "heart disease" becomes Conditions/Search/heart%20disease.
		return "Conditions/Search/" + segment(term);
	}

	@Override
	public String listJsonKeyName() {
		return "conditionList";
	}

	public String getConditionId() {
		return conditionId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
