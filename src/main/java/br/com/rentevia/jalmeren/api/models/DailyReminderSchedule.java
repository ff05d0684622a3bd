/*
 * Plain data that Gson serializes inside ReminderSchedule; the days are bit flags, so Monday,
 * Wednesday and Friday give selectedDays 1 + 4 + 16 = 21, and a value of 0 selects no day.
 */
package br.com.rentevia.jalmeren.api.models;

import java.util.ArrayList;

/**
 * Weekly-repeating reminder: selectedDays is the sum of the REMINDER_DATE_* flags, times are
 * "hh:mm a" texts.
 */
public class DailyReminderSchedule {
	public static final int REMINDER_DATE_MONDAY = 1;
	public static final int REMINDER_DATE_TUESDAY = 2;
	public static final int REMINDER_DATE_WEDNESDAY = 4;
	public static final int REMINDER_DATE_THURSDAY = 8;
	public static final int REMINDER_DATE_FRIDAY = 16;
	public static final int REMINDER_DATE_SATURDAY = 32;
	public static final int REMINDER_DATE_SUNDAY = 64;

	private Integer selectedDays = 0;
	private ArrayList<String> times = new ArrayList<String>();

	public Integer getSelectedDays() {
		return selectedDays;
	}

	public ArrayList<String> getTimes() {
		return times;
	}
}
