/*
 * Maps the user's allergies onto the inherited resource calls. Listing uses the user's id,
 * searching uses the category and a term, and adds and deletes go to fixed paths. allergyId is the
 * key both locally and in the server's reply.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * One allergy of the user. categoryId: "1" drug class, "2" food, "3" environmental, "4" drug,
 * "5" user defined. A search returns catalogue entries of the allergy's category (allergyName and
 * categoryId, no allergyId), ready to be created for the user.
 */
public class UserAllergy extends RestfulResource {
	private String allergyId, categoryId, categoryName, allergyName;
	/**
	 * Transient, so Java serialization and, by default, Gson leave the term out of the allergy's
	 * serialized form.
	 */
	private transient String searchTerm;

	@Override
	public String primaryKeyName() {
		return "allergyId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "allergyId";
	}

	@Override
	public String getAllUri() {
		return "Allergies/List/" + segment(getUserId());
	}

	@Override
	public String getAllUri(String term) {
		// Uses categoryId, not the user's id, so the category must be set before a search;
		// category "2" with term "egg" names both in the path, each passed through segment.
		return "Allergies/Search/" + segment(categoryId) + "/" + segment(term);
	}

	@Override
	public String createUri() {
		return "Allergies/Add";
	}

	@Override
	public String destroyUri() {
		return "Allergies/Delete";
	}

	@Override
	public String listJsonKeyName() {
		return "allergyList";
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getAllergyName() {
		return allergyName;
	}

	public void setAllergyName(String allergyName) {
		this.allergyName = allergyName;
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm) {
		this.searchTerm = searchTerm;
	}
}
