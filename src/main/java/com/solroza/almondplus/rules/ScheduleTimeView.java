/*
 * Abstract schedule editor with three modes: any time, at a single time, or between two times on
 * chosen weekdays. The constructor picks the mode from the stored TimeSchedule. Mode methods show
 * the matching pickers and attach listeners, and those listeners write the static start and end
 * fields. The listeners then call buildSchedule and report through onScheduleChanged. The static
 * time fields are shared by every instance and by the listener classes.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public abstract class ScheduleTimeView extends LinearLayout {

    final NKButton anyTimeButton;
    final NKButton atTimeButton;
    final NKButton betweenTimeButton;
    final NKTextView timeLabel;

    private final TimePicker timePicker;
    private final TimePicker start;
    private final TimePicker end;
    LinearLayout timeComponents;
    LinearLayout timeDays;
    /**
     * Static, so all instances and listeners read and write the same start and end time.
     */
    public static int startTimeHour;
    public static int startTimeMinute;
    public static int endTimeHour;
    public static int endTimeMinute;

    /**
     * Comma-separated day numbers from 0 to 6, matching the button ids.
     */
    public String day = "";
    String[] days = new String[]{"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Current mode: "timeAny", "timeAt" or "timeBetween"; DayToggleClickListener compares it with
     * "timeAt" to choose a zero range.
     */
    String viewid = "";
    View rootView;
    Context context;
    Resources res;
    ScheduleConfig scheduleConfig;
    public String timeText = "";

    /**
     * Besides returning the text, sets the static end fields whenever range is positive. For
     * example, 22:30 with range 150 gives a total of 1500 minutes, so hour 25 wraps to 1 and the
     * result is "22:30\n01:00". A range of 0 or less gives only "22:30".
     */
    public static String formatTime(int hour, int min, int range) {
        String timeText = "";
        if (range > 0) {
            int totalTime = min + (hour * 60);
            totalTime += range;
            // wrap end times that fall past midnight
            if (totalTime / 60 >= 24) {
                endTimeHour = totalTime / 60 - 24;
            } else {
                endTimeHour = totalTime / 60;
            }
            endTimeMinute = totalTime % 60;
            timeText = String.format("%02d", hour) + ":" + String.format("%02d", min) + "\n" + String.format("%02d", endTimeHour) + ":" + String.format("%02d", endTimeMinute);
        } else {
            timeText = String.format("%02d", hour) + ":" + String.format("%02d", min);
        }
        return timeText;
    }

    /**
     * Parses a comma-separated list such as "1,3,5" into Integers. An empty string splits to [""]
     * and fails to parse, so the fallback applies: 0 to 6 when limit is false, or eight zeros when
     * limit is true.
     */
    public static List parseDays(String daysList, boolean limit) {
        List<String> items = Arrays.asList(daysList.split(","));
        List<Integer> intItems = new ArrayList<Integer>();

        try {
            for (String item : items) {
                intItems.add(Integer.parseInt(item));
            }
        } catch (NumberFormatException nfe) {
            // The fallback values are appended to any items parsed before the failing one.
            String dayz = "0,1,2,3,4,5,6";
            if (limit) dayz = "0,0,0,0,0,0,0,0";
            items = Arrays.asList(dayz.split(","));
            for (String item : items) {
                intItems.add(Integer.parseInt(item));
            }
        }
        return intItems;
    }

    public ScheduleTimeView(Context context, ScheduleConfig scheduleConfig) {
        super(context, null);
        this.context = context;
        this.scheduleConfig = scheduleConfig;
        res = context.getResources();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.rule_view_layout_schedular, this, true);

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        anyTimeButton = (NKButton) findViewById(R.id.anyTime);
        atTimeButton = (NKButton) findViewById(R.id.atTime);
        betweenTimeButton = (NKButton) findViewById(R.id.betweenTime);
        timeLabel = (NKTextView) findViewById(R.id.timeLabel);
        timeDays = (LinearLayout) findViewById(R.id.timeDays);
        timeComponents = (LinearLayout) findViewById(R.id.timeStartEnd);
        start = (TimePicker) timeComponents.findViewById(R.id.timeStart);
        end = (TimePicker) timeComponents.findViewById(R.id.timeEnd);
        timePicker = (TimePicker) findViewById(R.id.time);
        // An empty day list when the schedule is not enabled.
        day = scheduleConfig.schedule.enabled ? scheduleConfig.schedule.dayOfWeek : "";
        anyTimeButton.setOnClickListener(new AnyTimeClickListener(this));
        // Disabled means any time, a range of 0 means at-time, and anything else means between.
        if (!scheduleConfig.schedule.enabled) {
            // This calls onScheduleChanged(null) from within this constructor, so a subclass's
            // override runs before the subclass constructor body.
            setAnyTimeMode();
        } else if (scheduleConfig.schedule.range == 0) {
            setAtTimeMode();
        } else {
            setBetweenTimeMode();
        }

        atTimeButton.setOnClickListener(new AtTimeClickListener(this));
        // Day buttons take their checked state from the stored schedule, not from the mode chosen
        // above.
        createDayButtons(context);
        betweenTimeButton.setOnClickListener(new BetweenTimeClickListener(this));
    }

    /**
     * Returns the minutes from the first time to the second by parsing both as HH:mm dates on the
     * same day. 10:00 to 18:00 gives 480, equal times give 0, and 22:00 to 02:00 gives -1200,
     * which becomes 240.
     */
    public static int minutesBetween(int hours1, int mins1, int hours2, int mins2) {
        String s1 = hours1 + ":" + mins1;
        String s2 = hours2 + ":" + mins2;

        Date d1 = null, d2 = null;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        try {
            d1 = format.parse(s1);
            d2 = format.parse(s2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int min = (int) ((d2.getTime() - d1.getTime()) / 1000 / 60);
        // an end time before the start time counts as the next day
        if (min <= 0 && min != 0) min = min + (60 * 24);

        return min;
    }

    private void createDayButtons(final Context context) {
        // Button ids 0 to 6 index days and are the day numbers used in dayOfWeek.
        for (int i = 0; i < 7; ++i) {
            NKButton btnTag = new NKButton(context, null);
            btnTag.setId(i);
            // Square buttons 47dp on each side.
            int height = (int) AppUtils.dpToPx(47, context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height, height);
            layoutParams.setMargins(2, 0, 5, 0);
            btnTag.setLayoutParams(layoutParams);
            btnTag.setText(days[i]);
            btnTag.setTextColor(res.getColor(R.color.ClrWhite));
            btnTag.setFont("AvenirLTStd-Roman.otf");
            btnTag.setTextSize(14);
            updateDayButton(btnTag, scheduleConfig.schedule.dayOfWeek, scheduleConfig.schedule.enabled);

            btnTag.setOnClickListener(new DayToggleClickListener(this));
            timeDays.addView(btnTag);
        }
    }

    /**
     * Hides the time pickers and the day row, then reports null as the schedule.
     */
    final void setAnyTimeMode() {
        viewid = "timeAny";
        highlightMode(anyTimeButton, atTimeButton, betweenTimeButton);
        timePicker.setVisibility(View.GONE);
        timeComponents.setVisibility(View.GONE);
        timeDays.setVisibility(View.GONE);
        timeLabel.setText(res.getString(R.string.scheduler_any_time));
        onScheduleChanged(null);
    }

    /**
     * The first button gets the inverted colors that mark the active mode; the other two are
     * reset.
     */
    private void highlightMode(NKButton one, NKButton two, NKButton three) {
        one.setTextColor(res.getColor(R.color.ClrWhite));
        two.setTextColor(res.getColor(R.color.ClrBlack2));
        three.setTextColor(res.getColor(R.color.ClrBlack2));
        one.setBackgroundColor(res.getColor(R.color.ClrBlack2));
        two.setBackgroundColor(res.getColor(R.color.ClrWhite));
        three.setBackgroundColor(res.getColor(R.color.ClrWhite));
    }

    public final void setDayButtonChecked(NKButton day, boolean checked) {
        // The tag text "true" or "false" is the state that DayToggleClickListener reads back.
        day.setTag(checked ? "true" : "false");
        day.setBackground(res.getDrawable(checked ? R.drawable.blue_btn_toggle_scheduler : R.drawable.grey_btn_toggle_scheduler));
    }

    /**
     * Shows the single picker and the day row. Unlike setAnyTimeMode, no schedule is reported
     * until the picker or a day button changes.
     */
    final void setAtTimeMode() {
        viewid = "timeAt";
        timeComponents.setVisibility(View.GONE);
        timeDays.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.VISIBLE);

        highlightMode(atTimeButton, anyTimeButton, betweenTimeButton);
        timeLabel.setText(res.getString(R.string.scheduler_at));
        timePicker.setIs24HourView(true);

        // Restores the stored time only for an enabled at-time schedule; otherwise defaults to
        // 10:00.
        startTimeHour = scheduleConfig.schedule.enabled && scheduleConfig.schedule.range == 0 ? scheduleConfig.schedule.hour : 10;
        startTimeMinute = scheduleConfig.schedule.enabled && scheduleConfig.schedule.range == 0 ? scheduleConfig.schedule.minutes : 0;

        timePicker.setCurrentHour(startTimeHour);
        timePicker.setCurrentMinute(startTimeMinute);

        // Attached after the picker is seeded with its starting values.
        timePicker.setOnTimeChangedListener(new AtTimeChangedListener(this));
    }

    /**
     * Shows the start and end pickers and the day row; as with at-time mode, nothing is reported
     * until a picker or day changes.
     */
    final void setBetweenTimeMode() {
        viewid = "timeBetween";
        timeComponents.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.GONE);
        timeDays.setVisibility(View.VISIBLE);

        highlightMode(betweenTimeButton, anyTimeButton, atTimeButton);
        timeLabel.setText(res.getString(R.string.scheduler_between));
        start.setIs24HourView(true);
        end.setIs24HourView(true);

        // Restores the stored start only for an enabled between schedule; otherwise defaults to
        // 10:00.
        startTimeHour = scheduleConfig.schedule.enabled && scheduleConfig.schedule.range != 0 ? scheduleConfig.schedule.hour : 10;
        startTimeMinute = scheduleConfig.schedule.enabled && scheduleConfig.schedule.range != 0 ? scheduleConfig.schedule.minutes : 0;
        if (scheduleConfig.schedule.enabled && scheduleConfig.schedule.range != 0) {
            // sets the end time from the stored range
            formatTime(startTimeHour, startTimeMinute, scheduleConfig.schedule.range);
        } else {
            // Default end of 18:00, which pairs with the 10:00 default start.
            endTimeHour = 18;
            endTimeMinute = 00;
        }

        start.setCurrentHour(startTimeHour);
        start.setCurrentMinute(startTimeMinute);
        end.setCurrentHour(endTimeHour);
        end.setCurrentMinute(endTimeMinute);

        start.setOnTimeChangedListener(new StartTimeChangedListener(this));
        end.setOnTimeChangedListener(new EndTimeChangedListener(this));
    }

    /**
     * Sets one button from a stored day list. With "1,3", button 3 is checked and button 2 is not.
     * A disabled schedule or an empty list leaves the button unchecked, and a non-numeric list
     * falls back to all of 0 to 6.
     */
    private void updateDayButton(NKButton day, String dayList, boolean checked) {
        if (checked) {
            boolean found = false;
            // 13 or more characters means every day is listed
            if (dayList.length() >= 13 && !dayList.isEmpty() && dayList != null) {
                setDayButtonChecked(day, true);
            } else {
                if (dayList.isEmpty() || dayList == null) {
                    setDayButtonChecked(day, false);
                    return;
                }
                for (Object d : parseDays(dayList, false)) {
                    if ((Integer) d == day.getId()) {
                        setDayButtonChecked(day, true);
                        found = true;
                        break;
                    }
                }

                if (!found)
                    setDayButtonChecked(day, false);
            }
        } else {
            setDayButtonChecked(day, false);
        }
    }

    /**
     * Adds or removes one day in a comma-separated list. "1,3" with 5 checked gives "1,3,5", while
     * "1,3" with 3 unchecked gives "1". A null or blank list gives just the day when checked, or
     * "" when unchecked.
     */
    public static String toggleDay(String days, String day, boolean checked) {
        String dayList = "";

        if (days != null && !StringUtils.isBlank(days)) {
            if (checked) {
                // Checking does not test for duplicates, so "1,3" plus 3 gives "1,3,3".
                dayList = days + "," + day;
            } else {
                for (String d : days.split(",")) {
                    // Removal drops every case-insensitive match, including duplicates.
                    if (!StringUtils.equalsIgnoreCaseNullSafe(day, d)) {
                        if (dayList.length() == 0) dayList += d;
                        else dayList += "," + d;
                    }
                }
            }
        } else {
            if (checked) dayList = day;
        }

        return dayList;
    }

    /**
     * Fills in a TimeSchedule for the given time and days. An enabled stored schedule is changed
     * in place and returned; otherwise a new TimeSchedule is built for scheduleConfig, which must
     * not be null. Day of month and month of year are always set to "*".
     */
    final TimeSchedule buildSchedule(int hour, int minute, int range, String dayOfWeek, String timeString) {
        TimeSchedule tempSchedule = scheduleConfig.schedule.enabled ? scheduleConfig.schedule : new TimeSchedule(Objects.requireNonNull(scheduleConfig));
        tempSchedule.enabled = true;
        tempSchedule.hour = hour;
        tempSchedule.minutes = minute;
        tempSchedule.range = range;
        tempSchedule.dayOfMonth = "*";
        tempSchedule.dayOfWeek = dayOfWeek;
        tempSchedule.monthOfYear = "*";
        tempSchedule.label = timeString;
        return tempSchedule;
    }

    /**
     * Receives null for any time; otherwise the schedule from buildSchedule.
     */
    public abstract void onScheduleChanged(TimeSchedule schedule);
}
