/*
 * Scales raw device values by factor and appends a unit for display, with Fahrenheit readings
 * optionally shown in Celsius. The methods here do not use min, max, prefix or unitName.
 */
package com.solroza.almondplus.devicedata;

import java.io.Serializable;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

public final class ValueFormatter implements Serializable {

    public int min;
    public int max;
    public String unit;
    public float factor = 1.0f;
    public String prefix;
    public String unitName;

    /**
     * Rounds the scaled value: with factor 0.5, an input read as 7 gives 3.5, which Math.round
     * turns into 4.
     */
    public final int scaleToInt(String originalInputValue) {

        return ParseUtils.toIntFromFloat(String.valueOf(Math.round(ParseUtils.toIntFromFloat(originalInputValue) * factor)));
    }

    public final String scaleToString(String originalInputValue) {

        return String.valueOf(ParseUtils.toFloat(originalInputValue) * factor) + unit;
    }

    public final String format(String originalInputValue) {

        String finalTemp;
        // Blank input gives an empty string. A unit containing both ° and F counts as Fahrenheit.
        // Once CurrentAlmond reports its summary loaded, 72 shows as 22°C, since (72-32)*5/9 is
        // 22.2.
        if(originalInputValue == null || StringUtils.isBlank(originalInputValue)) {

            finalTemp = "";
        } else {

            int value = ParseUtils.toIntFromFloat(String.valueOf(Math.round(ParseUtils.toIntFromFloat(originalInputValue) * factor)));

            if (unit.contains("°") && unit.contains("F")) {

                if (CurrentAlmond.isSummaryLoaded()) {
                    finalTemp = fahrenheitToCelsius(value) + "°C";
                } else {

                    finalTemp = value + "°F";
                }
                Logger.error("checkTemp", "input temp is " + value + " and result is " + finalTemp);
            } else {
                finalTemp = String.valueOf(value) + unit;
            }
        }
        return finalTemp;
    }

    /**
     * Rounds to the nearest whole degree: 50 becomes 10 and 212 becomes 100.
     */
    public static int fahrenheitToCelsius(int fahrenheitTemp) {

        double celcius = (fahrenheitTemp - 32) * (5.0 / 9.0);

        return (int) Math.round(celcius);

    }

    public static int fahrenheitToCelsiusFloat(float fahrenheitTemp) {

        double celcius = (fahrenheitTemp - 32.0f) * 5.0 / 9.0;

        return (int) Math.round(celcius);

    }

    public static int celsiusToFahrenheit(int celsius) {

        double fahrenheit = (celsius * 9.0 / 5.0) + 32.0;

        return (int) Math.round(fahrenheit);

    }
}
