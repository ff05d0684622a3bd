/*
 * Holds one Reminder and an action code, both set before start(); run performs the blocking
 * request, so created, batchLoaded or error callbacks arrive on this thread, not the caller's.
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.Reminder;

/**
 * Runs one reminder call on its own thread: CREATE stores a reminder, GET_ALL loads the user's reminders with their schedules and actions.
 */
public class ReminderController extends Thread {
	public final static int CREATE = 1;
	public final static int GET_ALL = 4;

	private int action;
	private Reminder reminder;

	public void setReminder(Reminder reminder) {
		this.reminder = reminder;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public void run() {
		// Other codes are ignored.
		switch (action) {
			case CREATE: reminder.create(); break;
			case GET_ALL: reminder.all(); break;
		}
	}
}
