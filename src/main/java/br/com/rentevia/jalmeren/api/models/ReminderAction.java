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
		return textToDisplay != null ? textToDisplay : notes != null ? notes : "";
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public String getMedicationId() {
		return medicationId;
	}

	public void setMedicationId(String medicationId) {
		this.medicationId = medicationId;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getReminderId() {
		return reminderId;
	}

	public void setReminderId(String reminderId) {
		this.reminderId = reminderId;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTextToDisplay(String textToDisplay) {
		this.textToDisplay = textToDisplay;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public JsonObject getExtraData() {
		return extraData;
	}

	public void setExtraData(JsonObject extraData) {
		this.extraData = extraData;
	}
}
