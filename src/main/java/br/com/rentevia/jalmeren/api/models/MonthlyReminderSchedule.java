package br.com.rentevia.jalmeren.api.models;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Monthly reminder, read and written wrapped as {"Monthly":{"dayOfMonth":..,"dayOfMonthTime":..}}.
 */
public class MonthlyReminderSchedule {

    /**
     * Indexed by dayOfMonth - 1, so valid days are 1 to 31. For example, 3 gives "3rd ".
     */
    public static final String DAYS[] = {"1st ", "2nd ", "3rd ", "4th ", "5th ",
        "6th ", "7th ", "8th ", "9th ", "10th ",
        "11th ", "12th ", "13th ", "14th ", "15th ",
        "16th ", "17th ", "18th ", "19th ", "20th ",
        "21st ", "22nd ", "23rd ", "24th ", "25th ",
        "26th ", "27th ", "28th ", "29th ", "30th ",
        "31st "};

    private int dayOfMonth;
    private String dayOfMonthTime;

    public MonthlyReminderSchedule() {

    }

    /**
     * Throws if "Monthly", "dayOfMonth" or "dayOfMonthTime" is missing.
     */
    public MonthlyReminderSchedule(String monthlyReminderScheduleJson) {
        JsonObject jsonObject = new JsonParser().parse(
                monthlyReminderScheduleJson).getAsJsonObject().get("Monthly").getAsJsonObject();
        this.dayOfMonth = jsonObject.get("dayOfMonth").getAsInt();
        this.dayOfMonthTime = jsonObject.get("dayOfMonthTime").getAsString();
    }

    public MonthlyReminderSchedule(JsonElement json) {
        JsonObject jsonObject = json.getAsJsonObject().get("Monthly").getAsJsonObject();
        this.dayOfMonth = jsonObject.get("dayOfMonth").getAsInt();
        this.dayOfMonthTime = jsonObject.get("dayOfMonthTime").getAsString();

    }

    public String getDayOfMonthTime() {
        return dayOfMonthTime;
    }

    public void setDayOfMonthTime(String dayOfMonthTime) {
        this.dayOfMonthTime = dayOfMonthTime;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }
    // Next occurrence of the reminder: this month, or next month if already past.
    public Calendar getCalendar(){
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        try {
            // dayOfMonthTime must match "hh:mm a", e.g. 5 and "08:30 PM" give day 5 at 20:30. A
            // parse failure returns the current time unchanged. A day past the end of a short month
            // is its last day, as in ScheduledSchema.checkRecurrency.
            cal.setTimeInMillis(  new SimpleDateFormat("d hh:mm a").parse(this.getDayOfMonth()+" "+this.getDayOfMonthTime()).getTime());
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            cal.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            cal.set(Calendar.DAY_OF_MONTH, Math.min(this.getDayOfMonth(), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // Times already past move one month ahead, so the result is never before now.
            if (currentDate.after(cal.getTime())) {
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, Math.min(this.getDayOfMonth(), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        return cal;
    }
    public String toJson() {
        String returnString = "";
        // Gson writes the dayOfMonth and dayOfMonthTime fields, which are the keys the
        // constructors read back.
        returnString += "{\"Monthly\":" + new Gson().toJson(this) + "}";
        return returnString;
    }

    @Override
    public String toString() {
        String returnString = "";
        // A dayOfMonth outside 1 to 31 throws. For example, 21 gives "21st  of each month at 09:00
        // AM", with two spaces, as each DAYS entry ends in one.
        returnString += DAYS[this.dayOfMonth - 1] + " of each month at ";
        returnString+=this.dayOfMonthTime;
        return returnString;
    }
}
