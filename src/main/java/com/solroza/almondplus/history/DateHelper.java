package com.solroza.almondplus.history;

import android.content.Context;

import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helper class to get relevant date information
 * Decides the correctness of the date passed and returns the correct date info
 *
 */
public final class DateHelper
{
    /**
     * Order matters: normalizeDate keeps the first pattern in this list that parses, so earlier
     * patterns win over later ones.
     */
    public static List formatPatterns = new DateFormatList();//Predefined List of supported date patterns

    /**
     * Validates the dates entered and converts it to a format compatible with the backend
     * Incompatible dates are rejected and the function returns null
     */
    public static String normalizeDate(String dateVal)
    {
        Date date = null;
        String newDate = null;
        if (dateVal != null) {
            // This formatter is left lenient and is used only to re-render month-first matches as
            // day and month.
            SimpleDateFormat dayMonth = new SimpleDateFormat("dd MMMM");//default format for day and month for applying in edge cases

            //Validating input against all possible date formats in formatPatterns
            for (Object obj : formatPatterns) {
                try {
                    String pattern = (String) obj;
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    // When not lenient, out-of-range values such as "31 February" fail this
                    // pattern instead of rolling into the next month.
                    sdf.setLenient(false);

                    // parse(String) needs only a leading match, so trailing text is ignored. For
                    // example, "05 March 2020" already matches "dd MMMM" and comes back as "05
                    // March".
                    date = sdf.parse(dateVal);
                    newDate = sdf.format(date);

                    //Reformatting month-first dates as day and month
                    if (pattern.equals("MMMM dd") || pattern.equals("MMMM dd yyyy")) {
                        // The round trip through "dd MMMM" drops the year. For example, "March 05
                        // 2020" becomes "05 March".
                        date = dayMonth.parse(dayMonth.format(date));
                        newDate = dayMonth.format(date);
                    }
                } catch (ParseException pe) {
                    Logger.e("error", "this format doesn't match, will try another date format");
                }
                // date stays set after the first success, so the loop ends there. If no pattern
                // matches, newDate stays null.
                if (date != null) break;
            }//end of loop
        }

        // Returns null when the input is null or when no listed pattern matches.
        return newDate;
    }

    /**
     * Formats a date in yyyy-MM-dd string format to a new one based on the passed pattern string
     */
    public static String formatDate(String dateNow, String toFormat)
    {
        SimpleDateFormat fromDate = new SimpleDateFormat("yyyy-MM-dd"); /*input format*/
        String formattedString = "";
        Date date;
        try {
            // If dateNow does not parse, the method returns "" and never applies toFormat.
            date = fromDate.parse(dateNow); /*from input date in string format*/
            // The same instance is reused, so the pattern can only change after the input has been
            // parsed.
            fromDate.applyPattern(toFormat); /*output format*/
            formattedString = fromDate.format(date); /*formatted string of date*/
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedString;
    }

    /**
     * Gets a list of dates of all the dates between two given dates
     */
    public static List getDatesBetween(String date1, String date2, String additionalDate)
    {
        Logger.e("checkDate", "came to method to get b/w dates date1 " + date1 + " date2 " + date2);
        List<Date> aryDates = new ArrayList<>();

        Calendar calUtilDate = Calendar.getInstance();

        Date dt1 = null;
        Date dt2 = null;
        Date dtAdditional = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // date1 and date2 must be yyyy-MM-dd. If either fails, its Date stays null and setTime
            // below throws.
            dt1 = inputFormat.parse(date1);
            dt2 = inputFormat.parse(date2);
            if (additionalDate != null) dtAdditional = inputFormat.parse(additionalDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calUtilDate.setTime(dt1);
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt2);
        // When date1 is today, the range starts one day later.
        if (isToday(date1))
            calUtilDate.add(Calendar.DAY_OF_YEAR, 1); //if the first param is today add one day to skip date1

        // The range excludes date2 itself. For example, 2020-03-01 to 2020-03-04 gives 03-01,
        // 03-02 and 03-03.
        while (calUtilDate.before(cal)) {
            //Create new date object for each iteration so that a new object reference is passed
            try {
                // Formatting and then parsing gives a separate Date at midnight for each day.
                aryDates.add(inputFormat.parse(inputFormat.format(calUtilDate.getTime()))); //Adding all dates between given dates
            } catch (Exception e) {
                e.printStackTrace();
            }
            calUtilDate.add(Calendar.DAY_OF_YEAR, 1);
        }

        // additionalDate is appended after the range, not in date order. It can repeat a date
        // already in the range. It is skipped when it equals date1 as text or when it is today.
        if (additionalDate != null && !date1.equalsIgnoreCase(additionalDate) && !isToday(
                additionalDate)) {
            try {
                aryDates.add(inputFormat.parse(inputFormat.format(dtAdditional)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return aryDates;
    }

    /**
     * Verifies if given string matches any of the entries in HistoryDatabaseHelper.dayNames
     */
    public static boolean matchesKnownValue(String text)
    {
        boolean matchFound = false;
        // Entries are compared by case-insensitive equality, not as patterns.
        for (String regexp : HistoryDatabaseHelper.dayNames) {
            if (StringUtils.equalsIgnoreCaseNullSafe(regexp, text)) {
                matchFound = true;
                break;
            }
        }
        return matchFound;
    }

    /**
     * Compares to see if the first yyyy-MM-dd date is after the second one
     */
    public static boolean isDateAfter(String date, String reference)
    {
        Date currentDate = null;
        Date referenceDate = null;
        Calendar.getInstance();
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A null or unparseable date gives false. Equal dates also give false.
            if (date != null)
                currentDate = inputFormat.parse(date);
            referenceDate = inputFormat.parse(reference);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDate != null && referenceDate != null && currentDate.after(referenceDate);
    }

    /**
     * Checks if the given date is todays date or not
     */
    public static boolean isToday(String dateToCheck)
    {
        Date checkDate = null;
        String FORMAT = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(FORMAT);

        try {
            checkDate = inputFormat.parse(dateToCheck);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The comparison is on the formatted day, so the time of day never matters.
        return StringUtils.equalsIgnoreCaseNullSafe(inputFormat.format(new Date()),
                                                    inputFormat.format(checkDate));
    }

    /**
     * Resolves a relative date into a standard form
     */
    public static String resolveRelativeDate(String dateString)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Any value other than "today", including null, resolves to yesterday.
        if (StringUtils.equalsIgnoreCaseNullSafe(dateString, "today")) {
            return dateFormat.format(calendar.getTime());
        } else {
            calendar.add(Calendar.DATE, -1);
            return dateFormat.format(calendar.getTime());
        }
    }

    /**
     * Finds the date within the last seven days whose weekday name matches dayStr
     */
    public static String findDateByWeekday(String dayStr)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentDate = Calendar.getInstance();

        currentDate.setTime(new Date());
        Calendar comparator = Calendar.getInstance();
        // Only today and the six days before it are checked; a name that matches none of them
        // gives "".
        comparator.add(Calendar.DATE, -7);

        while (currentDate.after(comparator)) {
            try {
                Date date = currentDate.getTime();
                // Day names come from the default locale, so dayStr must be a full weekday name in
                // that locale.
                SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE");
                if (StringUtils.equalsIgnoreCaseNullSafe(dayStr,
                                                         dayNameFormat.format(date))) { //Match found
                    return dateFormat.format(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentDate.add(Calendar.DAY_OF_YEAR, -1);
        }
        return "";
    }

    /**
     * Gets the activity data based on the params and arguments
     */
    public static HistoryResult loadHistory(Context context, boolean history, ClientInfo device, String almondMac, int rows, boolean hasCount)
    {
        String query = "";

        // The rows limit applies only to browsing_history; search_table returns every matching
        // row.
        if (!history) { // Populate from Daily History
            // device must be non-null because its mac is read here.
            query = "SELECT * from browsing_history where almondMAC = '" + escapeSql(almondMac) + "' and " +
                    "clientMAC = '" + escapeSql(device.mac) +
                    "' ORDER BY lastVisited DESC Limit " + rows + " ;";
        } else { // load from search
            query = "SELECT * from search_table where almondMAC = '" + escapeSql(almondMac) + "' and " +
                    "clientMAC = '" + escapeSql(device.mac) +
                    "' ORDER BY lastVisited DESC ;";
        }

        Logger.e("checkQuery", "in historyjsonparser, query is " + query);
        HistoryDatabaseHelper databaseHelper = HistoryDatabaseHelper.getInstance(context);
        // The helper receives CurrentAlmond.getCurrentMac(), not the almondMac used in the query.
        return databaseHelper.loadHistory(device, CurrentAlmond.getCurrentMac(), query, hasCount);
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSql(String value)
    {
        // A null value stays null, and string concatenation then writes it into the query as
        // 'null'.
        return value == null ? null : value.replace("'", "''");
    }
}
