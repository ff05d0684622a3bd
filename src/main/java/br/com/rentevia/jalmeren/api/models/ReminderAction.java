/*
 * Gson fills this from a reminder's actions array and writes it back the same way, so its field
 * names are the JSON keys.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.JsonObject;

/**
 * What a reminder asks for (actionType, with ids in extraData); the server gives it an actionId
 * and the textToDisplay of its notification.
 */
public class ReminderAction {
	private String actionId, medicationId, notes, reminderId, startDate, userId, textToDisplay;
	private int actionType;
	private JsonObject extraData;

	public String getTextToDisplay() {
		// Falls back to notes, then to "", so it never returns null.
		return textToDisplay != null ? textToDisplay : notes != null ? notes : "";
	}

	public String getActionId() {
		return actionId;
	}
}
