/*
 * Compares timestamps by calendar day in the device's default time zone, reducing each one to
 * year, month and day.
 */
package com.solronix.phone.cpucoolmaster.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * Two times an hour apart still differ when local midnight falls between them, for example
     * 23:30 and 00:30 the next day.
     */
    public static boolean isSameDay(long dayOne, long dayTwo) {
        DateUtils.DayDate dayA = toDayDate(dayOne);
        DateUtils.DayDate dayB = toDayDate(dayTwo);
        return isSameDate(dayA, dayB);
    }

    public static boolean isSameDate(DateUtils.DayDate dayA, DateUtils.DayDate dayB) {
        return dayA.year == dayB.year && dayA.month == dayB.month
                && dayA.day == dayB.day;
    }

    /**
     * Calendar months count from 0, so 1 is added and a January timestamp gives month 1.
     */
    public static DateUtils.DayDate toDayDate(long time) {
        DateUtils.DayDate dayDate = new DateUtils.DayDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        dayDate.year = calendar.get(Calendar.YEAR);
        dayDate.month = calendar.get(Calendar.MONTH) + 1;
        dayDate.day = calendar.get(Calendar.DAY_OF_MONTH);
        return dayDate;
    }

    public static class DayDate {
        public int year;
        public int month;
        public int day;

        @Override
        public String toString() {
            return year + ":" + month + ":" + day;
        }
    }
}
