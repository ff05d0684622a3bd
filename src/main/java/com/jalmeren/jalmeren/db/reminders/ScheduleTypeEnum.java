/*
 * The ordinals DAILY=0, MONTHLY=1 and SPECIFIC=2 match the schedule-type cases in
 * updateDbReminders.
 */
package com.jalmeren.jalmeren.db.reminders;

public enum ScheduleTypeEnum {
	DAILY, MONTHLY, SPECIFIC
}
