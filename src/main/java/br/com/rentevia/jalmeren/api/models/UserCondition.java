/*
 * Points the inherited Condition calls at the user's own list: listing ends with the user's id,
 * and adds go to a fixed path.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * A condition the user has (a catalogue Condition or one the user named).
 */
public class UserCondition extends Condition {
	@Override
	public String getAllUri() {
		return "Conditions/List/" + segment(getUserId());
	}

	@Override
	public String createUri() {
		return "Conditions/Add";
	}
}
