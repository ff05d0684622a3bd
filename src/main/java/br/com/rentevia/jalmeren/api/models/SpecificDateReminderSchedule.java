package br.com.rentevia.jalmeren.api.models;

/**
 * A reminder on one date ("MMM dd, yyyy") at one time ("hh:mm a").
 */
public class SpecificDateReminderSchedule {
	private String date, time;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
