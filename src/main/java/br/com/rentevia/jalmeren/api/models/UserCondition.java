package br.com.rentevia.jalmeren.api.models;

/**
 * A condition the user has (a catalogue Condition or one the user named), with its own
 * userConditionId.
 */
public class UserCondition extends Condition {
	private String userConditionId;

	@Override
	public String primaryKeyName() {
		return "userConditionId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "userConditionId";
	}

	@Override
	public String getAllUri() {
		return "Conditions/List/" + segment(getUserId());
	}

	@Override
	public String createUri() {
		return "Conditions/Add";
	}

	@Override
	public String destroyUri() {
		return "Conditions/Delete";
	}

	public String getUserConditionId() {
		return userConditionId;
	}

	public void setUserConditionId(String userConditionId) {
		this.userConditionId = userConditionId;
	}
}
