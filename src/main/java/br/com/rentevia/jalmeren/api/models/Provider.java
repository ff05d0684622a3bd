/*
 * Read-only search result model: search(term) requests one provider type's matches, and each
 * providerList entry becomes a Provider through the default mapping, so every String field here is
 * filled from the JSON key of the same name.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * A care provider found by a search: providerType "1" person, "2" pharmacy, "3" hospital. Every
 * getter gives "" rather than null.
 */
public class Provider extends RestfulResource {
	private String providerType, name, firstName, lastName, specialties, specialty, address, city, state,
			zipcode, phone, fax, gender, type;

	/** Providers of this type whose name, specialty, city or zip code holds the term ("" for all). */
	@Override
	public String getAllUri(String term) {
		// Both parts go through segment, so a null providerType appears as the text null and "New
		// York" is sent as New%20York; ProviderController passes "", so the query is just ?term=.
		return "Providers/Search/" + segment(providerType) + "?term=" + segment(term);
	}

	@Override
	public String listJsonKeyName() {
		return "providerList";
	}

	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}

	/**
	 * These null checks make absent JSON keys read as "", so display code need not test for null.
	 */
	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return firstName == null ? "" : firstName;
	}

	public String getLastName() {
		return lastName == null ? "" : lastName;
	}

	public String getSpecialties() {
		return specialties == null ? "" : specialties;
	}

	public String getSpecialty() {
		return specialty == null ? "" : specialty;
	}

	public String getAddress() {
		return address == null ? "" : address;
	}

	public String getCity() {
		return city == null ? "" : city;
	}

	public String getState() {
		return state == null ? "" : state;
	}

	public String getZipcode() {
		return zipcode == null ? "" : zipcode;
	}

	public String getPhone() {
		return phone == null ? "" : phone;
	}

	public String getFax() {
		return fax == null ? "" : fax;
	}

	public String getGender() {
		return gender == null ? "" : gender;
	}

	public String getType() {
		return type == null ? "" : type;
	}
}
