/*
 * A Comparator, not a list adapter, that orders allergies by name without regard to case. A null
 * name counts as an empty string and sorts first, and "peanut" comes before "Penicillin". Every
 * element must be a UserAllergy.
 */
package com.jalmeren.jalmeren.adapters.allergies;

import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import java.util.Comparator;

/**
 * Orders the user's allergies by name, ignoring case (a missing name sorts first).
 */
public class UserAllergiesAdapter implements Comparator<RestfulResource> {

	@Override
	public int compare(RestfulResource one, RestfulResource another) {
		return name(one).compareToIgnoreCase(name(another));
	}

	private static String name(RestfulResource resource) {
		String name = ((UserAllergy) resource).getAllergyName();
		return name == null ? "" : name;
	}
}
