/*
 * Reminder model whose nested schedule and actions are transient, so neither Gson nor the String
 * attribute mapping touches them; getJsonString and loadFromJson write and read them by hand. all
 * lists the user's reminders from reminderList, and create posts to Reminders/Add and copies back
 * any reminderId in the answer.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * A reminder of the user: name, notes, start/end dates, one schedule and its actions. The server
 * gives it a reminderId and each action an actionId.
 */
public class Reminder extends RestfulResource {
	private String reminderId, name, notes, startDate, endDate;
	private transient ReminderSchedule reminderSchedule = new ReminderSchedule();
	private transient ArrayList<ReminderAction> reminderActions = new ArrayList<ReminderAction>();

	@Override
	public String getJsonString(RestfulResource resource) {
		Gson gson = new Gson();
		JsonObject o = gson.toJsonTree(this).getAsJsonObject();
		o.addProperty("userID", getUserId());
		o.add("schedule", reminderSchedule.toJson());
		o.add("actions", gson.toJsonTree(reminderActions));
		return o.toString();
	}

	@Override
	public void loadFromJson(JsonObject object) {
		// The String fields come first, through the attribute mapping; the schedule and actions
		// are read only when their keys are present, and otherwise the current ones stay.
		super.loadFromJson(object);
		if (object.has("schedule"))
			reminderSchedule = ReminderSchedule.fromJson(object.getAsJsonObject("schedule"));
		if (object.has("actions")) {
			// A fresh list replaces the old one, so loading twice does not duplicate actions.
			reminderActions = new ArrayList<ReminderAction>();
			for (JsonElement action : object.getAsJsonArray("actions"))
				reminderActions.add(new Gson().fromJson(action, ReminderAction.class));
		}
	}

	public Integer getReminderScheduleType() {
		// A null schedule reads as type 0, the daily type.
		return reminderSchedule == null ? 0 : reminderSchedule.getScheduleType();
	}

	public void addReminderAction(ReminderAction action) {
		reminderActions.add(action);
	}

	public Iterable<ReminderAction> getReminderActions() {
		return reminderActions;
	}

	@Override
	public String primaryKeyName() {
		return "reminderId";
	}

	@Override
	public String remotePrimaryKeyName() {
		return "reminderId";
	}

	@Override
	public String getAllUri() {
		return "Reminders/List/" + segment(getUserId());
	}

	@Override
	public String createUri() {
		return "Reminders/Add";
	}

	@Override
	public String listJsonKeyName() {
		return "reminderList";
	}

	public String getReminderId() {
		return reminderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public ReminderSchedule getReminderSchedule() {
		return reminderSchedule;
	}

	public void setReminderSchedule(ReminderSchedule reminderSchedule) {
		this.reminderSchedule = reminderSchedule;
	}
}
