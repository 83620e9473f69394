/*
 * Filters LocationSelectionActivity's city list as the user types. Each change refills the shared
 * filteredCities list from cities, then tells the shared adapter to redraw.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.text.Editable;
import android.text.TextWatcher;

import com.solroza.almondplus.util.Logger;

import java.util.List;

final class LocationFilterWatcher implements TextWatcher {

    final LocationSelectionActivity activity;

    LocationFilterWatcher(LocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Works only while usePreset is set; otherwise typing leaves the list untouched.
        if (activity.usePreset) {
            long startTime = System.currentTimeMillis();
            activity.filteredCities.clear();
            // A case-insensitive substring match keeps every city containing the typed text, so
            // "par" keeps "Paris". Null or zero-length text restores the full list.
            if (s != null && s.length() > 0) {
                for (String item : (List<String>) activity.cities) {
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                        activity.filteredCities.add(item);
                    }
                }
            }
            else {
                activity.filteredCities.addAll(activity.cities);
            }

            activity.adapter.notifyDataSetChanged();
            // Logs the filtered count, the full count and the milliseconds the filtering took.
            Logger.d("LocationSelectionActivity", "done looping" + activity.filteredCities.size() + " " + activity.cities.size() + "time took " + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
