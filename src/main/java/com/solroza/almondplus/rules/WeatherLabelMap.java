/*
 * Builds a HashMap from weather condition keys to label strings read from string resources.
 * ScheduleSelectorView uses it as the second picker column for the "Day Time" period.
 * SceneSelectionListener maps a picked label back to its key and forwards that key without any
 * prefix.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;

import com.solroza.almondplus.R;

import java.util.HashMap;

/**
 * values() follows hash order rather than put order; its first value becomes the default weather
 * label when the picker first opens.
 */
final class WeatherLabelMap extends HashMap {
    final ScheduleSelectorView owner;
    final Context context;

    WeatherLabelMap(ScheduleSelectorView scheduleSelectorView, Context context) {
        owner = scheduleSelectorView;
        this.context = context;
        Resources resources = this.context.getResources();
        put("chancerain", resources.getString(R.string.wtr_CHANCE_OF_RAIN));
        put("rain", resources.getString(R.string.wtr_RAIN));
        put("clear", resources.getString(R.string.wtr_CLEAR));
        put("cloudy", resources.getString(R.string.wtr_CLOUDY));
        put("tstorms", resources.getString(R.string.wtr_THUNDERSTORMS));
        put("chancesnow", resources.getString(R.string.wtr_CHANCE_OF_SNOW));
        put("chanceflurries", resources.getString(R.string.wtr_CHANCE_OF_FLURRIES));
        put("chancesleet", resources.getString(R.string.wtr_CHANCE_OF_SLEET));
        put("chancetstorms", resources.getString(R.string.wtr_CHANCE_OF_TSTORM));
        put("flurries", resources.getString(R.string.wtr_FLURRIES));
        put("fog", resources.getString(R.string.wtr_FOG));
        put("hazy", resources.getString(R.string.wtr_HAZY));
        put("mostlycloudy", resources.getString(R.string.wtr_MOSTLY_CLOUDY));
        // Uses the plain resources for mostlysunny, sunny and partlysunny, where
        // AltWeatherLabelMap uses the _NT ones.
        put("mostlysunny", resources.getString(R.string.wtr_MOSTLY_SUNNY));
        put("snow", resources.getString(R.string.wtr_SNOW));
        put("sunny", resources.getString(R.string.wtr_SUNNY));
        put("partlycloudy", resources.getString(R.string.wtr_PARTLY_CLOUDY));
        put("sleet", resources.getString(R.string.wtr_SLEET));
        put("partlysunny", resources.getString(R.string.wtr_PARTLY_SUNNY));
    }
}
