/*
 * Maps rows of the local "reminders" table to objects and syncs reminders fetched from the API
 * into it. updateDbReminders finds or creates one row per reminder, then asks ScheduledSchema to
 * find or create one scheduled-notification row for each action and schedule entry. Scheduled rows
 * point back through reminder_id to the reminder row's getId(), not to its text reminderId. Every
 * query goes through ReminderDBHelper.getInstance(), which stays null until a ReminderDBHelper has
 * been constructed, so one must be built before these methods run.
 */
package com.jalmeren.jalmeren.db.reminders;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import java.util.ArrayList;
import java.util.List;

public class ReminderSchema extends Table {
	static String tableName = "reminders";

	public String reminderId;
	public String name;
	public Integer scheduleType;
	public String notes;
	public String startDate;
	public String endDate;

	static Column[] columns = {
		new Column("reminderId", "text not null"),
		new Column("name", "text not null"),
		new Column("scheduleType", "integer not null"),
		new Column("notes", "text"),
		new Column("startDate", "text"),
		new Column("endDate", "text")
	};

	public ReminderSchema() {}

	public ReminderSchema(Reminder reminder) {
		this.name 					= reminder.getName();
    	this.scheduleType	 		= reminder.getReminderScheduleType();
    	this.notes 					= reminder.getNotes();
    	this.startDate 				= reminder.getStartDate();
    	this.endDate 				= reminder.getEndDate();
    	this.reminderId 			= reminder.getReminderId();
	}

	@Override
	public String getTableName() {
		return tableName;
	}


	@Override
	Column[] getColumns() {
		return columns;
	}


	/**
	 * Reads only the row the cursor currently points at and does not move the cursor; callers do
	 * the stepping.
	 */
	public ReminderSchema fromCursor(Cursor cursor) {
		ReminderSchema record = new ReminderSchema();
		setValues(record, cursor);
		return record;
	}

	public List<ReminderSchema> getAll() {
		return getAll(null, null);
	}

	/**
	 * Passing null selection and params returns every row. On an empty result moveToFirst() fails,
	 * isAfterLast() is already true, and an empty list comes back.
	 */
	public List<ReminderSchema> getAll(String selection, String[] params) {
		List<ReminderSchema> records = new ArrayList<ReminderSchema>();
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		Cursor cursor = db.query(getTableName(), getAllColumnsNames(),
				selection, params, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ReminderSchema record = fromCursor(cursor);
			records.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		return records;
	}

	@Override
	public void deleteAll() {
        SQLiteDatabase db = ReminderDBHelper.getInstance();
        db.execSQL("DROP TABLE IF EXISTS " + (new ScheduledSchema()).getTableName());
        db.execSQL((new ScheduledSchema()).getCreateTable());
        super.deleteAll();
	}

	public void destroy(String reminderId, Context context) {
        // Matches on the remote reminderId; if none is found nothing happens, and if several match
        // only the first is used.
        List<ReminderSchema> records = getAll("reminderId = ?", new String[] { reminderId });

        if (records.size() >= 1) {
            int reminder_id = records.get(0).getId();
            // Only undismissed schedules still have notifications to cancel; each notification's
            // id is its scheduled row's getId().
            List<ScheduledSchema> schedules = (new ScheduledSchema()).getAll("reminder_id = ? AND dismissed = 0", new String[] { Integer.toString(reminder_id) });

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            for (ScheduledSchema scheduledSchema : schedules) {
                mNotificationManager.cancel(scheduledSchema.getId());
            }

            // The reminder row is deleted, then all of its scheduled rows, dismissed ones
            // included.
            records.get(0).delete();
            (new ScheduledSchema()).delete("reminder_id = ?", new String[] { Integer.toString(reminder_id) });
        }
	}

	public static ReminderSchema findOrCreateByReminder(Reminder reminder) {
		ReminderSchema reminderRecord = null;

		// Returns null when the reminder id is null, "" or "0", or when no database is open yet.
		// For id "42", an existing row is loaded as it is, without copying newer fields from the
		// reminder; if there is no row, a new one is built from the reminder and inserted.
		if (reminder.getReminderId() != null && !reminder.getReminderId().equals("") && !reminder.getReminderId().equals("0")) {
			reminderRecord = new ReminderSchema();

			SQLiteDatabase db = ReminderDBHelper.getInstance();

			if (db != null) {
				Cursor cursor = db.query(reminderRecord.getTableName(), reminderRecord.getAllColumnsNames(),
						"reminderId = ?", new String[] { reminder.getReminderId() }, null, null, null);
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					reminderRecord = reminderRecord.fromCursor(cursor);
					cursor.close();
				} else {
					cursor.close();
					reminderRecord = new ReminderSchema(reminder);
					reminderRecord.create();
				}
			}
		}

		return reminderRecord;
	}

    /**
     * Looks up by this record's local id, so the record must come from the database rather than a
     * fresh constructor.
     */
    public List<ScheduledSchema> getAllScheduled() {
    	ScheduledSchema scheduled = new ScheduledSchema();
        return scheduled.getAll("reminder_id = ?", new String[] { Integer.toString(getId())});
    }

	public static void updateDbReminders(ArrayList<RestfulResource> remindersData) {
		for (RestfulResource resource : remindersData) {
			// Every resource in the list is cast to Reminder; any other type throws
			// ClassCastException.
			Reminder reminder = (Reminder) resource;
			
			// find or create reminder
			ReminderSchema reminderRecord = ReminderSchema.findOrCreateByReminder(reminder);

			if (reminderRecord != null) {
				// add actions for this reminder on scheduled_notifications
				for (ReminderAction action : reminder.getReminderActions()) {
					ReminderSchedule schedule = reminder.getReminderSchedule();
					String title = reminder.getName();
					String description = action.getTextToDisplay();

					// Type 0 gives one call per daily time string, type 1 one per monthly entry,
					// and type 2 one per specific date. Other values add nothing. For example, a
					// daily schedule with two times and three actions gives six calls.
					switch(schedule.getScheduleType()) {
						case 0:
							// add all notifications of the schedule based on its times array
							for (String time : schedule.getDailySchedule().getTimes()) {
								ScheduledSchema.findOrCreateBySchedule(schedule, action.getActionId(), schedule.getDailySchedule(), time, reminderRecord, title, description);
							}
							break;
						case 1:
							// add all notifications for the schedule
							for (MonthlyReminderSchedule monthlySchedule : schedule.getMonthlySchedules()) {
								ScheduledSchema.findOrCreateBySchedule(schedule, action.getActionId(), monthlySchedule, reminderRecord, title, description);
							}
							break;
						case 2:
							// add all notifications for the specific date schedules
							for (SpecificDateReminderSchedule specificSchedule : schedule.getSpecificSchedules()) {
								ScheduledSchema.findOrCreateBySchedule(schedule, action.getActionId(), specificSchedule, reminderRecord, title, description);
							}
							break;
					}
				}
			}

		}
	}


}
