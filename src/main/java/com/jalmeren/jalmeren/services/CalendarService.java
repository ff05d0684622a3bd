/*
 * Posts a notification for each reminder whose time has passed and that is not yet dismissed, then
 * marks it dismissed so later runs skip it. The work runs in onHandleIntent, which IntentService
 * calls on a worker thread. Both paths make sure ReminderDBHelper has an instance before
 * ScheduledSchema touches the database. cancelNotification lets other code dismiss a reminder and
 * remove its notification with the same id.
 */
package com.jalmeren.jalmeren.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.db.reminders.ReminderDBHelper;
import com.jalmeren.jalmeren.db.reminders.ScheduledSchema;
import com.jalmeren.jalmeren.harvard.R;

import java.util.Calendar;
import java.util.List;

public class CalendarService extends IntentService {
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
	}
	
	/**
	 * The id is both the schedule id in the database and the notification id used when the
	 * notification was posted, so one value clears both.
	 */
	public static void cancelNotification(Integer notificationId, Context context){
		
		// A tap can start a fresh process, where no screen has opened the database yet.
		if (ReminderDBHelper.getInstance() == null)
			new ReminderDBHelper(context);
		ScheduledSchema.dismissSchedule(notificationId);
		
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.cancel(notificationId);
		
	}
	
	/**
	 * The system creates services through this no-argument constructor; the name labels the worker
	 * thread.
	 */
	public CalendarService(){
		
		super("JalmeRen Calendar Service");
	}

	public CalendarService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// The handle is only checked for null; the constructor call below creates the shared
		// instance that ScheduledSchema then uses.
		SQLiteDatabase db = ReminderDBHelper.getInstance();
		
		if(db == null){
			
			new ReminderDBHelper(this);
			db = ReminderDBHelper.getInstance();
		}
		
		
		int mId;
		Long currentTime = Calendar.getInstance().getTimeInMillis();
		// Selects reminders due before now that are still undismissed; currentTime is passed as a
		// string argument.
		List<ScheduledSchema> schedules = new ScheduledSchema().getAll("scheduledDate < ? AND dismissed = 0", new String[]{Long.toString(currentTime)});
		
		for(ScheduledSchema scheduledSchema : schedules){
			
			scheduledSchema.checkRecurrency();
			
			mId = scheduledSchema.getId();
			Context context = getBaseContext();
			
			SharedPreferences settings = context.getSharedPreferences("user",Context.MODE_PRIVATE);
			String userId = settings.getString("userId","");
			Intent resultIntent;
			
			// logged-in users go to the to-do list, others to the main screen
			if(!userId.isEmpty())
				resultIntent = new Intent(context, ToDoListActivity.class);
			else
				resultIntent = new Intent(context, MainActivity.class);
			// The opened activity is dropped from the back stack once the user leaves it.
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			resultIntent.putExtra("schedule_id", mId);
			android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.oem_icon)
					.setContentTitle(getResources().getString(R.string.oem_name))
					.setContentText("Your "+ scheduledSchema.title + " is due")
					.setWhen(Long.parseLong(scheduledSchema.scheduledDate))
					.setAutoCancel(false);
					
			// Using mId as the request code gives each reminder its own PendingIntent. With one
			// shared code, FLAG_UPDATE_CURRENT would overwrite the schedule_id extra of
			// notifications already showing.
			PendingIntent contentIntent = PendingIntent.getActivity(context, mId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(contentIntent);
			// The resource URI names the package built from oem_namespace, so that string must
			// match the installed package name.
			mBuilder.setSound(Uri.parse("android.resource://com.jalmeren.jalmeren."+getResources().getString(R.string.oem_namespace)+"/"+R.raw.notification_sound));
			mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// mId allows you to update the notification later on.
			mNotificationManager.notify(mId, mBuilder.build());
			// Marking the reminder dismissed after posting keeps the next run from posting it
			// again.
			ScheduledSchema.dismissSchedule(mId);	
		}
	}
}
