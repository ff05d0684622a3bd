/*
 * Gson maps scheduleId, scheduleType, daily and specific directly, while monthly is transient and
 * is converted entry by entry with MonthlyReminderSchedule's own toJson and JsonElement
 * constructor, so each monthly entry's shape is handled in that class.
 */
package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * When a reminder fires: scheduleType 0 daily (weekdays and times), 1 monthly, 2 on specific
 * dates. JSON: {"scheduleId","scheduleType","daily":{..},"monthly":[{"Monthly":{..}}],"specific":[{"date","time"}]}.
 */
public class ReminderSchedule {
	private Integer scheduleId;
	private int scheduleType;
	private DailyReminderSchedule daily = new DailyReminderSchedule();
	private transient ArrayList<MonthlyReminderSchedule> monthly = new ArrayList<MonthlyReminderSchedule>();
	private ArrayList<SpecificDateReminderSchedule> specific = new ArrayList<SpecificDateReminderSchedule>();

	public JsonObject toJson() {
		// toJsonTree skips the transient monthly list, which is then added as an array parsed from
		// each entry's JSON text; an empty list still yields "monthly":[].
		JsonObject o = new Gson().toJsonTree(this).getAsJsonObject();
		JsonArray months = new JsonArray();
		for (MonthlyReminderSchedule m : monthly)
			months.add(JsonParser.parseString(m.toJson()));
		o.add("monthly", months);
		return o;
	}

	public static ReminderSchedule fromJson(JsonObject o) {
		// Gson does not fill the transient monthly list, so it is rebuilt from the raw array;
		// daily and specific are replaced with empty ones when the JSON sets them to null, so the
		// getters never return null.
		ReminderSchedule s = new Gson().fromJson(o, ReminderSchedule.class);
		s.monthly = new ArrayList<MonthlyReminderSchedule>();
		if (o.has("monthly"))
			for (JsonElement m : o.getAsJsonArray("monthly"))
				s.monthly.add(new MonthlyReminderSchedule(m));
		if (s.daily == null)
			s.daily = new DailyReminderSchedule();
		if (s.specific == null)
			s.specific = new ArrayList<SpecificDateReminderSchedule>();
		return s;
	}

	public void addSpecificReminder(SpecificDateReminderSchedule date) {
		specific.add(date);
	}

	public DailyReminderSchedule getDailySchedule() {
		return daily;
	}

	public Iterable<MonthlyReminderSchedule> getMonthlySchedules() {
		return monthly;
	}

	public Iterable<SpecificDateReminderSchedule> getSpecificSchedules() {
		return specific;
	}

	public Integer getScheduleId() {
		return scheduleId;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}
}
