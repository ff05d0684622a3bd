/*
 * Stores one row per concrete occurrence of a reminder. Each static find-or-create method turns a
 * daily, monthly or single-date schedule into an epoch-millisecond start time, and inserts a row
 * unless one with the same reminder id, start time and action id already exists. checkRecurrency
 * works on a loaded row: it steps that row's date forward month by month or day by day until it
 * reaches the present, and inserts each occurrence it passes through findOrCreateNewSchedule.
 * Table moves values between the rows and this class's public fields by reflection.
 */
package com.jalmeren.jalmeren.db.reminders;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduledSchema extends Table {
	
	static String tableName = "scheduled";
	/**
	 * Each name must equal a public field below, because Table reads and writes fields by column
	 * name; the type prefix "text" or "int" chooses String or Integer, and the array order fixes
	 * the cursor positions setValues reads after _id.
	 */
	static Column[] columns = { 
			new Column("reminder_id", "integer not null"),
			new Column("scheduleId", "integer not null"),
			new Column("actionId", "text not null"),
			new Column("scheduledDate", "text not null"),
			new Column("dismissed", "integer not null"),
			new Column("title", "text not null"),
			new Column("description", "text not null"),
			new Column("selectedDays", "integer"),
			new Column("dayOfMonth", "integer"),
			new Column("scheduledTime", "text")
			};
	
	/**
	 * checkRecurrency treats a row as monthly when dayOfMonth is above zero, and otherwise as
	 * weekly when selectedDays, a sum of DailyReminderSchedule weekday constants, is above zero.
	 */
	public Integer dismissed;
	public String actionId;	
	public Integer reminder_id;	
	public Integer scheduleId;
	public String scheduledDate;
	public String scheduledTime;
	public Integer dayOfMonth;
	public Integer selectedDays;
	public String title;
	public String description;
	
	@Override
	Column[] getColumns() {
		return columns;
	}

	@Override
	String getTableName() {
		return tableName;
	}
	
	/**
	 * Ignores the receiver's own fields and returns a new record built from the cursor's current
	 * row, which must come from a query on getAllColumnsNames so that the positions line up.
	 */
	public ScheduledSchema fromCursor(Cursor cursor) {
		ScheduledSchema record = new ScheduledSchema();
		
		record.setValues(record, cursor);		
		return record;
	}
	
	public List<ScheduledSchema> getAll() {		
		return getAll(null, null);
	}
	
	/**
	 * where and args go straight into the query, so null for both returns every row; on an empty
	 * result moveToFirst leaves the cursor after the last row and an empty list is returned.
	 */
	public List<ScheduledSchema> getAll(String where, String[] args) {
		List<ScheduledSchema> records = new ArrayList<ScheduledSchema>();
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		
		Cursor cursor = db.query(getTableName(), getAllColumnsNames(), where, args, null, null, null);		

		cursor.moveToFirst();		
		while (! cursor.isAfterLast()) {		
			ScheduledSchema record = fromCursor(cursor);
			
			records.add(record);
			cursor.moveToNext();		
		}	
		cursor.close();
		
		return records;
	}
	
	public static void dismissSchedule(Integer _id)
	{
		// The throwaway instance only supplies the table name; the row is matched by its _id, not
		// by reminder_id.
		ScheduledSchema scheduled = new ScheduledSchema();
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		
		ContentValues values = new ContentValues();
		values.put("dismissed", 1);								
						
		db.update(scheduled.getTableName(), values, "_id = ?", new String[] {Integer.toString(_id)});
	}
	
	/**
	 * Returns null without touching the database when actionId is null, empty or "0", when
	 * timeStr does not parse as "hh:mm a", or when no weekday is selected.
	 */
	public static ScheduledSchema findOrCreateBySchedule(ReminderSchedule schedule, String actionId, DailyReminderSchedule dailySchedule, String timeStr, ReminderSchema reminder, String title, String description) {
		ScheduledSchema scheduled = null;
		
		if (actionId != null && ! actionId.equals("") && ! actionId.equals("0")) {
		
			scheduled = new ScheduledSchema();					
			
			SQLiteDatabase db = ReminderDBHelper.getInstance();

			Calendar dateCal = Calendar.getInstance(Locale.US);
			SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
			Date date;
			try {
				date = timeFormat.parse(timeStr);
				dateCal.setTimeInMillis(date.getTime());
				// Parsing "hh:mm a" alone yields that clock time on the epoch day, so year, month
				// and day are replaced with today's while hour and minute stay; today is used
				// whatever the current time of day.
				dateCal.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			
			scheduled.selectedDays = dailySchedule.getSelectedDays();
			boolean[] selectedDays = scheduled.getSelectedDaysConfig();
			int weekDay = getMyWeekDay(dateCal);
			// This check must come before the loop below, because with no weekday selected the
			// loop would never find a true entry.
			if (scheduled.selectedDays <= 0)
				return null;
			
			// Steps forward one day at a time to the first selected weekday; for example, with
			// only Monday selected and today a Friday, it takes three steps.
			while ( ! selectedDays[weekDay]) {
				dateCal.add(Calendar.DATE, 1);
				weekDay = getMyWeekDay(dateCal);
			}

			// When the reminder has no id, the current time in milliseconds cast to int (its low
			// 32 bits, possibly negative) is used as reminder_id.
			int reminderId = (int) new java.util.Date().getTime();
			if (reminder.getId() != null)
				reminderId = reminder.getId();

			// Stored as the text of epoch milliseconds, so the lookup matches only the exact same
			// instant.
			String scheduledDate = Long.toString(dateCal.getTimeInMillis());				
			
			String[] columns = scheduled.getAllColumnsNames();
			String where = "reminder_id = ? AND scheduledDate = ? AND actionId = ?";
            String[] whereArgs = new String[] {Integer.toString(reminderId), scheduledDate, actionId};
            
            Cursor cursor = db.query(scheduled.getTableName(), columns, where, whereArgs, null, null, null);            
            
            cursor.moveToFirst();
            
            // An existing row is returned as loaded, with its title and description taken from the
            // database rather than from the arguments.
            if ( ! cursor.isAfterLast()) {
            	scheduled = scheduled.fromCursor(cursor);
            	cursor.close();
            }
            else {
            	cursor.close();

            	//schedule does not exists
            	scheduled.reminder_id = reminderId;
            	scheduled.scheduleId = schedule.getScheduleId();
				scheduled.actionId = actionId;
				// Daily rows carry dayOfMonth 0, so checkRecurrency takes the weekday branch for
				// them.
				scheduled.dayOfMonth = 0;
				scheduled.scheduledTime = timeStr; 
				scheduled.selectedDays = dailySchedule.getSelectedDays();
				scheduled.dismissed = 0;
				
				scheduled.scheduledDate = scheduledDate;
				scheduled.title = title;
				scheduled.description = description;
				
				scheduled.create();
            }
		}
		return scheduled;
	}
	
	
	public static ScheduledSchema findOrCreateBySchedule(ReminderSchedule schedule, String actionId, MonthlyReminderSchedule monthlySchedule, ReminderSchema reminder, String title, String description) {
		ScheduledSchema scheduled = null;
		
		if (actionId != null && ! actionId.equals("") && ! actionId.equals("0")) {
		
			scheduled = new ScheduledSchema();					
									
			SQLiteDatabase db = ReminderDBHelper.getInstance();
			
			// The monthly schedule supplies the full instant itself; there is no weekday search,
			// and reminder.getId() is used with no fallback id.
			String scheduledDate = Long.toString(monthlySchedule.getCalendar().getTimeInMillis());				
			
			String[] columns = scheduled.getAllColumnsNames();
			String where = "reminder_id = ? AND scheduledDate = ? AND actionId = ?";
            String[] whereArgs = new String[] {Integer.toString(reminder.getId()), scheduledDate, actionId};
            
            Cursor cursor = db.query(scheduled.getTableName(), columns, where, whereArgs, null, null, null);            
            
            cursor.moveToFirst();
            
            if ( ! cursor.isAfterLast()) {
            	scheduled = scheduled.fromCursor(cursor);
            	cursor.close();
            }
            else {
            	cursor.close();

            	//schedule does not exists
            	scheduled.reminder_id = reminder.getId();
            	scheduled.scheduleId = schedule.getScheduleId();
				scheduled.actionId = actionId;
				scheduled.dayOfMonth = monthlySchedule.getDayOfMonth();
				scheduled.scheduledTime = monthlySchedule.getDayOfMonthTime(); 
				scheduled.selectedDays = 0;
				scheduled.dismissed = 0;
				
				scheduled.scheduledDate = scheduledDate;
				scheduled.title = title;
				scheduled.description = description;
				
				scheduled.create();
            }
		}
		return scheduled;
	}
	
	
	public static ScheduledSchema findOrCreateBySchedule(ReminderSchedule schedule, String actionId, SpecificDateReminderSchedule specificSchedule, ReminderSchema reminder, String title, String description) {
		ScheduledSchema scheduled = null;
		
		if (actionId != null && ! actionId.equals("") && ! actionId.equals("0")) {
		
			scheduled = new ScheduledSchema();										
			
			SQLiteDatabase db = ReminderDBHelper.getInstance();

			Calendar scheduledCalendar = Calendar.getInstance();
			Calendar currentCalendar =  (Calendar) scheduledCalendar.clone();
			try {
				// Dates written with a comma after the day use the first pattern and all others
				// use the second; both append the time after a space and read English month
				// abbreviations.
				if (specificSchedule.getDate().contains(",")) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.US);
					Date date = dateFormat.parse(specificSchedule.getDate() + " " + specificSchedule.getTime());
					scheduledCalendar.setTimeInMillis(date.getTime());
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy hh:mm a", Locale.US);
					Date date = dateFormat.parse(specificSchedule.getDate() + " " + specificSchedule.getTime());
					scheduledCalendar.setTimeInMillis(date.getTime());
				}
				
				// A moment earlier than the clone taken before parsing gives null and nothing is
				// inserted, just as when parsing fails.
				if (scheduledCalendar.before(currentCalendar))
					return null;
			} catch (ParseException e) {
				return null;
			}
			
			String scheduledDate = Long.toString(scheduledCalendar.getTimeInMillis());				
			
			
			String[] columns = scheduled.getAllColumnsNames();
			String where = "reminder_id = ? AND scheduledDate = ? AND actionId = ?";
            String[] whereArgs = new String[] {Integer.toString(reminder.getId()), scheduledDate, actionId};
            
            Cursor cursor = db.query(scheduled.getTableName(), columns, where, whereArgs, null, null, null);            
            
            cursor.moveToFirst();
            
            if ( ! cursor.isAfterLast()) {
            	scheduled = scheduled.fromCursor(cursor);
            	cursor.close();
            }
            else {
            	cursor.close();
            	
            	//schedule does not exists
            	scheduled.reminder_id = reminder.getId();
            	scheduled.scheduleId = schedule.getScheduleId();
				scheduled.actionId = actionId;
				scheduled.dismissed = 0;
				
				scheduled.scheduledDate = scheduledDate;
				scheduled.title = title;
				scheduled.description = description;

				scheduled.dayOfMonth = 0;
				// Single-date rows get an empty time string and zero in both recurrence fields, so
				// checkRecurrency enters neither of its loops for them.
				scheduled.scheduledTime = ""; 
				scheduled.selectedDays = 0;
				
				scheduled.create();
            }
		}
		return scheduled;
	}
	
	/**
	 * Uses this row as a template and inserts a copy at the given date, unless a row with the same
	 * scheduleId, instant and actionId exists, in which case that row is left as it is; it matches
	 * on scheduleId, whereas the static finders match on reminder_id.
	 */
	private void findOrCreateNewSchedule(Calendar date)
	{		
		ScheduledSchema scheduled = new ScheduledSchema();
		
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		String scheduledDate = Long.toString(date.getTimeInMillis());				
		
		String[] columns = scheduled.getAllColumnsNames();
		String where = "scheduleId = ? AND scheduledDate = ? AND actionId = ?";
        String[] whereArgs = new String[] {Integer.toString(scheduleId), scheduledDate, actionId};
        
        Cursor cursor = db.query(scheduled.getTableName(), columns, where, whereArgs, null, null, null);            
        
        cursor.moveToFirst();
        
        if ( ! cursor.isAfterLast()) {
        	cursor.close();
        }
        else {
        	cursor.close();
        	
        	//schedule does not exists
        	scheduled.reminder_id = reminder_id;
        	scheduled.scheduleId = scheduleId;
			scheduled.actionId = actionId;
			scheduled.dismissed = 0;
			
			scheduled.scheduledDate = scheduledDate;
			scheduled.title = title;
			scheduled.description = description;
			
			scheduled.selectedDays = selectedDays;
			scheduled.dayOfMonth = dayOfMonth;
			scheduled.scheduledTime = scheduledTime; 
			
			scheduled.create();
        }
	}
	
	private boolean[] getSelectedDaysConfig()
	{
		boolean[] selectedDays = new boolean[] {false, false, false, false, false, false, false};
		
		int config = this.selectedDays;
		
		int days[] = {DailyReminderSchedule.REMINDER_DATE_MONDAY, DailyReminderSchedule.REMINDER_DATE_TUESDAY, DailyReminderSchedule.REMINDER_DATE_WEDNESDAY, DailyReminderSchedule.REMINDER_DATE_THURSDAY,
				DailyReminderSchedule.REMINDER_DATE_FRIDAY, DailyReminderSchedule.REMINDER_DATE_SATURDAY, DailyReminderSchedule.REMINDER_DATE_SUNDAY};
		
		// Each pass walks from Sunday (index 6) down to Monday (index 0), marking a day and
		// subtracting its constant whenever the remainder is at least that constant; passes repeat
		// while anything remains.
		while (config > 0) {
			for (int i = 6; i >= 0; --i) {
				if (config >= days[i]) {
					selectedDays[i] = true;
					config -= days[i];
				}
			}
		}
		
		return selectedDays;
	}
	
	private static int getMyWeekDay(Calendar calendar)
	{
		// Starts at 6 so that Sunday, the only DAY_OF_WEEK value without a case, maps to the last
		// slot; Monday through Saturday map to 0 through 5, the same order as
		// getSelectedDaysConfig.
		int weekDay = 6;
		switch(calendar.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.MONDAY:
				weekDay = 0;
				break;
			case Calendar.TUESDAY:
				weekDay = 1;
				break;
			case Calendar.WEDNESDAY:
				weekDay = 2;
				break;
			case Calendar.THURSDAY:
				weekDay = 3;
				break;
			case Calendar.FRIDAY:
				weekDay = 4;
				break;
			case Calendar.SATURDAY:
				weekDay = 5;
				break;
		}
		
		return weekDay;
	}
	
	/**
	 * Needs scheduledDate to hold epoch milliseconds as text.
	 */
	public void checkRecurrency() {
		if (dayOfMonth > 0) {
			Date scheduled = new Date(Long.parseLong(scheduledDate));
			Date currentDate = new Date();
			Calendar scheduledCal = Calendar.getInstance();
			Calendar lastScheduled = Calendar.getInstance();
			scheduledCal.setTime(scheduled);
			
			// Each pass adds a month and inserts that occurrence, so every missed month gets a
			// row, and so does the first occurrence that is not before now.
			while (scheduledCal.getTime().before(currentDate)) {				
				scheduledCal.add(Calendar.MONTH, 1);
				lastScheduled.setTime(scheduledCal.getTime());
				lastScheduled.add(Calendar.MONTH, 1);
				// day 0 of the following month is the last day of the added month
				lastScheduled.set(Calendar.DAY_OF_MONTH, 0);
				Log.i("Last day of added month", lastScheduled.getTime().toGMTString());
				
				// Clamps to short months: a day-31 row moving into a 30-day month lands on day 30,
				// and on the next pass, adding a month from day 30, it returns to 31 when that
				// month has 31 days.
				if (lastScheduled.get(Calendar.DATE) < dayOfMonth)
					scheduledCal.set(Calendar.DATE, lastScheduled.get(Calendar.DATE));
				else
					scheduledCal.set(Calendar.DATE, dayOfMonth);
								
				findOrCreateNewSchedule(scheduledCal);
			}
			
		} else {
			if (selectedDays > 0)
			{
				Date scheduled = new Date(Long.parseLong(scheduledDate));
				Date currentDate = new Date();
				Calendar scheduledCal = Calendar.getInstance();
				scheduledCal.setTime(scheduled);
				
				boolean[] selectedDays = getSelectedDaysConfig();
				boolean isSelectedDay = false;				
				
				// isSelectedDay starts false, so at least one day is stepped even when the stored
				// date is already in the future; the loop stops on the first selected day not
				// before now and inserts a row for that day and for each selected day passed on
				// the way.
				while (scheduledCal.getTime().before(currentDate) || ! isSelectedDay) {
					scheduledCal.add(Calendar.DATE, 1);					
					int weekDay = getMyWeekDay(scheduledCal);

					isSelectedDay = selectedDays[weekDay];
					
					if (isSelectedDay)						
						findOrCreateNewSchedule(scheduledCal);
				}				
			}
		}
	}

}
