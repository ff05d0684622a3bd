package com.jalmeren.jalmeren.db.reminders;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens reminders.db, which holds the reminders table and the scheduled notifications table.
 */
public class ReminderDBHelper extends SQLiteOpenHelper {

	private final static String DATABASE_NAME = "reminders.db";
	private final static int DATABASE_VERSION = 1;
	private static ReminderDBHelper dbHelper = null;
	private static SQLiteDatabase database = null;

	public ReminderDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		// Constructing a helper replaces the shared static handle, and getInstance() returns null
		// until one has been constructed. Helpers open one at a time, so two built at once (the
		// sign-in's reminder sync and the home screen) do not both create the tables.
		synchronized (ReminderDBHelper.class) {
			dbHelper = this;
			database = dbHelper.getWritableDatabase();
		}
	}

	public static SQLiteDatabase getInstance() {
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = new ReminderSchema().getCreateTable();
		db.execSQL(sql);

		sql = new ScheduledSchema().getCreateTable();
		db.execSQL(sql);
	}

	/**
	 * Any version change drops both tables and recreates them empty, so all stored reminders and
	 * schedules are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + ReminderSchema.tableName);
		db.execSQL("DROP TABLE IF EXISTS " + ScheduledSchema.tableName);
		onCreate(db);
	}

}
