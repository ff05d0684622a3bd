/*
 * Holds a reminder's date and time as strings; nothing here parses or checks them.
 */
package br.com.rentevia.jalmeren.api.models;

/**
 * A reminder on one date ("MMM dd, yyyy") at one time ("hh:mm a").
 */
public class SpecificDateReminderSchedule {
	private String date, time;

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}
