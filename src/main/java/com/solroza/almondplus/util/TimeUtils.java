/*
 * Turns timestamp strings into display text. The timestamp methods first pass the string through
 * normalizeTimestamp to get milliseconds, then formatWithPattern renders it in the context's
 * locale and the time zone read at class load. getDateCategory sorts a timestamp into today,
 * yesterday, this year or earlier; formatDatePart and formatTimeParts take a numeric code choosing
 * what to return.
 */
package com.solroza.almondplus.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.solroza.almondplus.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeUtils {

    /**
     * Read once at class load, so a later change of the device time zone is not reflected in
     * formatted times.
     */
    private static final TimeZone defaultTimeZone = TimeZone.getDefault();

    public static String getSubscriptionDisplayString(String value) {
        Logger.d("check", "came into getSubscriptionDisplayStringc with val " + value);
        String finalText = "";
        int days = ParseUtils.toInt(value);
        // Months are days / 30, and only counts above 1 are plural: "45" gives "1 Month", "400"
        // gives 13 months shown as "1 Year 1 Month", "730" gives "2 Years " with a trailing space,
        // and "20" gives "0 Month".
        int monthToShow = days / 30;
        int years;
        if (monthToShow < 12) {
            finalText = monthToShow + (monthToShow > 1 ? " Months" : " Month");

        } else {
            years = monthToShow / 12;
            monthToShow = monthToShow % 12;
            String display = years > 1 ? " Years " : " Year ";
            String monthDisplay = monthToShow > 1 ? " Months" : " Month";
            finalText = monthToShow == 0 ? years + display : years + display + monthToShow + monthDisplay;
        }
        return finalText;
    }

    /**
     * Returns 0 for today, 1 for yesterday, 2 for another day of the current year and 3 otherwise.
     */
    public static int getDateCategory(String timeStampString) {
        TimeUtils obj = new TimeUtils();
        timeStampString = obj.normalizeTimestamp(timeStampString);
        Long timeStamp = ParseUtils.toLong(timeStampString);
        Date currentDate = new Date();

        Date dateToSend = new Date(timeStamp);

        boolean isToday = DateUtils.isToday(timeStamp);
        // Adding one day (86,400,000 ms) moves a timestamp from yesterday into today, so isToday
        // answers for yesterday.
        boolean isYesterday = DateUtils.isToday(86400000 + timeStamp);

        if (isToday) {
            return 0;
        } else if (isYesterday) {
            return 1;
        } else if (currentDate.getYear() == dateToSend.getYear()) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Example: "1500000000.123" loses its dot, is padded from 13 to 16 digits as
     * "1500000000123000", then cut to "1500000000123" milliseconds. Longer strings are not padded
     * but still lose three digits; a null argument throws at the length check.
     */
    public static String normalizeTimestamp(String timeStamp) {
        // pads to 16 digits, then drops the last three
        if (!StringUtils.isBlank(timeStamp) && timeStamp.contains(".")) {
            timeStamp = timeStamp.replace(".", "");
        }
        if (timeStamp.length() != 16) {
            while (timeStamp.length() < 16) {
                timeStamp = timeStamp + "0";
            }
        }
        timeStamp = timeStamp.substring(0, timeStamp.length() - 3);
        return timeStamp;
    }

    public static String formatDate(Context ctx, String timeStamp, String dateFormat) {
        // Blank input, including "null", returns an empty string before normalizing.
        if (StringUtils.isBlank(timeStamp)) {
            return "";
        } else {
            TimeUtils obj = new TimeUtils();
            timeStamp = obj.normalizeTimestamp(timeStamp);
            return formatWithPattern(ctx, ParseUtils.toLong(timeStamp), dateFormat);
        }

    }

    public static String[] formatTimeParts(Context ctx, String timeStamp, int requiredFormat) {
        TimeUtils obj = new TimeUtils();
        String period = " AM";
        int hours = ParseUtils.toInt(formatWithPattern(ctx, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "HH"));
        // Converts to a 12-hour clock without mapping hour 0, so 00:30 shows as "00:30 AM", 12:15
        // as "12:15 PM" and 13:05 as "01:05 PM".
        if (hours < 12) {
            period = " AM";
        } else {
            period = " PM";
        }
        if (hours > 12) {
            hours = hours - 12;
        }
        int minutes = ParseUtils.toInt(formatWithPattern(ctx, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "mm"));
        String hoursAsText = (hours < 10) ? "0" + hours : String.valueOf(hours);
        String minutesAsText = (minutes < 10) ? "0" + minutes : String.valueOf(minutes);

        String formattedTimeStamp = "";
        String date = "";
        int dateOfMonth = ParseUtils.toInt(formatWithPattern(ctx, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "dd"));
        // Codes 0 and 1 return {"hh:mm", " AM"}, codes 2 and 4 return {"dd", "hh:mm AM"}, and any
        // other code returns {"MMM dd", ", hh:mm AM"} with a locale month name, such as {"Mar 05",
        // ", 01:05 PM"}.
        switch (requiredFormat) {
            case 0:
            case 1:
                formattedTimeStamp = hoursAsText + ":" + minutesAsText;
                return new String[]{formattedTimeStamp, period};
            case 2:
            case 4:
                date = (dateOfMonth < 10) ? "0" + dateOfMonth : String.valueOf(dateOfMonth);
                formattedTimeStamp = hoursAsText + ":" + minutesAsText + period;
                return new String[]{date, formattedTimeStamp};
            default:
                String month = formatWithPattern(ctx, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "MMM");
                date = month + " " + ((dateOfMonth < 10) ? "0" + dateOfMonth : String.valueOf(dateOfMonth));
                formattedTimeStamp = ", " + hoursAsText + ":" + minutesAsText + period;
                return new String[]{date, formattedTimeStamp};
        }


    }

    /**
     * A new SimpleDateFormat is built per call, so no formatter is shared between threads; the
     * locale comes from the context's resource configuration.
     */
    private static String formatWithPattern(Context act, Long timestampLong, String format) {
        Date dateToConvert = new Date(timestampLong);
        DateFormat df;
        Locale locale = act.getResources().getConfiguration().locale;
        df = new SimpleDateFormat(format, locale);
        df.setTimeZone(defaultTimeZone);
        return df.format(dateToConvert);
    }

    public static String formatDatePart(Context act, String timeStamp, int requiredDatePart) {
        String datePart;
        TimeUtils obj = new TimeUtils();
        // Codes 0 and 1 ignore the timestamp and return the localized today and yesterday strings;
        // code 3 and unknown codes fall to the year.
        switch (requiredDatePart) {
            case 0:
                datePart = act.getResources().getString(R.string.today);
                break;
            case 1:
                datePart = act.getResources().getString(R.string.yesterday);
                break;
            case 2:
                datePart = formatWithPattern(act, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "MMM");
                break;
            case 4:
                datePart = formatWithPattern(act, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "dd");
                break;
            default:
                datePart = formatWithPattern(act, ParseUtils.toLong(obj.normalizeTimestamp(timeStamp)), "yyyy");
                break;

        }
        return datePart;
    }

}
