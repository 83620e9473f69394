/*
 * Builds a HashMap from weather condition keys such as "rain" or "fog" to label strings read from
 * the app's string resources. ScheduleSelectorView uses it as the second picker column whenever
 * the chosen period is not "Day Time". SceneSelectionListener turns its values into picker labels
 * and later maps a picked label back to its key, prefixing "nt_".
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;

import com.solroza.almondplus.R;

import java.util.HashMap;

/**
 * Being a HashMap, values() is returned in hash order, not the order of the put calls, so the
 * picker order and the first default label follow that order.
 */
final class AltWeatherLabelMap extends HashMap {
    final ScheduleSelectorView owner;
    final Context context;

    AltWeatherLabelMap(ScheduleSelectorView scheduleSelectorView, Context context) {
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
        // The keys match WeatherLabelMap; only mostlysunny, sunny and partlysunny read the _NT
        // string resources here.
        put("mostlysunny", resources.getString(R.string.wtr_MOSTLY_SUNNY_NT));
        put("snow", resources.getString(R.string.wtr_SNOW));
        put("sunny", resources.getString(R.string.wtr_SUNNY_NT));
        put("partlycloudy", resources.getString(R.string.wtr_PARTLY_CLOUDY));
        put("sleet", resources.getString(R.string.wtr_SLEET));
        put("partlysunny", resources.getString(R.string.wtr_PARTLY_SUNNY_NT));
    }
}
