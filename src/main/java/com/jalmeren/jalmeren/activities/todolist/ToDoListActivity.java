/*
 * Builds a plain list of pending reminders. It makes sure a ReminderDBHelper exists, cancels the
 * notification named by the extra, loads the schedules not yet dismissed and sorts them. Each
 * schedule becomes a row with its title over its formatted date and time.
 */
package com.jalmeren.jalmeren.activities.todolist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalmeren.jalmeren.db.reminders.ReminderDBHelper;
import com.jalmeren.jalmeren.db.reminders.ScheduledSchema;
import com.jalmeren.jalmeren.services.CalendarService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The signed-in user's to-do list: the reminder occurrences not yet dismissed, with their times.
 * Opened from a reminder notification with the int extra "schedule_id", which (as in MainActivity)
 * dismisses that occurrence and cancels its notification first.
 */
public class ToDoListActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A helper is created only when none exists yet, and this happens before any schedule
		// query.
		if (ReminderDBHelper.getInstance() == null)
			new ReminderDBHelper(this);

		int scheduleId = getIntent().getIntExtra("schedule_id", 0);
		// A missing extra gives 0, and only positive ids cancel anything.
		if (scheduleId > 0)
			CalendarService.cancelNotification(scheduleId, this);

		// Soonest first.
		List<ScheduledSchema> schedules = new ScheduledSchema().getAll("dismissed = 0", null);
		Collections.sort(schedules, new Comparator<ScheduledSchema>() {
			public int compare(ScheduledSchema a, ScheduledSchema b) {
				// scheduledDate holds epoch milliseconds as text, so it is compared as a number.
				// This puts "9000" before "10000", which plain string order would reverse.
				return Long.valueOf(a.scheduledDate).compareTo(Long.valueOf(b.scheduledDate));
			}
		});
		List<String> rows = new ArrayList<String>();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		for (ScheduledSchema scheduled : schedules)
			rows.add(scheduled.title + "\n" + format.format(new Date(Long.parseLong(scheduled.scheduledDate))));
		// An empty result still shows one row, so the list is never blank.
		if (rows.isEmpty())
			rows.add("Nothing to do.");

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
